/*
 * Shows a list of output video files mixed with native ad rows, and drives the row buttons that
 * play, delete, rename or share a file. Each list element is either a video entry (url, status) or
 * an ad entry flagged true whose object is an already inflated View. getView returns that stored
 * view for ad rows and binds a recycled or new row for videos. addNativeAd first takes out the ad
 * rows it inserted before, inflates one view per NativeAd, inserts them into the same list object
 * the caller passed in, then refreshes the list. AD_INDEX is static, so every instance shares it.
 */
package com.dorsalia.fragmentexamplenew;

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
import android.util.Log;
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
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.MethodsClass;

public class ListViewAdapterVideoNew1 extends ArrayAdapter<Customlist_Fragment> {
	private Context main;
	LayoutInflater inflater;
	/**
	 * The very list given to the constructor and to ArrayAdapter, so ad rows that are inserted or
	 * removed here also change the caller's list.
	 */
	private List<Customlist_Fragment> mGalleryModelList;
	private boolean mIsFromVideo;
	/**
	 * Refreshed from the screen width each time a video row is inflated, and used to size the
	 * thumbnails.
	 */
	private int mWidth;
	private int bucketId;
	private InterstitialAd mInterstitialAdMob;
	/**
	 * Set at random by the constructor when the list is not empty, and clamped to the list size in
	 * single-ad mode.
	 */
	public static int AD_INDEX = 2;

	public ListViewAdapterVideoNew1(Context context, int resource,
			List<Customlist_Fragment> model, boolean mIsFromVideo1,
			Context mContext) {
		super(context, resource, model);
		mGalleryModelList = model;
		main = context;
		this.mIsFromVideo = mIsFromVideo1;
		inflater = LayoutInflater.from(main);
		// setIndex needs the size to be at least the index it draws, and the index is at least 1,
		// so an empty list would make it loop forever; in that case AD_INDEX keeps its current
		// value.
		if (this.mGalleryModelList.size() >= 1) {
			AD_INDEX = setIndex();
		}

	}

	/**
	 * Queries MediaStore for a video row whose DATA column matches the path with LIKE, and reads
	 * its _ID. If the id is 42, the result is the external video content URI followed by "/42". If
	 * the cursor is null or holds no row, the result is null.
	 */
	public static String getVideoContentUriFromFilePath(final Context ctx,
			final String filePath) {

		final ContentResolver contentResolver = ctx.getContentResolver();
		final Uri videoUri = MediaStore.Video.Media
				.getContentUri("external");

		final String[] projection = { MediaStore.Video.Media._ID };

		Cursor cursor = contentResolver.query(videoUri, projection,
				MediaStore.Video.Media.DATA + " LIKE ?", new String[] { filePath },
				null);
		if (cursor == null) {
			return null;
		}
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}

		final int columnIndex = cursor.getColumnIndex(projection[0]);
		final long videoID = cursor.getLong(columnIndex);

		cursor.close();

		return videoID != -1 ? videoUri.toString() + "/" + videoID : null;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) main
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The current batch of native ads, index-aligned with adViews; addNativeAd replaces it as a
	 * whole.
	 */
	private List<NativeAd> adob = new ArrayList<NativeAd>();

	private com.facebook.ads.NativeAd ad;

	/**
	 * Created at most once per adapter, so only the first ad view inflated while this is null gets
	 * an AdChoices view attached.
	 */
	private AdChoicesView adChoicesView;

	/**
	 * Synchronized so that two ad batches cannot interleave their removal and insertion in the
	 * shared list. A null or empty batch changes nothing.
	 */
	public synchronized void addNativeAd(List<NativeAd> ab) {
		if (ab != null && ab.size() >= 1) {
			// A non-empty old batch means its ad rows are still in the list, so they are
			// unregistered and removed before the new ones go in.
			if (adob.size() > 0) {
				for (int i = 0; i < adob.size(); i++) {
					adob.get(i).unregisterView();
				}
				if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {
					for (int j = 0; j < mGalleryModelList.size(); j = j + 1) {
						if (mGalleryModelList.get(j).getFlag()) {
							mGalleryModelList.remove(j);
							// Stepping back keeps the element that shifted into slot j from being
							// skipped.
							j = j - 1;
						}
					}
				} else {
					// Single-ad mode inserted exactly one row, at AD_INDEX, so that is the row
					// removed.
					mGalleryModelList.remove(AD_INDEX);
				}
				adob.clear();
				notifyDataSetChanged();
			}
			this.adob = ab;

			if (adViews.size() > 0) {
				adViews.clear();
			}
			for (int i = 0; i < adob.size(); i++) {
				View adView = inflater.inflate(
						R.layout.output_list_ad_unit, null);
				RelativeLayout adChoiceView = (RelativeLayout) adView
						.findViewById(R.id.adChoiceView);
				if (adChoicesView == null) {
					adChoicesView = new AdChoicesView(main, adob.get(i), true);
					adChoiceView.addView(adChoicesView);
				}
				ActivityOutputFragmentNew.inflateAdList(adob.get(i), adView,
						main);
				adViews.add(adView);
			}
			// Multi mode visits slots spaced by the settings counter. With AD_INDEX 2, a step of
			// 5, 12 videos, two ads and adCounter 0: i=0 inserts at 2, then i=5 takes the odd
			// branch and inserts at 2+5+1=8.
			if (FFmpegSettings.getSettings(main).get_Multy_ads_Output()) {
				// Every other insertion shifts the ad by one position, depending on AD_INDEX parity
				for (int i = 0, a = 0; i < mGalleryModelList.size(); i = i
						+ FFmpegSettings.getSettings(main)
								.get_Multy_ads_counter_parse_Output()) {
					try {
						// A slot past the end of the list is skipped, but the loop still advances
						// by one step.
						if (AD_INDEX + i > mGalleryModelList.size()) {
							continue;
						}
						// adCounter is a field and is never reset, so this parity carries over
						// from earlier batches.
						if ((adCounter % 2) == 0) {
							adCounter++;
							a++;
							mGalleryModelList.add(AD_INDEX + i,
									new Customlist_Fragment(adViews.get(a - 1), true));
						} else {
							adCounter++;
							// When the parity says to shift, an odd AD_INDEX places the ad one row
							// earlier. An even AD_INDEX places it one row later, and only if that
							// position lies inside the list.
							if ((AD_INDEX % 2) != 0) {
								mGalleryModelList
										.add((AD_INDEX + i) - 1,
												new Customlist_Fragment(
														adViews.get(a), true));
								a++;
							} else if ((((AD_INDEX + i) + 1) < mGalleryModelList
									.size())) {
								mGalleryModelList.add(AD_INDEX + i + 1,
										new Customlist_Fragment(adViews
												.get(a), true));
								a++;
							}
						}
						// Placement stops once every ad view is in a row, as a view can sit in one
						// row only.
						if (a >= adViews.size())
							break;
					} catch (Exception e) {
					}
				}
			} else {
				// Single mode shows only the first ad view, even when the batch holds more ads.
				Customlist_Fragment intt1 = new Customlist_Fragment(adViews.get(0),
						true);
				// Clamping keeps add() in range. With AD_INDEX 2 and a single video, the ad is
				// appended at position 1.
				if (AD_INDEX > mGalleryModelList.size()) {
					AD_INDEX = mGalleryModelList.size();
				}
				mGalleryModelList.add(AD_INDEX, intt1);
				int c = 1;
				if (c >= adViews.size())
					c = 0;
				c++;
			}
			notifyDataSetChanged();
		}
	}

	int adCounter = 0;

	/**
	 * Multiplies by the screen density and rounds half up to an int, so 5 at density 1.5 gives 8.
	 */
	public int convertToDp(int value) {
		float scale = main.getResources().getDisplayMetrics().density;
		int padding_5dp = (int) ((value * scale) + 0.5f);
		return padding_5dp;
	}

	/**
	 * Caches a video row's child views in its tag, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView thumbnail;
		Button deleteButton, renameButton, shareButton;
		TextView sizeText;
		TextView formatText;
	}

	/**
	 * Draws 1 to 3 and retries until the value is no larger than the list size. One item always
	 * gives 1, and three or more give 1, 2 or 3 with equal chance.
	 */
	public int setIndex() {// dynamic index
		int index = 0;
		while (true) {
			index = new Random().nextInt(3) + 1;
			if (!(mGalleryModelList.size() >= index)) {
				continue;
			} else {
				break;
			}
		}
		return index;
	}

	/**
	 * Inflated ad rows, one per NativeAd in adob, in the same order.
	 */
	List<Object> adViews = new ArrayList<Object>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		// Ad rows return their stored view as it is and never go through the holder.
		if (mGalleryModelList.get(position).getFlag()) {

			view = (View) mGalleryModelList.get(position).getObj();
		} else {

			// A recycled view is reused only when it is a LinearLayout that carries a holder tag;
			// anything else is inflated fresh.
			if (convertView != null && convertView instanceof LinearLayout) {
				if (convertView.getTag() != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					mWidth = main.getResources().getDisplayMetrics().widthPixels;
					convertView = inflater
							.inflate(R.layout.output_list_adapter,
									parent, false);
					holder = new ViewHolder();
					holder.thumbnail = (ImageView) convertView
							.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
					holder.deleteButton = (Button) convertView
							.findViewById(R.id.delete_img);
					holder.shareButton = (Button) convertView
							.findViewById(R.id.share_img);
					holder.renameButton = (Button) convertView
							.findViewById(R.id.rename_img);
					holder.sizeText = (TextView) convertView
							.findViewById(R.id.videoSize);
					holder.formatText = (TextView) convertView
							.findViewById(R.id.videoDuration);
					convertView.setTag(holder);
				}
			} else {
				mWidth = main.getResources().getDisplayMetrics().widthPixels;
				convertView = inflater.inflate(R.layout.output_list_adapter,
						parent, false);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.imageViewFromMediaChooserGridItemRowView);
				holder.deleteButton = (Button) convertView.findViewById(R.id.delete_img);
				holder.shareButton = (Button) convertView.findViewById(R.id.share_img);
				holder.renameButton = (Button) convertView.findViewById(R.id.rename_img);
				holder.sizeText = (TextView) convertView.findViewById(R.id.videoSize);
				holder.formatText = (TextView) convertView
						.findViewById(R.id.videoDuration);
				convertView.setTag(holder);
			}
			// The thumbnail is a square of one fifth of the screen width, for example 216 px on a
			// screen 1080 px wide.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.thumbnail
					.getLayoutParams();
			params.width = mWidth / 5;
			params.height = mWidth / 5;
			holder.thumbnail.setLayoutParams(params);
			// The extension is the text after the last dot, so "clip.mp4" shows "MP4". If reading
			// the size or the extension fails, the texts keep whatever the recycled row showed
			// before.
			try {
				MethodsClass methodsClass = new MethodsClass();
				File file = new File(mGalleryModelList.get(position).url);

				String videoSize = methodsClass.setBytes(file
						.length());
				holder.sizeText.setText(videoSize);

				String output = mGalleryModelList.get(position).url;
				String ext = output.substring(output.lastIndexOf(".") + 1,
						output.length());
				holder.formatText.setText("" + ext.toUpperCase());

			} catch (Exception e) {

			}

			Glide.with(main)
					.load(mGalleryModelList.get(position).url.toString())
					.placeholder(R.drawable.output_backgroundvideo)
					.error(R.drawable.output_backgroundvideo).into(holder.thumbnail);

			Log.d("onbinder call yes", "mAdapter");

			// The listeners capture the position at bind time and are set again on every bind, so
			// a recycled row always acts on its current item.
			holder.thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String path = mGalleryModelList.get(position).url;
					Intent i = new Intent(main, ActivityViewVideo.class);
					i.putExtra("videofilename", path);
					main.startActivity(i);

				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					ActivityOutputFragmentNew.deleteVideo(mGalleryModelList
							.get(position).url);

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
					String output = mGalleryModelList.get(position).url;
					// A status of true keeps the file's own extension for the rename dialog;
					// otherwise the dialog is given "mp4".
					if (mGalleryModelList.get(position).status == true) {
						String ext = output.substring(
								output.lastIndexOf(".") + 1, output.length());
						ActivityOutputFragmentNew.activityContext
								.createAlertForRename(output, ext);
					} else {
						ActivityOutputFragmentNew.activityContext
								.createAlertForRename(output, "mp4");
					}
				}
			});
			view = convertView;
		}
		return view;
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
		return position;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one, such as the UI thread. The chooser is started from ActivityOutputFragmentNew's
	 * stored context, and nothing happens if no app can take the share.
	 */
	public void shareVideo(final String path) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Merge Videos Editor");
				shareIntent.setType("video/mp4");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
						path)));
				shareIntent.putExtra(Intent.EXTRA_TEXT, main.getResources().getString(
						R.string.app_name)
						+ " Create By : "
						+ "https://play.google.com/store/apps/details?id="
						+ main.getPackageName());
				try {
					ActivityOutputFragmentNew.activityContext
							.startActivity(Intent.createChooser(shareIntent,
									"Upload video via:"));
				} catch (ActivityNotFoundException ex) {
				}
			}
		});
	}

}
