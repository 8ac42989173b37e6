/*
 * Holds one auth request as five immutable values and flattens them into a Parcel through
 * SafeParcelWriter, each value under its own number from 1 to 5 inside one object header. The
 * CREATOR rebuilds instances from such a parcel. Equality and hashing cover all five values, with
 * the callback compared by identity.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import model.SessionInfo;
import parcel.SafeParcelWriter;

/** An auth request, written field by field with {@link SafeParcelWriter}; read by {@link AuthRequestCreator}. */
public class AuthRequest implements Parcelable {
    public static final Creator<AuthRequest> CREATOR = new AuthRequestCreator();

    private final int version;
    private final IBinder callback;
    private final SessionInfo sessionInfo;
    private final boolean startResolution;
    private final boolean fallbackToCloud;

    public AuthRequest(int version, IBinder callback, SessionInfo sessionInfo, boolean startResolution, boolean fallbackToCloud) {
        this.version = version;
        this.callback = callback;
        this.sessionInfo = sessionInfo;
        this.startResolution = startResolution;
        this.fallbackToCloud = fallbackToCloud;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The position returned here must reach finishObjectHeader after the last field, so every
        // field write has to sit between these two calls.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, version);
        SafeParcelWriter.writeBinder(out, 2, callback, false);
        SafeParcelWriter.writeParcelable(out, 3, sessionInfo, flags, false);
        SafeParcelWriter.writeBoolean(out, 4, startResolution);
        SafeParcelWriter.writeBoolean(out, 5, fallbackToCloud);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AuthRequest)) return false;
        AuthRequest r = (AuthRequest) o;
        // The callback counts as equal only when both requests hold the very same IBinder object,
        // so two requests with different binders never match.
        return version == r.version && callback == r.callback && Objects.equals(sessionInfo, r.sessionInfo)
                && startResolution == r.startResolution && fallbackToCloud == r.fallbackToCloud;
    }

    @Override
    public int hashCode() { return Objects.hash(version, callback, sessionInfo, startResolution, fallbackToCloud); }
}
