package com.adobe.marketing.mobile;

/**
 * Stand-in for the analytics SDK 1.x's identity view of the configuration (that SDK is not served
 * here): a reads the privacy status b from configuration data's "global.privacy".
 */
public class ConfigurationSharedStateIdentity {
    public MobilePrivacyStatus b = IdentityConstants.Defaults.a;

    public void a(EventData configuration) {
        b = MobilePrivacyStatus.a(configuration.g("global.privacy", b.e));
    }
}
