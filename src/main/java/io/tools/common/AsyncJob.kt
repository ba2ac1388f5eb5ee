package io.tools.common

import app.ui.AsyncJobCoroutine
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Runs asyncHandler at once on a background dispatcher. A failure goes to cancelHandler (or is
 * swallowed when handleErrors is true); cancel stops the job with a CancellationException.
 */
class AsyncJob(
    context: CoroutineContext = Dispatchers.IO,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    handleErrors: Boolean = false,
    asyncHandler: suspend CoroutineScope.() -> Unit
) {
    var cancelHandler: ((Throwable) -> Unit)? = null

    /**
     * With a context that has no Job, each AsyncJob gets its own scope, so cancelling one leaves
     * the others running.
     */
    private val job: Job = CoroutineScope(context).launch(start = start) {
        AsyncJobCoroutine(this@AsyncJob, asyncHandler, handleErrors).invoke(this)
    }

    /**
     * For Java: bit 0 of mask takes the default context, bit 1 the default start.
     */
    constructor(
        context: CoroutineContext?,
        start: CoroutineStart?,
        handleErrors: Boolean,
        asyncHandler: suspend CoroutineScope.() -> Unit,
        mask: Int
    ) : this(
        if (mask and 1 != 0 || context == null) Dispatchers.IO else context,
        if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start,
        handleErrors,
        asyncHandler
    )

    @JvmOverloads
    fun cancel(reason: String? = null) {
        // A null reason gives a CancellationException with no message.
        job.cancel(CancellationException(reason))
    }

    /** Cancels the job and waits until it is over, its cancelHandler included. */
    fun cancelAndWait(reason: String?) = runBlocking {
        // runBlocking holds the calling thread until join returns; on the main thread the UI waits
        // that long.
        cancel(reason)
        job.join()
    }
}
