/*
 * Thin wrapper over android.util.Log. Every method except error(String, Throwable) goes through
 * log(message, level), which calls Log.println with the stored tag.
 */
package logging;

import android.util.Log;

/**
 * The SDK's logger: writes to the Android log under the simple name of the class it was made
 * for. The int levels are the {@link Log} priorities (2 verbose, 3 debug, 4 info, 5 warn,
 * 6 error).
 */
public class Logger {

    public final String tag;

    public Logger(Class<?> owner) {
        // Uses the simple name, so a Logger made for an anonymous class gets an empty tag.
        this.tag = owner.getSimpleName();
    }

    public void log(String message) {
        log(message, Log.DEBUG);
    }

    public void log(String message, int level) {
        // String.valueOf turns a null message into the text "null".
        Log.println(level, tag, String.valueOf(message));
    }

    public void logAtLevel(String message, int level) {
        log(message, level);
    }

    public void debug(String message) {
        log(message, Log.DEBUG);
    }

    public void info(String message) {
        log(message, Log.INFO);
    }

    public void warn(String message, int level) {
        log(message, Log.WARN);
    }

    public void error(String message) {
        log(message, Log.ERROR);
    }

    public void error(String message, int level) {
        log(message, Log.ERROR);
    }

    public void error(String message, Throwable error) {
        // Log.e with the throwable appends its stack trace to the entry.
        Log.e(tag, String.valueOf(message), error);
    }
}
