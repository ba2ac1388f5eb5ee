package app.retrofit

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

// Suspends and rethrows the exception from a dispatched continuation
suspend fun suspendAndThrow(exception: Exception): Nothing {
    // Resumes through a dispatch on the default dispatcher instead of throwing in place, so the
    // exception arrives on a later resumption.
    suspendCoroutineUninterceptedOrReturn<Nothing> { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            continuation.intercepted().resumeWithException(exception)
        })
        // Tells the caller to suspend; the continuation is resumed only by the runnable above.
        COROUTINE_SUSPENDED
    }
}
