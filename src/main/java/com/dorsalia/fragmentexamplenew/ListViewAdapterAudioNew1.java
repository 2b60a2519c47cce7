/*
 * Shows a list of audio output files, with rows for a thumbnail, size, format and play, share,
 * delete and rename buttons, and mixes native ad rows into the same backing list. addNativeAd
 * removes the ad rows placed earlier, inflates one view per ad and inserts entries flagged true,
 * which getView returns as they are instead of binding a file row. Tapping a thumbnail opens a
 * dialog that plays the file through one shared MediaPlayer field. Meanwhile seekUpdation re-posts
 * itself on a Handler every 500 ms to move the seek bar until the player is released or the
 * callbacks are removed. The static AD_INDEX picked at construction sets where ads go and is
 * shared by every instance.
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

public class ListViewAdapterAudioNew1 extends ArrayAdapter<Customlist_Fragment> {
    /**
     * Screen width in pixels, read only when a row is inflated; thumbnails are sized from it.
     */
    private int mWidth;
    private Context main;
    private NativeAd ad;
    LayoutInflater inflater;
    private int bucketId;
    private boolean mIsFromVideo;
    private AdChoicesView adChoicesView;
    private List<NativeAd> adob = new ArrayList<NativeAd>();

    /**
     * Position of the first ad row. It is static, so the value picked by the latest constructor
     * with a non-empty list applies to every instance.
     */
    public static int AD_INDEX = 2;
    /**
     * Same list passed to the superclass. Ad rows are inserted into and removed from it in place,
     * and getCount and getItem read it directly.
     */
    private List<Customlist_Fragment> mGalleryModelList;


    public ListViewAdapterAudioNew1(Context context,
                                    int textViewResourceId,
                                    List<Customlist_Fragment> objects,
                                    boolean isFromVideo, Context mContext) {
        super(context, textViewResourceId, objects);

        this.mGalleryModelList = objects;
        this.main = context;
        this.mIsFromVideo = isFromVideo;
        inflater = LayoutInflater.from(main);
        // setIndex loops until it draws a value not above the list size, so it needs at least one
        // item; with an empty list AD_INDEX keeps its previous value.
        if (mGalleryModelList.size() >= 1) {
            AD_INDEX = setIndex();
        }
    }


    /**
     * Looks up the MediaStore video row whose DATA column matches filePath with LIKE, so % and _
     * in the path act as wildcards. Returns the external video content URI with the row id
     * appended, such as ".../video/media/42", or null when no row matches.
     */
    public static String getVideoContentUriFromFilePath(Context context, String filePath) {
        String videoUriString = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = {MediaStore.Video.Media._ID};
        Cursor mediaCursor = contentResolver.query(uri, projection, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{filePath}, null);
        mediaCursor.moveToFirst();

        long id;
        if (mediaCursor != null && mediaCursor.moveToFirst()) {
            id = mediaCursor.getLong(mediaCursor.getColumnIndex(projection[0]));
        } else {
            id = -1;
        }
        mediaCursor.close();

        // -1 marks "no row found", so only a real id produces a URI.
        if (id != -1l) {
            videoUriString = uri.toString() + "/" + id;
        }

        return videoUriString;
    }

    /**
     * True only when there is an active network and it reports connected; no network at all gives
     * false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }

        return false;

    }

    /**
     * Replaces the ad rows in the list with one row per ad in the new list; a null or empty list
     * leaves the current ads in place. Synchronized so two ad loads cannot interleave their
     * removals and inserts.
     */
    public synchronized void addNativeAd(List<NativeAd> adob) {

        if (adob != null && adob.size() >= 1) {
            // Old ads get their views unregistered and their rows taken out before new ones go in,
            // so the list holds rows from one ad batch at a time.
            if (this.adob.size() > 0) {
                for (int i = 0; i < this.adob.size(); i++) {
                    this.adob.get(i).unregisterView();
                }
                if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {
                    for (int i = 0; i < mGalleryModelList.size(); i++) {
                        if (mGalleryModelList.get(i).getFlag()) {
                            // Decrementing i after a removal makes the loop re-check the item that
                            // shifted into the freed slot, so adjacent ad rows are all removed.
                            mGalleryModelList.remove(i--);

                        }
                    }
                } else {
                    // Single-ad mode placed its one row at AD_INDEX, so removal goes by that same
                    // index.
                    mGalleryModelList.remove(AD_INDEX);
                }

                this.adob.clear();
                notifyDataSetChanged();
            }

            this.adob = adob;
            // adViews is rebuilt to match this.adob index for index: view k shows ad k.
            adViews.clear();

            for (int i = 0; i < this.adob.size(); i++) {
                View adView = inflater.inflate(R.layout.output_list_ad_unit, null);
                RelativeLayout addChoiceContainer = (RelativeLayout) adView.findViewById(R.id.adChoiceView);
                // The AdChoices overlay is created once per adapter, so only the first ad view
                // ever inflated gets one; later views keep an empty container.
                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(main, adob.get(i), true);
                    addChoiceContainer.addView(adChoicesView);
                }

                // Binds the ad's content into the inflated view.
                ActivityOutputFragmentNew.inflateAdList(adob.get(i), adView, main);
                adViews.add(adView);
            }

            // Multi-ad mode. Rows are visited every counter positions of the growing list. Example
            // with AD_INDEX 2 and counter 5: i=0 inserts at 2, then i=5 inserts at 8 (2+5+1), or
            // at 6 when AD_INDEX is odd. Placement stops once every ad view is in a row, as a view can
            // sit in one row only.
            if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {
                // Insert an ad row every get_Multy_ads_counter_parse_Output() items, shifting its position on alternate rounds
                int adIndex = 0;
                for (int i = 0; i < mGalleryModelList.size(); ) {
                    try {

                        // Skips positions past the end of the list; a position equal to the size
                        // is still allowed, which appends.
                        if (AD_INDEX + i <= (mGalleryModelList.size())) {
                            try {
                                // adCounter is a field and is never reset, so the alternation
                                // carries over between calls; the first visit ever (counter 0)
                                // takes the plain branch at AD_INDEX + i.
                                if (adCounter++ % 2 != 0) {
                                    if (AD_INDEX % 2 != 0) {
                                        mGalleryModelList.add(AD_INDEX + i - 1, new Customlist_Fragment(adViews.get(adIndex), true));
                                        adIndex++;

                                    } else {
                                        // With an even AD_INDEX the row shifts one slot later, but
                                        // only when that slot is inside the list; otherwise this
                                        // visit places nothing and adIndex stays.
                                        if (AD_INDEX + i + 1 < mGalleryModelList.size()) {
                                            mGalleryModelList.add(AD_INDEX + i + 1, new Customlist_Fragment(adViews.get(adIndex), true));
                                            adIndex++;
                                        }

                                    }

                                    if (adIndex >= adViews.size()) {
                                        break;
                                    }
                                } else {
                                    mGalleryModelList.add(AD_INDEX + i, new Customlist_Fragment(adViews.get(adIndex), true));
                                    adIndex++;

                                    if (adIndex >= adViews.size()) {
                                        break;
                                    }
                                }
                            } catch (Exception e) {

                            }

                        }


                    } catch (Exception e) {

                    }
                    // The step is read from settings on every pass and added to i, so the next
                    // visit lands that many positions later in the list, which now includes the
                    // inserted rows.
                    i = FFmpegSettings.getSettings(main).get_Multy_ads_counter_parse_Output() + i;
                }
            } else {

                // Clamps so add() gets a valid index: with 2 items and AD_INDEX 3 the ad is
                // appended at 2.
                if (AD_INDEX > mGalleryModelList.size()) {
                    AD_INDEX = mGalleryModelList.size();
                }
                mGalleryModelList.add(AD_INDEX, new Customlist_Fragment(adViews.get(0), true));
                int adIndex = 1;
                (adIndex) = (adIndex) >= adViews.size() ? 0 : (adIndex);
            }
            // Redraws once, after all rows are placed.
            notifyDataSetChanged();
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public int convertToDp(int dps) {
        int pixels = (int) (dps * main.getResources().getDisplayMetrics().density + 0.5f);
        return pixels;
    }

    /**
     * Opens a full dialog player for the file at path, reusing the mediaPlayer field if one
     * exists; the close handlers release that same field.
     */
    public void dialogMusicPlayer(final Context context, final String path) {
        final Dialog dialog = new Dialog(context, R.style.myTheme);
        Window dialogWindow = dialog.getWindow();

        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout);
        dialog.show();
        // Back press or an outside touch cancels the dialog. The player is stopped, released and
        // its seek updates removed, then set to null so the next dialog makes a fresh player.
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
        TextView tvAudioTitle = (TextView) dialog.findViewById(R.id.dialog_audio_title);
        ImageView iv_Cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
        final ImageView btnPlayPause = (ImageView) dialog.findViewById(R.id.dialog_play_pause_btn);

        song_seekbar = (SeekBar) dialog.findViewById(R.id.dialog_audio_midea_seek);

        File file = new File(path);
        // The title shows only the file name, such as "song.mp3" for "/sdcard/out/song.mp3"; a
        // missing file leaves the layout's default text.
        if (file.exists()) {
            tvAudioTitle.setText(file.getName());
        }


        // The completion listener, which resets the button to the play icon, is attached only when
        // a new player is made here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    btnPlayPause.setBackgroundResource(R.drawable.player_play);

                }
            });

        }

        // prepare() is synchronous, so the duration is known right after it and becomes the seek
        // bar maximum in milliseconds. Any failure is only logged and the dialog stays open.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();

            song_seekbar.setMax(mediaPlayer.getDuration());


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Starts the 500 ms polling loop that moves the seek bar.
        seekUpdation();

        iv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // dismiss() does not fire the cancel listener, so this handler releases the player
                // and removes the pending seek update itself.
                if (dialog != null) {
                    dialog.dismiss();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (seekHandler != null)
                        seekHandler.removeCallbacks(seekUpdateTask);
                }

            }
        });


        song_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. Progress set by seekUpdation arrives with fromUser
                // false and is ignored, so the two do not fight.
                if (fromUser)

                    mediaPlayer.seekTo(progress);


            }
        });

        btnPlayPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {

                    // Toggles on the player's current state and swaps the icon to show the action
                    // the next tap will take.
                    if (mediaPlayer.isPlaying()) {

                        btnPlayPause.setBackgroundResource(R.drawable.player_play);
                        mediaPlayer.pause();
                    } else {
                        btnPlayPause.setBackgroundResource(R.drawable.player_pause);
                        mediaPlayer.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts ad rows too, since they sit in the same list as file rows.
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
        // The id is the position, so it changes when ad rows are inserted before an item.
        return position;
    }

    private MediaPlayer mediaPlayer;

    /**
     * Ad rows return their stored view and ignore the recycled one. File rows reuse a recycled
     * LinearLayout that carries a ViewHolder tag, or else inflate a new row.
     */
    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        View view = vi;
        final ViewHolder holder;

        // Flag true marks an ad entry whose getObj() holds the inflated ad view.
        if (mGalleryModelList.get(position).getFlag()) {

            view = (View) mGalleryModelList.get(position).getObj();
        } else {
            if (vi != null && vi instanceof LinearLayout) {
                if (vi.getTag() != null)
                    holder = (ViewHolder) vi.getTag();
                else {
                    mWidth = main.getResources().getDisplayMetrics().widthPixels;
                    view = inflater.inflate(R.layout.output_list_adapter, parent, false);
                    holder = new ViewHolder();
                    holder.thumbnail = (ImageView) view.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                    holder.deleteButton = (Button) view.findViewById(R.id.delete_img);
                    holder.shareButton = (Button) view.findViewById(R.id.share_img);
                    holder.renameButton = (Button) view.findViewById(R.id.rename_img);
                    holder.sizeText = (TextView) view.findViewById(R.id.videoSize);
                    holder.durationText = (TextView) view.findViewById(R.id.videoDuration);
                    view.setTag(holder);
                }
            } else {
                mWidth = main.getResources().getDisplayMetrics().widthPixels;
                view = inflater.inflate(R.layout.output_list_adapter, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                holder.deleteButton = (Button) view.findViewById(R.id.delete_img);
                holder.shareButton = (Button) view.findViewById(R.id.share_img);
                holder.renameButton = (Button) view.findViewById(R.id.rename_img);
                holder.sizeText = (TextView) view.findViewById(R.id.videoSize);
                holder.durationText = (TextView) view.findViewById(R.id.videoDuration);

                view.setTag(holder);
            }
            // The thumbnail is a square one fifth of the screen width: a 1080 px wide screen gives
            // 216 x 216.
            LinearLayout.LayoutParams seekBarlp = (LinearLayout.LayoutParams) holder.thumbnail.getLayoutParams();
            seekBarlp.width = mWidth / 5;
            seekBarlp.height = mWidth / 5;
            holder.thumbnail.setLayoutParams(seekBarlp);

            // The size comes from the file length, and the second text shows the extension
            // upper-cased, so "a/b/track.m4a" gives "M4A". Errors leave the recycled texts
            // unchanged.
            try {
                File file = new File(mGalleryModelList.get(position).url);
                MethodsClass methodsClass = new MethodsClass();
                String size = methodsClass.setBytes(file.length());
                holder.sizeText.setText(size);
                holder.durationText.setText(mGalleryModelList
                        .get(position).url
                        .substring(mGalleryModelList
                                .get(position).url
                                .lastIndexOf(".") + 1, mGalleryModelList.get(position).url.length()).toUpperCase() + "");
            } catch (Exception e) {
            }


            // Glide loads from the path, showing the audio thumb while loading and when no image
            // can be decoded.
            Glide.with(main)
                    .load(mGalleryModelList.get(position).url.toString())
                    .placeholder(R.drawable.thumb_audio).error(R.drawable.thumb_audio).into(holder.thumbnail);
            Log.d("onbinder call yes", "mAdapter");
            // Listeners are set again on every bind so they capture this row's position; each
            // looks up the item at that position when clicked.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    dialogMusicPlayer(main, mGalleryModelList.get(position).url);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = mGalleryModelList.get(position).url;

                    // Deletion is handed to ActivityOutputFragmentNew; this adapter does not
                    // remove the row itself.
                    ActivityOutputFragmentNew.deleteAudio(url);


                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = mGalleryModelList.get(position).url;

                    shareVideo(url);

                }
            });

            holder.renameButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = mGalleryModelList.get(position).url;

                    // When status is true the rename prompt keeps the file's own extension;
                    // otherwise it is offered "mp4".
                    if (mGalleryModelList.get(position).status) {
                        String format = url.substring(url.lastIndexOf(".") + 1, url.length());
                        ActivityOutputFragmentNew.activityContext.createAlertForRename(url, format);
                    } else {

                        ActivityOutputFragmentNew.activityContext.createAlertForRename(url, "mp4");
                    }

                }
            });
        }


        return view;
    }

    private SeekBar song_seekbar;

    /**
     * Re-posted by seekUpdation, so the bar refreshes every 500 ms while a player exists.
     */
    Runnable seekUpdateTask = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    private Handler seekHandler = new Handler();

    /**
     * Moves the seek bar to the current position and schedules itself again. The loop ends when
     * mediaPlayer is null or the callbacks are removed.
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
     * Caches a file row's child views so a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView thumbnail;
        Button deleteButton, shareButton, renameButton;
        TextView sizeText, durationText;
    }


    /**
     * Draws 1, 2 or 3 and retries until the value is at most the list size, so with one item only
     * 1 is accepted. With an empty list the loop would never end, which is why the constructor
     * calls this only for a non-empty list.
     */
    public int setIndex() {
        int index;

        do {
            index = new Random().nextInt(3) + 1;
        } while (mGalleryModelList.size() < index);
        return index;
    }

    /**
     * Posts a send intent for the file as audio/mp3, with a subject and a text naming the app and
     * its store page by package name, and shows it through a chooser started from the activity. If
     * no app can handle it, the failure is silently ignored.
     */
    public void shareVideo(final String filePath) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        Handler _uiHandler = new Handler();
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent share = new Intent(
                            Intent.ACTION_SEND);
                    share.putExtra(
                            Intent.EXTRA_SUBJECT,
                            "Merge Videos Editor");

                    share.setType("audio/mp3");

                    share.putExtra(
                            Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(
                                    filePath)));
                    share.putExtra(
                            Intent.EXTRA_TEXT,
                            main.getResources()
                                    .getString(
                                            R.string.app_name)
                                    + " Create By : https://play.google.com/store/apps/details?id="
                                    + main.getPackageName());
                    ActivityOutputFragmentNew.activityContext
                            .startActivity(Intent
                                    .createChooser(
                                            share,
                                            "Upload video via:"));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Counts placement visits across all addNativeAd calls; its parity picks the insert position.
     */
    private int adCounter = 0;
    /**
     * Inflated ad views, one per ad in adob and in the same order; the ad rows in the list hold
     * these same views.
     */
    List<Object> adViews = new ArrayList<>();
}
