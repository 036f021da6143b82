/*
 * Rebuilds a ControllerParcel from a safe-parcel stream: it reads the object header to find where
 * the object ends, then loops over tagged fields up to that position, keeping the flag and the two
 * binders it recognises.
 */
package nativeads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a ControllerParcel back: field 1 is the flag, 2 the controller's binder, 3 the other
 * binder; unknown fields are skipped.
 */
public final class ControllerParcelCreator implements Parcelable.Creator<ControllerParcel> {
    @Override
    public final ControllerParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: false and two null binders.
        boolean enabled = false;
        IBinder controller = null;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                enabled = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 2) {
                controller = SafeParcelReader.readIBinder(parcel, header);
            } else if (fieldId == 3) {
                binder = SafeParcelReader.readIBinder(parcel, header);
            } else {
                // Skipping by the header's size keeps the loop aligned with the next field.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails when reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ControllerParcel(enabled, controller, binder);
    }

    @Override
    public final ControllerParcel[] newArray(int size) {
        return new ControllerParcel[size];
    }
}
