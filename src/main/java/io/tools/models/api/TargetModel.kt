package io.tools.models.api

/**
 * A category of servers. limits may be absent; isExpanded is kept by the client only, and opened
 * (open it when first shown) is cleared once it has opened.
 */
data class TargetModel(
    val catId: Int,
    val title: String,
    val type: String,
    val icon: Icon,
    val servers: List<Server>,
    val limits: Limits?,
    var opened: Boolean,
    var isExpanded: Boolean = false,
)
