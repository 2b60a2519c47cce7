/*
 * Builds one combined list of media files: first the videos whose path contains the literal text
 * "VideoEditors", then the audio files whose path contains
 * ActivityOutputFragmentNew.fragmentAllAudioVideo. The list is shown in the view's grid as one
 * column or several. onCreateView stores the views in static fields and calls the static
 * allVideoShow; the static handler calls it again on any message, so reloads need those fields and
 * ActivityOutputFragmentNew.activityContext to be set first. Failure in the video step returns
 * before the audio step and before any view is changed.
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

public class  Fragment_AllAudioVideoNew extends Fragment {

    static FFmpegSettings settings;
    RelativeLayout finishButton;
    public static GridView imagegrid;
    public static ListViewAdapterAllAudioVideoNew1 mListAdapterVideo;
    public static GridVideoAdapterAllAudioVideoNew1 mGridAdapter;
    static int viewType = 2;
    static RelativeLayout finishLayout;

    static TextView finishText;
    static LinearLayout emptyLayout;

    /**
     * Bound to the looper of the thread that initializes this class; any message, whatever its
     * content, reruns both queries and rebuilds the adapter.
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
     * Video query columns, sorted later by DATE_TAKEN; only DATA is read from the rows.
     */
    static String[] videoProjection = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN
    };
    /**
     * Audio rows are sorted by DATE_ADDED instead of DATE_TAKEN; as with the video projection,
     * only DATA is read.
     */
    static String[] audioProjection = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_ADDED
    };

    /**
     * Works in two steps that share videoList: videos first, then audio appended after them. The
     * views are updated only at the end, from the combined size. For example, three matching
     * videos and no audio give a three-item grid, while no rows from either query show the empty
     * layout.
     */
    public static void allVideoShow() {
        /** Load Videos */
        ArrayList<Customlist_Fragment> videoList = new ArrayList<>();
        try {
            // Unlike the audio query, the video filter uses the fixed text "VideoEditors" rather
            // than a value from ActivityOutputFragmentNew; rows must also have SIZE above 0.
            CursorLoader cursor1 = new CursorLoader(ActivityOutputFragmentNew.activityContext,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoProjection, MediaStore.Video.Media.DATA + " like ? AND " + MediaStore.Video.Media.SIZE + " > ?",
                    new String[]{"%" + "VideoEditors" + "%", "0"},
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
            Cursor mImagecursor1 = cursor1.loadInBackground();
            try {
                if (mImagecursor1 != null && mImagecursor1.getCount() > 0) {

                    for (int i = 0; i < mImagecursor1.getCount(); i++) {
                        mImagecursor1.moveToPosition(i);
                        // Videos go in cursor order, newest first, with the second flag false to
                        // mark them apart from the audio rows added later.
                        videoList.add(i, new Customlist_Fragment(mImagecursor1.getString(mImagecursor1.getColumnIndex(MediaStore.Video.Media.DATA)).toString(), false,false));
                    } // for loop end

                }
                if (mImagecursor1 != null) {
                    try {
                        mImagecursor1.close();
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips the audio step and every view update, so a failed video
                // query leaves the screen as it was.
                return;
            } finally {
                if (mImagecursor1 != null) {
                    mImagecursor1.close();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            // Catches anything the finally block's close throws, again skipping the audio step.
            return;
        }
        /** Load Audio   */
        try {
            CursorLoader cursor;
            try {
                cursor = new CursorLoader(ActivityOutputFragmentNew.activityContext,
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            audioProjection, MediaStore.Audio.Media.DATA + " like ? AND " + MediaStore.Audio.Media.SIZE + " > ?",
                            new String[]{"%" + ActivityOutputFragmentNew.fragmentAllAudioVideo+ "%", "0"},
                            MediaStore.Audio.Media.DATE_ADDED + " DESC");
            } catch (Exception e) {
                e.printStackTrace();
                // With cursor null, the loadInBackground call below throws, and that exception is
                // caught and printed, so the view update is skipped.
                cursor = null;
            }
            Cursor mImagecursor = null;
            try {
                // Runs the audio query synchronously on the calling thread.
                mImagecursor= cursor.loadInBackground();

                if (mImagecursor != null && mImagecursor.getCount() > 0) {

                    for (int i = 0; i < mImagecursor.getCount(); i++) {
                        mImagecursor.moveToPosition(i);
                        // Appended without an index so every audio entry follows all the videos;
                        // the second flag true marks the entry as audio.
                        videoList.add(new Customlist_Fragment(mImagecursor.getString(mImagecursor.getColumnIndex(MediaStore.Audio.Media.DATA)).toString(), true,false));
                    } // for loop end
                    if (mImagecursor != null) {
                        try {
                            mImagecursor.close();
                        } catch (Exception e) {

                        }
                    }

                }
                // The decision uses the combined list, so audio alone or video alone is enough to
                // show the grid.
                if (videoList.size()>0) {
                    imagegrid.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // A view type of 1 gives a one-column list adapter; any other value gives the
                    // grid adapter with ActivityOutputFragmentNew.gridCol columns.
                    if (FFmpegSettings.getSettings(ActivityOutputFragmentNew.activityContext).getViewType() == 1) {
                        imagegrid.setNumColumns(1);
                        mListAdapterVideo = new ListViewAdapterAllAudioVideoNew1(ActivityOutputFragmentNew.activityContext, 0, videoList, false, ActivityOutputFragmentNew.activityContext);
                        imagegrid.setAdapter(mListAdapterVideo);
                        mListAdapterVideo.notifyDataSetChanged();
                    } else {
                        imagegrid.setNumColumns(ActivityOutputFragmentNew.gridCol);
                        mGridAdapter = new GridVideoAdapterAllAudioVideoNew1(ActivityOutputFragmentNew.activityContext, 0, videoList, false, ActivityOutputFragmentNew.activityContext, ActivityOutputFragmentNew.gridCol);
                        imagegrid.setAdapter(mGridAdapter);
                        mGridAdapter.notifyDataSetChanged();
                    }
                }else {
                    // Reached only when both queries produced no rows.
                    imagegrid.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the audio cursor on every path; the outer catch handles any failure from
                // this close.
                if (mImagecursor != null) {
                    mImagecursor.close();
                }
            } // try
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // emthod end


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_allaudiovideonew, container, false);
        super.onCreate(savedInstanceState);
        settings = FFmpegSettings.getSettings(getActivity());

        finishButton=(RelativeLayout) root. findViewById(R.id.btnFinish);
        finishLayout=(RelativeLayout) root. findViewById(R.id.layoutFinish);
        finishText=(TextView) root. findViewById(R.id.textFinish);
        emptyLayout=(LinearLayout)root.findViewById(R.id.emptyView);
        // Hidden until allVideoShow has counted the combined results.
        emptyLayout.setVisibility(View.GONE);

        viewType = settings.getViewType();
        imagegrid = (GridView) root. findViewById(R.id.gridview12);
        // The first load needs imagegrid, assigned just above, because allVideoShow writes to it.
        allVideoShow();

        return root;

    }



}
