package kotlin.ranges;

import collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public boolean hasNext;
    public final int last;
    public int next;

    /**
     * Empty when first > last for a positive step, or first < last otherwise. For example, (1, 3,
     * 1) yields 1, 2, 3.
     */
    public IntProgressionIterator(int first, int last, int step) {
        this.last = last;
        boolean z = true;
        if (step <= 0 ? first < last : first > last) {
            z = false;
        }
        this.hasNext = z;
        this.step = step;
        this.next = z ? first : last;
    }

    @Override
    public int nextInt() {
        int i = this.next;
        // Iteration ends on the value equal to last, so last must be reachable from first in whole
        // steps.
        if (i != this.last) {
            this.next += this.step;
        } else {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        }
        return i;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }
}
