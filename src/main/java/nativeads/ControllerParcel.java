/*
 * A safe-parcelable value holding a flag, a controller and a second binder, written as fields 1, 2
 * and 3. The controller is received as a raw binder and converted into a RemoteController once, at
 * construction. writeToParcel turns it back into a binder through asBinder, so the serialized form
 * carries only binders and the flag.
 */
package nativeads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.gy;
import com.google.android.gms.internal.ads.hy;

import adclient.RemoteController;
import adclient.RemoteControllerStub;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ControllerParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ControllerParcel> CREATOR = new ControllerParcelCreator();

    private final boolean enabled;

    private final RemoteController controller;

    private final IBinder binder;

    ControllerParcel(boolean enabled, IBinder controllerBinder, IBinder binder) {
        this.enabled = enabled;
        // A null controller binder stays a null controller, and it is written back as a null
        // binder in field 2.
        this.controller = controllerBinder != null ? RemoteControllerStub.asInterface(controllerBinder) : null;
        this.binder = binder;
    }

    public final RemoteController getController() {
        return this.controller;
    }

    /**
     * Returns null without a binder. Otherwise it calls gy.H5 on every request, so no wrapper is
     * cached.
     */
    public final hy getRemoteInterface() {
        IBinder iBinder = this.binder;
        if (iBinder == null) {
            return null;
        }
        return gy.H5(iBinder);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeBoolean(parcel, 1, isEnabled());
        RemoteController remoteController = this.controller;
        // The null check avoids calling asBinder on a controller that was never supplied.
        SafeParcelWriter.writeIBinder(parcel, 2, remoteController == null ? null : remoteController.asBinder(), false);
        SafeParcelWriter.writeIBinder(parcel, 3, this.binder, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
