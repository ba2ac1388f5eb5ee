package io.tools.models.api

/**
 * Sent by name as the "action" field of the targets call.
 */
enum class TargetsModelActions { list }
