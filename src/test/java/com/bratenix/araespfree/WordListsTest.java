/*
 * Checks the word list pages and the training database behind them: browsing, bookmarking and
 * deleting words, creating and deleting lists, adding words at a star cost, per-word statistics
 * behind the purchase, and when a word counts as learned. Tests act through the UI and then query
 * TrainingDBHelper (through words) and TrainingRecordDb directly. question and addWord build
 * database entries without going through any page. Purchases recorded in a test are cleared after
 * it.
 */
package com.bratenix.araespfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.Feedback;
import com.bratenix.dictionarylibrary.test.GeneratedQuestion;
import com.bratenix.dictionarylibrary.training.TrainingDBHelper;
import com.bratenix.dictionarylibrary.training.TrainingDBHelperAccess;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.dictionarylibrary.training.TrainingRecordDb;
import com.bratenix.eflatoolkit.panels.PremiumView;
import utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class WordListsTest extends AppTest {

    @After
    public void clearPurchases() {
        BillingClient.clearPurchases();
    }

    private static TrainingDBHelper words() {
        return TrainingDBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void myWordListsMarksKnownBookmarksAndDeletesWithTwoTaps() {
        markSetUp();
        Activity activity = openPage(27, null);
        // After set-up the list holds 1292 words, and the page shows that count in brackets once
        // loading finishes.
        waitFor(() -> findText(activity, "(1292)") != null);

        findText(activity, "♡").performClick();
        // The tap completes later, so the test waits until exactly one word in list 0 is counted
        // under true.
        waitFor(() -> words().countItems(0, true) == 1);

        findText(activity, "☆").performClick();
        // After the star tap, filtering with FilterResult(1, -1) must find exactly one word.
        assertEquals(1, words().getFilteredItems(new app.ui2.FilterDialog.FilterResult(1, -1)).size());

        android.view.View delete = findText(activity, "🗑");
        delete.performClick();
        // The false and true counts add up to the whole list. The first tap on delete removes
        // nothing and the sum stays 1292; the second tap removes one word, leaving 1291.
        assertEquals(1292, words().countItems(0, false) + words().countItems(0, true));
        delete.performClick();
        assertEquals(1291, words().countItems(0, false) + words().countItems(0, true));

        findText(activity, "Add").performClick();
        // Add must start the page with id 21, the add-a-word page tested below.
        assertEquals(21, shadowOf(activity).getNextStartedActivity().getIntExtra("pageId", 0));
    }

    @Test
    public void deletingIsRefusedBelowAThousandWords() {
        // No set-up here, so list 0 holds only these 30 words. With fewer than a thousand, two
        // taps on delete must leave all 30.
        for (int i = 0; i < 30; i++) addWord("كلمة" + i, "palabra" + i, 0);
        Activity activity = openPage(27, null);
        waitFor(() -> findText(activity, "(30)") != null);
        android.view.View delete = findText(activity, "🗑");
        delete.performClick();
        delete.performClick();
        assertEquals(30, words().countItems(0, false));
    }

    @Test
    public void listsCostStarsAndDeletingAListDeletesItsWords() {
        markSetUp();
        Activity activity = openPage(27, null);
        findText(activity, "☰").performClick();
        findText(activity, "New list").performClick();
        // Without stars, New list must offer a video instead and create nothing, so one list
        // remains.
        assertNotNull(findText(activity, "Watch a video"));
        assertEquals(1, TrainingListManager.getInstance().getLists().size());

        // 1000 stars pay for the new list. It is named through the last EditText on screen and
        // confirmed with ✓.
        Feedback.addStars(1000);
        Activity again = openPage(27, null);
        findText(again, "☰").performClick();
        findText(again, "New list").performClick();
        List<EditText> names = findAll(again, EditText.class);
        names.get(names.size() - 1).setText("Viaje");
        findText(again, "✓").performClick();
        assertEquals(2, TrainingListManager.getInstance().getLists().size());
        // The new list is the second one, at index 1. A word is put into it so deleting the list
        // can be shown to remove that word too.
        int listId = TrainingListManager.getInstance().getLists().get(1).getListId();
        addWord("تذكرة", "billete", listId);

        findText(again, "🗑").performClick();
        findText(again, "✓").performClick();
        // Deleting a list needs the bin, ✓ and then Delete; afterwards one list remains and its
        // words are gone.
        findText(again, "Delete").performClick();
        assertEquals(1, TrainingListManager.getInstance().getLists().size());
        assertEquals(0, words().countItems(listId, false));
    }

    @Test
    public void addingAWordChecksStarsEmptyWordsAndDuplicates() {
        markSetUp();
        Activity activity = openPage(21, null);
        // the keyboard makes room for the fields instead of covering them
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        List<EditText> inputs = findAll(activity, EditText.class);
        int stars = Feedback.getStars();

        inputs.get(0).setText("قطار");
        findText(activity, "Save").performClick();
        // Saving without a translation must not add the word. The assertion fails only if the word
        // is present and the count has grown past 1292.
        assertFalse(words().containsItem("ar", "قطار", 0) && words().countItems(0, false) > 1292);

        inputs.get(0).setText("صديق جديد");
        inputs.get(1).setText("nuevo amigo");
        findText(activity, "Save").performClick();
        assertTrue(words().containsItem("ar", "صديق جديد", 0));
        // A valid pair costs 25 stars.
        assertEquals(stars - 25, Feedback.getStars());

        inputs.get(0).setText("صديق جديد");
        inputs.get(1).setText("nuevo amigo");
        findText(activity, "Save").performClick();
        // Saving the same pair again is refused: no stars are taken and the count stays at 1293.
        assertEquals(stars - 25, Feedback.getStars());
        assertEquals(1293, words().countItems(0, false));

        // With zero stars, saving must offer a video and add nothing.
        Feedback.spendStars(Feedback.getStars());
        inputs.get(0).setText("قطار سريع");
        inputs.get(1).setText("tren rápido");
        findText(activity, "Save").performClick();
        assertNotNull(findText(activity, "Watch a video"));
        assertEquals(1293, words().countItems(0, false));
    }

    @Test
    public void aLookedUpPairIsSavedToAList() {
        markSetUp();
        int listId = TrainingListManager.getInstance().addList("Casa").getListId();
        Activity activity = openPage(1, null);
        // The looked-up pair must be saved into the Casa list at a cost of 25 stars. A second save
        // must add no copy and take no stars.
        search(activity, "ventana");
        int stars = Feedback.getStars();
        findText(activity, "Add").performClick();
        findText(activity, "Save").performClick();
        assertTrue(words().containsItem("ar", "نافذة", listId));
        assertEquals(stars - 25, Feedback.getStars());

        findText(activity, "Add").performClick();
        findText(activity, "Save").performClick();
        assertEquals(1, words().countItems(listId, false));
        assertEquals(stars - 25, Feedback.getStars());
    }

    @Test
    public void statisticsPerWordAreBehindThePurchase() {
        markSetUp();
        TrainingItem item = words().getItemByWord("ar", "بيت");
        // One correct answer gives the word a record, so the statistics page has a row to show
        // once premium is set.
        TrainingRecordDb.getInstance(RuntimeEnvironment.getApplication())
                .recordAnswerAndNotify(RuntimeEnvironment.getApplication(), question(item, 0), true, null);

        Activity unpaid = openPage(28, null);
        assertNotNull(findText(unpaid, "This is a premium feature."));

        // Recording the purchase is not enough by itself; checkPremiumStatus must run before
        // premium is set.
        BillingClient.recordPurchase("premiumupgrade");
        PremiumView.checkPremiumStatus(RuntimeEnvironment.getApplication());
        assertTrue(Prefs.isPremium());
        Activity paid = openPage(28, null);
        assertNull(findText(paid, "This is a premium feature."));
        assertNotNull(findText(paid, "بيت"));
    }

    @Test
    public void aWordIsLearnedOnceReadingWritingAndListeningEachPassTheMark() {
        markSetUp();
        TrainingItem item = words().getItemByWord("ar", "كتاب");
        TrainingRecordDb records = TrainingRecordDb.getInstance(RuntimeEnvironment.getApplication());
        // Three correct answers in each of types 0, 1 and 2 make nine. The word is checked as not
        // memorized before every one of them, and only after the ninth must it be memorized.
        for (int type : new int[]{0, 1, 2}) {
            for (int i = 0; i < 3; i++) {
                assertFalse(words().getItemById(item.getItemId()).getMemorized());
                records.recordAnswerAndNotify(RuntimeEnvironment.getApplication(), question(item, type), true, null);
            }
        }
        assertTrue(words().getItemById(item.getItemId()).getMemorized());
        // A wrong answer of type 3 must raise total wrong to one and leave the writing correct
        // count at 3, the three correct answers of one earlier type.
        records.recordAnswerAndNotify(RuntimeEnvironment.getApplication(), question(item, 3), false, null);
        assertEquals(1, records.getTotalWrong());
        assertEquals(3, records.getWritingTotals().getCorrectCount());
    }

    private static GeneratedQuestion question(TrainingItem item, int type) {
        // The question has no options and carries the item's id, so its answers are recorded
        // against that word; the type set next selects which kind of answer is counted.
        GeneratedQuestion question = new GeneratedQuestion(item.getWord1(), item.getWord2(), new String[0], item.getItemId());
        question.setQuestionType(type);
        return question;
    }

    private static void addWord(String word1, String word2, int listId) {
        TrainingItem item = new TrainingItem();
        item.setWord1(word1);
        item.setWord2(word2);
        item.setLangCode1("ar");
        item.setLangCode2("es");
        // TrainingDBHelperAccess sets the list id on the item before it is stored; 0 places it in
        // list 0.
        TrainingDBHelperAccess.setList(item, listId);
        words().addItem(item);
    }
}
