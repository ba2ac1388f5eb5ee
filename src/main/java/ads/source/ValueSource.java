package ads.source;

import com.google.android.gms.tasks.Task;

/**
 * Exposes a source value as h_2 plus an id and listener.
 */
public interface ValueSource {
    public static interface Listener {}

    Task<String> getSource();

    String getId();

    void setListener(Listener listener);
}
