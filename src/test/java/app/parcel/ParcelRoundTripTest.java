/*
 * Writes AuthRequest and ResponseBundle to a Parcel and reads them back through their CREATORs,
 * expecting equal objects. It also checks that a parcel not laid out by the writer is refused with
 * a SafeParcelReader.ParseException.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import model.ItemInfo;
import model.SessionInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParcelRoundTripTest {
    private static Parcel written(android.os.Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        // Rewinds to the start; the creator reads from the current position, which after writing
        // is the end.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void creatorsReadBackWhatWriteToParcelWrote() {
        AuthRequest request = new AuthRequest(3, new Binder(), new SessionInfo("s-1"), true, false);
        assertEquals(request, AuthRequest.CREATOR.createFromParcel(written(request)));
        // A null binder and session with the flags swapped, so absent fields also survive the
        // round trip.
        AuthRequest bare = new AuthRequest(1, null, null, false, true);
        assertEquals(bare, AuthRequest.CREATOR.createFromParcel(written(bare)));

        Bundle data = new Bundle();
        data.putString("k", "v");
        // The array holds a null between two items and the result a negative code, both of which
        // must come back unchanged.
        ResponseBundle response = new ResponseBundle(data,
                new ItemInfo[] {new ItemInfo("a"), null, new ItemInfo("b")}, 7, new ResultInfo(-2));
        assertEquals(response, ResponseBundle.CREATOR.createFromParcel(written(response)));
    }

    @Test
    public void parcelWithoutObjectHeaderIsRejected() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0x00040001);
        parcel.writeInt(3);
        parcel.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, () -> AuthRequest.CREATOR.createFromParcel(parcel));
    }
}
