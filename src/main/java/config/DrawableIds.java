package config;

import com.bratenix.araespfree.R;

/**
 * Holds the app's drawable ids. The class has no instances.
 */
public final class DrawableIds {
    /**
     * The notification's large icon, a bitmap.
     */
    public static final int largeIcon = R.drawable.ic_large;

    private DrawableIds() {
    }
}
