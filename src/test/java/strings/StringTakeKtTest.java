/*
 * Checks that take returns the first n characters, returns the whole string when n exceeds its
 * length, and rejects a negative n with an IllegalArgumentException carrying a fixed message.
 */
package strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class StringTakeKtTest {
    @Test
    public void takesAtMostTheLength() {
        assertEquals("ab", StringTakeKt.take("abc", 2));
        assertEquals("abc", StringTakeKt.take("abc", 5));
    }

    @Test
    public void negativeCountIsRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> StringTakeKt.take("abc", -1));
        assertEquals("Requested character count -1 is less than zero.", e.getMessage());
    }
}
