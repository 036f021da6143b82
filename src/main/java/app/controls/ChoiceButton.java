/*
 * Draws itself on its own rounded shape, coloured from the theme, card and foreground settings for
 * the current checked state. Taps and setChecked share one path, so both recolour the button and
 * notify the listener.
 */
package app.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import utils.DimensionUtils;
import utils.Prefs;

/**
 * A choice that a tap checks. setChecked(false) unchecks it again; the listener hears every
 * change of state.
 */
public class ChoiceButton extends TextView {

    public interface CheckedChangedListener {
        void onCheckedChanged(ChoiceButton button, boolean isChecked);
    }

    private final GradientDrawable shape = new GradientDrawable();
    private boolean checked;
    private CheckedChangedListener listener;

    public ChoiceButton(Context context) {
        super(context);
        int pad = DimensionUtils.dpToPx(context, 10);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        shape.setCornerRadius(DimensionUtils.dpToPx(context, 6));
        setBackground(shape);
        // A tap on a button that is already checked calls setChecked(true) again, which returns
        // early, so the button stays checked and the listener is not called.
        setOnClickListener(v -> setChecked(true));
        // Gives the shape its first, unchecked colours; without this call the shape would keep its
        // default fill until the first change of state.
        updateColors();
    }

    public void setFontSize(float size) {
        setTextSize(size);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: there is no recolour and no callback, so
        // the listener only hears real changes.
        if (this.checked == checked) return;
        this.checked = checked;
        updateColors();
        if (listener != null) listener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangedListener(CheckedChangedListener listener) {
        this.listener = listener;
    }

    private void updateColors() {
        shape.setColor(checked ? Prefs.getThemeColor() : Prefs.getCardColor());
        setTextColor(checked ? 0xFFFFFFFF : Prefs.getForegroundColor());
    }
}
