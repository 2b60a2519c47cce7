package draglistview.ui.dynamicgrid;

/**
 * What DynamicGridView needs from its adapter besides a ListAdapter.
 */
public interface DynamicGridAdapterInterface {

    /**
     * Moves the item at originalPosition to newPosition; the items between shift by one.
     */
    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();
}
