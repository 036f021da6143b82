/*
 * Shows a modal card with a title, a message and a Cancel/OK button pair, built on Overlay and
 * centered vertically in the host. Either button hides the dialog and then reports DialogResult.OK
 * or CANCEL, together with the dialog itself, to the single ResultListener if one is set.
 * Subclasses get the protected views to restyle or extend the card, and showDialog offers a
 * one-call information box with only OK.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;
import symbols.Icon;
import controls.IconButton;

public class ConfirmDialog extends Overlay {
	protected final LinearLayout container;
	protected final TextView titleView;
	protected final TextView messageView;
	protected final IconButton okButton;
	protected final IconButton cancelButton;
	
	private ResultListener resultListener;
	
	public ConfirmDialog(Context ctx)
	{
		this(ctx, 0);
	}
	
	public ConfirmDialog(Context ctx, int direction) {
		super(ctx);
		
		int padding = DimensionUtils.dpToPx(ctx, 10);
		int miniPadding = DimensionUtils.dpToPx(ctx, 5);
		
		// The theme color fills the card and colors the button labels and icons; white is used for
		// the title, the message and the button faces.
		int foregroundColor = Prefs.getThemeColor();
		int backgroundColor = Color.argb(255, 255, 255, 255);
		
		LinearLayout.LayoutParams layoutTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutTitle.gravity = Gravity.CENTER_HORIZONTAL;
		layoutTitle.setMargins(padding, padding, padding, miniPadding);
		
		titleView = new TextView(ctx);
		titleView.setTextColor(backgroundColor);
		titleView.setTextSize(21);
		titleView.setLayoutParams(layoutTitle);
		
		messageView = new TextView(ctx);
		messageView.setTextColor(backgroundColor);
		messageView.setTextSize(17);
		messageView.setPadding(padding + miniPadding, miniPadding, miniPadding, miniPadding);
		
		LinearLayout.LayoutParams layoutButton = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// One shared params object for both buttons: weight 1 each against the row's weightSum of
		// 2 splits the row evenly between them.
		layoutButton.weight = 1.0f;
		layoutButton.setMargins(miniPadding, padding, miniPadding, padding);
		
		okButton = new IconButton(ctx);
		okButton.setBackColor(backgroundColor);
		okButton.setFontColor(foregroundColor);
		okButton.setText(Strings.get(ctx, "ok"));
		okButton.setSymbol(Icon.Check);
		okButton.setLayoutParams(layoutButton);
		okButton.setOnClickListener((v) -> this.onOkClicked(v));
		
		cancelButton = new IconButton(ctx);
		cancelButton.setFontColor(foregroundColor);
		cancelButton.setBackColor(backgroundColor);
		cancelButton.setText(Strings.get(ctx, "cancel"));
		cancelButton.setSymbol(Icon.Cancel);
		cancelButton.setLayoutParams(layoutButton);
		cancelButton.setOnClickListener((v) -> this.onCancelClicked(v));
		
		LinearLayout.MarginLayoutParams layoutButtonsContainer = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutButtonsContainer.setMargins(miniPadding, padding, miniPadding, padding);
		
		LinearLayout buttonsContainer = new LinearLayout(ctx);		
		// Only LinearLayout.VERTICAL stacks the buttons; any other value, including 0 from the
		// one-argument constructor, lays them out horizontally.
		buttonsContainer.setOrientation(direction == LinearLayout.VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		buttonsContainer.setLayoutParams(layoutButtonsContainer);
		buttonsContainer.setWeightSum(2);
		// Cancel is added first, so it is left of or above OK.
		buttonsContainer.addView(cancelButton);
		buttonsContainer.addView(okButton);
		
		GradientDrawable background = new GradientDrawable();
		background.setColor(foregroundColor);
		background.setCornerRadius(padding);
		
		LayoutParams layoutContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutContainer.setMargins(padding, 0, padding, 0);
		layoutContainer.addRule(RelativeLayout.CENTER_VERTICAL);
		
		container = new LinearLayout(ctx);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackground(background);
		container.setLayoutParams(layoutContainer);
		// Elevation is given in pixels, here the 5dp value.
		container.setElevation(miniPadding);
		container.addView(titleView);
		container.addView(messageView);
		container.addView(buttonsContainer);
		
		this.getRoot().addView(container);
	}
	
	public static void showDialog(View baseView, String title, String message) {
		// Returns silently with no view or context, since the dialog needs the base view's context
		// and host. Cancel is hidden and no listener is set, so the dialog only acknowledges and
		// its result goes nowhere.
		if (baseView == null)
			return;
		if (baseView.getContext() == null)
			return;
		
		ConfirmDialog dialog = new ConfirmDialog(baseView.getContext());
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelVisible(false);
		dialog.show(baseView);
	}
	
	private void notifyResult(DialogResult result) {
		if (this.resultListener != null)
			this.resultListener.onResult(this, result);
	}
	
	private void onOkClicked(View v) {
		// Hides before notifying, so shown is already false and the listener may show this dialog
		// again or open another overlay from its callback.
		this.hide();
		this.notifyResult(DialogResult.OK);
	}
	
	private void onCancelClicked(View v) {
		this.hide();
		this.notifyResult(DialogResult.CANCEL);
	}
	
	public void setOkText(String caption) {
		this.okButton.setText(caption);
	}
	
	public void setOkVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps the button's weighted slot, so the remaining button
		// stays in its half and does not stretch.
		this.okButton.setVisibility(visible == true ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setResultListener(ResultListener listener) {
		this.resultListener = listener;
	}
	
	public void setTitle(String title) {
		this.titleView.setText(title);
	}
	
	@Override
	public void show(View baseView)
	{
		super.show(baseView);
	}
	
	public LinearLayout getContainer() {
		return this.container;
	}
	
	public void setCancelSymbol(Icon icon) {
		this.cancelButton.setSymbol(icon);
	}
	
	public void setCancelText(String caption) {
		this.cancelButton.setText(caption);
	}
	
	public void setCancelVisible(boolean visible) {
		// As with setOkVisible, the hidden button keeps its space.
		this.cancelButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setMessage(String message) {
		this.messageView.setText(message);
	}
	
	public void setOkSymbol(Icon icon) {
		this.okButton.setSymbol(icon);
	}
	
	public enum DialogResult {
		OK,
		CANCEL
	}
	
	/**
	 * Receives the dialog as well, so one listener can serve several dialogs.
	 */
	public interface ResultListener {
		void onResult(ConfirmDialog dialog, DialogResult result);
	}
}
