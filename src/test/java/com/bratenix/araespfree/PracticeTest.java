/*
 * Drives the practice pages end to end under Robolectric. Each test opens a page by id through the
 * inherited helpers and answers questions by clicking the views a user would. It then checks both
 * the question's own result and what was saved to the training records or test history. Three
 * helpers carry the shared steps: current reads the QuestionItem behind the visible
 * QuestionItemView, choose clicks a multiple-choice option and confirms with OK, and type spells
 * an answer on the letter keyboard. Spoken prompts and recognized speech are read and injected
 * through Robolectric's text-to-speech and speech recognizer shadows.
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
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import com.bratenix.dictionarylibrary.test.AnswerResult;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.test.TestHistory;
import com.bratenix.dictionarylibrary.test.TestResult;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.dictionarylibrary.training.TrainingRecordDb;
import com.bratenix.dictionarylibrary.writing.Letter;
import com.bratenix.dictionarylibrary.writing.LetterButton;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppTest {

    /**
     * Returns the item of the QuestionItemView that find locates, so it expects one question view
     * on screen. Callers read it again after Next rather than keeping it, because the item shown
     * can change.
     */
    private static QuestionItem current(Activity activity) {
        return find(activity, QuestionItemView.class).getQuestionItem();
    }

    /**
     * Picks the right choice, or any other one, of a multiple-choice question and checks it.
     */
    private static boolean choose(Activity activity, boolean right) {
        // The question is held from before the clicks, so the result read at the end belongs to
        // the one that was answered.
        QuestionItem question = current(activity);
        View choice = null;
        // Scans every TextView and keeps the last one that has a click listener, sits two levels
        // under the question view, and whose text equals the answer when right is true or differs
        // from it when right is false.
        for (android.widget.TextView view : findAll(activity, android.widget.TextView.class)) {
            boolean isAnswer = view.getText().toString().equals(question.getAnswer());
            if (view.hasOnClickListeners() && view.getParent() != null && isAnswer == right
                    && view.getParent().getParent() instanceof QuestionItemView) choice = view;
        }
        // If no option matched, choice is still null here and the click throws, so the page must
        // show at least one clickable option of the requested kind.
        choice.performClick();
        findText(activity, "OK").performClick();
        // Returns true only when the question recorded AnswerResult.Correct, which lets a test
        // count right answers.
        return question.getResult() == AnswerResult.Correct;
    }

    /**
     * Types the answer on the letter keyboard, whose keys must all be on the screen, and checks it.
     */
    private static void type(Activity activity, String answer) {
        // Characters are matched one at a time against key labels. Spaces are skipped, so a
        // two-word answer is typed as its letters only.
        for (char c : answer.toCharArray()) {
            if (c == ' ') continue;
            // Only the first enabled key with the matching label is clicked, then the scan stops.
            // Disabled keys are passed over, and a character with no matching key is skipped
            // without failing.
            for (LetterButton key : findAll(activity, LetterButton.class)) {
                int[] at = new int[2];
                key.getLocationOnScreen(at);
                // Each key visited before the match must lie fully within the display width, so a
                // keyboard that overflows sideways fails the test.
                assertTrue(at[0] >= 0 && at[0] + key.getWidth() <= activity.getResources().getDisplayMetrics().widthPixels);
                if (key.getText().toString().equals(String.valueOf(c)) && key.isEnabled()) {
                    key.performClick();
                    break;
                }
            }
        }
        findText(activity, "OK").performClick();
    }

    @Test
    public void multipleChoiceTestRecordsEveryAnswerAndEndsInItsResult() {
        markSetUp();
        Activity activity = openPage(8, null);
        int right = 0;
        // Even turns answer right and odd turns wrong: i = 0, 2, 4, 6, 8 are right, giving exactly
        // five of each over ten turns.
        for (int i = 0; i < 10; i++) {
            QuestionItem question = current(activity);
            if (choose(activity, i % 2 == 0)) right++;
            // A training record must exist for the word right after each check, whether the answer
            // was right or wrong.
            assertNotNull(TrainingRecordDb.getInstance(activity).getRecordByWordItemId(question.getWordItemId()));
            findText(activity, "Next").performClick();
        }
        assertEquals(5, right);
        // Only this run's result is in the history, which the size check after Play again also
        // requires.
        TestResult result = TestHistory.getInstance(activity).getResults().get(0);
        assertEquals(1, result.getType());
        assertEquals(5, result.getCorrectCount());
        assertEquals(5, result.getWrongCount());

        // The loop already pressed Next ten times. This eleventh press moves past the last
        // question to the summary with its Wrong answers section.
        findText(activity, "Next").performClick();
        assertNotNull(findText(activity, "Wrong answers"));
        findText(activity, "Play again").performClick();
        // Playing again must start a question that is not finished, without adding a second result
        // to the history.
        assertEquals(1, TestHistory.getInstance(activity).getResults().size());
        assertFalse(current(activity).isFinished());
    }

    @Test
    public void backDuringATestAsksBeforeLeaving() {
        markSetUp();
        Activity activity = openPage(8, null);
        // Back must not finish the activity at once; only the Leave button of the prompt it raises
        // does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        findText(activity, "Leave").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void writingAndWordFillingAreTypedOnTheLetterKeyboard() {
        markSetUp();
        Activity writing = openPage(11, null);
        type(writing, current(writing).getAnswer());
        assertEquals(AnswerResult.Correct, current(writing).getResult());
        // The correctly typed answer is counted in the writing totals, which start from zero here.
        assertEquals(1, TrainingRecordDb.getInstance(writing).getWritingTotals().getCorrectCount());

        Activity filling = openPage(12, null);
        QuestionItem question = current(filling);
        StringBuilder hidden = new StringBuilder();
        // Collects, in order, the correct characters of the letters that are not given. These are
        // the ones the user must type on page 12.
        for (Letter letter : ((app.quiz2.WordQuestion) question).getLetters()) {
            if (!letter.isGiven()) hidden.append(letter.getCorrectChar());
        }
        type(filling, hidden.toString());
        assertEquals(AnswerResult.Correct, question.getResult());
    }

    @Test
    public void listeningTestsSpeakTheirPrompt() {
        markSetUp();
        // Spanish and Arabic are registered as available to the text-to-speech shadow, so speaking
        // in either language can succeed.
        org.robolectric.shadows.ShadowTextToSpeech.addLanguageAvailability(new java.util.Locale("es"));
        org.robolectric.shadows.ShadowTextToSpeech.addLanguageAvailability(new java.util.Locale("ar"));
        Robolectric.buildActivity(MainActivity.class).setup();

        Activity listening = openPage(14, null);
        // Speech is awaited by polling until the latest text-to-speech instance has spoken
        // something. That text must then equal the prompt.
        waitFor(() -> shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
        assertEquals(current(listening).getPrompt(),
                shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertTrue(choose(listening, true));
        // the word shows once checked, and Next keeps its room
        assertNotNull(findText(listening, current(listening).getPrompt()));
        View next = findText(listening, "Next");
        assertTrue(next.getHeight() > 0);
        next.performClick();
        // After Next, the new question's prompt must stay hidden until it is checked.
        assertNull(findText(listening, current(listening).getPrompt()));

        Activity listenWrite = openPage(15, null);
        // This waits for the exact answer text rather than any speech, because the last spoken
        // text may still be the earlier page's prompt.
        waitFor(() -> current(listenWrite).getAnswer().equals(
                shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
        type(listenWrite, current(listenWrite).getAnswer());
        assertEquals(AnswerResult.Correct, current(listenWrite).getResult());
    }

    @Test
    public void speakingTestAcceptsWhatWasSaid() {
        markSetUp();
        // Recording permission is granted up front, so the microphone button can start
        // recognition.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = openPage(16, null);
        findText(activity, "Next").performClick();
        QuestionItem question = current(activity);
        findText(activity, "🎤").performClick();
        Bundle results = new Bundle();
        // The results put an unrelated phrase first and the prompt in upper case second. Passing
        // therefore requires the check to look past the first candidate and to ignore case.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("nada", question.getPrompt().toUpperCase())));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals(AnswerResult.Correct, question.getResult());
        assertEquals(1, TrainingRecordDb.getInstance(activity).getSpeakingTotals().getCorrectCount());
    }

    @Test
    public void gapFillingAsksForAWordOfAShippedSentence() {
        markSetUp();
        Activity activity = openPage(18, null);
        QuestionItem question = current(activity);
        // The prompt must contain a run of four underscores marking the gap that the chosen word
        // fills.
        assertTrue(question.getPrompt().contains("____"));
        assertTrue(choose(activity, true));
    }

    @Test
    public void testResultsListTheSavedResultsWithTheBest() {
        TestHistory.getInstance(RuntimeEnvironment.getApplication()).addResult(new TestResult(3, 12, 9, 3, 140, 75, 0));
        TestHistory.getInstance(RuntimeEnvironment.getApplication()).addResult(new TestResult(3, 10, 5, 5, 60, 50, 0));
        Activity activity = openPage(20, null);
        // Both results carry 140 and 60 in the same argument position. The expected row shows 60
        // and names 140 as the high score.
        assertNotNull(findText(activity, "True or false  —  60 (New high score 140)"));
    }

    @Test
    public void aListTooSmallToPracticeIsRefused() {
        markSetUp();
        // The new list is created empty. Its id must be above zero, so it differs from list 0,
        // which must stay selected.
        int small = TrainingListManager.getInstance().addList("Small").getListId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        findText(main, "🚀").performClick();
        List<Spinner> spinners = findAll(main, Spinner.class);
        // Picking the entry at position 1 of the first spinner must be refused with the message,
        // leaving list 0 selected.
        spinners.get(0).setSelection(1);
        assertNotNull(findText(main, "There are not enough words in this list."));
        assertEquals(0, TrainingListManager.getInstance().getSelectedList().getListId());
        assertTrue(small > 0);
    }
}
