/*
 * Holds one ad of type T with its load state, retry count and load start time. AdsManager moves
 * the state through None, Loading, Loaded or Failed, and reset returns all four fields to their
 * empty start.
 */
package ads.manager;

import io.tools.ads.AdState;

public final class AdSlot<T> {
    public T ad;

    public int retryCount;

    public long loadStartedAt;

    public AdState state = AdState.None;

    public final boolean isLoaded() {
        return state == AdState.Loaded;
    }

    public final boolean isLoading() {
        return state == AdState.Loading;
    }

    public final void reset() {
        setState(AdState.None);
        loadStartedAt = 0L;
        ad = null;
        retryCount = 0;
    }

    public final void setState(AdState adState) {
        state = adState;
    }
}
