/*
 * Lists media-store audio files whose path contains a substring held by ActivityOutputFragmentNew,
 * most recently added first, and offers a dialog player for a single file. allVideoShow follows a
 * query-then-adapter path, driven by onCreateView and by any message to the static handler.
 * dialogMusicPlayer prepares the shared mediaPlayer field, wires the play/pause and close buttons,
 * and starts seekUpdation, which re-posts itself every 500 ms to move the seek bar. Closing the
 * dialog, cancelling it or destroying the fragment releases the player and removes the pending
 * seek callback, which ends that loop.
 */
package com.dorsalia.fragmentexamplenew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.fragmentexample.Customlist_Fragment;

import java.io.File;
import java.util.ArrayList;

import oblevo.videoeditor.R;

public class Fragment_VideoToMp3New extends Fragment {
    /**
     * Audio columns; DATE_ADDED is used for ordering, and the DATA path is the only value copied
     * into entries.
     */
    static String[] projection = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_ADDED,
    };
    static FFmpegSettings settings;
    /**
     * Any message reloads the list into the static views set by the most recent onCreateView.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            allVideoShow();
        }
    };
    static LinearLayout emptyView;
    static int viewType = 2;
    static RelativeLayout layoutFinish;
    static TextView textFinish;
    public static GridViewAdapterAudioNew1 mGridAdapter;
    public static GridView imagegrid;
    public static ListViewAdapterAudioNew1 mListAdapterVideo;
    RelativeLayout btnFinish;
    /**
     * Assigned by dialogMusicPlayer; seekUpdation dereferences it, so the seek loop must not start
     * before a dialog has been built.
     */
    private SeekBar song_seekbar;
    /**
     * Each dialogMusicPlayer call sets a completion listener on this player, whether it is the
     * field-initialised one or one created after a dialog released and nulled it.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Bound to the looper of the thread that constructs the fragment, so seek-bar updates run on
     * that thread.
     */
    private Handler seekHandler = new Handler();
    /**
     * A single shared runnable, so removeCallbacks can cancel the pending update by identity.
     */
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Runs the query and adapter choice against audio rows instead of video rows; every failure is
     * caught and printed.
     */
    public static void allVideoShow() {
        try {
            Cursor imagecursor = null;
            try {
                // The path must contain the substring (v becomes %v%) and the size must exceed 0;
                // results are sorted newest DATE_ADDED first.
                CursorLoader cursorLoader = new CursorLoader(ActivityOutputFragmentNew.activityContext,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Audio.Media.DATA + " like ? AND " + MediaStore.Audio.Media.SIZE + " > ?",
                        new String[]{"%" + ActivityOutputFragmentNew.fragmentVideotoAudio + "%", "0"},
                        MediaStore.Audio.Media.DATE_ADDED + " DESC");
                imagecursor = cursorLoader.loadInBackground();
                if (imagecursor != null && imagecursor.getCount() > 0) {
                    ArrayList<Customlist_Fragment> mOutputFileList = new ArrayList<Customlist_Fragment>();
                    // Each row's DATA path becomes an entry built with the second flag true, where
                    // the video-speed list passes false.
                    for (int i = 0; i < imagecursor.getCount(); i++) {
                        imagecursor.moveToPosition(i);
                        mOutputFileList.add(new Customlist_Fragment(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Audio.Media.DATA)).toString(), true,
                                false));
                    }

                    if (imagecursor != null) {
                        try {
                            imagecursor.close();
                        } catch (Exception e) {
                        }
                    }

                    imagegrid.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    int tempGridCol = FFmpegSettings.getSettings(ActivityOutputFragmentNew.activityContext).getViewType();

                    // View type 1 shows a one-column list adapter; otherwise gridCol columns are
                    // used, e.g. a gridCol of 2 gives two tiles per row.
                    if (tempGridCol == 1) {
                        imagegrid.setNumColumns(1);
                        mListAdapterVideo = new ListViewAdapterAudioNew1(ActivityOutputFragmentNew.activityContext, 0, mOutputFileList, false, ActivityOutputFragmentNew.activityContext);
                        imagegrid.setAdapter(mListAdapterVideo);
                        mListAdapterVideo.notifyDataSetChanged();
                    } else {
                        imagegrid.setNumColumns(ActivityOutputFragmentNew.gridCol);
                        mGridAdapter = new GridViewAdapterAudioNew1(ActivityOutputFragmentNew.activityContext, 0, mOutputFileList, false, ActivityOutputFragmentNew.activityContext, ActivityOutputFragmentNew.gridCol);
                        imagegrid.setAdapter(mGridAdapter);
                        mGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    imagegrid.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes again in case an exception skipped the early close; any error from
                // closing is ignored.
                if (imagecursor != null) {
                    try {
                        imagecursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void actFinish(View v) {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vidmp3new, container, false);
        settings = FFmpegSettings.getSettings(getActivity());
        btnFinish = (RelativeLayout) v.findViewById(R.id.btnFinish);

        layoutFinish = (RelativeLayout) v.findViewById(R.id.layoutFinish);
        textFinish = (TextView) v.findViewById(R.id.textFinish);
        emptyView = (LinearLayout) v.findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);

        viewType = settings.getViewType();
        imagegrid = (GridView) v.findViewById(R.id.gridview12);
        // Runs after imagegrid and emptyView are set, since allVideoShow needs both.
        allVideoShow();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick before releasing, then nulling the field, stops the seek loop,
        // and a later dialogMusicPlayer call creates a fresh player.
        seekHandler.removeCallbacks(seekRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Builds an untitled dialog for path and prepares playback without starting it, then begins
     * seek-bar updates; playback starts only when the play/pause button is pressed.
     */
    public void dialogMusicPlayer(Context context, String path) {
        final Dialog dialog = new Dialog(context, R.style.myTheme);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout);
        dialog.show();
        // A cancel (back press or touch outside) bypasses the close button, so this listener
        // releases the player and stops the seek loop on its own; dismiss from the close button
        // does not fire it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.release();
                        seekHandler.removeCallbacks(seekRunnable);
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final TextView audioTitle = (TextView) dialog.findViewById(R.id.dialog_audio_title);

        ImageView cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
        final ImageView playPause = (ImageView) dialog.findViewById(R.id.dialog_play_pause_btn);

        song_seekbar = (SeekBar) dialog.findViewById(R.id.dialog_audio_midea_seek);
        File filePath = new File(path);
        // The title is set only when the file exists; otherwise the layout's own text stays.
        if (filePath.exists()) {
            audioTitle.setText(filePath.getName());
        }
        // A previous dialog's close or cancel, or onDestroy, leaves the field null, so a new
        // player is created here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playPause.setBackgroundResource(R.drawable.atv_music_play);
            }
        });
        // prepare is synchronous; if setDataSource or prepare fails, the error is printed and the
        // dialog stays open with the player in whatever state it reached.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first call sets the bar's maximum to the duration in milliseconds and schedules the
        // next tick.
        seekUpdation();
        // Releases and nulls the player itself, because dismiss does not fire the cancel listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (seekHandler != null) {
                        seekHandler.removeCallbacks(seekRunnable);
                    }
                }
            }
        });
        // Toggles from the player's current state and swaps the icon to match; the completion
        // listener resets the icon to play when the track ends.
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mediaPlayer.isPlaying()) {
                        playPause.setBackgroundResource(R.drawable.atv_music_play);
                        mediaPlayer.pause();
                    } else {
                        playPause.setBackgroundResource(R.drawable.atv_music_pause);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Self-rescheduling tick: while a player exists and its position does not exceed its duration,
     * both values are copied into the seek bar and the tick is posted again after 500 ms. For
     * example, a 90,000 ms track at 45,000 ms shows the bar half full. The loop ends when the
     * player is nulled or the callback is removed.
     */
    public void seekUpdation() {
        if (mediaPlayer != null) {
            if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
                song_seekbar.setMax(mediaPlayer.getDuration());
                song_seekbar.setProgress(mediaPlayer.getCurrentPosition());
                seekHandler.postDelayed(seekRunnable, 500);
            }
        }
    }
}
