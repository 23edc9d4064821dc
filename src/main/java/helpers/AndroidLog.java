/*
 * Splits a message, plus any stack trace, at its line breaks and then into fixed-size pieces,
 * writing each piece as its own Android log entry.
 */
package helpers;

import android.util.Log;

/**
 * Android log sink of the TLS platform: level 5 (warn) logs as a warning, any other level as
 * debug, under the tag "OkHttp"; a throwable's stack trace is appended, and each line is written
 * in pieces of at most 4000 characters, the most one log entry holds.
 */
public final class AndroidLog {
    public static void log(int level, String message, Throwable t) {
        int priority = level == 5 ? Log.WARN : Log.DEBUG;
        String text = t != null ? message + '\n' + Log.getStackTraceString(t) : message;
        int i = 0;
        int length = text.length();
        while (i < length) {
            int newline = text.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            // A do-while, so an empty line still writes one empty entry. A 9000-character line
            // gives pieces of 4000, 4000 and 1000.
            do {
                int end = Math.min(newline, i + 4000);
                Log.println(priority, "OkHttp", text.substring(i, end));
                i = end;
            } while (i < newline);
            // Steps past the newline character itself. Empty text writes nothing, because the
            // outer loop never runs.
            i++;
        }
    }
}
