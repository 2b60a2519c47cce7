/*
 * Shows the incoming video in a square preview and lets the user choose one animated overlay and
 * add stickers, then passes the choice to FFmpegBroadCastReciever to render. onCreate reads the
 * "videouri" extra and sizes the layout. VideoSeekBar then prepares the player, and its onPrepared
 * callback calls seekLayout, which sets MP_DURATION, trimStart and trimEnd before any render reads
 * them. Overlay tiles set overlayName, frameCount and frameRate, then load PNG frames from
 * framesDir (copying them from assets first if needed) into one looping AnimationDrawable that is
 * laid over the video. StateObserver polls playback every 50 ms to move the seek bar and show each
 * sticker in its time window. editMode switches between the main button row (0) and the overlay
 * picker (1).
 */
package oblevo.videoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.services.ApplyGifService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.seekbar.uigif.StickerImageViewImageFix;

public class BgOverlayActivity extends Activity {
	private static final String TAG = "BgOverlayActivity";
	Uri videoUri;
	Drawable currentFrame, stickerFrame;
	String videoUriText;
	/**
	 * Public static and not assigned anywhere in this class.
	 */
	public static String videoPath;
	/**
	 * Duration in milliseconds, set in onPrepared on the first load; it is the seek bar's maximum
	 * and the end limit StateObserver plays to.
	 */
	public int MP_DURATION;
	/**
	 * Static trim bounds in milliseconds. seekLayout and onPrepared reset them to the whole clip,
	 * 0 to MP_DURATION, and both render buttons send them with TotalTime set to their difference.
	 */
	static long trimStart = 0;
	static long trimEnd = 0;
	private int ADD_STICKERS_ACTIVITY = 1111;

	RelativeLayout frameLayout, stickerLayout, topLeftLayout, bottomRightLayout;
	Button playButton, trimNextButton;
	SeekBar seekBar;
	ImageButton trimButton, backButton;
	int screenWidth;
	int screenHeight;
	boolean prepareOnLoad = false;
	TextView leftPointer, rightPointer, midPointer;
	LinearLayout overlayButtonsView, buttonLayout,stickerSelectButton, overlaySelectButton;
	ImageView overlayImage;
	AnimationDrawable overlayAnimation;
	/**
	 * Indexed in step with StickerListsDetails.stickerLists and stickerViews; entry i animates
	 * sticker i and is started and stopped by StateObserver and the seek bar listener.
	 */
	AnimationDrawable[] stickerAnimations = new AnimationDrawable[15];
	String effectName = "none";
	String overlayName = "none";
	String framePath = null, stickerPath = null;
	/**
	 * Sticker views rebuilt in onActivityResult; slot i matches list entry i and carries the tag
	 * String.valueOf(i).
	 */
	StickerImageViewImageFix[] stickerViews = new StickerImageViewImageFix[6];
	private boolean mHasDoubleClicked = false;
	private long lastPressTime;
	private static final long DOUBLE_PRESS_INTERVAL = 250;
	private VideoView mVideoView = null;
	int startFrame = 0;
	/**
	 * frameCount is the last frame index, not a count: the loaders read frames 0 through
	 * frameCount inclusive, so 7 gives 8 frames.
	 */
	int frameCount = 5;
	/**
	 * Overlay frames per second. It sets each preview frame's length as 1000 / frameRate ms and,
	 * after a per-overlay adjustment, becomes the fps sent to the render.
	 */
	int frameRate = 10;
	private InterstitialAd interstitialAdFB;
	ProgressDialog loadingDialog = null;
	/**
	 * Static handle to the live activity, set in onCreate and cleared in onDestroy.
	 */
	public static BgOverlayActivity actContext;
	/**
	 * Set to false while an overlay is loading (progress dialog showing) and back to true when the
	 * dialog is dismissed. The overlay tiles other than "none" ignore taps while it is false.
	 */
	boolean overlayEnabled = true;
	/**
	 * 0 means the main buttons (play, trim, sticker/overlay select) are showing, 1 means the
	 * overlay picker is open; back, the back button, trim buttons and frame taps all branch on it.
	 */
	int editMode = 0;

	PowerManager.WakeLock wakeLock;
	/**
	 * Created during activity construction, so it is a Handler bound to the main looper;
	 * performVideoViewClick starts its polling loop.
	 */
	private StateObserver videoStateObserver = new StateObserver();
	TextView noneLabel, oldMovieLabel, snowFallLabel, starBurstLabel,
			rainFallLabel, bubblesLabel, cracklersLabel, windLabel,
			fallingStarsLabel,heartWindLabel;
	LinearLayout noneLayout, oldMovieLayout, snowFallLayout, starBurstLayout,
			rainFallLayout, bubblesLayout, cracklersLayout, windLayout,
			fallingStarsLayout,heartWindLayout;

	/**
	 * Scales dp by densityDpi / 160 and truncates: 6 dp at 480 dpi is 6 * 3 = 18 px.
	 */
	private static int convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;
	}

	/**
	 * Inverse of convertDpToPixel without truncation: 18 px at 480 dpi gives 6.0 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	/**
	 * Copies a single asset to the same relative path under ApplyGifService.framesDir(), then asks
	 * the media scanner to index the result.
	 */
	private void copyFile(String filename) {
		AssetManager assetManager = this.getAssets();

		InputStream in = null;
		OutputStream out = null;
		String d = null;
		try {
			in = assetManager.open(filename);
			// A ".jpg" suffix is dropped from the target name, so "folder/a.jpg" is written as
			// framesDir/folder/a; every other name keeps its extension.
			if (filename.endsWith(".jpg"))
				d = ApplyGifService.framesDir() + "/"
						+ filename.substring(0, filename.length() - 4);
			else
				d = ApplyGifService.framesDir() + "/"
						+ filename;

			// Any exception during open, copy or close is caught and ignored, and the finally
			// block closes whichever stream is still open.
			out = new FileOutputStream(d);

			// Streams the asset in 1024-byte chunks until read returns -1.
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.flush();
			out.close();
			in = null;
			out = null;
		} catch (Exception e) {
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException closeError) {
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException closeError) {
			}
		}
		// The scan runs even if the copy failed, with d as whatever path was computed; errors from
		// it are also ignored.
		try {
			MediaScannerConnection.scanFile(this, new String[] { d }, null,
					new MediaScannerConnection.OnScanCompletedListener() {

						@Override
						public void onScanCompleted(String path, Uri uri) {

						}
					});

		} catch (Exception error) {
		}
	}

	/**
	 * Recursively mirrors an asset path into framesDir: AssetManager.list returns an empty array
	 * for a plain file, which is then copied, and a non-empty array marks a folder whose entries
	 * are visited in turn.
	 */
	private void copyFileOrDir(String path) {

		try {
			AssetManager assetManager = this.getAssets();
			String assets[] = null;

			assets = assetManager.list(path);
			if (assets.length == 0) {
				copyFile(path);
			} else {
				File dir = new File(
						ApplyGifService.framesDir() + "/"
								+ path);
				if (!dir.exists()) {
					// Paths starting with "images", "sounds" or "webkit" get no target folder and
					// are not descended into.
					if (!path.startsWith("images")
							&& !path.startsWith("sounds")
							&& !path.startsWith("webkit")) {
						if (!dir.mkdirs())
							;
					}
				}
				for (int i = 0; i < assets.length; ++i) {
					// For the root path "" no separator is added, so children are listed by their
					// bare names.
					String d = path.equals("") ? "" : path + "/";
					if (!path.startsWith("images")
							&& !path.startsWith("sounds")
							&& !path.startsWith("webkit")) {
						copyFileOrDir(d + assets[i]);
					}
				}
			}
		} catch (IOException ex) {
		}
	}

	/**
	 * Builds "HH:MM:SS" by subtracting the whole hours and minutes already counted: 3725000 ms
	 * gives 1 h, 62 - 60 = 2 min, 3725 - 3720 = 5 s, so "01:02:05".
	 */
	public static String getTimeForTrackFormat(int MillSec) {
		String time = String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(MillSec),
				TimeUnit.MILLISECONDS.toMinutes(MillSec)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
								.toHours(MillSec)),
				TimeUnit.MILLISECONDS.toSeconds(MillSec)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(MillSec)));

		return time;

	}

	/**
	 * Minutes are not capped at 60 and the flag only zero-pads them: 125000 ms gives min 2, sec 5,
	 * so "02:05" with includeHour true and "2:05" without.
	 */
	public static String getTimeForTrackFormat(int pos, boolean includeHour) {
		String timeStr = "";

		int min = pos / 60000;
		// Seconds left after removing the whole minutes, truncated: 125999 ms gives (125999 -
		// 120000) / 1000 = 5.
		int sec = (pos - min * 60 * 1000) / 1000;

		if ((min < 10) && includeHour) {
			timeStr += "0";
		}

		timeStr += min;
		timeStr += ":";

		if (sec < 10) {
			timeStr += "0";
		}
		timeStr += sec;

		return timeStr;
	}

	/**
	 * Returns a new path "VideoEditor<currentTimeMillis>.mp4" under a VideoEditors/OverlayVideo
	 * folder, creating the folder if needed; the folder's root depends on the API level and on the
	 * SECONDARY_STORAGE environment variable.
	 */
	public static String getVideoOutputPath(String format) {
		File dir1;
		// From API 19 up, the primary external storage is always used.
		if (Build.VERSION.SDK_INT >= 19) {
			String strLocation = (Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoEditors/" + "OverlayVideo");
			dir1 = new File(strLocation);
			if (!dir1.exists())
				dir1.mkdirs();
		} else if (System.getenv("SECONDARY_STORAGE") != null) {
			String strLocation = System.getenv("SECONDARY_STORAGE")
					+ "/VideoEditors/" + "OverlayVideo";
			File sdcard1 = new File(System.getenv("SECONDARY_STORAGE"));
			// A secondary volume with less than 150,000,000 bytes free is skipped in favor of
			// primary storage; a secondary folder that cannot be created also falls back to
			// primary.
			if (sdcard1.getFreeSpace() < 150000000) {
				strLocation = (Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/VideoEditors/" + "OverlayVideo");
				dir1 = new File(strLocation);
				if (!dir1.exists())
					dir1.mkdirs();
			} else {
				dir1 = new File(strLocation);
				if (!dir1.exists()) {
					if (!dir1.mkdirs()) {
						strLocation = (Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/VideoEditors/" + "OverlayVideo");
						dir1 = new File(strLocation);
						if (!dir1.exists())
							dir1.mkdirs();
					}
				}
			}
		} else {
			String strLocation = (Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoEditors/" + "OverlayVideo");
			dir1 = new File(strLocation);
			if (!dir1.exists())
				dir1.mkdirs();
		}
		// The millisecond timestamp makes each call produce a distinct file name unless two calls
		// fall in the same millisecond.
		String outputPath = dir1.getAbsolutePath() + "/"
				+ "VideoEditor" + System.currentTimeMillis() + ".mp4";
		return outputPath;
	}

	/**
	 * Creates the interstitial with the unit id from Utils.fb_interstitial and starts loading it;
	 * showFBInterstitial later shows it only if the load finished.
	 */
	private void loadFBInterstitialAd() {

		interstitialAdFB = new InterstitialAd(BgOverlayActivity.this,
				Utils.fb_interstitial);
		interstitialAdFB.setAdListener(new InterstitialAdListener() {

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Loads a fresh ad after each dismissal so the next render tap has one ready.
				interstitialAdFB.loadAd();
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onError(Ad ad, AdError arg1) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});
		interstitialAdFB.loadAd();
	}

	/**
	 * Toggles preview playback. Before toggling, it sizes overlayImage to the video view's current
	 * size and makes it visible, so the overlay animation covers the picture exactly.
	 */
	private void performVideoViewClick() {

		// check video already playing or not
		// if video is not playing then video would be play with same
		// configuration
		// if video already playing this it would be stop with current position
		RelativeLayout.LayoutParams r = ((RelativeLayout.LayoutParams) overlayImage
				.getLayoutParams());
		{
			r.height = (mVideoView.getHeight());
			r.width = (mVideoView.getWidth());
			overlayImage.setLayoutParams(r);
			overlayImage.setVisibility(View.VISIBLE);
		}
		// Pausing also stops the overlay animation and updates the time label from the seek bar
		// position.
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			playButton.setBackgroundResource(R.drawable.thumb_trim_play);
			leftPointer
					.setText(getTimeForTrackFormat(seekBar.getProgress()));
			endAnim();
		} else {

			// start video play from the seek bar position
			mVideoView.seekTo(seekBar.getProgress());
			 mVideoView.start();
			 videoStateObserver.startVideoProgressObserving();
			playButton.setBackgroundResource(R.drawable.thumb_trim_pause);
			
			leftPointer
			.setText(getTimeForTrackFormat(seekBar.getProgress()));
			

			startAnim();

		}
	}
	/**
	 * Does nothing if no ad has finished loading, so the render flow never waits for an ad.
	 */
	private void showFBInterstitial() {
		if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
			interstitialAdFB.show();
		}
	}
	
	/**
	 * Called on return from the sticker screen, whatever the result code, and rebuilds every
	 * sticker view from StickerListsDetails.stickerLists, which that screen edits.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Old sticker views are removed first so stickers are not duplicated; setLayoutBg then
		// resizes the bars around the video.
		stickerLayout.removeAllViews();
		setLayoutBg(mVideoView.getHeight(),mVideoView.getWidth(),screenWidth);
		if(StickerListsDetails.stickerLists.size()>0){
			for (int size = 0; size < StickerListsDetails.stickerLists.size(); size++) {
				// Each sticker gets a new looping animation whose frames come from its
				// BitmapDrawable list. Each frame lasts getStickerAnimPlayTime() *
				// getStickerCounter() ms, so 20 and 3 give 60 ms per frame.
				stickerAnimations[size] = new AnimationDrawable();

				List<BitmapDrawable> stickerBD = new ArrayList<BitmapDrawable>();
				stickerBD = StickerListsDetails.stickerLists.get(size)
						.getStickerBD();

				stickerPath = ApplyGifService.framesDir() + "/"
						+ StickerListsDetails.stickerLists.get(size)
								.getStickerName() + "/img0000.png";
				for (int sizBD = 0; sizBD < stickerBD.size(); sizBD++) {

					stickerAnimations[size].addFrame(
							(Drawable) stickerBD.get(sizBD),
							StickerListsDetails.stickerLists.get(size)
									.getStickerAnimPlayTime()
									* StickerListsDetails.stickerLists.get(
											size).getStickerCounter());
				}
				stickerFrame = new BitmapDrawable(getResources(), stickerPath);
				stickerViews[size] = new StickerImageViewImageFix(this);

				// Width, height, rotation and preview X/Y are copied from the list entry, so the
				// preview matches where the sticker screen placed it.
				stickerViews[size].setImageResource(R.drawable.addsticker);
				stickerViews[size]
						.getLayoutParams()
						.width = StickerListsDetails.stickerLists.get(size)
						.getStickerWidth();
				stickerViews[size]
						.getLayoutParams()
						.height = StickerListsDetails.stickerLists.get(size)
						.getStickerHeight();
				stickerViews[size]
						.setRotation((float) StickerListsDetails.stickerLists
								.get(size).getStickerAngle());
				stickerViews[size]
						.setX((float) StickerListsDetails.stickerLists.get(size)
								.getStickerXPreview());
				stickerViews[size]
						.setY((float) StickerListsDetails.stickerLists.get(size)
								.getStickerYPreview());
				// The tag holds the list index as a string, tying the view to entry "size".
				stickerViews[size].setTag(size + "");
				stickerLayout.addView(stickerViews[size]);
				stickerViews[size].setImageDrawable(stickerAnimations[size]);
				stickerAnimations[size].setOneShot(false);

				// Starts hidden; StateObserver or a seek bar release shows it once the position
				// reaches its start time.
				stickerViews[size].setVisibility(View.GONE);

			}
		}
	}
	/**
	 * Asks whether to drop the chosen overlay. "Yes" resets overlayName to "none", frameRate to 10
	 * and frameCount to 0, clears the overlay image and returns to editMode 0 with the main
	 * buttons; "No" only closes the dialog.
	 */
	public void discardAlertSticker() {
		android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(
				BgOverlayActivity.this);
		builder1.setTitle("Info");
		builder1.setMessage("DO you want to Remove Overlay.");
		builder1.setCancelable(false);
		builder1.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						overlayName = "none";
						frameRate = 10;
						frameCount = 0;
						overlayAnimation = null;
						overlayImage.setImageDrawable(null);
						editMode=0;
						buttonLayout.setVisibility(View.VISIBLE);
						overlayButtonsView.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
						trimNextButton.setVisibility(View.GONE);
						trimButton.setVisibility(View.VISIBLE);
						dialog.cancel();
					}
				});
		builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});

		android.app.AlertDialog alert11 = builder1.create();
		alert11.setIcon(R.drawable.info);
		alert11.show();

	}
	/**
	 * Makes sure the Android/data/oblevo.videoeditor folders, framesDir and its "textdir"
	 * subfolder exist on external storage; onCreate calls it last.
	 */
	public void createTextDir() {

		File f1 = new File(Environment.getExternalStorageDirectory() + "/Android");
		if (!f1.exists())
			f1.mkdirs();
		File f2 = new File(Environment.getExternalStorageDirectory() + "/Android/data");
		if (!f2.exists())
			f2.mkdirs();

		File f3 = new File(
				Environment.getExternalStorageDirectory() + "/Android/data/oblevo.videoeditor");
		if (!f3.exists())
			f3.mkdirs();

		File f4 = new File(
				ApplyGifService.framesDir());
		if (!f4.exists())
			f4.mkdirs();

		File f5 = new File(
				ApplyGifService.framesDir() + "/textdir");
		if (!f5.exists())
			f5.mkdirs();
	}

	/**
	 * Copies overlay folder src from assets into framesDir on a worker thread, then loads frames
	 * 0..j as a looping AnimationDrawable. drop is the step between loaded frame numbers and jump
	 * divides each frame's length.
	 */
	public void copyAssetsFile(final String src, final int j, final int drop,
			final int jump) {

		new Thread(new Runnable() {
			public void run() {

				// The dialog is posted to the UI thread ahead of the final runnable that dismisses
				// it, so it is always shown before it is dismissed, however quickly the copy ends.
				runOnUiThread(new Runnable() {
					public void run() {
						loadingDialog = new ProgressDialog(
								BgOverlayActivity.this);
						loadingDialog.setMessage("loading");
						loadingDialog.show();
						loadingDialog.setCanceledOnTouchOutside(false);
						loadingDialog.setCancelable(false);
						overlayEnabled = false;
						loadingDialog
								.setOnDismissListener(new OnDismissListener() {

									@Override
									public void onDismiss(
											DialogInterface dialog) {
										overlayEnabled = true;
									}
								});

					}
				});

				// The copy must finish before frames are decoded, because the frame paths below
				// point at the copied files.
				copyFileOrDir(src);
				overlayAnimation = null;
				System.gc();
				overlayAnimation = new AnimationDrawable();
				// Frame numbers run from 0 by step drop while they are at most j, so j = 7, drop =
				// 1 gives 0..7, eight frames.
				for (int counter = 0; counter < j + 1; counter = counter + drop) {
					// File names use four-digit zero padding: 7 gives img0007.png, 15 gives
					// img0015.png, 120 gives img0120.png.
					if (counter < 10)
						framePath = ApplyGifService.framesDir() + "/"
								+ src
								+ "/img000" + counter + ".png";
					else if (counter < 100)
						framePath = ApplyGifService.framesDir() + "/"
								+ src
								+ "/img00"
								+ counter
								+ ".png";

					else
						framePath = ApplyGifService.framesDir() + "/"
								+ src
								+ "/img0"
								+ counter
								+ ".png";
					currentFrame = new BitmapDrawable(getResources(), framePath);
					// Integer arithmetic from left to right: frameRate 24, drop 1, jump 1 gives
					// 1000 / 24 = 41 ms per frame, and frameRate 10, drop 2 gives 200 ms.
					overlayAnimation.addFrame(currentFrame, 1000 / frameRate
							* drop / jump);

				}

				overlayAnimation.setOneShot(false);
				// Stopped so the overlay stays still until playback calls startAnim.
				overlayAnimation.stop();
				// UI work, including attaching the drawable and dismissing the dialog (which sets
				// overlayEnabled back to true), is done on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						overlayImage.setImageDrawable(overlayAnimation);
						loadingDialog.dismiss();

						RelativeLayout.LayoutParams r = ((RelativeLayout.LayoutParams) overlayImage
								.getLayoutParams());
						{
							r.height = mVideoView.getHeight();
							r.width = mVideoView.getWidth();
							overlayImage.setLayoutParams(r);
							overlayImage.setVisibility(View.VISIBLE);
						}
						// Stopping again after the drawable is attached keeps the first frame
						// showing until play is pressed.
						overlayAnimation.stop();
					}
				});

			}// run
		}).start();
	}

	/**
	 * Pauses the overlay animation if one is loaded; used whenever the video pauses, completes or
	 * is prepared.
	 */
	public void endAnim() {

		if (overlayAnimation != null)
			overlayAnimation.stop();
			
	}

	/**
	 * Same frame loading as copyAssetsFile but without the asset copy, for when the tile handler
	 * found enough frames already in framesDir; the dialog is shown at once because this runs on
	 * the UI thread.
	 */
	public void inflateOverlays(final String src, final int j, final int drop,
			final int jump) {
		loadingDialog = new ProgressDialog(BgOverlayActivity.this);
		loadingDialog.setMessage("loading");
		loadingDialog.show();
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		overlayEnabled = false;
		loadingDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				overlayEnabled = true;
			}
		});
		// Decoding every PNG happens off the UI thread while the dialog blocks other overlay taps.
		new Thread(new Runnable() {
			public void run() {

				overlayAnimation = null;
				System.gc();
				overlayAnimation = new AnimationDrawable();
				for (int counter = 0; counter < j + 1; counter = counter + drop) {
					if (counter < 10)
						framePath = ApplyGifService.framesDir() + "/"
								+ src
								+ "/img000" + counter + ".png";
					else if (counter < 100)
						framePath = ApplyGifService.framesDir() + "/"
								+ src
								+ "/img00"
								+ counter
								+ ".png";

					else
						framePath = ApplyGifService.framesDir() + "/"
								+ src
								+ "/img0"
								+ counter
								+ ".png";
					currentFrame = new BitmapDrawable(getResources(), framePath);
					overlayAnimation.addFrame(currentFrame, 1000 / frameRate
							* drop / jump);

				}
				overlayAnimation.setOneShot(false);
				overlayAnimation.stop();
				runOnUiThread(new Runnable() {
					public void run() {
						overlayImage.setImageDrawable(overlayAnimation);
						loadingDialog.dismiss();
						RelativeLayout.LayoutParams r = ((RelativeLayout.LayoutParams) overlayImage
								.getLayoutParams());
						{
							r.height = mVideoView.getHeight();
							r.width = mVideoView.getWidth();
							overlayImage.setLayoutParams(r);
							overlayImage.setVisibility(View.VISIBLE);
						}
						overlayAnimation.stop();
					}
				});

			}// run
		}).start();
	}

	/**
	 * In the overlay picker, back closes the picker when no overlay is chosen and otherwise asks
	 * whether to drop it; in editMode 0 it leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (editMode == 0)
			super.onBackPressed();
		else {
			if(overlayName.equalsIgnoreCase("none")){
			editMode=0;
			buttonLayout.setVisibility(View.VISIBLE);
			overlayButtonsView.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			trimNextButton.setVisibility(View.GONE);
			trimButton.setVisibility(View.VISIBLE);
			}
			else
			discardAlertSticker();
			}
					// Runs on every back press, re-enabling overlay taps even if a load dialog was
					// open.
					overlayEnabled = true;

	}

	/**
	 * Setup order matters: views are looked up before VideoSeekBar and overlayBtnListners use
	 * them, and the sticker list is cleared so stickers from a past session do not appear.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bgoverlay);
		loadFBInterstitialAd();
		actContext = this;
		overlayEnabled = true;
		editMode=0;
		// The old-movie frame count is preset here, while overlayName stays "none" until a tile is
		// tapped.
		frameCount = 7;
		
		StickerListsDetails.stickerLists.clear();
		prepareOnLoad = true;
		setTopFont();
		{
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"VideoMerge");

		}

		topLeftLayout = (RelativeLayout) findViewById(R.id.topLeftView);
		bottomRightLayout = (RelativeLayout) findViewById(R.id.bottomRightView);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		frameLayout = (RelativeLayout) findViewById(R.id.fmlayout);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		stickerLayout = (RelativeLayout) findViewById(R.id.gifLayout);
		overlayButtonsView = (LinearLayout) findViewById(R.id.overlay_buttons_view);
		buttonLayout = (LinearLayout) findViewById(R.id.btnLayout_view);
		stickerSelectButton = (LinearLayout) findViewById(R.id.gifSelectBtn);
		overlaySelectButton = (LinearLayout) findViewById(R.id.overlaySelectBtn);
		playButton = (Button) findViewById(R.id.videoplaybtn);
		backButton = (ImageButton) findViewById(R.id.backButton);
		trimButton = (ImageButton) findViewById(R.id.trim_button);
		trimNextButton = (Button) findViewById(R.id.trim_button_next);
	

		leftPointer = (TextView) findViewById(R.id.left_pointer);
		midPointer = (TextView) findViewById(R.id.mid_pointer);
		rightPointer = (TextView) findViewById(R.id.right_pointer);
		overlayImage = (ImageView) findViewById(R.id.imOverlay);
		overlayImage.setVisibility(View.GONE);
		

		Intent i = getIntent();
		videoUriText = i.getStringExtra("videouri");
		Display d = getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		{
			RelativeLayout vidAndSeekLayout = (RelativeLayout) findViewById(R.id.vidAndSeekLayout);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vidAndSeekLayout
					.getLayoutParams();
			// The video-and-seek area is a screen-wide square plus 6 dp for the seek bar, e.g.
			// 1080 + 18 = 1098 px high at 480 dpi.
			lp.height = screenWidth + convertDpToPixel(6, this);
			lp.width = screenWidth;
			vidAndSeekLayout.setLayoutParams(lp);

			RelativeLayout rout = (RelativeLayout) findViewById(R.id.rout);
			RelativeLayout.LayoutParams routlp = ((RelativeLayout.LayoutParams) rout
					.getLayoutParams());
			{
				// The inner video container is an exact screenWidth square; setLayoutBg fills the
				// space the video leaves in it.
				routlp.height = screenWidth;
				routlp.width = screenWidth;
				rout.setLayoutParams(routlp);

			}
		}
		// Parse the "videouri" extra before VideoSeekBar hands it to the video view.
		videoUri = Uri.parse(videoUriText);

		VideoSeekBar();
		overlayBtnListners();
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed, but leaving uses finish() directly.
				if(editMode==0)
					finish();
				else {
					if(overlayName.equalsIgnoreCase("none")){
					editMode=0;
					buttonLayout.setVisibility(View.VISIBLE);
					overlayButtonsView.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
					trimNextButton.setVisibility(View.GONE);
					trimButton.setVisibility(View.VISIBLE);
					}
					else
					discardAlertSticker();
					}

			}
		});

	
		trimButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// In the overlay picker this button only returns to the main row; a render starts
				// only from editMode 0.
				if(editMode!=0){
					editMode=0;
					buttonLayout.setVisibility(View.VISIBLE);
					overlayButtonsView.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
					trimNextButton.setVisibility(View.GONE);
					trimButton.setVisibility(View.VISIBLE);
				}else{
				// Builds the render only if MethodsClass.checkMemory accepts; otherwise
				// memoryAlert is shown.
				if (new MethodsClass().checkMemory(BgOverlayActivity.this)) {
					// The text after the last '.' in the URI is passed as the format argument.
					String outputPath = getVideoOutputPath(videoUri.toString().trim()
							.substring(videoUri.toString().trim().lastIndexOf(".") + 1,
									videoUri.toString().trim().length()));
					int fps = frameRate;

					
					// Per-overlay fps sent to the render: old movie uses frameRate + 1 (24 becomes
					// 25), falling stars frameRate - 2 (9 becomes 7), and every other overlay
					// frameRate unchanged.
					if (overlayName.equalsIgnoreCase("overlay_old_movie")) {
						fps = frameRate+1;
					}else if(overlayName.equalsIgnoreCase("overlay_star_brust")){
						fps = frameRate;
					}
					else if(overlayName.equalsIgnoreCase("overlay_heart_wind")){
						fps = frameRate;
					}
					else if (overlayName.equalsIgnoreCase("overlay_falling_stars")) {
						fps = frameRate-2;
					}else if (overlayName.equalsIgnoreCase("overlay_bubbles")) {
						fps = frameRate;
					}
					// Argument order is video URI, trim start ms, trim end ms, output path,
					// overlay name, effect name, fps, all as strings.
					String[] str = { videoUri + "", trimStart + "",
							trimEnd + "", outputPath, overlayName, effectName , fps+""};
					// TotalTime is set in both the receiver's static field and SharedPref from the
					// same trim length, e.g. 0 to 30000 gives 30000.
					FFmpegBroadCastReciever.TotalTime = trimEnd - trimStart;
					SharedPref.setPreferences(BgOverlayActivity.this,
							SharedPref.TotalTime_string, (trimEnd - trimStart));

					FFmpegBroadCastReciever frmrslt = new FFmpegBroadCastReciever();
					frmrslt.startAllProcessAndRegisterBroadcast(str, "filter",
							BgOverlayActivity.this);
					// The ad is shown after the render is started, if one is loaded.
					showFBInterstitial();

				} else {

					new MethodsClass().memoryAlert(BgOverlayActivity.this);
				}
			}
			}
		});
		trimNextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Visible only in editMode 1, so in practice this button confirms the current
				// overlay and returns to the main row.
				if(editMode!=0){
					editMode=0;
					buttonLayout.setVisibility(View.VISIBLE);
					overlayButtonsView.setVisibility(View.GONE);
					playButton.setVisibility(View.VISIBLE);
					trimNextButton.setVisibility(View.GONE);
					trimButton.setVisibility(View.VISIBLE);
				}else{
					// The same render path as trimButton but without the memory check or the
					// interstitial.
					String outputPath = getVideoOutputPath(videoUri.toString().trim()
							.substring(videoUri.toString().trim().lastIndexOf(".") + 1,
									videoUri.toString().trim().length()));
					int fps = frameRate;
					
					if (overlayName.equalsIgnoreCase("overlay_old_movie")) {
						fps = frameRate+1;
					}else if(overlayName.equalsIgnoreCase("overlay_star_brust")){
						fps = frameRate;
					}
					else if(overlayName.equalsIgnoreCase("overlay_heart_wind")){
						fps = frameRate;
					}
					else if (overlayName.equalsIgnoreCase("overlay_falling_stars")) {
						fps = frameRate-2;
					}else if (overlayName.equalsIgnoreCase("overlay_bubbles")) {
						fps = frameRate;
					}
					String[] str = { videoUri + "", trimStart + "",
							trimEnd + "", outputPath, overlayName, effectName , fps+""};
					FFmpegBroadCastReciever.TotalTime = trimEnd - trimStart;
					SharedPref.setPreferences(BgOverlayActivity.this,
							SharedPref.TotalTime_string, (trimEnd - trimStart));

					FFmpegBroadCastReciever frmrslt = new FFmpegBroadCastReciever();
					frmrslt.startAllProcessAndRegisterBroadcast(str, "filter",
							BgOverlayActivity.this);
				}

			}
		});
		// Opens the sticker screen for a result, passing the current sticker count, effect,
		// overlay and video view size; the result is handled in onActivityResult.
		stickerSelectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BgOverlayActivity.this,
						AddMultyStickerActivity.class);
			     intent.putExtra("videouri", videoUriText);
			     // The current list size is sent as the next sticker number.
			     intent.putExtra("stickerNo", StickerListsDetails.stickerLists.size());
			     intent.putExtra("stickerEditVal", 0);
			     intent.putExtra("EffectName", effectName);
			     intent.putExtra("overlayName", overlayName);
			     intent.putExtra("vidH", mVideoView.getHeight());
			     intent.putExtra("vidW", mVideoView.getWidth());
				startActivityForResult(intent, ADD_STICKERS_ACTIVITY);
				
			}
		});
		
		// Pauses a playing preview, since performVideoViewClick toggles, then switches to editMode
		// 1 and marks the current overlay tile.
		overlaySelectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
				
					if (mVideoView.isPlaying()){
						performVideoViewClick();
					
					}
				} catch (Exception e) {
				}
				// Mode 1 hides the main row, play and trim buttons and shows the overlay row and
				// the "next" button.
				editMode=1;
				buttonLayout.setVisibility(View.GONE);
				overlayButtonsView.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
				trimNextButton.setVisibility(View.VISIBLE);
				trimButton.setVisibility(View.GONE);
				setOverlayButtonSelection();
			}
		});
		
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				performVideoViewClick();
			}
		});
		// Tapping the video toggles playback only outside the overlay picker.
		frameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(editMode!=1)
					performVideoViewClick();

			}
		});
		createTextDir();
	} // : End onCreate Event

	

	/**
	 * Looks up the ten overlay tiles and their labels and wires each tile; a tile sets
	 * overlayName, frameCount and frameRate, loads the frames and re-highlights the selection.
	 */
	public void overlayBtnListners() {
		noneLabel = (TextView) findViewById(R.id.txtoverlayNone);
		oldMovieLabel = (TextView) findViewById(R.id.txtoverlayOldMovie);
		 snowFallLabel = (TextView) findViewById(R.id.txtoverlaySnowFall);
		 starBurstLabel = (TextView) findViewById(R.id.txtoverlaySnowBrust);
		 rainFallLabel = (TextView) findViewById(R.id.txtoverlayRainFall);
		 bubblesLabel = (TextView) findViewById(R.id.txtoverlayBubbles);
		 cracklersLabel = (TextView) findViewById(R.id.txtoverlayCrackers);
		 windLabel = (TextView) findViewById(R.id.txtoverlayWind);
		 fallingStarsLabel = (TextView) findViewById(R.id.txtoverlayfalling_stars);
		 heartWindLabel = (TextView) findViewById(R.id.txtoverlayheart_wind);
		noneLayout = (LinearLayout) findViewById(R.id.overlayNone);
		oldMovieLayout = (LinearLayout) findViewById(R.id.overlayOldMovie);
		snowFallLayout = (LinearLayout) findViewById(R.id.overlaySnowFall);
		starBurstLayout = (LinearLayout) findViewById(R.id.overlaySnowBrust);
		rainFallLayout = (LinearLayout) findViewById(R.id.overlayRainFall);
		bubblesLayout = (LinearLayout) findViewById(R.id.overlayBubbles);
		cracklersLayout = (LinearLayout) findViewById(R.id.overlayCrackers);
		windLayout = (LinearLayout) findViewById(R.id.overlayWind);
		fallingStarsLayout = (LinearLayout) findViewById(R.id.overlayfalling_stars);
		heartWindLayout = (LinearLayout) findViewById(R.id.overlayheart_wind);
		
		noneLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				try {
				
					if (mVideoView.isPlaying()){
						performVideoViewClick();
					
					}
				} catch (Exception e) {
				}
				
				
				// "None" does not check overlayEnabled, so it can clear the overlay even while a
				// load is running.
				overlayName = "none";
				frameRate = 10;
				frameCount = 0;
				overlayAnimation = null;
				overlayImage.setImageDrawable(null);
				setOverlayButtonSelection();
			}
		});
		oldMovieLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while another overlay is loading.
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					overlayName = "overlay_old_movie";
					// Old movie: frames 0..7 at 24 fps.
					frameCount = 7;
					frameRate = 24;
					
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					// length > frameCount means at least frameCount + 1 entries are in the folder,
					// e.g. 8 for old movie, so the frames are taken as already copied; a missing
					// folder gives null and triggers the copy.
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					// The copy path also decodes the frames, so either branch ends with
					// overlayAnimation loaded.
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
					setOverlayButtonSelection();
				}
			}
		});
		snowFallLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					overlayName = "overlay_snow_fall";
					frameCount = 19;
					frameRate = 10;
					
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
					setOverlayButtonSelection();
				}
			}
		});
		starBurstLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					overlayName = "overlay_star_brust";
					frameCount = 21;
					frameRate = 17;
					
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
					setOverlayButtonSelection();
				}
			}
		});
		rainFallLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					overlayName = "overlay_rainfall";
					frameCount = 9;
					frameRate = 10;
				
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
					setOverlayButtonSelection();
				}
			}
		});
		bubblesLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					overlayName = "overlay_bubbles";
					frameCount = 17;
					frameRate = 12;
					
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
					setOverlayButtonSelection();
				}
			}
		});
		cracklersLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					// This tile's overlayName is "overlay_flyingbubbles", which
					// setOverlayButtonSelection maps back to cracklersLabel.
					overlayName = "overlay_flyingbubbles";
					frameCount = 19;
					frameRate = 10;
					
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
					setOverlayButtonSelection();
				}
			}
		});
		windLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					overlayName = "overlay_wind";
					frameCount = 29;
					frameRate = 10;
					
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
					setOverlayButtonSelection();
				}
			}
		});
		fallingStarsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					overlayName = "overlay_falling_stars";
					frameCount = 19;
					frameRate = 9;
					
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
					
				
					setOverlayButtonSelection();
				}
			}
		});
		heartWindLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (overlayEnabled) {

					try {
					
						if (mVideoView.isPlaying())
							performVideoViewClick();
					} catch (Exception e) {
					}
					overlayName = "overlay_heart_wind";
					frameCount = 29;
					frameRate = 10;
					
					File dirOverlay = new File(ApplyGifService.framesDir() + "/"+overlayName); 
					File[] list1 = dirOverlay.listFiles();
					if (list1 != null && list1.length > frameCount) {	
						inflateOverlays(overlayName, frameCount, 1, 1);
					}else{	
					copyAssetsFile(overlayName, frameCount, 1, 1);
					}
				
					setOverlayButtonSelection();
				}
			}
		});
	}

	/**
	 * Fills the three time labels, sets the bar's range to the whole clip and attaches the
	 * listener; it also resets the trim bounds to 0 and MP_DURATION, so it must run after
	 * MP_DURATION is known.
	 */
	public void seekLayout(int start, int end) {

		leftPointer.setText("" + getTimeForTrackFormat(start));
		rightPointer.setText("" + getTimeForTrackFormat(end));
		// At first the middle label shows the range length, e.g. 0 to 65000 gives "00:01:05"; once
		// the bar moves it shows the current position.
		midPointer.setText("" + getTimeForTrackFormat(end - start));
		seekBar.setMax(MP_DURATION);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// On release the video seeks there and each sticker is shown only if start <= position
			// < end, with its animation stopped, giving a still preview.
			public void onStopTrackingTouch(SeekBar seekBar) {
				mVideoView.seekTo(seekBar.getProgress());
				midPointer.setText(getTimeForTrackFormat(seekBar
						.getProgress()));
				try {

					if (StickerListsDetails.stickerLists.size() > 0) {

						for (int j = 0; j < StickerListsDetails.stickerLists
								.size(); j++) {

							stickerViews[j].setVisibility(View.GONE);
							stickerAnimations[j].stop();
							// The end test runs after the start test and can hide it again: start
							// 2000, end 5000 shows at 3000 and hides at 5200.
							if (seekBar.getProgress() >= StickerListsDetails.stickerLists
									.get(j)
									.getStickerStartTime()) {

								stickerViews[j].setVisibility(View.VISIBLE);
								stickerAnimations[j].stop();

							}
							if (seekBar.getProgress() >= StickerListsDetails.stickerLists
									.get(j).getStickerEndTime()) {
								stickerViews[j].setVisibility(View.GONE);
								stickerAnimations[j].stop();
							}

						}
					}
				} catch (Exception e1) {
				}

			}

			// Dragging a playing video pauses it and its overlay, so the observer's 50 ms updates
			// cannot fight the drag.
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					playButton.setBackgroundResource(R.drawable.thumb_trim_play);
					endAnim();
				}

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Called for both user and observer changes, so the label follows playback too.
				midPointer.setText(getTimeForTrackFormat(progress));

			}
		});
		// Dragging does not change these; the render always uses the full range set here.
		trimStart = 0;
		trimEnd = MP_DURATION;
	}

	/**
	 * Sizes the two filler views around the video inside the screenWidth square. vidH and vidW
	 * only choose the case; the sizes come from mVideoView itself, and a square video changes
	 * nothing.
	 */
	public void setLayoutBg(double vidH,double vidW,double screenWidth) {
		if (vidH > vidW) {

			RelativeLayout.LayoutParams top = (RelativeLayout.LayoutParams) topLeftLayout
					.getLayoutParams();

			top.height = (mVideoView.getHeight());
			// Portrait video: each side bar is half the leftover width, e.g. (1080 - 608) / 2 =
			// 236 px, and the second bar is pinned right.
			top.width = (int) (screenWidth - (mVideoView.getWidth())) / 2;
			topLeftLayout.setLayoutParams(top);

			RelativeLayout.LayoutParams btm = (RelativeLayout.LayoutParams) bottomRightLayout
					.getLayoutParams();

			btm.height = (mVideoView.getHeight());
			btm.width = (int) (((int) screenWidth - (mVideoView.getWidth())) / 2);
			btm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bottomRightLayout.setLayoutParams(btm);

		} else if (vidW > vidH) {

			RelativeLayout.LayoutParams top = (RelativeLayout.LayoutParams) topLeftLayout
					.getLayoutParams();

			// Landscape video: top and bottom bars are each half the leftover height, e.g. (1080 -
			// 608) / 2 = 236 px, and the second bar is pinned to the bottom.
			top.height = (int) (((int) screenWidth - (mVideoView.getHeight())) / 2);
			top.width = mVideoView.getWidth();
			topLeftLayout.setLayoutParams(top);

			RelativeLayout.LayoutParams btm = (RelativeLayout.LayoutParams) bottomRightLayout
					.getLayoutParams();

			btm.height = (int) (((int) screenWidth - (mVideoView.getHeight())) / 2);
			btm.width = (mVideoView.getWidth());
			btm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomRightLayout.setLayoutParams(btm);
		}

	}

	/**
	 * Resets all ten tiles to white with black text, then highlights the tile whose name matches
	 * overlayName; an unknown name leaves all of them plain.
	 */
	public void setOverlayButtonSelection() {
		noneLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		oldMovieLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 snowFallLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 starBurstLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 rainFallLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 bubblesLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 cracklersLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 windLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 fallingStarsLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 heartWindLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		 
		noneLabel.setTextColor(Color.parseColor("#000000"));
		oldMovieLabel.setTextColor(Color.parseColor("#000000"));
		 snowFallLabel.setTextColor(Color.parseColor("#000000"));
		 starBurstLabel.setTextColor(Color.parseColor("#000000"));
		 rainFallLabel.setTextColor(Color.parseColor("#000000"));
		 bubblesLabel.setTextColor(Color.parseColor("#000000"));
		 cracklersLabel.setTextColor(Color.parseColor("#000000"));
		 windLabel.setTextColor(Color.parseColor("#000000"));
		 fallingStarsLabel.setTextColor(Color.parseColor("#000000"));
		 heartWindLabel.setTextColor(Color.parseColor("#000000"));
		
		 
		noneLayout.setBackgroundResource(R.drawable.thumb_square_white);
		oldMovieLayout.setBackgroundResource(R.drawable.thumb_square_white);
		 snowFallLayout.setBackgroundResource(R.drawable.thumb_square_white);
		 starBurstLayout.setBackgroundResource(R.drawable.thumb_square_white);
		 rainFallLayout.setBackgroundResource(R.drawable.thumb_square_white);
		 bubblesLayout.setBackgroundResource(R.drawable.thumb_square_white);
		 cracklersLayout.setBackgroundResource(R.drawable.thumb_square_white);
		 windLayout.setBackgroundResource(R.drawable.thumb_square_white);
		 fallingStarsLayout.setBackgroundResource(R.drawable.thumb_square_white);
		 heartWindLayout.setBackgroundResource(R.drawable.thumb_square_white);
		
		// The comparison ignores case; tiles and this chain must use the same names.
		if(overlayName.equalsIgnoreCase("none")){
			noneLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			noneLabel.setTextColor(Color.parseColor("#ffffff"));
			noneLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_old_movie")){
			oldMovieLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			oldMovieLabel.setTextColor(Color.parseColor("#ffffff"));
			oldMovieLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_snow_fall")){
			snowFallLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			snowFallLabel.setTextColor(Color.parseColor("#ffffff"));
			snowFallLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_star_brust")){
			starBurstLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			starBurstLabel.setTextColor(Color.parseColor("#ffffff"));
			starBurstLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_rainfall")){
			rainFallLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			rainFallLabel.setTextColor(Color.parseColor("#ffffff"));
			rainFallLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_bubbles")){
			bubblesLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			bubblesLabel.setTextColor(Color.parseColor("#ffffff"));
			bubblesLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_flyingbubbles")){
			cracklersLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			cracklersLabel.setTextColor(Color.parseColor("#ffffff"));
			cracklersLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_wind")){
			windLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			windLabel.setTextColor(Color.parseColor("#ffffff"));
			windLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_falling_stars")){
			fallingStarsLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			fallingStarsLabel.setTextColor(Color.parseColor("#ffffff"));
			fallingStarsLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}else if(overlayName.equalsIgnoreCase("overlay_heart_wind")){
			heartWindLabel.setBackgroundColor(Color.parseColor("#4fa2f2"));
			heartWindLabel.setTextColor(Color.parseColor("#ffffff"));
			heartWindLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}
	}

	/**
	 * Loads OpenSans_Bold.ttf from assets for the title and shows the title text in upper case.
	 */
	public void setTopFont() {
		
		TextView centerText = (TextView) findViewById(R.id.centerText);
		Typeface tf_new = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans_Bold.ttf");
		centerText.setTypeface(tf_new);
		centerText.setText(centerText.getText().toString()
                .toUpperCase());
	}

	/**
	 * Resumes the overlay animation if one is loaded; called only from performVideoViewClick.
	 */
	public void startAnim() {

		if (overlayAnimation != null)
			overlayAnimation.start();
		
	}

	/**
	 * Clearing the static handle keeps other code from reaching this activity after it is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		actContext = null;
		overlayEnabled = true;

	}

	/**
	 * stopPlayback releases the player; onResume then calls resume, which prepares it again and
	 * runs onPrepared once more.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.stopPlayback();
		}

	}

	/**
	 * After resume the player is prepared again, so onPrepared runs seekLayout and restores the
	 * paused first frame.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoView != null) {

			mVideoView.resume();
			
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * A Handler that polls playback. Each message updates the seek bar, the time label and sticker
	 * visibility, then schedules the next message 50 ms later while the video plays; at the end of
	 * the clip it rewinds.
	 */
	public class StateObserver extends Handler {

		/**
		 * True from the moment a message is sent until handleMessage runs; it keeps
		 * startVideoProgressObserving from sending a second message while one is still queued.
		 */
		private boolean alreadyStarted = false;

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so the observerWork posted below can send the next message.
			alreadyStarted = false;

			// Keeps polling only while playing and before MP_DURATION; otherwise it falls to the
			// stop handling.
			if (mVideoView.isPlaying()
					&& mVideoView.getCurrentPosition() < MP_DURATION) {
				seekBar.setProgress(mVideoView.getCurrentPosition());
			try {
					if (StickerListsDetails.stickerLists.size() > 0) {

						for (int j = 0; j < StickerListsDetails.stickerLists
								.size(); j++) {

							// Stickers whose start time has passed are shown and animated; those
							// past their end time are then hidden and stopped, so only start <=
							// position < end stays visible.
							if (mVideoView.getCurrentPosition() >= StickerListsDetails.stickerLists
									.get(j).getStickerStartTime()) {

								stickerViews[j].setVisibility(View.VISIBLE);
								stickerAnimations[j].start();

							}
							if (mVideoView.getCurrentPosition() >= StickerListsDetails.stickerLists
									.get(j).getStickerEndTime()) {
								stickerViews[j].setVisibility(View.GONE);
								stickerAnimations[j].stop();
							}

						}
					}
				} catch (Exception e1) {
				}
				leftPointer
						.setText(getTimeForTrackFormat(seekBar.getProgress()));
				// Schedules the next poll in 50 ms, about 20 updates a second.
				this.postDelayed(observerWork, 50);
			} else {
				// Reaching MP_DURATION while still playing: pause, rewind, reset the bar and label
				// to 0, and stop all animations.
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					// Seeks to 100 ms and then to the bar's 0 progress, so the player ends at the
					// start.
					mVideoView.seekTo(100);
					seekBar.setProgress(0);
					
					leftPointer
							.setText(getTimeForTrackFormat(seekBar.getProgress()));
					playButton.setBackgroundResource(R.drawable.thumb_trim_play);
					mVideoView.seekTo(seekBar.getProgress());
					endAnim();

						
						try {
							if (StickerListsDetails.stickerLists.size() > 0) {

								for (int j = 0; j < StickerListsDetails.stickerLists
										.size(); j++) {

									stickerAnimations[j].stop();
								}
							} 
						} catch (Exception e) {
						}
					
				}
				// Also runs when playback stopped by other means, making sure the play icon and
				// the stopped animations match the paused state.
				if (!mVideoView.isPlaying()) {
					playButton.setBackgroundResource(R.drawable.thumb_trim_play);
					
					leftPointer
							.setText(getTimeForTrackFormat(seekBar.getProgress()));

					try {
					if (StickerListsDetails.stickerLists.size() > 0) {

						for (int j = 0; j < StickerListsDetails.stickerLists
								.size(); j++) {

							stickerAnimations[j].stop();
						}
					} 
				} catch (Exception e) {
				}

				}
			}

		}

		/**
		 * Sends a message only if none is pending; repeated play taps within one cycle add no
		 * extra polling loop.
		 */
		private void startVideoProgressObserving() {

			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		/**
		 * The delayed runnable does not call handleMessage directly; it goes through the flag
		 * guard.
		 */
		private Runnable observerWork = new Runnable() {

			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

	} // end: State Observer

	/**
	 * Attaches the URI to the video view and installs the prepared, error and completion callbacks
	 * that link the player to the seek bar and overlay.
	 */
	public void VideoSeekBar() {
		mVideoView.setVideoURI(videoUri);

		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				// On the first load, set in onCreate, the duration is read and stored as
				// MP_DURATION and trimEnd before seekLayout uses it.
				if (prepareOnLoad) {
					MP_DURATION = mp.getDuration();
					trimEnd = MP_DURATION;
					seekLayout(0, MP_DURATION);
					mVideoView.start();
					mVideoView.pause();
					// start then pause forces a frame to render, and seeking to 300 ms shows a
					// picture instead of a blank view.
					mVideoView.seekTo(300);
					
					endAnim();

				} else {

					// Reuses the earlier MP_DURATION and shows the frame at 0 ms.
					seekLayout(0, MP_DURATION);
					mVideoView.start();
					mVideoView.pause();
					mVideoView.seekTo(0);
					endAnim();

				}
			}
		});
		mVideoView.setOnErrorListener(new OnErrorListener() {

			// Returning false leaves error handling to VideoView's default behavior.
			public boolean onError(MediaPlayer mp, int what, int extra) {

				return false;
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			// At the end the video returns to 0, the play icon comes back and the bar follows the
			// player's position; the overlay animation is paused.
			public void onCompletion(MediaPlayer mp) {
				mVideoView.seekTo(0);
				playButton.setBackgroundResource(R.drawable.thumb_trim_play);
				seekBar.setProgress(mVideoView
						.getCurrentPosition());
				endAnim();
			}
		});

	}

	
}// end: BgOverlayActivity
