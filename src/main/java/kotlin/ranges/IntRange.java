package kotlin.ranges;

/**
 * Step is always 1, and the range is empty whenever first > last.
 */
public final class IntRange extends IntProgression {
    public static final IntRange NULL_RANGE = null;
    /**
     * 1..0 is empty and equals every other empty range.
     */
    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int first, int last) {
        super(first, last, 1);
    }

    @Override
    public boolean equals(Object obj) {
        if ((obj instanceof IntRange)) {
            // two empty ranges are equal regardless of their bounds
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                int first = this.first;
                IntProgression other = (IntRange) obj;
                if (first != other.first || this.last != other.last) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // All empty ranges hash to -1 to match equals. For example, 2..5 hashes to 2*31+5 = 67.
        return isEmpty() ? -1 : this.first * 31 + this.last;
    }

    @Override
    public boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public String toString() {
        // Emptiness is not marked, so EMPTY prints "1..0".
        return this.first + ".." + this.last;
    }
}
