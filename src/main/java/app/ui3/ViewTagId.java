/*
 * Exposes a resource id, read once when the class loads, used as a view tag key.
 */
package app.ui3;

import com.bratenix.araespfree.R;

public abstract class ViewTagId {

    public static int viewTagKey;

    static {
        viewTagKey = R.id.work_state_tag_key;
    }

}
