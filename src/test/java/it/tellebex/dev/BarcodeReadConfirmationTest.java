/*
 * Drives BarcodeReadConfirmation with explicit timestamps. A value seen again within 1000 ms is
 * confirmed. A longer gap, or a frame without the value, starts over. When a frame holds several
 * values, the one shared with the previous frame is returned.
 */
package it.tellebex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BarcodeReadConfirmationTest {

    private final BarcodeReadConfirmation confirmation = new BarcodeReadConfirmation();

    @Test
    public void aValueInTwoFramesInARowIsConfirmed() {
        // The first frame at 5000 ms comes 5000 ms after the initial time of 0, which is over the
        // 1000 ms limit, so it returns null. At 6000 ms the gap is exactly 1000 ms, which is still
        // accepted.
        assertNull(confirmation.accept(Set.of("A"), 5000));
        assertEquals("A", confirmation.accept(Set.of("A"), 6000));
    }

    @Test
    public void aGapOrAFrameWithoutTheValueStartsAgain() {
        confirmation.accept(Set.of("A"), 5000);
        // 6001 − 5000 = 1001 exceeds the limit, so A starts over. The B frame then replaces A as
        // the previous values, so A at 6200 is again a first sighting, and only the frame at 6300
        // confirms it.
        assertNull(confirmation.accept(Set.of("A"), 6001));
        assertNull(confirmation.accept(Set.of("B"), 6100));
        assertNull(confirmation.accept(Set.of("A"), 6200));
        assertEquals("A", confirmation.accept(Set.of("A"), 6300));
    }

    @Test
    public void theValueSeenInBothFramesWins() {
        confirmation.accept(Set.of("B"), 5000);
        // The LinkedHashSet iterates A first, so this proves the loop skips A, which was absent
        // before, and returns B rather than simply the first value.
        assertEquals("B", confirmation.accept(new LinkedHashSet<>(List.of("A", "B")), 5100));
    }
}
