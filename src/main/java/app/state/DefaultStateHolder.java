/*
 * Holder that keeps a HolderConfig and a HolderState together with a creation time and an owner,
 * all fixed at construction.
 */
package app.state;

import config.HolderConfig;

import status.HolderState;

public class DefaultStateHolder implements StateHolder {
    public final long createdAt;
    public final HolderConfig config;
    public final HolderState state;
    /**
     * The owner and creation time are available only through these public fields, not through
     * StateHolder.
     */
    public final StateOwner owner;

    // the two trailing ints are accepted but not used
    public DefaultStateHolder(long createdAt, StateOwner owner, HolderConfig config, HolderState state, int flags, int mask) {
        this.createdAt = createdAt;
        this.owner = owner;
        this.config = config;
        this.state = state;
    }

    @Override
    public HolderConfig getConfig() {
        return config;
    }

    @Override
    public HolderState getState() {
        return state;
    }

}
