package io.tools.models.api

/**
 * A server of a category. state is "enabled" or "maintenance"; usage is the load in percent;
 * location names where it is, for the location label.
 * ping and _hasBeenRewarded are set by the client.
 */
data class Server(
    val sid: Int,
    val name: String,
    val ip: String,
    val state: String,
    val costType: ServerCostTypes,
    val usage: Int,
    val is_full: Boolean,
    val location: Location?,
    var ping: Int = 0,
    var _hasBeenRewarded: Boolean = false,
)
