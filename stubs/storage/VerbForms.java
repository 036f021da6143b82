/*
 * Stand-in for the helper that the library fragment storage.ContextStringFactory provides its
 * string from: the package name.
 */
package storage;

import android.content.Context;

public final class VerbForms {

    public static String getStrings(Context context) {
        return context.getPackageName();
    }
}
