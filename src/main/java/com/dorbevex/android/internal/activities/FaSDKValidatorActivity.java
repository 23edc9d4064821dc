/*
 * Reads the SDK configuration while holding the ExternalLinks class lock and, when it is present,
 * shows a dialog with the integration report built by SetupChecker plus "Test Crash" and "OK"
 * buttons. Every creation then clears the crash-test flag in the stored preferences.
 */
package com.dorbevex.android.internal.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.links.ExternalLinks;

import sdk.Analytics;
import dorbevex.core.DeviceState;
import dorbevex.core.DorbeVexSdk;

import util.DismissListener;
import logging.Logger;
import util.SetupChecker;
import util.TestCrashListener;

/**
 * SDK Integration Validator Activity
 */
public class FaSDKValidatorActivity extends Activity {

    public static final Logger LOG = new Logger(FaSDKValidatorActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(50, 50, 50, 50);
        linearLayout.setGravity(Gravity.CENTER);

        Context appContext = getApplicationContext();
        Analytics.Config config = null;
        // The SDK instance is read inside the same class lock that guards ExternalLinks. When it
        // is null, the activity logs this and config stays null.
        synchronized (ExternalLinks.class) {
            DorbeVexSdk sdkContext = ExternalLinks.getSdk();
            if (sdkContext == null) {
                Log.d(Analytics.class.getName(), "FollowAnalytics SDK is not initialised.");
            } else {
                config = sdkContext.config;
            }
        }

        // Without a configuration no report dialog is shown.
        if (config != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("FA SDK Integration Check");
            builder.setMessage(SetupChecker.buildReport(appContext, config));

            builder.setPositiveButton("Test Crash", new TestCrashListener());
            builder.setNegativeButton("OK", new DismissListener(this));

            builder.create().show();
        }

        // The flag is reset whenever preferences exist, whether or not the report was shown; apply
        // writes it in the background.
        SharedPreferences preferences = DeviceState.INSTANCE.preferences;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.followanalytics.key_crash_test", false);
            editor.apply();
        }
        LOG.debug("FaSDKValidatorActivity #onCreate");
    }
}
