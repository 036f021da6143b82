/*
 * Checks the phrase book on page 4, whose phrases are downloaded from a local TranslationServer
 * and stored through DictionaryManager. The tests cover the category filter, the unknowns and
 * knowns lists, and adding phrases on page 30 or editing them for a star cost. allPhrases reads
 * the stored phrases directly, so the counts do not depend on what the screen shows. The server is
 * kept in a field and stopped after each test.
 */
package com.bratenix.araespfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.search.DictionaryManager;
import app.ui.search.ResultAdapter;
import app.ui2.FilterDialog;
import app.util.Feedback;
import translator.TranslationServer;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PhrasesTest extends AppTest {

    private TranslationServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * An empty FilterResult is passed, and the counts below expect it to return all stored
     * phrases, 60 after a download.
     */
    private static List<ResultAdapter.SearchResult> allPhrases() {
        return DictionaryManager.getInstance(RuntimeEnvironment.getApplication()).query(new FilterDialog.FilterResult());
    }

    /**
     * Starts the server, opens page 4 and waits until the greeting phrase is listed, which shows
     * the download has finished.
     */
    private Activity openPhrases() {
        server = startServer();
        Activity activity = openPage(4, null);
        waitFor(() -> findText(activity, "Hola, ¿cómo estás?") != null);
        return activity;
    }

    @Test
    public void phrasesAreDownloadedOnceAndFilteredByCategory() {
        Activity activity = openPhrases();
        assertTrue(Prefs.isDictionaryInstalled());
        // One download stores 60 phrases and sets the installed flag.
        assertEquals(60, allPhrases().size());

        // Spinner position 5 shows a category that holds "Estoy enfermo." but not the greeting.
        find(activity, Spinner.class).setSelection(5);
        waitFor(() -> findText(activity, "Estoy enfermo.") != null);
        assertNull(findText(activity, "Hola, ¿cómo estás?"));
    }

    @Test
    public void heartsMovePhrasesFromTheUnknownsToTheKnowns() {
        Activity activity = openPhrases();
        List<ResultAdapter.SearchResult> phrases = allPhrases();
        String[] marked = {phrases.get(0).getEntry().getToWord(), phrases.get(1).getEntry().getToWord()};
        for (String phrase : marked) {
            ((android.view.ViewGroup) findText(activity, phrase)).getChildAt(1).performClick();
            assertNull(findText(activity, phrase));
        }

        // After reopening the page, the third phrase is listed but the marked ones stay hidden;
        // the "Knowns" tab shows both marked phrases and not the third.
        Activity restarted = openPage(4, null);
        waitFor(() -> findText(restarted, phrases.get(2).getEntry().getToWord()) != null);
        assertNull(findText(restarted, marked[0]));
        findText(restarted, "Knowns").performClick();
        waitFor(() -> findText(restarted, marked[0]) != null && findText(restarted, marked[1]) != null);
        assertNull(findText(restarted, phrases.get(2).getEntry().getToWord()));
    }

    @Test
    public void aFailedDownloadLeavesThePhrasesToTheNextVisit() {
        // The refused port makes the download fail: once "Preparing the data…" goes away, nothing
        // is stored and the installed flag stays unset, so the next visit tries again.
        Prefs.putString("phraseServer", "http://localhost:1");
        Activity activity = openPage(4, null);
        waitFor(() -> findText(activity, "Preparing the data…") == null);
        assertFalse(Prefs.isDictionaryInstalled());
        assertTrue(allPhrases().isEmpty());
    }

    @Test
    public void addingAPhraseCostsStarsAndKeepsTheLengthRule() {
        openPhrases();
        Activity adder = openPage(30, null);
        List<EditText> inputs = findAll(adder, EditText.class);
        int stars = Feedback.getStars();

        // A two-character first input fails the length rule and nothing is saved; the full
        // question below is saved and costs 50 stars.
        inputs.get(0).setText("ab");
        inputs.get(1).setText("¿Dónde está la playa?");
        findText(adder, "Save").performClick();
        assertEquals(60, allPhrases().size());

        inputs.get(0).setText("أين الشاطئ؟");
        findText(adder, "Save").performClick();
        assertEquals(61, allPhrases().size());
        assertEquals(stars - 50, Feedback.getStars());

        // With the balance spent down to zero, saving offers the video and adds no phrase.
        Feedback.spendStars(Feedback.getStars());
        inputs.get(0).setText("أين البحر؟");
        inputs.get(1).setText("¿Dónde está el mar?");
        findText(adder, "Save").performClick();
        assertNotNull(findText(adder, "Watch a video"));
        assertEquals(61, allPhrases().size());
    }

    @Test
    public void editingAPhraseCostsStarsAndMarksItFavorite() {
        Activity activity = openPhrases();
        int stars = Feedback.getStars();
        findText(activity, "Hola, ¿cómo estás?").performClick();
        List<EditText> inputs = findAll(activity, EditText.class);
        // The last input holds the phrase's toWord; saving replaces it, marks it favorite and
        // costs 25 stars.
        inputs.get(inputs.size() - 1).setText("Hola, ¿qué tal?");
        findText(activity, "Save").performClick();

        ResultAdapter.SearchResult edited = allPhrases().get(0);
        assertEquals("Hola, ¿qué tal?", edited.getEntry().getToWord());
        assertTrue(edited.getEntry().getFavorite());
        assertEquals(stars - 25, Feedback.getStars());
    }

    @Test
    public void theListsTabCardShowsARandomPhrase() {
        openPhrases();
        markSetUp();
        // With random phrases turned on, the lists tab must show the fromWord of one stored
        // phrase.
        Prefs.setShowRandomPhrases(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String shown = null;
        for (ResultAdapter.SearchResult phrase : allPhrases()) {
            if (findText(main, phrase.getEntry().getFromWord()) != null) shown = phrase.getEntry().getFromWord();
        }
        assertNotNull(shown);
    }
}
