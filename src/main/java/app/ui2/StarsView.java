/*
 * Displays a star glyph above a number in a vertical layout, plus a short-lived popup that shows
 * the star count changing. showStarPopup opens a StarPopup only when Feedback's baseline differs
 * from its star count; the popup shows the baseline in a round badge, animates a red or green
 * delta bubble, then sets the badge to Feedback.getStars() and hides itself a second later. The
 * popup reads the baseline before calling Feedback.reset() and computes the delta after it.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import symbols.AppFonts;
import symbols.Icon;
import app.ui.Overlay;
import utils.DimensionUtils;
import app.util.Feedback;
import utils.Prefs;

public class StarsView extends LinearLayout {

	/**
	 * A see-through overlay whose root ignores clicks, placed at the top right below a 30dp
	 * margin.
	 */
	private static class StarPopup extends Overlay {

		private final StarsView starsView;
		private final TextView deltaText;
		/**
		 * Fixed at construction; its sign chooses the bubble color, the label format and which
		 * animation show runs.
		 */
		private final int scoreDelta;

		public StarPopup(Context context) {
			super(context);
			setOverlayBackground(Color.argb(0,0,0,0));
			getRoot().setClickable(false);
			setActivatable(false);
			int multiplier = DimensionUtils.dpToPx(context, 10);
			// Order matters: the baseline is captured before Feedback.reset() and the stars are
			// read after it, so delta = stars minus baseline; e.g. baseline 12 and 15 stars gives
			// +3.
			int baseline=Feedback.getBaseline();
			Feedback.reset();
			scoreDelta = Feedback.getStars() - baseline;
			RelativeLayout.LayoutParams layout2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout2.setMargins(0, multiplier * 3, 0, 0);
			RelativeLayout countLayout = new RelativeLayout(context);
			countLayout.setLayoutParams(layout2);
			countLayout.setMinimumHeight(multiplier * 10);
			countLayout.setMinimumWidth(multiplier * 10);

			GradientDrawable shape= new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(Prefs.getCardColor());

			RelativeLayout.LayoutParams layout3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layout3.addRule(RelativeLayout.CENTER_IN_PARENT);
			starsView=new StarsView(context);
			starsView.setLayoutParams(layout3);
			// The badge starts at the old count; the animation listener replaces it with the
			// current one.
			starsView.setStarsCount(baseline);
			starsView.setBackground(shape);
			starsView.setPadding(multiplier, multiplier, multiplier, multiplier);
			starsView.setMinimumWidth(multiplier * 8);
			starsView.setMinimumHeight(multiplier * 8);
			// These calls use the default text unit and replace the pixel sizes set in the
			// StarsView constructor.
			starsView.countText.setTextSize(23);
			starsView.starView.setTextSize(21);
			starsView.setElevation(multiplier);
			countLayout.addView(starsView);

			GradientDrawable shape2= new GradientDrawable();
			shape2.setShape(GradientDrawable.OVAL);
			// A negative delta is red; zero or positive is green.
			shape2.setColor(scoreDelta < 0 ? Color.argb(255,220,0,0) : Color.argb(255,0,190,10));
			RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
			deltaText=new TextView(context);
			deltaText.setTextSize(23);
			deltaText.setTextColor(Color.argb(255,255,255,255));
			deltaText.setBackground(shape2);
			deltaText.setLayoutParams(layoutParams1);
			// Positive values get an explicit plus, e.g. "+3"; negatives already carry their minus
			// and zero shows "0".
			deltaText.setText(scoreDelta > 0 ? "+" + scoreDelta : String.valueOf(scoreDelta));
			deltaText.setPadding(multiplier, multiplier, multiplier, multiplier);
			// Starts invisible; only the animations bring the bubble into view.
			deltaText.setAlpha(0);
			deltaText.setElevation(multiplier * 2);
			countLayout.addView(deltaText);
			getRoot().addView(countLayout);
		}

		/**
		 * Pops the bubble in over 200ms by fading and scaling from 0 to 1, then from 300ms slides
		 * it 50dp down over 500ms while fading it out from 600ms; the longest child ends at 800ms,
		 * so with the set's 300ms delay it runs 1.1s.
		 */
		private AnimatorSet createShowAnimation() {
			ObjectAnimator alpha=ObjectAnimator.ofFloat(deltaText, "alpha", 0, 1);
			alpha.setDuration(200);
			ObjectAnimator scaleXShow= ObjectAnimator.ofFloat(deltaText,"scaleX", 0,1);
			scaleXShow.setDuration(200);
			ObjectAnimator scaleYShow= ObjectAnimator.ofFloat(deltaText,"scaleY", 0,1);
			scaleYShow.setDuration(200);
			ObjectAnimator objectAnimatorDown= ObjectAnimator.ofFloat(deltaText,"translationY", 0,
					DimensionUtils.dpToPx(context,50));
			objectAnimatorDown.setStartDelay(300);
			objectAnimatorDown.setDuration(500);
			ObjectAnimator alphaOff=ObjectAnimator.ofFloat(deltaText, "alpha", 1, 0);
			alphaOff.setStartDelay(600);
			alphaOff.setDuration(200);
			AnimatorSet set=new AnimatorSet();
			set.playTogether(alpha, scaleXShow, scaleYShow,objectAnimatorDown, alphaOff);
			set.setStartDelay(300);
			return set;
		}

		/**
		 * Slides the bubble from 50dp above into place over 500ms while fading it in, then shrinks
		 * and fades it from 600ms to 800ms; also 1.1s with the 300ms delay.
		 */
		private AnimatorSet createHideAnimation() {
			ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(deltaText, "translationY", -DimensionUtils.dpToPx(context, 50), 0);
			objectAnimator.setDuration(500);
			ObjectAnimator alpha=ObjectAnimator.ofFloat(deltaText, "alpha", 0, 1);
			alpha.setDuration(200);
			ObjectAnimator scaleXShow= ObjectAnimator.ofFloat(deltaText,"scaleX", 1,0);
			scaleXShow.setStartDelay(600);
			scaleXShow.setDuration(200);
			ObjectAnimator scaleYShow= ObjectAnimator.ofFloat(deltaText,"scaleY", 1,0);
			scaleYShow.setStartDelay(600);
			scaleYShow.setDuration(200);
			// alpha and alphaOff target the same property; alphaOff's 600ms start delay places the
			// fade-out after the fade-in.
			ObjectAnimator alphaOff=ObjectAnimator.ofFloat(deltaText, "alpha", 1, 0);
			alphaOff.setStartDelay(600);
			alphaOff.setDuration(200);
			AnimatorSet set=new AnimatorSet();
			set.playTogether(objectAnimator, alpha, scaleXShow, scaleYShow, alphaOff);
			set.setStartDelay(300);
			return set;
		}

		@Override
		public void show(View anchor ) {
			super.show(anchor);
			// A gain uses the drop-in animation; a loss or zero uses the pop-and-fall one.
			AnimatorSet animatorSet=scoreDelta > 0 ? createHideAnimation() : createShowAnimation();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // End and cancel do the same work, so whichever happens the badge lands on the
                    // current count and the popup hides one second later on the main thread.
                    starsView.setStarsCount(Feedback.getStars());
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(StarPopup.this::hide, 1000);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    starsView.setStarsCount(Feedback.getStars());
                    Handler handler=new Handler(Looper.getMainLooper());
                    handler.postDelayed(StarPopup.this::hide, 1000);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
			animatorSet.start();
		}
	}

	/**
	 * Star glyph on top and the number below, both in the same gold color; StarPopup resizes them
	 * directly.
	 */
	private final TextView starView;
	private final TextView countText;
	private int starsCount;

	public StarsView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int wrapWrap = LayoutParams.WRAP_CONTENT;
		LayoutParams starLayout=new LayoutParams(wrapWrap, wrapWrap);
		starLayout.gravity = Gravity.CENTER_HORIZONTAL;
		starView=new TextView(context);
		starView.setTextColor(Color.argb(255,255,223,0));
		starView.setTypeface(AppFonts.getTypeface(context));
		// The size is given in pixels converted from dp, so it does not follow the user's font
		// scale.
		starView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(context,17));
		starView.setLayoutParams(starLayout);
		starView.setIncludeFontPadding(false);
		starView.setText(Icon.Star.glyph);
		LayoutParams starCountLayout=new LayoutParams(wrapWrap, wrapWrap);
		starCountLayout.gravity = Gravity.CENTER_HORIZONTAL;
		countText = new TextView(context);
		countText.setTextColor(Color.argb(255,255,223,0));
		countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(context,15));
		countText.setLayoutParams(starCountLayout);
		addView(starView);
		addView(countText);
	}

	/**
	 * Skips premium users, a missing or disabled anchor, and the case where nothing changed since
	 * the baseline; each call creates a new popup.
	 */
	public static void showStarPopup(View anchot) {
		if (Prefs.isPremium())
			return;
		if(anchot == null || anchot.getContext() == null || !anchot.isEnabled())
			return;
		if ((Feedback.getBaseline() != Feedback.getStars())) {
			new StarPopup(anchot.getContext()).show(anchot);
		}
	}

	public int getStarsCount() {
		return starsCount;
	}

	/**
	 * Stores the count and shows it as plain decimal text.
	 */
	public void setStarsCount(int count) {
		this.starsCount = count;
		countText.setText(String.valueOf(count));
	}
}
