/*
 * Delegates each call to whatever CrashlyticsCallbacks the provider returns at that moment. It
 * looks the delegate up again on every call, so one that appears later is used from then on. With
 * no delegate, the three boolean queries and getSettings get fixed answers and the four record
 * calls are dropped.
 */
package app.log;

/**
 * Forwards {@link CrashlyticsCallbacks} calls to the implementation from the provider, with
 * defaults while none is available.
 */
public final class CallbacksProxy implements CrashlyticsCallbacks {

    public final com.google.firebase.inject.Provider<CrashlyticsCallbacks> provider;

    /**
     * One shared empty Settings, returned by getSettings whenever no delegate exists.
     */
    public static final Settings noOpSettings = new NoOpSettings();

    public CallbacksProxy(com.google.firebase.inject.Provider<CrashlyticsCallbacks> provider) {
        this.provider = provider;
    }

    @Override
    public boolean isEnabled(String cls) {
        CrashlyticsCallbacks delegate = provider.get();
        if (delegate != null) {
            return delegate.isEnabled(cls);
        }
        // Without a delegate, isEnabled and isCollectionEnabled answer true and
        // isReportingDisabled answers false.
        return true;
    }

    @Override
    public Settings getSettings(String type) {
        CrashlyticsCallbacks delegate = provider.get();
        if (delegate != null) {
            return delegate.getSettings(type);
        }
        return noOpSettings;
    }

    @Override
    public void recordEvent(String label, int fb, String str, int id, long duration, long timestamp,
                            boolean front, int recording, String error, String unityVersion) {
        CrashlyticsCallbacks delegate = provider.get();
        if (delegate != null) {
            // Arguments pass through unchanged; nothing is queued while the delegate is missing,
            // so those events are lost.
            delegate.recordEvent(label, fb, str, id, duration, timestamp,
                    front, recording, error, unityVersion);
        }
    }

    @Override
    public void recordCustomEvent(String type, String packageName, String brand, String version,
                                  String model, int manufacturer, String serial) {
        CrashlyticsCallbacks delegate = provider.get();
        if (delegate != null) {
            delegate.recordCustomEvent(type, packageName, brand,
                    version, model, manufacturer, serial);
        }
    }

    @Override
    public void recordEventTime(String type, String packageName, long enabled) {
        CrashlyticsCallbacks delegate = provider.get();
        if (delegate != null) {
            delegate.recordEventTime(type, packageName, enabled);
        }
    }

    @Override
    public void recordMetadata(String type, String packageName, String version, boolean high) {
        CrashlyticsCallbacks delegate = provider.get();
        if (delegate != null) {
            delegate.recordMetadata(type, packageName, version, high);
        }
    }

    @Override
    public boolean isCollectionEnabled(String playlistId) {
        CrashlyticsCallbacks delegate = provider.get();
        if (delegate != null) {
            return delegate.isCollectionEnabled(playlistId);
        }
        return true;
    }

    @Override
    public boolean isReportingDisabled(String cause) {
        CrashlyticsCallbacks delegate = provider.get();
        if (delegate != null) {
            return delegate.isReportingDisabled(cause);
        }
        return false;
    }

    public static final class NoOpSettings implements Settings {
        /**
         * Private constructor, so noOpSettings is the only instance.
         */
        private NoOpSettings() {
        }
    }
}
