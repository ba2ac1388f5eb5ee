package ads.source;

import b6.h_2;

/**
 * Exposes a source value as h_2 plus an id and listener.
 */
public interface ValueSource {
    public static interface Listener {}

    h_2<String> getSource();

    String getId();

    void setListener(Listener listener);
}
