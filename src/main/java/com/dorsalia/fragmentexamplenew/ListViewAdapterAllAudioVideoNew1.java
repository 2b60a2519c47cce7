/*
 * Backs a list of finished audio and video files in which some rows are prebuilt native ad views.
 * Each item either carries a ready View (flag set), which getView returns as it is, or a file path
 * with an audio/video status, which getView binds into a recycled row with size, extension,
 * thumbnail and play, delete, share and rename buttons. addNativeAd takes out earlier ad rows,
 * inflates one view per new ad and inserts them into the same list the adapter shows, then calls
 * notifyDataSetChanged. Tapping an audio thumbnail opens a dialog whose MediaPlayer, seek bar and
 * 500 ms polling runnable live in adapter fields, which the close paths release and clear.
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
import android.provider.MediaStore.Video.Media;
import android.util.DisplayMetrics;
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

/**
 * The list given to the constructor is kept by reference, so the inserts and removals in
 * addNativeAd change the caller's list too.
 */
public class ListViewAdapterAllAudioVideoNew1 extends ArrayAdapter<Customlist_Fragment> {

    private Context main;
    private List<Customlist_Fragment> mGalleryModelList;
    private int bucketId;
    private int mWidth;
    private boolean mIsFromVideo;
    /**
     * Position of the single ad row, and the base offset for multi-ad placement. It is static, so
     * the clamp in addNativeAd changes it for every instance and every later call.
     */
    public static int AD_INDEX = 2;
    private NativeAd ad;
    private AdChoicesView adChoicesView;
    /**
     * Ad objects currently shown; each addNativeAd call replaces them after unregistering the old
     * ones.
     */
    private List<NativeAd> adob = new ArrayList<>();
    /**
     * Counts ad placements across all addNativeAd calls and is never reset, so its parity decides
     * whether the next multi-mode ad goes at the base position or one place off.
     */
    int adCounter = 0;
    /**
     * One player shared by every dialog the adapter opens; null means no audio is loaded.
     */
    private MediaPlayer mediaPlayer;
    /**
     * seekUpdation posts this every 500 ms so the seek bar follows playback.
     */
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Points at the seek bar of the dialog opened most recently.
     */
    private SeekBar song_seekbar;
    private Handler seekHandler = new Handler();


    public ListViewAdapterAllAudioVideoNew1(Context main,
                                            int resource, List<Customlist_Fragment> mAlVideoModelList,
                                            boolean isFromVideo, Context audiovideoActivity) {
        super(main, resource, mAlVideoModelList);
        this.mGalleryModelList = mAlVideoModelList;
        this.main = main;
        this.mIsFromVideo = isFromVideo;
        inflater = LayoutInflater.from(main);
    }

    private LayoutInflater inflater;

    /**
     * Looks up the MediaStore video row whose DATA column matches the path and returns the
     * external video collection URI with "/" and that row's _ID appended, or null when no row
     * matches. The path is used as a LIKE pattern, so any % or _ in it acts as a wildcard.
     * Example: a match with _ID 42 gives the collection URI followed by /42.
     */
    public static String getVideoContentUriFromFilePath(Context context,
                                                        String videoPath) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = {Media._ID};
        String selection = Media.DATA + " LIKE ?";
        String[] selectionArgs = {videoPath};
        Cursor cursor = contentResolver.query(videosUri, projection, selection, selectionArgs, null);
        long videoId = -1;
        cursor.moveToFirst();
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(projection[0]);
            videoId = cursor.getLong(idIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        return videoId != -1 ? videosUri.toString() + "/" + videoId : null;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * (null info) gives false.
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
     * Ignores a null or empty list. Otherwise it unregisters and takes out the ads from the
     * previous call, inflates one row view per new ad, inserts them according to the multi-ad
     * setting and refreshes the list. Synchronized so two calls cannot interleave their edits to
     * the list.
     */
    public  synchronized void addNativeAd(List<NativeAd> adob) {
        if (adob == null || adob.size() < 1) {
            return;
        }
        // Old rows are only taken out when a previous call stored ads; unregisterView detaches
        // each ad from its view before the views are dropped.
        if (this.adob.size() > 0) {
            for (int i = 0; i < this.adob.size(); i++) {
                this.adob.get(i).unregisterView();
            }
            // Multi mode removes flagged rows; single mode removes only the row at AD_INDEX, the
            // position where single mode inserts its ad.
            if(FFmpegSettings.getSettings(main).get_Multy_ads_Output()){
                for(int k=0; k<mGalleryModelList.size();k++){
                    if(mGalleryModelList.get(k).getFlag()){
                        mGalleryModelList.remove(k);
                    }
                }
            }else {
                mGalleryModelList.remove(AD_INDEX);
            }
            this.adob.clear();
            notifyDataSetChanged();
        }

        this.adob = adob;
        // adViews is rebuilt so that index j in the placement loop lines up with the new ads.
        adViews.clear();
        for (int i = 0; i < this.adob.size(); i++) {
            View adView = inflater.inflate(
                    R.layout.output_list_ad_unit, null);
            final RelativeLayout adChoicesContainer = (RelativeLayout) adView
                    .findViewById(R.id.adChoiceView);
            // The AdChoicesView is held in a field, so it is created and added only while that
            // field is null; containers of ad views inflated after that are left as inflated.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(main,
                        adob.get(i), true);
                adChoicesContainer.addView(adChoicesView);
            }
            // Binds the ad's content into the inflated view, which is then wrapped in a flagged
            // item so getView returns it unchanged.
            ActivityOutputFragmentNew.inflateAdList(adob.get(i),
                    adView, main);
            adViews.add(adView);
        }
        // Multi mode walks i from 0 in steps of the configured counter and tries an ad at AD_INDEX
        // + i while that stays within the list, whose size grows with each insert. Example:
        // AD_INDEX 2, step 5, ten files, adCounter 0, two ads. At i 0 the ad goes in at 2 and
        // adCounter becomes 1. At i 5 adCounter is odd and AD_INDEX even, so the ad goes in at
        // 2+5+1=8, and the loop stops because j reaches 2.
        if(FFmpegSettings.getSettings(main).get_Multy_ads_Output()){
            int i=0;
            int j=0;

            while(i< mGalleryModelList.size()){
                try{
                    // positions past the end of the list get no ad
                    if((AD_INDEX + i) <= mGalleryModelList.size()){

                        // Odd adCounter shifts the ad by one place: back one when AD_INDEX is odd,
                        // forward one when it is even, and forward only while that spot is still
                        // before the list's size.
                        if(adCounter%2!=0){
                            adCounter++;
                            if(AD_INDEX % 2 != 0){
                                mGalleryModelList.add((AD_INDEX + i) - 1,new Customlist_Fragment(adViews.get(j),true));
                                j++;
                            }else {
                                if(AD_INDEX + i + 1 < mGalleryModelList.size()){
                                    mGalleryModelList.add((AD_INDEX + i)+1,new Customlist_Fragment(adViews.get(j),true));
                                    j++;
                                }

                            }
                            // j moves on only when an ad row was actually added. Placement stops
                            // once every ad view is in a row, as one view can sit in one row only.
                            if (j >= adViews.size()) break;
                        }else {
                            adCounter++;
                            // Even adCounter places the ad exactly at AD_INDEX + i. Any failure,
                            // such as running out of ad views, is swallowed and the walk goes on.
                            try{
                                mGalleryModelList.add((AD_INDEX + i),new Customlist_Fragment(adViews.get(j++),true));
                                if (j >= adViews.size()) break;
                            }catch (Exception e){

                            }

                        }
                    }

                }catch (Exception e){

                }

                // The step is read from settings on each pass; with a step of 5, i takes 0, 5, 10
                // and so on until it reaches the growing list size.
                i = i+FFmpegSettings.getSettings(main).get_Multy_ads_counter_parse_Output();
            }
        }else {

            // Single-ad mode places the first ad view at AD_INDEX, or at the end when the list is
            // shorter.
            if (AD_INDEX > mGalleryModelList.size()) {
                // AD_INDEX is static, so this clamp lasts: an AD_INDEX of 2 with a one-item list
                // becomes 1 and stays 1 for later calls and other adapters.
                AD_INDEX = mGalleryModelList.size();
            }
            mGalleryModelList.add(AD_INDEX, new Customlist_Fragment(adViews.get(0),true));
            if (1 < adViews.size()) {

            }

        }
        notifyDataSetChanged();


    }

    /**
     * Inflated ad row views in the same order as adob; the placement loop reads them by index j.
     */
    List<Object> adViews = new ArrayList<>();


    /**
     * Converts dp to pixels and adds 0.5 so the cast rounds to nearest: density 1.5 and 7 dp give
     * 10.5 + 0.5 = 11 px.
     */
    public int convertToDp(int dip) {
        return (int) (dip * main.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public Customlist_Fragment getItem(int position) {
        return mGalleryModelList.get(position);
    }

    /**
     * Ids are positions, so they shift whenever ad rows are inserted or taken out.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Counts ad rows as well as file rows, since both live in one list.
     */
    @Override
    public int getCount() {
        return mGalleryModelList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (mGalleryModelList.get(position).getFlag()) {
            v = (View)
                    mGalleryModelList.get(position).getObj();
        } else {

            ViewHolder mGridHolder;
            if (convertView != null
                    && convertView instanceof LinearLayout) {
                if (convertView.getTag() != null) {
                    mGridHolder = (ViewHolder) convertView.getTag();
                } else {
                    // Screen width is read only when a row is inflated, and the field keeps it for
                    // sizing thumbnails in reused rows.
                    DisplayMetrics metrics = main.getResources().getDisplayMetrics();
                    mWidth = metrics.widthPixels;
                    convertView = inflater.inflate(
                            R.layout.output_list_adapter, parent, false);
                    mGridHolder = new ViewHolder();
                    mGridHolder.thumbnailView = (ImageView) convertView
                            .findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                    mGridHolder.deleteButton = (Button) convertView.findViewById(R.id.delete_img);
                    mGridHolder.shareButton = (Button) convertView.findViewById(R.id.share_img);
                    mGridHolder.renameButton = (Button) convertView.findViewById(R.id.rename_img);
                    mGridHolder.sizeText = (TextView) convertView.findViewById(R.id.videoSize);
                    mGridHolder.durationText = (TextView) convertView.findViewById(R.id.videoDuration);
                    convertView.setTag(mGridHolder);
                }
            } else {
                DisplayMetrics metrics = main.getResources().getDisplayMetrics();
                mWidth = metrics.widthPixels;
                convertView = inflater.inflate(
                        R.layout.output_list_adapter, parent, false);
                mGridHolder = new ViewHolder();
                mGridHolder.thumbnailView = (ImageView) convertView
                        .findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                mGridHolder.deleteButton = (Button) convertView.findViewById(R.id.delete_img);
                mGridHolder.shareButton = (Button) convertView.findViewById(R.id.share_img);
                mGridHolder.renameButton = (Button) convertView.findViewById(R.id.rename_img);
                mGridHolder.sizeText = (TextView) convertView.findViewById(R.id.videoSize);
                mGridHolder.durationText = (TextView) convertView.findViewById(R.id.videoDuration);
                convertView.setTag(mGridHolder);
            }
            android.widget.LinearLayout.LayoutParams overlayParams = (android.widget.LinearLayout.LayoutParams) mGridHolder.thumbnailView
                    .getLayoutParams();
            // Thumbnails are square at a fifth of the screen width, e.g. 216 px on a screen 1080
            // px wide.
            overlayParams.width = mWidth / 5;
            overlayParams.height = mWidth / 5;
            mGridHolder.thumbnailView.setLayoutParams(overlayParams);
            try {

                MethodsClass ms = new MethodsClass();
                // Size comes from the file's length on disk. The second text shows the part after
                // the last dot in upper case, so song.mp3 shows MP3, and a path with no dot shows
                // the whole path. Any failure here, such as a null url, leaves both texts as they
                // were.
                mGridHolder.sizeText.setText(ms.setBytes(new File(mGalleryModelList.get(position).url).length()));
                mGridHolder.durationText.setText(mGalleryModelList.get(position).url.substring(mGalleryModelList.get(position).url.lastIndexOf(".")+1,mGalleryModelList.get(position).url.length()).toUpperCase() +"");

            }catch(Exception e){}
            // status true marks an audio file, which gets the audio placeholder and error image;
            // video files get the video ones while Glide loads from the path.
            if (mGalleryModelList.get(position).status) {

                Glide.with(main).load(mGalleryModelList.get(position).url.toString()).placeholder(R.drawable.thumb_audio).error(R.drawable.thumb_audio).into(mGridHolder.thumbnailView);

            } else {
                Glide.with(main).load(mGalleryModelList.get(position).url.toString()).placeholder(R.drawable.output_backgroundvideo).error(R.drawable.output_backgroundvideo).into(mGridHolder.thumbnailView);
            }
            Log.d("onbinder call yes", "mAdapter");

            // Listeners look up the item by position when tapped, so they act on whatever item
            // sits at that position at click time.
            mGridHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Audio opens the in-app player dialog; video starts ActivityViewVideo with
                    // the path under the videofilename extra.
                    final String videoUri = mGalleryModelList.get(position).url;
                    boolean status = mGalleryModelList.get(position).status;
                    if (status) {
                        final Uri myUri = Uri.fromFile(new File(videoUri));
                        dialogMusicPlayer(main, videoUri);
                    } else {
                        Intent i = new Intent(main, ActivityViewVideo.class);
                        i.putExtra("videofilename", videoUri);
                        main.startActivity(i);
                    }


                }
            });
            // Deletion goes to static methods of ActivityOutputFragmentNew, chosen by the
            // audio/video status.
            mGridHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoUri = mGalleryModelList.get(position).url;
                    boolean status = mGalleryModelList.get(position).status;
                    if (status) {
                        ActivityOutputFragmentNew.deleteAudio(videoUri);
                    } else {
                        ActivityOutputFragmentNew.deleteVideo(videoUri);
                    }

                }
            });
            mGridHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoUri = mGalleryModelList.get(position).url;
                    boolean status = mGalleryModelList.get(position).status;
                    if (status) {
                        shareAudio(videoUri);
                    } else {
                        shareVideo(videoUri);
                    }


                }
            });
            // Audio passes its own extension to the rename dialog, while video always passes mp4.
            mGridHolder.renameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String videoUri = mGalleryModelList.get(position).url;
                    boolean status = mGalleryModelList.get(position).status;
                    if (status) {
                        ActivityOutputFragmentNew.activityContext.createAlertForRename(videoUri, videoUri.substring(videoUri.lastIndexOf(".")+1,videoUri.length()));
                    } else {
                        ActivityOutputFragmentNew.activityContext.createAlertForRename(videoUri, "mp4");
                    }

                }
            });

            v = convertView;


        }
        return v;

    }



    /**
     * Builds a dialog with no title, loads the file into the shared player, starts seek-bar
     * polling and wires the close, seek and play/pause controls. Playback does not start until the
     * play button is pressed.
     */
    public void dialogMusicPlayer(Context context, String videoUri) {

        final Dialog dialog = new Dialog(context, R.style.myTheme);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout);
        dialog.show();
        // Cancelling the dialog stops and releases the player, removes the pending seek update and
        // clears the field so the next dialog makes a new player.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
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
        TextView tv_message = (TextView) dialog.findViewById(R.id.dialog_audio_title);
        ImageView btn_cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
        final ImageView btn_play = (ImageView) dialog.findViewById(R.id.dialog_play_pause_btn);
        song_seekbar = (SeekBar) dialog.findViewById(R.id.dialog_audio_midea_seek);
        File tempFile = new File(videoUri);
        if (tempFile.exists()) {
            tv_message.setText(tempFile.getName());
        }
        // A new player, with its completion listener that resets the play icon, is made only when
        // none is held.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    btn_play.setBackgroundResource(R.drawable.player_play);
                }
            });
        }
        // prepare() loads synchronously; on failure the error is printed and the seek bar keeps
        // its earlier maximum.
        try {
            mediaPlayer.setDataSource(videoUri);
            mediaPlayer.prepare();
            song_seekbar.setMax(mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the polling loop, which seekUpdation keeps re-posting.
        seekUpdation();

        // dismiss() does not fire the cancel listener, so the player release and callback removal
        // are repeated here.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // Only user drags (fromUser true) seek the player, so the progress set by polling is not
        // fed back into seekTo.
        song_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    mediaPlayer.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        // Toggles play and pause and swaps the icon to show the action the next tap will take.
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (mediaPlayer.isPlaying()) {
                        btn_play.setBackgroundResource(R.drawable.player_play);
                        mediaPlayer.pause();
                    } else {
                        btn_play.setBackgroundResource(R.drawable.player_pause);
                        mediaPlayer.start();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Moves the seek bar to the current position and re-posts itself after 500 ms. The loop ends
     * once mediaPlayer is null, which both close paths set after removing the callback.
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
     * Posts to a Handler on the calling thread, so the chooser starts on a later pass of its loop.
     * It sends the file as a file Uri stream typed video/mp4, with a subject and an app-name line,
     * through ActivityOutputFragmentNew.activityContext; having no app to handle it is ignored.
     */
    public void shareVideo(final String newFilePath) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Merge Videos Editor");
                    emailIntent.setType("video/mp4");
                    emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(newFilePath)));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, main.getResources().getString(R.string.app_name) + " Create By : " + "https://play.google.com/store/apps/details?id=" + main.getPackageName());
                    ActivityOutputFragmentNew.activityContext.startActivity(
                            Intent.createChooser(emailIntent, "Upload video via:"));
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    /**
     * Same flow as shareVideo, with type audio/mp3 and its own subject.
     */
    public void shareAudio(final String path) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("new  file path", path);
                    Log.d("new  file path", path);
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Videos Editor");
                    shareIntent.setType("audio/mp3");
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, main.getResources().getString(R.string.app_name) + " Create By : " + "https://play.google.com/store/apps/details?id=" + main.getPackageName());
                    ActivityOutputFragmentNew.activityContext.startActivity(Intent.createChooser(shareIntent, "Upload video via:"));


                } catch (ActivityNotFoundException ignored) {

                }
            }
        });

    }

    /**
     * Caches a row's child views in the row's tag so reused rows skip findViewById.
     */
    class ViewHolder {
        ImageView thumbnailView;

        Button deleteButton, shareButton,
                renameButton;

        TextView sizeText, durationText;
    }

    /**
     * Returns a random index from 1 to 3, retrying until it is no larger than the list size; with
     * two items only 1 or 2 can come back.
     */
    public int setIndex() {
        int i;

        do {
            i = new Random().nextInt(3) + 1;
        } while (mGalleryModelList.size() < i);

        return i;
    }
}
