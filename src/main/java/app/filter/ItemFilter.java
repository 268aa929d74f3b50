/*
 * Filters a TextListAdapter's items by a query and writes the matches back into it. Filter runs
 * performFiltering on a worker thread, so it copies the saved full list under the adapter's lock
 * and tests each entry of the copy with the adapter's text supplier, or with a FilterFunction when
 * there is none. publishResults then runs on the UI thread, replaces the adapter's items with the
 * matches and redraws.
 */
package app.filter;

import android.widget.Filter;

import app.ui.FilterFunction;
import app.ui.TextListAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

/**
 * Keeps the items of a TextListAdapter that its filter function (the default one unless the
 * adapter has its own) accepts for the query. The full list is kept in the adapter's
 * {@code filtered} on the first filtering.
 */
public final class ItemFilter extends Filter {
    public final TextListAdapter adapter;

    public ItemFilter(TextListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<Object> originals;
        synchronized (adapter.getLock()) {
            // Null means no full list is saved yet, and PickerTask sets it to null after loading
            // new items, so the fresh items become the base that every later query starts from.
            if (adapter.getFiltered() == null) {
                adapter.setFiltered(new ArrayList<>(adapter.getItems()));
            }
            originals = new ArrayList<>(adapter.getFiltered());
        }
        Function2 function = adapter.getTextSupplier();
        // The query is lowercased once here; a null constraint stays null when the adapter has its
        // own supplier.
        String query = constraint != null ? constraint.toString().toLowerCase() : null;
        if (function == null) {
            // the default filter matches every item to an empty query
            function = new FilterFunction(0, adapter);
            query = query != null ? query : "";
        }
        ArrayList<Object> matches = new ArrayList<>();
        for (Object item : originals) {
            // Only a Boolean TRUE keeps an item; false, null or any other result drops it.
            if (Boolean.TRUE.equals(function.invoke(item, query))) {
                matches.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The cast relies on values being the ArrayList built in performFiltering.
        adapter.setItems((List<Object>) results.values);
        adapter.notifyDataSetChanged();
    }
}
