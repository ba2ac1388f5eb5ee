package app.config;

/**
 * Process-wide flags. packageName is set at start-up and sent with every request; initializing
 * and initialized are written by the init run and read by the requests waiting on it, from
 * several threads.
 */
public final class AppConfig {
    public static String packageName = "";
    public static volatile boolean initializing;
    /**
     * Volatile, so a thread waiting on the init run sees its write without a lock.
     */
    public static volatile boolean initialized;
    // set when an in-app ad was shown
    public static boolean inAppAdOpened;
}
