/*
 * Runs the app's startup handshake: it sends device and locale details to the init API
 * synchronously, then saves the returned token and the app and ad settings into shared
 * preferences. AppConfig.initializing and AppConfig.initialized track progress around the call.
 * When an activity is in front, a forced update cancels the intercepted OkHttp call and schedules
 * ReadyNotifyTask. Storing the configs also posts an update alert and a battery alert to the main
 * thread. initialize builds its request with buildInitParams and finishes with storeConfigs.
 */
package app.init;

import ads.manager.AdsManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.api.ApiHolder;

import app.config.AppConfig;

import io.tools.models.api.BaseBody;
import io.tools.models.api.InitAppBody;

import java.util.Locale;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;

import retrofit2.Response;

import ads.manager.SettingsStore;

import app.prefs.PrefsStore;

import tracker.ActivityTracker;

import base.BaseActivity;

import update.UpdateAlertAction;

import app.ui.AppUtilsKt;

public final class AppInitializer {
    public final PrefsStore prefsStore;
    public final Context context;
    public final String tag;
    /**
     * Handle to the private "Prefs" file, where storeConfigs writes the general app settings.
     */
    public final SharedPreferences prefs;

    public AppInitializer(Context ctx) {
        this.context = ctx;
        this.tag = "AppInitializer =>";
        this.prefsStore = new PrefsStore(ctx, 1);
        this.prefs = ctx.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        // the ads preferences file is opened too, its handle is not kept
        ctx.getSharedPreferences("Ads", Context.MODE_PRIVATE);
    }

    /**
     * Blocks the calling thread on the network. chain may be null and is used only to cancel its
     * call on a forced update. Any failure reaches the caller as the original throwable,
     * undeclared.
     */
    public final void initialize(Interceptor.Chain chain) {
        try {
            AppConfig.initializing = true;
            AppConfig.initialized = false;
            AppUtilsKt.logInfo(tag, "Start Init ...");


            // execute() runs the request on this thread; buildInitParams supplies the form fields.
            Response response = ApiHolder.getApi().initApp(buildInitParams(context).build()).execute();
            BaseBody result = (BaseBody) response.body();
            // Counts as a failure when the HTTP status is not successful, when the body is
            // missing, or when the body reports success false.
            if (!response.isSuccessful() || (result == null || !result.getSuccess())) {
                AppConfig.initializing = false;
                AppConfig.initialized = false;
                String failureDetail = "msg:" + response.raw().message() + " | errBody:" + response.errorBody();
                AppUtilsKt.logInfo(tag, "Init Failed  " + failureDetail);
                // This Error is caught below, which clears initializing again and rethrows it
                // unchanged.
                throw new Error(tag + " failed to init => " + failureDetail);
            }

            String receivedToken = ((InitAppBody) result.getData()).getToken();
            // A null or empty token leaves any previously stored token in place.
            if (receivedToken != null && receivedToken.length() > 0) {
                prefsStore.sharedPreferences.edit().putString("token", ((InitAppBody) result.getData()).getToken()).apply();
            }

            BaseActivity activity = ActivityTracker.currentActivity;
            if (activity != null) {
                try {
                    // A null version or update info throws inside this try and is swallowed, so
                    // the update steps are skipped but initialization goes on.
                    if (((InitAppBody) result.getData()).getVersion().getUpdate_info().getForce_update()) {
                        if (chain != null) {
                            Call call = chain.call();
                            if (call != null) {
                                call.cancel();
                            }
                        }
                        // The short delay runs ReadyNotifyTask on a new timer thread after the
                        // in-flight call has been cancelled.
                        new Timer().schedule(new ReadyNotifyTask(), 100L);
                    }
                } catch (Throwable t) {
                    // a failure here does not stop the initialization
                }
                try {
                    // The update alert is posted whether or not the update is forced.
                    AppUtilsKt.runOnMainThread(new UpdateAlertAction(((InitAppBody) result.getData()).getVersion(), activity));
                } catch (Throwable t) {
                    // a failure here does not stop the initialization
                }
            }

            storeConfigs(result);
            AppUtilsKt.logInfo(tag, "Init Success !!!");
            AppConfig.initializing = false;
            AppConfig.initialized = true;
        } catch (Throwable t) {
            AppConfig.initializing = false;
            throw AppInitializer.<RuntimeException>sneakyThrow(t);
        }
    }

    public final void storeConfigs(BaseBody<InitAppBody> resp) {
        SharedPreferences.Editor editor = prefs.edit();
        InitAppBody data = resp.getData();
        // A null or non-positive suppress_after keeps the earlier stored value.
        if (data.getConfigs().getSuppress_after() != null && data.getConfigs().getSuppress_after() > 0) {
            editor.putLong("suppress_after", data.getConfigs().getSuppress_after());
        }
        editor.putInt("share_after", resp.getData().getConfigs().getShare_after());
        editor.putBoolean("tunnel_self", resp.getData().getConfigs().getTunnel_self());
        editor.putString("main_rewarded_ad_type", resp.getData().getConfigs().getMain_rewarded_ad_type());
        editor.putString("main_banner_type", resp.getData().getConfigs().getMain_banner_type());
        editor.putLong("main_ad_wait_time", resp.getData().getConfigs().getMain_ad_wait_time());
        // Ad settings go to the AdsManager settings preferences and are applied at once,
        // separately from editor.
        SettingsStore settings = AdsManager.adsSettings;
        InitAppBody.Configs.AdsConfig config = data.getConfigs().getAds();
        SharedPreferences.Editor store = settings.prefs.edit();
        // An empty Appodeal key keeps the earlier stored key.
        if (config.getAppodeal().getKey().length() > 0) {
            store.putString("appodeal_key", config.getAppodeal().getKey());
        }
        store.putBoolean("show_open_ad", config.getShow_open_ad())
                .putBoolean("show_ads", config.getShow_ads())
                .putBoolean("appodeal_enabled", config.getAppodeal().getEnabled())
                .putInt("connect_network", config.getAds_networks().getConnect())
                .putInt("disconnect_network", config.getAds_networks().getDisconnect())
                .putInt("banner_network", config.getAds_networks().getBanner())
                .apply();

        BaseActivity activity = ActivityTracker.currentActivity;
        if (activity != null) {
            try {
                AppUtilsKt.runOnMainThread(new BatteryAlertAction(activity, this, data));
            } catch (Throwable t) {
                // a failed alert does not stop storing the configs
            }
        }

        // The general settings are applied only here, so an exception anywhere above discards all
        // of them.
        editor.apply();
    }

    public final FormBody.Builder buildInitParams(Context context) {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // A null language is sent as an empty field.
        String selectedLang = lang != null ? lang : "";
        String country = AppUtilsKt.getNetworkCountryCode(context);
        FormBody.Builder initCallBuilder = new FormBody.Builder();
        initCallBuilder.add("lang", selectedLang);
        initCallBuilder.add("country", country);
        String brand = Build.BRAND;
        initCallBuilder.add("brand", brand);
        String model = Build.MODEL;
        initCallBuilder.add("model", model);
        // The first entry is the device's most preferred ABI.
        String arch = Build.SUPPORTED_ABIS[0];
        initCallBuilder.add("abi", arch);
        String manufacture = Build.MANUFACTURER;
        initCallBuilder.add("manufacture", manufacture);
        // Sent as a decimal string, e.g. SDK level 33 becomes "33".
        initCallBuilder.add("api", String.valueOf(Build.VERSION.SDK_INT));
        // Returned unbuilt so callers can add fields; initialize builds it as is.
        return initCallBuilder;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is not checked at runtime, and T is inferred as
        // RuntimeException at the call site. The original throwable, checked or not, therefore
        // propagates without a throws clause. The declared return type lets the caller write
        // "throw".
        throw (T) thrown;
    }
}
