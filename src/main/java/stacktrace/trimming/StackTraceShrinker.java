package stacktrace.trimming;

import stacktrace.StackTraceFilter;

/**
 * Cuts frames out of the middle of a trace longer than maxFrames, keeping its first maxFrames / 2
 * frames and its last maxFrames - maxFrames / 2. Shorter traces come back as they are.
 */
public class StackTraceShrinker implements StackTraceFilter {

    public final int maxFrames;
    /** Passed by the caller (11) and kept as given; the trimming does not use it. */
    public final int flags;

    public StackTraceShrinker(int maxFrames, int flags) {
        this.maxFrames = maxFrames;
        this.flags = flags;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTraceElements) {
        // A trace of exactly maxFrames is returned as it is, the same array and not a copy.
        if (stackTraceElements.length <= maxFrames) {
            return stackTraceElements;
        }
        // With an odd maxFrames the extra frame goes to the tail: 11 gives 5 head and 6 tail
        // frames, so a 20-frame trace keeps frames 0 to 4 and 14 to 19.
        int head = maxFrames / 2;
        int tail = maxFrames - head;
        StackTraceElement[] trimmed = new StackTraceElement[maxFrames];
        System.arraycopy(stackTraceElements, 0, trimmed, 0, head);
        System.arraycopy(stackTraceElements, stackTraceElements.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
