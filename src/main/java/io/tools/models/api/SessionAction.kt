package io.tools.models.api

/**
 * Sent by name as the "action" field of the session calls.
 */
enum class SessionAction { start, connected, closed }
