package io.tools.fragments.main

/**
 * The state the main screen shows. The order matters: ConnectionTintView gives ordinal 2
 * (Connected) and ordinal 3 (Failed) their own colours.
 */
enum class ConnectionState {
    /**
     * Add new values only at the end, or the colours tied to ordinals 2 and 3 move.
     */
    Ready,
    Connecting,
    Connected,
    Failed,
    Disconnected
}
