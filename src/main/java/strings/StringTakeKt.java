/*
 * Returns the first i characters of receiver, or the whole string when i exceeds its length; a
 * negative i throws.
 */
package strings;

import kotlin.ranges.RangesKt;

class StringTakeKt {
    public static String take(String receiver, int i) {
        if (!(i >= 0)) {
            throw new IllegalArgumentException("Requested character count " + i + " is less than zero.");
        }
        return receiver.substring(0, RangesKt.coerceAtMost(i, receiver.length()));
    }
}
