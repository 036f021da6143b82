/*
 * Shows a linear top-to-bottom gradient rectangle as the view's background. Each setter forwards
 * to the one GradientDrawable installed in the constructor.
 */
package app.graphics;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class GradientView
  extends View{
  //======== Fields =========
  private final GradientDrawable gradient;

  //======== Constructors =========
  public GradientView(Context ctx){
    super(ctx);
    gradient = new GradientDrawable();
    gradient.setShape(GradientDrawable.RECTANGLE);
    gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
    
    setBackground(gradient);
  }

  //======== Methods =========
  public void setCornerRadii(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius){
    // Each corner gets the same x and y radius, giving eight values in the order top-left,
    // top-right, bottom-right, bottom-left.
    gradient.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
  }

  public void setStroke(int width, int color){
    gradient.setStroke(width, color);
  }

  public void setColor(int col){
    gradient.setColor(col);
  }

  /**
   * Sets the gradient's color stops, while setColor sets one solid color.
   */
  public void setColors(int[] cols){
    gradient.setColors(cols);
  }

  public void setGradientOrientation(GradientDrawable.Orientation orient){
    gradient.setOrientation(orient);
  }
}
