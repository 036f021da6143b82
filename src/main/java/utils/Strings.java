package utils;

import android.content.Context;

/**
 * Localised text by key: the key is the name of a string resource.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * The string resource named key; a key with no resource is returned as it is.
     */
    public static String get(Context context, String key) {
        // getIdentifier gives 0 when this package has no string by that name, and that 0 triggers
        // the fallback.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
