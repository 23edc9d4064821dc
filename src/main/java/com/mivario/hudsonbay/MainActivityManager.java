/*
 * The constructor registers the instance for activity lifecycle callbacks. After that, only the
 * create and destroy callbacks do anything: they set and clear currentActivity.
 */
package com.mivario.hudsonbay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.analytics.SingletonHolder;

/**
 * Knows the app's current MainActivity: the one last created and not yet destroyed.
 */
public final class MainActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * The holder is given the constructor as its factory, so the Context passed to getInstance
     * must be the Application itself, or the cast in the constructor throws ClassCastException.
     */
    public static final SingletonHolder<MainActivityManager, Context> factory = new SingletonHolder<>(MainActivityManager::new);

    /**
     * This is null before any MainActivity is created and after the current one is destroyed, so
     * callers must check it.
     */
    public MainActivity currentActivity;

    public MainActivityManager(Context applicationContext) {
        ((Application) applicationContext).registerActivityLifecycleCallbacks(this);
    }

    public MainActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            currentActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This clears the field only when the destroyed activity is the current one. If a second
        // MainActivity B is created while A still lives, A's later destruction leaves B in place.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
