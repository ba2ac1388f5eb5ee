package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

/**
 * Holds whether data collection is enabled by default for an SDK, as stored in its preferences
 * or else as set in the app manifest.
 */
public class DataCollectionConfig {

  private static final String DATA_COLLECTION_DEFAULT_ENABLED_PREFS_KEY =
          "firebase_data_collection_default_enabled";

  public final SharedPreferences preferences;
  public final Publisher publisher;
  public final Context context;

  public boolean dataCollectionEnabled;

  /**
   * Reads the setting from the SDK's SharedPreferences, falling back to the manifest metadata and
   * then to enabled.
   */
  public DataCollectionConfig(
          Context context, String prefsFileName, Publisher eventPublisher) {

    // Use direct boot-aware prefs that remain accessible before first unlock.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      context = ContextCompat.createDeviceProtectedStorageContext(context);
    }
    // The stored context is the one after the replacement above, so the preferences below come
    // from it.
    this.context = context;

    // Open the preferences file of this SDK.
    String sdkFragmentPreferencesName = "com.google.firebase.common.prefs:" + prefsFileName;
    preferences = context.getSharedPreferences(sdkFragmentPreferencesName, Context.MODE_PRIVATE);

    publisher = eventPublisher;

    // Check if there is a Local Preference.
    if (preferences.contains(DATA_COLLECTION_DEFAULT_ENABLED_PREFS_KEY)) {
      // This value takes priority over the manifest and default, so check here.
      dataCollectionEnabled =
              preferences.getBoolean(DATA_COLLECTION_DEFAULT_ENABLED_PREFS_KEY, /* default= */ true);
      // Returning here skips the manifest, so a stored value wins even when the manifest also sets
      // the key.
      return;
    }

    // Next check the global manifest value. This value takes priority over the default.
    boolean globalManifestValueExists = false;
    // Stays null when there is no package manager or application info, which counts as no manifest
    // value.
    Bundle metaDataBundle = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo =
                packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null) {
          metaDataBundle = applicationInfo.metaData;
        }
        // Bundle.getBoolean returns false for a missing key, so without this check an absent
        // manifest entry would read as disabled, not enabled.
        if (metaDataBundle != null
                && metaDataBundle.containsKey(DATA_COLLECTION_DEFAULT_ENABLED_PREFS_KEY)) {
          globalManifestValueExists = true;
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      // Do nothing, which treats the manifest value as if it doesn't exist.
    }
    if (globalManifestValueExists) {
      dataCollectionEnabled = metaDataBundle.getBoolean(
              /* key= */ DATA_COLLECTION_DEFAULT_ENABLED_PREFS_KEY);
    } else {
      // Otherwise data collection defaults to enabled.
      dataCollectionEnabled = true;
    }
  }
}
