/*
 * Maps each menu icon name to an Android drawable resource id, held in a public static int field.
 * Code that builds a menu reads the field for the icon it needs and hands the id to the resource
 * system. The class is abstract and has no methods, so its values are only ever read through the
 * class name.
 */
package app.resources2;

/**
 * Drawable resource ids of the menu icons, read through static fields; the values are unevenly
 * spaced and not reordered.
 */
public abstract class MenuIconIds{
  //======== Fields =========
  public static int history = 2131165293;
  /**
   * The fields are not final, so they are not compile-time constants. Each use reads the current
   * value, and any code can reassign it.
   */
  public static int dictionary = 2131165294;
  public static int dualGameIcon = 2131165296;
  public static int export = 2131165297;
  public static int favorites = 2131165298;
  public static int findWordIcon = 2131165299;
  public static int flashcardIcon = 2131165300;
  public static int gapFillingIcon = 2131165301;
  public static int listenTestIcon = 2131165304;
  public static int listenWriteIcon = 2131165307;
  public static int matchingIcon = 2131165308;
  public static int wordLists = 2131165309;
  public static int pelviLorIcon = 2131165311;
  public static int phrases = 2131165324;
  public static int speakingTestIcon = 2131165327;
  public static int statistics = 2131165329;
  public static int testIcon = 2131165330;
  public static int testResults = 2131165332;
  public static int tofIcon = 2131165333;
  public static int translator = 2131165336;
  public static int verbs = 2131165337;
  public static int wordFillingIcon = 2131165339;
  public static int writingIcon = 2131165340;
}
