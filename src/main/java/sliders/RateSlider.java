/*
 * SeekBar with STEPS positions that maps a float rate onto whole-number progress and reports it
 * back as a fraction, only when a drag ends.
 */
package sliders;

import android.content.Context;
import android.widget.SeekBar;

/**
 * A slider for a value from 0 to 1.
 */
public class RateSlider extends SeekBar {

    public interface ValueChangedListener {
        void onValueChanged(float value);
    }

    private static final int STEPS = 100;

    public RateSlider(Context context) {
        super(context);
        setMax(STEPS);
    }

    public void setRate(float rate) {
        // Rounds to the nearest step, so 0.456 becomes 46; the SeekBar keeps progress within 0 to
        // STEPS.
        setProgress(Math.round(rate * STEPS));
    }

    /**
     * The listener hears the value when the user lets go of the slider.
     */
    public void setOnValueChangedListener(ValueChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress 46 is reported as 0.46; changes made mid-drag go unheard.
                listener.onValueChanged(seekBar.getProgress() / (float) STEPS);
            }
        });
    }
}
