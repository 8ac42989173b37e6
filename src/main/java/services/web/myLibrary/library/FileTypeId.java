/*
 * Five file type identifiers, each carrying a fixed integer code from 1 to 5.
 */
package services.web.myLibrary.library;

public enum FileTypeId {
    VENDOR_ID(1),
    VENDOR_ID_2(2),
    DISTRIBUTOR_ID(3),
    ACCOUNT_ID(4),
    ADVERT_ID(5);

    private final int value;
    private FileTypeId( int _v) {
        value = _v;
    }

    public int getValue() {
        return value;
    }
}
