/*
 * Hosts one full-screen panel chosen by the integer "pageId" extra and forwards lifecycle events
 * to it. Ads are enabled for the panel between onStart and onStop, onPanelShown runs on restart,
 * and on finish an interstitial is offered before onPanelHidden. The static started flag is true
 * while the activity is between onStart and onStop. Each resume logs a screen view named after the
 * page id, and each stop saves training totals.
 */
package com.bratenix.araespfree;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.SettingsPage;
import app.settings.SettingsHomePage;

import app.dictionary.panel.DictionaryPanel;
import app.dictionary.panel.HistoryPanel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bratenix.dictionarylibrary.flashcard.FlashcardPanel;
import com.bratenix.dictionarylibrary.test.DualGamePanel;
import com.bratenix.dictionarylibrary.test.FindWordPanel;
import com.bratenix.dictionarylibrary.test.GapFillingPanel;
import com.bratenix.dictionarylibrary.test.MatchingGamePanel;
import com.bratenix.dictionarylibrary.test.ListeningTestPanel;
import com.bratenix.dictionarylibrary.test.QuizPanel;
import com.bratenix.dictionarylibrary.test.ResultsHistoryPanel;
import com.bratenix.dictionarylibrary.training.TrainingPanel;
import com.bratenix.dictionarylibrary.training.TrainingSession;
import com.bratenix.dictionarylibrary.training.WordAddPanel;
import com.bratenix.dictionarylibrary.writing.WritingListeningPanel;
import com.bratenix.dictionarylibrary.writing.WritingPanel;
import com.bratenix.dictionarylibrary.training.TrainingRecordDb;
import com.bratenix.eflatoolkit.panels.BasePanel;
import com.google.firebase.analytics.FirebaseAnalytics;

import config.AppRegistry;

import utils.ColorUtils;
import utils.Prefs;

import app.dictionary.history.ExportPage;
import app.dictionary.history.FavoritesPanel;

import dictionary.search.SearchPanel;

import app.ui.search.AddWordPanel;

import app.ui.Overlay;

import app.quiz2.WordQuizPanel;

import app.quiz3.LearningPathPanel;

import app.quiz.TestPanel;

import app.pelvilor.PelviLorPanel;

import dictionary.quiz.SpeakingQuizView;

import app.menu.BaseMenuScrollView;

public class AppsActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by all instances of this activity.
     */
    public static boolean started;
    /**
     * Stays null for a page id without a case, which leaves the activity without a content view;
     * every use is null-checked.
     */
    private BasePanel currentPage;
    /**
     * Also indexes BaseMenuScrollView.gameTypeNames in onResume.
     */
    private int pageId = 0;

    private FirebaseAnalytics analytics;

    @Override
    public void finish() {
        // The interstitial is offered before the panel is told it is hidden and before the
        // activity actually finishes.
        BasePanel.showInterstitial(this, null);

        if (currentPage != null) {
            currentPage.onPanelHidden();
        }

        super.finish();
    }

    @Override
    public void onBackPressed() {

        // Overlay gets the back press first; only when it returns true is closing considered, and
        // then only if there is no panel or the panel's shouldShowAd returns true. Otherwise the
        // press is swallowed.
        if (Overlay.handleBackPress()) {
            if (currentPage == null || currentPage.shouldShowAd()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context appContext = getApplicationContext();
        // Prefs must be initialised before any colour is read; the window background is the
        // preference background darkened by 0.03 through adjustBrightness.
        Prefs.init(appContext);
        getWindow().getDecorView().setBackgroundColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), -0.03f));

        // The ad config is static in BasePanel, so it is set here only when no earlier code in the
        // process has set it.
        if (BasePanel.getAdConfig() == null) {
            BasePanel.setAdConfig(AppRegistry.getInstance(appContext));
        }

        analytics = FirebaseAnalytics.getInstance(this);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Prefs.getStatusBarColor());

        // The page id chosen by the caller selects the panel to show
        pageId = getIntent().getIntExtra("pageId", 1);
        // A missing extra gives 1; ids 5, 6, 19, 22 and anything above 32 match no case.
        switch (pageId) {
            case 1: {
                currentPage = new SearchPanel(this);
                break;
            }
            case 2: {
                currentPage = new DictionaryPanel(this);
                break;
            }
            case 3: {
                // Pages 3 and 26 both open FavoritesPanel, differing only in options: -1 here, 1
                // for page 26.
                int options = -1;
                currentPage = new FavoritesPanel(this, options);
                break;
            }
            case 4: {
                // A different SearchPanel class from the one used for page 1.
                currentPage = new app.ui.search.SearchPanel(this);
                break;
            }
            case 7: {
                currentPage = new FlashcardPanel(this);
                break;
            }
            case 8: {
                currentPage = new QuizPanel(this);
                break;
            }
            case 9: {
                currentPage = new DualGamePanel(this);
                break;
            }
            case 10: {
                currentPage = new MatchingGamePanel(this);
                break;
            }
            case 11: {
                currentPage = new WritingPanel(this);
                break;
            }
            case 12: {
                currentPage = new WordQuizPanel(this);
                break;
            }
            case 13: {
                currentPage = new TestPanel(this);
                break;
            }
            case 14: {
                currentPage = new ListeningTestPanel(this);
                break;
            }
            case 15: {
                currentPage = new WritingListeningPanel(this);
                break;
            }
            case 16: {
                currentPage = new SpeakingQuizView(this);
                break;
            }
            case 17: {
                // Only page 17 locks the screen to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                currentPage = new PelviLorPanel(this);
                break;
            }
            case 18: {
                currentPage = new GapFillingPanel(this);
                break;
            }
            case 20:
                currentPage = new ResultsHistoryPanel(this);
                break;
            case 21: {
                currentPage = new WordAddPanel(this);
                break;
            }
            case 23: {
                currentPage = new SettingsHomePage(this);
                break;
            }
            case 24: {
                currentPage = new HistoryPanel(this);
                break;
            }
            case 25: {
                currentPage = new FindWordPanel(this);
                break;
            }
            case 26: {
                int options = 1;
                currentPage = new FavoritesPanel(this, options);
                break;
            }
            case 27: {
                currentPage = new TrainingSession(this);
                break;
            }
            case 28: {
                currentPage = new TrainingPanel(this);
                break;
            }
            case 29: {
                currentPage = new LearningPathPanel(this);
                break;
            }
            case 30: {
                currentPage = new AddWordPanel(this);
                break;
            }
            case 31: {
                currentPage = new ExportPage(this);
                break;
            }
            case 32: {
                // Only page 32 reads "optionsId", defaulting to -1; MainActivity.openPage always
                // sends it.
                int options = getIntent().getIntExtra("optionsId", -1);
                currentPage = new SettingsPage(this, options);
                break;
            }
        }

        if (currentPage != null) {
            // The panel's root view becomes the whole activity content.
            setContentView(currentPage.getRoot());
        }
    }

    @Override
    protected void onRestart() {
        if (this.currentPage != null) {
            // The panel hears it is shown again before super.onRestart runs.
            currentPage.onPanelShown();
        }

        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        // pageId indexes gameTypeNames directly, so the array needs an entry at every page id that
        // reaches this point.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, BaseMenuScrollView.gameTypeNames[pageId]);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, BaseMenuScrollView.gameTypeNames[pageId]);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;

        if (currentPage != null) {
            // Ads are switched on only while the activity is started; onStop switches them off
            // again.
            currentPage.setAdsEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;

        if (currentPage != null) {
            currentPage.setAdsEnabled(false);
        }
        // Training totals are saved on every stop, whichever panel is showing.
        TrainingRecordDb.getInstance(getApplicationContext()).saveTotals();
    }
}
