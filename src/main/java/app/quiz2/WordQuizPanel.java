/*
 * Supplies the questions for a letter-spelling test. The constructor builds a LetterQuizView,
 * routes its events to the base panel's handlers and starts the test. Each call to
 * loadNextQuestion has createQuestion draw training items through fetchWord, turn a suitable one
 * into a WordQuestion, record it in questionItems and hand it to the view. The recorded questions
 * let fetchWord avoid repeating a word within the same test.
 */
package app.quiz2;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.bratenix.dictionarylibrary.test.BaseTestPanel;
import com.bratenix.dictionarylibrary.test.QuestionItem;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.training.TrainingItem;
import com.bratenix.dictionarylibrary.training.TrainingListManager;
import com.bratenix.eflatoolkit.panels.BasePanel;

import utils.Prefs;

import java.util.ArrayList;
import java.util.Locale;

public class WordQuizPanel extends BaseTestPanel {


    private final String languageCode;

    public WordQuizPanel(Activity activity) {
        super(activity, 8);
        languageCode = BasePanel.getAdConfig().getNativeLanguage().getCode();
        // The view receives the native language code so that it can switch its letter input to
        // right-to-left when the code is "ar".
        questionView = new LetterQuizView(context,BasePanel.getAdConfig().getNativeLanguage().getCode());
        questionView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The view's callbacks are forwarded to the panel: a shown question counts as skipped, an
        // answered one is checked, and a revealed one brings up the controls.
        questionView.setOnQPActionListener(new QuestionItemView.QuestionActionListener() {
            @Override
            public void onQuestionShown(QuestionItem qi) {
                WordQuizPanel.this.onAnswerSkipped(qi);
            }

            @Override
            public void onQuestionAnswered(QuestionItem qi) {
                WordQuizPanel.this.onAnswerChecked(qi);
            }

            @Override
            public void onAnswerChecked(QuestionItem qi, boolean correct) {

            }

            @Override
            public void onQuestionRevealed(QuestionItem qi) {
                WordQuizPanel.this.showControls();
            }
        });
        contentLayout.addView(questionView,0);
        startTest();
    }


    /**
     * Makes up to five attempts. Whichever side of the pair is in the native language becomes the
     * word to spell, and the other side becomes the prompt. Words of three characters or fewer are
     * rejected, so "cat" is skipped and "house" is used. Returns null if every attempt fails.
     */
    private WordQuestion createQuestion(){
        for (int i=0;i<5;i++) {
            TrainingItem item = fetchWord();
            if(item==null) continue;
            if(languageCode.equals(item.getLangCode1())){
                if(item.getWord1().length()>3) {
                    // The word is lowercased with the language's own Locale, so that case rules
                    // specific to the language apply.
                    return new WordQuestion(item.getWord1().toLowerCase(new Locale(languageCode)), item.getWord2(), item.getItemId());
                }
            }
            else{
                if(item.getWord2().length()>3) {
                    return new WordQuestion(item.getWord2().toLowerCase(new Locale(languageCode)), item.getWord1(), item.getItemId());
                }
            }
        }
        return null;
    }

    /**
     * Draws up to three random items and returns the first one whose id is not already among the
     * asked questions. If all three draws are duplicates or null, the last draw is returned
     * anyway. questionItems must be non-null here, which loadNextQuestion ensures.
     */
    private TrainingItem fetchWord(){
        TrainingItem item = null;
        for (int i = 0; i < 3; i++) {
            item = this.training.getRandomItemToAsk(TrainingListManager.getInstance().getSelectedList().getListId(),TrainingListManager.getInstance().isMemorizedTest(),Prefs.getTestMode());
            if(item==null) continue;
            boolean duplicate=false;
            for (QuestionItem qi:questionItems) {
                if(qi.getWordItemId()==item.getItemId()){
                    duplicate=true;
                    break;
                }
            }
            if(!duplicate) return item;
        }
        return item;
    }

    @Override
    protected void loadNextQuestion() {
        // The list is created lazily, before createQuestion runs, because fetchWord iterates it to
        // detect duplicates.
        if(questionItems==null) questionItems =new ArrayList<>();
        QuestionItem item = createQuestion();
        // When no question could be built, nothing is added and the view keeps its current item.
        if(item!=null) {
            item.setQuestionType(1);
            questionItems.add(item);
            questionView.setQuestionItem(item);
        }
    }
}
