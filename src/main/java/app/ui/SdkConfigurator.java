/*
 * Callback that ignores the value it receives and configures Adobe's mobile core with the fixed
 * app ID string.
 */
package app.ui;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.MobileCore;

public final class SdkConfigurator implements AdobeCallback {
    public static final SdkConfigurator INSTANCE = new SdkConfigurator();

    @Override
    public final void call(Object obj) {
        MobileCore.configureWithAppID("ADOBE_LAUNCH_APP_ID");
    }
}
