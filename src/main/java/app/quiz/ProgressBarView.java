/*
 * Draws a 0–100 gauge as a bordered track, a fill view stretched to the same fraction of the width
 * and tinted by a two-stop gradient, and a centered number. Every change goes through setProgress,
 * which clamps the value, redraws, and reports a reading of 0 to the empty listener. onSizeChanged
 * redoes the fill width once the view's real size is known.
 */
package app.quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.graphics.GradientView;

import utils.DimensionUtils;
import utils.Prefs;

class ProgressBarView extends RelativeLayout {
    private final GradientView fillView;
    private final TextView valueLabel;

    /**
     * Starts full; updateViews keeps it within 0–100 after every change.
     */
    private int progress = 100;
    private OnEmptyListener emptyListener;

    public ProgressBarView(Context context) {
        super(context);

        int borderWidth = DimensionUtils.dpToPx(context, 1);
        int radius = DimensionUtils.dpToPx(context, 5);

        // Outer progress container (track)
        LayoutParams trackParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        trackParams.height = DimensionUtils.dpToPx(context, 37);
        GradientView track = new GradientView(context);
        track.setStroke(borderWidth, Prefs.getForegroundColor());
        track.setLayoutParams(trackParams);
        track.setCornerRadii(radius, radius, radius, radius);

        // Inner fill view
        LayoutParams fillParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fillParams.height = DimensionUtils.dpToPx(context, 37);
        fillParams.addRule(ALIGN_PARENT_LEFT);
        fillView = new GradientView(context);
        fillView.setGradientOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        fillView.setColors(new int[]{colorFor(0), colorFor(progress)});
        fillView.setStroke(borderWidth, Color.argb(0, 0, 0, 0));
        fillView.setLayoutParams(fillParams);
        fillView.setCornerRadii(radius, 0, 0, radius);

        // Label
        LayoutParams labelParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(CENTER_HORIZONTAL);
        labelParams.addRule(CENTER_VERTICAL);
        valueLabel = new TextView(context);
        valueLabel.setTextSize(23);
        valueLabel.setText(String.valueOf(progress));
        valueLabel.setTextColor(Prefs.getForegroundColor());
        valueLabel.setLayoutParams(labelParams);

        addView(track);
        addView(fillView);
        // The label is added last so it draws above the fill.
        addView(valueLabel);
    }

    private int colorFor(int p) {
        // Red falls and green rises with p, each staying within 30–230: p 100 gives (30, 230, 5),
        // p 50 gives (130, 130, 5), and p 0 gives (230, 30, 5).
        return Color.argb(0xff, (100 - p) * 2 + 30, p * 2 + 30, 5);
    }

    private void updateViews() {
        // Clamping here lets addProgress overshoot either way: 99 + 2 shows 100, and 5 - 8 shows
        // 0.
        if (progress > 100) progress = 100;
        else if (progress < 0) progress = 0;

        // The gradient always starts at the p=0 color on the left and ends at the color for the
        // current level.
        fillView.setColors(new int[]{colorFor(0), colorFor(progress)});
        ViewGroup.LayoutParams params = fillView.getLayoutParams();
        // Uses the last measured width: 600 px at 40 gives 240 px. Before the first layout this
        // width is 0, and onSizeChanged supplies the real one.
        params.width = (int) (getMeasuredWidth() * (progress / 100f));
        valueLabel.setText(String.valueOf(progress));

        // Fires on every update that lands on 0, not only the first, so the listener must ignore
        // repeats.
        if (progress == 0 && emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    public void addProgress(int percent) {
        setProgress(progress + percent);
    }

    public void setProgress(int percent) {
        progress = percent;
        updateViews();
    }

    public void setEmptyListener(OnEmptyListener listener) {
        this.emptyListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup.LayoutParams params = fillView.getLayoutParams();
        // Recomputes fill width on resize; the 4 px trim differs from updateViews, which applies
        // none, and stops at 0 so a near-empty bar is not read as a layout constant.
        params.width = Math.max(0, (int) (w * progress / 100f) - 4);
    }

    public interface OnEmptyListener {
        void onEmpty();
    }
}
