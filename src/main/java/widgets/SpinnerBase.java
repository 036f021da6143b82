/*
 * Wraps a dropdown Spinner that fills the layout's width, and passes item selection and the
 * enabled state on to it, so callers can treat the wrapper as the spinner. Subclasses reach the
 * spinner and the context through the protected fields.
 */
package widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;

/**
 * Holds a dropdown Spinner; subclasses fill its adapter. A tap on the spinner also reaches the
 * spinner-click listener, before the dropdown opens.
 */
public class SpinnerBase extends FrameLayout {

    protected final Context context;
    protected final Spinner spinner;

    public SpinnerBase(Context context) {
        super(context);
        this.context = context;
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public void setOnSpinnerClickListener(View.OnClickListener listener) {
        // Returning false leaves the touch to the spinner, so it still opens; the listener runs on
        // each finger lift, and a later call replaces it.
        spinner.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) listener.onClick(view);
            return false;
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
