package strings;

import ranges.IntRanges;

class StringTakeKt extends BaseStringsKt {
    /**
     * Returns the first i characters, or the whole string when i exceeds its length; "abc" with 5
     * gives "abc". A negative i throws.
     */
    public static String take(String receiver, int i) {
        if (!(i >= 0)) {
            throw new IllegalArgumentException(("Requested character count " + i + " is less than zero.").toString());
        }
        String substring = receiver.substring(0, IntRanges.coerceAtMost(i, receiver.length()));
        return substring;
    }
}
