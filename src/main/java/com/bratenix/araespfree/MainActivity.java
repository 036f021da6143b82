/*
 * Entry activity: builds a root layout holding the navigation view, initialises preferences, ad
 * config and speech, then either runs first-time setup with a training data import or checks
 * consent and routes the launching intent. Menu navigation and routed intents both start
 * AppsActivity with "pageId" and "optionsId" extras. Ads are initialised at most once, guarded by
 * an atomic flag, and only when ConsentManager allows it: right after a consent update is
 * requested, or when its result arrives. On restart it recreates itself after a theme change and
 * schedules or cancels the daily-word alarm after a notification setting change.
 */
package com.bratenix.araespfree;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.eflatoolkit.panels.BasePanel;
import com.bratenix.eflatoolkit.panels.ConsentPanel;
import com.bratenix.eflatoolkit.panels.PremiumView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import common.BackgroundTask;

import app.ui.Overlay;
import app.ui.RatePrompt;

import config.AppRegistry;

import utils.ConsentManager;
import utils.Prefs;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.Speech;

import app.ui2.SetupWizard;

import dictionary.search.DictionaryRepository;

import app.menu.NavigationView;

import y4.ConsentError;

import app.settings.SettingsPage;

public class MainActivity extends AppCompatActivity {


    private FirebaseAnalytics analytics;
    private Context appContext;
    private NavigationView mainPanel;
    private RelativeLayout rootLayout;

    /**
     * getAndSet lets initMobileAds run its body once, even though both checkConsent and
     * onConsentResult can reach it.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * Returns true when the intent opened another page. A menuId below 3 shows that menu page in
     * place and returns false; 3 opens page 1; anything higher opens page 2. Without menuId, the
     * method dismisses any "Not_ID" notification and opens a page for a "word" extra or shared
     * plain text.
     */
    private boolean handleIntent() {

        Intent i = getIntent();

        int menuId = i.getIntExtra("menuId", -1);
        // A word found in neither lookup direction opens page 2.
        int pageId = 2;
        if (menuId != -1) {
            if (menuId < 3) {
                mainPanel.showPage(menuId);
                return false;
            } else {
                if (menuId == 3) {
                    pageId = 1;
                    openPage(pageId, -1);
                } else {
                    openPage(2, -1);
                }
                return true;
            }
        } else {
            int notId = i.getIntExtra("Not_ID", -1);
            if (notId != -1) {
                NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notId);
            }

            String action = i.getAction();
            String type = i.getType();
            String searchString = i.getStringExtra("word");
            if (searchString == null) {
                if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
                    searchString = (i.getStringExtra(Intent.EXTRA_TEXT));
                }
            }

            if (searchString != null) {

                // After trimming, words of 30 or more characters skip the lookup and open page 2.
                // A shorter word found in either language direction opens page 1; for example
                // "casa " trims to 4 characters and is looked up.
                searchString = searchString.trim();
                if (searchString.length() < 30) {
                    if (DictionaryRepository.hasWord(appContext, searchString, AppRegistry.getInstance(appContext).getFirstLanguage(), AppRegistry.getInstance(appContext).getSecondLanguage())) {
                        pageId = 1;
                    } else if (DictionaryRepository.hasWord(appContext, searchString, AppRegistry.getInstance(appContext).getSecondLanguage(), AppRegistry.getInstance(appContext).getFirstLanguage())) {
                        pageId = 1;
                    }
                }

                Intent intent = new Intent(getApplicationContext(), AppsActivity.class);
                intent.putExtra("pageId", pageId);
                intent.putExtra("word", searchString);
                startActivity(intent);

                return true;
            }
        }

        return false;
    }

    private void checkConsent() {
        // The update result arrives in onConsentResult; the immediate canInitAds check lets ads
        // start from consent already stored, without waiting.
        ConsentManager.getInstance(appContext).requestUpdate(this, this::onConsentResult);

        if (ConsentManager.getInstance(appContext).canInitAds()) {
            initMobileAds();
        }
    }

    private void initMobileAds() {
        if (adsInitialized.getAndSet(true)) return;

        MobileAds.initialize(this);
    }

    private void onConsentResult(ConsentError error) {
        // The consent panel appears only when every condition holds: no error, consent status 3,
        // more than three runs, consent required but not obtained, and not accepted in this
        // session. It targets AppsActivity page 32 with option 0, and the method returns without
        // initialising ads.
        if (error == null
                && ConsentManager.getInstance(appContext).getConsentStatus() == 3
                && RatePrompt.getRunningCount() > 3
                && ConsentManager.getInstance(appContext).isConsentRequired(appContext)
                && !ConsentManager.getInstance(appContext).isConsentObtained(appContext)
                && !ConsentPanel.consentAccepted) {

            new ConsentPanel(this, AppsActivity.class, 32, 0)
                    .showIn(rootLayout);
            return;
        }

        if (ConsentManager.getInstance(appContext).canInitAds()) {
            initMobileAds();
        }
    }

    private void onConsentFormDismissed(boolean accepted) {
        // When the setup wizard's visibility listener reports false, consent is checked again.
        if (!accepted) {
            checkConsent();
        }
    }

    /**
     * Also the navigation view's listener; extra travels as "optionsId", which AppsActivity reads
     * only for page 32.
     */
    private void openPage(int pageId, int extra) {

        Intent intent = new Intent(getApplicationContext(), AppsActivity.class);
        intent.putExtra("pageId", pageId);
        intent.putExtra("optionsId", extra);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Overlay gets the back press first; then the navigation view decides whether the activity
        // may close.
        if (Overlay.handleBackPress()) {
            if (mainPanel.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        // Prefs and appContext must be set before anything below reads preferences or appContext.
        Prefs.init(appContext = getApplicationContext());
        // This run count feeds the more-than-three-runs consent conditions.
        RatePrompt.incrementRunningCount();

        analytics = FirebaseAnalytics.getInstance(this);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Prefs.getStatusBarColor());

        BasePanel.setAdConfig(AppRegistry.getInstance(appContext));

        // Speech uses the first language when it is supported, otherwise the second language
        // without checking it.
        String ttsLanguage = Speech.isSupportedLanguage(AppRegistry.getInstance(appContext).getFirstLanguage().getCode()) ? AppRegistry.getInstance(appContext).getFirstLanguage().getCode() : AppRegistry.getInstance(appContext).getSecondLanguage().getCode();
        Speech.init(appContext, Speech.findLocale(ttsLanguage));

        rootLayout = new RelativeLayout(appContext);
        rootLayout.setBackgroundColor(Prefs.getBackgroundColor());
        mainPanel = new NavigationView(this);
        mainPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mainPanel.setOnNavigateRequestListener(this::openPage);
        rootLayout.addView(mainPanel);
        setContentView(rootLayout);

        // First run: the wizard appears only if it was never shown, and its done listener becomes
        // the import's progress callback (null otherwise). Intent handling and the consent check
        // do not run on this path.
        if (!Prefs.isSetupDone()) {
            BackgroundTask.Callback onProgressDone = null;

            if (!SetupWizard.wasSetupShown()) {
                SetupWizard setupWizard = new SetupWizard(this);
                onProgressDone = setupWizard.getDoneListener();
                setupWizard.show(rootLayout);
                setupWizard.setVisibilityListener(this::onConsentFormDismissed);
            }

            TrainingDBHelper.getInstance(appContext).importItems(getApplicationContext(), onProgressDone);
        } else {

            if (!Prefs.isPremium()) {
                // Resetting this static flag lets onConsentResult show the consent panel again in
                // this session.
                ConsentPanel.consentAccepted = false;
                checkConsent();

                if (RatePrompt.getRunningCount() > 3 && ConsentManager.getInstance(appContext).isConsentRequired(appContext) && !ConsentManager.getInstance(appContext).isConsentObtained(appContext)) {
                    // This early return leaves consent to onConsentResult and also skips intent
                    // handling, the rate check, alarm scheduling and the premium check for this
                    // launch.
                    return;
                }
            }


            if (!handleIntent()) {
                // When the intent opened nothing, the dictionary page is opened if the user chose
                // to start there.
                if (Prefs.isStartWithDictionary()) {
                    openPage(1, -1);
                }
            }

            RatePrompt.checkEligibility(appContext);

        }

        // Runs after both the setup path and the normal path, but not after the early consent
        // return.
        if (Prefs.isNotificationsEnabled()) {
            AlarmBroadcastReceiver.scheduleDailyAlarm(appContext);
        }

        // 86400000 ms is 24 hours, so premium status is rechecked only when the last restore is
        // more than a day old.
        if (System.currentTimeMillis() - PremiumView.getLastRestoreTime() > 86400000) {
            PremiumView.checkPremiumStatus(appContext);
        }
    }

    @Override
    protected void onDestroy() {
        // Speech was initialised in onCreate and is released here with the activity.
        Speech.shutdown();

        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (SettingsPage.themeChanged) {
            // The flag is cleared before recreate so a later restart does not recreate again.
            SettingsPage.themeChanged = false;
            recreate();
        } else {
            // The rate prompt and the star refresh run only when no recreate happens.
            if (RatePrompt.isPending()) {
                new RatePrompt(this).showPrompt(rootLayout);
            }
            mainPanel.refreshStars();
        }

        // Applies the notification preference: enabled schedules the next alarm, disabled cancels
        // the pending one.
        if (SettingsPage.notificationChanged) {
            if (Prefs.isNotificationsEnabled()) {
                AlarmBroadcastReceiver.scheduleDailyAlarm(appContext);
            } else {
                AlarmBroadcastReceiver.cancelAlarm(appContext);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        // Unlike AppsActivity, this screen view always uses the fixed name "MainActivity".
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "MainActivity");
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "MainActivity");
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }
}
