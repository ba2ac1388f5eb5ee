package app.log;

/**
 * Settings handed out by {@link CrashlyticsCallbacks#getSettings}; a marker type with no members.
 */
public interface Settings {
}
