package io.tools.models

/**
 * The state strings the VPN library reports; each name is the string itself.
 */
enum class VpnStates {
    /**
     * States are matched by name, so each constant must keep the library's exact spelling.
     */
    NOPROCESS,
    DISCONNECTED,
    CONNECTING,
    RECONNECTING,
    WAIT,
    PAUSE,
    CONNECTED
}
