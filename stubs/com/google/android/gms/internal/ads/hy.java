/*
 * Stand-in for the ads SDK's remote interface that the parcels in nativeads hand out.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface hy extends IInterface {
}
