package app.ping;

/**
 * One load of the targets for a fragment; when the load fails, its ReloadAction shows the
 * fragment's load error, whose retry button starts a new load.
 */
public final class RetryContext {
    /**
     * Held strongly, so a pending retry keeps the fragment reachable until it runs.
     */
    public final TargetsFragment fragment;

    public RetryContext(TargetsFragment fragment) {
        this.fragment = fragment;
    }
}
