/*
 * Lists media-store videos whose file path contains a substring held by ActivityOutputFragmentNew,
 * newest first, in a GridView that acts either as a one-column list or a multi-column grid.
 * onCreateView binds the layout's views into static fields and then calls allVideoShow, which
 * queries the store, builds the entries and picks an adapter. Because the views, adapters and
 * handler are static, any message sent to the handler reloads whichever view was created most
 * recently. A message that arrives before onCreateView finds null views, and the resulting
 * exception is caught and printed.
 */
package com.dorsalia.fragmentexamplenew;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.fragmentexample.Customlist_Fragment;

import java.util.ArrayList;

import oblevo.videoeditor.R;

public class Fragment_VideoSpeedNew extends Fragment {
    /**
     * Columns fetched for each row; only DATA is read when building entries, while DATE_TAKEN
     * supplies the sort order.
     */
    static String[] projection = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN,
    };
    /**
     * The message contents are ignored: every message simply reruns the query and rebuilds the
     * adapter on the handler's thread.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            allVideoShow();
        }
    };
    static LinearLayout emptyView;
    /**
     * Starts at 2 and is overwritten from settings in onCreateView; allVideoShow reads the view
     * type from settings itself rather than from this field.
     */
    static int viewType = 2;
    static FFmpegSettings settings;
    static RelativeLayout layoutFinish;
    static TextView textFinish;
    public static GridViewAdapterVideoNew1 mGridAdapter;
    public static ListViewAdapterVideoNew1 mListAdapterVideo;
    public static GridView imagegrid;
    RelativeLayout btnFinish;

    /**
     * Queries the store, then either fills the grid or shows the empty view; every failure ends in
     * a printed stack trace instead of reaching the caller.
     */
    public static void allVideoShow() {
        try {
            Cursor imagecursor = null;
            try {
                // The selection keeps rows whose path contains the substring (a value v becomes
                // the LIKE pattern %v%) and whose size is above 0, so zero-byte entries are left
                // out.
                CursorLoader cursorLoader = new CursorLoader(ActivityOutputFragmentNew.activityContext,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Video.Media.DATA + " like ? AND " + MediaStore.Video.Media.SIZE + " > ?",
                        new String[]{"%" + ActivityOutputFragmentNew.fragmentVidSpeedVideo + "%", "0"},
                        MediaStore.Video.Media.DATE_TAKEN + " DESC");
                // loadInBackground runs the query synchronously on the calling thread, so it
                // blocks whichever thread called allVideoShow.
                imagecursor = cursorLoader.loadInBackground();
                if (imagecursor != null && imagecursor.getCount() > 0) {
                    ArrayList<Customlist_Fragment> mOutputFileList = new ArrayList<Customlist_Fragment>();

                    // Each row becomes one entry holding its file path, kept in the cursor's
                    // newest-first order.
                    for (int i = 0; i < imagecursor.getCount(); i++) {
                        imagecursor.moveToPosition(i);
                        mOutputFileList.add(new Customlist_Fragment(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Video.Media.DATA)).toString(), false,
                                false));
                    }
                    // Closed here once the paths are copied; the finally block then skips it
                    // because isClosed is true.
                    if (imagecursor != null) {
                        try {
                            imagecursor.close();
                        } catch (Exception e) {
                        }
                    }

                    imagegrid.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    int tempGridCol = FFmpegSettings.getSettings(ActivityOutputFragmentNew.activityContext).getViewType();

                    // View type 1 gives a single-column list adapter; any other value uses gridCol
                    // columns, so a gridCol of 3 lays out three items per row.
                    if (tempGridCol == 1) {
                        imagegrid.setNumColumns(1);
                        mListAdapterVideo = new ListViewAdapterVideoNew1(ActivityOutputFragmentNew.activityContext, 0,
                                mOutputFileList, false, ActivityOutputFragmentNew.activityContext);
                        imagegrid.setAdapter(mListAdapterVideo);
                        mListAdapterVideo.notifyDataSetChanged();
                    } else {
                        imagegrid.setNumColumns(ActivityOutputFragmentNew.gridCol);
                        mGridAdapter = new GridViewAdapterVideoNew1(ActivityOutputFragmentNew.activityContext, 0,
                                mOutputFileList, false, ActivityOutputFragmentNew.activityContext, ActivityOutputFragmentNew.gridCol);
                        imagegrid.setAdapter(mGridAdapter);
                        mGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    // No cursor or zero rows: hide the grid and show the empty view instead.
                    imagegrid.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Covers exits that happen before the early close, such as an exception while
                // reading rows.
                if (imagecursor != null && !imagecursor.isClosed()) {
                    imagecursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the whole hosting activity, not just this fragment.
     */
    public void actFinish(View v) {
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_videospeednew, container, false);

        settings = FFmpegSettings.getSettings(getActivity());
        btnFinish = (RelativeLayout) v.findViewById(R.id.btnFinish);

        layoutFinish = (RelativeLayout) v.findViewById(R.id.layoutFinish);
        textFinish = (TextView) v.findViewById(R.id.textFinish);
        emptyView = (LinearLayout) v.findViewById(R.id.emptyView);
        // Hidden until the query decides whether there is anything to show.
        emptyView.setVisibility(View.GONE);

        viewType = settings.getViewType();
        imagegrid = (GridView) v.findViewById(R.id.gridview12);
        // Called last, once imagegrid and emptyView are assigned, because allVideoShow
        // dereferences both static fields.
        allVideoShow();

        return v;
    }
}
