package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import model.ItemInfo;
import parcel.ParcelReader;

/**
 * Parcelable creator for ResponseBundle. Field ids 1 to 4 map to the bundle, the item array, the
 * status code and the result info.
 */
public final class ResponseBundleCreator implements Parcelable.Creator<ResponseBundle> {

    @Override
    public final ResponseBundle createFromParcel(Parcel parcel) {
        // Fields missing from the parcel keep these defaults: null bundle, array and result info,
        // and status 0.
        Bundle data = null;
        ItemInfo itemInfos[] = null;
        int statusCode = 0;
        ResultInfo resultInfo = null;


        int dataEnd = ParcelReader.validateObjectHeader(parcel);

        while (parcel.dataPosition() < dataEnd) {
            int fieldId = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(fieldId)) {
                case 1:
                    data = ParcelReader.createBundle(parcel, fieldId);
                    break;
                case 2:
                    itemInfos = ParcelReader.createTypedArray(parcel, fieldId, ItemInfo.CREATOR);
                    break;
                case 3:
                    statusCode = ParcelReader.readInt(parcel, fieldId);
                    break;
                case 4:
                    resultInfo = ParcelReader.createParcelable(parcel, fieldId, ResultInfo.CREATOR);
                    break;

                default:
                    // Any other id is skipped so its data does not break the read of the known
                    // fields.
                    ParcelReader.skipUnknownField(parcel, fieldId);
            }
        }

        // Checks that reading stopped exactly at the object's end.
        ParcelReader.ensureAtEnd(parcel, dataEnd);
        return new ResponseBundle(data, itemInfos, statusCode, resultInfo);
    }

    @Override
    public final ResponseBundle[] newArray(int size) {
        return new ResponseBundle[size];
    }
}
