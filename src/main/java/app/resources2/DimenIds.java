package app.resources2;

/**
 * Integer resource ids for dimensions, read through static fields; the values are unevenly spaced
 * and not reordered.
 */
public abstract class DimenIds{
  //======== Fields =========
  public static int dimen1 = 2131165293;
  /**
   * Each id must match the generated resource table, so change these only together with it.
   */
  public static int dimen2 = 2131165294;
  public static int dimen3 = 2131165296;
  public static int dimen4 = 2131165297;
  public static int dimen5 = 2131165298;
  public static int dimen6 = 2131165299;
  public static int dimen7 = 2131165300;
  public static int dimen8 = 2131165301;
  public static int dimen9 = 2131165304;
  public static int dimen10 = 2131165307;
  public static int dimen11 = 2131165308;
  public static int dimen12 = 2131165309;
  public static int dimen13 = 2131165311;
  public static int dimen14 = 2131165324;
  public static int dimen15 = 2131165327;
  public static int dimen16 = 2131165329;
  public static int dimen17 = 2131165330;
  public static int dimen18 = 2131165332;
  public static int dimen19 = 2131165333;
  public static int dimen20 = 2131165336;
  public static int dimen21 = 2131165337;
  public static int dimen22 = 2131165339;
  public static int dimen23 = 2131165340;
}
