/*
 * Stand-in for the ads SDK's controller binder wrapper that nativeads.ControllerParcel calls: the binder wrapped.
 */
package adclient;

import android.os.IBinder;

public final class RemoteControllerStub {

    public static RemoteController asInterface(IBinder binder) {
        return () -> binder;
    }
}
