/*
 * Rebuilds a BooleanBinderParcel from a parcel by reading field headers until the recorded end of
 * the object. Field 1 is read as the flag and field 2 as the binder, and any other id is skipped.
 * A missing field leaves its default of false or null.
 */
package nativeads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BooleanBinderParcelCreator implements Parcelable.Creator<BooleanBinderParcel> {
    @Override
    public final BooleanBinderParcel createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                enabled = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                binder = SafeParcelReader.readIBinder(parcel, header);
            }
        }
        // Fails with an exception if reading did not stop exactly at the recorded end, so a
        // malformed object is not returned.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BooleanBinderParcel(enabled, binder);
    }

    @Override
    public final BooleanBinderParcel[] newArray(int size) {
        return new BooleanBinderParcel[size];
    }
}
