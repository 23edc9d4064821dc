package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's platform services (that SDK is not served here): c gives the
 * network service, d the download cache; b gives a service that is only handed on to downloaders.
 */
public interface PlatformServices {
    Object b();

    NetworkService c();

    RemoteDownloader.Cache d();
}
