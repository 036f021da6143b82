/*
 * Builds a transparent, non-clickable overlay whose only content is a centred message from the
 * "listEmptyMessage" string, tinted with the preferred foreground colour. The constructor does all
 * the setup, and show only passes its argument on to Overlay.show.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.Overlay;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

public class EmptyListView extends Overlay {
    public EmptyListView(Context context) {
        super(context);
        // Alpha 0 makes the overlay background fully transparent, so whatever lies beneath stays
        // visible.
        setOverlayBackground(Color.argb(0, 0, 0, 0));
        getRoot().setClickable(false);
        setActivatable(false);

        RelativeLayout.LayoutParams fontParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fontParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // empty list message
        TextView cancelTextView = new TextView(context);
        cancelTextView.setTextSize(21);
        // Alpha 200 out of 255 keeps about 78% of the preferred foreground colour's opacity, so
        // the message is slightly faded.
        cancelTextView.setTextColor(ColorUtils.withAlpha(200, Prefs.getForegroundColor()));
        cancelTextView.setLayoutParams(fontParams);
        cancelTextView.setText(Strings.get(context, "listEmptyMessage"));
        cancelTextView.setElevation(DimensionUtils.dpToPx(context, 5));

        getRoot().addView(cancelTextView);
    }

    @Override
    public void show(View startViewArg) {
        super.show(startViewArg);
    }
}
