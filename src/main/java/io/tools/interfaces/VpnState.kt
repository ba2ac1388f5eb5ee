package io.tools.interfaces

/**
 * The connector's state. The order matters: VpnStateHandler switches on the ordinal
 * (Ready, Connected, ConnectingToServer, ConnectingToVPN, Disconnected, Failed).
 */
enum class VpnState {
    /**
     * Add values only at the end, or VpnStateHandler's ordinal switch picks the wrong branch.
     */
    Ready,
    Connected,
    ConnectingToServer,
    ConnectingToVPN,
    Disconnected,
    Failed
}
