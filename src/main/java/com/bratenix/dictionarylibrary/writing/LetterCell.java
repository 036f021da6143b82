/*
 * Shows one letter of a writing exercise as its typed character above an underline. refresh
 * redraws the text from the Letter and hides the underline where the correct character is a space.
 * While selected and enabled, the background pulses. Disabling stops the pulse and colours a
 * letter that is not given as correct or wrong, by comparing its typed and correct characters.
 * setUserLetter writes into the shared Letter and redraws.
 */
package com.bratenix.dictionarylibrary.writing;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.graphics.LineSegment;
import app.graphics.LineView;

import com.bratenix.dictionarylibrary.test.QuestionItemView;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

public class LetterCell extends LinearLayout
{
    /**
     * Created on the first selection and reused after that.
     */
    private ValueAnimator highlightAnimator;
    private final LineView  underline;
    private final Letter    letter;
    private boolean         selected = false;
    private final TextView  letterView;

    private void applyHighlight(ValueAnimator animation)
    {
        this.setBackgroundColor((Integer) animation.getAnimatedValue());
    } // End of applyHighlight

    private void refresh()
    {
        this.letterView.setText(String.valueOf(this.letter.getTypedChar()));
        // Space positions get no underline; refresh never makes a hidden underline visible again.
        if(this.letter.getCorrectChar() == ' ')
        {
            this.underline.setVisibility(INVISIBLE);
        }
    } // End of refresh

    public LetterCell(Context context, Letter letter, float fontSize)
    {
        super(context);
        this.letter     = letter;

        this.setOrientation(VERTICAL);

        int px = DimensionUtils.dpToPx(context, 1);
        // -----------
        // Letter text
        // -----------
        LinearLayout.LayoutParams lp   = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(0,0,0, px * 2); // Bottom margin

        this.letterView = new TextView(context);
        this.letterView.setLayoutParams(lp);
        this.letterView.setTextSize(fontSize);
        this.letterView.setTextColor(Prefs.getForegroundColor());

        // --------------
        // Underline
        // --------------
        LinearLayout.LayoutParams lp2   = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        lp2.height  = px * 2;
        // Underline width follows the font size: fontSize 15 gives 14 dp.
        lp2.width   = DimensionUtils.dpToPx(context, fontSize - 1);

        this.underline = new LineView(context);
        // The line spans the full width along the top of its 2 dp tall box.
        this.underline.setCoordinate(new LineSegment(0,0, lp2.width, 0));
        this.underline.setLayoutParams(lp2);

        this.addView(this.letterView);
        this.addView(this.underline);

        this.refresh();
    } // End of LetterCell()

    public Letter getLetter() { return this.letter; }

    @Override
    public boolean isSelected() { return this.selected; }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // When disabled, the pulse stops and the background clears. Letters that are not given
        // turn CORRECT_COLOR or WRONG_COLOR, and given letters keep their colour.
        if(!enabled)
        {
            if(this.highlightAnimator != null)
            {
                this.highlightAnimator.end();
            }
            this.setBackgroundColor(Color.argb(0, 0,0,0));
            if(!letter.isGiven())
                 this.letterView.setTextColor(letter.getCorrectChar() == letter.getTypedChar() ? QuestionItemView.CORRECT_COLOR : QuestionItemView.WRONG_COLOR);
        }
        else
        {
            this.letterView.setTextColor(Prefs.getForegroundColor());
        }
    } // End of setEnabled

    public void setIsSelected(boolean is)
    {
        this.selected = is;
        // The selection flag is always stored, but the pulse runs only on an enabled cell;
        // otherwise it is ended and the background cleared.
        if(is && this.isEnabled())
        {
            if(this.highlightAnimator == null)
            {
                // Fades between transparent and the foreground colour at alpha 20 over 500 ms,
                // reversing without end until end is called.
                this.highlightAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.argb(0, 0,0,0), ColorUtils.withAlpha(20, Prefs.getForegroundColor()));
                this.highlightAnimator.setDuration(500);
                this.highlightAnimator.setRepeatMode(ValueAnimator.REVERSE);
                this.highlightAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.highlightAnimator.addUpdateListener(animation -> LetterCell.this.applyHighlight(animation));
            }
            this.highlightAnimator.start();
        }
        else
        {
            if(this.highlightAnimator != null)
            {
                this.highlightAnimator.end();
            }
            this.setBackgroundColor(Color.argb(0, 0,0,0));
        }
    } // End of setIsSelected

    public void setUserLetter(char letter)
    {
        this.letter.setUserChar(letter);
        this.refresh();
    } // End of setUserLetter

} // End of LetterCell
