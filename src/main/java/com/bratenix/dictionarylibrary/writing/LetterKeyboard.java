/*
 * Builds an on-screen keyboard from the distinct characters of a target text. setTargetText
 * collects the characters, setChars sorts and stores them, and rebuild lays out square
 * LetterButtons: six in the first row and all remaining ones in a second row. Every click goes
 * through one shared relay to whatever listener is set at that moment. getButtonAt and
 * getButtonsCount count buttons across both rows.
 */
package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import utils.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * LetterKeyboard shows a keyboard of letter buttons built from the distinct
 * characters of a target text, in one or two rows.
 */
public class LetterKeyboard extends LinearLayout
{
    private final Context context;
    private ArrayList chars;
    private String    targetText;

    private View.OnClickListener letterClickListener;
    /**
     * A fixed relay given to every button, so setOnLetterClickListener works whether it is called
     * before or after rebuild.
     */
    private final View.OnClickListener    buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(letterClickListener != null)
            {
                letterClickListener.onClick(v);
            }
        }
    };

    /**
     * Subtracts each row's size until the index fits. With six buttons in the first row, index 7
     * is the second child of row two. Returns null for an index past the last button.
     */
    public LetterButton getButtonAt(int index)
    {
        LetterButton button = null;
        for(int i = 0; i < this.getChildCount(); i++)
        {
            ViewGroup vg = (ViewGroup)this.getChildAt(i);
            if(index < vg.getChildCount())
            {
                button = (LetterButton) vg.getChildAt(index);
                break;
            }
            index = index - vg.getChildCount();
        }
        return button;
    } // End of getButtonAt

    public void rebuild()
    {
        this.removeAllViews(); // Reset previous buttons (if any)
        if(this.chars == null) return;

        int buttonMargin = DimensionUtils.dpToPx(context, 3);
        // A row of six keys keeps to the screen's width.
        int buttonWidth  = Math.min(DimensionUtils.dpToPx(context, 50), context.getResources().getDisplayMetrics().widthPixels / 6 - 2 * buttonMargin);
        // 5 dp margin above and below each button.
        int usableHeight = DimensionUtils.dpToPx(context, 5);

        // ------------------
        // Create Linear Row
        // -----------------
        LinearLayout.LayoutParams lp   = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        // ---------------------
        // Create button params
        // ---------------------
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(buttonMargin, usableHeight, buttonMargin, usableHeight);
        // Buttons are square. For a 1080 px wide screen at density 3, the margin is 9 px and 1080
        // / 6 - 18 = 162, so the 150 px cap of 50 dp wins.
        btnParams.height = buttonWidth;
        btnParams.width = buttonWidth;

        // -----------------------
        // Create first row
        // -----------------------
        LinearLayout ll = new LinearLayout(this.context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(lp);
        this.addView(ll);

        // -----------------------
        // Create Second Row
        // -----------------------
        LinearLayout ll2 = null;
        // A second row exists only beyond six characters, and every character past the sixth goes
        // into it; there is no third row.
        if(this.chars.size() > 6)
        {
            ll2 = new LinearLayout(this.context);
            ll2.setOrientation(LinearLayout.HORIZONTAL);
            ll2.setLayoutParams(lp);
            this.addView(ll2);
        }

        for(int i = 0; i < this.chars.size(); i++)
        {
            LetterButton btnLetter = new LetterButton(context);
            btnLetter.setLetter((Character)chars.get(i));
            btnLetter.setLayoutParams(btnParams);
            btnLetter.setOnClickListener(buttonClickListener);
            // The label's pixel size is 70% of the button side.
            btnLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(buttonWidth * 0.7f));
            btnLetter.setElevation(buttonMargin);
            if(i > 5 && ll2 != null)
            {
                ll2.addView(btnLetter);
            }
            else
            {
                ll.addView(btnLetter);
            }
        }
    } // End of rebuild

    public LetterKeyboard(Context context)
    {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    } // End of LetterKeyboard

    public int getButtonsCount()
    {
        int count = 0;
        for(int i = 0; i < this.getChildCount(); i++)
        {
            count += ((ViewGroup)this.getChildAt(i)).getChildCount();
        }
        return count;
    } // End of getButtonsCount

    /**
     * Sorts the given list in place, so the caller's list is reordered too.
     */
    public void setChars(ArrayList<Character> chars)
    {
        this.chars = chars;
        Collections.sort(chars);
        this.rebuild();
    } // End of setChars

    public void setOnLetterClickListener(View.OnClickListener listener) { this.letterClickListener = listener; }


    void setTargetText(String targetText)
    {
        // Nothing is rebuilt when the text is null or unchanged.
        if(targetText != null && !targetText.equals(this.targetText))
        {
            this.targetText = targetText;
            ArrayList<Character> list = new ArrayList<>();
            for(Character c : targetText.toCharArray())
            {
                // Keeps each character once, in order of first appearance, and drops spaces. For
                // example, hello world gives h e l o w r d before sorting, which makes two rows.
                if(!list.contains(c) && c != ' ') { list.add(c); }
            }
            this.setChars(list);
        }
    } // End of setTargetText
} // End of LetterKeyboard
