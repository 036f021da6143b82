/*
 * Exposes the dailyWordChannel string resource id to other packages.
 */
package config;

import com.bratenix.araespfree.R;

public final class StringIds {
    public static final int dailyWordChannel = R.string.dailyWordChannel;

    private StringIds() {
    }
}
