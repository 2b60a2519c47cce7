/*
 * Shows video folders as a one-column list of rows with a square thumbnail, the folder name and
 * the parent path, and places native ad rows among them. A folder row is tapped to query
 * MediaStore for that bucket's videos, newest first. The query skips paths ending in ".flv" and
 * replaces the activity's grid adapter with a GridViewAdapterVideoNew for the result. The backing
 * list is shared with ArrayAdapter and getView, and addNativeAd mutates it. That method first
 * removes the ad rows it inserted earlier, then inserts flagged entries that carry prebuilt views,
 * which getView returns as they are. AD_INDEX is static, so every instance shares it; the
 * constructor sets it through setIndex.
 */
package oblevo.videoeditor.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oblevo.videoeditor.R;
import oblevo.videoeditor.util.BucketEntry;
import oblevo.videoeditor.util.MediaModel;

public class BucketGridAdapterVideoNew extends ArrayAdapter<BucketEntry> {
    private GalleryActivityNew mContext;
    public static BucketGridAdapterVideoNew context;
    /**
     * Overwritten on each folder tap with the tapped entry's bucketId.
     */
    int selectedBucketId=0;
    private ArrayList<BucketEntry> mBucketEntryList;
    private boolean mIsFromVideo;
    private int mWidth;
    /**
     * Ads currently placed in the list; the next addNativeAd call unregisters their views and
     * replaces this reference with the caller's list.
     */
    private List<NativeAd> adob = new  ArrayList<NativeAd>();
    private NativeAd ad;
     private AdChoicesView adChoicesView;
    /**
     * Kept across addNativeAd calls, so the parity that picks the insert offset continues from the
     * previous call instead of restarting at zero.
     */
    int adCounter = 0;
    /**
     * One inflated ad row per ad, in the same order as adob.
     */
    List<Object> adViews = new ArrayList<Object>();

    /**
     * Position of the first ad row, from 1 to 3 once setIndex has run.
     */
    public static int AD_INDEX = 2;
    LayoutInflater inflater;

    public BucketGridAdapterVideoNew(GalleryActivityNew context, int bucketRowViewResourceId, ArrayList<BucketEntry> data, boolean isFromVideo) {
        super(context, bucketRowViewResourceId, data);
        GalleryActivityNew.isBucketload = 1;
        mBucketEntryList = data;
        mContext = context;
        mIsFromVideo = isFromVideo;
        inflater = LayoutInflater.from(mContext);
        // One column, so each folder takes a full-width row.
        mContext.imagegrid.setNumColumns(1);
        // setIndex returns only once the list holds at least one entry, so it is called only for a
        // non-empty list.
        if(mBucketEntryList.size()>=1)
            AD_INDEX=setIndex();
    }

    private void initPhoneImages(String bucketName,int bid) {
        try {
            // The display name is bound as the "?" argument, while the numeric bucket id is
            // concatenated into the text; a row must match both.
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ? " + "And " + MediaStore.Video.Media.BUCKET_ID + " = " + bid;
            String[] asd = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
            // The cursor is stored on the activity, and DATE_TAKEN DESC puts the newest videos
            // first.
            mContext.videoCursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, asd, selection, new String[]{bucketName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            setAdapter(mContext.videoCursor, bucketName,bid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    private  void setAdapter(Cursor cursor,String bucketName,int bid){
        // An empty cursor leaves the current adapter in place, so tapping an empty folder changes
        // nothing.
        if (cursor.getCount() > 0) {
            ArrayList<MediaModel> mMediaList = new ArrayList<MediaModel>();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                // The match is case-sensitive, so only paths ending exactly in lowercase ".flv"
                // are skipped.
                if(!cursor.getString(dataColumnIndex).toString().endsWith(".flv")) {
                    mMediaList.add(new MediaModel(cursor.getString(dataColumnIndex).toString(), false));
                }
            }
            if (mContext instanceof GalleryActivityNew) {
                // Passes this adapter plus the bucket name and id on to the video grid.
                mContext.mGridAdapterVideo = new GridViewAdapterVideoNew(mContext, 0, mMediaList, false,this,bucketName,bid);
                mContext.imagegrid.setAdapter(mContext.mGridAdapterVideo);
            }
        }
    }



    /**
     * A null or empty list leaves everything untouched; otherwise old ad rows are removed before
     * the new ones are placed.
     */
    public synchronized void addNativeAd(List<NativeAd> ad) {

        if (ad != null && ad.size() >= 1) {
            if (adob.size() > 0) {
                for (int i=0;i<adob.size();i++){
                    adob.get(i).unregisterView();
                }
                if (FFmpegSettings.getSettings(mContext).get_Multy_ads()) {
                    // Walks backwards so that removing a flagged row does not shift entries that
                    // have not been checked yet.
                    for (int i = mBucketEntryList.size() - 1; i >= 0; i--) {
                        if (mBucketEntryList.get(i).getFlag())
                            mBucketEntryList.remove(i);
                    }
                } else {
                    // Single mode expects its one ad row to still sit at AD_INDEX.
                    mBucketEntryList.remove(AD_INDEX);
                }

                adob.clear();
                notifyDataSetChanged();
            }
            adob = ad;
            adViews.clear();
            // One row view per ad is built up front. Slots then take these views in turn via k.
            for (int j = 0; j < adob.size(); j++) {
                View adView = inflater.inflate(R.layout.gallery_list_ad_unit, null);
                RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.adChoiceView);
                 adChoicesContainer.addView(new AdChoicesView(mContext, adob.get(j), true));
                GalleryActivityNew.inflateAdList(adob.get(j),adView,mContext);
                adViews.add(adView);
            }
            int k = 0;

            if (FFmpegSettings.getSettings(mContext).get_Multy_ads()) {
                // Steps by the settings counter while the list grows with each insert. Example,
                // with AD_INDEX 2, step 5 and adCounter starting even: rows go in at 2, then at 8
                // if 8 is below the size, then at 12.
                for (int adsIndex = 0; adsIndex < mBucketEntryList.size(); adsIndex = adsIndex + FFmpegSettings.getSettings(mContext).get_Multy_ads_counter_parse()) {
                    // A target equal to the size is still allowed, which appends the row; only
                    // positions past the end stop the loop.
                    if (AD_INDEX + adsIndex > mBucketEntryList.size()) {
                        break;
                    }
                    // Any exception from an insert is swallowed, and the loop moves on to the next
                    // step.
                    try {

                        if (adCounter % 2 == 0) {
                            adCounter++;
                            mBucketEntryList.add(AD_INDEX + adsIndex, new BucketEntry(adViews.get(k), true));
                            k++;

                            // Stops once every ad has a slot, so no row view is shown twice.
                            if (k >= adViews.size())
                                break;

                        } else {
                            adCounter++;
                            if (AD_INDEX % 2 != 0) {
                                // On odd turns with an odd AD_INDEX, the row goes one slot earlier
                                // than the step position.
                                mBucketEntryList.add((AD_INDEX + adsIndex) - 1, new BucketEntry(adViews.get(k), true));
                                k++;

                                if (k >= adViews.size())
                                    break;
                            } else {
                                // On odd turns with an even AD_INDEX, the row goes one slot later,
                                // but only strictly inside the list. Otherwise this step uses no
                                // ad and k stays put.
                                if (AD_INDEX + adsIndex + 1 < mBucketEntryList.size()) {
                                    mBucketEntryList.add((AD_INDEX + adsIndex) + 1, new BucketEntry(adViews.get(k), true));
                                    k++;

                                    if (k >= adViews.size())
                                        break;
                                }

                            }
                        }

                    } catch (Exception ex) {

                    }

                }
            }else{
                // Single mode inserts exactly one ad at AD_INDEX, which is first capped at the
                // current size.
                if (AD_INDEX > mBucketEntryList.size())
                    AD_INDEX = mBucketEntryList.size();
                // Single mode always uses the first prebuilt view, because k is still 0 here.
                mBucketEntryList.add(AD_INDEX, new BucketEntry(adViews.get(k), true));
                k++;

                if (k >= adViews.size())
                    k = 0;

            }
            // Redraws the list with the newly inserted ad rows.
            notifyDataSetChanged();
        }


    }
    /**
     * Multiplies by the display density and rounds to the nearest integer, so 10 at density 2.0
     * gives 20.
     */
    public int convertToDp(int pixel) {
        int dp = (int) (pixel * mContext.getResources().getDisplayMetrics().density + 0.5f);
        return dp;
    }


   @Override
    public int getCount() {
        return mBucketEntryList.size();
    }

    @Override
    public BucketEntry getItem(int position) {
        return mBucketEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever ad rows are inserted or removed.
        return position;
    }

@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row=null;
        // Ad rows return the view stored in the entry and ignore convertView.
        if (mBucketEntryList.get(position).getFlag()) {
            row = (View) mBucketEntryList.get(position).getObj();
        } else {

      ViewHolder holder = null;
        LinearLayout sp=null;
        // Only a LinearLayout carrying a ViewHolder tag is reused; anything else leads to a fresh
        // inflate.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            // The width is refreshed only on inflate, so recycled rows size their thumbnails with
            // the last stored value.
            mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
           convertView = inflater.inflate(R.layout.gallery_list_bucket_adapter,parent,false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
            holder.pathTextView = (TextView) convertView.findViewById(R.id.nameTextViewBucketPath);
             sp=(LinearLayout)holder.imageView.getParent();
            convertView.setTag(holder);
        } else {
            if(convertView.getTag()!=null) {
                holder = (ViewHolder) convertView.getTag();
                sp=( LinearLayout)holder.imageView.getParent();
                row=convertView;
            }else {
                mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                convertView = inflater.inflate(R.layout.gallery_list_bucket_adapter,parent,false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromMediaChooserBucketRowView);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                holder.pathTextView = (TextView) convertView.findViewById(R.id.nameTextViewBucketPath);
                sp=(LinearLayout)holder.imageView.getParent();
                convertView.setTag(holder);
            }
        }
          // Sizing or load errors are ignored, leaving the row without a thumbnail.
          try {
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                // Square thumbnail at a quarter of the screen width, for example 270 px on a 1080
                // px screen.
                parms.width = mWidth / 4;
                parms.height = mWidth / 4;
                holder.imageView.setLayoutParams(parms);

                Glide.with(mContext).load(mBucketEntryList.get(position).bucketUrl.toString()).placeholder(R.drawable.gallery_backgroundvideo).
                        error(R.drawable.gallery_backgroundvideo).into(holder.imageView);

            } catch (Exception e) {
            }
        // The listener is set again on every bind so that it captures the current position; it
        // sits on the image's parent layout.
        sp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View sp) {

                    // The bucket name is read from the name view inside the clicked layout, which
                    // was set from this entry's bucketName.
                    TextView tv = (TextView) sp.findViewById(R.id.nameTextViewFromMediaChooserBucketRowView);
                    initPhoneImages(tv.getText().toString(),mBucketEntryList.get(position).bucketId);


                    if (mContext instanceof GalleryActivityNew) {

                        mContext.currentPath.setText(tv.getText().toString());
                    }
                    // Hides the spinner once a folder's videos are shown.
                    mContext.gallerySpinner.setVisibility(View.GONE);
                    selectedBucketId=mBucketEntryList.get(position).bucketId;

                }
            });
            holder.nameTextView.setText(mBucketEntryList.get(position).bucketName);
         try {
             // Shows the directory that contains bucketUrl; a null URL throws here and is ignored.
             holder.pathTextView.setText(new File(mBucketEntryList.get(position).bucketUrl).getParent());
         }catch (Exception e){

         }

        row=convertView;
        }

    return row;
    }
    /**
     * Caches a row's three child views in its tag so that rebinding skips findViewById.
     */
    private class ViewHolder {

        ImageView imageView;
        TextView nameTextView;
      TextView pathTextView;
        ViewHolder() {

        }
    }

  // Random ad position between 1 and 3 that does not exceed the list size.
  public   int setIndex(){
 // nextInt(3) + 1 gives 1 to 3, and values larger than the list size are drawn again. With 2
 // entries only 1 or 2 can come back, and with 0 entries the loop never ends.
 int range = 3;
        Random rand = new Random();
        while (true) {
           int random = rand.nextInt(range) + 1;
            if (mBucketEntryList.size() >= random) {
                return random;
            }
        }
    }

}
