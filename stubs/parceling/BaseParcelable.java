/*
 * Stand-in for the parcelable base of the library fragments in nativeads; it hands on to
 * play-services-basement's AbstractSafeParcelable.
 */
package parceling;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class BaseParcelable extends AbstractSafeParcelable {
}
