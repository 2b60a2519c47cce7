/*
 * Shows output audio files in a grid, with native ad rows mixed into the same backing list as
 * flagged entries. getView returns a flagged row's stored view as is; for file rows it fills a
 * recycled holder with size, upper-cased extension and thumbnail, and wires play, delete, share
 * and rename actions. addNativeAd first strips ad rows from any earlier call, inflates one view
 * per ad, then inserts them at positions derived from the static AD_INDEX (set in the constructor)
 * and the FFmpegSettings spacing. Playback uses one MediaPlayer field shared by every dialog, with
 * seekRunnable and seekHandler refreshing the seek bar every 500 ms until the player is released
 * and nulled.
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

/**
 * Rows whose getFlag() is true are ad rows whose getObj() holds a ready View; all other rows are
 * files addressed by url.
 */
public class GridViewAdapterAudioNew1 extends ArrayAdapter<Customlist_Fragment> {

    private Context main;
    /**
     * The list holds file rows and ad rows together, so every position-based method and listener
     * sees ad rows as ordinary positions.
     */
    private List<Customlist_Fragment> mGalleryModelList;
    private boolean mIsFromVideo;
    LayoutInflater inflater;
    /**
     * Screen width in pixels, refreshed only when a new row view is inflated and reused for the
     * thumbnail size of recycled rows.
     */
    private int mWidth;
    public static Dialog progressdialog;

    /**
     * Static, so each new adapter with a non-empty list overwrites the value every other instance
     * reads; it stays 2 until then.
     */
    public static int AD_INDEX = 2;
    /**
     * Replaced by the constructor's count and used as the divisor of the screen width in getView.
     */
    int columnCount = 2;
    public static int persistState = 0;

    /**
     * Never reset, so the even/odd alternation in addNativeAd carries over from one call to the
     * next.
     */
    int toggleCounter = 0;
    /**
     * Ads currently shown; addNativeAd unregisters their views before dropping them for a new
     * batch.
     */
    private List<NativeAd> adob = new ArrayList<NativeAd>();
    private NativeAd ad;
    /**
     * Created only once, the first time addNativeAd runs, so it is attached to the first inflated
     * ad view only and later views get no AdChoices child.
     */
    private AdChoicesView adChoicesView;
    /**
     * Shared by every player dialog; code that releases it also sets it to null, which is what
     * stops the seek loop.
     */
    private MediaPlayer mediaPlayer = null;
    private SeekBar song_seekbar;

    int adPosition = 0;
    /**
     * Each run calls seekUpdation, which posts this runnable again, forming a 500 ms refresh loop.
     */
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    private Handler seekHandler = new Handler();

    /**
     * Two context parameters are taken; only main is kept and used for inflation, resources and
     * settings.
     */
    public GridViewAdapterAudioNew1(Context main, int resource,
                              List<Customlist_Fragment> mGalleryModelList, boolean mIsFromVideo, Context context, int count) {
        super(main, resource, mGalleryModelList);
        this.mGalleryModelList = mGalleryModelList;
        this.main = main;
        this.mIsFromVideo = mIsFromVideo;

        inflater = LayoutInflater.from(main);
        columnCount = count;

        // setIndex retries until its random value is at most the list size, so on an empty list it
        // would never return; hence the guard.
        if(this.mGalleryModelList.size() >= 1){
            AD_INDEX = setIndex();
        }

    }

    /**
     * Looks up a video's MediaStore id by its file path and returns the collection URI with "/id"
     * appended, e.g. id 42 gives that URI plus "/42", or null when no row matches.
     */
    public static String getVideoContentUriFromFilePath(Context context,
                                                        String videoPath) {
        String videoUri = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = { MediaStore.Video.VideoColumns._ID };
        long mediaId = -1;
        // The path is bound as the LIKE pattern without wildcards, so it matches exactly unless
        // the path itself holds % or _.
        Cursor cursor = contentResolver.query(videosUri, projection,
                MediaStore.Video.VideoColumns.DATA + " LIKE ?",
                new String[] { videoPath }, null);
        cursor.moveToFirst();
        if (cursor != null && cursor.moveToFirst()) {
            mediaId = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Video.VideoColumns._ID));
        }
        cursor.close();
        // -1 is the starting value and means no row matched.
        if (mediaId != -1) {
            videoUri = videosUri.toString() + "/" + mediaId;
        }

        return videoUri;
    }

    /**
     * True only when an active network exists and reports connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) main
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Synchronized so the strip-and-reinsert of ad rows on the shared list cannot interleave
     * between two calls; a null or empty batch leaves current ads in place.
     */
    public synchronized void addNativeAd(List<NativeAd> adob) {
        if (adob == null || adob.size() < 1) {
            return;
        }
        // Only when earlier ads exist are their rows removed; the removal runs backwards so
        // indexes below the one just removed stay valid.
        if (this.adob.size() > 0) {
            for (int i = 0; i < this.adob.size(); i++) {
                this.adob.get(i).unregisterView();
            }
            if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {
                for (int i = mGalleryModelList.size() - 1; i >= 0; i--) {
                    if (mGalleryModelList.get(i).getFlag()) {
                        mGalleryModelList.remove(i);
                    }
                }
            } else {
                // In single-ad mode the one ad row is found by its flag, wherever the else
                // branch below put it.
                for (int i = mGalleryModelList.size() - 1; i >= 0; i--) {
                    if (mGalleryModelList.get(i).getFlag()) {
                        mGalleryModelList.remove(i);
                    }
                }
            }
            this.adob.clear();
            notifyDataSetChanged();
        }

        // The caller's list is kept as given rather than copied.
        this.adob = adob;

        adViews.clear();
        for (int i = 0; i < this.adob.size(); i++) {
            View nativeReUseView = inflater.inflate(R.layout.output_grid_ad_unit, null);
            RelativeLayout adChoiceLayout = (RelativeLayout) nativeReUseView
                    .findViewById(R.id.adChoiceView);

            // AdChoicesView is added to the ad-choice container inside this inflated ad layout.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(main, this.adob.get(i), true);
                adChoiceLayout.addView(adChoicesView);
            }
            // Binding each ad's content into its view is done by the activity's static helper.
            ActivityOutputFragmentNew.inflateAdGrid(this.adob.get(i), nativeReUseView, main);

            adViews.add(nativeReUseView);
        }

        int pos = 0;
        int counter = 0;
        if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {
            // Interleave ad views into the list, stepping by the configured ad spacing
            for (int i = 0; i < mGalleryModelList.size(); ) {
                try {
                    // Allows insertion at index equal to the size, which appends; the size grows
                    // with each insert, so later positions count earlier ad rows too.
                    if (AD_INDEX + i <= mGalleryModelList.size()) {
                        // Odd turns shift the slot: one earlier when AD_INDEX is odd, one later
                        // when even, and that later slot is used only if it is below the size,
                        // otherwise no ad is placed this step.
                        if (toggleCounter % 2 != 0) {
                            toggleCounter++;
                            if (AD_INDEX % 2 != 0) {
                                mGalleryModelList
                                        .add(AD_INDEX + i - 1,
                                                new Customlist_Fragment(adViews
                                                        .get(counter), true));
                                counter++;
                            } else if (AD_INDEX + i + 1 < mGalleryModelList
                                    .size()) {
                                mGalleryModelList
                                        .add(AD_INDEX + i + 1,
                                                new Customlist_Fragment(adViews
                                                        .get(counter), true));
                                counter++;
                            }

                            // Placement stops once every view in adViews has been placed, so no
                            // view is used in two rows.
                            if (counter >= adViews.size()) {
                                break;
                            }

                        } else {
                            // Even turns insert exactly at AD_INDEX + i. Example with AD_INDEX 2,
                            // step 4, ten files, three ads, toggle starting at 0: inserts at 2,
                            // then the odd turn inserts at 7, then at 10, and the loop breaks.
                            counter++;
                            toggleCounter++;
                            mGalleryModelList.add(AD_INDEX + i,
                                    new Customlist_Fragment(adViews.get(counter - 1),
                                            true));

                            if (counter >= adViews.size()) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Step size comes from settings, re-read each pass; any exception during insertion
                // is swallowed and the loop still advances.
                i = FFmpegSettings.getSettings(main).get_Multy_ads_counter_parse_Output() + i;
            }
        } else {
            // Single-ad mode always uses the first ad view, at index AD_INDEX, or at the end when
            // the list is shorter.
            mGalleryModelList.add(Math.min(AD_INDEX, mGalleryModelList.size()), new Customlist_Fragment(adViews.get(pos),
                    true));
            if (pos < adViews.size()) {
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Despite the name, converts dp to pixels by multiplying by density and rounding, e.g. 2 dp at
     * density 3.0 gives 6.5, truncated to 6.
     */
    public int convertToDp(int convert) {
        float scale = main.getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (convert * scale + 0.5f);
        return dpAsPixels;
    }

    /**
     * Builds a title-less themed dialog, shows it, then looks up its views, prepares the shared
     * player synchronously on the calling thread and starts the seek refresh.
     */
    public void dialogMusicPlayer(Context context, String audioPath) {
        final Dialog dialog = new Dialog(context, R.style.myTheme);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout);
        dialog.show();
        // Runs on back press or outside touch: stops and releases the player, cancels pending seek
        // updates and nulls the field so the next dialog builds a fresh player.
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
                        seekHandler.removeCallbacks(seekRunnable);
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        final TextView title = (TextView) dialog
                .findViewById(R.id.dialog_audio_title);
        ImageView cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
        final ImageView playbtn = (ImageView) dialog
                .findViewById(R.id.dialog_play_pause_btn);
        song_seekbar = (SeekBar) dialog
                .findViewById(R.id.dialog_audio_midea_seek);

        File file = new File(audioPath);
        if (file.exists())
            title.setText(file.getName());

        // A player that already exists is reused, and its completion listener still points at the
        // play button of the dialog that created it.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            playbtn.setBackgroundResource(R.drawable.player_play);
                        }
                    });
        }
        // If the source fails to load, the error is only printed and the seek bar keeps its
        // default maximum.
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            song_seekbar.setMax(mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // First refresh call; it reschedules itself while the player remains set.
        seekUpdation();

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // dismiss() does not fire the cancel listener, so this button must release the
                // player and remove the callbacks itself.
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

        song_seekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Only user drags seek; programmatic progress from seekUpdation must not
                        // feed back into seekTo.
                        if (fromUser) {
                            mediaPlayer.seekTo(progress);
                        }
                    }
                });

        playbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The icon shown is the action the next tap performs: play while paused, pause
                    // while playing.
                    if (mediaPlayer.isPlaying()) {
                        playbtn.setBackgroundResource(R.drawable.player_play);
                        mediaPlayer.pause();
                    } else {
                        playbtn.setBackgroundResource(R.drawable.player_pause);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts ad rows too, since they live in the same list.
     */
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
        // Ids are positions, so they shift when ad rows are inserted or removed.
        return position;
    }

    /**
     * Cached child views of a file row, stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        ImageView thumbnailView;
        Button deleteButton;
        Button shareButton;
        Button renameButton;
        TextView sizeText;
        TextView durationText;
    }

    @Override
    public View getView(final int position, View view, ViewGroup root) {
        View v;
        // Ad rows return their stored view as is, ignoring any recycled view.
        if (mGalleryModelList.get(position).getFlag()) {
            v = (View) mGalleryModelList.get(position).getObj();
        } else {
            final ViewHolder holder;
            // A recycled view that is not a LinearLayout, or has no tag, is replaced by a fresh
            // inflation so a recycled view without this holder is not reused for a file row.
            if (view == null || !(view instanceof LinearLayout)) {

                mWidth = main.getResources().getDisplayMetrics().widthPixels;
                view = inflater.inflate(R.layout.output_grid_adapter,
                        root, false);
                holder = new ViewHolder();
                holder.thumbnailView = (ImageView) view
                        .findViewById(R.id.imageViewFromMediaChooserGridItemRowView);

                holder.deleteButton = (Button) view.findViewById(R.id.delete_img);
                holder.shareButton = (Button) view.findViewById(R.id.share_img);
                holder.renameButton = (Button) view
                        .findViewById(R.id.rename_img);

                holder.sizeText = (TextView) view.findViewById(R.id.videoSize);
                holder.durationText = (TextView) view.findViewById(R.id.videoDuration);

                view.setTag(holder);

            } else {

                if (view.getTag() != null) {
                    holder = (ViewHolder) view.getTag();

                } else {

                    mWidth = main.getResources().getDisplayMetrics().widthPixels;
                    view = inflater.inflate(R.layout.output_grid_adapter,
                            root, false);
                    holder = new ViewHolder();
                    holder.thumbnailView = (ImageView) view
                            .findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                    holder.deleteButton = (Button) view.findViewById(R.id.delete_img);
                    holder.shareButton = (Button) view.findViewById(R.id.share_img);
                    holder.renameButton = (Button) view.findViewById(R.id.rename_img);

                    holder.sizeText = (TextView) view.findViewById(R.id.videoSize);
                    holder.durationText = (TextView) view.findViewById(R.id.videoDuration);
                    view.setTag(holder);
                }
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.thumbnailView.getLayoutParams();
            // Thumbnail width is the screen width split by the column count and the height adds 2
            // dp, e.g. 1080 px, 2 columns, density 3 gives 540 by 546.
            params.width = mWidth / this.columnCount;
            params.height = mWidth / this.columnCount + convertToDp(2);
            holder.thumbnailView.setLayoutParams(params);

            try {
                MethodsClass methods = new MethodsClass();
                File inputFile2 = new File(mGalleryModelList.get(position).url);
                long inputLength2 = inputFile2.length();
                String st = methods.setBytes(inputLength2);
				holder.sizeText.setText(st);
				// The duration field shows the upper-cased file extension, e.g. "song.mp3" shows
				// "MP3"; any failure is swallowed and leaves the texts as they were.
				holder.durationText.setText(mGalleryModelList.get(position).url.substring(mGalleryModelList.get(position).url.lastIndexOf(".") + 1, mGalleryModelList.get(position).url.length()).toUpperCase() + "");
            } catch (Exception e) {
            }

            // The same audio drawable serves as placeholder and error image, so files Glide cannot
            // decode show it.
            Glide.with(main)
                    .load(mGalleryModelList.get(position).url.toString())
                    .placeholder(R.drawable.thumb_audio)
                    .error(R.drawable.thumb_audio).into(holder.thumbnailView);
            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogMusicPlayer(main, mGalleryModelList.get(position).url);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = mGalleryModelList.get(position).url;
                    boolean status = mGalleryModelList.get(position).status;
                    // status picks which activity delete routine handles the path: true for audio,
                    // false for video.
                    if (status) {
                        ActivityOutputFragmentNew.deleteAudio(url);
                    } else {
                        ActivityOutputFragmentNew.deleteVideo(url);
                    }
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareVideo(mGalleryModelList.get(position).url);
                }
            });
            holder.renameButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = mGalleryModelList.get(position).url;
                    boolean status = mGalleryModelList.get(position).status;

                    // Audio rows keep their own extension on rename, while others are given "mp4".
                    if (status) {
                        String ext = url.substring(url.lastIndexOf(".") + 1,
                                url.length());
                        ActivityOutputFragmentNew.activityContext
                                .createAlertForRename(url, ext);
                    } else {
                        ActivityOutputFragmentNew.activityContext
                                .createAlertForRename(url, "mp4");
                    }
                }
            });

            v = view;
        }
        return v;

    }

    /**
     * Sets progress to the current position and reposts itself after 500 ms; the loop ends when
     * the player field is null or the position exceeds the duration.
     */
    public void seekUpdation() {
        if (mediaPlayer != null) {
            if (mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
                song_seekbar.setProgress(mediaPlayer.getCurrentPosition());
                seekHandler.postDelayed(seekRunnable, 500);
            }
        }
    }

    /**
     * Draws 1 to 3 until the value fits the list size: size 1 always yields 1, size 2 yields 1 or
     * 2, and size 3 or more any of 1 to 3.
     */
    public int setIndex() {
        int val = 1;
        do {
            Random r = new Random();
            val = r.nextInt(3) + 1;
        } while (mGalleryModelList.size() < val);
        return val;
    }

    /**
     * Inflated ad views in ad order, rebuilt on each addNativeAd call and referenced by the
     * flagged rows.
     */
    List<Object> adViews = new ArrayList<Object>();

    int adCount = 0;

    public void shareVideo(final String videoPath) {

        // Sharing is posted to a Handler and launched from the output activity's context. The MIME
        // type is always audio/*.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Sends the file as a stream with a fixed subject and a text built from the
                    // app name and package name; the launch uses the activity's static context.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "Videos Editor");

                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(videoPath)));
                    share.putExtra(
                            Intent.EXTRA_TEXT,
                            main.getResources().getString(R.string.app_name)
                                    + " Create By : https://play.google.com/store/apps/details?id="
                                    + main.getPackageName());
                    ActivityOutputFragmentNew.activityContext
                            .startActivity(Intent.createChooser(share,
                                    "Upload video via:"));
                } catch (ActivityNotFoundException e) {
                }

            }
        });

    }

}
