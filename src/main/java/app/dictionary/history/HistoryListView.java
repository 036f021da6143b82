/*
 * A list view that builds a fresh HistoryAdapter each time items are set and forwards filter and
 * reset calls to it. emptyEnabled is passed to the adapter as its editing flag. When it is false,
 * an EmptyListView appears for an empty list and is hidden once items arrive.
 */
package app.dictionary.history;

import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import app.ui2.EmptyListView;

public class HistoryListView extends ListView {

    private final HistoryAdapter.ItemActionListener listener;
    private final boolean emptyEnabled;
    private final int density;
    private final Context context;
    private EmptyListView emptyView;

    public HistoryListView(Context context, HistoryAdapter.ItemActionListener listener, boolean emptyEnabled, int density) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.emptyEnabled = emptyEnabled;
        this.density = density;
        this.setDividerHeight(0);
    }

    /**
     * Calls made before setItems do nothing, since there is no adapter yet.
     */
    public void filter(String searchQuery) {
        if(getAdapter() == null)
            return;
        HistoryAdapter adapter = (HistoryAdapter) getAdapter();
        adapter.filterItems(searchQuery);
    }

    public void setItems(ArrayList items, Locale fromLocale, Locale toLocale) {
        setAdapter(new HistoryAdapter(context, items, fromLocale, toLocale, listener, emptyEnabled, density));
        if(!emptyEnabled) {
            if(items.size() == 0) {
                // The empty view is created on the first empty list and reused after that.
                if(emptyView == null)
                    emptyView = new EmptyListView(context);
                emptyView.show(this);
            }
            else if(emptyView != null) {
                emptyView.hide();
            }
        }
    }

    public void resetFilter() {
        if(getAdapter() == null)
            return;
        HistoryAdapter adapter = (HistoryAdapter) getAdapter();
        adapter.restoreAll();
    }
}
