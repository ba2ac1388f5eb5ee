/*
 * Checks that an anonymous TypeToken subclass captures List<String> as its raw type and name. It
 * must equal, and hash like, a token built from the same Gson parameterized type, differ for
 * List<Integer>, and throw when created with no type argument.
 */
package app.types;

import com.google.gson.internal.$Gson$Types;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class TypeTokenTest {

    @Test
    public void capturesTheTypeArgumentAndComparesByType() {
        TypeToken<List<String>> captured = new TypeToken<List<String>>() {};
        assertSame(List.class, captured.rawType);
        assertEquals("java.util.List<java.lang.String>", captured.toString());
        TypeToken<?> built = new TypeToken<>($Gson$Types.newParameterizedTypeWithOwner(null, List.class, String.class));
        assertEquals(captured, built);
        assertEquals(captured.hashCode(), built.hashCode());
        assertNotEquals(captured, new TypeToken<List<Integer>>() {});
        assertThrows(RuntimeException.class, () -> new TypeToken<String>());
    }
}
