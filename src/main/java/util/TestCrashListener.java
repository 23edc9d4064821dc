package util;

import android.content.DialogInterface;

/**
 * Crashes the app on purpose with the crash-test marker, so the crash handler records that the
 * crash test ran.
 */
public class TestCrashListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw new RuntimeException("com.followanalytics.crash_test");
    }
}
