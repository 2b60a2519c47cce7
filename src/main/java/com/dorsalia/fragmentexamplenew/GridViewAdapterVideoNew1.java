/*
 * Backs a grid of saved video files and mixes native ad cells into the same list. Each entry is a
 * Customlist_Fragment: flagged entries carry an inflated ad view that getView returns as is, and
 * the rest are bound to a recycled video cell with a thumbnail, size, extension label and play,
 * delete, share and rename actions. addNativeAd tears down any earlier ad cells, inflates one view
 * per new ad and inserts them at offsets based on the static AD_INDEX. Because the list is the one
 * the caller passed to the constructor and to super, these inserts and removals change the
 * caller's list too. Taps hand off to ActivityViewVideo and to static members of
 * ActivityOutputFragmentNew.
 */
package com.dorsalia.fragmentexamplenew;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * Grid adapter for output videos, interleaved with native ad views.
 */
public class GridViewAdapterVideoNew1 extends ArrayAdapter<Customlist_Fragment> {
    /**
     * Used for inflating layouts, reading resources and settings, and starting activities.
     */
    private Context main;
    /**
     * The same list object given to super, so changes here are what ArrayAdapter and the caller
     * see.
     */
    private List<Customlist_Fragment> mGalleryModelList;
    private boolean mIsFromVideo;
    LayoutInflater inflater;
    /**
     * Screen width in pixels, refreshed whenever a video cell is inflated, and used to size
     * thumbnails.
     */
    private int mWidth;
    /**
     * Offset of the first ad cell, from 1 to 3 once a non-empty list is passed to the constructor.
     * It is static, so each new adapter resets it for every instance.
     */
    public static int AD_INDEX = 2;
    public static Dialog progressdialog;
    public static int persistState=0;
    private NativeAd ad;
    /**
     * Ads currently placed in the grid, replaced wholesale by each addNativeAd call.
     */
    private List<NativeAd> adob = new ArrayList<>();

    private AdChoicesView adChoicesView;
    /**
     * Number of grid columns; the constructor argument replaces the default of 2.
     */
    int columnCount = 2;
    /**
     * Counts placement steps in multi-ad mode. It is never reset, so its parity carries over
     * between addNativeAd calls and picks the placement rule.
     */
    int adCounter = 0;

    int pendingAdCount = 0;
    int unusedCount = 0;
    /**
     * Inflated ad views, index-aligned with adob.
     */
    List<Object> adViews = new ArrayList<>();


    public GridViewAdapterVideoNew1(Context main, int resouceId,
                                    List<Customlist_Fragment> objects, boolean isFromVideo, Context context, int gridColumn) {
        super(main, resouceId, objects);
        mGalleryModelList = objects;
        this.main = main;
        mIsFromVideo = isFromVideo;
        inflater = (LayoutInflater.from(main));
        this.columnCount = gridColumn;

        // setIndex retries until the index fits the list size, so it is only called when at least
        // one entry exists.
        if (mGalleryModelList.size() >= 1) {
            AD_INDEX = setIndex();
        }
    }

    /**
     * Queries MediaStore for a video row whose DATA path matches filePath and returns the row's
     * content URI as a string, or null. The match uses LIKE, so % and _ in the path act as
     * wildcards.
     */
    public static String getVideoContentUriFromFilePath(Context ctx, String filePath) {
        ContentResolver cr = ctx.getContentResolver();
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");
        String[] projection = {MediaStore.Video.VideoColumns._ID};

        Cursor cursor =
                cr.query(
                        videosUri,
                        projection,
                        MediaStore.Video.VideoColumns.DATA + " LIKE ?",
                        new String[]{filePath},
                        null);

        // No matching row gives null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        int idIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
        long videoId = cursor.getLong(idIndex);
        cursor.close();

        if (videoId != -1) {
            Uri videoUri = Uri.withAppendedPath(videosUri, "" + videoId);
            return videoUri.toString();
        } else {
            return null;
        }
    }

    /**
     * True only when there is an active network and it reports connected.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Replaces the ad cells in the grid with one cell per ad in the given list. A null or empty
     * list leaves the current ads in place.
     */
    public synchronized void addNativeAd(List<NativeAd> nativeAdsList) {
        if (nativeAdsList == null || !(nativeAdsList.size() >= 1))
            return;

        // Old ads are unregistered and their cells removed first, so old ad views do not stay in
        // the grid next to the new ones.
        if (this.adob.size() > 0) {
            for (int i = 0; i < this.adob.size(); i++) {
                this.adob.get(i).unregisterView();
            }

            // Multi-ad mode may have placed several ad cells, so every flagged entry is checked.
            // Single mode placed only one, so the loop stops at the first.
            if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {
                for (int i = 0; i < mGalleryModelList.size(); i++) {
                    if (mGalleryModelList.get(i).getFlag()) {
                        mGalleryModelList.remove(i);
                    }
                }
            } else {
                for (int i = 0; i < mGalleryModelList.size(); i++) {
                    if (mGalleryModelList.get(i).getFlag()) {
                        mGalleryModelList.remove(i);
                        break;
                    }
                }
            }

            this.adob.clear();
            notifyDataSetChanged();
        }
        this.adob = nativeAdsList;
        adViews.clear();
        for (int i = 0; i < this.adob.size(); i++) {
            // Inflate the layout of one ad unit
            View adView = inflater.inflate(R.layout.output_grid_ad_unit, null);
            // Container for the AdChoices icon
            RelativeLayout adContainer = (RelativeLayout) adView.findViewById(R.id.adChoiceView);
            // An AdChoices icon is created for each ad unit
            adChoicesView = new AdChoicesView(main, nativeAdsList.get(i), true);
            adContainer.addView(adChoicesView);
            // Binding of the ad's content to the inflated view is handed to
            // ActivityOutputFragmentNew.
            ActivityOutputFragmentNew.inflateAdGrid(nativeAdsList.get(i), adView, main);

            adViews.add(adView);
        }

        if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {

            // The counter steps by the configured stride and each ad goes near counter + AD_INDEX.
            // Example: AD_INDEX 2, stride 6, 10 videos, adCounter 0. At counter 0 an ad goes in at
            // 2, giving 11 entries. At counter 6 adCounter is odd and AD_INDEX even, so the ad
            // goes in at 9, giving 12 entries. Counter 12 then ends the loop.
            for (int counter = 0, fetchindex = 0; counter < mGalleryModelList.size(); counter = counter + FFmpegSettings.getSettings(main).get_Multy_ads_counter_parse_Output()) {
                try {
                    // Slots whose offset runs past the end are skipped; continue still advances
                    // the counter.
                    if (counter + AD_INDEX > mGalleryModelList.size())
                        continue;
                    else if (adCounter % 2 != 0) {
                        adCounter++;
                        // With odd parity, an odd AD_INDEX places the ad one cell earlier and an
                        // even one places it one cell later, but only if that cell lies inside the
                        // list.
                        if (AD_INDEX % 2 != 0) {
                            mGalleryModelList.add(counter + AD_INDEX - 1, new Customlist_Fragment(adViews.get(fetchindex), true));
                            fetchindex++;
                        } else {
                            if (counter + AD_INDEX + 1 < mGalleryModelList.size()) {
                                mGalleryModelList.add(counter + AD_INDEX + 1, new Customlist_Fragment(adViews.get(fetchindex), true));
                                fetchindex++;
                            }
                        }

                        // Placement stops once every ad view is in a cell, as a view can sit in
                        // one cell only.
                        if (fetchindex >= adViews.size())
                            break;


                    } else {
                        adCounter++;
                        try {
                            // fetchindex is post-incremented, so the check below compares the
                            // count of views already placed.
                            mGalleryModelList.add(counter + AD_INDEX, new Customlist_Fragment(adViews.get(fetchindex++), true));
                            if (fetchindex >= adViews.size())
                                break;
                        } catch (Exception e) {
                            continue;
                        }

                    }
                } catch (Exception e) {
                    continue;
                }

            }

        } else {
            // Single mode inserts only the first ad view, at AD_INDEX clamped to the list end. For
            // example, with 1 video and AD_INDEX 1 it is appended.
            mGalleryModelList.add(Math.min(AD_INDEX, mGalleryModelList.size()), new Customlist_Fragment(adViews.get(0), true));
            int fetchindex = 1;
            if (fetchindex >= adViews.size())
                fetchindex = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncation. For example, 2 dp at
     * density 1.75 gives 3.5 + 0.5 = 4.
     */
    public int convertToDp(int dp) {
        int pixel = (int) ((dp * main.getResources().getDisplayMetrics().density) + 0.5f);
        return pixel;
    }

    /**
     * Caches a video cell's child views on its tag so recycled cells skip findViewById.
     */
    class ViewHolder {
        ImageView thumbnail;
        Button deleteButton;
        Button renameButton;
        Button shareButton;
        TextView sizeText;
        TextView durationText;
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
        // Ids are positions, so they shift when ad cells are inserted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Ad cells return their stored view and ignore convertView, so ad views never get a holder
        // tag.
        if (mGalleryModelList.get(position).getFlag()) {
            return (View) mGalleryModelList.get(position).getObj();
        } else if (convertView == null || !(convertView instanceof LinearLayout)) {
            mWidth = main.getResources().getDisplayMetrics().widthPixels;
            convertView = inflater.inflate(R.layout.output_grid_adapter, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.delete_img);
            viewHolder.shareButton = (Button) convertView.findViewById(R.id.share_img);
            viewHolder.renameButton = (Button) convertView.findViewById(R.id.rename_img);
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.videoSize);
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.videoDuration);
            convertView.setTag(viewHolder);
        } else {
            // A LinearLayout without a holder tag is also replaced by a fresh inflate.
            if (convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                mWidth = main.getResources().getDisplayMetrics().widthPixels;
                convertView = inflater.inflate(R.layout.output_grid_adapter, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
                viewHolder.deleteButton = (Button) convertView.findViewById(R.id.delete_img);
                viewHolder.shareButton = (Button) convertView.findViewById(R.id.share_img);
                viewHolder.renameButton = (Button) convertView.findViewById(R.id.rename_img);
                viewHolder.sizeText = (TextView) convertView.findViewById(R.id.videoSize);
                viewHolder.durationText = (TextView) convertView.findViewById(R.id.videoDuration);

                convertView.setTag(viewHolder);
            }
        }


        // The cast relies on the thumbnail's parent in output_grid_adapter being a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.thumbnail
                .getLayoutParams();

        // Each cell takes an equal share of the screen width and is 2 dp taller than wide. For
        // example, 1080 px over 2 columns gives 540 px wide and 540 plus 2 dp tall.
        params.width = mWidth / columnCount;
        params.height = mWidth / columnCount
                + convertToDp(2);
        viewHolder.thumbnail.setLayoutParams(params);

        // Shows the file size and the upper-cased extension, so "clip.mp4" shows "MP4". On failure
        // the text is left as it was, which on a recycled cell is the previous item's.
        try {
            MethodsClass mMethodsClass = new MethodsClass();
            viewHolder.sizeText.setText(mMethodsClass.setBytes(new File(mGalleryModelList.get(position).url).length()));
            viewHolder.durationText.setText(mGalleryModelList.get(position).url.substring(mGalleryModelList.get(position).url.lastIndexOf(".") + 1, mGalleryModelList.get(position).url.length()).toUpperCase() + "");
        } catch (Exception e) {

        }
        // Glide loads a frame from the file path, and the same drawable serves as placeholder and
        // error image.
        Glide.with(main)
                .load(mGalleryModelList.get(position).url.toString())
                .placeholder(R.drawable.gallery_backgroundvideo)
                .error(R.drawable.gallery_backgroundvideo)
                .into(viewHolder.thumbnail);

        // Each listener reads the list at click time. If entries were inserted or removed since
        // binding, it acts on whatever entry now sits at that position.
        viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filename = mGalleryModelList.get(position).url;
                Intent i = new Intent(main, ActivityViewVideo.class);
                i.putExtra("videofilename", filename);
                main.startActivity(i);
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityOutputFragmentNew.deleteVideo(mGalleryModelList.get(position).url);
            }
        });
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String path = mGalleryModelList.get(position).url;
                shareVideo(path);
            }
        });
        viewHolder.renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String path = mGalleryModelList.get(position).url;
                // When status is set, the file's current extension is kept for the rename;
                // otherwise "mp4" is used.
                if (mGalleryModelList.get(position).status) {
                    ActivityOutputFragmentNew.activityContext.createAlertForRename(path, path.substring(path.lastIndexOf(".") + 1, path.length()));
                } else {
                    ActivityOutputFragmentNew.activityContext.createAlertForRename(path, "mp4");
                }
            }
        });
        return convertView;
    }
    /**
     * Picks a random index from 1 to 3 and retries until it is no larger than the list size. For
     * example, with 2 entries a draw of 3 is redrawn. With an empty list no draw can fit.
     */
    public int setIndex() {
        int index;
        while (true) {
            index = new Random().nextInt(3) + 1;
            if (mGalleryModelList.size() < index)
                continue;
            else return index;
        }
    }
    /**
     * Posts to a Handler on the calling thread's looper, then sends an ACTION_SEND chooser for the
     * file as an mp4 stream with subject and text extras. It is started from
     * ActivityOutputFragmentNew.activityContext, and if no app can handle it, nothing happens.
     */
    public void shareVideo(final String path) {
        final Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, "Videos Editor");
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                share.putExtra(Intent.EXTRA_TEXT,
                        main.getResources().getString(R.string.app_name)
                                + " Create By : https://play.google.com/store/apps/details?id="
                                + main.getPackageName());
                try {
                    ActivityOutputFragmentNew.activityContext.startActivity(Intent
                            .createChooser(share,
                                    "Upload video via:"));
                } catch (ActivityNotFoundException ex) {

                }
            }
        });
    }


}
