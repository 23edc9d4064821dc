/*
 * Running inline means a slow listener delays the thread that completes the task.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Executors for task listeners: immediate runs each listener on the thread that completes the task.
 */
public final class TaskExecutorPool {
    public static final Executor immediate = Runnable::run;
}
