/*
 * Builds the menu item views: a clickable RelativeLayout that wraps a LinearLayout holding an icon
 * container and a single-line title, arranged in a row or a column. The base constructor creates
 * the shared views and can place a theme-coloured oval behind the icon. It also installs a touch
 * listener that calls the overridable onItemTouched hook and then runs the scale animation. Each
 * nested subclass calls the base constructor and then replaces layout params, sizes and colours on
 * the protected views, so those fields are always set before a subclass body runs. All sizes are
 * multiples or fractions of padding.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AnimationUtil;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

public abstract class IconItemView extends RelativeLayout {

    protected final LinearLayout contentLayout;
    protected final RelativeLayout iconContainer;
    protected final ImageView iconView;
    protected final TextView titleView;
    /**
     * 10dp in pixels; fractions use integer division, so if dpToPx returns 30px then padding / 3
     * is 10px and padding / 4 is 7px.
     */
    protected final int padding;

    public IconItemView(Context context, int orientation, boolean showCircle) {
        super(context);
        this.setClickable(true);

        // Base spacing unit in pixels
        padding = DimensionUtils.dpToPx(context, 10);

        // Constructing the item view
        contentLayout = new LinearLayout(context);
        // Takes a LinearLayout orientation constant: HORIZONTAL puts the title beside the icon,
        // VERTICAL puts it underneath.
        contentLayout.setOrientation(orientation);

        LinearLayout.LayoutParams iconLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the icon container on the content layout's cross axis, whichever orientation was
        // chosen.
        iconLayout.gravity = Gravity.CENTER;
        iconContainer = new RelativeLayout(context);
        iconContainer.setLayoutParams(iconLayout);

        // The circle is added to the container before the icon, so the icon is drawn over it; both
        // are centred in the same RelativeLayout.
        if (showCircle) {
            RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            circleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            circleParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // A 6 * padding square, larger than the 4 * padding icons used by the subclasses that
            // enable the circle, so a band of theme colour shows around the icon.
            circleParams.height = padding * 6;
            circleParams.width = padding * 6;

            GradientDrawable backgroundDrawable = new GradientDrawable();
            // The theme colour is read once, at construction; existing items keep their colour if
            // the preference changes later.
            backgroundDrawable.setColor(Prefs.getThemeColor());
            backgroundDrawable.setShape(GradientDrawable.OVAL);

            View view2 = new View(context);
            view2.setLayoutParams(circleParams);
            view2.setBackground(backgroundDrawable);
            iconContainer.addView(view2);
        }

        iconView = new ImageView(context);
        // No layout params are set here; each subclass assigns its own size and rules.
        iconContainer.addView(iconView);

        titleView = new TextView(context);
        // One line only, so a long title cannot make the item taller.
        titleView.setSingleLine(true);

        contentLayout.addView(iconContainer);
        contentLayout.addView(titleView);
        addView(contentLayout);

        // Touch feedback; the event is never consumed
        this.setOnTouchListener((view, motionEvent) -> {
            // The hook runs before the animation and receives every event, including moves.
            onItemTouched(motionEvent);
            // Scales the whole item to 0.97 on both axes, not only the inner content.
            AnimationUtil.animateTouch(this, motionEvent, 0.97f, 0.97f);
            // With false returned, the view's normal click handling, enabled by setClickable,
            // still runs after this listener.
            return false;
        });
    }

    /**
     * Hook called for each touch event; the base version does nothing, so the background never
     * changes.
     */
    protected void onItemTouched(MotionEvent ev) {
        // Default: no highlight behavior
    }

    /**
     * Takes a drawable resource id; the displayed size comes from the layout params the subclass
     * set.
     */
    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Horizontal row with the theme circle, a 4 * padding icon and a 26sp title to its right,
     * tinted while pressed.
     */
    static class PressableItemView extends IconItemView {

        public PressableItemView(Context context) {
            super(context, LinearLayout.HORIZONTAL, true);

            // Setup layout params for the item
            RelativeLayout.LayoutParams itemLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A full padding margin on every side of the row.
            itemLayout.setMargins(padding, padding, padding, padding);
            contentLayout.setLayoutParams(itemLayout);

            // Setup layout params for the icon
            RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            iconLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconLayout.height = padding * 4;
            iconLayout.width = padding * 4;
            iconView.setLayoutParams(iconLayout);

            // Setup layout params to show the text beside the icon
            LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 3 * padding left margin separates the title from the icon container.
            titleLayout.setMargins(padding * 3, 0, 0, 0);
            titleLayout.gravity = Gravity.CENTER_VERTICAL;

            titleView.setTextSize(26);
            titleView.setTextColor(Prefs.getForegroundColor());
            titleView.setLayoutParams(titleLayout);
        }

        @Override
        protected void onItemTouched(MotionEvent ev) {
            // DOWN tints the row with the foreground colour at alpha 20 of 255; UP and CANCEL
            // reset it to fully transparent, so the tint also clears when a gesture is cancelled.
            // MOVE leaves the tint as it is.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.setBackgroundColor(ColorUtils.withAlpha(20, Prefs.getForegroundColor()));
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                this.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
        }
    }

    /**
     * Vertical banner without the circle: a rounded gradient card with a 5 * padding icon at the
     * top and a white 18sp left-aligned title below it.
     */
    static class HeaderItemView extends IconItemView {

        public HeaderItemView(Context context) {
            super(context, LinearLayout.VERTICAL, false);

            // Constructing the background drawable
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // Two stops from the same theme colour, brightened by 0.05 at the top and darkened by
            // 0.05 at the bottom, giving a slight vertical shade.
            int[] gradientColors = {ColorUtils.adjustBrightness(Prefs.getThemeColor(), 0.05f), ColorUtils.adjustBrightness(Prefs.getThemeColor(), -0.05f)};
            backgroundDrawable.setColors(gradientColors);
            backgroundDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            // Corner radius equals one padding unit, 10dp.
            backgroundDrawable.setCornerRadius(padding);

            // Setup layout params for the item
            RelativeLayout.LayoutParams itemLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            contentLayout.setBackground(backgroundDrawable);
            contentLayout.setElevation(DimensionUtils.dpToPx(context, 3));
            contentLayout.setLayoutParams(itemLayout);

            // Setup layout params for the icon
            RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 2 * padding above the icon and one padding below it separate the icon from the
            // card's top edge and from the title.
            iconLayout.setMargins(0, padding * 2, 0, padding);
            iconLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconLayout.height = padding * 5;
            iconLayout.width = padding * 5;
            iconView.setLayoutParams(iconLayout);

            // Setup layout params to show the text under icon
            LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLayout.setMargins(padding, 0, 0, padding);
            titleLayout.gravity = Gravity.LEFT;
            titleView.setTextSize(18);
            // Fixed opaque white, independent of the foreground colour preference.
            titleView.setTextColor(Color.argb(255, 255, 255, 255));
            titleView.setLayoutParams(titleLayout);
        }
    }

    /**
     * Vertical card with a theme-tinted 4 * padding icon and a centred 13sp title, on a background
     * slightly brighter than the app background.
     */
    static class CardIconItemView extends IconItemView {

        public CardIconItemView(Context context) {
            super(context, LinearLayout.VERTICAL, false);

            // Setup layout params for the item
            RelativeLayout.LayoutParams itemLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Thirds at the sides and halves at top and bottom; with a 30px padding that gives
            // 10px and 15px.
            itemLayout.setMargins(padding / 3, padding / 2, padding / 3, padding / 2);
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), 0.05f));
            backgroundDrawable.setCornerRadius(DimensionUtils.dpToPx(context, 5));
            contentLayout.setBackground(backgroundDrawable);
            contentLayout.setElevation(DimensionUtils.dpToPx(context, 3));
            contentLayout.setLayoutParams(itemLayout);

            // Setup layout params for the icon
            RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconLayout.setMargins(0, padding * 2, 0, padding);
            // The chained assignment makes the icon square, 4 * padding on each side.
            iconLayout.height = iconLayout.width = padding * 4;
            iconView.setLayoutParams(iconLayout);
            // The theme-colour filter recolours the drawable, so every icon on these cards appears
            // in the theme colour.
            iconView.setColorFilter(Prefs.getThemeColor());

            // Setup layout params to show the text under icon
            LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLayout.gravity = Gravity.CENTER_HORIZONTAL;
            titleLayout.setMargins(0, 0, 0, padding);
            titleView.setTextSize(13);
            titleView.setTextColor(Prefs.getForegroundColor());
            titleView.setLayoutParams(titleLayout);
        }
    }

    /**
     * Vertical item with the theme circle behind a 4 * padding icon and a centred 14sp title
     * underneath.
     */
    static class LargeIconItemView extends IconItemView {

        public LargeIconItemView(Context context) {
            super(context, LinearLayout.VERTICAL, true);

            // Setup layout params for the item
            RelativeLayout.LayoutParams itemLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Quarter-padding sides and half-padding top and bottom, the tightest spacing of the
            // item styles.
            itemLayout.setMargins(padding / 4, padding / 2, padding / 4, padding / 2);
            contentLayout.setLayoutParams(itemLayout);

            // Setup layout params for the icon
            RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            iconLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconLayout.height = padding * 4;
            iconLayout.width = padding * 4;
            iconView.setLayoutParams(iconLayout);

            // Setup layout params to show the text under icon
            LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleLayout.gravity = Gravity.CENTER_HORIZONTAL;
            titleLayout.setMargins(0, padding, 0, padding);
            titleView.setTextSize(14);
            titleView.setTextColor(Prefs.getForegroundColor());
            titleView.setLayoutParams(titleLayout);
        }
    }
}
