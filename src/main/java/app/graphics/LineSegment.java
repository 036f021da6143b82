/*
 * Immutable pair of integer points; the constructor takes x1, y1 then x2, y2 and stores them as
 * start and end.
 */
package app.graphics;

public class LineSegment{
  //======== Fields =========
  public final int startX, endX, startY, endY;

  //======== Constructors =========
  public LineSegment(final int x1, final int y1, final int x2, final int y2){
    startX = x1;
    endX = x2;
    startY = y1;
    endY = y2;
  }
}
