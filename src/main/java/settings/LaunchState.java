package settings;

/**
 * True on the app's first start: loaded at start-up from the "Prefs" key first_launch, which the
 * main screen then sets to false.
 */
public final class LaunchState {
    /**
     * Starts true, so anything read before the stored value is loaded counts as a first start.
     */
    public static boolean firstLaunch = true;

    private LaunchState() {
    }
}
