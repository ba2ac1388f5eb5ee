package stacktrace;

/**
 * Shortens a stack trace; may return the array it was given.
 */
public interface StackTraceFilter {
    /**
     * Callers must not assume a copy, because the input array itself may come back.
     */
    StackTraceElement[] trim(StackTraceElement[] stackTraceElements);
}
