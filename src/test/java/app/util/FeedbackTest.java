/*
 * Checks that the star balance kept through Prefs adds, spends and clamps at zero.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() {
        Prefs.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void balanceNeverDropsBelowZero() {
        // Compared with the starting balance, since stars saved earlier may remain.
        int start = Feedback.getStars();
        Feedback.addStars(25);
        Feedback.spendStars(10);
        assertEquals(start + 15, Feedback.getStars());
        Feedback.addStars(-(start + 1000));
        assertEquals(0, Feedback.getStars());
    }
}
