/*
 * Draws a pie-slice wedge inside the view: a fill pass with the wedge closed to the center, then
 * an outline pass along the arc curve only. Setters store angles, colors and stroke width, and ask
 * for a redraw only once the view has drawn at least once. onSizeChanged recomputes the oval from
 * the stroke width current at that time.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import utils.Prefs;

public class ArcView
    extends View{
  //======== Fields =========
  private float startAngle, sweepAngle;
  /**
   * Set by onDraw; until then setters only store values, and the first draw picks them up.
   */
  private boolean drawn = false;
  private final Paint fillPaint, strokePaint;
  private final RectF bounds;

  //======== Constructors =========
  public ArcView(Context ctx){
    super(ctx);

    fillPaint = new Paint();
    // Fully transparent at first, so only the outline shows until setFillColor is called.
    fillPaint.setColor(Color.argb(0, 0, 0, 0));
    fillPaint.setStyle(Paint.Style.FILL);

    strokePaint = new Paint();
    strokePaint.setColor(Prefs.getThemeColor());
    strokePaint.setStrokeWidth(1);
    strokePaint.setStyle(Paint.Style.STROKE);

    bounds = new RectF();
  }

  //======== Methods =========
  @Override
  protected void onDraw(Canvas canvas){
    drawn = true;
    canvas.drawArc(bounds, startAngle, sweepAngle, true, fillPaint);
    canvas.drawArc(bounds, startAngle, sweepAngle, false, strokePaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh){
    super.onSizeChanged(w, h, oldw, oldh);
    // The stroke is centered on the oval edge, so the oval is inset by half of it to keep the
    // stroke inside the view: width 4 on a 100x100 view gives bounds 2,2 to 98,98.
    final float com = strokePaint.getStrokeWidth() / 2;
    bounds.set(com, com, w - com, h - com);
  }

  public void setFillColor(final int col){
    fillPaint.setColor(col);
    if (drawn)invalidate();
  }

  public void setStartAngle(final float angle){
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

  public void setSweepAngle(final float angle){
    sweepAngle = angle;
    if (drawn)invalidate();
  }
}
