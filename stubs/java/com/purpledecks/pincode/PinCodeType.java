// Stand-in for the PIN-pad library's keypad type (com.purpledecks.pincode, not served).
package com.purpledecks.pincode;

/**
 * Stand-in for the PIN-pad library's keypad type (library not served): which keys LockView shows.
 */
public enum PinCodeType {
    /** The digits 0-9. */
    NUMBER
}
