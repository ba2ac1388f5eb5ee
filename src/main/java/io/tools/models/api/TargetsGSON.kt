package io.tools.models.api

/**
 * Data of the targets answer: the server categories in display order.
 */
data class TargetsGSON(val targets: List<TargetModel>)
