/*
 * Stand-in for the ads SDK's controller interface that nativeads.ControllerParcel carries.
 */
package adclient;

import android.os.IInterface;

public interface RemoteController extends IInterface {
}
