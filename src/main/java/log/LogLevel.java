/*
 * A plain enum with no fields or methods, and NONE declared last.
 */
package log;

/**
 * Log levels in rising order; NONE logs nothing.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE
}
