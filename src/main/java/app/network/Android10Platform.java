package app.network;

import okhttp3.Protocol;

import android.annotation.SuppressLint;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * Source copy of OkHttp's Android10Platform: TLS through the first supported socket adapter.
 */
public final class Android10Platform extends Platform {
    /**
     * Set only when Platform.Companion.isAndroid() holds and the API level is at least 29; false
     * otherwise.
     */
    public static final boolean isSupported = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public final List<SocketAdapter> socketAdapters;

    public Android10Platform() {
        SocketAdapter androidAdapter = null;
        SocketAdapter[] elements = new SocketAdapter[4];
        // "Dalvik" is the java.vm.name Android reports. Off Android or below API 29, slot 0 stays
        // null and listOfNotNull drops it.
        if (Intrinsics.areEqual("Dalvik", System.getProperty("java.vm.name")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidAdapter = new Android10SocketAdapter();
        }
        elements[0] = androidAdapter;
        // Each of the other three wraps a factory, so its delegate is made only from a socket that
        // factory matches.
        DeferredSocketAdapter.Factory firstFactory = AndroidSocketAdapter.Companion.getPlayProviderFactory();
        elements[1] = new DeferredSocketAdapter(firstFactory);
        DeferredSocketAdapter.Factory secondFactory = ConscryptSocketAdapter.Companion.getFactory();
        elements[2] = new DeferredSocketAdapter(secondFactory);
        DeferredSocketAdapter.Factory thirdFactory = BouncyCastleSocketAdapter.Companion.getFactory();
        elements[3] = new DeferredSocketAdapter(thirdFactory);
        // Adapter order sets priority: configureTlsExtensions and getSelectedProtocol use the first
        // supported adapter that accepts the socket. The Dalvik adapter is null off Android or below
        // API 29, so element 0 may be empty.
        List<SocketAdapter> candidates = kotlin.collections.CollectionsKt.listOfNotNull(elements);
        ArrayList<SocketAdapter> supported = new ArrayList<>();
        // Keep only the adapters that are usable on this device
        for (SocketAdapter candidate : candidates) {
            if (candidate.isSupported()) {
                supported.add(candidate);
            }
        }
        // May be empty, in which case configureTlsExtensions does nothing and getSelectedProtocol
        // returns null for every socket.
        this.socketAdapters = supported;
    }

    /**
     * Prefers an AndroidCertificateChainCleaner built on X509TrustManagerExtensions; if the platform
     * refuses the trust manager with IllegalArgumentException, the superclass implementation is used
     * instead.
     */
    @Override // Platform
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        X509TrustManagerExtensions x509TrustManagerExtensions;
        CertificateChainCleaner cleaner;
        try {
            // This constructor throws IllegalArgumentException when the trust manager is not one
            // the platform can extend. That case falls through to the superclass cleaner.
            x509TrustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException unused) {
            x509TrustManagerExtensions = null;
        }
        if (x509TrustManagerExtensions != null) {
            cleaner = new AndroidCertificateChainCleaner(trustManager, x509TrustManagerExtensions);
        } else {
            cleaner = null;
        }
        if (cleaner != null) {
            return cleaner;
        }
        return super.buildCertificateChainCleaner(trustManager);
    }

    @Override // Platform
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        SocketAdapter adapter;
        // Only protocols is checked for null; a null hostname is passed on to the adapter.
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        // Only the first adapter that matches the socket configures it; later matches are never
        // tried.
        Iterator<SocketAdapter> it = this.socketAdapters.iterator();
        while (true) {
            if (!it.hasNext()) {
                adapter = null;
                break;
            }
            adapter = it.next();
            if (adapter.matchesSocket(sslSocket)) {
                break;
            }
        }
        if (adapter != null) {
            adapter.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override // Platform
    public String getSelectedProtocol(SSLSocket sslSocket) {
        SocketAdapter adapter;
        Iterator<SocketAdapter> it = this.socketAdapters.iterator();
        while (true) {
            if (!it.hasNext()) {
                adapter = null;
                break;
            }
            adapter = it.next();
            if (adapter.matchesSocket(sslSocket)) {
                break;
            }
        }
        // No matching adapter gives null, meaning no protocol was negotiated on this socket.
        if (adapter != null) {
            return adapter.getSelectedProtocol(sslSocket);
        }
        return null;
    }

    @Override // Platform
    @SuppressLint("NewApi")
    public boolean isCleartextTrafficPermitted(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        // The per-host overload needs API 24. @SuppressLint silences that lint check, so callers
        // must stay on API 24 or later (isSupported requires 29).
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
