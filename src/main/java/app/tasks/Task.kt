package app.tasks

/**
 * A unit of work that a task loop runs, resuming a coroutine with a value of type [T].
 */
abstract class Task<in T> : Runnable
