/*
 * Handles the boot event in two stages. First it reads the rules URL saved under
 * "config.last.rules.url". When a URL is found and platform services exist, it builds a
 * RulesRemoteDownloader for that URL and passes the result of the downloader's read to the
 * extension's p(). It then picks one configuration source in a fixed order: the cached copy for
 * the path from n(), then the bundled "ADBMobileConfig.json", then the extension's stored m when
 * that is not empty. A source that succeeds returns early, so the later sources are skipped.
 */
package com.adobe.marketing.mobile;

public class ConfigurationListenerBootEvent extends ModuleEventListener<ConfigurationExtension> {
    public ConfigurationListenerBootEvent(
        final ConfigurationExtension extension,
        final EventType type,
        final EventSource source) {
        super(extension, type, source);
    }

    @Override
    public void d(final Event newEvent) {
        // load the cached rules
        final LocalStorageService.DataStore dataStore = this.a.l();
        // Stays null when there is no data store, and that makes the rules step below skip.
        String lastKnownRulesURL = null;

        if (dataStore != null) {
            lastKnownRulesURL = dataStore.f("config.last.rules.url", null);
            Log.c("ConfigurationExtension", "Last known rules URL loaded from persistence - %s", lastKnownRulesURL);

        } else {
            Log.a("ConfigurationExtension",
                "%s (Storage Service), unable to load the last known rules URL from persistence",
                "Unexpected Null Value");
        }

        // load the cached rules from remote
        if (!(StringUtils.a(lastKnownRulesURL))) {
            final PlatformServices services = this.a.g;

            // Without platform services no rules are loaded, but boot processing still goes on.
            if (services != null) {
                try {
                    final NetworkService networkService = services.c();

                    final RemoteDownloader remoteDownloader = new RulesRemoteDownloader(networkService,
                            services.b(), services.d(),
                            lastKnownRulesURL, "configRules");

                    this.a.p(remoteDownloader.a.e(remoteDownloader.c, remoteDownloader.d, false));
                } catch (final MissingPlatformServicesException ex) {
                    // Only this exception is caught; the configuration steps below still run after
                    // it.
                    Log.a("ConfigurationExtension", "Unable to read cached remote rules. Exception: (%s)", ex);
                }
            }
        }

        // process the boot configuration
        Log.c("ConfigurationExtension", "Processing boot configuration event");
        this.a.r();

        final String configFilePath = this.a.n();

        if (!(StringUtils.a(configFilePath))) {
            this.a.h.a(configFilePath);

            // Stays false when k() returns null or StringUtils.a rejects the cached string, and
            // control then goes on to the bundled file.
            boolean cachedConfigLoaded = false;
            // load the cached configuration
            final ConfigurationDownloader configurationDownloader = this.a.k(configFilePath);

            if (null != configurationDownloader) {
                final String oldConfig = configurationDownloader.h();

                if (StringUtils.a(oldConfig)) {
                    Log.c("ConfigurationExtension", "Nothing is loaded from cached file");
                } else {
                    Log.a("ConfigurationExtension", "Cached configuration loaded. \n %s", oldConfig);
                    this.a.i(oldConfig, newEvent, false);
                    cachedConfigLoaded = true;
                }
            }

            if (cachedConfigLoaded) {
                // A cached configuration wins, so the bundled file and the stored configuration
                // are not applied.
                return;
            }
        }

        // otherwise try the bundled configuration file
        if (this.a.o(newEvent, "ADBMobileConfig.json")) {
            // A true result from o() ends the boot, so the stored configuration is reached only
            // when o() returns false.
            return;
        }

        // then apply the extension's stored configuration, if it is not empty
        if (!this.a.m.a.isEmpty()) {
            this.a.h(newEvent, this.a.m, true);
        }
    }
}
