/*
 * Shows the dictionary entries from DictionaryManager in a spinner and lets callers reload the
 * list, read the current item and select an item by id. Both reload methods replace the adapter
 * with a new ItemAdapter built from db.getWordItems(). reloadWithoutPlaceholder first drops a
 * leading entry whose id is -1. The nested adapter shows each item's name, or a localized string
 * looked up by the item's code when the name is null or empty. Until the first reload there is no
 * adapter, so getSelectedItem returns null and selectById does nothing.
 */
package app.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import utils.Strings;

import java.util.ArrayList;

import widgets.SpinnerBase;

class DictionarySpinner extends SpinnerBase {

    public DictionarySpinner(Context context) {
        super(context);
    }

    /**
     * Returns null when no adapter is set yet. Otherwise ItemAdapter.getItem also returns null for
     * an out-of-range position, such as a negative one when nothing is selected.
     */
    public WordItem getSelectedItem() {
        if (spinner.getAdapter() == null)
            return null;
        return ((ItemAdapter) spinner.getAdapter()).getItem(spinner.getSelectedItemPosition());
    }

    public void reloadItems() {
        DictionaryManager db = DictionaryManager.getInstance(context);
        spinner.setAdapter(new ItemAdapter(context, android.R.layout.simple_spinner_dropdown_item, db.getWordItems()));
    }

    public void reloadWithoutPlaceholder() {
        DictionaryManager db = DictionaryManager.getInstance(context);
        ArrayList<WordItem> items = db.getWordItems();
        // the leading entry with id -1 is a placeholder
        if (items.size() > 0 && items.get(0).getId() == -1)
            items.remove(0);
        // The list handed to the adapter is the same list the placeholder was removed from, so the
        // spinner starts at the first real dictionary.
        spinner.setAdapter(new ItemAdapter(context, android.R.layout.simple_spinner_dropdown_item, items));
    }

    /**
     * positionById falls back to 0 when no item has the id, so an unknown id selects the first
     * entry.
     */
    public void selectById(int id) {
        if (spinner.getAdapter() == null)
            return;
        spinner.setSelection(((ItemAdapter) spinner.getAdapter()).positionById(id));
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Keeps its own reference to the list passed to ArrayAdapter, so its lookups index the same
     * items the base adapter draws.
     */
    private static class ItemAdapter extends ArrayAdapter {
        private final ArrayList items;
        private final Context context;

        public ItemAdapter(Context context, int resourceId, ArrayList items) {
            super(context, resourceId, items);
            this.items = items;
            this.context = context;
        }

        @Override
        public WordItem getItem(int position) {
            // The bounds check turns invalid positions into null instead of an exception, and
            // callers test for null.
            if (position >= 0 && position < items.size())
                return (WordItem) items.get(position);
            return null;
        }

        public int positionOf(WordItem obj) {
            return items.indexOf(obj);
        }

        /**
         * Linear scan that returns the first match. An empty list or a missing id both yield 0.
         */
        public int positionById(int id) {
            for (int i = 0; i < items.size(); i++) {
                if (((WordItem) items.get(i)).getId() == id)
                    return i;
            }
            return 0;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            WordItem item = getItem(position);

            // Uses the same text rule as getView, so the open drop-down and the closed spinner
            // show identical labels.
            if (view instanceof TextView && item != null) {
                ((TextView) view).setText((item.getName() == null || item.getName().isEmpty()) ? Strings.get(context, item.getCode()) : item.getName());
            }

            return view;
        }

        @Override
        public int getPosition(Object obj) {
            // Casts to WordItem, and indexOf matches by equals. An item missing from the list
            // gives -1.
            return positionOf((WordItem) obj);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            WordItem item = getItem(position);

            if (view instanceof TextView && item != null) {
                ((TextView) view).setText((item.getName() == null || item.getName().isEmpty()) ? Strings.get(context, item.getCode()) : item.getName());
            }

            return view;
        }
    }
}
