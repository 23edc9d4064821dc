package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's rules downloader (that SDK is not served here): a remote
 * downloader for the rules url.
 */
public class RulesRemoteDownloader extends RemoteDownloader {
    public RulesRemoteDownloader(NetworkService networkService, Object service,
            RemoteDownloader.Cache cache, String url, String directory)
            throws MissingPlatformServicesException {
        super(networkService, service, cache, url, directory);
    }
}
