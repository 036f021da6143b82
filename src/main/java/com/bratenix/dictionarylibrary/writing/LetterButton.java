/*
 * A rounded letter key that shows its own press state. On touch it recolours its GradientDrawable
 * background and scales itself, and setEnabled greys it out or restores the theme colours. The
 * touch handler never consumes events, so ordinary click listeners still fire. getLetter returns
 * the character last given to setLetter.
 */
package com.bratenix.dictionarylibrary.writing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

public class LetterButton extends TextView
{
    /**
     * Both colours are taken from the theme colour once, when the button is created: one adjusted
     * brighter for rest, one darker for pressed.
     */
    private final int normalColor  = ColorUtils.adjustBrightness(Prefs.getThemeColor(), 0.05f);
    private final int pressedColor = ColorUtils.adjustBrightness(Prefs.getThemeColor(), -0.1f);
    private char letter;

    /**
     * Down and move show the pressed colour at 95% size; up and cancel restore the rest colour and
     * full size. Any other action returns before the scale changes. Returning false leaves the
     * event to normal click handling.
     */
    private boolean handleTouch(View v, MotionEvent e)
    {
        float scale = 1.0f;
        GradientDrawable bg = (GradientDrawable)this.getBackground();
        if(bg != null)
        {
            if(e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_MOVE)
            {
                bg.setColor(this.pressedColor);
                scale = 0.95f;
            }
            else if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
            {
                bg.setColor(this.normalColor);
            }
            else
            {
                return false;
            }
            this.setScaleX(scale);
            this.setScaleY(scale);
        }
        return false;
    } // End of handleTouch


    public LetterButton(Context context)
    {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(this.normalColor);
        background.setCornerRadius(DimensionUtils.dpToPx(context,5));

        this.setGravity(Gravity.CENTER);
        this.setTextColor(Prefs.getForegroundColor());
        this.setBackground(background);
        this.setIncludeFontPadding(false);
        this.setOnTouchListener((v, event) -> handleTouch(v, event));
    } // End of LetterButton

    public char getLetter() { return letter; }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        GradientDrawable background = (GradientDrawable) this.getBackground();
        // Without a background, only the enabled flag changes.
        if(background == null) return;
        if(enabled)
        {
            this.setTextColor(Prefs.getForegroundColor());
            background.setColor(this.normalColor);
        }
        else
        {
            // Disabled look: text at alpha 145 over a translucent grey background.
            this.setTextColor(ColorUtils.withAlpha(145, Prefs.getForegroundColor()));
            background.setColor(Color.argb(120, 120, 120, 120));
        }
    } // End of setEnabled

    /**
     * Stores the character for getLetter and shows it as the label.
     */
    public void setLetter(char letter)
    {
        this.letter = letter;
        this.setText(String.valueOf(letter));

    } // End of setLetter

} // End of LetterButton
