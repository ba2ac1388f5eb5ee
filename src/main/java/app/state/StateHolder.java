/*
 * Read-only access to a holder's configuration and state.
 */
package app.state;

import config.HolderConfig;

import status.HolderState;

public interface StateHolder {
    HolderConfig getConfig();

    HolderState getState();
}
