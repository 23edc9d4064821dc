package app.ui;

import com.adobe.marketing.mobile.AdobeCallback;
import com.adobe.marketing.mobile.Core;
import com.adobe.marketing.mobile.Event;
import com.adobe.marketing.mobile.EventData;
import com.adobe.marketing.mobile.EventSource;
import com.adobe.marketing.mobile.EventType;
import com.adobe.marketing.mobile.Log;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.StringUtils;

public final class SdkConfigurator implements AdobeCallback {
    public static final SdkConfigurator INSTANCE = new SdkConfigurator();

    @Override
    public final void c(Object obj) {
        // The context must be set before this runs. Otherwise the failure is logged and nothing is
        // configured.
        Core core = MobileCore.a;
        if (core == null) {
            Log.a("MobileCore", "Failed to set Adobe App ID (%s)", "Context must be set before calling SDK methods");
        } else if (StringUtils.a("ADOBE_LAUNCH_APP_ID")) {
            Log.d("Configuration", "Unable to configure with null or empty AppID");
        } else {
            // Builds a configure event that carries the app ID under "config.appId" and passes it
            // to core.b.f.
            EventData eventData = new EventData();
            eventData.m("config.appId", "ADOBE_LAUNCH_APP_ID");
            Event.Builder builder = new Event.Builder("Configure with AppID", EventType.g, EventSource.f);
            builder.c();
            builder.a.g = eventData;
            Event event = builder.a();
            core.b.f(event);
        }
    }
}
