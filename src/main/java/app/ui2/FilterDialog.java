/*
 * Builds an overlay panel holding a heading row, filter rows of three choice cells, and Cancel and
 * OK buttons beneath. Tapping a choice cell reports its tag to the shared row listener, which
 * marks that cell checked and stores its index in the row. applyResult loads indices into the rows
 * and shows the overlay at an anchor; OK hides the overlay and passes the rows' selected indices
 * to the ResultListener in a new FilterResult. Index -1 sits under the no-filter heading, 0 under
 * the cancel glyph and 1 under the check glyph.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import symbols.AppFonts;
import symbols.Icon;
import controls.IconButton;
import app.ui.Overlay;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

public class FilterDialog extends Overlay {

    /**
     * Receives the selection when OK is pressed; Cancel sends nothing.
     */
    public interface ResultListener {
        void onResult(FilterResult result);
    }

    /**
     * Called by a FilterRow with the tag of the tapped cell: -1, 0 or 1.
     */
    private interface RowSelectionListener {
        void onSelected(FilterRow row, int selectedIndex);
    }

    /**
     * Value object for the filter; every field starts at -1, the same index the rows use for the
     * no-filter column.
     */
    public static class FilterResult {
        private int known = -1;
        private int bookmarked = -1;
        private int rating = -1;

        public FilterResult() {
        }

        /**
         * rating is not a parameter, so it stays -1 here.
         */
        public FilterResult(int known, int bookmarked) {
            this.known = known;
            this.bookmarked = bookmarked;
        }

        public int getKnown() {
            return known;
        }

        public int getRating() {
            return rating;
        }

        public int getBookmarked() {
            return bookmarked;
        }

        /**
         * Compares all three fields, rating included; a null argument throws because its fields
         * are read directly.
         */
        public boolean isSameAs(FilterResult filterResult) {
            return rating == filterResult.rating &&
                    known == filterResult.known &&
                    bookmarked == filterResult.bookmarked;
        }

        public void setKnown(int known) {
            this.known = known;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public void setBookmarked(int bookmarked) {
            this.bookmarked = bookmarked;
        }
    }

    /**
     * Horizontal row: a title cell followed by three option cells, so child 0 is the title and
     * children 1 to 3 are options.
     */
    private static class FilterRow extends LinearLayout {

        /**
         * Starts at 0; set only through setSelectedIndex, which the dialog's listener calls on
         * each tap.
         */
        private int selectedIndex;
        private RowSelectionListener selectionListener;

        /**
         * emptyTitle builds the heading row: its option cells get no tag or click listener, so
         * they never report a selection.
         */
        public FilterRow(Context context, String title, boolean emptyTitle) {
            super(context);
            int spacing = DimensionUtils.dpToPx(context, 5);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, DimensionUtils.dpToPx(context, 1), 0, DimensionUtils.dpToPx(context, 1));
            setOrientation(HORIZONTAL);
            setBackgroundColor(Color.argb(25,255,255,255));
            setLayoutParams(layoutParams);
            // 4.6 matches the children: the title has weight 1 and three options 1.2 each, 1 + 3 ×
            // 1.2 = 4.6, so the row is filled exactly.
            setWeightSum(1 + 1 + 1 + 1.6f);
            LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            // Width 0 with a weight lets the weight alone decide this cell's share of the row
            // width.
            textParams.width = 0;
            textParams.setMargins(spacing, 0, spacing, 0);
            textParams.weight = 1;
            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setTextColor(Color.argb(255,235,235,235));
            textView.setTextSize(15);
            textView.setLayoutParams(textParams);
            textView.setText(title);
            addView(textView);
            View.OnClickListener listener =this::onOptionClicked;
            // Option cells start out showing the title text until setSelectedIndex or
            // setOptionLabels replaces it.
            for(int i = 0; i< 3; i+=1) {
                textParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.gravity = Gravity.CENTER_VERTICAL;
                textParams.width = 0;
                textParams.weight = 1.2f;
                textParams.setMargins(DimensionUtils.dpToPx(context, 1), 0, DimensionUtils.dpToPx(context, 1), 0);
                textView = new TextView(context);
                textView.setText(title);
                textView.setTextColor(Color.argb(255,255,255,255));
                textView.setBackgroundColor(Color.argb(25,255,255,255));
                textView.setLayoutParams(textParams);
                textView.setPadding(spacing, spacing * 3, spacing, spacing * 3);
                textView.setMinHeight(spacing * 8);
                textView.setGravity(Gravity.CENTER);
                if (!emptyTitle) {
                    textView.setTypeface(AppFonts.getTypeface(context));
                    textView.setTextSize(29);
                    // Tags are -1, 0 and 1 for children 1, 2 and 3; onOptionClicked forwards this
                    // value and setSelectedIndex matches it as child index minus 2.
                    textView.setTag(i - 1);
                    textView.setOnClickListener(listener);
                } else if (i == 0) {
                    textView.setTextSize(15);
                } else {
                    textView.setTypeface(AppFonts.getTypeface(context));
                    textView.setTextSize(20);
                }
                addView(textView);
            }
        }

        private void onOptionClicked(View view) {
            // Cells without a tag, as in the heading row, are ignored; the tag is an Integer and
            // unboxes for the listener.
            if (selectionListener != null && view.getTag() != null) {
                selectionListener.onSelected(this, (int) view.getTag());
            }
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Works like a radio group: for index 0 child 2 gets the checked box and children 1 and 3
         * get empty boxes; an index outside -1..1 leaves every box empty.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            for(int i = 1; i< getChildCount(); i+= 1) {
                TextView view = ((TextView) getChildAt(i));
                Icon icon = (index == i - 2) ? Icon.CheckBoxChecked : Icon.CheckBoxEmpty;
                view.setText(icon.glyph);
            }
        }

        public void setOptionLabels(String[] labels) {
            // Arrays of any other length are ignored; labels[0..2] go to children 1 to 3.
            if (labels.length != 3) return;
            for(int i = 1; i< getChildCount(); i+= 1) {
                TextView view = ((TextView) getChildAt(i));
                view.setText(labels[i - 1]);
            }
        }

        public void setSelectionListener(RowSelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }
    }

    /**
     * Both rows share one listener and keep their own state; the dialog reads them only when OK is
     * pressed.
     */
    private final FilterRow knownRow;
    private final FilterRow bookmarkRow;

    /**
     * May be null, in which case OK only hides the overlay.
     */
    private ResultListener resultListener;

    public FilterDialog(Context context) {
        super (context);
        int spacing10 = DimensionUtils.dpToPx(context, 10);
        int spacing5 = DimensionUtils.dpToPx(context, 5);
        int textColor = Prefs.getThemeColor();
        int backColor = Color.argb(255,255,255,255);
        LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight=1;
        buttonParams.setMargins(spacing5, spacing10, spacing5, spacing10);
        IconButton okButton = new IconButton(context);
        okButton.setBackColor(backColor);
        okButton.setFontColor(textColor);
        okButton.setText(Strings.get(context, "ok"));
        okButton.setSymbol(Icon.Check);
        okButton.setLayoutParams(buttonParams);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides first, then builds the result from the rows' current indices; without a
                // listener the selection is discarded.
                hide();
                if (resultListener != null) {
                    resultListener.onResult(new FilterResult(
                            bookmarkRow.getSelectedIndex(),
                            knownRow.getSelectedIndex()));
                }
            }
        });
        IconButton cancelButton = new IconButton(context);
        cancelButton.setFontColor(textColor);
        cancelButton.setBackColor(backColor);
        cancelButton.setText(Strings.get(context, "cancel"));
        cancelButton.setSymbol(Icon.Cancel);
        cancelButton.setLayoutParams(buttonParams);
        cancelButton.setOnClickListener(this::onCancelClicked);
        LinearLayout.LayoutParams buttonsLayoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsLayoutParams.setMargins(spacing5, spacing10, spacing5, spacing10);
        LinearLayout buttonsLayout = new LinearLayout(context);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setLayoutParams(buttonsLayoutParams);
        // Weight sum 2 with weight 1 on each button splits the width equally between Cancel and
        // OK; both buttons share one buttonParams instance.
        buttonsLayout.setWeightSum(2);
        buttonsLayout.addView(cancelButton);
        buttonsLayout.addView(okButton);
        // The panel is filled with the theme color, the same color used for the button text.
        GradientDrawable shape=new GradientDrawable();
        shape.setColor(textColor);
        shape.setCornerRadius(spacing10);
        RelativeLayout.LayoutParams panelLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelLayout.setMargins(spacing10, 0, spacing10, 0);
        panelLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayout layoutRows = new LinearLayout(context);
        layoutRows.setOrientation(LinearLayout.VERTICAL);
        layoutRows.setBackground(shape);
        layoutRows.setLayoutParams(panelLayout);
        layoutRows.setElevation(spacing5);
        // A static method reference: the row passed in is the one tapped, so one listener serves
        // every row.
        RowSelectionListener rowListener = FilterDialog::applySelection;
        // Heading row labels the three option columns: no-filter text, the cancel glyph, the check
        // glyph.
        FilterRow labelRow = new FilterRow(context, "", true);
        labelRow.setOptionLabels(new String[] {
                Strings.get(context, "noFilter"),
                Icon.Cancel.glyph,
                Icon.Check.glyph
        });
        FilterRow checkRow = new FilterRow(context, Strings.get(context, "bookmark"), false);
        bookmarkRow = checkRow;
        checkRow.setSelectionListener(rowListener);
        checkRow = new FilterRow(context, Strings.get(context, "known"), false);
        knownRow = checkRow;
        checkRow.setSelectionListener(rowListener);
        layoutRows.addView(labelRow);
        layoutRows.addView(bookmarkRow);
        layoutRows.addView(buttonsLayout);
        // The column of rows goes into the overlay's root and is centered vertically there by
        // panelLayout.
        getRoot().addView(layoutRows);
    }

    private void onCancelClicked(View view) {
        hide();
    }

    /**
     * Only updates the checkboxes; nothing reaches the ResultListener until OK.
     */
    private static void applySelection(FilterRow row, int selectedIndex) {
        row.setSelectedIndex(selectedIndex);
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Sets each row's checked cell from filterResult, then shows the overlay at anchor; an index
     * of -1 checks the no-filter column.
     */
    public void applyResult(View anchor, FilterResult filterResult) {
        bookmarkRow.setSelectedIndex(filterResult.known);
        knownRow.setSelectedIndex(filterResult.bookmarked);
        show(anchor);
    }
}
