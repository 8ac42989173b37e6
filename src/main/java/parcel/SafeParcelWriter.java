/*
 * Serializes fields into an Android Parcel as a run of headers followed by payloads, so a reader
 * can find each field by its id and skip any it does not know. A caller opens an object with
 * beginObjectHeader, calls the write methods for each field, then passes the returned position to
 * finishObjectHeader to fill in the object's total length. Fixed-size values get a packed one-int
 * header. Variable-size values get a two-int header whose length slot is reserved first, then
 * patched after the payload by seeking back in the parcel and restoring the write position. Null
 * values become either a zero-length header or nothing, depending on the nullable flag.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

public class SafeParcelWriter
{
    /**
     * Opens the outermost block with the constant 20293 as its id. The returned position must be
     * kept and handed to finishObjectHeader after the last field, or the object's length slot
     * stays 0.
     */
    public static int beginObjectHeader(@RecentlyNonNull Parcel parcel) { return beginVariableLength(parcel, 20293); }

    /**
     * A boolean is stored as a full int, 1 or 0, so its header declares 4 bytes; for id 3 the
     * header int is 3 | 4 << 16 = 0x00040003.
     */
    public static void writeBoolean(@RecentlyNonNull Parcel parcel, int propertyId, boolean val) { writeHeader(parcel, propertyId, 4); parcel.writeInt(val ? 1 : 0); }

    public static void writeBooleanObject(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull Boolean value, boolean nullable) {
        // With nullable set, a null value becomes a header of length 0, which is the bare id;
        // without it the field is left out entirely, so the reader finds no entry for this id.
        if (value == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        writeHeader(parcel, propertyId, 4); parcel.writeInt(value ? 1 : 0); }

    public static void writeBundle(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull Bundle bundle, boolean nullable) {
        if (bundle == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        // A bundle's size is not known ahead, so the payload is wrapped in a begin/finish pair
        // that back-fills its byte count.
        int i = beginVariableLength(parcel, propertyId); parcel.writeBundle(bundle);
        finishVariableLength(parcel, i); }

    public static void writeDoubleObject(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull Double value, boolean nullable) {
        if (value == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        // Doubles and longs declare an 8-byte payload in the packed header.
        writeHeader(parcel, propertyId, 8); parcel.writeDouble(value.doubleValue()); }

    public static void writeFloatObject(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull Float value, boolean nullable) {
        if (value == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        writeHeader(parcel, propertyId, 4); parcel.writeFloat(value.floatValue()); }

    public static void writeBinder(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull IBinder binder, boolean nullable) {
        if (binder == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        int i = beginVariableLength(parcel, propertyId); parcel.writeStrongBinder(binder);
        finishVariableLength(parcel, i); }

    public static void writeInt(@RecentlyNonNull Parcel parcel, int propertyId, int val) { writeHeader(parcel, propertyId, 4); parcel.writeInt(val); }

    public static void writeIntArray(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull int[] val, boolean nullable) {
        if (val == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        int i = beginVariableLength(parcel, propertyId); parcel.writeIntArray(val);
        finishVariableLength(parcel, i); }

    public static void writeLong(@RecentlyNonNull Parcel parcel, int propertyId, long val) { writeHeader(parcel, propertyId, 8); parcel.writeLong(val); }

    public static void writeLongObject(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull Long value, boolean nullable) {
        if (value == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        writeHeader(parcel, propertyId, 8); parcel.writeLong(value.longValue()); }

    public static void writeParcelable(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull Parcelable parcelable,
                                       int mode, boolean nullable) {
        if (parcelable == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        // The parcelable writes itself with the caller's mode flags, and its size is whatever it
        // appends between begin and finish.
        int i = beginVariableLength(parcel, propertyId); parcelable.writeToParcel(parcel, mode);
        finishVariableLength(parcel, i); }

    public static void writeString(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull String val, boolean nullable) {
        if (val == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
            int i = beginVariableLength(parcel, propertyId); parcel.writeString(val);
            finishVariableLength(parcel, i); }

    public static void writeStringList(@RecentlyNonNull Parcel parcel, int propertyId, @RecentlyNonNull List<String> array, boolean nullable) {
        if (array == null) { if (nullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        int i = beginVariableLength(parcel, propertyId); parcel.writeStringList(array);
        finishVariableLength(parcel, i); }

    public static <T extends Parcelable> void writeParcelableArray(@RecentlyNonNull Parcel parcel, int propertyId,
                                                                   @RecentlyNonNull T[] array, int mode, boolean isNullable) {
        if (array == null) { if (isNullable) { writeHeader(parcel, propertyId, 0); }
            return; }
        // The element count comes first, then one entry per element: a 0 int for a null element,
        // or else a size int followed by the element's own data. Two elements where the first
        // writes 12 bytes and the second is null give 2, 12, the 12 bytes, then 0.
        int i = beginVariableLength(parcel, propertyId); int j = array.length; parcel.writeInt(j);
        for (int k = 0; k < j; k++) { Parcelable parcelable = array[k];
            if (parcelable == null) { parcel.writeInt(0); } else {
                writeParcelableBlock(parcel, parcelable, mode);
            } }
        finishVariableLength(parcel, i); }

    public static <T extends Parcelable> void writeParcelableList(@RecentlyNonNull Parcel parcel, int propertyId,
                                                                  @RecentlyNonNull List<T> parcelableList, boolean isNullable) {
        if (parcelableList == null) { if (isNullable) { writeHeader(parcel, propertyId, 0); }

            return; }
        int i = beginVariableLength(parcel, propertyId); int j = parcelableList.size(); parcel.writeInt(j);
        for (int k = 0; k < j; k++) { Parcelable parcelable = parcelableList.get(k);
            if (parcelable == null) { parcel.writeInt(0); } else {
                // The list form always passes mode 0 to writeToParcel, while the array form
                // forwards the caller's mode.
                writeParcelableBlock(parcel, parcelable, 0);
            } }
        finishVariableLength(parcel, i); }

    // Writes a long header with a zero length placeholder and returns where the payload starts
    private static int beginVariableLength(Parcel parcel, int propertyId) { parcel.writeInt(0xFFFF0000 | propertyId); parcel.writeInt(0);
        // The returned position is just past the zero placeholder, so finishVariableLength finds
        // the placeholder at this position minus 4. With the header starting at 100, the id sits
        // at 100, the placeholder at 104, and 108 is returned; a payload ending at 140 gets 32
        // written at 104.
        return parcel.dataPosition(); }

    // Short lengths are packed into the upper 16 bits; longer ones follow in a separate int
    private static void writeHeader(Parcel parcel, int propertyId, int length) { if (length >= 65535) { parcel.writeInt(0xFFFF0000 | propertyId); parcel.writeInt(length); } else { parcel.writeInt(propertyId | length << 16); } }

    // Writes a non-null marker, then the parcelable, then replaces the marker with the written size
    private static <T extends Parcelable> void writeParcelableBlock(Parcel parcel, T parcelable, int mode) { int dataPositionA = parcel.dataPosition(); parcel.writeInt(1); int dataPositionB = parcel.dataPosition(); parcelable.writeToParcel(parcel, mode); int dataPositionC = parcel.dataPosition(); parcel.setDataPosition(dataPositionA); parcel.writeInt(dataPositionC - dataPositionB); parcel.setDataPosition(dataPositionC); }

    // Fills in the length placeholder left by beginVariableLength
    private static void finishVariableLength(Parcel parcel, int viewId) { int dataPosition = parcel.dataPosition(); parcel.setDataPosition(viewId - 4); parcel.writeInt(dataPosition - viewId); parcel.setDataPosition(dataPosition); }

    /**
     * Must receive the value returned by beginObjectHeader, and measures everything written since
     * then, field headers included.
     */
    public static void finishObjectHeader(@RecentlyNonNull Parcel parcel, int viewId) {
        finishVariableLength(parcel, viewId); }
}
