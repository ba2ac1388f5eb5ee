/*
 * Checks CollectionToArrayKt.toArray when a collection's size() disagrees with its iterator, where
 * the iterator always wins, and checks the overload that takes a target array: a large enough one
 * is reused with a null after the last element, and a new one of the same component type is
 * allocated otherwise.
 */
package app.util;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

import static org.junit.Assert.*;

public class CollectionToArrayTest {

    /** A collection whose size() claims a count other than what its iterator yields. */
    private static AbstractCollection<Object> lying(int claimed, Object... items) {
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return Arrays.asList(items).iterator();
            }

            @Override
            public int size() {
                return claimed;
            }
        };
    }

    @Test
    public void toArrayFollowsTheIteratorNotTheReportedSize() {
        // The claimed size is 2 but five items come out, so the array grows; a claim of 4 with one
        // item is trimmed to 1.
        assertArrayEquals(new Object[]{1, 2, 3, 4, 5}, CollectionToArrayKt.toArray(lying(2, 1, 2, 3, 4, 5)));
        assertArrayEquals(new Object[]{1}, CollectionToArrayKt.toArray(lying(4, 1)));
        assertEquals(0, CollectionToArrayKt.toArray(lying(3)).length);
    }

    @Test
    public void toArrayIntoAnArrayReusesItNullTerminatesOrAllocatesTheSameType() {
        // The "x" entries show which slots toArray overwrites.
        String[] big = {"x", "x", "x", "x"};
        assertSame(big, CollectionToArrayKt.toArray(Arrays.asList("a", "b"), big));
        // The slot right after the last element is set to null, and the slot after that keeps its
        // "x".
        assertArrayEquals(new String[]{"a", "b", null, "x"}, big);
        // An array that is too small is replaced by a new String[] of exactly the needed size.
        Object[] grown = CollectionToArrayKt.toArray(Arrays.asList("a", "b", "c"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[]{"a", "b", "c"}, grown);
        // A claim of 3 with one item still yields a String[] trimmed to length 1.
        Object[] trimmed = CollectionToArrayKt.toArray(lying(3, "a"), new String[1]);
        assertEquals(String[].class, trimmed.getClass());
        assertEquals(1, trimmed.length);
        assertArrayEquals(new Object[]{1, 2, 3}, CollectionToArrayKt.toArray(lying(1, 1, 2, 3), new Object[1]));
    }
}
