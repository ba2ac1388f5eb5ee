package io.tools.models.api

/**
 * A server handed out for a session: its sid, the full OpenVPN config text and where it is, for
 * the location label.
 */
data class SessionServerItem(
    val sid: Int,
    val config: String,
    val location: Location,
)
