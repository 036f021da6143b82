package nativeads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;

/**
 * Reads a ControllerParcel back: field 1 is the flag, 2 the controller's binder, 3 the other
 * binder; unknown fields are skipped.
 */
public final class ControllerParcelCreator implements Parcelable.Creator<ControllerParcel> {
    @Override
    public final ControllerParcel createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        boolean enabled = false;
        IBinder controller = null;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                enabled = ParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 2) {
                controller = ParcelReader.readBinder(parcel, header);
            } else if (fieldId == 3) {
                binder = ParcelReader.readBinder(parcel, header);
            } else {
                ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ControllerParcel(enabled, controller, binder);
    }

    @Override
    public final ControllerParcel[] newArray(int size) {
        return new ControllerParcel[size];
    }
}
