/*
 * ListView of word entries, each row showing the entry's language flag and its word. setWords
 * wraps the list in a new adapter. The adapter's getView reuses or creates a WordListItemView and
 * binds the entry at that position.
 */
package com.bratenix.dictionarylibrary.controls;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import utils.DimensionUtils;
import utils.Prefs;

import java.util.ArrayList;

import dictionary.search.WordEntry;

class WordListView extends ListView {
    private final Context context;

    private ArrayList words;

    /**
     * A null list removes the adapter, which empties the view. Any other list gets a new adapter
     * on each call.
     */
    public void setWords(ArrayList words) {
        this.words = words;
        if (words != null) {
            setAdapter(new WordListAdapter(context, this.words));
        } else {
            setAdapter(null);
        }
    }

    public WordListView(Context context) {
        super(context);
        this.context = context;
        // Divider height 0 removes the lines between rows.
        setDividerHeight(0);
    }

    private static class WordListAdapter extends ArrayAdapter {
        private final ArrayList words;
        private final Context context;

        private WordListAdapter(Context context, ArrayList words) {
            // The built-in layout id only satisfies the ArrayAdapter constructor. The getView
            // override below builds its own rows and never inflates it.
            super(context, android.R.layout.simple_list_item_1, words);
            this.words = words;
            this.context = context;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The recycled view can be cast safely because this adapter creates only
            // WordListItemView rows.
            WordListItemView itemView = convertView == null ?
                    new WordListItemView(context) :
                    (WordListItemView)convertView;
            itemView.bind((WordEntry) words.get(position));
            return itemView;
        }
    }

    /**
     * container and sideMargin come from SlidingPanel. The icon and the label are added to that
     * container in this order.
     */
    static class WordListItemView extends SlidingPanel {
        private final TextView label;
        private final ImageView icon;
        private WordEntry word;

        private WordListItemView(Context context) {
            super(context, 0);
            // Sizes follow the saved font size: the icon is font size + 10 in dp and the label is
            // font size + 3 in sp. A font size of 16 gives a 26 dp icon and a 19 sp label.
            int size = DimensionUtils.dpToPx(context, Prefs.getFontSize() + 10f);
            LinearLayout.LayoutParams iconParameters = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParameters.width = size;
            iconParameters.height = size;
            iconParameters.setMargins(sideMargin * 2, sideMargin, sideMargin * 2, sideMargin);

            icon = new ImageView(context);
            icon.setLayoutParams(iconParameters);
            container.addView(icon);

            LinearLayout.LayoutParams labelParameters = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParameters.gravity = Gravity.CENTER_VERTICAL;
            label = new TextView(context);
            label.setTextSize(Prefs.getFontSize() + 3f);
            label.setTextColor(Prefs.getForegroundColor());
            label.setLayoutParams(labelParameters);
            container.addView(label);
        }

        public WordEntry getWord() {
            return word;
        }

        /**
         * The entry is stored for getWord. Recycled rows are rebound on each getView call, so the
         * flag and text always match the current position.
         */
        public void bind(WordEntry word) {
            this.word = word;
            icon.setImageResource(word.getLanguage().getFlagResource());
            label.setText(word.getWord());
        }
    }
}
