/*
 * Constant holder for the two notification icons' drawable ids, copied from the app's R class.
 */
package resources;

import com.bratenix.araespfree.R;

/**
 * The notification's icons.
 */
public final class Icons {
    public static final int dictionary = R.drawable.ic_notification;
    public static final int addFavorite = R.drawable.ic_add_favorite;

    private Icons() {
    }
}
