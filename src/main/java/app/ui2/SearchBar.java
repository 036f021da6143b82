/*
 * Builds a rounded, top-aligned search field with a clear button, and attaches it to or detaches
 * it from a RelativeLayout the caller supplies. Every edit, including clearing, sends the full
 * text to the QueryListener and toggles the clear button. show and hide keep the open flag in step
 * with whether the container has a parent, and report each change through the VisibilityListener.
 * While the bar is shown, pressing back in the field closes it. Either listener may be left unset,
 * since both are checked for null before use.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.ui.VisibilityListener;

import symbols.AppFonts;
import symbols.Icon;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

public class SearchBar {
    private final Context context;

    private boolean open = false;
    private boolean dismissOnBack = true; //the behavior of back key
    private final RelativeLayout container;
    private final EditText input;
    private final AppFonts clearButton;

    public SearchBar(Context context) {
        this.context = context;
        // 36 dp sets both the clear button's size and the text field's right margin, so the text
        // stops before it runs under the button.
        int buttonSize = DimensionUtils.dpToPx(context, 36);

        //background drawable
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(255, 251, 251, 251));
        background.setCornerRadius(DimensionUtils.dpToPx(context, 5));

        //root container layout configs
        RelativeLayout.LayoutParams conLayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        conLayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        //root container
        container = new RelativeLayout(context);
        container.setBackground(background);
        container.setLayoutParams(conLayParams);

        //text field layout configs
        RelativeLayout.LayoutParams inputLayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        inputLayParams.setMargins(DimensionUtils.dpToPx(context, 10), 0, buttonSize, 0);

        //text field
        input = new EditText(context);
        input.setHint(Strings.get(context, "searchHint"));
        input.setHintTextColor(Color.argb(120, 10, 10, 10));
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setTextColor(Color.argb(255, 10, 10, 10));
        input.setBackgroundColor(Color.argb(0, 0, 0, 0));
        input.setHighlightColor(ColorUtils.withAlpha(150, Prefs.getThemeColor()));
        input.setLayoutParams(inputLayParams);
        input.setSingleLine(true);
        input.setTextSize(Prefs.getFontSize());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { /* unimplemented */ }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { /* unimplemented */ }

            //note - text change listener
            @Override
            public void afterTextChanged(Editable editable) {
                if (input.getText() != null) {
                    // The listener receives the whole current text on every edit, not just the
                    // changed range.
                    if (queryListener != null) {
                        queryListener.onQueryChanged(input.getText().toString());
                    }
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift as text appears; empty text hides it, for example after clearText sets
                    // "".
                    clearButton.setVisibility(input.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        //clear button layout configs
        RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearParams.addRule(RelativeLayout.CENTER_VERTICAL);

        //clear text button
        clearButton = new AppFonts(context);
        clearButton.setSymbol(Icon.CancelSmall);
        clearButton.setSize(buttonSize);
        clearButton.setForeground(Color.argb(255, 10, 10, 10));
        clearButton.setPressedBackground(Color.argb(0, 0, 0, 0));
        clearButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        clearButton.setLayoutParams(clearParams);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(this::clearText);

        //add the text field and the clear button
        container.addView(input);
        container.addView(clearButton);
    }

    /**
     * Setting empty text goes through the watcher, so the query listener receives "" and the clear
     * button hides.
     */
    private void clearText(View v) { input.setText(""); }

    //visibility
    public boolean isOpen() { return open; }

    //listeners
    //query listener - user query changes
    private QueryListener queryListener;
    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }
    public interface QueryListener { void onQueryChanged(String query); }

    //open state listener - bar opened or closed
    private VisibilityListener listener;
    public void setListener(VisibilityListener listener) { this.listener = listener; }

    //getters
    public RelativeLayout getContainer() { return container; }
    public EditText getInput() { return input; }
    /**
     * Returns "" rather than null when the field has no Editable.
     */
    public String getText() {
        return input.getText() == null ? "" : input.getText().toString();
    }

    //open & close
    public void show(RelativeLayout parent) {
        // A container that already has a parent counts as shown, so repeated calls add nothing and
        // send no notification; this also covers a container attached elsewhere through
        // getContainer.
        if (container.getParent() != null) { return; }

        //add container to parent
        parent.addView(container);
        container.setVisibility(View.VISIBLE);

        //open state changed
        open = true;

        //input focused
        input.requestFocus(View.FOCUS_DOWN);

        //back key pressed
        input.setOnKeyListener(this::onKey);

        // Notifies only after the open flag, focus and the back-key handler are set, so the
        // listener sees the final state.
        notifyOpenChanged();
    }

    public void hide() {
        // Returns early when the container is not attached, so calling hide without a prior show
        // sends no notification.
        if (container.getParent() == null) { return; }

        // Clearing first goes through the watcher, so the query listener sees "" while the bar is
        // still attached and before the close notification.
        input.setText(""); //clear text

        //remove container
        container.setVisibility(View.GONE);
        // The cast assumes the parent is a RelativeLayout, which holds when the container was
        // attached through show.
        RelativeLayout parentHost = (RelativeLayout) container.getParent();
        parentHost.removeView(container);

        //open state changed
        open = false;

        notifyOpenChanged();
    }

    //action listeners
    private boolean onKey(View v, int code, KeyEvent e) {
        // Consumes the back key only when the bar is open and dismissOnBack is set; otherwise it
        // returns false so the key goes on to other handlers.
        if (code == KeyEvent.KEYCODE_BACK) {
            //dismiss on back
            if (open) { //bar is visible
                if (dismissOnBack) {
                    hide();
                    return true;
                }
            }
        }
        return false;
    }

    //call back
    private void notifyOpenChanged() { //open state changed
        // Reports the open flag as show or hide has just set it; with no listener set, the change
        // goes unreported.
        if (listener != null) {
            listener.onVisibilityChanged(open);
        }
    }
}
