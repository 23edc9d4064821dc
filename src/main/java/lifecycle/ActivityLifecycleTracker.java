/*
 * Tracks whether the app has any visible activity by counting started activities, and reports
 * foreground or background through the inherited setForeground. For example, when activity A opens
 * B, A is paused, B is started (count 2) and resumed, then A is stopped (count 1), so no
 * background switch happens in between.
 */
package lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import logging.Logger;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleTracker extends ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    
    public static final Logger log = new Logger(ActivityLifecycleTracker.class);
    public final Context context;
    /**
     * Started minus stopped activities, kept at zero or above.
     */
    public int startedCount = 0;

    public ActivityLifecycleTracker(Context context, ForegroundHost host) {
        super(host);
        this.context = context;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log.info("onActivityCreated(" + activity + ") : " + startedCount);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log.info("onActivityDestroyed(" + activity + ") : " + startedCount);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log.info("onActivityPaused(" + activity + ") : " + startedCount);
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        log.info("onActivityStarted(" + activity + ") : " + startedCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The clamp keeps an unmatched stop from driving the count negative.
        if (startedCount > 0) {
            startedCount--;
        }
        log.info("onActivityStopped(" + activity + ") : " +startedCount );
        // Background is reported only when the last started activity stops.
        if(startedCount == 0) {
            setForeground(false);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Android starts an activity before resuming it, so a resume normally sees at least one
        // started activity.
        if(startedCount >= 1) {
            setForeground(true);
        }
        log.info("onActivityResumed(" + activity + ") : " + startedCount);
    }
}
