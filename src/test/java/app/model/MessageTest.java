/*
 * Checks that Message.copyWith returns a new message whose placement has the given expiry, enabled
 * flag and token. The placement id, the name and the priority carry over, and the original message
 * keeps its own placement values.
 */
package app.model;

import org.junit.Test;

import static org.junit.Assert.*;

public class MessageTest {

    /**
     * Name and priority are the same in every message built here, so only the placement differs
     * between cases; passing null builds a message with no placement.
     */
    private static Message message(Message.Placement placement) {
        MessageValue.Builder b = new MessageValue.Builder();
        b.name = "promo";
        b.priority = 3;
        b.placement = placement;
        return b.build();
    }

    @Test
    public void copyWithReplacesExpiryEnabledAndTokenAndLeavesTheOriginal() {
        PlacementValue.Builder p = new PlacementValue.Builder();
        p.id = "p1";
        p.expiresAt = 100L;
        p.enabled = true;
        p.token = new TokenValue("old", null);
        Message original = message(p.build());

        Message copy = original.copyWith(500L, false, "new");
        assertEquals(Long.valueOf(500L), copy.placement().expiresAt());
        assertFalse(copy.placement().enabled());
        assertEquals("new", copy.placement().token().value());
        assertEquals("p1", copy.placement().id());
        assertEquals("promo", copy.name());
        assertEquals(3, copy.priority());
        // These checks on the original show that copyWith built a new placement instead of
        // changing the one the original holds.
        assertEquals(Long.valueOf(100L), original.placement().expiresAt());
        assertTrue(original.placement().enabled());
        assertEquals("old", original.placement().token().value());
        // a null token keeps the old one; a message without placement is copied unchanged
        assertSame(original.placement().token(), original.copyWith(600L, true, null).placement().token());
        Message bare = message(null);
        Message bareCopy = bare.copyWith(1L, true, "t");
        // Distinct but equal: copyWith still returns a fresh instance when it has no placement to
        // change.
        assertNotSame(bare, bareCopy);
        assertEquals(bare, bareCopy);
    }
}
