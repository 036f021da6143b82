/*
 * Lays out an elapsed-time view and a ScoreView side by side, timer first, and exposes both so
 * callers can update them. The row itself carries RelativeLayout parameters that centre it both
 * horizontally and vertically in its parent.
 */
package app.ui2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.timer.ElapsedTimeView;

import utils.DimensionUtils;

public class TimerScoreView extends LinearLayout {

    private final ScoreView scoreView;
    private final ElapsedTimeView timerView;

    public TimerScoreView(Context context) {

        super(context);
        int margin = DimensionUtils.dpToPx(context, 10);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These centring rules take effect only when the row is placed in a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        setOrientation(HORIZONTAL);
        setLayoutParams(params);

        LayoutParams spaceParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both children share this params object, so each gets 10 dp on either side, leaving a 20
        // dp gap between them.
        spaceParams.setMargins(margin, 0, margin,0);

        timerView = new ElapsedTimeView(context);
        timerView.setLayoutParams(spaceParams);

        scoreView = new ScoreView(context);
        scoreView.setLayoutParams(spaceParams);

        addView(timerView);
        addView(scoreView);
    }

    public ScoreView getScoreView() { return scoreView; }
    public ElapsedTimeView getTimerView() { return timerView; }
}
