/*
 * Shows the user's training records as a scrollable list: each row has its two words and four
 * small bar gauges for reading, writing, listening and speaking, under a header naming those four
 * columns. A filter button in the right slot opens a reused overlay dialog with four three-way
 * rows (no filter, not learnt, learnt). Pressing OK builds a new FilterState and hands it back to
 * the panel. Only when that state differs from the current one does the panel ask the adapter to
 * rebuild its visible list from a saved copy of all records, then show or hide an empty-list
 * placeholder. Each row view looks up its word pair by id when it is bound.
 */
package com.bratenix.dictionarylibrary.training;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.dictionarylibrary.controls.SlidingPanel;
import com.bratenix.dictionarylibrary.test.QuestionItemView;
import com.bratenix.eflatoolkit.panels.BasePanel;

import controls.IconButton;
import symbols.Icon;
import symbols.AppFonts;
import app.ui.Overlay;
import app.graphics.GradientView;
import app.ui2.EmptyListView;
import app.ui2.PremiumUpgradeView;

import utils.ColorUtils;
import utils.DimensionUtils;
import utils.Prefs;
import utils.Strings;

import java.util.ArrayList;

/**
 * Builds the whole screen in its constructor. Afterwards it keeps only the current filter, the
 * dialog and placeholder (both made when first needed), and the list view whose adapter holds the
 * records.
 */
public class TrainingPanel extends BasePanel {

    /**
     * Application context used for every view the panel creates.
     */
    private final Context appContext;
    /**
     * Native language code, read once when the panel is built; rows compare against it to decide
     * which word of a pair goes in the primary column.
     */
    private final String currentLanguage = getAdConfig().getNativeLanguage().getCode();
    private final ListView listView;

    /**
     * Placeholder shown over the root when the list has no rows; created on first need and then
     * reused.
     */
    private EmptyListView dictionaryFilterPanel;
    /**
     * Filter now applied to the list; it starts with all four states at -1, which filters nothing.
     */
    private FilterState filter;
    /**
     * Created on the first filter click and reused afterwards, so its listener is attached only
     * once.
     */
    private FilterDialog filterDialog;

    public TrainingPanel(Activity activity) {
        super(activity, false, true, false);
        this.appContext = activity.getApplicationContext();

        filter = new FilterState();

        // Header params: full width and vertically centred inside the header slot.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        CountsHeader header = new CountsHeader(appContext, Color.argb(255, 235, 235, 235));
        header.setLayoutParams(lp);
        this.getHeaderSlot().addView(header);

        AppFonts filterButton = new AppFonts(appContext);
        filterButton.setSymbol(Icon.Filter);
        filterButton.setSize(DimensionUtils.dpToPx(appContext, 45));
        filterButton.setForeground(Color.argb(255, 255, 255, 255));
        filterButton.setBackground(Color.argb(0, 0, 0, 0));
        filterButton.setPressedForeground(Color.argb(255, 255, 255, 255));
        // When pressed, the otherwise transparent button gets a faint translucent white
        // background.
        filterButton.setPressedBackground(Color.argb(0x33, 251, 251, 251));
        filterButton.setOnClickListener(this::onFilterClicked);

        this.getRightSlot().addView(filterButton);

        listView = new ListView(appContext);
        listView.setDividerHeight(0);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The adapter receives the full record list from the database and keeps its own copy, so
        // later filtering can always restart from every record.
        listView.setAdapter(new RecordAdapter(TrainingRecordDb.getInstance(appContext).getAllRecords()));

        this.getBody().addView(listView);

        // Premium users get the empty-list check. Others get an upgrade view placed over the root,
        // while the list behind it is still filled.
        if (Prefs.isPremium()) {
            this.refreshList();
        }

        else {
            new PremiumUpgradeView(this.activity, this.activity.getClass()).showIn(this.getRoot());
        }
    }

    /**
     * Shows the placeholder when the adapter has no rows, creating it on first use, and hides it
     * once rows exist. If rows exist and no placeholder was ever made, nothing needs hiding.
     */
    private void refreshList() {
        if (listView.getAdapter() == null || listView.getAdapter().isEmpty()) {
            if (dictionaryFilterPanel == null) {
                dictionaryFilterPanel = new EmptyListView(appContext);
            }

            dictionaryFilterPanel.show(getRoot());
        }

        else if (dictionaryFilterPanel != null) {
            dictionaryFilterPanel.hide();
        }
    }

    /**
     * Called by the dialog's OK button with a freshly built state.
     */
    private void onFilterChanged(FilterState newFilter) {
        applyFilter(newFilter);
    }

    /**
     * Each show receives the current filter, so the check marks start from what is applied rather
     * than from a choice left behind by a cancel.
     */
    private void onFilterClicked(View view) {
        if (filterDialog == null) {
            filterDialog = new FilterDialog(appContext);
            filterDialog.setListener(this::onFilterChanged);
        }

        filterDialog.show(getBody(), filter);
    }

    /**
     * Does nothing when the new state has the same four values, so pressing OK without changes
     * does not rebuild the list. Otherwise the adapter refilters from all records and the
     * placeholder follows the new row count.
     */
    void applyFilter(FilterState value) {
        if (!filter.equalsState(value)) {
            filter = value;

            if (listView.getAdapter() != null) {
                ((RecordAdapter) listView.getAdapter()).applyFilter(filter);
                refreshList();
            }
        }
    }

    /**
     * Callback the dialog uses to hand a confirmed state back to the panel.
     */
    private interface FilterListener {
        void onFilterSelected(FilterState filters);
    }

    /**
     * Callback a counter row uses to report which of its three boxes was clicked.
     */
    private interface CounterListener {
        void onCounterChanged(CounterRow counterRow, int value);
    }

    /**
     * One horizontal row: a label child followed by three boxes that stand for the values -1, 0
     * and 1.
     */
    private static class CounterRow extends LinearLayout {
        /**
         * Selected value; for rows built by FilterDialog it is -1, 0 or 1, and only setValue
         * changes it.
         */
        private int value;
        private CounterListener listener;

        /**
         * Each box's tag carries its value, so a click passes -1, 0 or 1 to the listener. Header
         * rows have untagged boxes and no click listener, so they never report.
         */
        private void onItemClicked(View view) {
            if (listener != null && view.getTag() != null) {
                listener.onCounterChanged(this, (Integer)view.getTag());
            }
        }

        public int getValue() {
            return value;
        }

        public void setValue(int newValue) {
            value = newValue;
            // child 0 is the label; children 1 to 3 stand for the values -1, 0 and 1
            for (int i = 1; i < this.getChildCount(); i++) {
                TextView child = (TextView)this.getChildAt(i);
                // Example: setValue(0) checks child 2 and empties children 1 and 3, because 0
                // equals i - 2 only when i is 2.
                child.setText((newValue == i - 2 ? Icon.CheckBoxChecked : Icon.CheckBoxEmpty).glyph);
            }
        }

        /**
         * Writes the three labels into the boxes in order. Any array that is not exactly three
         * long is ignored.
         */
        public void setLabels(String[] labels) {
            if (labels.length != 3) return;
            for (int i = 1; i < this.getChildCount(); i++) {
                TextView child = (TextView)this.getChildAt(i);
                child.setText(labels[i - 1]);
            }
        }

        public void setListener(CounterListener listener) {
            this.listener = listener;
        }

        /**
         * With isHeader true the boxes show plain text for labels. Otherwise they use the symbol
         * typeface, carry tags -1, 0 and 1 and respond to clicks.
         */
        public CounterRow(Context context, String text, boolean isHeader) {
            super(context);
            int sideMargin = DimensionUtils.dpToPx(context, 5);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.setMargins(0, DimensionUtils.dpToPx(context, 1), 0, DimensionUtils.dpToPx(context, 1));

            this.setOrientation(HORIZONTAL);
            this.setBackgroundColor(Color.argb(0x19, 255, 255, 255));
            this.setLayoutParams(llp);
            // 4.6 is the label's weight of 1 plus three boxes at 1.2 each, so the four children
            // share the full width.
            this.setWeightSum(4.6f);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.width = 0;
            lp.setMargins(sideMargin, 0, sideMargin, 0);
            lp.weight = 1f;

            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.argb(255, 235, 235, 235));
            textView.setTextSize(15);
            textView.setLayoutParams(lp);
            textView.setText(text);

            this.addView(textView);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_VERTICAL;
            lp2.width = 0;
            lp2.height = DimensionUtils.dpToPx(context, 40);
            lp2.weight = 1.2f;
            lp2.setMargins(DimensionUtils.dpToPx(context, 1), 0, DimensionUtils.dpToPx(context, 1), 0);

            OnClickListener itemClicked = this::onItemClicked;

            for (int i = 0; i < 3; i++) {
                TextView item = new TextView(context);
                // In FilterDialog this text is replaced before display: setLabels overwrites the
                // header row's boxes and show calls setValue on the other rows.
                item.setText(text);
                item.setTextColor(Color.argb(255, 255, 255, 255));
                item.setBackgroundColor(Color.argb(0x19, 255, 255, 255));
                item.setLayoutParams(lp2);
                item.setPadding(sideMargin, sideMargin, 0, 0);

                if (isHeader) {
                    item.setTextSize(15);
                }

                else {
                    item.setTextSize(20);
                    item.setTypeface(AppFonts.getTypeface(context));
                    // Tag i - 1 gives -1, 0 and 1 for boxes 0, 1 and 2, the same mapping setValue
                    // uses.
                    item.setTag(i - 1);
                    item.setOnClickListener(itemClicked);
                }

                this.addView(item);
            }
        }
    }

    /**
     * Four per-skill states, as RecordAdapter.applyFilter reads them: -1 means no filter, 0 keeps
     * only records not yet learnt, 1 keeps only learnt ones.
     */
    private static class FilterState {
        public FilterState() { }

        public FilterState(int readingState, int writingState, int listeningState, int speakingState) {
            this.readingState = readingState;
            this.writingState = writingState;
            this.listeningState = listeningState;
            this.speakingState = speakingState;
        }

        private int readingState = -1;
        private int writingState = -1;
        private int listeningState = -1;
        private int speakingState = -1;

        /**
         * Compares all four states by value; the argument is dereferenced, so it must not be null.
         */
        public boolean equalsState(FilterState filter) {
            return (this.readingState == filter.readingState &&
                    this.writingState == filter.writingState &&
                    this.listeningState == filter.listeningState &&
                    this.speakingState == filter.speakingState);
        }
    }

    /**
     * Overlay holding four counter rows plus Cancel and OK buttons. Clicks only move the check
     * marks; chosen values leave the dialog only through OK.
     */
    private static class FilterDialog extends Overlay {


        /**
         * Receives the new state when OK is pressed; while it is null, OK only closes the dialog.
         */
        private FilterListener filterListener;

        private final CounterRow readingRow;
        private final CounterRow writingRow;
        private final CounterRow listeningRow;
        private final CounterRow speakingRow;

        /**
         * Closes without telling the listener, so the panel keeps its current filter.
         */
        private void onCancelClicked(View view) {
            this.hide();
        }

        /**
         * Makes the clicked box the row's only selection, so the three boxes act as one choice.
         */
        private static void onCounterSelected(CounterRow counterRow, int state) {
            counterRow.setValue(state);
        }

        public void setListener(FilterListener filterListener) {
            this.filterListener = filterListener;
        }

        private FilterDialog(Context context) {
            super(context);
            int sideMargin = DimensionUtils.dpToPx(context, 10);
            int rowMargin = DimensionUtils.dpToPx(context, 5);
            // The theme colour serves as both the button text colour and the dialog's rounded
            // background.
            int fontColor = Prefs.getThemeColor();
            int backgroundColor = Color.argb(255, 255, 255, 255);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both buttons share these params; at weight 1 each, in a row whose weight sum is 2,
            // they split the row in halves.
            lp.weight = 1;
            lp.setMargins(rowMargin, sideMargin, rowMargin, sideMargin);

            IconButton okButton = new IconButton(context);
            okButton.setBackColor(backgroundColor);
            okButton.setFontColor(fontColor);
            okButton.setText(Strings.get(context, "ok"));
            okButton.setSymbol(Icon.Check);
            okButton.setLayoutParams(lp);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides first, then reports the four row values as a new FilterState; the
                    // panel ignores it if it equals the current filter.
                    FilterDialog.this.hide();
                    if (filterListener != null) {
                        filterListener.onFilterSelected(new FilterState(
                                readingRow.getValue(), writingRow.getValue(),
                                listeningRow.getValue(), speakingRow.getValue()));
                    }
                }
            });

            IconButton cancelButton = new IconButton(context);
            cancelButton.setFontColor(fontColor);
            cancelButton.setBackColor(backgroundColor);
            cancelButton.setText(Strings.get(context, "cancel"));
            cancelButton.setSymbol(Icon.Cancel);
            cancelButton.setLayoutParams(lp);
            cancelButton.setOnClickListener(this::onCancelClicked);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(rowMargin, sideMargin, rowMargin, sideMargin);

            LinearLayout buttonsRow = new LinearLayout(context);
            buttonsRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonsRow.setLayoutParams(lp2);
            buttonsRow.setWeightSum(2);
            buttonsRow.addView(cancelButton);
            buttonsRow.addView(okButton);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(fontColor);
            // The corner radius reuses the 10dp side margin value.
            gradientDrawable.setCornerRadius(sideMargin);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(sideMargin, 0, sideMargin, 0);
            rlp.addRule(RelativeLayout.CENTER_VERTICAL);

            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackground(gradientDrawable);
            container.setLayoutParams(rlp);
            container.setElevation(rowMargin);

            // One static listener serves every row, since it only needs the row that is passed in.
            CounterListener counterListener = FilterDialog::onCounterSelected;

            // Header row with an empty label; its boxes name the three choices in value order -1,
            // 0, 1.
            CounterRow labelsRow = new CounterRow(context, "", true);
            labelsRow.setLabels(new String[]{
                Strings.get(context, "noFilter"),
                Strings.get(context, "notLearnt"),
                Strings.get(context, "learnt")
            });

            readingRow = new CounterRow(context, Strings.get(context, "readingCounts"), false);
            readingRow.setListener(counterListener);

            writingRow = new CounterRow(context, Strings.get(context, "writingCounts"), false);
            writingRow.setListener(counterListener);

            listeningRow = new CounterRow(context, Strings.get(context, "listeningCounts"), false);
            listeningRow.setListener(counterListener);

            speakingRow = new CounterRow(context, Strings.get(context, "speakingCounts"), false);
            speakingRow.setListener(counterListener);

            // Stacked top to bottom: the label row, the four skills in the same order as the list
            // header, then the buttons.
            container.addView(labelsRow);
            container.addView(readingRow);
            container.addView(writingRow);
            container.addView(listeningRow);
            container.addView(speakingRow);
            container.addView(buttonsRow);

            this.getRoot().addView(container);
            this.addCancelButton();
        }

        /**
         * Loads the given state into the rows before showing, so each opening reflects the filter
         * in force.
         */
        void show(View view, FilterState filter) {
            readingRow.setValue(filter.readingState);
            writingRow.setValue(filter.writingState);
            listeningRow.setValue(filter.listeningState);
            speakingRow.setValue(filter.speakingState);

            super.show(view);
        }
    }

    /**
     * Three bars of rising height showing how far one skill's correct and wrong counts have moved
     * apart.
     */
    private static class ProgressBars extends LinearLayout {
        /**
         * This initializer runs right after the LinearLayout constructor and before the body
         * below, so the bars already have this colour when they are created.
         */
        private final int emptyColor = ColorUtils.withAlpha(30, Prefs.getForegroundColor());

        /**
         * The number of coloured bars is the gap between correct and wrong answers, and any gap of
         * three or more fills all three bars. The colour is the correct colour only when correct
         * answers lead. Example: 5 correct and 2 wrong give raw 3, so all three bars take the
         * correct colour. 1 correct and 3 wrong give raw 2, so two bars take the wrong colour and
         * the third stays empty. Equal counts leave every bar empty.
         */
        public void setProgress(TrainingRecord.QuestionCounts counts) {
            int raw = Math.abs(counts.getCorrectCount() - counts.getWrongCount());
            int color = counts.getCorrectCount() > counts.getWrongCount()
                    ? QuestionItemView.CORRECT_COLOR : QuestionItemView.WRONG_COLOR;

            for (int i = 0; i < this.getChildCount(); i++) {
                if (this.getChildAt(i) instanceof GradientView) {
                    ((GradientView)this.getChildAt(i)).setColor(i < raw ? color : emptyColor);
                }
            }
        }

        public ProgressBars(Context context) {
            super(context);

            int sideMargin = DimensionUtils.dpToPx(context, 1);
            int barWidth = DimensionUtils.dpToPx(context, 6);
            int maxBarHeight = DimensionUtils.dpToPx(context, 10);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1f;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // Weight 1 gives each gauge an equal share of ResultBars' weight sum of 4; the left
            // margin is 15 steps of the 1dp unit.
            lp.setMargins(15 * sideMargin, 0, 0, 0);

            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setLayoutParams(lp);

            for (int i = 0; i < 3; i++) {
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.width = barWidth;
                // Each bar adds 0.65 of the base height. With a 10px base the heights are 10, 16
                // and 23px, because the cast truncates 6.5 to 6.
                lp2.height = (int)(i * 0.65f * maxBarHeight) + maxBarHeight;
                // Bottom gravity lines the bars up along their lower edge.
                lp2.gravity = Gravity.BOTTOM;
                lp2.setMargins(sideMargin, 0, sideMargin, 0);

                GradientView view = new GradientView(context);
                view.setColor(emptyColor);
                view.setLayoutParams(lp2);
                this.addView(view);
            }
        }
    }

    /**
     * Four gauges in the order reading, writing, listening, speaking, the same order as
     * CountsHeader's columns.
     */
    public static class ResultBars extends LinearLayout {
        private final ProgressBars reading;
        private final ProgressBars writing;
        private final ProgressBars listening;
        private final ProgressBars speaking;

        public ResultBars(Context context) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setWeightSum(4f);

            reading = new ProgressBars(context);
            writing = new ProgressBars(context);
            listening = new ProgressBars(context);
            speaking = new ProgressBars(context);

            this.addView(reading);
            this.addView(writing);
            this.addView(listening);
            this.addView(speaking);
        }

        /**
         * Each gauge gets the matching skill's counts from the record.
         */
        public void setRecordItem(TrainingRecord record) {
            reading.setProgress(record.getReadingCounts());
            writing.setProgress(record.getWritingCounts());
            listening.setProgress(record.getListeningCounts());
            speaking.setProgress(record.getSpeakingCounts());
        }
    }

    /**
     * Column titles for the four skills; each is single-line text taking a quarter of the width.
     */
    public static class CountsHeader extends LinearLayout {
        public CountsHeader(Context context, int color) {
            super(context);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.setWeightSum(4f);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.width = 0;
            lp.setMargins(DimensionUtils.dpToPx(context, 3), 0, 0, 0);

            for (int i = 0 ; i < 4; i++) {
                TextView textView = new TextView(context);
                textView.setTextColor(color);
                textView.setTextSize(15);
                textView.setLayoutParams(lp);
                textView.setSingleLine(true);
                // Indexes 0 to 3 map to the reading, writing, listening and speaking strings.
                textView.setText(
                    Strings.get(context, i == 0 ?
                        "readingCounts" : i == 1 ? "writingCounts" :
                        i == 2 ? "listeningCounts" : "speakingCounts"));
                this.addView(textView);
            }
        }
    }

    /**
     * List row with the two word columns above the four skill gauges; the adapter creates it and
     * refills it through bind whenever it is reused.
     */
    private class RecordItemView extends SlidingPanel {
        private final TextView primaryText;
        private final TextView secondaryText;
        private final ResultBars progressBars;

        /**
         * Sets the gauges from the record, then picks the word order: word 1 is primary when
         * langCode1 is the native language, and word 2 is primary in every other case. With no
         * item, both texts are blanked so a reused row shows no stale words.
         */
        public void bind(TrainingItem trainingItem, TrainingRecord record) {
            progressBars.setRecordItem(record);

            if (trainingItem != null) {
                if (currentLanguage.equals(trainingItem.getLangCode1())) {
                    primaryText.setText(trainingItem.getWord1());
                    secondaryText.setText(trainingItem.getWord2());
                }

                else {
                    primaryText.setText(trainingItem.getWord2());
                    secondaryText.setText(trainingItem.getWord1());
                }
            }

            else {
                primaryText.setText("");
                secondaryText.setText("");
            }
        }

        RecordItemView(Context context) {
            super(context, 1);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both word views share these params at weight 1 each, in a row whose weight sum is 2,
            // so each word takes half the width.
            lp.setMargins(2 * sideMargin, 0, 0, 0);
            lp.weight = 1.0f;

            primaryText = new TextView(context);
            primaryText.setTextSize(Prefs.getFontSize() + 2);
            primaryText.setTextColor(Prefs.getForegroundColor());
            primaryText.setLayoutParams(lp);

            secondaryText = new TextView(context);
            secondaryText.setTextSize(Prefs.getFontSize() + 2);
            // Secondary word is drawn slightly darker than the primary one.
            secondaryText.setTextColor(ColorUtils.adjustBrightness(Prefs.getForegroundColor(), -0.1f));
            secondaryText.setLayoutParams(lp);

            LinearLayout words = new LinearLayout(context);
            words.setOrientation(LinearLayout.HORIZONTAL);
            words.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            words.setWeightSum(2.0f);
            words.addView(primaryText);
            words.addView(secondaryText);

            container.addView(words);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Insets the gauges 40dp on both sides.
            lp2.setMargins(
                    DimensionUtils.dpToPx(TrainingPanel.this.appContext, 40),
                    sideMargin,
                    DimensionUtils.dpToPx(TrainingPanel.this.appContext, 40),
                    sideMargin);

            progressBars = new ResultBars(context);
            progressBars.setLayoutParams(lp2);
            container.addView(progressBars);
        }
    }

    /**
     * Adapter whose backing list is the same ArrayList held in records, so clearing the adapter or
     * adding to records changes what the list shows. allRecords is a copy taken at construction,
     * and filtering always starts from it.
     */
    private class RecordAdapter extends ArrayAdapter {
        private final ArrayList records;
        private final ArrayList allRecords;

        public void applyFilter(FilterState filter) {
            // clear() also empties records, because that list is the adapter's own backing list.
            // The records.add calls below bypass the adapter's notification, so a single
            // notifyDataSetChanged runs at the end.
            this.clear();

            // a record counts as learnt once its correct answers exceed its wrong ones by more than two;
            // it is skipped when it disagrees with any active filter
            for (TrainingRecord t : (ArrayList<TrainingRecord>) allRecords) {
                // With readingState 1 a record is skipped when its gap is 2 or less; with 0 it is
                // skipped when the gap exceeds 2; a state of -1 never skips. A record with 5
                // correct and 2 wrong (gap 3) therefore passes a learnt filter and is dropped by a
                // not-learnt one.
                if ((filter.readingState != -1 &&
                        (t.getReadingCounts().getCorrectCount() -
                                t.getReadingCounts().getWrongCount() <= 2) == (filter.readingState == 1)) ||

                    (filter.writingState != -1 &&
                        (t.getWritingCounts().getCorrectCount() -
                                t.getWritingCounts().getWrongCount() <= 2) == (filter.writingState == 1)) ||

                    (filter.listeningState != -1 &&
                        (t.getListeningCounts().getCorrectCount() -
                                t.getListeningCounts().getWrongCount() <= 2) == (filter.listeningState == 1)) ||

                    (filter.speakingState != -1 &&
                        (t.getSpeakingCounts().getCorrectCount() -
                                t.getSpeakingCounts().getWrongCount() <= 2) == (filter.speakingState == 1))) {

                        continue;
                }

                records.add(t);
            }
            notifyDataSetChanged();
        }

        RecordAdapter(ArrayList objects) {
            // Rows do not come from this layout id, because getView builds RecordItemView itself.
            super(appContext, android.R.layout.list_content, objects);
            records = objects;
            // Shallow clone: the list is copied, but the record objects are shared with records.
            allRecords = (ArrayList) objects.clone();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordItemView view;

            // This adapter only ever creates RecordItemView rows, so a recycled view can be cast
            // back to that type.
            if (convertView == null) {
                view = new RecordItemView(TrainingPanel.this.appContext);
            }

            else {
                view = (RecordItemView) convertView;
            }

            TrainingRecord trainingRecord = (TrainingRecord)records.get(position);
            // The word pair is looked up by the record's word item id each time the row is bound.
            TrainingItem trainingItem = TrainingDBHelper.getInstance(appContext).getItemById(
                    trainingRecord.getWordItemId());

            view.bind(trainingItem, trainingRecord);

            // A record whose word is no longer found has already been bound with blank words. It
            // is then deleted from the database and flagged modified, while staying in the
            // adapter's lists.
            if (trainingItem == null) {
                TrainingRecordDb.getInstance(appContext).deleteRecord(trainingRecord);
                trainingRecord.modified = true;
            }

            return view;
        }
    }
}
