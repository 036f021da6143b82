/*
 * Holds two public static int color ids; they are not final, so any code can reassign them.
 */
package app.resources2;

public abstract class ColorIds{
  //======== Fields =========
  public static int colorFirst = 2131558402;
  public static int colorSecond = 2131558404;
}
