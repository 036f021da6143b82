/*
 * Stores a ViewOwner on a view under the shared tag key from ViewTagId.
 */
package app.ui3;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewTagsKt {

    public static final void setViewTag(View view, ViewOwner tag) {
        // A null view fails here, mirroring Kotlin's non-null receiver check.
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(ViewTagId.viewTagKey, tag);
    }
}
