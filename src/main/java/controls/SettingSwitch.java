/*
 * Lays out a settings row: a label that takes the remaining width, beside a Switch, with the label
 * styled from the Prefs colour and font size. Tapping anywhere on the row flips the switch, and
 * changes come back through a listener that receives this row.
 */
package controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import utils.DimensionUtils;
import utils.Prefs;

/**
 * A settings row: a label and a switch.
 */
public class SettingSwitch extends LinearLayout {

    public interface CheckedChangedListener {
        void onCheckedChanged(SettingSwitch settingSwitch, boolean isChecked);
    }

    private final TextView label;
    private final Switch toggle;

    public SettingSwitch(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = DimensionUtils.dpToPx(context, 6);
        setPadding(pad, pad, pad, pad);
        label = new TextView(context);
        label.setTextColor(Prefs.getForegroundColor());
        // Two points smaller than the font size setting in Prefs.
        label.setTextSize(Prefs.getFontSize() - 2);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        toggle = new Switch(context);
        addView(toggle);
        // A tap on the row outside the switch toggles it, which fires the same change listener as
        // tapping the switch itself.
        setOnClickListener(v -> toggle.toggle());
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }

    public void setOnCheckedChangedListener(CheckedChangedListener listener) {
        // Wraps the Switch's listener so callers get this row rather than the inner button; it
        // also fires when setChecked changes the state.
        toggle.setOnCheckedChangeListener((button, isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
