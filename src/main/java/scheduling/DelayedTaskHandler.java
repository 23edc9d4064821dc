/*
 * Binds to the main looper whatever thread creates it, so every posted runnable runs on the main
 * thread.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts delayed campaign displays on the main thread and keeps the pending ones by campaign id,
 * so a later display of the same campaign can cancel them.
 */
public class DelayedTaskHandler extends Handler {

    /**
     * Keyed by campaign id, so a second put for the same id replaces the earlier runnable.
     */
    public final Map<String, Runnable> tasks = new HashMap<>();

    public DelayedTaskHandler() {
        super(Looper.getMainLooper());
    }
}
