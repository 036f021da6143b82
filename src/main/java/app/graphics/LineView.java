/*
 * Draws one straight line between the points of the LineSegment passed to setCoordinate, with a
 * paint that starts in the theme color.
 */
package app.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import utils.Prefs;

public class LineView
    extends View{
  //======== Fields =========
  private LineSegment coordinate;
  private final Paint paint;

  //======== Constructors =========
  public LineView(Context ctx){
    super(ctx);
    paint = new Paint();
    paint.setColor(Prefs.getThemeColor());
  }

  //======== Methods =========
  @Override
  protected void onDraw(Canvas canvas){
    // Uses the segment from setCoordinate, with whatever color and stroke width the paint holds at
    // this draw.
    canvas.drawLine(coordinate.startX, coordinate.startY, coordinate.endX, coordinate.endY, paint);
  }

  public void setColor(final int col){
    paint.setColor(col);
  }

  public void setCoordinate(LineSegment segment){
    coordinate = segment;
    refreshDrawableState();
  }

  public void setStrokeWidth(final float width){
    paint.setStrokeWidth(width);
  }
}
