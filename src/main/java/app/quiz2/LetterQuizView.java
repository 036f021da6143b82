package app.quiz2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.dictionarylibrary.writing.Letter;
import com.bratenix.dictionarylibrary.writing.LetterButton;
import com.bratenix.dictionarylibrary.writing.LetterKeyboard;
import com.bratenix.dictionarylibrary.writing.WritingInputView;

import utils.DimensionUtils;
import utils.Prefs;

import java.util.ArrayList;

public class LetterQuizView extends QuestionItemView {


    private final WritingInputView letterInput;
    private final LetterKeyboard keyboard;
    private boolean showAnswer = false;
    private final TextView wordText;
    private final TextView hintText;

    public LetterQuizView(Context context,String languageCode) {
        super(context);
        int size = DimensionUtils.dpToPx(context, 5f);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentParams.weight=1;
        RelativeLayout centerLayout = new RelativeLayout(context);
        centerLayout.setLayoutParams(contentParams);
        addView(centerLayout);

        RelativeLayout.LayoutParams writingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        writingParams.addRule(RelativeLayout.CENTER_VERTICAL);

        LinearLayout writingLinear = new LinearLayout(context);
        writingLinear.setOrientation(LinearLayout.VERTICAL);
        writingLinear.setLayoutParams(writingParams);
        centerLayout.addView(writingLinear);

        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.gravity= Gravity.CENTER_HORIZONTAL;

        hintText = new TextView(context);
        hintText.setTextColor(Prefs.getForegroundColor());
        hintText.setTextSize(Prefs.getFontSize() + 6);
        hintText.setText(" ");
        hintText.setLayoutParams(hintParams);
        writingLinear.addView(hintText);


        LinearLayout.LayoutParams letterInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        letterInputParams.setMargins(0, size, 0, size);
        letterInput = new WritingInputView(context);
        letterInput.setLayoutParams(letterInputParams);
        writingLinear.addView(letterInput);
        // right-to-left input for Arabic
        if("ar".equals(languageCode))
            letterInput.setDirection(1);

        LinearLayout.LayoutParams wordParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        wordParams.gravity=Gravity.CENTER_HORIZONTAL;

        wordText = new TextView(context);
        wordText.setTextColor(Color.argb(255, 0, 155, 0));
        wordText.setTextSize(Prefs.getFontSize() + 8);
        wordText.setText(" ");
        wordText.setTypeface(null, Typeface.BOLD);
        wordText.setLayoutParams(wordParams);
        writingLinear.addView(wordText);

        keyboard = new LetterKeyboard(context);
        keyboard.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(keyboard);

        letterInput.setOnTextChangedListener((text, stroke, finished) -> onTextChanged(text, stroke, finished));
        keyboard.setOnLetterClickListener(v -> onLetterClicked(v));
    }

    private void onTextChanged(String text, int stroke, boolean finished){
        if(-1==stroke){
            for (int i=0;i<keyboard.getButtonsCount();i++){
                LetterButton lb = keyboard.getButtonAt(i);
                lb.setEnabled(true);
            }
            Letter[] letters = ((WordQuestion)questionItem).getLetters();
            for (Letter letter:letters) {
                if(letter.isGiven()||letter.getTypedChar()=='\u0000')continue;
                for (int i=0;i<keyboard.getButtonsCount();i++){
                    LetterButton lb = keyboard.getButtonAt(i);
                    if(!lb.isEnabled())continue;
                    if(lb.getLetter()==letter.getTypedChar()){
                        lb.setEnabled(false);
                        break;
                    }
                }
            }
        }
        if(finished){
            notifyQuestionRevealed();
        }
    }

    private void onLetterClicked(View v){
        LetterButton lb;
        if(v instanceof LetterButton){
            lb=(LetterButton) v;
        }
        else lb=null;
        if(lb==null)return;
        lb.setEnabled(false);
        letterInput.typeLetter(lb.getLetter());
    }

    @Override
    protected void onBlink() {
        if(questionItem==null){
            wordText.setText(" ");
            hintText.setText(" ");
            letterInput.setLetters(null);
            keyboard.setChars(new ArrayList<>());
            setEnabled(false);
            return;
        }
        setIsEnable(!questionItem.isFinished());
        if(showAnswer){
            hintText.setText(questionItem.getPrompt());
        }
        letterInput.setLetters(((WordQuestion)questionItem).getLetters());
        keyboard.setChars(((WordQuestion)questionItem).getHiddenChars());
        Letter[] letters = ((WordQuestion)questionItem).getLetters();
        for (Letter letter:letters) {
            if(letter.isGiven()||letter.getTypedChar()=='\u0000')continue;
            for (int i=0;i<keyboard.getButtonsCount();i++){
                LetterButton lb = keyboard.getButtonAt(i);
                if(!lb.isEnabled())continue;
                if(lb.getLetter()==letter.getTypedChar()){
                    lb.setEnabled(false);
                    break;
                }
            }
        }
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    @Override
    public void setIsEnable(boolean isEnabled){
        keyboard.setVisibility(isEnabled?VISIBLE:INVISIBLE);
        letterInput.setEnabled(isEnabled);
        if(questionItem==null)return;
        wordText.setText(isEnabled?" ":questionItem.getAnswer());
        if(!showAnswer){
            hintText.setText(!isEnabled?questionItem.getPrompt():" ");
        }
        else {
            hintText.setText(questionItem.getPrompt());
        }
    }
}
