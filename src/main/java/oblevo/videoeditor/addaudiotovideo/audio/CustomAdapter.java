/*
 * Backs the audio gallery list with MediaItem rows in which flagged items carry a ready-made
 * native-ad View instead of song data, so songs and ads share one list. The constructor picks a
 * random ad position from the list size. addNativeAd then removes ad rows left by an earlier call,
 * inflates one ad view per supplied NativeAd, and inserts them either once at AD_INDEX or
 * repeatedly every few rows, depending on a settings flag. getView returns the stored ad view for
 * flagged rows and fills a recycled song row through a ViewHolder otherwise. The list passed in is
 * the same one the adapter edits, so it gains and loses ad rows.
 */
package oblevo.videoeditor.addaudiotovideo.audio;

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
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;

public class CustomAdapter extends ArrayAdapter<MediaItem> {
	/**
	 * Static, so every adapter instance shares it, and each constructor with a non-empty list
	 * overwrites it with a value from 1 to 3.
	 */
	public static int AD_INDEX = 2 ;

	ArrayList<MediaItem> items;
	ActivityAudioGallery activity;
	LayoutInflater inflater,adInflater;

	private List<NativeAd> nativeAds = new ArrayList<NativeAd>();
	private AdChoicesView adChoicesView;
	/**
	 * Kept across addNativeAd calls; its parity picks which insert offset the repeated-ad loop
	 * uses for each ad.
	 */
	int adCounter = 0 ;

	String[] projection = new String[] {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.SIZE,
			MediaStore.Images.Media.DATE_ADDED,
	};

	/**
	 * Inflated ad Views in the same order as nativeAds, handed out round-robin by index k during
	 * insertion.
	 */
	List<Object> adViews = new ArrayList<Object>();

	public CustomAdapter(ActivityAudioGallery activity, int layoutResId, ArrayList<MediaItem> item) {
		super(activity, layoutResId, item);
		this.items = item;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.adInflater = LayoutInflater.from(activity);

		// setIndex retries until a draw is no larger than the list size, so it needs at least one
		// item; an empty list keeps the current AD_INDEX.
		if(items.size()>=1)
			AD_INDEX = setIndex();
	}

	/**
	 * Function to convert milliseconds time to Timer Format
	 * Hours:Minutes:Seconds
	 * */
	public static String getTimeForTrackFormat(long milliSeconds){
		// Convert total duration into time
		long hours = TimeUnit.MILLISECONDS.toHours(milliSeconds);
		// Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes, 3725 - 3720 = 5 seconds,
		// formatted "01:02:05".
		long minutes = TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - TimeUnit.HOURS.toMinutes(hours);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(milliSeconds)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds));

		// return timer string
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}


	/**
	 * Synchronized on the adapter so two deliveries cannot interleave their removal and insertion
	 * steps; a null or empty list changes nothing.
	 */
	synchronized public void addNativeAd(List<NativeAd> ads) {

		if(ads!=null) {
			if(ads.size()>=1) {

				// A non-empty nativeAds means ad rows from a previous call are still in items, so
				// their ads are unregistered and their rows removed before new ones go in.
				if (nativeAds.size() > 0) {

					for (int i = 0; i < this.nativeAds.size(); i++) this.nativeAds.get(i).unregisterView();

					// Remove Ad Views
					if (FFmpegSettings.getSettings(activity).get_Multy_ads_AudioList()) {
						// Walks backwards so each removal does not shift rows that are still to be
						// checked.
						for (int i = items.size() - 1; i >= 0; i--) {
							if (items.get(i).isFlag())
								items.remove(i);
						}
					} else {
						// Single-ad mode relies on the one ad row still sitting at AD_INDEX, where
						// the previous call put it.
						items.remove(AD_INDEX);
					}

					nativeAds.clear();
					notifyDataSetChanged();
				}

				this.nativeAds = ads;

				adViews.clear();

				// Create Ad Views
				for (int i = 0; i < nativeAds.size(); i++) {
					View adView = null;

					adView = adInflater.inflate(R.layout.audio_list_ads_unit, null);

					RelativeLayout adChoicesContainer = (RelativeLayout) adView
							.findViewById(R.id.adChoiceView);
					// adChoicesView is never reset, so only the first ad view inflated during the
					// adapter's life gets the AdChoices view.
					if (adChoicesView == null) {
						adChoicesView = new AdChoicesView(activity, nativeAds.get(i), true);
						adChoicesContainer.addView(adChoicesView);
					}
					ActivityAudioGallery.inflateAdList(nativeAds.get(i), adView, activity);
					adViews.add(adView);
				}

				// Add Ad Views as Custom Items
				if (FFmpegSettings.getSettings(activity).get_Multy_ads_AudioList()) {
					int index;
					// Steps through rows by the configured spacing, trying one ad per step near i
					// + AD_INDEX; inserts grow items, so the bound moves. Example with spacing 5,
					// AD_INDEX 2 and 12 songs: insert at 2 (size 13), then odd counter and even
					// AD_INDEX insert at 8 (size 14), then at 12 (size 15), and i = 15 stops the
					// loop.
					for (int i = 0, k = 0; i < items.size(); i = i + FFmpegSettings.getSettings(activity).get_Multy_ads_counter_parse_AudioList()) {
						// Any exception from one step is discarded and the loop goes on to the
						// next step.
						try {
							if ((i + AD_INDEX <= items.size())) {

								// On odd counts the slot moves one row earlier when AD_INDEX is
								// odd, or one row later when it is even, and the later slot is
								// used only if it lies inside the list.
								if (adCounter % 2 != 0) {

									adCounter = adCounter + 1;

									// adCounter is odd
									if (AD_INDEX % 2 != 0) {
										// AD_INDEX odd
										items.add(i + AD_INDEX - 1, (new MediaItem(adViews.get(k), true)));
										k = k + 1;
									} else                    // AD_INDEX even
									{
										if (i + AD_INDEX + 1 < items.size()) {
											items.add(i + AD_INDEX + 1, (new MediaItem(adViews.get(k), true)));
											k = k + 1;
										}
									}

									// Wraps k so ads are reused from the first once every view has
									// been placed.
									if (k >= adViews.size()) k = 0;
								} else {
									adCounter = adCounter + 1;

									index = i + AD_INDEX;
									// the ad position advances even if the insert fails
									k = k + 1;
									items.add(index, (new MediaItem(adViews.get(k - 1), true)));

									if (k >= adViews.size()) k = 0;
								}

							}
						} catch (Exception e1) {
						}
					}
				} else {
					// Clamps the slot so add stays in range; a slot equal to the size appends the
					// ad at the end.
					if (AD_INDEX > items.size()) AD_INDEX = items.size();
					items.add(AD_INDEX, new MediaItem(adViews.get(0), true));
				}
				notifyDataSetChanged();
			}
		}
	}

	public int convertToDp(int value){
		 // Converts dp to pixels, rounding by adding 0.5: density 2.0 and value 10 give 20.5,
		 // truncated to 20.
		 return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		View view = convertView;

		// Ad rows return their stored View and ignore convertView.
		if (items.get(position).isFlag() == true) {
			view = (View) items.get(position).getObj();
		} else {
			ViewHolder holder = null;

			// Only a LinearLayout convertView is reused; any other recycled view is replaced by a
			// freshly inflated song row.
			if (view == null || !(view instanceof LinearLayout)) {
				view = inflater.inflate(R.layout.audio_list_adaptor_new, parent, false);

				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.title = (TextView) view.findViewById(R.id.videoname);
				holder.album = (TextView) view.findViewById(R.id.videostype);
				holder.duration = (TextView) view.findViewById(R.id.videosize);
				holder.icon.setPadding(5,5,5,5);
				view.setTag(holder);
				holder.parentLayout = (LinearLayout) holder.icon.getParent();
			} else {
				// A reused LinearLayout without a holder tag is also replaced by a fresh inflate.
				if (view.getTag() != null) {
					holder = (ViewHolder) view.getTag();
					holder.parentLayout = (LinearLayout) holder.icon.getParent();
				} else {
					view = inflater.inflate(R.layout.audio_list_adaptor_new, parent, false);

					holder = new ViewHolder();
					holder.icon = (ImageView) view.findViewById(R.id.icon);
					holder.title = (TextView) view.findViewById(R.id.videoname);
					holder.album = (TextView) view.findViewById(R.id.videostype);
					holder.duration = (TextView) view.findViewById(R.id.videosize);
					holder.icon.setPadding(5,5,5,5);
					view.setTag(holder);
					holder.parentLayout = (LinearLayout) holder.icon.getParent();
				}

			}


			final MediaItem item = items.get(position);

			holder.title.setText(item.toString());

			holder.album.setText(item.getAlbum());

			String showtime = getTimeForTrackFormat(item.getDuration());
			holder.duration.setText(showtime);

			holder.position=position;
		}




		return view;
	}

	/**
	 * Draws from 1 to 3 (nextInt(3) + 1) and repeats until the value does not exceed the list
	 * size; with one item only 1 is accepted.
	 */
	public int setIndex() {
		int maxLimit = 4;
		int minLimit = 1;

		Random random=new Random();
		boolean flag = true;
		int counter=0;
		while (flag) {
			int a = random.nextInt(maxLimit-minLimit)+minLimit;
			if(items.size()>=a)
			{
				counter = a;
				flag = false;
			}
		}
		return counter;
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById; position is set but
	 * getView never reads it.
	 */
	private class ViewHolder {
		int position;
		ImageView icon;
		LinearLayout parentLayout;
		TextView title;
		TextView duration;
		TextView album;
	}

}
