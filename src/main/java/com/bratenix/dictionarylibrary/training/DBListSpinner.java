/*
 * Shows the training lists in a dropdown built on the spinner held by SpinnerBase. Each load swaps
 * in a new DBListAdapter over either the manager's lists or a given list. The selection helpers
 * then read and set positions through that adapter. ArrayAdapter draws each row with
 * DBList.toString, which returns the list name.
 */
package com.bratenix.dictionarylibrary.training;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import widgets.SpinnerBase;

public class DBListSpinner extends SpinnerBase {

    /**
     * Binds the manager's own list object, not a copy.
     */
    public void loadLists() {
        spinner.setAdapter(
                new DBListAdapter(
                        context,
                        android.R.layout.simple_spinner_dropdown_item,
                        TrainingListManager.getInstance().getLists())
        );
    }

    public DBListSpinner(Context context) {
        super(context);
    }

    /**
     * Null until an adapter is set. Also null when the selected position is out of range, such as
     * -1 with nothing selected, because getItem checks bounds.
     */
    public TrainingListManager.DBList getSelectedDBListItem() {
        if (spinner.getAdapter() == null) {
            return null;
        }
        return ((DBListAdapter) spinner.getAdapter()).getItem(spinner.getSelectedItemPosition());
    }

    public void setItems(ArrayList<TrainingListManager.DBList> items) {
        spinner.setAdapter(
                new DBListAdapter(
                        context,
                        android.R.layout.simple_spinner_dropdown_item,
                        items)
        );
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Indexes at or past the adapter's count are ignored.
     */
    public void setSelectedIndex(int index) {
        if (index < spinner.getAdapter().getCount()) {
            spinner.setSelection(index);
        }
    }

    public void setSelectedItem(TrainingListManager.DBList item) {
        if (spinner.getAdapter() == null) {
            return;
        }
        spinner.setSelection(((DBListAdapter) spinner.getAdapter()).getPositionOf(item));
    }

    private static class DBListAdapter extends ArrayAdapter {

        private final ArrayList<TrainingListManager.DBList> items;

        @Override
        public TrainingListManager.DBList getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        /**
         * indexOf compares with equals, which DBList does not override, so only the very same
         * instance is found; any other object gives -1.
         */
        public int getPositionOf(TrainingListManager.DBList item) {
            return items.indexOf(item);
        }

        public DBListAdapter(Context context,
                             int resource,
                             ArrayList<TrainingListManager.DBList> items) {
            super(context, resource, items);
            this.items = items;
        }

        /**
         * Sends ArrayAdapter's generic position lookup to the same instance match.
         */
        @Override
        public int getPosition(Object item) {
            return getPositionOf((TrainingListManager.DBList) item);
        }
    }
}
