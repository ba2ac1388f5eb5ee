/*
 * Writes to android.util.Log under tags built by tagFor. It also routes a coroutine failure to the
 * context's own exception handler, or, when there is none, to the coroutines library's
 * uncaught-exception handling.
 */
package app.util;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.CoroutineExceptionHandlerImpl_commonKt;

import kotlin.ExceptionsKt;

import kotlinx.coroutines.CoroutineExceptionHandler;

public class Logger {

    /**
     * msg is a String.format pattern, here and in logDebugArgs, so a placeholder the arguments
     * cannot satisfy makes format throw before anything is logged.
     */
    public static void logDebug(final String prefix, final String msg, final Object param) {
        Log.d(tagFor(prefix), String.format(msg, param));
    }

    public static void logError(final String prefix, final String msg, final Throwable e) {
        Log.e(tagFor(prefix), msg, e);
    }

    public static void logInfo(final String prefix, final String msg) {
        Log.i(tagFor(prefix), msg);
    }

    public static void logDebugArgs(final String prefix, final String msg, final Object... params) {
        Log.d(tagFor(prefix), String.format(msg, params));
    }

    /**
     * A prefix "Db" gives the tag "TransportRuntime.Db".
     */
    public static String tagFor(final String prefix) {
        return "TransportRuntime." + prefix;
    }

    public static final void handleCoroutineException(CoroutineContext context, Throwable failure) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            CoroutineExceptionHandler coroutineExceptionHandler = context.get(CoroutineExceptionHandler.Key);
            if (coroutineExceptionHandler != null) {
                coroutineExceptionHandler.handleException(context, failure);
                return;
            }
        } catch (Throwable handlerFailure) {
            // If the handler rethrew the same failure, it is passed on as is. Otherwise the
            // handler's error is wrapped and the original is attached as suppressed, so neither is
            // lost.
            if (failure != handlerFailure) {
                RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerFailure);
                ExceptionsKt.addSuppressed(wrapped, failure);
                failure = wrapped;
            }
            CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, failure);
            return;
        }
        // Reached when the context carries no handler.
        CoroutineExceptionHandlerImpl_commonKt.handleUncaughtCoroutineException(context, failure);
    }
}
