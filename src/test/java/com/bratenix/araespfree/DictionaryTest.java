/*
 * Drives the dictionary, translator, history and favorites pages through helpers inherited from
 * AppTest. Each test checks what the page shows and what it writes to FavoritesDatabase or
 * HistoryDatabase. Translator tests need a local TranslationServer: startServer creates it, and it
 * is kept in a field so the @After method can stop it. The shared-text and voice tests go through
 * MainActivity and Robolectric shadows to read which page was started or what was spoken.
 */
package com.bratenix.araespfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.dictionary.history.FavoritesDatabase;
import app.dictionary.panel.HistoryDatabase;
import app.dictionary.panel.TranslationRecord;
import languages.Language;
import android.view.View;
import dictionary.search.DictionaryRepository;
import translator.TranslationServer;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest extends AppTest {

    private TranslationServer server;

    /**
     * Stops the server after each test so a later test can start its own.
     */
    @After
    public void stopServer() {
        if (server != null) server.stop();
    }


    @Test
    public void searchShowsTheEntryAndKeepsItInHistory() {
        Activity activity = openPage(1, null);
        search(activity, "كتاب");
        assertNotNull(findText(activity, "libro"));
        assertNotNull(findText(activity, "Samples:"));
        // One tap on the button must store exactly one favorite, which is read back under the "ar"
        // key.
        findText(activity, "Add to favorites").performClick();
        assertEquals(1, FavoritesDatabase.getInstance(activity).getFavorites("ar", false).size());

        // A fresh page with id 26 must list the word searched above, so the search was saved when
        // it ran.
        Activity history = openPage(26, null);
        assertNotNull(findText(history, "كتاب"));
    }

    @Test
    public void aWordTheDictionaryLacksGetsSuggestions() {
        Activity activity = openPage(1, null);
        AutoCompleteTextView input = find(activity, AutoCompleteTextView.class);
        // Typing a prefix alone must fill the autocomplete adapter before any search runs.
        input.setText("vent");
        assertTrue(input.getAdapter().getCount() > 0);

        // "venta" has no entry, so no "Samples:" section appears and the near word "ventana" is
        // offered instead.
        search(activity, "venta");
        assertNull(findText(activity, "Samples:"));
        assertNotNull(findText(activity, "ventana"));
    }

    @Test
    public void theReverseHeaderOffersOnlyAHeadwordThatStartsLikeTheWord() {
        Activity activity = openPage(1, null);
        // For these words the reverse header "آخر → otro" must not appear, because that headword
        // does not start like the searched word.
        for (String word : new String[]{"perro", "casa"}) {
            search(activity, word);
            assertNotNull(findText(activity, "Samples:"));
            assertNull(findText(activity, "آخر → otro"));
        }

        // With one-way search on, the prefix "كتا" shows the header for "كتاب", which starts with
        // it.
        Prefs.setOneWaySearch(true);
        Activity oneWay = openPage(1, null);
        search(oneWay, "كتا");
        assertNotNull(findText(oneWay, "كتاب → libro"));
    }

    @Test
    public void translatorUsesTheDictionaryFirstThenTheServer() {
        server = startServer();
        // A single known word is translated from the dictionary, while the longer phrase below has
        // to come from the server.
        Activity local = openPage(2, "perro");
        waitFor(() -> findText(local, "كلب") != null);

        Activity online = openPage(2, "el gato negro");
        waitFor(() -> findText(online, "el قطة أسود") != null);
        // Both translations, local and online, must be in the history, which load(-1) returns in
        // full.
        assertEquals(2, HistoryDatabase.getInstance(online).load(-1).size());
    }

    @Test
    public void aFailingServerEndsInTheErrorDialog() {
        // Port 1 on localhost refuses the connection, so the request fails and the page must end
        // in the "Error!" dialog.
        Prefs.putString("translatorServer", "http://localhost:1");
        Activity activity = openPage(2, "una frase sin servidor");
        waitFor(() -> findText(activity, "Error!") != null);
    }

    @Test
    public void sharedTextOpensTheDictionaryOrTheTranslator() {
        markSetUp();
        // The trailing space in "casa " is trimmed: the started page gets "casa" and, as a known
        // word, page id 1.
        Intent known = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "casa ")
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity first = Robolectric.buildActivity(MainActivity.class, known).setup().get();
        Intent started = shadowOf(first).getNextStartedActivity();
        assertEquals(1, started.getIntExtra("pageId", 0));
        assertEquals("casa", started.getStringExtra("word"));

        // A multi-word text passed as the plain "word" extra is not a dictionary entry, so page 2
        // is started instead.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("word", "buenas noches amigo");
        MainActivity second = Robolectric.buildActivity(MainActivity.class, unknown).setup().get();
        assertEquals(2, shadowOf(second).getNextStartedActivity().getIntExtra("pageId", 0));
    }

    @Test
    public void voiceInputSearchesWhatWasSaidAndListenSpeaksIt() {
        // Recording permission is granted up front so the "Speech" button can start the recognizer
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        markSetUp();
        Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = openPage(1, null);
        findText(activity, "Speech").performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("ventana")));
        // Feeding "ventana" as the recognizer result must search it, which shows its meaning
        // "نافذة".
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertNotNull(findText(activity, "نافذة"));

        // Spanish is marked available for the text-to-speech shadow, so "Listen" can speak the
        // word, which is then checked as the last spoken text.
        ShadowTextToSpeech.addLanguageAvailability(new java.util.Locale("es"));
        findText(activity, "Listen").performClick();
        assertEquals("ventana", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void translatorHistoryBookmarksAndDeletesWithTwoTaps() {
        // Two Spanish-to-Arabic records are inserted directly, so page 24 starts with a known
        // history.
        HistoryDatabase history = HistoryDatabase.getInstance(RuntimeEnvironment.getApplication());
        for (String[] pair : new String[][]{{"el perro", "الكلب"}, {"la casa", "البيت"}}) {
            TranslationRecord record = new TranslationRecord();
            record.setSourceText(pair[0]);
            record.setTranslation(pair[1]);
            record.setSourceLanguage(Language.SPANISH);
            record.setTargetLanguage(Language.ARABIC);
            history.insert(record);
        }
        Activity activity = openPage(24, null);
        assertNotNull(findText(activity, "el perro"));
        // Tapping the star bookmarks one record, and load(1) must then return it alone.
        findText(activity, "☆").performClick();
        assertEquals(1, history.load(1).size());

        View delete = findText(activity, "🗑");
        // The first tap on the bin only arms the delete and keeps both records; the second tap
        // removes one.
        delete.performClick();
        assertEquals(2, history.load(-1).size());
        delete.performClick();
        assertEquals(1, history.load(-1).size());
    }

    @Test
    public void favoritesOpenTheResultOverlayAndClearAfterConfirming() {
        addFavorite("كتاب", "libro");

        Activity activity = openPage(3, null);
        android.widget.ListView list = find(activity, android.widget.ListView.class);
        assertNotNull(findText(activity, "كتاب"));
        // Tapping the first row opens the result with its "Samples:" section; back is pressed
        // before the list's bin button is used.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNotNull(findText(activity, "Samples:"));
        activity.onBackPressed();

        findText(activity, "🗑").performClick();
        // Clearing needs the "Delete" confirmation; afterwards no favorite is stored and the row
        // is gone from the list.
        findText(activity, "Delete").performClick();
        assertTrue(FavoritesDatabase.getInstance(activity).getFavorites("ar", false).isEmpty());
        assertNull(findText(activity, "كتاب"));
    }
}
