package app.retrofit

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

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

// Sends the request on OkHttp's dispatcher and drops the answer and any failure
fun <T> Call<T>.submit() {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {}
        override fun onFailure(call: Call<T>, t: Throwable) {}
    })
}
