/*
 * Checks that two parcel types survive a round trip through an Android Parcel under Robolectric.
 * Each is written, the parcel is rewound, and the type's CREATOR reads it back, so the enabled
 * flag and the carried binders must come back as written.
 */
package nativeads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {

    private static Parcel written(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so without rewinding the CREATOR
        // would read nothing.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void parcelsReadBackWhatTheyWrote() {
        Binder binder = new Binder();
        BooleanBinderParcel flag = BooleanBinderParcel.CREATOR.createFromParcel(written(new BooleanBinderParcel(true, binder)));
        assertTrue(flag.isEnabled());
        // assertSame holds because, within one process, a local Binder read back from a parcel is
        // the very same object.
        assertSame(binder, flag.getRemoteInterface().asBinder());

        Binder controller = new Binder();
        ControllerParcel read = ControllerParcel.CREATOR.createFromParcel(written(new ControllerParcel(false, controller, null)));
        assertFalse(read.isEnabled());
        assertSame(controller, read.getController().asBinder());
        // The third constructor argument was null, and the read-back parcel must give null for it
        // too.
        assertNull(read.getRemoteInterface());
    }
}
