/*
 * List adapter that shows each LeftMenuList item as a row with an icon and a title. The list
 * position serves as the item id, and getItem returns the entry at that position.
 */
package oblevo.videoeditor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import oblevo.videoeditor.R;

public class LeftMenuAdapter extends BaseAdapter {

    Context context;
    List<LeftMenuList> items;
    protected LayoutInflater inflater;


    public LeftMenuAdapter(Context context, List<LeftMenuList> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View v;


        try {
            // A new row is inflated on every call instead of reusing convertView; if inflation
            // throws, the recycled view is returned instead.
            v = inflater.inflate(R.layout.apps_adaptor, parent, false);
        } catch (Exception e) {
            return convertView;
        }
        try {

            // Any failure while binding is swallowed, and the row is returned as far as it was
            // filled.
            String title = items.get(position).getTitle();
            int icon = items.get(position).getIcon();

            TextView _title = (TextView) v.findViewById(R.id.appzTitle);
            _title.setText(title);


            ImageView _icon = (ImageView) v.findViewById(R.id.appzIcon);
            // The icon resource is set as the view background, not as the image source.
            _icon.setBackgroundResource(icon);

        } catch (Exception ex) {

        }


        return v;

    }

}
