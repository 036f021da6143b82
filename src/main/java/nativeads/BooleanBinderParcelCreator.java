package nativeads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import parceling.ParcelReader;

public final class BooleanBinderParcelCreator implements Parcelable.Creator<BooleanBinderParcel> {
    @Override
    public final BooleanBinderParcel createFromParcel(Parcel parcel) {
        // Reads fields until the end given by the header. Unknown ids are skipped, and missing
        // ones keep their default of false or null.
        int end = ParcelReader.validateHeader(parcel);
        boolean enabled = false;
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                enabled = ParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                ParcelReader.skipField(parcel, header);
            } else {
                binder = ParcelReader.readBinder(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the declared end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new BooleanBinderParcel(enabled, binder);
    }

    @Override
    public final BooleanBinderParcel[] newArray(int size) {
        return new BooleanBinderParcel[size];
    }
}
