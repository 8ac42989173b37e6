/*
 * Wraps a session id for parcelling: writeToParcel writes the id as its only string and CREATOR
 * reads it back, so the two must change together.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/** The session an {@link app.parcel.AuthRequest} is made for. */
public class SessionInfo implements Parcelable {
    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        @Override
        public SessionInfo createFromParcel(Parcel in) { return new SessionInfo(in.readString()); }

        @Override
        public SessionInfo[] newArray(int size) { return new SessionInfo[size]; }
    };

    private final String sessionId;

    public SessionInfo(String sessionId) { this.sessionId = sessionId; }

    @Override
    public void writeToParcel(Parcel out, int flags) { out.writeString(sessionId); }

    @Override
    public int describeContents() { return 0; }

    @Override
    public boolean equals(Object o) {
        // Compared by id alone through Objects.equals, so two instances with null ids are equal,
        // and hashCode gives 0 for a null id.
        return o instanceof SessionInfo && java.util.Objects.equals(sessionId, ((SessionInfo) o).sessionId);
    }

    @Override
    public int hashCode() { return java.util.Objects.hashCode(sessionId); }
}
