package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the "Prefs" file where the API token is kept.
 */
public final class PrefsStore {
    public final SharedPreferences sharedPreferences;

    /**
     * mask is the default-argument mask the compiled callers pass, not a file mode; the file is
     * always opened private.
     */
    public PrefsStore(Context context, int mask) {
        // Every instance opens the same "Prefs" file, so all of them read and write the same
        // stored values.
        sharedPreferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }
}
