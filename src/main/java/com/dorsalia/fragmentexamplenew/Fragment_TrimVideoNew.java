/*
 * Displays the device's videos whose path contains ActivityOutputFragmentNew.fragmentTrimVideo,
 * newest first, in a list or a grid. onCreateView inflates the layout, fills the static view
 * fields and the view type, then calls allVideoShow. allVideoShow queries MediaStore, wraps each
 * path in a Customlist_Fragment and installs a list or grid adapter. All views, adapters and the
 * handler are static, so a handler-driven reload redraws the last view that onCreateView stored.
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

public class Fragment_TrimVideoNew extends Fragment {

    static FFmpegSettings settings;
    RelativeLayout finishButton;


    /**
     * Overwritten from the settings in onCreateView; allVideoShow does not consult it.
     */
    static int viewType = 2;

    static LinearLayout emptyLayout;

    public static GridView imagegrid;

    public static GridViewAdapterVideoNew1 mGridAdapter;
    public static ListViewAdapterVideoNew1 mListAdapterVideo;

    /**
     * Each message, whatever it carries, causes a full requery and redraw.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            allVideoShow();
        }
    };

    /**
     * Only DATA is read from these columns when items are built.
     */
    static String[] columns = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN

    };

    /**
     * The cursor is declared outside both try blocks here, so it is visible to the inner finally.
     * The query runs synchronously on the calling thread, and exceptions are printed and
     * swallowed.
     */
    public static void allVideoShow() {
        Cursor cursor = null;
        try {
            try {
                // Path must contain the folder text and size must exceed zero; folder text v
                // becomes %v%, and any % or _ inside v also match as LIKE wildcards.
                String selection = MediaStore.Video.Media.DATA + " like ? AND "
                        + MediaStore.Video.Media.SIZE + " > ?";
                cursor = new CursorLoader(
                        ActivityOutputFragmentNew.activityContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        columns, selection,
                        new String[]{"%" + ActivityOutputFragmentNew.fragmentTrimVideo + "%", "0"},
                        "datetaken DESC").loadInBackground();

                // A null or zero-row cursor hides the grid and shows the empty-state layout.
                if (cursor != null && cursor.getCount() > 0) {
                    ArrayList<Customlist_Fragment> videoList = new ArrayList<>();
                    // Copies one item per row, preserving the datetaken DESC order, with both
                    // flags false.
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        videoList.add(new Customlist_Fragment(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.Media.DATA)).toString(), false,
                                false));
                    }
                    // Closes the cursor once every path has been copied, ahead of any view
                    // changes.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }

                    imagegrid.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    // view type 1 shows the videos as a single-column list
                    if (FFmpegSettings.getSettings(ActivityOutputFragmentNew.activityContext).getViewType() == 1) {
                        imagegrid.setNumColumns(1);
                        mListAdapterVideo = new ListViewAdapterVideoNew1(ActivityOutputFragmentNew.activityContext,
                                0, videoList, false,
                                ActivityOutputFragmentNew.activityContext);
                        imagegrid.setAdapter(mListAdapterVideo);
                        mListAdapterVideo.notifyDataSetChanged();

                    } else {
                        // Non-1 view types use gridCol columns; for example gridCol 2 with 3
                        // videos gives rows of 2 and 1.
                        imagegrid.setNumColumns(ActivityOutputFragmentNew.gridCol);
                        mGridAdapter = new GridViewAdapterVideoNew1(ActivityOutputFragmentNew.activityContext,
                                0, videoList, false,
                                ActivityOutputFragmentNew.activityContext, ActivityOutputFragmentNew.gridCol);
                        imagegrid.setAdapter(mGridAdapter);
                        // Every refresh installs a newly built adapter in place of the previous
                        // one.
                        mGridAdapter.notifyDataSetChanged();

                    }
                } else {
                    imagegrid.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also reached when the result is empty or an exception is thrown, where the early
                // close was skipped.
                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static RelativeLayout finishLayout;
    static TextView finishText;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot false hands back the view for the framework to attach.
        View v = inflater.inflate(R.layout.fragment_trimnew, container, false);

        // Calls the superclass onCreate with the same saved state.
        super.onCreate(savedInstanceState);

        settings = FFmpegSettings.getSettings(getActivity());

        finishButton = (RelativeLayout) v.findViewById(R.id.btnFinish);
        finishLayout = (RelativeLayout) v.findViewById(R.id.layoutFinish);
        finishText = (TextView) v.findViewById(R.id.textFinish);


        emptyLayout = (LinearLayout) v.findViewById(R.id.emptyView);
        // Hidden until allVideoShow knows whether any clip matched.
        emptyLayout.setVisibility(View.GONE);


        viewType = settings.getViewType();

        // Set before allVideoShow, which relies on it immediately.
        imagegrid = (GridView) v.findViewById(R.id.gridview12);
        allVideoShow();
        return v;
    }

    /**
     * Finishes the host activity; the View argument is ignored.
     */
    public void actFinish(View v) {
        getActivity().finish();
    }
}
