/*
 * Stand-in for the ads SDK's binder wrapper that the parcels in nativeads call: the binder
 * wrapped.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public final class gy {

    public static hy H5(IBinder binder) {
        return () -> binder;
    }
}
