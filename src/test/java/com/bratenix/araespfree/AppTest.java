/*
 * Two hooks bracket every test: resetSingletons clears static state and preferences before it, and
 * finishBackgroundWork destroys the opened pages and drains three executors after it. Opened pages
 * sit in a static list that only the after hook empties. View lookups walk the window's decor
 * view, skip views that are not visible, and idle the main looper first, so pending layout and
 * posted work have run.
 */
package com.bratenix.araespfree;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.bratenix.dictionarylibrary.training.TrainingDBHelper;

import dictionary.search.DictionaryRepository;
import translator.TranslationServer;
import utils.Prefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Robolectric tests: each test starts with no singleton left from an earlier
 * one (Robolectric keeps static state between tests), and can find views and wait for background
 * work.
 */
public abstract class AppTest {

    /**
     * Each class here must be on the classpath, or Class.forName throws and every test fails.
     */
    private static final String[] SINGLETONS = {
            "com.bratenix.dictionarylibrary.training.TrainingDBHelper",
            "com.bratenix.dictionarylibrary.training.TrainingRecordDb",
            "com.bratenix.dictionarylibrary.training.TrainingListManager",
            "app.quiz3.StarRepository",
            "com.bratenix.dictionarylibrary.test.TestHistory",
            "app.ui.search.DictionaryManager",
            "app.dictionary.history.DictionaryHistoryDb",
            "app.dictionary.history.FavoritesDatabase",
            "app.dictionary.panel.HistoryDatabase",
            "app.ui.Overlay",
    };

    @Before
    public void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Final fields cannot be set this way and primitives cannot take null, so these
                // are skipped and any primitive cache needs its own reset.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field rows = Class.forName("com.bratenix.dictionarylibrary.training.TrainingDBHelper")
                .getDeclaredField("cachedRowCount");
        rows.setAccessible(true);
        // Set by hand because the loop above leaves primitive fields alone.
        rows.setLong(null, -1);
        // Reset one by one because their class is not in the list above.
        app.settings.SettingsPage.themeChanged = false;
        app.settings.SettingsPage.notificationChanged = false;
        Prefs.init(RuntimeEnvironment.getApplication());
        app.core.Speech.shutdown();
    }

    /**
     * Lets the app's background work of this test end inside it, so none of its callbacks reaches
     * the next test.
     */
    @After
    public void finishBackgroundWork() throws Exception {
        // a destroyed page leaves its window, which stops its timers
        for (ActivityController<?> page : OPENED_PAGES) page.destroy();
        // Cleared so the next test does not destroy these controllers a second time.
        OPENED_PAGES.clear();
        // Waiting on an empty task submitted last blocks until that task has run; the main looper
        // is idled afterwards so callbacks posted back run in this test.
        for (String[] executor : new String[][]{{"common.BackgroundTask", "EXECUTOR"},
                {"app.ui.search.DictionaryManager", "EXECUTOR"}, {"app.dictionary.panel.OnlineTranslator", "EXECUTOR"}}) {
            Field field = Class.forName(executor[0]).getDeclaredField(executor[1]);
            field.setAccessible(true);
            ((java.util.concurrent.ExecutorService) field.get(null)).submit(() -> { }).get();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Imports the seed word list as the first start does, so the app starts past the setup.
     */
    protected static void markSetUp() {
        Prefs.init(RuntimeEnvironment.getApplication());
        TrainingDBHelper.getInstance(RuntimeEnvironment.getApplication())
                .importItems(RuntimeEnvironment.getApplication(), null);
        // Polls the setup flag until the import started above has set it.
        waitFor(Prefs::isSetupDone);
    }

    /**
     * Starts the stand-in server for the translator and the phrase download, and points the
     * app's settings at it.
     */
    protected static TranslationServer startServer() {
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            List<String> phrases = new ArrayList<>();
            // Phrase rows are joined back into tab-separated lines, while word rows go to the
            // server as parsed.
            for (String[] row : DictionaryRepository.readRows(context, "phrases.txt")) phrases.add(String.join("\t", row));
            TranslationServer server = new TranslationServer(DictionaryRepository.readRows(context, "words.tsv"), phrases);
            Prefs.putString("translatorServer", server.getAddress());
            Prefs.putString("phraseServer", server.getAddress());
            return server;
        } catch (IOException e) {
            // A failure to read the assets becomes an AssertionError, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    protected static void addFavorite(String word, String translation) {
        app.dictionary.history.HistoryItem favorite = new app.dictionary.history.HistoryItem();
        favorite.setWord(word);
        favorite.setTranslation(translation);
        favorite.setFromLanguage("ar");
        favorite.setToLanguage("es");
        app.dictionary.history.FavoritesDatabase.getInstance(RuntimeEnvironment.getApplication()).insert(favorite);
    }

    private static final List<ActivityController<?>> OPENED_PAGES = new ArrayList<>();

    protected static Activity openPage(int pageId, String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class).putExtra("pageId", pageId);
        if (word != null) intent.putExtra("word", word);
        // setup runs create, start and resume, and visible attaches the window, so the views can
        // be found and drawn.
        ActivityController<AppsActivity> page = Robolectric.buildActivity(AppsActivity.class, intent).setup().visible();
        OPENED_PAGES.add(page);
        return page.get();
    }

    protected static void search(Activity activity, String text) {
        AutoCompleteTextView input = find(activity, AutoCompleteTextView.class);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Lets view animations run: the clock moves on by millis while the window is drawn.
     */
    protected static void animate(Activity activity, int millis) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                        android.graphics.Bitmap.Config.ARGB_8888));
        // Steps of 50 ms: 120 ms runs three steps (0, 50, 100), so the clock moves 150 ms.
        for (int elapsed = 0; elapsed < millis; elapsed += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    protected static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 50 ms real sleep plus 50 ms of looper time, about ten seconds of
        // wall time before the timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Checked once more, so a condition that turns true in the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * The clickable view that shows the text, after the pending layout has run.
     */
    protected static View findText(Activity activity, String text) {
        ShadowLooper.idleMainLooper();
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return clickableAncestor(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited last first, so among overlapping matches the one drawn on top
            // wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickableAncestor(View view) {
        // Climbs until a view with a click listener, stopping at the root, whose parent is not a
        // View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) return v;
        }
        return view;
    }

    protected static <T extends View> T find(Activity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        List<T> found = findAll(activity, type);
        // The first visible match in depth-first order from the decor view, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Unlike find, the main looper is not idled first.
     */
    protected static <T extends View> List<T> findAll(Activity activity, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
