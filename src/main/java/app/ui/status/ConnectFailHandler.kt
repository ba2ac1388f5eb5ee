package app.ui.status

import app.ui.logInfo
import app.ui.showToast
import io.tools.next.R
import kotlin.coroutines.cancellation.CancellationException

/**
 * Called after ConnectErrorHandler has set the state of a failed connect: a cancellation (the
 * user's disconnect or a new connect) is left silent, any other failure is shown to the user.
 */
class ConnectFailHandler(val controller: ConnectController) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // On the JVM this is java.util.concurrent.CancellationException, so coroutine cancellation
        // subclasses are silent as well.
        if (error is CancellationException) {
            return
        }
        logInfo("ConnectFail: " + error.message)
        val ctx = controller.context
        ctx.showToast(ctx.getString(R.string.failed_try_again))
    }
}
