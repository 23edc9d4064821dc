package app.di;

/**
 * Declared by the DI modules as a factory kind; nothing in the app looks it up or calls it.
 */
public final class ScriptHost {
}
