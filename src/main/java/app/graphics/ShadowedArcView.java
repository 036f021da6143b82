/*
 * Draws a pie-slice wedge with a full ring behind it as a shadow. onDraw paints the ring first,
 * then the wedge fill closed to the center, then the arc outline, so each later pass sits on top.
 * onSizeChanged sizes the arc oval and the ring oval separately, each inset by half its own stroke
 * width. Setters store values and ask for a redraw only after the first draw.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import utils.ColorUtils;
import utils.Prefs;

public class ShadowedArcView
    extends View{
  //======== Fields =========
  private float startAngle, sweepAngle;
  /**
   * Becomes true in onDraw; setter calls made earlier just store values for the first draw.
   */
  private boolean drawn = false;
  private final boolean shadowEnabled;
  private final Paint fillPaint, strokePaint, shadowPaint;
  private final RectF arcBounds, shadowBounds;

  //======== Constructors =========
  public ShadowedArcView(Context ctx){
    super(ctx);

    shadowEnabled = false;

    fillPaint = new Paint();
    fillPaint.setColor(Color.argb(0, 0, 0, 0));
    fillPaint.setStyle(Paint.Style.FILL);

    strokePaint = new Paint();
    strokePaint.setColor(Prefs.getThemeColor());
    strokePaint.setStrokeWidth(1);
    strokePaint.setStyle(Paint.Style.STROKE);

    shadowPaint = new Paint();
    // The shadow ring's color is the theme color passed through ColorUtils.withAlpha with 120.
    shadowPaint.setColor(ColorUtils.withAlpha(120, Prefs.getThemeColor()));
    shadowPaint.setStrokeWidth(1);
    shadowPaint.setStyle(Paint.Style.STROKE);

    arcBounds = new RectF();
    shadowBounds = new RectF();
  }

  //======== Methods =========
  @Override
  protected void onDraw(Canvas canvas){
    drawn = true;
    // Start 0 and sweep 360 draw the whole oval, whatever the wedge angles are.
    canvas.drawArc(shadowBounds, 0, 360, false, shadowPaint);
    canvas.drawArc(arcBounds, startAngle, sweepAngle, true, fillPaint);
    canvas.drawArc(arcBounds, startAngle, sweepAngle, false, strokePaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh){
    super.onSizeChanged(w, h, oldw, oldh);
    // With stroke width 1 and shadow width 9 on a 100x100 view, the arc oval spans 0.5 to 99.5 and
    // the ring oval spans 4.5 to 95.5.
    final float stroke2 = strokePaint.getStrokeWidth() / 2, shadow2 = shadowPaint.getStrokeWidth() / 2;
    arcBounds.set(stroke2, stroke2, w - stroke2, h - stroke2);
    shadowBounds.set(shadow2, shadow2, w - shadow2, h - shadow2);
  }

  public void setFillColor(final int col){
    fillPaint.setColor(col);
    if (drawn)invalidate();
  }

  public void setShadowColor(final int col){
    shadowPaint.setColor(col);
    if (drawn)invalidate();
  }

  public void setShadowWidth(final float width){
    shadowPaint.setStrokeWidth(width);
    if (drawn)invalidate();
  }

  public void setStartAngle(float angle){
    startAngle = angle;
    if (drawn)invalidate();
  }

  public void setStrokeColor(final int col){
    strokePaint.setColor(col);
    if (drawn)invalidate();
  }

  public void setStrokeWidth(final float width){
    strokePaint.setStrokeWidth(width);
    if (drawn)invalidate();
  }

  public void setSweepAngle(float angle){
    sweepAngle = angle;
    if (drawn)invalidate();
  }
}
