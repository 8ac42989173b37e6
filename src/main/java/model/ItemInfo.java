/*
 * Carries one name across a Parcel: writeToParcel writes it as the only string, and CREATOR reads
 * that string back, so both must change together. Equality and hash code depend on the name alone,
 * so two items with null names are equal.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** One item named in an {@link app.parcel.ResponseBundle}. */
public class ItemInfo implements Parcelable {
    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel in) { return new ItemInfo(in.readString()); }

        @Override
        public ItemInfo[] newArray(int size) { return new ItemInfo[size]; }
    };

    private final String name;

    public ItemInfo(String name) { this.name = name; }

    @Override
    public void writeToParcel(Parcel out, int flags) { out.writeString(name); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemInfo && java.util.Objects.equals(name, ((ItemInfo) o).name);
    }

    @Override
    public int hashCode() { return java.util.Objects.hashCode(name); }
}
