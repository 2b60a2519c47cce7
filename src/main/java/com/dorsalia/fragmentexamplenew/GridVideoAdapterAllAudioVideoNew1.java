/*
 * Adapts a list of saved output files, both audio and video, into a grid, with native ad rows
 * mixed in. Rows whose flag is set carry a prebuilt ad view, which is returned as is. Other rows
 * get a Glide thumbnail, a size and extension label, and play, delete, share and rename buttons,
 * each routed by the row's status flag (true for audio handling, false for video). addNativeAd
 * drops any earlier ad rows and inserts new ones at offsets built from the static AD_INDEX, which
 * the constructor picks at random, and from a spacing read from FFmpegSettings. Audio plays in a
 * dialog driven by one shared MediaPlayer, whose seek bar seekUpdation refreshes every 500 ms
 * through seekHandler.
 */
package com.dorsalia.fragmentexamplenew;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexample.Customlist_Fragment;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.MethodsClass;

public class GridVideoAdapterAllAudioVideoNew1 extends ArrayAdapter<Customlist_Fragment> {

    public static Dialog progressdialog;
    private NativeAd ad;
    /**
     * Static, so every adapter instance shares it, and each constructor given a non-empty list
     * overwrites it with a value from 1 to 3.
     */
    public static int AD_INDEX = 2;
    private AdChoicesView adChoicesView;
    /**
     * The ads whose views are in the list now; their views are unregistered before a later
     * addNativeAd replaces them.
     */
    private List<NativeAd> adob = new ArrayList<>();
    int gridColumns = 2;
    /**
     * Kept across addNativeAd calls, so the even/odd placement pattern carries on from the last
     * batch instead of restarting.
     */
    int adAlternateCounter = 0;
    LayoutInflater inflater;
    private List<Customlist_Fragment> mGalleryModelList;
    private Context main;
    private boolean mIsFromVideo;
    /**
     * One player shared by every dialog this adapter opens; it is created only while null and set
     * back to null on cancel.
     */
    private MediaPlayer mediaPlayer = null;
    int unusedCount = 0;
    int extraCount = 0;



        public static int persistState = 0;


    private SeekBar song_seekbar;
    /**
     * Reposts itself through seekUpdation, so the seek bar keeps updating until the player is
     * released and nulled.
     */
    Runnable seekUpdateTask = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    private Handler seekHandler = new Handler();
    /**
     * Screen width in pixels, read whenever getView inflates a new row and used to size
     * thumbnails.
     */
    private int mWidth;
    /**
     * One inflated ad view per ad in adob, in the same order; multi-ad placement indexes into it
     * with customIndex.
     */
    List<Object> adViews = new ArrayList<>();


    /**
     * The list passed to super is the same object kept in mGalleryModelList, so the ad rows
     * inserted later are also seen by the base ArrayAdapter.
     */
    public GridVideoAdapterAllAudioVideoNew1(Context context, int textViewResourceId,
                                             List<Customlist_Fragment> objects, boolean isfromVideo, Context otto, int gridcolumns) {
        super(context, textViewResourceId, objects);
        mGalleryModelList = objects;
        main = context;
        mIsFromVideo = isfromVideo;
        inflater = LayoutInflater.from(main);
        gridColumns = gridcolumns;
        Log.d("oncreate calll", "mAdapter");

        // setIndex never ends on an empty list, so it is only called when there is at least one
        // item.
        if (mGalleryModelList.size() >= 1) {
            AD_INDEX = setIndex();
        }
    }

    /**
     * Finds the MediaStore video row whose DATA column matches path and returns the video content
     * URI string plus "/" and that row's _ID, e.g. id 42 gives "<base uri>/42"; it returns null
     * when no row matches.
     */
    public static String getVideoContentUriFromFilePath(Context con, String path) {
        String content_uri = null;
        ContentResolver cr = con.getContentResolver();

        Uri contentUri = MediaStore.Video.Media.getContentUri("external");
        String[] proj = { MediaStore.Video.Media._ID };

        // The path is bound as a LIKE pattern, so any % or _ in it acts as a SQL wildcard.
        Cursor cursor = cr.query(contentUri, proj, MediaStore.Video.Media.DATA + " LIKE ?",
                new String[]{ path }, null);

        long MediaID = -1;
        cursor.moveToFirst();
        if (cursor != null && cursor.moveToFirst()) {
            int idColum = cursor.getColumnIndex(proj[0]);
            MediaID = cursor.getLong(idColum);
        }
        if (cursor != null) {
            cursor.close();
        }

        if (MediaID != -1) {
            content_uri = contentUri.toString() + "/" + MediaID;
        }
        return content_uri;
    }

    /**
     * Returns true only when there is an active network that reports itself connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager)main. getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized so that two ad batches cannot edit the shared list at the same time. A null or
     * empty batch changes nothing. On any call after the first, the old ads are unregistered and
     * every flagged row is removed before the new batch is placed.
     */
    public synchronized void addNativeAd(List<NativeAd> nativeAds) {
        if (nativeAds != null && nativeAds.size() >= 1) {

            if (adob.size() > 0) {

                for (int i = 0; i < adob.size(); i++){
                    adob.get(i).unregisterView();
                }

                if (FFmpegSettings.getSettings(main).get_Multy_ads_Output())
                {
                    // Walking forward, the i-- after each removal makes the loop recheck the index
                    // that the next row has just shifted into.
                    for (int i=0;i<mGalleryModelList.size();i++){

                        if(mGalleryModelList.get(i).getFlag()){
                            mGalleryModelList.remove(i);
                            i--;
                        }

                    }

                }else {
                    // Single-ad mode drops the previous ad row wherever it now sits.
                    for (int i = mGalleryModelList.size() - 1; i >= 0; i--) {
                        if (mGalleryModelList.get(i).getFlag()) {
                            mGalleryModelList.remove(i);
                        }
                    }
                }


                // The list is notified once here, with the old ads gone, and again at the end
                // after the new ones are placed.
                adob.clear();
                notifyDataSetChanged();
            }

            // The caller's list object itself is stored, not a copy.
            adob = nativeAds;

            adViews.clear();
            for (int i = 0; i < adob.size(); i++) {

                // Each ad gets its own inflated unit, filled by
                // ActivityOutputFragmentNew.inflateAdGrid and kept in adViews for placement.
                View view = inflater.inflate(R.layout.output_grid_ad_unit, null);

                RelativeLayout linearLayout = (RelativeLayout) view.findViewById(R.id.adChoiceView);


                // adChoicesView stays set once made, so only the first ad view this adapter ever
                // inflates gets a choices view added.
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(main, adob.get(i), true);
                    linearLayout.addView(adChoicesView);
                }

                ActivityOutputFragmentNew.inflateAdGrid(adob.get(i), view, main);

                adViews.add(view);
            }


            if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {
                // Spread the ad views through the list, placing each once and alternating the offset
                int customIndex = 0;
                // The step comes from settings, and the bound is read again on every pass, so the
                // loop also covers rows it inserts itself. Example with AD_INDEX 2, step 4, 10
                // items and 3 ads: index 0 inserts at 2, index 4 (odd turn, even AD_INDEX) inserts
                // at 7 since 7 < 11, and index 8 inserts at 10; then all 3 ads are placed and the
                // loop breaks.
                for (int index = 0; index < mGalleryModelList.size(); index = index + FFmpegSettings.getSettings(main).get_Multy_ads_counter_parse_Output()) {
                    try {
                        // An insert at exactly size appends; anything past the end skips this
                        // step.
                        if ((AD_INDEX + index) > mGalleryModelList.size()) {
                            continue;
                        }

                        // On odd turns the slot moves one row before the base offset when AD_INDEX
                        // is odd, and one row after it when AD_INDEX is even, so the ads do not
                        // all fall in the same grid column.
                        if (adAlternateCounter % 2 != 0) {
                            adAlternateCounter++;
                            if (AD_INDEX % 2 != 0) {
                                mGalleryModelList.add((AD_INDEX + index) - 1, new Customlist_Fragment(adViews.get(customIndex),true));
                                customIndex++;
                                // Insertion stops once every ad view is placed, since a view can
                                // fill only one slot.
                                if (customIndex >= adViews.size()) {
                                    break;
                                }
                            } else {
                                // Here the shifted slot must be strictly inside the list; if it is
                                // not, the ad stays unplaced and customIndex does not advance.
                                if ((AD_INDEX + index + 1) < mGalleryModelList.size()) {
                                    mGalleryModelList.add((AD_INDEX + index) + 1, new Customlist_Fragment(adViews.get(customIndex), true));
                                    customIndex++;
                                    if (customIndex >= adViews.size()) {
                                        break;
                                    }
                                }
                            }

                        } else {
                            adAlternateCounter++;
                            mGalleryModelList.add((AD_INDEX + index), new Customlist_Fragment(adViews.get(customIndex++),true));

                            if (customIndex >= adViews.size()) {
                                break;
                            }
                        }

                    } catch (Exception e) {
                    }

                }
            } else {

                // Single-ad mode places only the first ad view, clamped to the list end, e.g.
                // AD_INDEX 3 with 2 items appends at 2.
                mGalleryModelList.add(Math.min(AD_INDEX, mGalleryModelList.size()), new Customlist_Fragment(adViews.get(0),true));
                int i = 1;


                if (i < adViews.size()) {

                }


            }

            notifyDataSetChanged();

        }

    }

    /**
     * Despite the name, this turns dp into pixels: density times size, rounded by adding 0.5 and
     * truncating, e.g. 2 dp at density 3 gives 6.5, which becomes 6 px.
     */
    public int convertToDp(int size) {
        return (int) (size * main.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Opens a full-screen player dialog for one audio file. The seek bar field is reassigned to
     * this dialog's bar, and both the cancel path and the close button release the shared player
     * and stop the seek updates.
     */
    public void dialogMusicPlayer(final Context context, final String path) {
        final Dialog dialog = new Dialog(context, R.style.myTheme);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout);
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    if (mediaPlayer != null) {
                        try {
                            mediaPlayer.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.release();
                        seekHandler.removeCallbacks(seekUpdateTask);
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView musicName = (TextView) dialog.findViewById(R.id.dialog_audio_title);
        ImageView cancel_btn = (ImageView) dialog.findViewById(R.id.dialog_cancel);
        final ImageView playBtn = (ImageView) dialog.findViewById(R.id.dialog_play_pause_btn);
        song_seekbar = (SeekBar) dialog.findViewById(R.id.dialog_audio_midea_seek);

        File file = new File(path);
        if (file.exists()) {

            musicName.setText(file.getName());
        }
        if (mediaPlayer == null) {
            // The completion listener is set only when the player is created, and it resets the
            // play icon of the dialog that created it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playBtn.setBackgroundResource(R.drawable.player_play);
                }
            });
        }
        try {
            // If loading fails, the error is only logged, and the seek bar keeps its default
            // maximum.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            song_seekbar.setMax(mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the 500 ms update loop straight away, before playback starts, so the bar shows
        // position 0 at first.
        seekUpdation();


        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    // The close button releases without calling stop first, unlike the cancel
                    // listener.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (seekHandler != null) {
                        seekHandler.removeCallbacks(seekUpdateTask);
                    }


                }
            }
        });

        song_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the progress set by seekUpdation also fires this
                // listener, and the check stops that from seeking.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Toggles playback and shows the icon for the next action: pause while
                    // playing, play while paused.
                    if (mediaPlayer.isPlaying()) {
                        playBtn.setBackgroundResource(R.drawable.player_play);
                        mediaPlayer.pause();
                    } else {
                        playBtn.setBackgroundResource(R.drawable.player_pause);
                        mediaPlayer.start();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getCount() {
        return mGalleryModelList.size();
    }

    @Override
    public Customlist_Fragment getItem(int position) {

        return mGalleryModelList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are plain positions, so every item's id shifts when ad rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Ad rows return their stored view and never use or recycle convertView.
        if (mGalleryModelList.get(position).getFlag()) {
            return (View) mGalleryModelList.get(position).getObj();


        } else {
            ViewHolder holder;

            // A recycled view that is not a LinearLayout is never reused for a media row; a fresh
            // row is inflated instead.
            if (convertView == null || !(convertView instanceof LinearLayout)) {

                mWidth = main.getResources().getDisplayMetrics().widthPixels;


                convertView = inflater.inflate(R.layout.output_grid_adapter, parent, false);
                holder = new ViewHolder();


                holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);

                holder.deleteButton = (Button) convertView.findViewById(R.id.delete_img);
                holder.shareButton = (Button) convertView.findViewById(R.id.share_img);
                holder.renameButton = (Button) convertView.findViewById(R.id.rename_img);
                holder.sizeText = (TextView) convertView.findViewById(R.id.videoSize);
                holder.durationText = (TextView) convertView.findViewById(R.id.videoDuration);

                convertView.setTag(holder);


            } else {

                // A LinearLayout without a holder tag is treated like no view at all and rebuilt.
                if (convertView.getTag() != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    mWidth = main.getResources().getDisplayMetrics().widthPixels;
                    convertView = inflater.inflate(R.layout.output_grid_adapter, parent, false);
                    holder = new ViewHolder();

                    holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                    holder.deleteButton = (Button) convertView.findViewById(R.id.delete_img);
                    holder.shareButton = (Button) convertView.findViewById(R.id.share_img);
                    holder.renameButton = (Button) convertView.findViewById(R.id.rename_img);
                    holder.sizeText = (TextView) convertView.findViewById(R.id.videoSize);
                    holder.durationText = (TextView) convertView.findViewById(R.id.videoDuration);
                    convertView.setTag(holder);
                }
            }

            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            // Each thumbnail is one column wide and 2 dp taller than wide, e.g. 1080 px over 2
            // columns at density 3 gives 540 by 546.
            layout.width = mWidth / gridColumns;
            layout.height = (mWidth / gridColumns) + convertToDp(2);
            holder.thumbnail.setLayoutParams(layout);

            try {
                // The size text comes from the file's byte length. The second label shows the path
                // text after the last dot in upper case, e.g. "/out/clip.mp4" shows "MP4"; any
                // exception leaves both labels unchanged.
                holder.sizeText.setText(new MethodsClass().setBytes(new File(mGalleryModelList.get(position).url).length()));
                holder.durationText.setText("" + mGalleryModelList.get(position).url.substring(mGalleryModelList.get(position).url.lastIndexOf(".") + 1, mGalleryModelList.get(position).url.length()).toUpperCase());
            } catch (Exception e) {

            }

            // The status flag picks the placeholder and error image; Glide still loads from the
            // item's own path.
            if (mGalleryModelList.get(position).status) {
                Glide
                        .with(main)
                        .load(mGalleryModelList.get(position).url.toString())
                        .placeholder(R.drawable.thumb_audio)
                        .error(R.drawable.thumb_audio)
                        .into(holder.thumbnail);
            } else {
                Glide
                        .with(main)
                        .load(mGalleryModelList.get(position).url.toString())
                        .placeholder(R.drawable.output_backgroundvideo)
                        .error(R.drawable.output_backgroundvideo)
                        .into(holder.thumbnail);
            }

            // Listeners are set again on every bind, and each captures this position, so a click
            // reads whatever item sits at that position when it is tapped.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String path = mGalleryModelList.get(position).url;

                    if (mGalleryModelList.get(position).status) {

                        dialogMusicPlayer(main, path);
                    } else {
                        Intent intent = new Intent(main, ActivityViewVideo.class);
                        intent.putExtra("videofilename", path);
                        main.startActivity(intent);
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String path = mGalleryModelList.get(position).url;
                    if (mGalleryModelList.get(position).status) {
                        // Deletion is left to ActivityOutputFragmentNew; nothing in the list
                        // changes here.
                        ActivityOutputFragmentNew.deleteAudio(path);
                    } else {
                        ActivityOutputFragmentNew.deleteVideo(path);
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = mGalleryModelList.get(position).url;
                    if (mGalleryModelList.get(position).status) {
                        shareAudio(path);
                    } else {
                        shareVideo(path);
                    }
                }
            });
            holder.renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String path = mGalleryModelList.get(position).url;
                    if (mGalleryModelList.get(position).status) {
                        // Audio keeps the extension from its own path when renamed, while video
                        // always passes "mp4".
                        ActivityOutputFragmentNew.activityContext.createAlertForRename(path, path.substring(path.lastIndexOf(".") + 1, path.length()));
                    } else {
                        ActivityOutputFragmentNew.activityContext.createAlertForRename(path, "mp4");
                    }

                }
            });


            return convertView;
        }
    }


    /**
     * Each pass sets the bar to the current position and schedules the next one 500 ms later. The
     * chain stops once mediaPlayer is null or the position goes past the duration.
     */
    public void seekUpdation() {
        if (mediaPlayer != null) {
            if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
                song_seekbar.setProgress(mediaPlayer.getCurrentPosition());
                seekHandler.postDelayed(seekUpdateTask, 500);
            }

        }
    }

    /**
     * Draws from 1 to 3 until the value fits the list size, e.g. with 2 items a 3 is drawn again
     * and only 1 or 2 can come back. flag never changes, so only the break ends the loop.
     */
    public int setIndex() {
        boolean flag = false;
        int random = 0;
        do {
            random = new Random().nextInt(3) + 1;

            if (mGalleryModelList.size() >= random) {
                break;
            }
        } while (!flag);

        return random;

    }

    /**
     * Builds an ACTION_SEND intent with type audio/mp3, the file as EXTRA_STREAM and text made of
     * the app name and a store-page address built from the package name. The static activity
     * context starts the chooser.
     */
    public void shareAudio(String filepath) {
        final String filepaths = filepath;
        // Posting on a new Handler runs the share on this thread's looper after the current work
        // ends. If no activity can take the chooser, the ActivityNotFoundException is ignored.
        new Handler().post(new Runnable() {
            public void run() {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Videos Editor");

                    share.setType("audio/mp3");
                    share.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(filepaths)));
                    share.putExtra(
                            Intent.EXTRA_TEXT,
                            main.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + main.getPackageName());

                    ActivityOutputFragmentNew.activityContext.startActivity(Intent.createChooser(share, "Upload video via:"));
                } catch (ActivityNotFoundException e) {

                }
            }
        });
    }


    /**
     * The same as shareAudio, except for the video/mp4 MIME type.
     */
    public void shareVideo(String filepath) {
        final String filepaths = filepath;
        new Handler().post(new Runnable() {
            public void run() {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Videos Editor");

                    share.setType("video/mp4");
                    share.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(filepaths)));
                    share.putExtra(
                            Intent.EXTRA_TEXT,
                            main.getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + main.getPackageName());

                    ActivityOutputFragmentNew.activityContext.startActivity(Intent.createChooser(share, "Upload video via:"));
                } catch (ActivityNotFoundException e) {

                }
            }
        });
    }

    /**
     * Caches a row's view lookups so that a recycled row is bound without calling findViewById
     * again.
     */
    class ViewHolder {
        ImageView thumbnail;
        Button deleteButton, shareButton, renameButton;
        TextView sizeText, durationText;


    }

}
