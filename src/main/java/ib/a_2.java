package ib;

import ab.c0_2;

import android.annotation.SuppressLint;
import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import jb.f_2;
import jb.g_2;
import jb.i_2;
import jb.j_2;
import jb.k_2;

public final class a_2 extends e_2 {
    public static final a_2 f = null;
    /**
     * Set only when e_2.c.c() holds and the API level is at least 29; false otherwise.
     */
    public static final boolean e = e_2.c.c() && Build.VERSION.SDK_INT >= 29;
    public final List<k_2> d;

    public a_2() {
        k_2 androidAdapter = null;
        k_2[] elements = new k_2[4];
        if (l3.b_2.d("Dalvik", System.getProperty("java.vm.name")) && Build.VERSION.SDK_INT >= 29) {
            androidAdapter = new jb.a_2();
        }
        elements[0] = androidAdapter;
        f_2.a_2 companion = f_2.g;
        j_2.a_2 firstFactory = f_2.f;
        elements[1] = new j_2(firstFactory);
        j_2.a_2 secondFactory = i_2.a;
        elements[2] = new j_2(secondFactory);
        j_2.a_2 thirdFactory = g_2.a;
        elements[3] = new j_2(thirdFactory);
        // Adapter order sets priority: d() and f() use the first supported adapter that accepts
        // the socket. The Dalvik adapter is null off Android or below API 29, so element 0 may be
        // empty.
        List candidates = x0.c_2.e(elements);
        ArrayList supported = new ArrayList();
        // Keep only the adapters that are usable on this device
        for (Object obj : candidates) {
            if (((k_2) obj).c()) {
                supported.add(obj);
            }
        }
        // May be empty, in which case d() does nothing and f() returns null for every socket.
        this.d = supported;
    }

    /**
     * Prefers a jb.b_2 built on X509TrustManagerExtensions; if the platform refuses the trust
     * manager with IllegalArgumentException, the superclass implementation is used instead.
     */
    @Override // ib.e_2
    public lb.c_2 b(X509TrustManager trustManager) {
        X509TrustManagerExtensions x509TrustManagerExtensions;
        lb.c_2 cleaner;
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(trustManager);
        } catch (IllegalArgumentException unused) {
            x509TrustManagerExtensions = null;
        }
        if (x509TrustManagerExtensions != null) {
            cleaner = new jb.b_2(trustManager, x509TrustManagerExtensions);
        } else {
            cleaner = null;
        }
        if (cleaner != null) {
            return cleaner;
        }
        return super.b(trustManager);
    }

    @Override // ib.e_2
    public void d(SSLSocket sslSocket, String hostname, List<? extends c0_2> protocols) throws IOException, NoSuchMethodException {
        Object obj;
        l3.b_2.h(protocols, "protocols");
        Iterator<k_2> it = this.d.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((k_2) obj).a(sslSocket)) {
                break;
            }
        }
        k_2 adapter = (k_2) obj;
        if (adapter != null) {
            adapter.d(sslSocket, hostname, protocols);
        }
    }

    @Override // ib.e_2
    public String f(SSLSocket sslSocket) throws NoSuchMethodException {
        Object obj;
        Iterator<k_2> it = this.d.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            obj = it.next();
            if (((k_2) obj).a(sslSocket)) {
                break;
            }
        }
        k_2 adapter = (k_2) obj;
        if (adapter != null) {
            return adapter.b(sslSocket);
        }
        return null;
    }

    @Override // ib.e_2
    @SuppressLint("NewApi")
    public boolean h(String hostname) {
        l3.b_2.h(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }
}
