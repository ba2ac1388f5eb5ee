package script;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * A sparse array: indices that were never set are holes. Its length is one past the highest index
 * set. An array is true.
 */
public class ArrayValue extends Value {
    /**
     * The TreeMap keeps indices sorted, so toString lists elements in index order.
     */
    private final Map<Integer, Value> elements = new TreeMap<>();
    private int length;

    public ArrayValue() {
    }

    public int length() {
        return length;
    }

    /** Whether index holds an element (false for a hole). */
    public boolean has(int index) {
        return elements.containsKey(index);
    }

    /** The element at index, or null for a hole. */
    public Value get(int index) {
        return elements.get(index);
    }

    public void set(int index, Value value) {
        elements.put(index, value);
        // Length only grows: setting index 9 on an empty array gives length 10 with holes 0 to 8.
        // A negative index, or Integer.MAX_VALUE (whose index + 1 overflows), is stored but leaves
        // length unchanged.
        length = Math.max(length, index + 1);
    }

    /** Every index from 0 to length - 1, holes included. */
    public Iterator<Integer> indices() {
        // The length is read once, so sets past the old end during iteration are not visited.
        final int end = length;
        return new Iterator<Integer>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < end;
            }

            @Override
            public Integer next() {
                if (next >= end) {
                    throw new NoSuchElementException();
                }
                return next++;
            }
        };
    }

    @Override
    public Boolean asBoolean() {
        return true;
    }

    @Override
    public String toString() {
        return "Array(length=" + length + ", " + elements + ")";
    }
}
