/*
 * Rebuilds an AuthRequest from a parcel in the SafeParcel field format, reading tagged fields one
 * at a time into locals and passing them to the AuthRequest constructor once the object's data
 * ends. Field ids 1 to 5 map in order to the version, callback binder, session info,
 * start-resolution flag and cloud-fallback flag; any other id is skipped over.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import model.SessionInfo;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator for {@link AuthRequest}.
 */
public final class AuthRequestCreator implements Parcelable.Creator<AuthRequest> {
  /**
   * Reads an {@link AuthRequest} from the provided {@link Parcel}.
   *
   * @param in   The parcel to read the data from.
   * @return New {@link AuthRequest} object.
   */
  @Override
  public final AuthRequest createFromParcel(Parcel in) {
    // These are the defaults for fields missing from the parcel. For example, a parcel holding
    // only fields 1 and 3 yields a null callback and both flags false.
    int version = 0;
    IBinder callback = null;
    SessionInfo sessionInfo = null;
    boolean startResolution = false;
    boolean fallbackToCloud = false;

    // This returns the data position where this object's fields end; the loop stops there.
    int dataEnd = SafeParcelReader.validateObjectHeader(in);

    while (in.dataPosition() < dataEnd) {
      int fieldId = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldId)) {
        case 1:
          version = SafeParcelReader.readInt(in, fieldId);
          break;
        case 2:
          callback = SafeParcelReader.readIBinder(in, fieldId);
          break;
        case 3:
          sessionInfo = SafeParcelReader.createParcelable(in, fieldId, SessionInfo.CREATOR);
          break;
        case 4:
          startResolution = SafeParcelReader.readBoolean(in, fieldId);
          break;
        case 5:
          fallbackToCloud = SafeParcelReader.readBoolean(in, fieldId);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldId);
      }
    }
    // This throws if reading did not stop exactly at dataEnd, so a size that disagrees with the
    // fields is rejected.
    SafeParcelReader.ensureAtEnd(in, dataEnd);
    return
        new AuthRequest(version, callback,
            sessionInfo, startResolution, fallbackToCloud);
  }

  /**
   * Creates a {@link AuthRequest} array.
   */
  @Override
  public final AuthRequest[] newArray(int size) {
    return new AuthRequest[size];
  }
}
