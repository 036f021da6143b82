/*
 * Draws a horizontal bar in three layers: the whole view in the back colour, then a left part as
 * wide as the clamped percentage in the front colour, then the number and a percent sign centred
 * on top. Each setter stores its value in a paint or in percent and calls invalidate, so the next
 * onDraw shows it.
 */
package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A horizontal bar filled to a percentage, with the percentage written in its middle.
 */
public class PercentBar extends View {

    private final Paint front = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;

    public PercentBar(Context context) {
        super(context);
        text.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels, so the label grows with the user's font scale.
        text.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setFrontColor(int color) {
        front.setColor(color);
        invalidate();
    }

    public void setBackColor(int color) {
        back.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        text.setColor(color);
        invalidate();
    }

    public void setPercent(int percent) {
        // Clamped to 0..100: 130 draws a full bar labelled 100%, and -5 an empty one labelled 0%.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), back);
        // Dividing by 100f keeps the fraction: a 250-pixel bar at 37% fills 9250 / 100f = 92.5
        // pixels.
        canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), front);
        // Ascent is negative, so a baseline at (height - ascent - descent) / 2 centres the glyphs
        // vertically.
        canvas.drawText(percent + "%", getWidth() / 2f, (getHeight() - text.ascent() - text.descent()) / 2f, text);
    }
}
