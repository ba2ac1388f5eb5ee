package io.tools.interfaces

/**
 * Sent by name as "target.type": auto lets the server pick, direct asks for the given sid.
 */
enum class LoadMode { auto, direct }
