/*
 * Pings each enabled server of the target once per round and reports the round-trip times. start()
 * runs a round inside an AsyncJob: it starts one system ping process per enabled server, reads
 * each one's output for its time, passes the process list to onResults and, when intervalMs is
 * positive, waits and calls itself again. Each round overwrites pingResults and pingJob, so stop()
 * acts on the latest round.
 */
package app.ping

import app.ui.logInfo
import io.tools.common.AsyncJob
import io.tools.models.api.Server
import io.tools.models.api.TargetModel
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern
import kotlinx.coroutines.delay

class PingHandler(

    private var target: TargetModel

) {

    /**
     * Holds the latest round's processes so stop() can destroy them.
     */
    private var pingResults: PingResults? = null

    /**
     * Pause between rounds; zero or less runs a single round.
     */
    var intervalMs: Long = 0L

    private var pingJob: AsyncJob? = null

    var onResults: (list: List<PingProcess>) -> Unit = {

    }

    /**
     * Start pinging
     */
    fun start() {
        pingJob = AsyncJob(asyncHandler = {
            val enabledServers = mutableListOf<Server>()
            for (server in target.servers) if (server.state == "enabled") enabledServers.add(server)

            val pingTargets = mutableListOf<PingTarget>()
            for (server in enabledServers) pingTargets.add(PingTarget(server.sid, server.ip))

            pingResults = PingResults(pingTargets).also { results ->
                for (pingTarget in results.targets) {
                    // Every process is started before any output is read, so the pings run side by
                    // side. -c 1 sends a single request and -W 2 limits the wait for its reply.
                    results.processes.add(
                        PingProcess(
                            Runtime.getRuntime().exec(
                                arrayOf("ping", "-W", "2", "-c", "1", pingTarget.ip)
                            ), pingTarget
                        )
                    )
                }

                for (process in results.processes) {
                    BufferedReader(InputStreamReader(process.process.inputStream)).use {
                        // Reads the whole milliseconds: "time=12 ms" and "time=12.4 ms" give 12,
                        // "time=0.5 ms" gives 0.
                        val pattern = Pattern.compile("time=(\\d+)(?:\\.\\d+)? ms")
                        it.forEachLine { line ->
                            val matcher = pattern.matcher(line)
                            if (matcher.find()) {
                                // If several lines match, the last one wins; a target with no
                                // matching line keeps whatever ms it already had.
                                process.ms = matcher.group(1)?.toInt() ?: 0
                            }
                        }
                    }
                }

                onResults(results.processes)

                if (intervalMs > 0) {
                    delay(intervalMs)
                    // Starting again inside the job replaces pingJob, which lets stop() cancel the
                    // current round rather than the first one.
                    start()
                }
            }
        }).also { job ->
            job.cancelHandler = {
                logInfo("@Ping error for cat ${target.title} | ${it.message}")
            }
        }
    }

    /**
     * Stop pinging
     */
    fun stop() {
        runCatching {
            pingResults?.processes?.forEach { pingProcess ->
                pingProcess.process.destroy()
            }
        }

        pingJob?.cancel()
    }

}
