/*
 * Copies the home-screen widget layout's view ids from R into constants under one class.
 */
package res;

import com.bratenix.araespfree.R;

/**
 * The views of the home-screen widget's layout.
 */
public final class ViewIds {
    public static final int widgetBackground = R.id.widgetBackground;
    public static final int headText = R.id.headText;
    public static final int meaningsText = R.id.meaningsText;
    public static final int mainClickArea = R.id.mainClickArea;
    /**
     * Five menu buttons, numbered 0 to 4.
     */
    public static final int menu0Button = R.id.menu0Button;
    public static final int menu1Button = R.id.menu1Button;
    public static final int menu2Button = R.id.menu2Button;
    public static final int menu3Button = R.id.menu3Button;
    public static final int menu4Button = R.id.menu4Button;

    /**
     * Private, so the class holds constants only and is never instantiated.
     */
    private ViewIds() {
    }
}
