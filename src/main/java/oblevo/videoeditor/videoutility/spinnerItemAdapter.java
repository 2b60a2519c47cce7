/*
 * Spinner adapter that shows each string in items using R.layout.spinner_dropdown_item. Rows are
 * inflated through a ThemedSpinnerAdapter.Helper, so they follow the theme given to
 * setDropDownViewTheme. The closed spinner view comes from ArrayAdapter with the given resource.
 */
package oblevo.videoeditor.videoutility;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import oblevo.videoeditor.R;

public class spinnerItemAdapter extends ArrayAdapter implements ThemedSpinnerAdapter
{
    /**
     * Holds the dropdown theme and provides an inflater that applies it.
     */
    private final ThemedSpinnerAdapter.Helper mDropDownHelper;
    Context adapterContext;
    List<String> items;

    public spinnerItemAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        adapterContext = context;
        this.items = items;

        mDropDownHelper = new ThemedSpinnerAdapter.Helper(context);
    }




    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)

    {
        // A new view is inflated for every row, without convertView and with a null parent.
        View view = mDropDownHelper.getDropDownViewInflater().inflate(R.layout.spinner_dropdown_item, null);

        TextView textViewItem = (TextView) view.findViewById(R.id.spinner_item_textview);

        textViewItem.setText(items.get(position));

        return view;

    }

    @Override
    public Resources.Theme getDropDownViewTheme() {
        return mDropDownHelper.getDropDownViewTheme();
    }

    @Override
    public void setDropDownViewTheme(Resources.Theme theme) {
        mDropDownHelper.setDropDownViewTheme(theme);
    }

}
