/*
 * Wraps a single int result code, written as one raw int with no header, so the CREATOR reads back
 * exactly that one int.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/** The result code carried by a {@link ResponseBundle}. */
public class ResultInfo implements Parcelable {
    public static final Creator<ResultInfo> CREATOR = new Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel in) { return new ResultInfo(in.readInt()); }

        @Override
        public ResultInfo[] newArray(int size) { return new ResultInfo[size]; }
    };

    private final int code;

    public ResultInfo(int code) { this.code = code; }

    @Override
    public void writeToParcel(Parcel out, int flags) { out.writeInt(code); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public boolean equals(Object o) { return o instanceof ResultInfo && code == ((ResultInfo) o).code; }

    /**
     * The code itself is the hash, which matches equals, since equals compares only the code.
     */
    @Override
    public int hashCode() { return code; }
}
