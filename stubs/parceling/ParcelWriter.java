/*
 * Stand-in for the parcel writer of the library fragments in nativeads; it hands on to
 * play-services-basement's SafeParcelWriter.
 */
package parceling;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelWriter {

    public static int beginHeader(Parcel parcel) {
        return SafeParcelWriter.beginObjectHeader(parcel);
    }

    public static void writeBoolean(Parcel parcel, int fieldId, boolean value) {
        SafeParcelWriter.writeBoolean(parcel, fieldId, value);
    }

    public static void writeBinder(Parcel parcel, int fieldId, IBinder binder, boolean writeNull) {
        SafeParcelWriter.writeIBinder(parcel, fieldId, binder, writeNull);
    }

    public static void finishHeader(Parcel parcel, int headerPosition) {
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
