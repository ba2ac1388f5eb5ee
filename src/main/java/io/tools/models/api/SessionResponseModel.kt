package io.tools.models.api

/**
 * Data of the session action=start answer: the session id echoed in the connected and closed
 * reports, and the servers to try in order (never empty).
 */
data class SessionResponseModel(
    val sessionId: String,
    val targets: List<SessionServerItem>,
)
