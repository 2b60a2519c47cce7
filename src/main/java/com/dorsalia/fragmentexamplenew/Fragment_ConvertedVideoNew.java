/*
 * Lists the device videos whose path contains ActivityOutputFragmentNew.fragmentConvertedVideo,
 * newest first by DATE_TAKEN, in a one-column list or a multi-column grid. onCreateView stores the
 * inflated views in static fields and calls the static allVideoShow, which queries MediaStore and
 * then fills the grid or shows the empty view. The static handler calls allVideoShow again on any
 * message, working on whichever views the latest onCreateView stored, so reloads need that call to
 * have happened and ActivityOutputFragmentNew.activityContext to be set.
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
import oblevo.videoeditor.R;

import java.util.ArrayList;

public class  Fragment_ConvertedVideoNew extends Fragment {

    static FFmpegSettings settings;
    RelativeLayout finishButton;
    public static GridView imagegrid;
    public static ListViewAdapterVideoNew1 mListAdapterVideo;
    public static GridViewAdapterVideoNew1 mGridAdapter;
    /**
     * Set from the settings in onCreateView; allVideoShow reads the view type from FFmpegSettings
     * itself, not from this field.
     */
    static int viewType = 2;
    static RelativeLayout finishLayout;

    static TextView finishText;
    static LinearLayout emptyLayout;
    /**
     * Bound to the looper of the thread that initializes this class; any message reruns the query
     * and rebuilds the adapter.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            allVideoShow();
        }
    };

    public void actFinish(View view) {

        getActivity().finish();

    }
    /**
     * Runs the query synchronously on the calling thread and turns each row's path into a
     * Customlist_Fragment. It then installs a new adapter or swaps the grid for the empty layout;
     * exceptions are printed and leave the views as they were.
     */
    public static void allVideoShow() {
        try {
            // Declared outside the inner try so the finally block can close it whatever happens
            // inside.
            Cursor mImagecursor = null;
            try {
                CursorLoader Imagecursor = new CursorLoader(ActivityOutputFragmentNew.activityContext,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Video.Media.DATA + " like ? AND " + MediaStore.Video.Media.SIZE + " > ?",
                        new String[]{"%" + ActivityOutputFragmentNew.fragmentConvertedVideo + "%", "0"},
                        MediaStore.Video.Media.DATE_TAKEN + " DESC");
                mImagecursor=Imagecursor.loadInBackground();

                if (mImagecursor != null && mImagecursor.getCount() > 0) {
                    ArrayList<Customlist_Fragment> videoList = new ArrayList<>();
                    for (int i = 0; i < mImagecursor.getCount(); i++) {
                        mImagecursor.moveToPosition(i);
                        // Inserting at i keeps the cursor's order, newest video first; both flags
                        // are false for these video entries.
                        videoList.add(i, new Customlist_Fragment(mImagecursor.getString(mImagecursor.getColumnIndex(MediaStore.Video.Media.DATA)).toString(), false,false));
                    } // for loop end
                    if (mImagecursor != null) {
                        try {
                            mImagecursor.close();
                        } catch (Exception e) {

                        }
                    }
                    imagegrid.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // View type 1 gives a one-column list adapter; every other value gives the
                    // grid adapter with ActivityOutputFragmentNew.gridCol columns.
                    if (FFmpegSettings.getSettings(ActivityOutputFragmentNew.activityContext).getViewType() == 1) {
                        imagegrid.setNumColumns(1);
                        mListAdapterVideo = new ListViewAdapterVideoNew1(ActivityOutputFragmentNew.activityContext, 0, videoList, false, ActivityOutputFragmentNew.activityContext);
                        imagegrid.setAdapter(mListAdapterVideo);
                        mListAdapterVideo.notifyDataSetChanged();
                    } else {
                        imagegrid.setNumColumns(ActivityOutputFragmentNew.gridCol);
                        mGridAdapter = new GridViewAdapterVideoNew1(ActivityOutputFragmentNew.activityContext, 0, videoList,false,ActivityOutputFragmentNew.activityContext,ActivityOutputFragmentNew.gridCol);
                        imagegrid.setAdapter(mGridAdapter);
                        mGridAdapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    // Reached for a null cursor or zero rows: the grid is hidden and the empty
                    // layout shown.
                    imagegrid.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor only if the early close after the loop did not already run,
                // for example when reading a row threw.
                if (mImagecursor != null && !mImagecursor.isClosed()) {
                    mImagecursor.close();
                }
            } // try
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it is set when the class is initialized, before allVideoShow can use it; only
     * DATA is read from the query.
     */
    static String[] projection = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_convertedvideonew, container, false);
        getArguments();
        settings = FFmpegSettings.getSettings(getActivity());

        finishButton=(RelativeLayout) root. findViewById(R.id.btnFinish);
        finishLayout=(RelativeLayout) root. findViewById(R.id.layoutFinish);
        finishText=(TextView) root. findViewById(R.id.textFinish);
        emptyLayout=(LinearLayout)root.findViewById(R.id.emptyView);
        // Hidden until allVideoShow knows whether any video matched.
        emptyLayout.setVisibility(View.GONE);

        viewType = settings.getViewType();
        imagegrid = (GridView) root. findViewById(R.id.gridview12);
        // Needs imagegrid, assigned just above, since allVideoShow writes to it directly.
        allVideoShow();


        return root;

    }



}
