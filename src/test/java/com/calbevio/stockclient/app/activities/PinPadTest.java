/*
 * Tests that the PIN pad test screen closes only for the code 0000.
 */
package com.calbevio.stockclient.app.activities;

import com.calbevio.vend.starbrands.R;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The PIN pad test screen closes on 0000 only. */
public class PinPadTest extends ScreenTestBase {

    @Test
    public void onlyTheRightPinClosesIt() {
        PinCodeTestActivity pad = open(PinCodeTestActivity.class);
        // A wrong code leaves the screen open, so the later finish comes from "0000" alone.
        pin(pad, R.id.lockView, "1111");
        assertFalse(pad.isFinishing());
        pin(pad, R.id.lockView, "0000");
        assertTrue(pad.isFinishing());
    }
}
