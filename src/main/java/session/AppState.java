package session;

import android.app.AlertDialog;

import java.util.ArrayList;

import ads.manager.AdsManager;
import helpers.ActivityHelper;
import io.tools.activities.main.MainActivity;

/**
 * What the main screen shares while it lives: the activity, its open dialogs, its helper and ads
 * manager, and whether it is in the foreground. clear() drops them when the activity goes.
 */
public final class AppState {
    /**
     * INSTANCE holds nothing itself; every field is static.
     */
    public static final AppState INSTANCE = new AppState();

    public static MainActivity activity;
    public static ArrayList<AlertDialog> dialogs;
    public static ActivityHelper activityHelper;
    public static AdsManager adsManager;
    /**
     * volatile makes a write on one thread visible to readers on other threads.
     */
    public static volatile boolean isVisible;

    private AppState() {
    }

    /**
     * isVisible is left as it is.
     */
    public static void clear() {
        activity = null;
        dialogs = null;
        activityHelper = null;
        adsManager = null;
    }
}
