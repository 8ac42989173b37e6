/*
 * Carries a response made of extra data, an item array, a status code and a result, written inside
 * one SafeParcelWriter object header under numbers 1 to 4. Equality compares the Bundle by content
 * through sameData, while hashing leaves the Bundle out.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

import model.ItemInfo;
import parcel.SafeParcelWriter;

/** A response: extra data, the items, a status code and a result; read by {@link ResponseBundleCreator}. */
public class ResponseBundle implements Parcelable {
    public static final Creator<ResponseBundle> CREATOR = new ResponseBundleCreator();

    private final Bundle data;
    private final ItemInfo[] itemInfos;
    private final int statusCode;
    private final ResultInfo resultInfo;

    public ResponseBundle(Bundle data, ItemInfo[] itemInfos, int statusCode, ResultInfo resultInfo) {
        this.data = data;
        this.itemInfos = itemInfos;
        this.statusCode = statusCode;
        this.resultInfo = resultInfo;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBundle(out, 1, data, false);
        SafeParcelWriter.writeParcelableArray(out, 2, itemInfos, flags, false);
        SafeParcelWriter.writeInt(out, 3, statusCode);
        SafeParcelWriter.writeParcelable(out, 4, resultInfo, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResponseBundle)) return false;
        ResponseBundle r = (ResponseBundle) o;
        // Arrays.equals compares the items element by element with their own equals, and two null
        // arrays count as equal.
        return sameData(data, r.data) && Arrays.equals(itemInfos, r.itemInfos) && statusCode == r.statusCode
                && Objects.equals(resultInfo, r.resultInfo);
    }

    /**
     * Bundle has no content equality of its own, so this checks that the key sets match and then
     * compares each value with deepEquals. For example, two bundles that map "ids" to separate int
     * arrays {1, 2} are equal. Null equals only null.
     */
    private static boolean sameData(Bundle a, Bundle b) {
        if (a == null || b == null) return a == b;
        if (!a.keySet().equals(b.keySet())) return false;
        for (String key : a.keySet()) {
            if (!Objects.deepEquals(a.get(key), b.get(key))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() { return Objects.hash(Arrays.hashCode(itemInfos), statusCode, resultInfo); }
}
