/*
 * Feeds a video gallery grid in which each MediaModel either holds a video path, shown as a square
 * Glide thumbnail with its file size, or has its flag set and carries a ready-made native ad view
 * that becomes the cell. addNativeAd inserts ad entries into the same list the grid reads, and
 * removes them again, at positions derived from the shared AD_INDEX. Tapping a thumbnail reads the
 * clip's duration and rejects clips under one second. It then acts on the host's
 * isHalfviewVisibleflag: it adds the clip to the static merge selection, or it opens an editing
 * screen and shows a loaded interstitial. clickEnabled blocks taps while a trim job's progress
 * dialog is open.
 */
package oblevo.videoeditor.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBrocastReceiver;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.ffmpeg.services.ser.MergeAudio;
import com.dorsalia.ffmpeg.services.ser.TrimSegments;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.ActivityEffect_Apply;
import oblevo.videoeditor.activity.BgOverlayActivity;
import oblevo.videoeditor.activity.CustomListCutInfo;
import oblevo.videoeditor.activity.MethodsClass;
import oblevo.videoeditor.activity.TextPreviewActivity;
import oblevo.videoeditor.activity.TrimVideoActivity;
import oblevo.videoeditor.activity.VidSpeedActivity;
import oblevo.videoeditor.activity.VideoToMp3Activity;
import oblevo.videoeditor.addaudiotovideo.AddMusicActivity;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.util.MediaModel;
import oblevo.videoeditor.videoutility.ActivityCompress;
import oblevo.videoeditor.videoutility.ActivityConvert;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class GridViewAdapterVideoNew extends ArrayAdapter<MediaModel> {


    public static BucketGridAdapterVideoNew context;
    /**
     * Static, so every adapter instance shares one value. It starts at 2, and the constructor
     * replaces it with a setIndex draw of 1 to 3 whenever the list is non-empty.
     */
    public static int AD_INDEX = 2;
    private final GalleryActivityNew main;
    /**
     * Gate for thumbnail taps. The merge and add-audio taps clear it, and it is set again either
     * at once or when the progress dialog is dismissed, so a second tap cannot start a parallel
     * trim job.
     */
    boolean clickEnabled = true;
    /**
     * Counts ad placement turns across calls to addNativeAd and is never reset, so the even/odd
     * placement alternation carries on from where the previous batch ended.
     */
    int adCounter = 0;
    BucketGridAdapterVideoNew bucketGridAdapter;
    private List<MediaModel> mGalleryModelList;
    private int mWidth;
    private boolean mIsFromVideo;
    private String bucketName;
    private int bucketId;
    /**
     * One receiver instance serves every trim job this adapter starts and is registered on the
     * host activity once per job.
     */
    FFmpegBrocastReceiver broadcastReceiver = new FFmpegBrocastReceiver();
    int mediaCount = 0, processedCount = 0;
    LayoutInflater inflater;
    /**
     * Inflated ad cells, one per NativeAd in adob and in the same order; multi-ad placement cycles
     * through them when there are more slots than views.
     */
    List<Object> adViews = new ArrayList<>();
    /**
     * Native ads currently placed in the grid; their views are unregistered and their list entries
     * removed before a new batch is inserted.
     */
    private List<NativeAd> adob = new ArrayList<>();
    private NativeAd ad;
    private AdChoicesView adChoicesView;
    /**
     * Replaced by a freshly built and loading interstitial each time a video cell is bound in
     * getView; the tap handlers show whichever instance is current.
     */
    private InterstitialAd mInterstitialAdMob;
    /**
     * Static, so the trim job's progress dialog can be reached from outside this adapter. The
     * merge and add-audio handlers attach their follow-up work to its dismiss listener, and
     * nothing in this class dismisses it.
     */
    public static Dialog progressdialog;

    public GridViewAdapterVideoNew(final GalleryActivityNew context, int resouce,
                                   List<MediaModel> aMediaList, boolean isFromVideo,
                                   BucketGridAdapterVideoNew obj, String bName,
                                   int bId) {
        // The same list object is kept in mGalleryModelList, which getCount, getItem and getView
        // read, so later ad insertions change what the grid shows.
        super(context, resouce, aMediaList);
        GalleryActivityNew.isBucketload = 2;
        mGalleryModelList = aMediaList;
        main = context;
        mIsFromVideo = isFromVideo;
        bucketGridAdapter = obj;
        bucketName = bName;
        bucketId = bId;
        inflater = LayoutInflater.from(main);
        // The column count comes from the host. With two columns, extra spacing and 10-pixel side
        // margins are set, and the cast requires the grid's layout params to be RelativeLayout
        // params.
        main.imagegrid.setNumColumns(main.gridCol);
        if (main.gridCol == 2) {
            main.imagegrid.setHorizontalSpacing(20);
            main.imagegrid.setVerticalSpacing(5);
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) main.imagegrid.getLayoutParams();
            layout.setMargins(10, 0, 10, 0);
            main.imagegrid.setLayoutParams(layout);
        }
        clickEnabled = true;
        // setIndex keeps redrawing until its value fits the list size, so it is only called when
        // at least one item exists; otherwise AD_INDEX keeps its previous value.
        if (this.mGalleryModelList.size() >= 1) {
            AD_INDEX = setIndex();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * NetworkInfo counts as offline.
     */
    private boolean isOnline() {

        ConnectivityManager connectivityManager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();

    }


    /**
     * Shown when a tapped clip's duration is under 1000 ms, including when the duration could not
     * be read and stayed 0. The back key or an outside tap cannot cancel it; only the OK button
     * closes it.
     */
    public void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(main);
        builder.setTitle("Info");
        builder.setMessage("Video should be more than 1 second.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //AdMob Full Screen Add
    private void loadAdmobAd() {
        // Requires mInterstitialAdMob to be assigned first; getView assigns it through
        // showAdmobFullAd just before calling this.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Builds a new interstitial for Utils.interstitial_full_screen without loading it. Its
     * listener reloads the ad after it is closed, so a later show finds a loaded ad.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(main);
        interstitialAd.setAdUnitId(Utils.interstitial_full_screen);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void showAdmobInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


    /**
     * Synchronized so two ad batches cannot edit the list at once, and null or empty input changes
     * nothing. A new batch first undoes the previous one, then inflates one grid cell per ad and
     * inserts MediaModel entries that are flagged true and wrap those cells.
     */
    public synchronized void addNativeAd(List<NativeAd> ad) {

        if (ad != null && ad.size() >= 1) {
            if (adob.size() > 0) {
                // Detaches click tracking from the old ad views before their entries leave the
                // list.
                for (int i = 0; i < adob.size(); i++) {
                    adob.get(i).unregisterView();
                }
                if (FFmpegSettings.getSettings(main).get_Multy_ads_Inside()) {

                    // Multi-ad mode removes every flagged entry. Stepping i back after a removal
                    // re-checks the element that shifted into the freed slot, so two adjacent ads
                    // are both removed.
                    for (int i = 0; i < mGalleryModelList.size(); i++) {
                        if (mGalleryModelList.get(i).getFlag()) {
                            mGalleryModelList.remove(i);
                            i--;

                        }
                    }
                } else {
                    // Single-ad mode inserts exactly one entry at AD_INDEX, so removing that index
                    // takes out the previous ad as long as AD_INDEX is unchanged since the insert.
                    mGalleryModelList.remove(AD_INDEX); // Multy_ads
                }
                adob.clear();
                // Refreshes the grid with the ad-free list before the new batch is built.
                notifyDataSetChanged();
            }

            adob = ad;
            adViews.clear();

            for (int i = 0; i < adob.size(); i++) {
                // Each ad gets its own inflated cell, with an AdChoicesView placed in adChoiceView
                // and the ad's content filled in by GalleryActivityNew.inflateAdGrid.
                View view = inflater.inflate(R.layout.gallery_grid_ad_unit, null);
                RelativeLayout ad_choice = (RelativeLayout) view.findViewById(R.id.adChoiceView);

                ad_choice.addView(new AdChoicesView(main, ad.get(i), true));
                GalleryActivityNew.inflateAdGrid(ad.get(i), view, main);
                adViews.add(view);
            }


            // Multy_ads( Start )
            if (FFmpegSettings.getSettings(main).get_Multy_ads_Inside()) {
                int adIndex = 0;
                // Visits candidate positions AD_INDEX + i, with i stepping by the configured
                // counter, and re-reads the bound on each pass, so insertions extend the walk.
                // Example with AD_INDEX 2, step 4, adCounter 0 and ten videos: i=0 puts an ad at 2
                // (size 11); i=4 is an odd turn with even AD_INDEX, so the ad goes at 7 (size 12);
                // i=8 puts one at 10 (size 13); i=12 fails 14 <= 13, and i=16 ends the loop.
                for (int i = 0; i < mGalleryModelList.size(); ) {

                    try {
                        // Allows AD_INDEX + i to equal the size, which appends the ad at the end
                        // of the list.
                        if ((AD_INDEX + i) <= mGalleryModelList.size()) {

                            // Even turns insert exactly at AD_INDEX + i, and odd turns shift one
                            // slot earlier or later, so consecutive ads do not keep the same
                            // offset.
                            if (adCounter % 2 == 0) {
                                adCounter++;

                                try {
                                    // adIndex wraps to 0 after the last view, cycling through
                                    // adViews. An insert that throws is caught, and that slot is
                                    // skipped.
                                    mGalleryModelList.add(AD_INDEX + i, new MediaModel(adViews.get(adIndex++), true));

                                    if (adIndex >= adViews.size()) {
                                        adIndex = 0;
                                    }
                                } catch (Exception e) {
                                }


                            } else {
                                adCounter++;

                                // With an odd AD_INDEX the ad goes one slot before AD_INDEX + i,
                                // which the outer check already keeps within bounds.
                                if (AD_INDEX % 2 != 0) {
                                    mGalleryModelList.add(AD_INDEX + i - 1, new MediaModel(adViews.get(adIndex), true)); // Multy_ads
                                    adIndex++;
                                    if (adIndex >= adViews.size()) {
                                        adIndex = 0;
                                    }
                                } else {
                                    // With an even AD_INDEX the ad goes one slot after, but only
                                    // while that index is still inside the list. Otherwise the
                                    // turn passes with no insert, because adCounter was already
                                    // advanced.
                                    if ((AD_INDEX + i + 1) < mGalleryModelList.size()) {
                                        mGalleryModelList.add(AD_INDEX + i + 1, new MediaModel(adViews.get(adIndex), true)); // Multy_ads
                                        adIndex++;
                                        if (adIndex >= adViews.size()) {
                                            adIndex = 0;
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                    }

                    // The spacing between candidate positions is read from FFmpegSettings on every
                    // pass.
                    i = i + FFmpegSettings.getSettings(main).get_Multy_ads_counter_parse_Inside();
                }


            } else {
                // Single-ad mode places only the first inflated view, at AD_INDEX.
                mGalleryModelList.add(AD_INDEX, new MediaModel(adViews.get(0), true)); // Multy_ads
                if (1 < adViews.size()) ;
            }
            // Multy_ads( End )
            notifyDataSetChanged();
        }

    }

    /**
     * Converts dp to pixels with rounding: the value times the display density, plus 0.5,
     * truncated. At density 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
     */
    public int convertToDp(int value) {
        float d = main.getResources().getDisplayMetrics().density;
        int margin = (int) (value * d + 0.5f);
        return margin;
    }

    /**
     * Count and items come straight from mGalleryModelList, so ad entries inserted by addNativeAd
     * count as cells once notifyDataSetChanged runs.
     */
    @Override
    public int getCount() {
        return mGalleryModelList.size();
    }

    @Override
    public MediaModel getItem(int i) {
        return mGalleryModelList.get(i);
    }

    /**
     * The id is the position, so an item's id shifts whenever ads are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView;
        // Flagged entries are ad cells. Their stored view is returned as is and convertView is
        // ignored, so an ad cell is never rebound with video data.
        if (mGalleryModelList.get(position).getFlag()) {
            rowView = (View) mGalleryModelList.get(position).getObj();
        } else {
            // Every bind of a video cell builds a new interstitial and starts loading it,
            // replacing the one held before.
            mInterstitialAdMob = showAdmobFullAd();
            loadAdmobAd();

            ViewHolder viewHolder;
            // A recycled view is reused only when it is a LinearLayout that carries a tag, which
            // is then taken as its ViewHolder; any other view leads to a fresh inflate.
            if (convertView != null && convertView instanceof LinearLayout) {

                if (convertView.getTag() != null) {
                    rowView = convertView;
                    viewHolder = (ViewHolder) convertView.getTag();

                } else {
                    // The screen width is only refreshed on inflate; reused rows size their
                    // thumbnails from the last value read.
                    mWidth = main.getResources().getDisplayMetrics().widthPixels;
                    rowView = inflater.inflate(R.layout.gallery_item_adaptor, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                    viewHolder.sizeLabel = (TextView) rowView.findViewById(R.id.size);
                    rowView.setTag(viewHolder);
                }
            } else {
                mWidth = main.getResources().getDisplayMetrics().widthPixels;

                rowView = inflater.inflate(R.layout.gallery_item_adaptor, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                viewHolder.sizeLabel = (TextView) rowView.findViewById(R.id.size);
                rowView.setTag(viewHolder);
            }

            try {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
                // Thumbnails are square: the width divided by the column count, minus 30 px in
                // two-column mode to leave room for the spacing set in the constructor. A 1080 px
                // screen gives 510 px cells with two columns and 360 px cells with three.
                if (main.gridCol == 2) {
                    params.width = (mWidth / main.gridCol) - 30;
                    params.height = (mWidth / main.gridCol) - 30;
                } else {
                    params.width = mWidth / main.gridCol;
                    params.height = mWidth / main.gridCol;
                }

                viewHolder.thumbnail.setLayoutParams(params);


                try {
                    // The size text comes from MethodsClass.setBytes applied to the file length;
                    // any exception there shows "0 byte" instead.
                    viewHolder.sizeLabel.setText(new MethodsClass().setBytes(new File(mGalleryModelList.get(position).url).length()));
                } catch (Exception e) {
                    viewHolder.sizeLabel.setText("0 byte");
                }


                // Glide loads the thumbnail from the video path, using the same drawable as
                // placeholder and on error. Any exception during sizing or loading is swallowed,
                // so the cell is still returned.
                Glide.with(main).load(mGalleryModelList.get(position).url.toString())
                        .placeholder(R.drawable.gallery_backgroundvideo)
                        .error(R.drawable.gallery_backgroundvideo)
                        .into(viewHolder.thumbnail);


            } catch (Exception e) {

            }


            // A new listener is set on each bind and captures this position. Its fields hold the
            // codec, segment name and source path for the job started by that tap.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                public String audiocodec;
                public String MySegmentName;
                public String vidp;

                public FFmpegMediaMetadataRetriever retriever;

                @Override
                public void onClick(View v) {

                    if (clickEnabled) {
                        final String videouri;
                        videouri = mGalleryModelList.get(position).url;
                        // The duration is in milliseconds and stays 0 if the metadata cannot be
                        // read, which then makes the clip count as too short.
                        long Duration = 0;
                        try {
                            MediaMetadataRetriever mmr;
                            mmr = new MediaMetadataRetriever();
                            try {
                                mmr.setDataSource(videouri);
                                Duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                                main.TotalTime += Duration;
                            } finally {
                                // The retriever is released in finally, even when setDataSource or
                                // parsing throws.
                                mmr.release();
                            }

                        } catch (Exception e) {
                        }
                        if (Duration < 1000) {
                            alertDialog();
                        } else {

                            // The host's isHalfviewVisibleflag selects which branch runs; a value
                            // that matches no branch does nothing.
                            if (main.isHalfviewVisibleflag.equals("Mergevideo")) {
                                clickEnabled = false;
                                // Merging accepts at most 10 clips. A tap is taken while fewer
                                // than 10 are selected; otherwise a toast is shown and taps stay
                                // enabled.
                                if (GalleryActivityNew.selectedVideoPathLocal.size() < 10) {
                                    try {
                                        // If the native library is missing,
                                        // FFmpegMediaMetadataRetriever throws
                                        // UnsatisfiedLinkError. The clip is then treated as having
                                        // an mp3 track, so no trim job is started.
                                        retriever = new FFmpegMediaMetadataRetriever();
                                        retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                                        retriever.setDataSource(videouri.toString());
                                        audiocodec = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);

                                    } catch (UnsatisfiedLinkError e) {
                                        audiocodec = "mp3";
                                    } finally {
                                        if (retriever != null) {
                                            retriever.release();
                                            retriever = null;
                                        }
                                    }

                                    // When no audio codec can be read, a trim job covering the
                                    // whole clip, from 0 to Duration, runs first, and the clip's
                                    // segment is added only once the dialog is dismissed.
                                    if (audiocodec == null) {
                                        progressdialog = null;
                                        progressdialog = new Dialog(main);
                                        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        progressdialog.setContentView(R.layout.custom_progress_dialog);
                                        progressdialog.setCancelable(false);
                                        progressdialog.show();

                                        try {
                                            // Any MergeAudio or TrimSegments service still running
                                            // is stopped before the new job starts, and failures
                                            // while stopping them are ignored.
                                            main.stopService(new Intent(main, MergeAudio.class));
                                            main.stopService(new Intent(main, TrimSegments.class));

                                        } catch (Exception e) {
                                        }
                                        // The segment name is made unique per tap through the
                                        // millisecond clock. The argument array passes start 0,
                                        // Duration twice, the source path and that name to the
                                        // "trim" process.
                                        MySegmentName = "seg" + System.currentTimeMillis();
                                        broadcastReceiver.startAllProcessAndRegisterBroadcast(new String[]{"0", "" + Duration, "" + Duration, videouri, "" + MySegmentName},
                                                "trim", main);
                                        // The receiver listens for the com.dorsalia.ffmpeg.trimve
                                        // action on the host activity.
                                        main.registerReceiver(broadcastReceiver, new IntentFilter("com.dorsalia.ffmpeg.trimve"));
                                        vidp = videouri;
                                        progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                clickEnabled = true;
                                                // A failed silent-track job leaves no segment to add.
                                                if (!FFmpegBrocastReceiver.FFmpegResultFlag) {
                                                    return;
                                                }
                                                // The output path is external storage, then
                                                // .videoseg, then the segment name with the source's
                                                // extension. A source ending in clip.mp4 with
                                                // segment seg123 gives .videoseg/seg123.mp4 under
                                                // the storage root.
                                                String VideoUrl = Environment.getExternalStorageDirectory().
                                                        getAbsolutePath() + "/" + ".videoseg" + "/" + MySegmentName + "." +
                                                        (vidp.trim().substring(
                                                                vidp.trim().lastIndexOf(".") + 1, vidp.trim().length()));

                                                // The segment, not the original clip, joins the
                                                // shared selection, tagged with the int-cast
                                                // millisecond time.
                                                GalleryActivityNew.selectedVideoPathLocal.add(new CustomListCutInfo(VideoUrl, (int) System.currentTimeMillis()));
                                                processedCount++;
                                                main.gridAdaptor = null;
                                                if (main.gridAdaptor != null) {
                                                    main.gridView.setAdapter(main.gridAdaptor);
                                                } else {
                                                    // The selection grid is rebuilt as a new
                                                    // DragDropGripAdapterNew over the shared selection
                                                    // list, using the column count from resources, and
                                                    // the counter label then shows the new total.
                                                    main.gridAdaptor = new DragDropGripAdapterNew(main, GalleryActivityNew.selectedVideoPathLocal,
                                                            main.getResources().getInteger(R.integer.column_count));
                                                    main.gridView.setAdapter(main.gridAdaptor);
                                                }
                                                main.tv_videoCounter.setText("/" + GalleryActivityNew.selectedVideoPathLocal.size() + " Clip");
                                                main.gridAdaptor.notifyDataSetChanged();
                                            }
                                        });
                                    } else {
                                        // A clip with a readable codec is added as is, and taps
                                        // are re-enabled at once because no job runs.
                                        clickEnabled = true;
                                        GalleryActivityNew.selectedVideoPathLocal.add(new CustomListCutInfo(videouri, (int) System.currentTimeMillis()));
                                        main.gridAdaptor = null;
                                        if (main.gridAdaptor != null) {
                                            main.gridView.setAdapter(main.gridAdaptor);
                                        } else {
                                            main.gridAdaptor = new DragDropGripAdapterNew(main, GalleryActivityNew.selectedVideoPathLocal,
                                                    main.getResources().getInteger(R.integer.column_count));
                                            main.gridView.setAdapter(main.gridAdaptor);
                                            main.gridAdaptor.notifyDataSetChanged();
                                        }
                                        main.tv_videoCounter.setText("/" + GalleryActivityNew.selectedVideoPathLocal.size() + " Clip");
                                        main.gridAdaptor.notifyDataSetChanged();
                                    }
                                } else {
                                    clickEnabled = true;
                                    Toast.makeText(main, main.getResources().getString(R.string.merge_max_video_alert), Toast.LENGTH_LONG).show();
                                }

                            } else if (main.isHalfviewVisibleflag.equals("trimvideo")) {
                                // Each tool branch opens its screen with the path under
                                // "videouri", then shows the interstitial if one is loaded.
                                Intent i = new Intent(main,
                                        TrimVideoActivity.class);
                                i.putExtra("videouri", videouri);
                                main.startActivity(i);
                                showAdmobInterstitial();
                            } else if (main.isHalfviewVisibleflag.equals("videotomp3")) {
                                Intent i = new Intent(main,
                                        VideoToMp3Activity.class);
                                i.putExtra("videouri", videouri);
                                main.startActivity(i);
                                showAdmobInterstitial();
                            } else if (main.isHalfviewVisibleflag.equals("videospeed")) {
                                Intent i = new Intent(main,
                                        VidSpeedActivity.class);
                                // The speed screen receives the path under the "VideoPath" extra,
                                // unlike the other screens.
                                i.putExtra("VideoPath", videouri);
                                main.startActivity(i);
                                showAdmobInterstitial();
                            } else if (main.isHalfviewVisibleflag.equals("filter")) {
                                Intent i = new Intent(main,
                                        BgOverlayActivity.class);
                                i.putExtra("videouri", videouri);
                                main.startActivity(i);
                                showAdmobInterstitial();
                            } else if (main.isHalfviewVisibleflag.equals("textonvideo")) {
                                Intent i = new Intent(main,
                                        TextPreviewActivity.class);
                                i.putExtra("videouri", videouri);
                                main.startActivity(i);
                                showAdmobInterstitial();
                            } else if (main.isHalfviewVisibleflag.equals("Effect")) {
                                Intent i = new Intent(main, ActivityEffect_Apply.class);
                                i.putExtra("videouri", videouri);
                                main.startActivity(i);
                                showAdmobInterstitial();
                            } else if (main.isHalfviewVisibleflag.equals("Compressvideo")) {
                                Intent i = new Intent(main, ActivityCompress.class);
                                i.putExtra("videouri", videouri);
                                main.startActivity(i);
                                showAdmobInterstitial();
                            } else if (main.isHalfviewVisibleflag.equals("Convertvideo")) {
                                Intent i = new Intent(main, ActivityConvert.class);
                                i.putExtra("videouri", videouri);
                                main.startActivity(i);
                                showAdmobInterstitial();
                            } else if (main.isHalfviewVisibleflag.equals("AddAudio")) {
                                // Adding audio uses the same codec check as merging. A clip
                                // without a readable codec is trimmed first, and AddMusicActivity
                                // receives the new segment path; otherwise it receives the
                                // original path.
                                clickEnabled = false;
                                try {

                                    retriever = new FFmpegMediaMetadataRetriever();
                                    retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                                    retriever.setDataSource(videouri.toString());
                                    audiocodec = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                                } catch (UnsatisfiedLinkError e) {
                                    audiocodec = "mp3";

                                } finally {
                                    if (retriever != null) {
                                        retriever.release();
                                        retriever = null;
                                    }
                                }


                                if (audiocodec == null) {
                                    progressdialog = null;
                                    progressdialog = new Dialog(main);
                                    progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    progressdialog.setContentView(R.layout.custom_progress_dialog);
                                    progressdialog.setCancelable(false);
                                    progressdialog.show();
                                    try {
                                        main.stopService(new Intent(main, MergeAudio.class));
                                        main.stopService(new Intent(main, TrimSegments.class));

                                    } catch (Exception e) {
                                    }
                                    MySegmentName = "seg" + System.currentTimeMillis();
                                    broadcastReceiver.startAllProcessAndRegisterBroadcast(new String[]{"0", "" + Duration, "" + Duration, videouri, "" + MySegmentName},
                                            "trim", main);
                                    main.registerReceiver(broadcastReceiver, new IntentFilter("com.dorsalia.ffmpeg.trimve"));
                                    vidp = videouri;
                                    progressdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            clickEnabled = true;
                                            // When the trim job's result flag is false, taps are
                                            // re-enabled but no screen opens.
                                            if (!FFmpegBrocastReceiver.FFmpegResultFlag) {
                                                return;
                                            }
                                            String VideoUrl = Environment.getExternalStorageDirectory().
                                                    getAbsolutePath() + "/" + ".videoseg" + "/" + MySegmentName + "." +
                                                    (vidp.trim().substring(
                                                            vidp.trim().lastIndexOf(".") + 1, vidp.trim().length()));


                                            Intent intent = new Intent(main, AddMusicActivity.class);
                                            intent.putExtra("videouri", VideoUrl);
                                            main.startActivity(intent);
                                            showAdmobInterstitial();
                                        }
                                    });

                                } else {
                                    clickEnabled = true;
                                    Intent intent = new Intent(main, AddMusicActivity.class);
                                    intent.putExtra("videouri", videouri);
                                    main.startActivity(intent);
                                    showAdmobInterstitial();
                                }


                            }
                        }
                    }

                }
            });
        }
        return rowView;

    }


    /**
     * Draws a random position from 1 to 3 and redraws while it exceeds the list size. With two
     * items a draw of 3 is rejected, so the result is 1 or 2; a one-item list always yields 1.
     */
    public int setIndex() {
        int random;
        do {
            random = new Random().nextInt(3) + 1;
        } while (mGalleryModelList.size() < random);
        return random;
    }


    /**
     * Caches the thumbnail and size label of a video cell in the row's tag, so a reused row skips
     * findViewById.
     */
    class ViewHolder {
        ImageView thumbnail;
        TextView sizeLabel;
    }

}
