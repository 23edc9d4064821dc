/*
 * Holds an in-memory ArrayDeque plus the preferences, key and separator needed to save it. The
 * constructor only stores these and reads nothing from preferences.
 */
package messaging;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/**
 * Queue of strings kept in shared preferences under key, each item followed by separator.
 */
public final class PersistedQueue {
    public final ArrayDeque<String> items = new ArrayDeque<>();
    public final SharedPreferences prefs;
    public final String key;
    public final String separator;

    public PersistedQueue(SharedPreferences prefs, String key, String separator) {
        this.prefs = prefs;
        this.key = key;
        this.separator = separator;
    }
}
