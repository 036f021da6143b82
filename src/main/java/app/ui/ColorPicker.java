/*
 * Builds a modal color chooser on top of Overlay: a rounded theme-colored card with a bordered
 * preview swatch, four 0–255 seek bars for alpha, red, green and blue, and a Cancel/OK row.
 * showWithColor loads a starting color into selectedColor, the bars and the swatch. Dragging a bar
 * makes the shared channelListener rebuild selectedColor one channel at a time and repaint the
 * swatch. OK passes selectedColor to the ColorSelectedListener and hides; Cancel only hides, and
 * the next showWithColor overwrites whatever was left in selectedColor.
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
import android.widget.SeekBar;
import android.widget.TextView;

import app.graphics.GradientView;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;
import symbols.Icon;
import controls.IconButton;

public class ColorPicker extends Overlay {
	private final LinearLayout controls;
	private final GradientView colorPreview;
	/**
	 * Packed ARGB int edited in place by channelListener and handed to the listener on OK, so it
	 * must match the bars' state before any bar moves.
	 */
	private int selectedColor;
	private ColorSelectedListener colorListener;
	
	public ColorPicker(Context ctx) {
		super(ctx);
		
		// 10dp base unit: card margins and corner radius, and multiples of it size the preview at
		// 100dp by 40dp below a 20dp top gap.
		int padding = DimensionUtils.dpToPx(ctx, 10);
		
		GradientDrawable background = new GradientDrawable();
		background.setColor(Prefs.getThemeColor());
		background.setCornerRadius(padding);
		
		LayoutParams layoutContainer = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutContainer.setMargins(padding, 0, padding, 0);
		layoutContainer.addRule(RelativeLayout.CENTER_VERTICAL);
		
		controls = new LinearLayout(ctx);
		controls.setOrientation(LinearLayout.VERTICAL);
		controls.setBackground(background);
		controls.setLayoutParams(layoutContainer);
		
		LinearLayout.LayoutParams layoutPreviewContainer = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutPreviewContainer.setMargins(0, padding * 2, 0, 0);
		layoutPreviewContainer.width = padding * 10;
		layoutPreviewContainer.height = padding * 4;
		layoutPreviewContainer.gravity = Gravity.CENTER_HORIZONTAL;
		
		colorPreview = new GradientView(ctx);
		colorPreview.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		colorPreview.setStroke(DimensionUtils.dpToPx(ctx, 2.0f), Color.argb(255, 255, 255, 255));
		
		RelativeLayout layoutColorPreview = new RelativeLayout(ctx);
		layoutColorPreview.setLayoutParams(layoutPreviewContainer);
		layoutColorPreview.addView(colorPreview);
		
		controls.addView(layoutColorPreview);
		
		// Call order is screen order: each call adds a title and then a bar below the preview, and
		// the bar's tag is the channel name that the listener and showWithColor match on.
		this.addChannel("alpha");
		this.addChannel("red");
		this.addChannel("green");
		this.addChannel("blue");
		
		this.addButtons();
		
		this.getRoot().addView(controls);
	}

	private void addChannel(String channel) {
		int miniPadding = DimensionUtils.dpToPx(this.context, 20);
		
		LinearLayout.LayoutParams layoutTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutTitle.setMargins(miniPadding, miniPadding, miniPadding, 0);
		layoutTitle.gravity = Gravity.LEFT;
		
		TextView title = new TextView(this.context);
		title.setTextSize(17.0f);
		title.setTextColor(Color.argb(255, 255, 255, 255));
		title.setLayoutParams(layoutTitle);
		title.setText(Strings.get(this.context, channel));
		
		this.controls.addView(title);
		
		LinearLayout.MarginLayoutParams layoutBar = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutBar.setMargins(miniPadding, 0, miniPadding, 0);

		SeekBar bar = new SeekBar(this.context);
		// 0–255 is the 8-bit range Color.argb takes per channel, so progress serves as a channel
		// value with no scaling.
		bar.setMax(255);
		bar.setTag(channel); //set channel name
		bar.setLayoutParams(layoutBar);
		// channelListener is a field initializer declared further down; initializers run before
		// this constructor body, so it is already non-null here.
		bar.setOnSeekBarChangeListener(this.channelListener);
		
		this.controls.addView(bar);
	}
	
	private void addButtons() {
		int padding = DimensionUtils.dpToPx(this.context, 5);
		
		LinearLayout.LayoutParams layoutRow = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutRow.gravity = Gravity.RIGHT;
		layoutRow.setMargins(padding * 4, padding * 3, padding * 4, padding * 3);
		
		LinearLayout layoutButtons = new LinearLayout(this.context);
		layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		layoutButtons.setLayoutParams(layoutRow);
		
		LinearLayout.LayoutParams layoutButton = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both buttons share one params object: 150dp wide (5dp times 30) with 5dp side margins.
		layoutButton.width = padding * 30;
		layoutButton.setMargins(padding, 0, padding, 0);
		
		int foreColor = Color.argb(255, 255, 255, 255);
		
		IconButton okButton = new IconButton(this.context);
		okButton.setFontColor(Prefs.getThemeColor());
		okButton.setBackColor(foreColor);
		okButton.setText(Strings.get(this.context, "ok"));
		okButton.setSymbol(Icon.Check);
		okButton.setTextSize(18);
		okButton.setLayoutParams(layoutButton);
		okButton.setOnClickListener((v) -> this.onOkClicked(v));
		
		IconButton closeButton = new IconButton(this.context);
		closeButton.setFontColor(Prefs.getThemeColor());
		closeButton.setBackColor(foreColor);
		closeButton.setText(Strings.get(this.context, "cancel"));
		closeButton.setSymbol(Icon.Cancel);
		closeButton.setTextSize(18);
		closeButton.setLayoutParams(layoutButton);
		closeButton.setOnClickListener((v) -> this.onCancelClicked(v));
		
		// Cancel is added first, so it sits left of OK in the right-aligned row.
		layoutButtons.addView(closeButton);
		layoutButtons.addView(okButton);
		
		this.controls.addView(layoutButtons);
	}
	
	private void onOkClicked(View v) {
		// The listener runs before hide and is skipped when none was set; the overlay closes
		// either way.
		if (this.colorListener != null)
			this.colorListener.onColorSelected(this.selectedColor);
		
		this.hide();
	}
	
	private void onCancelClicked(View v) {
		this.hide();
	}
	
	public void setColorListener(ColorSelectedListener listener) {
		this.colorListener = listener;
	}
	
	public void showWithColor(View attachedToView, int color)
	{
		// If show returns early because the overlay is already shown or no host is found, the
		// bars are still reset to the new color.
		super.show(attachedToView);
		// Set before moving the bars: each setProgress that changes a value fires channelListener,
		// which copies the other three channels from selectedColor, so they must already be the
		// new ones. Example: color 0x80FF0000 gives bars 128, 255, 0, 0.
		this.selectedColor = color;

		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		
		// Only SeekBar children are touched; the preview wrapper, titles and button row are
		// skipped, and a bar with an unknown tag keeps its value.
		for (int i = 0; i < controls.getChildCount(); i++) {
			if (!(controls.getChildAt(i) instanceof SeekBar))
				continue;
			
			if ("alpha".equals(controls.getChildAt(i).getTag()))
				((SeekBar)controls.getChildAt(i)).setProgress(alpha);
			else if ("red".equals(controls.getChildAt(i).getTag()))
				((SeekBar)controls.getChildAt(i)).setProgress(red);
			else if ("green".equals(controls.getChildAt(i).getTag()))
				((SeekBar)controls.getChildAt(i)).setProgress(green);
			else if ("blue".equals(controls.getChildAt(i).getTag()))
				((SeekBar)controls.getChildAt(i)).setProgress(blue);
		}
		
		// Repaints explicitly because setProgress fires no callback for a bar that already holds
		// its value; on a first call with color 0 no bar moves at all.
		colorPreview.setColor(this.selectedColor);
	}
	
	private final SeekBar.OnSeekBarChangeListener channelListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Replaces only the channel named by the bar's tag and keeps the other three from
			// selectedColor. Example: selectedColor 0x80FF0000 with the green bar moved to 64
			// becomes argb(128, 255, 64, 0), that is 0x80FF4000. fromUser is ignored, so
			// programmatic setProgress updates it too.
			if ("alpha".equals(seekBar.getTag()))
				selectedColor = Color.argb(progress, Color.red(selectedColor), Color.green(selectedColor), Color.blue(selectedColor));
			else if ("red".equals(seekBar.getTag()))
				selectedColor = Color.argb(Color.alpha(selectedColor), progress, Color.green(selectedColor), Color.blue(selectedColor));
			else if ("green".equals(seekBar.getTag()))
				selectedColor = Color.argb(Color.alpha(selectedColor), Color.red(selectedColor), progress, Color.blue(selectedColor));
			else if ("blue".equals(seekBar.getTag()))
				selectedColor = Color.argb(Color.alpha(selectedColor), Color.red(selectedColor), Color.green(selectedColor), progress);
			
			colorPreview.setColor(selectedColor);
		}
	};
	
	public interface ColorSelectedListener
	{
		void onColorSelected(int color);
	}
}
