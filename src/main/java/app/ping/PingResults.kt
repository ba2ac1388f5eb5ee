package app.ping

/**
 * One pass of pings: the targets of the pass and the ping process started for each.
 */
class PingResults(val targets: List<PingTarget>) {
    /**
     * Starts empty and is mutable, so processes are added as they start.
     */
    val processes: MutableList<PingProcess> = mutableListOf()
}
