/*
 * Gives rows stable ids by mapping each item object to a value from a counter that only grows.
 * Subclasses register items through addId or addIds, and drop them with removeId or clearIds. The
 * counter never resets, so ids are not reused after clearing. Lookups go through HashMap, so items
 * that are equal share an entry.
 */
package draglistview.ui.dynamicgrid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    public static final int INVALID_ID = -1;


    private HashMap<Object, Integer> mIdMap = new HashMap<>();
    private int nextStableId = 0;

    protected void clearIds() {
        mIdMap.clear();
    }

    protected void addId(Object object) {
        // Registering an equal object again overwrites its old id with a new one.
        mIdMap.put(object, nextStableId++);
    }

    protected void addIds(List<?> objects) {
        for (Object o : objects) {
            this.addId(o);
        }
    }

    protected void removeId(Object object) {
        mIdMap.remove(object);
    }

    @Override
    public final long getItemId(int position) {
        // The range is checked against the adapter's item count; an item without a registered id
        // gets INVALID_ID.
        if(position < 0 || position >= getCount()) {
            return INVALID_ID;
        }
        Object item = getItem(position);
        Integer id = mIdMap.get(item);
        return id == null ? INVALID_ID : id;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

}
