/*
 * OkHttp interceptor that stamps each outgoing request with fixed app-identity headers before
 * passing it down the chain. It reads the shared package name from AppConfig and the default
 * locale's language, adds package_name, Accept, Content-Type, vc, debug_app, lang and RTH512
 * headers, then proceeds with the rebuilt request. An empty package name stops the request with a
 * NullPointerException instead of sending it.
 */
package app.network;

import android.net.TrafficStats;
import android.os.Build;

import app.config.AppConfig;

import java.io.IOException;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AppInfoInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android P onward, network traffic from this thread is attributed to a fixed UID
            // before the request goes out.
            TrafficStats.setThreadStatsUid(1030);
        }

        String rth512Header;
        String packageName = AppConfig.packageName;

        if (!Intrinsics.areEqual(packageName, "")) {

            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if (language == null) {
                language = "";
            }

            boolean rth512Flag = true;

            Request.Builder builder = chain.request().newBuilder();

            // addHeader appends rather than replaces, so a header of the same name already on the
            // request stays alongside these; Content-Type is added whatever the request method.
            builder.addHeader("package_name", packageName);

            String acceptType = "application/json";
            builder.addHeader("Accept", acceptType);

            String formContentType = "application/x-www-form-urlencoded";
            builder.addHeader("Content-Type", formContentType);

            // vc, debug_app and RTH512 are constants here, sent as "3", "false" and "true".
            String vc = String.valueOf(3);
            builder.addHeader("vc", vc);

            String debugApp = String.valueOf(false);
            builder.addHeader("debug_app", debugApp);
            builder.addHeader("lang", language);

            rth512Header = String.valueOf(rth512Flag);
            builder.addHeader("RTH512", rth512Header);

            return chain.proceed(builder.build());

        } else {

            throw new NullPointerException("PackageName must not be empty!");
        }
    }
}
