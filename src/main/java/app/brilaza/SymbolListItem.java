/*
 * Builds a horizontal list row: a glyph in the app's symbol typeface with wide side margins,
 * followed by a one-line label, tinted from Prefs colors. It uses the same press feedback as
 * SymbolCell, restores colors when the touch is released or cancelled, and passes the touch on to
 * click handling. Unlike the cell, the glyph has no fixed box, so the row's height follows the
 * glyph and the label.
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

public class SymbolListItem extends LinearLayout implements SymbolView {
	private final TextView symbolView;
	private final TextView labelView;
	private final int transparent = Color.argb(0, 0, 0, 0);
	private int normalColor = ColorUtils.withAlpha(180, Prefs.getForegroundColor());
	private final int disabledColor = ColorUtils.withAlpha(80, Prefs.getForegroundColor());
	private final int pressedBackground = ColorUtils.withAlpha(120, Prefs.getThemeColor());
	private final int pressedText = Prefs.getBackgroundColor();

	private Icon symbol;

	public SymbolListItem(Context ctx) {
		super(ctx);
		setClickable(true);
		setBackgroundColor(transparent);
		setOrientation(LinearLayout.HORIZONTAL);
		int iconSize = DimensionUtils.dpToPx(ctx, 42.0F);
		// The base spacing unit; the margins below are multiples of it.
		int margin5dp = DimensionUtils.dpToPx(ctx, 5);

		// build symbol
		LinearLayout.LayoutParams nodeParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nodeParams.gravity = Gravity.CENTER_VERTICAL;
		// Four units at the sides and one at the top and bottom; with margin5dp at 10 px that is
		// 40 px left and right and 10 px above and below.
		nodeParams.setMargins(margin5dp * 4, margin5dp, margin5dp * 4, margin5dp);
		symbolView = new TextView(ctx);
		symbolView.setGravity(Gravity.CENTER);
		// Drops the font's extra top and bottom padding, so the glyph's height stays close to its
		// text size and centers well beside the label.
		symbolView.setIncludeFontPadding(false);
		symbolView.setLayoutParams(nodeParams);
		// 1.5 makes the glyph a little larger than SymbolCell's 1.75. There is no setWidth or
		// setHeight here, so the view wraps the glyph.
		symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize / 1.5f);
		symbolView.setTypeface(AppFonts.getTypeface(ctx));
		symbolView.setTextColor(normalColor);

		// build label
		LinearLayout.LayoutParams labelNodeParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		labelNodeParams.gravity = Gravity.CENTER_VERTICAL;
		labelView = new TextView(ctx);
		labelView.setLayoutParams(labelNodeParams);
		// Half the icon size in pixels; with iconSize at 84 px the label is 42 px.
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize / 2f);
		labelView.setTextColor(normalColor);
		// Add order sets position: the glyph comes first and sits at the left.
		addView(symbolView);
		addView(labelView);
		setOnTouchListener((v, event) -> onTouch(v, event));
	}

	private boolean onTouch(View v, MotionEvent event) {
		updateTouchState(event);
		// false, so the row's click listener still gets the click after the colors change.
		return false;
	}

	private void updateTouchState(MotionEvent event) {
		// The same press and release rule as SymbolCell: ACTION_DOWN highlights, and UP or CANCEL
		// restores normalColor and a clear background.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundColor(pressedBackground);
			symbolView.setTextColor(pressedText);
			labelView.setTextColor(pressedText);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			symbolView.setTextColor(normalColor);
			labelView.setTextColor(normalColor);
			setBackgroundColor(transparent);
		}
	}

	/**
	 * Read fresh from Prefs, so it can differ from normalColor after setForeground.
	 */
	public int getDefaultForeground() {
		return ColorUtils.withAlpha(180, Prefs.getForegroundColor());
	}

	public Icon getSymbol() {
		return symbol;
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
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
		// Throws if icon is null, because glyph is read directly.
		symbolView.setText(icon.glyph);
	}

	public void setText(String text) {
		labelView.setText(text);
	}
}
