package com.adobe.marketing.mobile;

import java.io.File;

/**
 * Stand-in for the analytics SDK 1.x's remote file downloader (that SDK is not served here): keeps
 * its download cache a, the url c and the cache directory d; it needs a network service.
 */
public class RemoteDownloader {
    /** The download cache: e gives the cached file of a url in a directory, or null. */
    public interface Cache {
        File e(String url, String directory, boolean flag);
    }

    public final Cache a;
    public final String c;
    public final String d;

    public RemoteDownloader(NetworkService networkService, Object service, Cache cache, String url,
            String directory) throws MissingPlatformServicesException {
        if (networkService == null) {
            throw new MissingPlatformServicesException("No network service");
        }
        this.a = cache;
        this.c = url;
        this.d = directory;
    }
}
