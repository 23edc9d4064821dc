package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's configuration downloader (that SDK is not served here): h
 * gives the cached configuration text, or null.
 */
public interface ConfigurationDownloader {
    String h();
}
