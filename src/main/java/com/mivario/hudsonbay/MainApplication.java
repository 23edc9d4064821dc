/*
 * onKoinStarted fills the static fields, so any code that reads rxBus or barcodeManager before the
 * container has started sees null.
 */
package com.mivario.hudsonbay;

import com.adobe.marketing.mobile.MobileCore;
import com.mivario.mobile.framework.FollowAnalyticsApplication;

import app.cart.SettingsDialogHolder;
import app.di.AppModules;
import app.events.EventPublisher;
import app.ui.SdkConfigurator;
import com.mivario.mobile.framework.ui.browsers.BrowserController;

/**
 * The app's Application: once the DI container is up it makes the app-wide event bus, the
 * barcode-permission dialog state and the modal browser's plug-in registry, starts the analytics
 * SDK, and tracks the current main screen from before the first one is created.
 */
public class MainApplication extends FollowAnalyticsApplication {
    public static EventPublisher rxBus;
    public static SettingsDialogHolder barcodeManager;

    @Override
    public void onKoinStarted() {
        rxBus = new EventPublisher();
        barcodeManager = new SettingsDialogHolder();
        AppModules.browserController = new BrowserController();
        // The Application is handed to MobileCore before start is called with the configurator.
        MobileCore.setApplication(this);
        MobileCore.start(SdkConfigurator.INSTANCE);
        // The returned manager is not kept here. Its registration with the Application holds it
        // and keeps it receiving lifecycle callbacks.
        MainActivityManager.factory.getInstance(this);
    }
}
