/*
 * Filters log messages by a minimum level and hands those that pass to the subclass's write
 * method; debug, info and error all route through logAt, which applies the same test as isEnabled.
 */
package log;

import kotlin.jvm.internal.Intrinsics;

public abstract class Logger {
    public LogLevel level;

    public Logger(LogLevel logLevel) {
        this.level = logLevel;
    }

    public final void debug(String str) {
        Intrinsics.checkNotNullParameter(str, "msg");
        logAt(LogLevel.DEBUG, str);
    }

    public final void error(String str) {
        Intrinsics.checkNotNullParameter(str, "msg");
        logAt(LogLevel.ERROR, str);
    }

    public final void info(String str) {
        Intrinsics.checkNotNullParameter(str, "msg");
        logAt(LogLevel.INFO, str);
    }

    /**
     * A message is written when the logger's level compares at or below the message's level, so
     * raising level drops every message whose level compares lower.
     */
    public final void logAt(LogLevel logLevel, String str) {
        if (this.level.compareTo(logLevel) <= 0) {
            write(logLevel, str);
        }
    }

    public final boolean isEnabled(LogLevel logLevel) {
        return this.level.compareTo(logLevel) <= 0;
    }

    public abstract void write(LogLevel level, String msg);
}
