package dorbevex.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URL;

public class UrlManager {

    public String protocol;
    public String environment;
    public String domain;
    public final Context context;
    public final String defaultProtocol;
    public final String defaultEnvironment;
    public final String defaultDomain;
    public final boolean withDotPrefix;
    public String redirectionToken;


    /**
     * The token comes from its own preferences file and is read only here, not by loadEndpoints or
     * reset.
     */
    public UrlManager(Context context, String defaultProtocol, String defaultEnvironment, String defaultDomain, boolean withDotPrefix) {
        this.context = context;
        this.defaultProtocol = defaultProtocol;
        this.defaultEnvironment = defaultEnvironment;
        this.defaultDomain = defaultDomain;
        this.withDotPrefix = withDotPrefix;

        loadEndpoints();
        redirectionToken = context.getSharedPreferences("url_manager.preferences", Context.MODE_PRIVATE).getString("com.dorbevex.prefs.key_redirection_token", null);
    }

    /**
     * Stored values override the defaults; reset calls this again to pick up changed keys.
     */
    public void loadEndpoints() {
        protocol = getPreferences().getString("com.dorbevex.prefs.key_protocol", defaultProtocol);
        environment = getPreferences().getString("com.dorbevex.prefs.key_environment", defaultEnvironment);
        domain = getPreferences().getString("com.dorbevex.prefs.key_domain", defaultDomain);
    }

    /**
     * Any exception, such as a malformed URL, is printed and null is returned, so buildUrl and
     * getHeapDumpUrl can yield null.
     */
    public final URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getDomainWithDot() {
        return (withDotPrefix ? "." : "") + domain;
    }

    /**
     * An empty environment adds nothing, "eu" adds "-eu".
     */
    public final String getEnvironmentSuffix() {
        return environment.isEmpty() ? environment : "-" + environment;
    }

    // the redirection token is only put in front of the host when the domain is dotted; until the
    // deployment call has stored one, the "auth" host that the deployment call uses stands in
    public final URL buildUrl(String endpoint) {
        return toUrl(protocol + "://" + (withDotPrefix ? (redirectionToken != null ? redirectionToken : "auth") : "") + getEnvironmentSuffix() + getDomainWithDot() + endpoint);
    }

    public synchronized URL getHeapDumpUrl() {
        return buildUrl("/api/heapdump");
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE);
    }

    /*
     * The same values under the names the sync worker and the test-device activity use.
     */

    public void reset() {
        loadEndpoints();
    }

    /**
     * Includes the leading dot whenever the dot-prefix flag is on.
     */
    public final String getHost() {
        return getDomainWithDot();
    }
}
