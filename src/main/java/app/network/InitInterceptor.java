/*
 * OkHttp interceptor that makes sure the app is initialized and holds a session token before a
 * request is sent, then attaches that token as a header. The static AppConfig.initialized and
 * AppConfig.initializing flags and the "token" preference are shared by every request through it.
 * A request that finds the app uninitialized either waits for an initialization already running or
 * runs AppInitializer itself on the calling thread. A 401 reply wipes the token and the
 * initialized flag, so the next request goes through initialization again.
 */
package app.network;

import android.content.Context;
import android.os.Bundle;

import app.config.AppConfig;
import app.init.AppInitializer;
import app.prefs.PrefsStore;
import app.ui.AppUtilsKt;
import app.vpn.AnalyticsHolder;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import kotlin.text.StringsKt;

public final class InitInterceptor implements Interceptor {
    public final Context context;
    public final String logTag;
    /**
     * Holds the "token" value that intercept checks and clears and buildRequest sends.
     */
    public final PrefsStore prefs;

    public InitInterceptor(Context context) {
        this.context = context;
        logTag = "InitInterceptor: ";
        prefs = new PrefsStore(context, 1);
    }

    @Override
    public Response intercept(Chain chain) {
        try {
            // Requests whose encoded path ends in /initApp skip the initialization check entirely,
            // though they still carry a stored token if one exists.
            if (StringsKt.endsWith(chain.request().url()
                    .encodedPath(), "/initApp", false)
            ) {
                return chain.proceed(buildRequest(chain));
            }

            // Initialization is needed unless the initialized flag is set and a non-empty token is
            // stored; a missing token alone triggers it.
            if (!(AppConfig.initialized && !Intrinsics.areEqual(prefs.sharedPreferences.getString("token", ""), ""))) {
                if (AppConfig.initializing) {
                    // Another request is initializing: wait up to 5 s for it to finish
                    for (int waited = 0; waited <= 5000; waited += 100) {

                        // Each pass sleeps 100 ms while waited runs from 0 to 5000, so at most 51
                        // passes; the loop ends early once the flag clears or the call is
                        // canceled.
                        TimeUnit.MILLISECONDS.sleep(100L);

                        if (!AppConfig.initializing || chain.call().isCanceled()) {
                            break;
                        }

                        // Only on the last pass, after about 5.1 s, does a still-running
                        // initialization cancel this call; the request then still falls through to
                        // proceed below.
                        if (waited == 5000 && AppConfig.initializing) {
                            AppUtilsKt.logInfo("Init waiting timeout after:" + waited + " ms");
                            chain.call().cancel();
                        }
                    }
                } else {

                    // Any Throwable from initialization, Errors included, is captured; a failure
                    // is logged, reported as an init_failed analytics event with its message, and
                    // the call canceled, but execution still reaches proceed below.
                    Throwable throwable = null;

                    try {
                        AppUtilsKt.logInfo(logTag, "Not inited => initSync");
                        AppInitializer initializer = new AppInitializer(context);
                        initializer.initialize(chain);
                        AppUtilsKt.logInfo(logTag, "Init Success !!!");

                    } catch (Throwable e) {
                        throwable = e;
                    }

                    if (throwable != null) {

                        AppUtilsKt.logInfo(logTag, " Init failed: "
                                , String.valueOf(throwable.getMessage()));

                        Bundle bundle = new Bundle();
                        bundle.putString("error", throwable.getMessage());
                        AnalyticsHolder.appAnalytics.logEvent("init_failed", bundle);

                        chain.call().cancel();
                    }

                }
            }

            Response response = chain.proceed(buildRequest(chain));
            // On HTTP 401 the stored token is removed and initialized reset so the next request
            // reinitializes; this call is canceled yet the 401 response is still returned.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                prefs.sharedPreferences.edit().remove("token").apply();
                AppConfig.initialized = false;
                AppUtilsKt.logInfo(logTag, "UserNotFound");

                chain.call().cancel();
            }
            return response;
        } catch (Throwable e) {
            // intercept declares no checked exceptions, so any failure, such as an
            // InterruptedException from the sleep or an IOException from proceed, is rethrown
            // unchanged.
            throw sneakyThrow(e);
        }
    }

    /**
     * Copies the current request and adds a token header only when a non-empty token is stored;
     * otherwise the copy is left unchanged.
     */
    public final Request buildRequest(Chain chain) {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        if (!Intrinsics.areEqual(prefs.sharedPreferences.getString("token", ""), "")) {
            String token = prefs.sharedPreferences.getString("token", "");
            if (token == null) {
                token = "";
            }

            String headerName = "token";
            builder.addHeader(headerName, token);
        }

        return builder.build();
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable itself is
        // thrown; the RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
