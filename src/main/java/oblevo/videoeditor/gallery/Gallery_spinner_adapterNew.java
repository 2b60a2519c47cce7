/*
 * Fills the gallery spinner with strings. Each drop-down row shows its text plus a dot that marks
 * whether it is the spinner's current selection. The closed spinner uses ArrayAdapter's own
 * getView with the layout passed to the constructor.
 */
package oblevo.videoeditor.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import oblevo.videoeditor.R;

public class Gallery_spinner_adapterNew extends ArrayAdapter<String> {

    /**
     * The same list handed to ArrayAdapter, which is read again here to fill the rows.
     */
    List<String> items;
    LayoutInflater inflater;
    int layoutResId;
    GalleryActivityNew activity;

    public Gallery_spinner_adapterNew(GalleryActivityNew activity, List<String> objects, int
            layoutResourceId) {
        super(activity, layoutResourceId, objects);
        this.items = objects;
        this.layoutResId = layoutResourceId;
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Delegates to ArrayAdapter, which counts the list given to the constructor.
        return super.getCount();
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row, and convertView is discarded.
        convertView = inflater.inflate(R.layout.speener_new_adapter, parent, false);
        TextView image = (TextView) convertView.findViewById(R.id.image);

        // Reads the selection from the activity's spinner each time, so the dot follows the
        // current choice whenever the drop-down is drawn.
        if (activity.gallerySpinner.getSelectedItemPosition() == position) {

            image.setBackgroundResource(R.drawable.dot2);

        } else {
            image.setBackgroundResource(R.drawable.dot1);
        }

        TextView comp = (TextView) convertView.findViewById(R.id.company);
        comp.setText(items.get(position));
        return convertView;
    }
}
