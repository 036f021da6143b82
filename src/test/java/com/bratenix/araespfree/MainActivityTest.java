/*
 * Checks MainActivity's tabs, its back handling and the pages opened by its buttons and by its
 * menuId extra. Started pages are read from the shadow activity, and assertPage checks that each
 * targets AppsActivity with the expected page id and options id.
 */
package com.bratenix.araespfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.menu.PracticeMenuView;
import app.menu.StarsGridView;
import app.menu.StatsView;
import app.util.Feedback;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void tabsSwitchAndBackReturnsToListsBeforeLeaving() {
        markSetUp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        // The 🎓 tab shows the star grid; its first child is a GridView holding 30 stars.
        click(findText(activity, "🎓"));
        StarsGridView stars = find(activity, StarsGridView.class);
        assertNotNull(stars);
        assertEquals(30, ((android.widget.GridView) stars.getChildAt(0)).getAdapter().getCount());
        click(findText(activity, "🚀"));
        assertNotNull(find(activity, PracticeMenuView.class));
        click(findText(activity, "📈"));
        assertNotNull(find(activity, StatsView.class));

        // Back first returns to the lists tab, where "Dictionary" is shown; only a second back
        // finishes the activity.
        activity.onBackPressed();
        assertNotNull(findText(activity, "Dictionary"));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuItemsAndTitleBarOpenTheirPages() {
        markSetUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        click(findText(activity, "Dictionary"));
        // Each button starts AppsActivity: "Dictionary" opens page 1, "My word lists" 27, ⚙ 23,
        // and 🛒 32 with options id 0.
        assertPage(shadowOf(activity).getNextStartedActivity(), 1, -1);
        click(findText(activity, "My word lists"));
        assertPage(shadowOf(activity).getNextStartedActivity(), 27, -1);
        click(findText(activity, "⚙"));
        assertPage(shadowOf(activity).getNextStartedActivity(), 23, -1);
        click(findText(activity, "🛒"));
        assertPage(shadowOf(activity).getNextStartedActivity(), 32, 0);
        // The counter is found by the text "100" and must equal Feedback.getStars(), so a starting
        // balance of 100 is assumed.
        assertEquals(String.valueOf(Feedback.getStars()), ((android.widget.TextView) findText(activity, "100")).getText().toString());
    }

    @Test
    public void menuIdExtraShowsATabOrOpensAPage() {
        markSetUp();
        Intent learning = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menuId", 1);
        // menuId 1 shows the star grid in place and starts no page, while menuId 4 starts page 2.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, learning).setup().get();
        assertNotNull(find(activity, StarsGridView.class));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent translator = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("menuId", 4);
        MainActivity second = Robolectric.buildActivity(MainActivity.class, translator).setup().get();
        assertPage(shadowOf(second).getNextStartedActivity(), 2, -1);
    }

    /**
     * Reading optionsId with a default of -1 means a page started without that extra passes as -1.
     */
    private static void assertPage(Intent intent, int pageId, int optionsId) {
        assertEquals(AppsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pageId, intent.getIntExtra("pageId", 0));
        assertEquals(optionsId, intent.getIntExtra("optionsId", -1));
    }

    /**
     * performClick returns true only when a listener handled the click, so a button with no action
     * fails here.
     */
    private static void click(View view) {
        assertNotNull(view);
        assertTrue(view.performClick());
    }
}
