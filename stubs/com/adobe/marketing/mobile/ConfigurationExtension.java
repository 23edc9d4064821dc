package com.adobe.marketing.mobile;

import java.io.File;

/**
 * Stand-in for the analytics SDK 1.x's configuration extension (that SDK is not served here): holds
 * its platform services g, the receiver h of the configuration file path and its stored
 * configuration m (empty); the SDK's work behind its methods is not here, so they do nothing and
 * answer null or false.
 */
public class ConfigurationExtension {
    /** Told the configuration file path in use. */
    public interface FilePathReceiver {
        void a(String filePath);
    }

    public PlatformServices g;
    public FilePathReceiver h;
    public EventData m = new EventData();

    /** Asked for the extension's data store. */
    public LocalStorageService.DataStore l() {
        return null;
    }

    /** Given the downloaded rules file. */
    public void p(File rulesFile) {
    }

    public void r() {
    }

    /** Asked for the stored configuration file path. */
    public String n() {
        return null;
    }

    /** Asked for the downloader of a configuration file path. */
    public ConfigurationDownloader k(String filePath) {
        return null;
    }

    /** Given configuration text to apply for an event. */
    public void i(String configuration, Event event, boolean flag) {
    }

    /** Given a bundled configuration file to apply for an event; answers whether it was applied. */
    public boolean o(Event event, String fileName) {
        return false;
    }

    /** Given configuration data to apply for an event. */
    public void h(Event event, EventData configuration, boolean flag) {
    }
}
