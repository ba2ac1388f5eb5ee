/*
 * Declares the callbacks that CallbacksProxy forwards to: three boolean queries, one settings
 * lookup and four record methods that return nothing.
 */
package app.log;

/**
 * Crashlytics callbacks; {@link CallbacksProxy} forwards its calls to an implementation of these.
 */
public interface CrashlyticsCallbacks {
    boolean isEnabled(String packageName);

    /**
     * When no implementation is available, CallbacksProxy answers this with its shared
     * noOpSettings instead.
     */
    Settings getSettings(String packageName);

    void recordEvent(String packageName, int fb, String str, int id, long duration, long timestamp,
                     boolean front, int recording, String error, String unityVersion);

    void recordCustomEvent(String type, String packageName, String brand, String version, String model,
                           int manufacturer, String serial);

    void recordEventTime(String type, String packageName, long enabled);

    void recordMetadata(String type, String packageName, String version, boolean high);

    boolean isCollectionEnabled(String playlistId);

    boolean isReportingDisabled(String cause);
}
