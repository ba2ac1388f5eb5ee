package ads.source;

import com.google.android.gms.tasks.Task;

/**
 * Exposes a source value as a Task plus an id and listener.
 */
public interface ValueSource {
    public static interface Listener {}

    Task<String> getSource();

    String getId();

    void setListener(Listener listener);
}
