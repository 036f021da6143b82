/*
 * Shows three equal-width ChoiceButtons in a horizontal row and reports the text of the one the
 * user checks. setChoices fills the buttons in order and slides the row in, and the shared
 * checkedListener disables all three on the first check, so each round sends at most one choice to
 * the ChoiceListener. hideRow slides the row out and makes it invisible when that animation ends.
 * The row starts invisible and stays hidden until setChoices receives exactly three strings.
 */
package app.pelvilor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.AnimationUtil;
import utils.DimensionUtils;
import utils.Prefs;

import app.controls.ChoiceButton;

@SuppressLint("ViewConstructor")
class ChoiceRowView extends RelativeLayout
{
    // INTERFACES

    public interface ChoiceListener
    {
        void onChoice(String choice);
    }

    // FIELDS

    private final int margin;
    private ChoiceListener listener;
    private final LinearLayout row;

    /**
     * One listener is shared by all three buttons. Unchecked events are ignored, and the first
     * checked event locks the row until showRow enables it again.
     */
    private final ChoiceButton.CheckedChangedListener checkedListener = new ChoiceButton.CheckedChangedListener()
    {
        @Override
        public void onCheckedChanged(ChoiceButton button, boolean isChecked)
        {
            if (!isChecked)
                return;

            // Every button is disabled, the checked one included, so a second choice cannot be
            // sent for the same card.
            for (int i = 0; i < 3; i++)
                row.getChildAt(i).setEnabled(false);

            String text = button.getText().toString();

            if (listener != null)
                listener.onChoice(text);
        }
    };

    // CONSTRUCTOR

    public ChoiceRowView(Context context)
    {
        super(context);

        margin = DimensionUtils.dpToPx(context, 2);

        // With a 2 dp row margin on each side and a 2 dp margin on every side of each button, the
        // outer edges get 4 dp and the gap between two buttons is also 4 dp.
        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(margin, 0, margin, 0);

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setWeightSum(3);
        row.setAlpha(1);
        row.setLayoutParams(layoutParams);

        // Width 0 with weight 1 out of a weight sum of 3 gives each button exactly one third of
        // the row width.
        LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        buttonLayout.weight = 1;
        buttonLayout.width = 0;
        buttonLayout.setMargins(margin, margin, margin, margin);

        for (int i = 0; i < 3; i++)
        {
            ChoiceButton button = new ChoiceButton(context);
            button.setFontSize(Prefs.getFontSize() - 1);
            button.setLayoutParams(buttonLayout);
            row.addView(button);
            button.setOnCheckedChangedListener(checkedListener);
        }

        row.setVisibility(INVISIBLE);
        this.addView(row);
    }

    // METHODS

    private void showRow()
    {
        // Each button is enabled and unchecked so the new round starts fresh; if unchecking
        // notifies checkedListener, its early return ignores it.
        for (int i=0; i<3; i++)
        {
            row.getChildAt(i).setEnabled(true);
            ((ChoiceButton)row.getChildAt(i)).setChecked(false);
        }
        // Clearing the current animation first lets the slide-in replace a hide that is still
        // running.
        row.clearAnimation();
        // The offset scales with margin in pixels, for example -240 * 4 = -960 at a density where
        // 2 dp is 4 px. hideRow passes the reversed values and 1000 where this call passes 0.
        Animation anim = AnimationUtil.slideFade(-240 * margin, 0, 0, 1, 350, 0);
        row.setAnimation(anim);
        row.setVisibility(LinearLayout.VISIBLE);
        anim.start();
    }

    /**
     * The row stays visible during the slide-out and becomes INVISIBLE only in onAnimationEnd.
     */
    public void hideRow()
    {
        row.clearAnimation();

        Animation animation = AnimationUtil.slideFade(0, 240 * margin, 1, 0, 350, 1000);
        Animation.AnimationListener animationListener = new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation anim)
            {
                row.setVisibility(LinearLayout.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        };

        animation.setAnimationListener(animationListener);
        row.setAnimation(animation);
        animation.start();
    }

    /**
     * Null input or any length other than three is ignored, and the row keeps its old texts and
     * state.
     */
    public void setChoices(String[] choices)
    {
        if (choices == null || choices.length != 3)
            return;

        for (int i=0; i<3; i++)
            ((ChoiceButton)row.getChildAt(i)).setText(choices[i]);

        showRow();
    }

    public void setListener(ChoiceListener listener)
    {
        this.listener = listener;
    }
}
