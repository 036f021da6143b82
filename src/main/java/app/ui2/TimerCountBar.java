/*
 * Horizontal bar placing an elapsed-time view and a CountLabel side by side, each with 10dp side
 * margins, exposed through getters so callers can update both.
 */
package app.ui2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.timer.ElapsedTimeView;
import utils.DimensionUtils;

public class TimerCountBar extends LinearLayout {

	private final ElapsedTimeView timerView;
	private final CountLabel countView;

	public TimerCountBar(Context context) {
		super(context);
		int margins = DimensionUtils.dpToPx(context,10);
		// CENTER_HORIZONTAL in these RelativeLayout params takes effect only when the bar is added
		// to a RelativeLayout.
		RelativeLayout.LayoutParams layout=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		setOrientation(HORIZONTAL);
		setLayoutParams(layout);
		// One params object is shared by both children, so changing it later changes both.
		LinearLayout.LayoutParams layoutButton=new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
    			RelativeLayout.LayoutParams.WRAP_CONTENT);
    	layoutButton.setMargins(margins, 0, margins, 0);
    	timerView = new ElapsedTimeView(context);
        timerView.setLayoutParams(layoutButton);
        countView = new CountLabel(context);
        countView.setLayoutParams(layoutButton);
        
        addView(timerView);
        addView(countView);
	}

	public CountLabel getCountView() {
		return countView;
		
	}

	public ElapsedTimeView getTimerView() {
		return timerView;
	}
}
