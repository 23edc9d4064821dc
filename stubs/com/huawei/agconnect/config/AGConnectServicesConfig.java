package com.huawei.agconnect.config;

import android.content.Context;

/**
 * Stand-in for Huawei's AppGallery Connect configuration (agconnect-core), which can't be had
 * here. It holds no services file, so every value is null.
 */
public class AGConnectServicesConfig {

    /**
     * The context is ignored here, unlike in the real config.
     */
    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig();
    }

    public String getString(String path) {
        return null;
    }
}
