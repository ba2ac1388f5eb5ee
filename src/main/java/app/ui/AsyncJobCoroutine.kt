/*
 * Wraps a suspend block as a function of a CoroutineScope, running it with that scope as receiver.
 * When handleErrors is true, an error thrown by the block is dropped; otherwise it goes to the
 * job's cancelHandler, or is rethrown when none is set.
 */
package app.ui

import io.tools.common.AsyncJob
import kotlinx.coroutines.CoroutineScope

class AsyncJobCoroutine(
    private val job: AsyncJob,
    private val block: suspend CoroutineScope.() -> Unit,
    private val handleErrors: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.run {
            try {
                block()
            } catch (ex: Throwable) {
                if (handleErrors) {
                    // failures are ignored
                } else {
                    val handler = job.cancelHandler
                    if (handler != null) {
                        handler(ex)
                    } else {
                        throw ex
                    }
                }
            }
        }
    }
}
