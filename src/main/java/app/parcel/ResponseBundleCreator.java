/*
 * Rebuilds a ResponseBundle from a SafeParcel-format parcel by reading tagged fields until the
 * object's end position, then passing the collected values to the constructor. Field 1 is a
 * Bundle, 2 a typed ItemInfo array, 3 an int status code and 4 a nested ResultInfo; any other id
 * is skipped using its encoded size.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import model.ItemInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResponseBundleCreator implements Parcelable.Creator<ResponseBundle> {

    @Override
    public final ResponseBundle createFromParcel(Parcel parcel) {
        // Fields absent from the parcel stay null, or 0 for statusCode.
        Bundle data = null;
        ItemInfo itemInfos[] = null;
        int statusCode = 0;
        ResultInfo resultInfo = null;


        int dataEnd = SafeParcelReader.validateObjectHeader(parcel);

        while (parcel.dataPosition() < dataEnd) {
            int fieldId = SafeParcelReader.readHeader(parcel);
            // fieldId holds the whole field header. getFieldId extracts the id from it, and each
            // read below takes the header to learn the field's size.
            switch (SafeParcelReader.getFieldId(fieldId)) {
                case 1:
                    data = SafeParcelReader.createBundle(parcel, fieldId);
                    break;
                case 2:
                    itemInfos = SafeParcelReader.createTypedArray(parcel, fieldId, ItemInfo.CREATOR);
                    break;
                case 3:
                    statusCode = SafeParcelReader.readInt(parcel, fieldId);
                    break;
                case 4:
                    resultInfo = SafeParcelReader.createParcelable(parcel, fieldId, ResultInfo.CREATOR);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldId);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, dataEnd);
        return new ResponseBundle(data, itemInfos, statusCode, resultInfo);
    }

    @Override
    public final ResponseBundle[] newArray(int size) {
        return new ResponseBundle[size];
    }
}
