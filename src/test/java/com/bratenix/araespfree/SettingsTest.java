/*
 * Checks the settings pages and the features that act outside an open screen: the settings home
 * and its sections, export through a share intent, the daily word notification and its actions,
 * the home-screen widget, the rate prompt and the premium page. openSection starts AppsActivity
 * with pageId 32 and a section's optionsId, the same extras the settings home is shown to send.
 * Tests click real views or call receivers directly. They then read the outcome back from Prefs,
 * Feedback stars, shadowed system services or the next intent an activity started.
 */
package com.bratenix.araespfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.dictionary.history.FavoritesDatabase;
import app.dictionary.history.HistoryItem;
import app.util.Feedback;
import com.bratenix.eflatoolkit.panels.BasePanel;
import languages.Language;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    private static Activity openSection(int optionsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class)
                .putExtra("pageId", 32).putExtra("optionsId", optionsId);
        // setup followed by visible attaches the views to a window, so clicks and layout behave as
        // on a shown screen.
        return Robolectric.buildActivity(AppsActivity.class, intent).setup().visible().get();
    }

    @Test
    public void settingsHomeOpensEachSectionWithItsOptionsId() {
        markSetUp();
        Activity activity = openPage(23, null);
        assertNotNull(findText(activity, "Share the app"));
        // The click does not change this screen. It starts another activity whose extras, pageId
        // 32 and optionsId 5, match what openSection sends.
        findText(activity, "Notification").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(32, next.getIntExtra("pageId", 0));
        assertEquals(5, next.getIntExtra("optionsId", 0));
    }

    @Test
    public void settingsChangeWhatTheAppDoes() {
        markSetUp();
        Activity user = openSection(1);
        Language before = BasePanel.getAdConfig().getNativeLanguage();
        // Clicking the label that shows the current native language switches it, and the new
        // language's name must then be on screen.
        findText(user, before.getName()).performClick();
        assertNotEquals(before, BasePanel.getAdConfig().getNativeLanguage());
        assertNotNull(findText(user, BasePanel.getAdConfig().getNativeLanguage().getName()));

        Activity theme = openSection(2);
        boolean light = Prefs.isLightTheme();
        findText(theme, "Light theme").performClick();
        // The flag must flip from whatever it was, so the test makes no assumption about the
        // default theme.
        assertEquals(!light, Prefs.isLightTheme());

        Activity functions = openSection(4);
        findText(functions, "Start with the dictionary").performClick();
        assertTrue(Prefs.isStartWithDictionary());
        // With the start-with-dictionary option on, a freshly set-up MainActivity at once starts
        // the page with id 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("pageId", 0));
    }

    @Test
    public void exportSharesTheFavoritesAsText() {
        addFavorite("كتاب", "libro");

        Activity activity = openPage(31, null);
        findText(activity, "Favorites").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser. The ACTION_SEND intent sits inside it under
        // EXTRA_INTENT, and its text holds each favorite as word, dash, translation.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("كتاب — libro"));
    }

    @Test
    public void dailyWordIsPostedAndItsActionSavesTheFavorite() throws Exception {
        markSetUp();
        Context context = RuntimeEnvironment.getApplication();
        // The receiver is called directly rather than through a scheduled alarm, and it must post
        // exactly one notification.
        new AlarmBroadcastReceiver().onReceive(context, new Intent(context, AlarmBroadcastReceiver.class));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String word = notification.extras.getString(Notification.EXTRA_TITLE);
        String meaning = notification.extras.getString(Notification.EXTRA_TEXT);

        // Robolectric keeps the intent each PendingIntent was built from. Tapping the notification
        // carries the notification's title as the word extra.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(word, open.getStringExtra("word"));

        // The second notification action saves the favorite. Handing its intent to
        // AddFavoritesReceiver must also remove the notification.
        Intent addFavorite = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        new AlarmBroadcastReceiver.AddFavoritesReceiver().onReceive(context, addFavorite);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The first favorite returned must have the notification text as its translation, and the
        // page with id 3 must then show the word.
        HistoryItem saved = (HistoryItem) FavoritesDatabase.getInstance(context).getFavorites("", false).get(0);
        assertEquals(meaning, saved.getTranslation());
        assertNotNull(findText(openPage(3, null), word));
    }

    @Test
    public void widgetShowsAWordForTwoStarsAndAsksForStarsWhenShort() {
        markSetUp();
        Context context = RuntimeEnvironment.getApplication();
        // Creating the widget costs two stars: with s stars before, s − 2 remain afterwards.
        int stars = Feedback.getStars();
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WordAppWidget.class, R.layout.widget_word);
        View widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        assertFalse(((TextView) widget.findViewById(R.id.headText)).getText().toString().isEmpty());
        assertEquals(stars - 2, Feedback.getStars());

        // Spending all but one star leaves a single star, fewer than the two a word costs, so the
        // main click shows the shortage message.
        Feedback.spendStars(Feedback.getStars() - 1);
        new WordAppWidget().onReceive(context, new Intent(context, WordAppWidget.class).setAction("com.bratenix.WordAppWidget.mainClick"));
        widget = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id);
        assertEquals("Not enough stars", ((TextView) widget.findViewById(R.id.headText)).getText().toString());
        widget.findViewById(R.id.menu3Button).performClick();
        // The widget's third menu button starts an activity with menuId 3.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("menuId", 0));
    }

    @Test
    public void ratePromptLeadsALikingUserToTheStoreAndOthersToFeedback() {
        markSetUp();
        // The running count is set to 9 and the activity is cycled through stop and restart. The
        // rate prompt is expected after that cycle.
        Prefs.putInt("runningCountKey", 9);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        MainActivity activity = controller.get();
        findText(activity, "Yes").performClick();
        findText(activity, "Rate it").performClick();
        // Rate it must open the store details URI built from this package name.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // These three values are reset so the prompt shows again on the next restart cycle. This
        // time answering No must lead to a form with Send.
        Prefs.putInt("didUserLikeAppKey", -1);
        Prefs.putBoolean("dontAskAgainKey", false);
        Prefs.putInt("lastAskedCountKey", 0);
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        again.pause().stop().restart().start().resume();
        findText(again.get(), "No").performClick();
        assertNotNull(findText(again.get(), "Send"));
    }

    @Test
    public void premiumPageListsProductsKeepsAPurchaseUnpaidAndRewardsAVideo() {
        markSetUp();
        Activity activity = openSection(0);
        // The Purchase button appears only after loading, so the test waits for it. Clicking it
        // must not by itself set premium.
        waitFor(() -> findText(activity, "Purchase") != null);
        findText(activity, "Purchase").performClick();
        assertFalse(Prefs.isPremium());

        int stars = Feedback.getStars();
        findText(activity, "Watch a video").performClick();
        // The reward arrives later, so the test waits until the star count rises above the count
        // taken before the video.
        waitFor(() -> Feedback.getStars() > stars);
    }
}
