/*
 * Checks what MainActivity does when it starts: the first-run wizard and word import, consent
 * handling by region, the daily alarm and restoring purchases. The region comes from the default
 * Locale, and recorded purchases persist across tests. restore therefore puts back the locale and
 * clears the purchases after each test, so one test cannot leak into the next.
 */
package com.bratenix.araespfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.ConsentManager;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class StartChecksTest extends AppTest {

    /**
     * Captured when the instance is built, and JUnit builds a new instance for each test, so this
     * is the locale from before that test changed it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        BillingClient.clearPurchases();
    }

    @Test
    public void aFirstStartShowsTheWizardImportsTheWordsAndAsksForConsentInTheEea() throws Exception {
        // Reflection resets MobileAds' private initialized flag, so the assertion at the end sees
        // initialization happen during this first start.
        java.lang.reflect.Field ads = MobileAds.class.getDeclaredField("initialized");
        ads.setAccessible(true);
        ads.setBoolean(null, false);
        // The Spain locale places the user in the EEA, where this start must ask for consent.
        Locale.setDefault(new Locale("es", "ES"));
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(findText(first, "Your language"));
        findText(first, "Next").performClick();
        assertNotNull(findText(first, "Your level"));
        findText(first, "Next").performClick();
        // The third Next ends the wizard. Consent status must then reach 3, and at least 1200
        // words must be imported into list 0.
        findText(first, "Next").performClick();
        waitFor(() -> ConsentManager.getInstance(first).getConsentStatus() == 3);
        assertTrue(TrainingDBHelper.getInstance(first).countItems(0, false) >= 1200);
        assertTrue(MobileAds.isInitialized());

        // later starts show the main screen, and a fifth opens the dictionary on a "word" extra
        for (int run = 0; run < 3; run++) assertNotNull(findText(Robolectric.buildActivity(MainActivity.class).setup().get(), "Dictionary"));
        Intent word = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("word", "casa");
        Intent started = shadowOf(Robolectric.buildActivity(MainActivity.class, word).setup().get()).getNextStartedActivity();
        // The word extra must be passed on, together with pageId 1, to the activity MainActivity
        // starts.
        assertEquals(1, started.getIntExtra("pageId", 0));
        assertEquals("casa", started.getStringExtra("word"));
    }

    @Test
    public void refusedConsentAfterThreeRunsShowsTheConsentPanel() {
        markSetUp();
        Locale.setDefault(new Locale("es", "ES"));
        // Five runs and a last run time of now make this a later start, not a first one.
        Prefs.putInt("runningCountKey", 5);
        Prefs.putLong("lastRunTimeKey", System.currentTimeMillis());
        // the user answered the consent form, but refused storing information on the device
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("ump_consentStatus", 3).putString("IABTCF_PurposeConsents", "0000000000").commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(findText(activity, "Your privacy choices"));

        // accepting on the form takes the panel away
        findText(activity, "Privacy options").performClick();
        assertNull(findText(activity, "Your privacy choices"));
    }

    @Test
    public void noConsentPanelWhereNoConsentIsNeeded() {
        markSetUp();
        // With the US locale no consent panel shows, and ads must still be initialized.
        Locale.setDefault(Locale.US);
        Prefs.putInt("runningCountKey", 5);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(findText(activity, "Your privacy choices"));
        assertTrue(MobileAds.isInitialized());
    }

    @Test
    public void dailyAlarmFollowsTheNotificationSetting() {
        markSetUp();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Each setup decides about the daily alarm from the current setting: off must leave
        // nothing scheduled and on must leave an alarm.
        Prefs.setShowNotification(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        Prefs.setShowNotification(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void purchasesAreRestoredAtMostOnceADay() {
        markSetUp();
        BillingClient.recordPurchase("premiumupgrade");
        // lrtkfbh is set to one hour ago (3,600,000 ms), and then the recorded purchase must not
        // be restored yet. At 25 hours ago, past one day, the same start must restore it and set
        // premium.
        Prefs.putLong("lrtkfbh", System.currentTimeMillis() - 3600_000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(Prefs.isPremium());

        Prefs.putLong("lrtkfbh", System.currentTimeMillis() - 25 * 3600_000L);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Prefs.isPremium());
    }
}
