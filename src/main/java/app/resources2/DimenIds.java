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

  //======== Menu icons, by what they show =========
  public static int history = dimen1;
  public static int dictionary = dimen2;
  public static int dualGameIcon = dimen3;
  public static int export = dimen4;
  public static int favorites = dimen5;
  public static int findWordIcon = dimen6;
  public static int flashcardIcon = dimen7;
  public static int gapFillingIcon = dimen8;
  public static int listenTestIcon = dimen9;
  public static int listenWriteIcon = dimen10;
  public static int matchingIcon = dimen11;
  public static int wordLists = dimen12;
  public static int pelviLorIcon = dimen13;
  public static int phrases = dimen14;
  public static int speakingTestIcon = dimen15;
  public static int testIcon = dimen17;
  public static int tofIcon = dimen19;
  public static int translator = dimen20;
  public static int verbs = dimen21;
  public static int wordFillingIcon = dimen22;
  public static int writingIcon = dimen23;
}
