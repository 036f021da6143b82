/*
 * Plays the word games as a user would, picking answers with the help of the shipped dictionary.
 * meanings() looks up an Arabic word's Spanish translations: a text with a non-empty set is a
 * prompt, and a text in that set is a right answer. shownText and shownTile search an activity's
 * visible views, shownTile only clickable ones, and both return null when nothing matches. Each
 * test marks setup done, opens one game page and, after its taps, checks the score, the saved
 * TestHistory result or the TrainingDBHelper tables.
 */
package com.bratenix.araespfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bratenix.dictionarylibrary.test.TestHistory;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import app.ui2.ScoreView;

@RunWith(RobolectricTestRunner.class)
public class GamesTest extends AppTest {

    /**
     * Shared training-word database, used to count words or change them directly with SQL.
     */
    private static TrainingDBHelper words() {
        return TrainingDBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Every TextView of the activity in the order findAll gives; several tests rely on that order
     * to pick the prompt.
     */
    private static List<TextView> texts(Activity activity) {
        return findAll(activity, TextView.class);
    }

    /**
     * Every Spanish meaning of an Arabic word of the shipped list; empty for other text.
     */
    private static java.util.Set<String> meanings(String word) {
        // The headword check drops lookups that land on another entry, so buttons, scores and
        // Spanish words all give an empty set.
        java.util.Set<String> found = new java.util.HashSet<>();
        dictionary.search.LookupResult result = dictionary.search.DictionaryRepository.lookup(RuntimeEnvironment.getApplication(),
                word, languages.Language.ARABIC, languages.Language.SPANISH);
        if (result != null && result.getEntry().getWord().equals(word)) {
            for (dictionary.search.Sense sense : result.getSections()) {
                for (dictionary.search.Translation t : sense.getTranslations()) found.add(t.getText());
            }
        }
        return found;
    }

    /**
     * Returns the first visible TextView whose whole text is one of the wanted strings, or null.
     */
    private static TextView shownText(Activity activity, java.util.Set<String> wanted) {
        for (TextView view : texts(activity)) {
            if (view.isShown() && wanted.contains(view.getText().toString())) return view;
        }
        return null;
    }

    /**
     * Only clickable visible views count, so plain labels with the same text are skipped; returns
     * the first match or null.
     */
    private static TextView shownTile(Activity activity, java.util.function.Predicate<String> text) {
        for (TextView view : texts(activity)) {
            if (view.isShown() && view.hasOnClickListeners() && text.test(view.getText().toString())) return view;
        }
        return null;
    }

    @Test
    public void trueOrFalseScoresRightAnswersAndEndsWhenTheBarIsEmpty() {
        markSetUp();
        Activity activity = openPage(13, null);
        ScoreView score = find(activity, ScoreView.class);
        int answers = 0;
        // Stops once a result is saved, or after 30 answers. answers rises with i, so it ends
        // equal to the number of taps: three right answers and then four wrong ones leave it at 7.
        for (int i = 0; i < 30 && TestHistory.getInstance(activity).getResults().isEmpty(); i++, answers++) {
            String word = null;
            String meaning = null;
            for (TextView text : texts(activity)) {
                // The first text with meanings is the asked word, and the next non-empty text
                // after it is taken as the offered meaning.
                if (word == null && !meanings(text.getText().toString()).isEmpty()) word = text.getText().toString();
                else if (word != null && meaning == null && !text.getText().toString().isEmpty()) meaning = text.getText().toString();
            }
            boolean matching = meanings(word).contains(meaning);
            // the first answers are right, the rest are wrong until the bar runs out
            boolean sayTrue = i < 3 ? matching : !matching;
            findText(activity, sayTrue ? "✓" : "✕").performClick();
            // 1200 ms of animation lets the next question come up before the texts are read again.
            animate(activity, 1200);
            if (i == 2) assertTrue(score.getScore() > 0);
        }
        com.bratenix.dictionarylibrary.test.TestResult result = TestHistory.getInstance(activity).getResults().get(0);
        // The result is stored with type 3, and its counts must cover every tap, the last wrong
        // one included.
        assertEquals(3, result.getType());
        // the wrong answer that emptied the bar is in the result
        assertEquals(answers, result.getQuestionCount());
        assertEquals(answers, result.getCorrectCount() + result.getWrongCount());
        assertEquals(score.getScore(), result.getScore());
    }

    @Test
    public void dualGameGivesTheRoundToTheFirstRightTap() {
        markSetUp();
        Activity activity = openPage(9, null);
        String prompt = null;
        for (TextView text : texts(activity)) {
            // The loop keeps the last text with meanings as the prompt.
            if (!meanings(text.getText().toString()).isEmpty()) prompt = text.getText().toString();
        }
        java.util.Set<String> answers = meanings(prompt);
        List<View> rightOptions = new java.util.ArrayList<>();
        View wrongOption = null;
        for (TextView text : texts(activity)) {
            // An option is a clickable text with a non-clickable parent whose text is a Spanish
            // dictionary word. Options among the prompt's meanings are right; the first other
            // option is kept as the wrong one.
            boolean option = text.hasOnClickListeners() && text.getParent() != null && ((View) text.getParent()).hasOnClickListeners() == false
                    && dictionary.search.DictionaryRepository.hasWord(activity, text.getText().toString(), languages.Language.SPANISH, languages.Language.ARABIC);
            if (option && answers.contains(text.getText().toString())) rightOptions.add(text);
            else if (option && wrongOption == null) wrongOption = text;
        }
        // A wrong tap gives no point, so the score stays "0 : 0".
        wrongOption.performClick();
        assertNotNull(findText(activity, "0 : 0"));
        // Two right options are tapped, so at least two must be on screen; only one side may
        // score, which gives "1 : 0" or "0 : 1".
        rightOptions.get(0).performClick();
        rightOptions.get(1).performClick();
        assertTrue(findText(activity, "1 : 0") != null || findText(activity, "0 : 1") != null);
    }

    @Test
    public void matchingRemovesRightPairsAndCountsWrongOnes() {
        markSetUp();
        Activity activity = openPage(10, null);
        // Two boards of five pairs each give the ten right matches checked below.
        for (int board = 0; board < 2; board++) {
            for (int pair = 0; pair < 5; pair++) {
                TextView word = shownTile(activity, text -> !meanings(text).isEmpty());
                java.util.Set<String> right = meanings(word.getText().toString());
                word.performClick();
                // On the very first pair a wrong tile is tapped once and the word is selected
                // again, giving the single wrong match. The filter skips Arabic tiles (they have
                // meanings) and right answers, and keeps Spanish dictionary words.
                if (board == 0 && pair == 0) {
                    shownTile(activity, text -> meanings(text).isEmpty() && !right.contains(text)
                            && dictionary.search.DictionaryRepository.hasWord(activity, text, languages.Language.SPANISH, languages.Language.ARABIC)).performClick();
                    word.performClick();
                }
                shownTile(activity, right::contains).performClick();
                // A right pair leaves the board, so the word tile must be hidden.
                assertFalse(word.isShown());
            }
        }
        assertEquals(10, TestHistory.getInstance(activity).getResults().get(0).getCorrectCount());
        assertEquals(1, TestHistory.getInstance(activity).getResults().get(0).getWrongCount());

        // with no words left the board comes up empty instead of waiting for words forever
        words().getWritableDatabase().execSQL("DELETE FROM trainingItems");
        Activity empty = openPage(10, null);
        assertNull(shownTile(empty, text -> !meanings(text).isEmpty()));
    }

    @Test
    public void findTheWordIsSpelledFromTheTilesOfALongWord() {
        markSetUp();
        // every other word is known, so the long word is the one asked
        words().getWritableDatabase().execSQL("UPDATE trainingItems SET memorized = 1 WHERE word2 <> ?", new Object[]{"investigación"});
        Activity activity = openPage(25, null);
        // Each letter, the accented "ó" included, must be on a tile that has been laid out with a
        // width; the tiles are tapped in spelling order.
        for (char c : "investigación".toCharArray()) {
            View tile = shownTile(activity, text -> text.equals(String.valueOf(c)));
            assertTrue(tile.getWidth() > 0);
            tile.performClick();
        }
        // Once the word is spelled, it and a "Next" button are shown.
        assertNotNull(findText(activity, "investigación"));
        assertNotNull(findText(activity, "Next"));
    }

    @Test
    public void flashcardsTurnAndMarkAWordKnown() {
        markSetUp();
        Activity activity = openPage(7, null);
        TextView word = null;
        for (TextView text : texts(activity)) {
            if (word == null && !meanings(text.getText().toString()).isEmpty()) word = text;
        }
        java.util.Set<String> right = meanings(word.getText().toString());
        // The card starts with its meanings hidden; a click on the word's parent turns it over.
        assertNull(shownText(activity, right));
        ((View) word.getParent()).performClick();
        assertNotNull(shownText(activity, right));
        // "♡" marks the word known, after which countItems(0, true) must report exactly one.
        findText(activity, "♡").performClick();
        assertEquals(1, words().countItems(0, true));
    }

    @Test
    public void fallingWordsScoreARightPick() {
        markSetUp();
        Activity activity = openPage(17, null);
        // 2000 ms of animation lets the words come on screen before they are read.
        animate(activity, 2000);
        ScoreView score = find(activity, ScoreView.class);
        java.util.Set<String> right = null;
        for (TextView text : texts(activity)) {
            if (right == null && !meanings(text.getText().toString()).isEmpty()) right = meanings(text.getText().toString());
        }
        // Tapping a tile with a right meaning must raise the score above zero.
        shownTile(activity, right::contains).performClick();
        assertTrue(score.getScore() > 0);
    }
}
