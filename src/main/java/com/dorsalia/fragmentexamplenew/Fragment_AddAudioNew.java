/*
 * Shows the device videos whose stored path contains ActivityOutputFragmentNew.fragmentAddAudio,
 * newest first, either as a one-column list or as a multi-column grid. onCreateView inflates the
 * layout, stores its views in static fields and then calls the static allVideoShow, which queries
 * MediaStore and fills the grid or shows the empty view. The static handler reruns allVideoShow
 * for any message it receives, so a reload only works after onCreateView has set imagegrid and
 * emptyLayout and ActivityOutputFragmentNew.activityContext is set. Each new view overwrites the
 * static fields, so a reload always targets the most recently created view.
 */
package com.dorsalia.fragmentexamplenew;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

public class  Fragment_AddAudioNew extends Fragment {

    /**
     * Set in onCreateView only to read the view type; allVideoShow fetches the settings again
     * itself.
     */
    static FFmpegSettings settings;
    RelativeLayout finishButton;
    public static GridView imagegrid;
    public static ListViewAdapterVideoNew1 mListAdapterVideo;
    public static GridViewAdapterVideoNew1 mGridAdapter;
    /**
     * Starts at 2 and is overwritten from the settings in onCreateView; allVideoShow decides list
     * or grid from FFmpegSettings directly, not from this field.
     */
    static int viewType = 2;
    static RelativeLayout finishLayout;

    static TextView finishText;
    static LinearLayout emptyLayout;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that initializes this
     * class; the message content is ignored and every message triggers a full reload.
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
     * Five columns are requested, but only DATA is read when the list is built.
     */
    static String[] projection = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN
    };

    /**
     * Runs the query synchronously on the calling thread, turns each row into a
     * Customlist_Fragment, then picks the adapter and toggles the grid and empty views. Errors are
     * printed and leave the views as they were.
     */
    public static void allVideoShow() {
        ArrayList<Customlist_Fragment> videoList = new ArrayList<>();
        Cursor mImagecursor = null;
        try {
            try {
                // The selection keeps rows whose DATA path contains the configured value anywhere
                // (the % wildcards on both sides) and whose SIZE is above 0, so zero-byte files
                // are left out; rows are ordered by DATE_TAKEN descending.
                CursorLoader Imagecursor = new CursorLoader(ActivityOutputFragmentNew.activityContext,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Video.Media.DATA + " like ? AND " + MediaStore.Video.Media.SIZE + " > ?",
                        new String[]{"%" + ActivityOutputFragmentNew.fragmentAddAudio + "%", "0"},
                        MediaStore.Video.Media.DATE_TAKEN + " DESC");
                // Calling loadInBackground directly runs the content query right here, not on a
                // loader thread.
                mImagecursor=Imagecursor.loadInBackground();

                if (mImagecursor != null && mImagecursor.getCount() > 0) {

                    for (int i = 0; i < mImagecursor.getCount(); i++) {
                        mImagecursor.moveToPosition(i);
                        // Inserting at index i keeps cursor order, so the newest video comes
                        // first; the second flag is false here, while Fragment_AllAudioVideoNew
                        // passes true for audio rows.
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
                    // A stored view type of 1 selects a single-column list adapter; every other
                    // value gives a grid with ActivityOutputFragmentNew.gridCol columns. A new
                    // adapter is built on each reload, replacing the old one in the static field.
                    if (FFmpegSettings.getSettings(ActivityOutputFragmentNew.activityContext).getViewType() == 1) {
                        imagegrid.setNumColumns(1);
                        mListAdapterVideo = new ListViewAdapterVideoNew1(ActivityOutputFragmentNew.activityContext, 0, videoList, false,ActivityOutputFragmentNew.activityContext);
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
                    // Reached for a null cursor or a query with no matching rows: the grid is
                    // hidden and the empty layout shown instead.
                    imagegrid.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor on every path, including when building the list or the adapter
                // throws; the outer catch picks up any exception this close raises.
                if (mImagecursor != null) {
                    mImagecursor.close();
                }
            } // try
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // emthod end


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_addaudionew, container, false);
        super.onCreate(savedInstanceState);
        settings = FFmpegSettings.getSettings(getActivity());

        finishButton=(RelativeLayout) root. findViewById(R.id.btnFinish);
        finishLayout=(RelativeLayout) root. findViewById(R.id.layoutFinish);
        finishText=(TextView) root. findViewById(R.id.textFinish);
        emptyLayout=(LinearLayout)root.findViewById(R.id.emptyView);
        // Hidden until allVideoShow decides whether there is anything to show.
        emptyLayout.setVisibility(View.GONE);

        viewType = settings.getViewType();
        imagegrid = (GridView) root. findViewById(R.id.gridview12);
        // The first load happens while the view is being created, after imagegrid and emptyLayout
        // are assigned, which allVideoShow needs.
        allVideoShow();

        return root;

    }



}
