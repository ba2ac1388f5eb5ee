/*
 * Shrinks a stack trace longer than 1024 frames by trying each supplied filter in order, stopping
 * once a result fits, and falling back to a StackTraceShrinker built from maxFramesToKeep when
 * none does.
 */
package stacktrace;

import stacktrace.trimming.StackTraceShrinker;

public class CompositeStackTraceFilter implements StackTraceFilter {

    public final StackTraceFilter[] filters;
    public final StackTraceShrinker fallback;

    public CompositeStackTraceFilter(int maxFramesToKeep, StackTraceFilter... filters) {
        this.filters = filters;
        this.fallback = new StackTraceShrinker(maxFramesToKeep, 11);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTraceElements) {
        // Traces of 1024 frames or fewer come back as the same array, untouched.
        if (stackTraceElements.length <= 1024) {
            return stackTraceElements;
        }

        StackTraceElement[] result = stackTraceElements;
        for (StackTraceFilter filter : filters) {
            if (result.length <= 1024) {
                break;
            }
            result = filter.trim(stackTraceElements);
        }

        // Also reached straight away when no filters were given: 2000 frames with an empty filter
        // list go directly to the fallback.
        if (result.length > 1024) {
            result = fallback.trim(result);
        }

        return result;
    }
}
