/*
 * A safe-parcelable value holding a boolean flag and an optional binder. writeToParcel stores the
 * flag as field 1 and the binder as field 2. BooleanBinderParcelCreator reads these fields back by
 * the same ids.
 */
package nativeads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.gy;
import com.google.android.gms.internal.ads.hy;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BooleanBinderParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BooleanBinderParcel> CREATOR = new BooleanBinderParcelCreator();

    private final boolean enabled;

    private final IBinder binder;

    BooleanBinderParcel(boolean enabled, IBinder binder) {
        this.enabled = enabled;
        this.binder = binder;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Returns null when no binder was stored. Otherwise it passes the binder through gy.H5 on
     * every call, so no wrapper is kept in a field.
     */
    public final hy getRemoteInterface() {
        IBinder iBinder = this.binder;
        if (iBinder == null) {
            return null;
        }
        return gy.H5(iBinder);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The field ids written here must match the ids the creator reads. finishObjectHeader
        // records the object's length, which lets the reader find where the object ends.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, isEnabled());
        SafeParcelWriter.writeIBinder(parcel, 2, this.binder, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
