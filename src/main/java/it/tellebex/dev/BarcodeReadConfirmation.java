/*
 * Decides when the scanner screen counts a value as read: it must stand in two frames in a row,
 * the second no more than MAX_FRAME_GAP_MILLIS after the first, so a value misread in one frame
 * is never handed back.
 */
package it.tellebex.dev;

import java.util.HashSet;
import java.util.Set;

final class BarcodeReadConfirmation {

    static final long MAX_FRAME_GAP_MILLIS = 1000;
    private Set<String> previousValues = new HashSet<>();
    private long previousMillis;

    /** Returns the first value of this frame that the previous frame also held, else null. */
    String accept(Set<String> values, long nowMillis) {
        Set<String> previous = previousValues;
        boolean consecutive = nowMillis - previousMillis <= MAX_FRAME_GAP_MILLIS;
        previousValues = new HashSet<>(values);
        previousMillis = nowMillis;
        if (!consecutive) return null;
        for (String value : values) {
            if (previous.contains(value)) return value;
        }
        return null;
    }
}
