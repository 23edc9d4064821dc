/*
 * Supplies OkHttp's Platform behaviour on Android. The constructor builds candidate socket
 * adapters and keeps only those reporting isSupported. TLS extension setup and ALPN protocol
 * lookup go to the first kept adapter that matches the socket. Certificate chain cleaning uses
 * X509TrustManagerExtensions when the trust manager allows it, cleartext permission comes from
 * NetworkSecurityPolicy, and log messages go to AndroidLog.
 */
package tls.platform;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.CertificateChainCleaner;
import kotlin.jvm.internal.Intrinsics;
import helpers.AndroidLog;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import okhttp3.Protocol;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.platform.ConscryptPlatform;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.AndroidSocketAdapter;

public final class AndroidPlatform extends Platform {
    /**
     * True only on Android at API level 29 or higher, the same condition that adds the Android 10
     * adapter.
     */
    public static final boolean isSupported;
    public final List<SocketAdapter> providers;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    static {
        Platform.Companion environment = Platform.Companion;
        isSupported = environment.isAndroid() && Build.VERSION.SDK_INT >= 29;
    }

    public AndroidPlatform() {
        // Array order sets priority, because lookups take the first matching adapter: the Android
        // 10 adapter first, then Conscrypt, then a deferred adapter for the named provider
        // package. A null slot means that adapter's condition failed.
        SocketAdapter[] platforms = {Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29 ? new Android10SocketAdapter() : null, ConscryptPlatform.Companion.isSupported() ? new ConscryptSocketAdapter() : null, new DeferredSocketAdapter(AndroidSocketAdapter.Companion.factory("com.google.android.gms.org.conscrypt"))};
        // listOfNotNull drops those null slots before the isSupported filter runs.
        List<SocketAdapter> filterList = CollectionsKt.listOfNotNull(platforms);
        ArrayList<SocketAdapter> supported = new ArrayList<>();

        for (SocketAdapter adapter : filterList) {
            if (adapter.isSupported()) {
                supported.add(adapter);
            }
        }
        this.providers = supported;
    }

    @Override
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        X509TrustManagerExtensions x509TrustManagerExtensions = null;
        try {
            // The constructor throws IllegalArgumentException for trust manager types it does not
            // support. In that case the extensions stay null and the parent's cleaner is used
            // instead.
            x509TrustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException unused) {
        }

        CertificateChainCleaner cleaner = x509TrustManagerExtensions != null ? new AndroidCertificateChainCleaner(trustManager, x509TrustManagerExtensions) : null;
        return cleaner == null ? super.buildCertificateChainCleaner(trustManager) : cleaner;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        Intrinsics.checkNotNullParameter(protocols, "protocols");

        SocketAdapter socketAdapter = null;
        for (SocketAdapter provider : providers) {
            if (provider.matchesSocket(sslSocket)) {
                socketAdapter = provider;
                break;
            }
        }

        // When no adapter matches, the socket is left unconfigured.
        if (socketAdapter != null) {
            socketAdapter.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket socket) {
        SocketAdapter socketAdapter = null;
        for (SocketAdapter provider : providers) {
            if (provider.matchesSocket(socket)) {
                socketAdapter = provider;
                break;
            }
        }

        if (socketAdapter != null) {
            return socketAdapter.getSelectedProtocol(socket);
        }
        // Returns null when no adapter matches, so no negotiated protocol is reported.
        return null;
    }

    @Override
    public boolean isCleartextTrafficPermitted(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        // Answers per host from the app's network security configuration.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    @Override
    public void log(String message, int level, Throwable error) {
        Intrinsics.checkNotNullParameter(message, "message");
        // The level and throwable pass through unchanged to AndroidLog.
        AndroidLog.log(level, message, error);
    }
}
