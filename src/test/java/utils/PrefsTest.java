/*
 * Checks, under Robolectric with the real application context, how Prefs derives theme colours
 * from the light flag and the theme colour, measured by HSL lightness, and that the user level
 * wraps past its last value.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Before
    public void setUp() {
        // Prefs is used through static calls, so it is initialised with the application before
        // each test reads or writes it.
        Prefs.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Lightness is the third HSL component, from 0 for black to 1 for white, so above 0.8 counts
     * as light and below 0.2 as dark.
     */
    private static float lightness(int color) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        return hsl[2];
    }

    @Test
    public void themeColoursFollowTheLightFlag() {
        Prefs.setLightTheme(true);
        assertTrue(lightness(Prefs.getBackgroundColor()) > 0.8f);
        assertTrue(lightness(Prefs.getForegroundColor()) < 0.2f);

        Prefs.setLightTheme(false);
        assertTrue(lightness(Prefs.getBackgroundColor()) < 0.2f);
        assertTrue(lightness(Prefs.getForegroundColor()) > 0.8f);
        // In the dark theme a card must stand out lighter than the background.
        assertTrue(lightness(Prefs.getCardColor()) > lightness(Prefs.getBackgroundColor()));
    }

    @Test
    public void darkBackgroundTakesOnTheThemeColour() {
        Prefs.setLightTheme(false);
        Prefs.setThemeColor(Color.RED);
        int reddish = Prefs.getBackgroundColor();
        Prefs.setThemeColor(Color.BLUE);
        assertNotEquals(reddish, Prefs.getBackgroundColor());
        // With blue as the theme colour, the dark background's blue channel must exceed its red
        // one.
        assertTrue(Color.blue(Prefs.getBackgroundColor()) > Color.red(Prefs.getBackgroundColor()));
    }

    @Test
    public void levelStartsAgainPastTheLast() {
        Prefs.setUserLevel(5);
        assertEquals(5, Prefs.getUserLevel());
        // Level 5 is treated as the last, so setting 6 gives back 1.
        Prefs.setUserLevel(Prefs.getUserLevel() + 1);
        assertEquals(1, Prefs.getUserLevel());
    }
}
