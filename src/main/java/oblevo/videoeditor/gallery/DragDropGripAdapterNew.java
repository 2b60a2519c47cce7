/*
 * Lays out video segments in a draggable grid built on BaseDynamicGridAdapter. Each getView builds
 * a fresh cell and sizes the thumbnail from the screen width and column count, then loads the
 * segment's path into it through Glide. Each cell's delete icon calls the activity's
 * deleteMergeSegment with that cell's position. listinfo is static, so constructing a new adapter
 * replaces the list seen through every instance.
 */
package oblevo.videoeditor.gallery;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import draglistview.ui.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.CustomListCutInfo;

/**
 * Segment grid. The segment at activity.currentClip gets a blue background, every other one grey.
 */
public class DragDropGripAdapterNew extends BaseDynamicGridAdapter {
    /**
     * Static, so the latest constructor call sets the list for all instances.
     */
    public static List<CustomListCutInfo> listinfo;
    private ImageView image;

    int columnCount = 2;

    GalleryActivityNew activity;

    public DragDropGripAdapterNew(GalleryActivityNew context, List<CustomListCutInfo> listinfo, int columnCount) {
        super(context, listinfo, columnCount);
        this.listinfo = listinfo;
        this.activity = context;
        this.columnCount = columnCount;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on every call, and convertView is never reused.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_segment_adaptor, null);

        if (position == activity.currentClip)
            convertView.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#4fa2f2"));
        else
            convertView.findViewById(R.id.gridLayout).setBackgroundColor(Color.parseColor("#cccccc"));

        image = (ImageView) convertView.findViewById(R.id.item_img);

        int width = activity.getResources().getDisplayMetrics().widthPixels;

        LinearLayout.LayoutParams wm = (LinearLayout.LayoutParams) image.getLayoutParams();
        // The side length is the screen width over columnCount + 1, for example 1080 / 3 = 360
        // with 2 columns.
        wm.width = (int) ((double) width / (double) (columnCount + 1));
        wm.height = (int) ((double) width / (double) (columnCount + 1));
        image.setLayoutParams(wm);

        ImageView delSeg = (ImageView) convertView.findViewById(R.id.imDeleteSeg);
        delSeg.setTag("" + position);
        delSeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the cell was bound, so the cell must be rebound
                // after the list reorders.
                activity.deleteMergeSegment(position);
            }
        });

        // The segment name is used as the Glide source, so it must be a loadable path or URI.
        Glide.with(getContext()).load(listinfo.get(position).getSegmentname()).placeholder
                (R.drawable.gallery_backgroundvideo).error(R.drawable.gallery_backgroundvideo).into(image);

        return convertView;
    }
}
