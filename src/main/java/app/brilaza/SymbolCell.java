/*
 * Builds a vertical tile: a square glyph drawn in the app's symbol typeface, with a label of up to
 * two lines beneath it. Colors come from Prefs when the tile is built. The touch listener repaints
 * the background and both texts while a finger is down, then restores them on release or cancel.
 * setEnabled and setForeground recolor both texts, and the touch handler returns to normalColor
 * afterwards.
 */
package app.brilaza;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import symbols.AppFonts;
import symbols.Icon;
import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;

public class SymbolCell extends LinearLayout implements SymbolView {
	private final TextView symbolView;
	private final TextView labelView;
	private final int transparent = Color.argb(0, 0, 0, 0);
	/**
	 * Not final, because setForeground replaces it; touch release and setEnabled(true) both paint
	 * with whatever value it holds at that moment.
	 */
	private int normalColor = ColorUtils.withAlpha(180, Prefs.getForegroundColor());
	/**
	 * These colors are read from Prefs once, per instance, so a preference change after
	 * construction does not reach an existing tile.
	 */
	private final int disabledColor = ColorUtils.withAlpha(80, Prefs.getForegroundColor());
	private final int pressedBackground = ColorUtils.withAlpha(120, Prefs.getThemeColor());
	private final int pressedText = Prefs.getBackgroundColor();

	private Icon symbol;

	public SymbolCell(Context ctx) {
		super(ctx);
		setClickable(true);
		setBackgroundColor(transparent);
		setOrientation(LinearLayout.VERTICAL);
		int iconSize = DimensionUtils.dpToPx(ctx, 42.0F);

		// build symbol
		LinearLayout.LayoutParams nodeParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nodeParams.gravity = Gravity.CENTER_HORIZONTAL;
		symbolView = new TextView(ctx);
		symbolView.setGravity(Gravity.CENTER);
		symbolView.setLayoutParams(nodeParams);
		// The size is in pixels and relative to the square box, so the glyph fits with room around
		// it; if dpToPx gives 84 px, the glyph is 84 / 1.75 = 48 px.
		symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize / 1.75f);
		symbolView.setWidth(iconSize);
		symbolView.setHeight(iconSize);
		symbolView.setTypeface(AppFonts.getTypeface(ctx));
		symbolView.setTextColor(normalColor);
		addView(symbolView);

		// build label
		LinearLayout.LayoutParams labelNodeParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		labelNodeParams.gravity = Gravity.CENTER_HORIZONTAL;
		labelView = new TextView(ctx);
		labelView.setGravity(Gravity.CENTER);
		labelView.setLayoutParams(labelNodeParams);
		// Without a unit this is scaled pixels, unlike the pixel-sized glyph above, so the label
		// follows the user's font scale.
		labelView.setTextSize(11);
		labelView.setMaxLines(2);
		labelView.setTextColor(normalColor);
		addView(labelView);
		setOnTouchListener((v, event) -> onTouch(v, event));
	}

	private boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(pressedBackground);
			symbolView.setTextColor(pressedText);
			labelView.setTextColor(pressedText);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			symbolView.setTextColor(normalColor);
			labelView.setTextColor(normalColor);
			setBackgroundColor(transparent);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// and the click listener set by SymbolPanel fires.
		return false;
	}

	/**
	 * Recomputed from Prefs on each call, so it can differ from normalColor after setForeground or
	 * a preference change.
	 */
	public int getDefaultForeground() {
		return ColorUtils.withAlpha(180, Prefs.getForegroundColor());
	}

	public Icon getSymbol() {
		return symbol;
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// Only the text is dimmed; the background is left as it is.
		int color = b ? normalColor : disabledColor;
		symbolView.setTextColor(color);
		labelView.setTextColor(color);
	}

	public void setForeground(int val) {
		normalColor = val;
		symbolView.setTextColor(val);
		labelView.setTextColor(normalColor);
	}

	public void setSymbol(Icon icon) {
		symbol = icon;
		// icon must not be null, because its glyph field is read directly.
		symbolView.setText(icon.glyph);
	}

	public void setText(String text) {
		labelView.setText(text);
	}
}
