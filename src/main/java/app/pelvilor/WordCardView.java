/*
 * One falling word: a centered row that shows only the prompt, plus a hint glyph when requested,
 * until revealTranslation adds the answer text beside it. checkAnswer stores the user's text on
 * the TestQuestion and sets Correct or Wrong; on a match it reveals the answer and tints the card
 * green. FallLaneView reads the result and the hinted flag to decide where the card goes.
 */
package app.pelvilor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.test.AnswerResult;

import com.bratenix.dictionarylibrary.test.TestQuestion;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

import symbols.AppFonts;
import symbols.Icon;

class WordCardView extends RelativeLayout
{
    // FIELDS

    private final Context context;

    private final LinearLayout row;
    private final TextView leftText;
    private final TextView rightText;
    private TextView hintView;

    private final TestQuestion word;
    /**
     * Shared by all cards and overwritten by each constructor with 30 sp in pixels; FallLaneView
     * reads it to compute the fall distance. Example: scaledDensity 3 gives 90 px. It is 24 only
     * before the first card is built.
     */
    public static int cardHeight = 24;

    private boolean hinted = false;

    // CONSTRUCTOR

    public WordCardView(Context context, TestQuestion word)
    {
        super(context);

        this.context = context;
        this.word = word;

        int margin = DimensionUtils.dpToPx(context, 10);
        cardHeight = (int) (30f * context.getResources().getDisplayMetrics().scaledDensity);

        ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vp.height = cardHeight;
        this.setLayoutParams(vp);

        // The row wraps its content and stays horizontally centered until it is revealed.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(CENTER_HORIZONTAL);

        row = new LinearLayout(context);
        row.setLayoutParams(rp);
        row.setBackgroundColor(ColorUtils.adjustBrightness(Prefs.getBackgroundColor(), 0.10f));
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(2);
        row.setElevation(margin / 2f);

        LinearLayout.LayoutParams tp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tp1.setMargins(margin, 0, margin, 0);
        tp1.weight = 1;
        leftText = new TextView(context);
        leftText.setTextSize(20);
        leftText.setTypeface(null, Typeface.BOLD);
        leftText.setLayoutParams(tp1);

        leftText.setTextColor(Prefs.getForegroundColor());
        leftText.setGravity(Gravity.RIGHT);
        leftText.setText(word.getPrompt());

        // rightText is prepared here but added to the row only by revealTranslation.
        LinearLayout.LayoutParams tp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tp2.setMargins(margin, 0, margin, 0);
        tp2.weight = 1;
        rightText = new TextView(context);
        rightText.setTextSize(20);
        rightText.setTypeface(null, Typeface.BOLD);
        rightText.setLayoutParams(tp2);
        rightText.setAlpha(0.9f);
        rightText.setTextColor(Prefs.getForegroundColor());
        rightText.setGravity(Gravity.LEFT);
        rightText.setText(word.getAnswer());

        row.addView(leftText);
        this.addView(row);
    }

    // METHODS

    public void showHint()
    {
        // Only the first call adds the glyph.
        if (hinted)
            return;

        hinted = true;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, DimensionUtils.dpToPx(context, 10), 0);
        lp.gravity = Gravity.CENTER_VERTICAL;

        hintView = new TextView(context);
        hintView.setTextSize(22);
        hintView.setTypeface(AppFonts.getTypeface(context));
        hintView.setLayoutParams(lp);
        hintView.setTextColor(Prefs.getForegroundColor());
        hintView.setText(Icon.Bomb.glyph);

        row.addView(hintView);
    }

    public TestQuestion getWord()
    {
        return word;
    }

    public boolean isHinted()
    {
        return hinted;
    }

    public void checkAnswer(String value)
    {
        word.setUserAnswer(value);

        // Exact, case-sensitive String.equals, so the choice must match the answer character for
        // character.
        if (word.getAnswer().equals(value))
        {
            word.setResult(AnswerResult.Correct);
            revealTranslation();
            // The green is set on the card itself; revealTranslation has already made the row
            // transparent, so the tint shows through.
            this.setBackgroundColor(Color.argb(150, 0, 158, 0));
        }
        else
        {
            word.setResult(AnswerResult.Wrong);
        }
    }

    public void revealTranslation()
    {
        if (hinted && hintView != null)
        {
            row.removeView(hintView);
        }

        // The prompt takes the answer's params (full width, weight 1), so the two texts split the
        // row, prompt right-aligned against answer left-aligned.
        leftText.setLayoutParams(rightText.getLayoutParams());
        // Must run at most once per card, because adding rightText again while it has a parent
        // throws IllegalStateException.
        row.addView(rightText);
        row.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The row switches to full width so the two weighted halves fill the card.
        row.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }
}
