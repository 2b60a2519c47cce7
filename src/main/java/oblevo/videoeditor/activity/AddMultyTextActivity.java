/*
 * Lets the user place up to five text stickers over a video, each with its own text, color, font,
 * position, rotation and time window, and then renders them as PNG files. Saved stickers live in
 * stickerListsLocal as TextListsDetails entries and show as previews on multiStickerLayer, where
 * stickerViews[i] mirrors entry i. The sticker being edited sits alone on stickerCanvas as
 * currentSticker, and edits are written back by the updateListItem methods using
 * selectedStickerIndex. An index equal to the list size means a new sticker not yet stored. Two
 * range bars set the window, and StateObserver polls playback to move the progress seek bar.
 */
package oblevo.videoeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.seekbar.RangePlaySeekBar;
import oblevo.videoeditor.seekbar.RangeSeekBar;
import oblevo.videoeditor.seekbar.uigif.PaletteBar;
import oblevo.videoeditor.seekbar.uigif.TVStickerTextView;
import oblevo.videoeditor.seekbar.uigif.TVStickerTextViewFix;
import oblevo.videoeditor.seekbar.uigif.TVStickerView;

/**
 * All fields are read and written from UI callbacks, dialog buttons and the StateObserver handler.
 * Any call that uses selectedStickerIndex with stickerListsLocal.get assumes the index points at
 * an existing entry.
 */
public class AddMultyTextActivity extends Activity {

	private static final String TAG = "BgOverlayActivity";

	/**
	 * Points at the running instance from onCreate until onDestroy sets it back to null.
	 */
	public static AddMultyTextActivity context;
	public static String videoPath;
	/**
	 * Static progress counter; no method in this class assigns it.
	 */
	public static int mProgressStatus = 0;

	PaletteBar colorPalette;

	int screenHeight;
	int screenWidth;

	/**
	 * Video length in milliseconds, taken from the MediaPlayer once it is prepared. It stays 0
	 * until then, so range bars and new sticker windows built earlier span zero length.
	 */
	public int MP_DURATION;

	ScrollView fontScroll;

	RelativeLayout bottomRightView;
	/**
	 * The sticker currently on stickerCanvas. It is replaced by a new instance whenever editing
	 * starts, so its listeners must be attached again through setTVtextlistnerset.
	 */
	TVStickerTextView currentSticker;
	ViewGroup seekContainer;

	LinearLayout colorPickerLayout, textFontLayout, antonLayout, chewyLayout,
			comfortaaLayout, courgetteLayout, dancingScriptLayout,
			didactGothicLayout, josefinLayout, openSansLayout, orbitronLayout,
			pacificoLayout, permanentMarkerLayout, quicksandLayout,
			shadowsLayout, aileronLayout, cormorantLayout;

	/**
	 * End of the selected sticker's window in milliseconds. The range-bar listener compares it
	 * with the incoming max value to tell which thumb moved.
	 */
	int stickerEndTime;
	/**
	 * Start of the selected window in milliseconds, also used to decide which saved previews are
	 * visible: a preview shows when this value falls inside its own start..end window, both ends
	 * included.
	 */
	int stickerStartTime;
	Uri videoUri;

	RangeSeekBar<Integer> timeRangeSeekBar;
	RangePlaySeekBar<Integer> rangePlaySeekBar;

	/**
	 * Index into stickerListsLocal of the sticker being edited. When it equals the list size, the
	 * sticker on the canvas is new and has no entry yet.
	 */
	int selectedStickerIndex;
	Button trimButton;
	TextView rightPointer, midPointer, leftPointer;
	RelativeLayout topLeftView;
	int intentVideoHeight, videoWidth, videoHeight, intentVideoWidth;
	SeekBar seekBar;
	RelativeLayout fmLayout;

	Button playButton, antonButton, chewyButton, comfortaaButton,
			courgetteButton, dancingScriptButton, openSansButton,
			orbitronButton, pacificoButton, permanentMarkerButton,
			shadowsButton, aileronButton, cormorantButton, didactGothicButton,
			quicksandButton, josefinButton;

	/**
	 * Static copies of the selected window, set to stickerStartTime and stickerEndTime after each
	 * range update.
	 */
	static long rangeEnd = 0, rangeStart = 0;
	ImageButton backButton;
	String videoUriString;

	PowerManager.WakeLock wakeLock;

	Button fontColorButton;
	Button fontFaceButton;
	Button fontDoneButton;

	Button addStickerButton;

	RelativeLayout stickerCanvas; // Holds the sticker being edited
	/**
	 * Holds the read-only previews of every saved sticker. It is cleared and rebuilt from
	 * stickerListsLocal by addMultyStickers.
	 */
	RelativeLayout multiStickerLayer;
	private int ADD_STICKERS_ACTIVITY = 1111;

	/**
	 * Folder on external storage that receives image<i>.png for each sticker when the trim button
	 * runs. createTextDir makes it in onCreate.
	 */
	String textDirPath = Environment.getExternalStorageDirectory()
			+ "/Android/data/oblevo.videoeditor/.files/textdir";

	/**
	 * Set to true in onCreate before VideoSeekBar registers its prepared listener; that listener
	 * checks it to pick how the range layout is set up.
	 */
	boolean layoutReady = false;

	int counter = 0;
	/**
	 * Fixed at five slots to match the five-sticker limit enforced by the add button. Slot i holds
	 * the preview of stickerListsLocal entry i and is overwritten on every rebuild.
	 */
	TVStickerTextViewFix[] stickerViews = new TVStickerTextViewFix[5];

	private VideoView mVideoView = null;
	int pendingIndex = 0;
	ProgressDialog progressDialog = null;

	/**
	 * Read from the "stickerEditVal" extra. A value of 1 makes seekLayout load the selected
	 * sticker's saved window into the range bars.
	 */
	int stickerEditMode = 0;
	/**
	 * Working list of stickers for this screen. It starts as a copy of the entries in the static
	 * TextListsDetails.stickerLists and is published back to it only by the trim button.
	 */
	public List<TextListsDetails> stickerListsLocal = new ArrayList<TextListsDetails>();

	/**
	 * Last text confirmed in either text dialog.
	 */
	String stickerText = "";

	/** Handler to track video progress **/
	private StateObserver videoStateObserver = new StateObserver();

	/*************************************************************************
	 * Touch Effect for button
	 * *****************************************************************/

	private void buttonEffect(final View button) {
		// Gives a pressed look by tinting the button background while a finger is down. This works
		// only when the view has a background drawable, since getBackground is dereferenced
		// directly.
		button.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Applies a semi-transparent black filter over the background drawable.
					// SRC_ATOP keeps the drawable's own transparent areas untouched.
					v.getBackground().setColorFilter(0x4D000000,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					// CANCEL clears the tint as UP does, so a touch that slides off the button
					// does not leave it dark.
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				// Returning false leaves the event unconsumed, so the view's normal click handling
				// still runs after the tint changes.
				return false;
			}
		});
	}

	/*************************************************************************
	 * Conversion between dp and pixels *****************************************************************/

	private static int convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales by densityDpi over the 160 dpi baseline. For example, 10 dp on a 480 dpi screen
		// is 10 * 3 = 30 px. The int cast then truncates any fraction.
		float px = dp * (metrics.densityDpi / 160f);
		int ret = (int) px;
		return ret;
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertDpToPixel with no rounding: 30 px at 480 dpi gives 10.0 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	public static String getTimeForTrackFormat(int timeInMills) {
		// Splits milliseconds into hours, then minutes and seconds left over after whole hours and
		// minutes. For 3725000 ms, that is 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, giving
		// "01:02:05".
		return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS
				.toHours(timeInMills), TimeUnit.MILLISECONDS
				.toMinutes(timeInMills)
				- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
						.toHours(timeInMills)), TimeUnit.MILLISECONDS
				.toSeconds(timeInMills)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(timeInMills)));
	}

	public static String getTimeForTrackFormat(int timeInMilliseconds,
			boolean display00H) {

		// Minutes are not wrapped at 60, so 3725000 ms gives 62 minutes here.
		int minutes = timeInMilliseconds / (60 * 1000);

		// Seconds are what remains after whole minutes, truncated. For 125000 ms, minutes = 2 and
		// seconds = 5000 / 1000 = 5.
		int seconds = (timeInMilliseconds - minutes * 60 * 1000) / 1000;

		String time = "";

		// The leading zero is added only when display00H is set. So 125000 ms becomes "02:05" with
		// the flag and "2:05" without it. Seconds are always padded to two digits.
		if (display00H && minutes < 10)
			time += "0";
		time += minutes + ":";

		if (seconds < 10)
			time += "0" + seconds;
		else
			time += seconds;

		return time;
	}

	/**
	 * Toggles playback from the play button state. On resume, it first seeks to the seek bar's
	 * progress so playback continues from where polling last left the bar, and it restarts polling
	 * through StateObserver.
	 */
	private void performVideoViewClick() {
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			playButton.setBackgroundResource(R.drawable.video_play);
		} else {
			mVideoView.seekTo(seekBar.getProgress());
			mVideoView.start();
			// StateObserver ignores this if a poll is already pending, so repeated taps do not
			// start parallel update loops.
			videoStateObserver.startVideoProgressObserving();
			playButton.setBackgroundResource(R.drawable.video_pause);
		}
	}

	/*************************************************************************
	 * Video Seek for changing video seek Position
	 *************************************************************/

	public void VideoSeekBar() {

		// Loads the video and wires the prepared callback. That callback fills in the duration and
		// size and builds the range bars, so nothing that needs MP_DURATION is correct before it
		// fires.
		mVideoView.setVideoURI(videoUri);

		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// onCreate sets layoutReady before this listener is registered. In this branch the
				// duration feeds the progress bar's max and the full 0..MP_DURATION window.
				if (layoutReady) {
					videoWidth = mp.getVideoWidth();
					videoHeight = mp.getVideoHeight();
					MP_DURATION = mp.getDuration();
					seekBar.setMax(MP_DURATION);

					rangeEnd = MP_DURATION;

					// Rebuilds both range bars now that MP_DURATION is known. The bars built here
					// cover 0..MP_DURATION.
					seekLayout(0, MP_DURATION);

					// Starting and then pausing leaves the player in a paused state; the seek that
					// follows then moves it to the given millisecond position.
					mVideoView.start();
					mVideoView.pause();
					mVideoView.seekTo(300);
				} else {
					// Here the pointers show the current sticker window instead of the whole
					// video.
					seekLayout(stickerStartTime, stickerEndTime);

					mVideoView.start();
					mVideoView.pause();
					mVideoView.seekTo(0);
				}
				// Sizes the bars beside the video from the VideoView's laid-out size on a square
				// frame of screenWidth.
				setLayoutBg(mVideoView.getHeight(), mVideoView.getWidth(),
						screenWidth);
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false reports the error as not handled here, so VideoView's own error
				// handling runs.
				return false;
			}
		});

	}

	public void addMultyStickers(){
		// Both branches empty the preview layer, so every call starts from a clean layer before
		// rebuilding it from the list.
		if (stickerListsLocal.size() > 0) {
			multiStickerLayer.removeAllViews();
		}else{
			multiStickerLayer.removeAllViews();
		}
		if (stickerListsLocal.size() > 0) {
			
			// Side bars are sized from the canvas height and width saved with the first entry.
			setLayoutBg(stickerListsLocal.get(0).getStickerCanvasH(), stickerListsLocal.get(0).getStickerCanvasW(), screenWidth);
			
			for (int i = 0; i < stickerListsLocal.size(); i++) {

				// Creates a fresh preview for every entry on every rebuild. Slot i always matches
				// entry i, even after a removal shifts the list.
				stickerViews[i] = new TVStickerTextViewFix(this);

				stickerViews[i].getLayoutParams().width = stickerListsLocal
						.get(i).getStickerWidth();
				stickerViews[i].getLayoutParams().height = stickerListsLocal
						.get(i).getStickerHeight();
				 stickerViews[i].setRotation((float) stickerListsLocal.get(i)
				 .getStickerAngle());

				stickerViews[i]
						.setX((float) stickerListsLocal.get(i).getStickerXPreview());
				stickerViews[i]
						.setY((float) stickerListsLocal.get(i).getStickerYPreview());

			

				stickerViews[i].setFontColor(stickerListsLocal.get(i)
						.getTextColor());

				if (stickerListsLocal.get(i).getTextFace() != null) {
					stickerViews[i].setFontFace(Typeface.createFromAsset(
							getAssets(), stickerListsLocal.get(i)
									.getTextFace()));
				}
				// The string index in the tag is how the click handler below finds its list entry.
				// It must stay in step with the list order, which holds because previews are
				// rebuilt after each removal.
				stickerViews[i].setTag("" + i);

				multiStickerLayer.addView(stickerViews[i]);
				
				// Tapping a preview moves it into edit mode: the preview leaves the layer, an
				// editable copy goes onto stickerCanvas, and the sticker's saved window is loaded
				// into both range bars and the time pointers.
				stickerViews[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String ix = (String) v.getTag();

						stickerCanvas.removeAllViews();
						int k = Integer.parseInt(ix);
						
						setCanvasVisibility();

						selectedStickerIndex = k;

						// Removing the preview stops the sticker from showing twice while its
						// editable copy is on the canvas.
						multiStickerLayer
								.removeView(stickerViews[selectedStickerIndex]);
						

						// editStickerMode reads the entry at this index, so selectedStickerIndex
						// must be set before the call.
						editStickerMode(selectedStickerIndex);

								
						stickerStartTime = (int) stickerListsLocal.get(
								selectedStickerIndex).getStickerStartTime();
						stickerEndTime = (int) stickerListsLocal.get(
								selectedStickerIndex).getStickerEndTime();

						// The max is set before the min, so a window that starts after the bar's
						// old max is never briefly inverted.
						timeRangeSeekBar.setSelectedMaxValue(stickerEndTime);
						timeRangeSeekBar.setSelectedMinValue(stickerStartTime);
						leftPointer
								.setText(getTimeForTrackFormat(stickerStartTime));
						rightPointer
								.setText(getTimeForTrackFormat(stickerEndTime));
						midPointer
								.setText(getTimeForTrackFormat(stickerEndTime
										- stickerStartTime));

						rangePlaySeekBar.setSelectedMinValue(stickerStartTime);
						rangePlaySeekBar.setSelectedMaxValue(stickerEndTime);
						rangeStart = stickerStartTime;
						rangeEnd = stickerEndTime;

					}
				});

				stickerViews[i].setText(stickerListsLocal.get(i)
						.getStickerName());
				// Each preview starts hidden and is shown below only if the current start time
				// falls inside its window.
				stickerViews[i].setVisibility(View.INVISIBLE);

				// Clearing the canvas on every pass makes sure no sticker stays in edit mode after
				// a rebuild. The visibility helpers then switch the toolbar back to the add and
				// trim buttons.
				stickerCanvas.removeAllViews();
				setCanvasVisibility();
				setAddbtnFontLayoutVisibility();

				// Example: with stickerStartTime = 4000 and a sticker window of 2000..6000, 4000
				// lies within the window, so the preview shows. A window of 5000..6000 would keep
				// it hidden.
				if (stickerStartTime >= stickerListsLocal.get(i)
						.getStickerStartTime()
						&& stickerStartTime <= stickerListsLocal.get(i)
								.getStickerEndTime()) {
					stickerViews[i].setVisibility(View.VISIBLE);
				}
			}

		}

	}

	/**
	 * Creates the folder the text PNGs are written to, with any missing parent.
	 */
	public void createTextDir() {
		// mkdirs also creates any missing parent folders and does nothing if the folder already
		// exists.
		new File(textDirPath).mkdirs();
	}

	/**
	 * Asks before leaving with unsaved work. Discard closes the activity without publishing
	 * stickerListsLocal, while Cancel only closes the dialog.
	 */
	public void discardAlertSticker() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Info");

		alert.setMessage("Do you want to Discard all changes.");

		// Not cancelable, so the user must choose one of the two buttons.
		alert.setCancelable(false);
		alert.setPositiveButton("Discard",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						finish();
					}
				});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				dialog.cancel();
			}
		});

		alert.create().show();
	}

	/**
	 * Builds a new editable sticker from the saved entry at index, copying size, rotation, preview
	 * position, text, color and font. It then places that sticker alone on stickerCanvas. The font
	 * is set only when a face path was saved, so entries without one keep the view's default.
	 */
	public void editStickerMode(int index) {
		currentSticker = null;
		currentSticker = new TVStickerTextView(AddMultyTextActivity.this);

		currentSticker.getLayoutParams().width = stickerListsLocal.get(index)
				.getStickerWidth();
		currentSticker.getLayoutParams().height = stickerListsLocal.get(index)
				.getStickerHeight();
		currentSticker.setRotation((float) stickerListsLocal.get(index)
				.getStickerAngle());

		currentSticker.setX((float) stickerListsLocal.get(index)
				.getStickerXPreview());
		currentSticker.setY((float) stickerListsLocal.get(index)
				.getStickerYPreview());

		currentSticker.setText(stickerListsLocal.get(index).getStickerName());
		currentSticker.setFontColor(stickerListsLocal.get(index).getTextColor());

		if (stickerListsLocal.get(index).getTextFace() != null) {
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					stickerListsLocal.get(index).getTextFace()));
		}

		// The canvas holds at most one sticker, so any earlier one is removed first.
		stickerCanvas.removeAllViews();
		stickerCanvas.addView(currentSticker);
		setLayoutBg(mVideoView.getHeight(), mVideoView.getWidth(), screenWidth);
		setCanvasVisibility();
		setAddbtnFontLayoutVisibility();
		// Listeners are tied to the sticker instance, so the new currentSticker needs them
		// attached again.
		setTVtextlistnerset();
	}

	/**
	 * Handles a tap on one of the fifteen font buttons. For each one it saves the asset path in
	 * the selected entry, applies the typeface to currentSticker and highlights that font's row.
	 * The stored path strings must match those tested in the font tab handler, or the highlight
	 * cannot be restored later.
	 */
	public void fontFaceBtnClick(View v) {
		switch (v.getId()) {
		case R.id.Anton_Regular:
			// The list entry is updated first; get throws IndexOutOfBoundsException if
			// selectedStickerIndex has no entry yet.
			updateListItemTextface(selectedStickerIndex,
					"fonts/Anton_Regular.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/Anton_Regular.ttf"));

			setButtonSelection(antonLayout);
			break;

		case R.id.Chewy:

			updateListItemTextface(selectedStickerIndex, "fonts/Chewy.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/Chewy.ttf"));

			setButtonSelection(chewyLayout);
			break;

		case R.id.Comfortaa_Bold:
			updateListItemTextface(selectedStickerIndex,
					"fonts/Comfortaa_Bold.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/Comfortaa_Bold.ttf"));

			setButtonSelection(comfortaaLayout);
			break;
		case R.id.CormorantInfant_Regular:
			updateListItemTextface(selectedStickerIndex,
					"fonts/CormorantInfant_Regular.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/CormorantInfant_Regular.ttf"));
			setButtonSelection(cormorantLayout);
			break;
		case R.id.Courgette_Regular:
			updateListItemTextface(selectedStickerIndex,
					"fonts/Courgette_Regular.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/Courgette_Regular.ttf"));
			setButtonSelection(courgetteLayout);
			break;
		case R.id.DancingScript_Bold:
			updateListItemTextface(selectedStickerIndex,
					"fonts/DancingScript_Bold.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/DancingScript_Bold.ttf"));
			setButtonSelection(dancingScriptLayout);
			break;
		case R.id.DidactGothic_Regular:
			updateListItemTextface(selectedStickerIndex,
					"fonts/DidactGothic_Regular.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/DidactGothic_Regular.ttf"));
			setButtonSelection(didactGothicLayout);
			break;
		case R.id.JosefinSans_Regular:
			updateListItemTextface(selectedStickerIndex,
					"fonts/JosefinSans_Regular.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/JosefinSans_Regular.ttf"));
			setButtonSelection(josefinLayout);
			break;
		case R.id.OpenSans_ExtraBold:
			updateListItemTextface(selectedStickerIndex,
					"fonts/OpenSans_ExtraBold.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans_ExtraBold.ttf"));
			setButtonSelection(openSansLayout);
			break;
		case R.id.Orbitron_Black:
			updateListItemTextface(selectedStickerIndex,
					"fonts/Orbitron_Black.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/Orbitron_Black.ttf"));
			setButtonSelection(orbitronLayout);
			break;
		case R.id.Pacifico_Regular:
			updateListItemTextface(selectedStickerIndex,
					"fonts/Pacifico_Regular.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/Pacifico_Regular.ttf"));
			setButtonSelection(pacificoLayout);
			break;
		case R.id.PermanentMarker:
			updateListItemTextface(selectedStickerIndex,
					"fonts/PermanentMarker.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/PermanentMarker.ttf"));
			setButtonSelection(permanentMarkerLayout);
			break;
		case R.id.Quicksand_Regular:
			updateListItemTextface(selectedStickerIndex,
					"fonts/Quicksand_Regular.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/Quicksand_Regular.ttf"));
			setButtonSelection(quicksandLayout);
			break;
		case R.id.ShadowsIntoLight:
			updateListItemTextface(selectedStickerIndex,
					"fonts/ShadowsIntoLight.ttf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/ShadowsIntoLight.ttf"));
			setButtonSelection(shadowsLayout);
			break;
		case R.id.aileron_thin:
			updateListItemTextface(selectedStickerIndex,
					"fonts/aileron_thin.otf");
			currentSticker.setFontFace(Typeface.createFromAsset(getAssets(),
					"fonts/aileron_thin.otf"));
			setButtonSelection(aileronLayout);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the discard dialog when any sticker exists or when the local count differs from the
	 * shared list. Only when both lists are empty does the default back behavior run.
	 */
	@Override
	public void onBackPressed() {
		if (stickerListsLocal.size() > 0
				|| TextListsDetails.stickerLists.size() != stickerListsLocal
						.size()) {
			discardAlertSticker();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content. That is why the
		// title and fullscreen flags come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sampleplayer_multy_text);

		// Publishes this instance through the static field until onDestroy.
		context = this;

		setTopFont();

		createTextDir();

		// Edits made on this screen go into stickerListsLocal; the shared static list is replaced
		// only when the trim button publishes the result.
		if (TextListsDetails.stickerLists.size() > 0) {
			stickerListsLocal.clear();
			for (int i = 0; i < TextListsDetails.stickerLists.size(); i++) {
				stickerListsLocal.add(TextListsDetails.stickerLists.get(i));
			}
		}

		fontColorButton = (Button) findViewById(R.id.btnFontColor);
		fontFaceButton = (Button) findViewById(R.id.btnFontFace);
		fontDoneButton = (Button) findViewById(R.id.btnFontDone);

		buttonEffect(fontColorButton);
		buttonEffect(fontFaceButton);
		buttonEffect(fontDoneButton);

		antonLayout = (LinearLayout) findViewById(R.id.llAnton_Regular);
		chewyLayout = (LinearLayout) findViewById(R.id.llChewy);
		comfortaaLayout = (LinearLayout) findViewById(R.id.llComfortaa_Bold);
		courgetteLayout = (LinearLayout) findViewById(R.id.llCourgette_Regular);
		dancingScriptLayout = (LinearLayout) findViewById(R.id.llDancingScript_Bold);
		openSansLayout = (LinearLayout) findViewById(R.id.llOpenSans_ExtraBold);
		orbitronLayout = (LinearLayout) findViewById(R.id.llOrbitron_Black);
		pacificoLayout = (LinearLayout) findViewById(R.id.llPacifico_Regular);
		permanentMarkerLayout = (LinearLayout) findViewById(R.id.llPermanentMarker);
		shadowsLayout = (LinearLayout) findViewById(R.id.llShadowsIntoLight);
		aileronLayout = (LinearLayout) findViewById(R.id.llaileron_thin);

		cormorantLayout = (LinearLayout) findViewById(R.id.llCormorantInfant_Regular);
		didactGothicLayout = (LinearLayout) findViewById(R.id.llDidactGothic_Regular);
		quicksandLayout = (LinearLayout) findViewById(R.id.llQuicksand_Regular);
		josefinLayout = (LinearLayout) findViewById(R.id.llJosefinSans_Regular);

		antonButton = (Button) findViewById(R.id.Anton_Regular);
		chewyButton = (Button) findViewById(R.id.Chewy);
		comfortaaButton = (Button) findViewById(R.id.Comfortaa_Bold);
		courgetteButton = (Button) findViewById(R.id.Courgette_Regular);
		dancingScriptButton = (Button) findViewById(R.id.DancingScript_Bold);
		openSansButton = (Button) findViewById(R.id.OpenSans_ExtraBold);
		orbitronButton = (Button) findViewById(R.id.Orbitron_Black);
		pacificoButton = (Button) findViewById(R.id.Pacifico_Regular);
		permanentMarkerButton = (Button) findViewById(R.id.PermanentMarker);
		shadowsButton = (Button) findViewById(R.id.ShadowsIntoLight);

		aileronButton = (Button) findViewById(R.id.aileron_thin);

		cormorantButton = (Button) findViewById(R.id.CormorantInfant_Regular);
		didactGothicButton = (Button) findViewById(R.id.DidactGothic_Regular);
		quicksandButton = (Button) findViewById(R.id.Quicksand_Regular);
		josefinButton = (Button) findViewById(R.id.JosefinSans_Regular);

		antonButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Anton_Regular.ttf"));
		chewyButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Chewy.ttf"));
		comfortaaButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Comfortaa_Bold.ttf"));
		courgetteButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Courgette_Regular.ttf"));
		dancingScriptButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/DancingScript_Bold.ttf"));
		openSansButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans_ExtraBold.ttf"));
		orbitronButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Orbitron_Black.ttf"));
		pacificoButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Pacifico_Regular.ttf"));
		permanentMarkerButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/PermanentMarker.ttf"));
		shadowsButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/ShadowsIntoLight.ttf"));
		aileronButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/aileron_thin.otf"));
		cormorantButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/CormorantInfant_Regular.ttf"));
		didactGothicButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/DidactGothic_Regular.ttf"));
		quicksandButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Quicksand_Regular.ttf"));
		josefinButton.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/JosefinSans_Regular.ttf"));

		buttonEffect(antonButton);
		buttonEffect(chewyButton);
		buttonEffect(comfortaaButton);
		buttonEffect(courgetteButton);
		buttonEffect(dancingScriptButton);
		buttonEffect(openSansButton);
		buttonEffect(orbitronButton);
		buttonEffect(pacificoButton);
		buttonEffect(permanentMarkerButton);
		buttonEffect(shadowsButton);

		buttonEffect(aileronButton);

		buttonEffect(cormorantButton);
		buttonEffect(didactGothicButton);
		buttonEffect(quicksandButton);
		buttonEffect(josefinButton);

		topLeftView = (RelativeLayout) findViewById(R.id.topLeftView);

		bottomRightView = (RelativeLayout) findViewById(R.id.bottomRightView);

		layoutReady = true;

		stickerCanvas = (RelativeLayout) findViewById(R.id.gifLayout);
		multiStickerLayer = (RelativeLayout) findViewById(R.id.gifLayoutMulti);

		addStickerButton = (Button) findViewById(R.id.btnaddSticker);

		textFontLayout = (LinearLayout) findViewById(R.id.textcolorfontlayout);

		// Initialize Variables

		selectedStickerIndex = getIntent().getIntExtra("stickerNo",
				stickerListsLocal.size());

		// The line above defaults selectedStickerIndex to the list size, which means a new
		// sticker, when the "stickerNo" extra is absent.
		stickerEditMode = getIntent().getIntExtra("stickerEditVal", 0);

		// Fallback video size used to size the side bars before the player reports its own size.
		intentVideoHeight = getIntent().getIntExtra("vidH", 0);

		intentVideoWidth = getIntent().getIntExtra("vidW", 0);

		// Placeholder sticker so currentSticker is never null before the first add or edit.
		currentSticker = new TVStickerTextView(AddMultyTextActivity.this);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"VideoMerge");

		seekBar = (SeekBar) findViewById(R.id.seek_bar);

		fmLayout = (RelativeLayout) findViewById(R.id.fmlayout);

		mVideoView = (VideoView) findViewById(R.id.video_view);
		backButton = (ImageButton) findViewById(R.id.backButton);
		trimButton = (Button) findViewById(R.id.trim_button);

		playButton = (Button) findViewById(R.id.videoplaybtn);

		leftPointer = (TextView) findViewById(R.id.left_pointer);
		midPointer = (TextView) findViewById(R.id.mid_pointer);
		rightPointer = (TextView) findViewById(R.id.right_pointer);

		fontScroll = (ScrollView) findViewById(R.id.fontScroll);

		colorPickerLayout = (LinearLayout) findViewById(R.id.Selficolorpicker);

		// The palette is built in code and placed inside the color picker container. onDestroy
		// later removes it from that container.
		colorPalette = new PaletteBar(this);
		colorPickerLayout.addView(colorPalette);

		// Switches the edit toolbar to the color tab: it swaps the two tab icons and shows the
		// palette in place of the font list.
		fontColorButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				fontColorButton
						.setBackgroundResource(R.drawable.font_color_blue_icon);
				fontFaceButton
						.setBackgroundResource(R.drawable.font_text_white_icon);

				fontScroll.setVisibility(View.GONE);
				colorPickerLayout.setVisibility(View.VISIBLE);

			}
		});

		// Switches to the font tab and highlights the row matching the selected entry's saved
		// face. If the index has no entry, or no face is saved, every row is cleared.
		fontFaceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				fontColorButton
						.setBackgroundResource(R.drawable.font_color_white_icon);
				fontFaceButton
						.setBackgroundResource(R.drawable.font_text_blue_icon);

				fontScroll.setVisibility(View.VISIBLE);

				if (stickerListsLocal.size() <= selectedStickerIndex) {
					setButtonSelection(null);
				} else {
					if (stickerListsLocal.get(selectedStickerIndex)
							.getTextFace() == null) {
						setButtonSelection(null);
					} else {
						// Matching ignores case against the same asset paths that fontFaceBtnClick
						// stores. A path not in this chain leaves the previous highlight
						// unchanged.
						if (stickerListsLocal.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/Anton_Regular.ttf"))
							setButtonSelection(antonLayout);
						else if (stickerListsLocal.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/Chewy.ttf"))
							setButtonSelection(chewyLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/Comfortaa_Bold.ttf"))
							setButtonSelection(comfortaaLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/Courgette_Regular.ttf"))
							setButtonSelection(courgetteLayout);
						else if (stickerListsLocal.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/DancingScript_Bold.ttf"))
							setButtonSelection(dancingScriptLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/OpenSans_ExtraBold.ttf"))
							setButtonSelection(openSansLayout);
						else if (stickerListsLocal.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/Orbitron_Black.ttf"))
							setButtonSelection(orbitronLayout);
						else if (stickerListsLocal.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/Pacifico_Regular.ttf"))
							setButtonSelection(pacificoLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/PermanentMarker.ttf"))
							setButtonSelection(permanentMarkerLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/ShadowsIntoLight.ttf"))
							setButtonSelection(shadowsLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase("fonts/aileron_thin.otf"))
							setButtonSelection(aileronLayout);

						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase(
										"fonts/CormorantInfant_Regular.ttf"))
							setButtonSelection(cormorantLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase(
										"fonts/DidactGothic_Regular.ttf"))
							setButtonSelection(didactGothicLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase(
										"fonts/Quicksand_Regular.ttf"))
							setButtonSelection(quicksandLayout);
						else if (stickerListsLocal
								.get(selectedStickerIndex)
								.getTextFace()
								.equalsIgnoreCase(
										"fonts/JosefinSans_Regular.ttf"))
							setButtonSelection(josefinLayout);

					}

				}

				colorPickerLayout.setVisibility(View.GONE);

			}
		});

		videoUriString = getIntent().getStringExtra("videouri");

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Forces the preview frame to a square of screenWidth by screenWidth. setLayoutBg relies
		// on this when it passes screenWidth as the frame size for both axes.
		RelativeLayout l = (RelativeLayout) findViewById(R.id.rout);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) l
				.getLayoutParams();
		params.height = screenWidth;
		params.width = screenWidth;
		l.setLayoutParams(params);

		videoUri = Uri.parse(videoUriString);

		// The player is set up before previews are built. addMultyStickers only reads the current
		// start time, which is still 0 here, so previews whose window starts at 0 show first.
		VideoSeekBar();

		addMultyStickers();

		// The preview rebuild may leave an edit in progress, so the canvas is emptied again to
		// open in browse mode.
		stickerCanvas.removeAllViews();

		addStickerButton.setVisibility(View.VISIBLE);
		setCanvasVisibility();

		// Same check as onBackPressed, so the on-screen back button and the system back key behave
		// alike.
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (stickerListsLocal.size() > 0
						|| TextListsDetails.stickerLists.size() != stickerListsLocal
								.size()) {
					discardAlertSticker();
				} else {
					finish();
				}
			}
		});

		fontDoneButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Done commits the current edit by rebuilding the previews, which also empties the
				// canvas. This runs only when a sticker is on the canvas.
				if (stickerCanvas.getChildCount() > 0) {

					addMultyStickers();

					stickerCanvas.removeAllViews();
					addStickerButton.setVisibility(View.VISIBLE);
					setCanvasVisibility();
				}
			}
		});

		// Publishes the stickers and renders their images. A progress dialog that cannot be
		// cancelled blocks the screen while a background thread does the work.
		trimButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog = null;
				progressDialog = new ProgressDialog(AddMultyTextActivity.this);
				progressDialog.setMessage("Wait");

				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);

				new Thread(new Runnable() {
					public void run() {
						// The shared list is cleared, then refilled entry by entry from the local
						// list, so it ends up with the same entries in the same order.
						TextListsDetails.stickerLists.clear();

						// All previews are made visible first, whatever their window, so each has
						// content to draw into its cache.
						for (int i = 0; i < stickerListsLocal.size(); i++) {
							try {
								stickerViews[i].setVisibility(View.VISIBLE);
							} catch (Exception e) {

							}
						}

						for (int i = 0; i < stickerListsLocal.size(); i++) {

							TextListsDetails.stickerLists
									.add(stickerListsLocal.get(i));

							try {
								stickerViews[i].setVisibility(View.VISIBLE);
								stickerViews[i].setDrawingCacheEnabled(true);
								// Image file names use the list index, so image<i>.png belongs to
								// stickerListsLocal entry i and to TextListsDetails.stickerLists
								// entry i.
								FileOutputStream out = new FileOutputStream(
										textDirPath + "/image" + i + ".png");
								// The inner finally closes the stream even if compression throws.
								// The outer catch then skips that sticker and continues with the
								// next.
								try {
									stickerViews[i]
											.getDrawingCache()
											.compress(
													Bitmap.CompressFormat.PNG,
													95,
													out);
								} finally {
									out.close();
								}

								// Lets the media scanner index each PNG once it is written.
								scanFile(textDirPath + "/image" + i + ".png");

							} catch (Exception e) {
							}
						}

						// The dialog and the activity must be touched on the main thread. That is
						// why the ending is posted through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								stickerListsLocal.clear();
								System.gc();
								finish();
							}
						});

					}
				}).start();

				// Dismissing the dialog also clears the list and finishes the activity, so both
				// the dismiss listener and the posted runnable run this cleanup.
				progressDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						stickerListsLocal.clear();
						System.gc();
						finish();
					}
				});

			}
		});

		// Tapping empty canvas space commits the edit the same way the Done button does.
		stickerCanvas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (stickerCanvas.getChildCount() > 0) {

					addMultyStickers();

					stickerCanvas.removeAllViews();
					addStickerButton.setVisibility(View.VISIBLE);
					setCanvasVisibility();
				}
			}
		});

		addStickerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit of five matches the length of stickerViews. At five stickers, a toast
				// is shown instead.
				if (stickerListsLocal.size() < 5) {
					// The previous edit is committed before a new sticker starts, so its preview
					// appears on the layer.
					addMultyStickers();
					stickerCanvas.removeAllViews();
					addStickerButton.setVisibility(View.VISIBLE);

					// Setting the index to the list size marks the coming sticker as new.
					// textAlertNew relies on this to append an entry instead of updating one.
					selectedStickerIndex = stickerListsLocal.size();

					currentSticker = null;
					currentSticker = new TVStickerTextView(
							AddMultyTextActivity.this);

					setCanvasVisibility();

					// Adds a fresh currentSticker to the empty canvas and opens the text dialog.
					setStickers("hii");

				} else {
					Toast.makeText(
							AddMultyTextActivity.this,
							getResources().getString(R.string.text_max_alert)
									.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});

		colorPalette.setListener(new PaletteBar.PaletteBarListener() {
			@Override
			public void onColorSelected(int strength) {
				// The color is applied only when the selected index has a saved entry. A new
				// sticker not yet stored is not recolored here.
				if (stickerListsLocal.size() > 0) {

					if (stickerListsLocal.size() > selectedStickerIndex) {
						updateListItemTextColor(selectedStickerIndex, strength);
						currentSticker.setFontColor(strength);
					}
				}

			}
		});

		// With no stickers to show, the side bars use the intent's video size, and the add flow
		// starts straight away.
		if (stickerListsLocal.size() <= 0) {
			setLayoutBg(intentVideoHeight, intentVideoWidth, screenWidth);
			addStickerButton.performClick();
		}

	}

	@Override
	protected void onDestroy() {
		colorPalette = null;
		// Clears the palette container and the static reference so neither keeps this activity
		// alive after it closes.
		colorPickerLayout.removeAllViews();
		context = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stopPlayback releases the player. After this, the video must be prepared again, by
		// setting its URI, before it can play.
		if (mVideoView != null) {
			mVideoView.pause();

			mVideoView.stopPlayback();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/*************************************************************************
	 * Scan file for adding files to media list *****************************************************************/

	public void scanFile(String path) {
		try {
			// Scan results are not used, and any exception from the scan request is ignored.
			MediaScannerConnection.scanFile(AddMultyTextActivity.this,
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		} catch (Exception e) {

		}
	}

	/*************************************************************************
	 * Add Layout For Change Seek Time *****************************************************************/
	public void seekLayout(int start, int end) {
		// Rebuilds both range bars over 0..MP_DURATION and updates the three time pointers. start
		// and end only set the pointer labels; the bars get their selection from the edit-mode
		// block below or from later setSelected calls.
		leftPointer.setText("" + getTimeForTrackFormat(start));
		rightPointer.setText("" + getTimeForTrackFormat(end));
		midPointer.setText("" + getTimeForTrackFormat(end - start));

		// Old bars are removed from the container before new ones are added, so repeated calls do
		// not stack bars.
		if (seekContainer != null) {
			seekContainer.removeAllViews();
			seekContainer = null;
			timeRangeSeekBar = null;
			rangePlaySeekBar = null;
		}
		seekContainer = (ViewGroup) findViewById(R.id.seekLayout);

		timeRangeSeekBar = new RangeSeekBar<Integer>(0, MP_DURATION, this);

		rangePlaySeekBar = new RangePlaySeekBar<Integer>(0, MP_DURATION, this);

		timeRangeSeekBar
				.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
					@Override
					public void onRangeSeekBarValuesChanged(
							RangeSeekBar<?> bar, Integer minValue,
							Integer maxValue, boolean fromUser) {

						// Any change to the window pauses playback, so the frame shown stays under
						// the user's control.
						if (mVideoView.isPlaying()) {
							mVideoView.pause();

							playButton
									.setBackgroundResource(R.drawable.video_play);
						}

						// A thumb moved if its value differs from the stored one. When the max is
						// unchanged, the min moved, and the window is kept at least 1000 ms long.
						// Example: stored end 5000, min dragged to 4500, so the span is 500 and
						// min becomes 4000; the video then seeks to 4000. The next branch does the
						// same for a moved max, seeking to the new max.
						if (stickerEndTime == maxValue) {
							if (maxValue - minValue <= 1000) {
								minValue = maxValue - 1000;
							}
							mVideoView.seekTo(minValue);
						} else if (stickerStartTime == minValue) {
							if (maxValue - minValue <= 1000) {
								maxValue = minValue + 1000;
							}
							mVideoView.seekTo(maxValue);
						}

						// The clamped values are written back to the bar, so the thumb snaps to
						// the enforced minimum span.
						timeRangeSeekBar.setSelectedMaxValue(maxValue);
						timeRangeSeekBar.setSelectedMinValue(minValue);
						leftPointer.setText(getTimeForTrackFormat(minValue));
						rightPointer.setText(getTimeForTrackFormat(maxValue));
						midPointer
								.setText(getTimeForTrackFormat(maxValue
										- minValue));

						rangePlaySeekBar.setSelectedMinValue(minValue);
						rangePlaySeekBar.setSelectedMaxValue(maxValue);

						stickerStartTime = minValue;
						stickerEndTime = maxValue;

						rangeStart = stickerStartTime;
						rangeEnd = stickerEndTime;

						// Only user drags refresh preview visibility and save the window. This
						// runs only for an existing entry currently on the canvas.
						if (fromUser) {

							try {
								if (stickerListsLocal.size() > 0) {
									for (int i = 0; i < stickerListsLocal
											.size(); i++) {
										stickerViews[i]
												.setVisibility(View.INVISIBLE);
										// A preview shows only when the new start lies inside its
										// own window, both ends included.
										if (stickerStartTime >= stickerListsLocal
												.get(i).getStickerStartTime()
												&& stickerStartTime <= stickerListsLocal
														.get(i)
														.getStickerEndTime()) {
											stickerViews[i]
													.setVisibility(View.VISIBLE);
										}
									}
								}
							} catch (Exception e) {

							}

							// A new sticker not yet stored, whose index equals the list size, is
							// skipped. Its window is set when textAlertNew appends it.
							if (stickerListsLocal.size() > selectedStickerIndex) {

								if (stickerCanvas.getChildCount() > 0) {
									updateListItemSticker(selectedStickerIndex);
								}
							}

						}

					}
				});

		// When opened to edit an existing sticker, its saved window replaces the selection. The
		// index must be smaller than the list size for get to succeed.
		if (stickerEditMode == 1 && selectedStickerIndex != stickerListsLocal.size()) {
			stickerStartTime = (int) stickerListsLocal
					.get(selectedStickerIndex).getStickerStartTime();
			stickerEndTime = (int) stickerListsLocal
					.get(selectedStickerIndex).getStickerEndTime();

			timeRangeSeekBar.setSelectedMaxValue(stickerEndTime);
			timeRangeSeekBar.setSelectedMinValue(stickerStartTime);
			leftPointer.setText(getTimeForTrackFormat(stickerStartTime));
			rightPointer.setText(getTimeForTrackFormat(stickerEndTime));
			midPointer.setText(getTimeForTrackFormat(stickerEndTime
					- stickerStartTime));

			rangePlaySeekBar.setSelectedMinValue(stickerStartTime);
			rangePlaySeekBar.setSelectedMaxValue(stickerEndTime);
			rangeStart = stickerStartTime;
			rangeEnd = stickerEndTime;
		}
		// The play-range bar is added before the time-range bar, which sets their order in the
		// container.
		seekContainer.addView(rangePlaySeekBar);
		seekContainer.addView(timeRangeSeekBar);
	}

	/**
	 * Shows the edit toolbar, open on the color tab, while a sticker is on a visible canvas, and
	 * hides the add and trim buttons. Otherwise it shows add and trim and hides the toolbar.
	 */
	public void setAddbtnFontLayoutVisibility() {
		if (stickerCanvas.getChildCount() > 0
				&& stickerCanvas.getVisibility() == View.VISIBLE) {
			addStickerButton.setVisibility(View.GONE);

			textFontLayout.setVisibility(View.VISIBLE);

			fontColorButton
					.setBackgroundResource(R.drawable.font_color_blue_icon);
			fontFaceButton
					.setBackgroundResource(R.drawable.font_text_white_icon);

			fontScroll.setVisibility(View.GONE);
			colorPickerLayout.setVisibility(View.VISIBLE);

			trimButton.setVisibility(View.GONE);
		} else {
			addStickerButton.setVisibility(View.VISIBLE);
			textFontLayout.setVisibility(View.GONE);

			trimButton.setVisibility(View.VISIBLE);
		}
	}

	public void setButtonSelection(View v) {
		// Clears all fifteen font row highlights, then highlights v. Passing null leaves every row
		// cleared.
		antonLayout.setBackgroundResource(0);
		chewyLayout.setBackgroundResource(0);
		comfortaaLayout.setBackgroundResource(0);
		courgetteLayout.setBackgroundResource(0);
		dancingScriptLayout.setBackgroundResource(0);
		openSansLayout.setBackgroundResource(0);
		orbitronLayout.setBackgroundResource(0);
		pacificoLayout.setBackgroundResource(0);
		permanentMarkerLayout.setBackgroundResource(0);
		shadowsLayout.setBackgroundResource(0);

		aileronLayout.setBackgroundResource(0);

		cormorantLayout.setBackgroundResource(0);
		didactGothicLayout.setBackgroundResource(0);
		quicksandLayout.setBackgroundResource(0);
		josefinLayout.setBackgroundResource(0);

		if (v != null) {
			v.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}
	}

	/**
	 * The canvas is shown only while it holds a sticker, so an empty canvas does not catch taps
	 * meant for the layers below.
	 */
	public void setCanvasVisibility() {
		if (stickerCanvas.getChildCount() > 0) {
			stickerCanvas.setVisibility(View.VISIBLE);
		} else {
			stickerCanvas.setVisibility(View.GONE);
		}
	}

	/**
	 * Sizes two filler bars around the video inside a square frame of frameWidth. A tall video
	 * gets bars left and right of it, and a wide one above and below. Integer division rounds
	 * down. Example: frameWidth 1080, video 600 wide by 1080 tall gives two 240 by 1080 bars. When
	 * width equals height, neither branch runs and the bars keep their old size.
	 */
	public void setLayoutBg(double vidHeight, double vidWidth, double frameWidth) {

		if (vidHeight > vidWidth) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLeftView
					.getLayoutParams();
			params.height = (int) vidHeight;
			// The int cast applies to the difference before dividing, so an odd gap drops half a
			// pixel: 1080 - 601 = 479 gives 239.
			params.width = (int) (frameWidth - (vidWidth)) / 2;
			topLeftView.setLayoutParams(params);

			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomRightView
					.getLayoutParams();
			params1.height = (int) vidHeight;
			params1.width = (int) (frameWidth - (vidWidth)) / 2;
			// This rule pins the second bar to the right edge; the first bar keeps its default
			// place at the top left.
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			bottomRightView.setLayoutParams(params1);
		} else if (vidWidth > vidHeight) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLeftView
					.getLayoutParams();
			params.height = (int) (frameWidth - vidHeight) / 2;
			params.width = (int) vidWidth;
			topLeftView.setLayoutParams(params);

			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) bottomRightView
					.getLayoutParams();
			params1.height = (int) (frameWidth - vidHeight) / 2;
			params1.width = (int) vidWidth;
			// For wide videos, the second bar is pinned to the bottom instead.
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomRightView.setLayoutParams(params1);
		}

	}

	/*************************************************************************
	 * Set Stickers Layout For Added Stickers *****************************************************************/

	public void setStickers(String val) {
		// Starts a new sticker: pauses any playback, resizes the side bars, puts currentSticker on
		// an empty canvas while hidden, then asks for its text. The try block ignores any
		// exception from the pause.
		try {
			if (mVideoView.isPlaying()) {
				performVideoViewClick();
			}
		} catch (Exception e) {

		}

		setLayoutBg(mVideoView.getHeight(), mVideoView.getWidth(), screenWidth);

		// The sticker stays invisible until the text dialog confirms text. A canvas that already
		// holds a sticker is left as it is.
		if (stickerCanvas.getChildCount() == 0) {
			try {
				stickerCanvas.addView(currentSticker);
				currentSticker.setVisibility(View.INVISIBLE);
			} catch (Exception e) {

			}

		}
		setCanvasVisibility();

		textAlertNew();

		setTVtextlistnerset();

	}

	/*************************************************************************
	 * Listener At Sticker Layout For Perform Actions
	 *****************************************************************/

	public void setTVtextlistnerset() {

		// Connects the editable sticker's gestures to the list. A finished drag saves geometry and
		// time, the text action reopens the text dialog, and delete removes the entry.
		currentSticker.setStickerViewListners(new TVStickerView.TVStickerViewListners() {

			@Override
			public void SeekBarStop(int dis) {
				// New stickers, whose index equals the list size, have no entry to update yet.
				if (stickerListsLocal.size() > selectedStickerIndex) {
					if (stickerCanvas.getChildCount() > 0) {
						updateListItemSticker(selectedStickerIndex);
					}
					setCanvasVisibility();
				}

			}

			@Override
			public void SeekBarTextChange(int dis) {
				// Reads the saved name, so this requires the selected sticker to already have a
				// list entry.
				textAlertEdit(stickerListsLocal.get(selectedStickerIndex)
						.getStickerName());
			}

			@Override
			public void SeekBarDelete(int dis) {
				// Removing shifts later entries down one slot. The full rebuild that follows
				// re-tags the previews so tags match the new indices.
				if (stickerListsLocal.size() > selectedStickerIndex) {
					stickerListsLocal.remove(selectedStickerIndex);

					addMultyStickers();

					stickerCanvas.removeAllViews();
					addStickerButton.setVisibility(View.VISIBLE);
					setCanvasVisibility();

					setAddbtnFontLayoutVisibility();
				}
			}

		});
	}

	/**
	 * Uses the bundled OpenSans Bold font for the title and shows its current text in upper case.
	 */
	public void setTopFont() {
		TextView textview = (TextView) findViewById(R.id.centerText);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans_Bold.ttf");
		textview.setTypeface(font);
		textview.setText(textview.getText().toString().toUpperCase());
	}

	/**
	 * Opens a dialog prefilled with the sticker's text. The cursor is placed at the end, and input
	 * is capped at four visible lines.
	 */
	public void textAlertEdit(String tStkr) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		final EditText editText = new EditText(this);

		editText.setHint("Enter Text");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		editText.setBackgroundColor(Color.TRANSPARENT);

		editText.setLayoutParams(lp);
		editText.setPadding(5, 5, 0, 0);
		editText.setMaxLines(4);
		alert.setView(editText);

		editText.setText(tStkr);
		editText.setSelection(tStkr.length());
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Blank or spaces-only input is ignored. Text is trimmed before it is used.
				if (!editText.getText().toString().trim().equalsIgnoreCase("")) {
					stickerText = editText.getText().toString().trim();
					currentSticker.setText(stickerText);
					currentSticker.setVisibility(View.VISIBLE);

					// Only the name and position are stored here; geometry is saved later by
					// updateListItemSticker on drag stop or on a window change.
					if (stickerListsLocal.size() > selectedStickerIndex) {
						if (stickerCanvas.getChildCount() > 0) {
							updateListItemSticker2(selectedStickerIndex,
									stickerText, 1);
						}
						setCanvasVisibility();
						setAddbtnFontLayoutVisibility();
					}

					timeRangeSeekBar.setSelectedMaxValue(stickerEndTime);
					timeRangeSeekBar.setSelectedMinValue(stickerStartTime);
					leftPointer
							.setText(getTimeForTrackFormat(stickerStartTime));
					rightPointer.setText(getTimeForTrackFormat(stickerEndTime));
					midPointer.setText(getTimeForTrackFormat(stickerEndTime
							- stickerStartTime));

					rangePlaySeekBar.setSelectedMinValue(stickerStartTime);
					rangePlaySeekBar.setSelectedMaxValue(stickerEndTime);
					rangeStart = stickerStartTime;
					rangeEnd = stickerEndTime;

				}

			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.cancel();
				currentSticker.setVisibility(View.VISIBLE);
				setAddbtnFontLayoutVisibility();
			}
		});

		// show does not block, so the range bars and pointers below are synced to the current
		// window right away, before the user answers.
		alert.show();

		timeRangeSeekBar.setSelectedMaxValue(stickerEndTime);
		timeRangeSeekBar.setSelectedMinValue(stickerStartTime);
		leftPointer.setText(getTimeForTrackFormat(stickerStartTime));
		rightPointer.setText(getTimeForTrackFormat(stickerEndTime));
		midPointer.setText(getTimeForTrackFormat(stickerEndTime
				- stickerStartTime));

		rangePlaySeekBar.setSelectedMinValue(stickerStartTime);
		rangePlaySeekBar.setSelectedMaxValue(stickerEndTime);
		rangeStart = stickerStartTime;
		rangeEnd = stickerEndTime;

	}

	/*************************************************************************
	 * Enter Text For Sticker *****************************************************************/

	public void textAlertNew() {

		// Prompts for a new sticker's text. Ok with non-blank text shows the sticker centred in
		// the square frame and, for a new index, appends it to the list with a full-length window.
		// Cancel takes the sticker off the canvas.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		final EditText editText = new EditText(this);

		editText.setHint("Enter Text");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		editText.setLayoutParams(lp);
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setPadding(5, 5, 0, 0);
		editText.setMaxLines(4);
		alert.setView(editText);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// With blank input nothing changes, and the sticker stays on the canvas invisible.
				if (!editText.getText().toString().trim().equalsIgnoreCase("")) {
					stickerText = editText.getText().toString().trim();
					currentSticker.setText(stickerText);
					currentSticker.setVisibility(View.VISIBLE);

					// Centres the sticker in the square frame of screenWidth. Example: screenWidth
					// 1080 and sticker width 300 gives x = 390. The same screenWidth is used for y
					// because the frame is square.
					int x = (int) ((screenWidth - currentSticker.getWidth()) / 2);
					int y = (int) ((screenWidth - currentSticker.getHeight()) / 2);

					 currentSticker.setX(x);
					 currentSticker.setY(y);

					// This branch covers an index that already has an entry; it stores an empty
					// name with position 1.
					if (stickerListsLocal.size() > selectedStickerIndex) {
						if (stickerCanvas.getChildCount() > 0) {
							updateListItemSticker2(selectedStickerIndex, "", 1);
						}
						setCanvasVisibility();
					}

					// Index equal to the list size means the sticker is new, so it is appended
					// here.
					if (selectedStickerIndex == stickerListsLocal.size()) {
						if (stickerCanvas.getChildCount() > 0) {
							
							// The entry is created with whatever window was selected before; the
							// lines below reset the window to the whole video and then write it
							// into the new entry.
							AddListNewItemSticker(stickerText, 1);

							stickerStartTime = 0;
							stickerEndTime = MP_DURATION;

							timeRangeSeekBar
									.setSelectedMaxValue(stickerEndTime);
							timeRangeSeekBar
									.setSelectedMinValue(stickerStartTime);
							leftPointer
									.setText(getTimeForTrackFormat(stickerStartTime));
							rightPointer
									.setText(getTimeForTrackFormat(stickerEndTime));
							midPointer
									.setText(getTimeForTrackFormat(stickerEndTime
											- stickerStartTime));

							rangePlaySeekBar
									.setSelectedMinValue(stickerStartTime);
							rangePlaySeekBar
									.setSelectedMaxValue(stickerEndTime);
							rangeStart = stickerStartTime;
							rangeEnd = stickerEndTime;

							// Saves the new 0..MP_DURATION window and the centred position into
							// the entry that was just added.
							updateListItemSticker(selectedStickerIndex);
						}

						setCanvasVisibility();
						setAddbtnFontLayoutVisibility();
					}
				}
			}
		});

		// Cancel takes the unconfirmed sticker off the canvas, so no blank sticker remains and the
		// toolbar returns to add and trim.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				stickerCanvas.removeView(currentSticker);
				setCanvasVisibility();
				setAddbtnFontLayoutVisibility();

				dialog.cancel();
			}
		});

		alert.show();
	}

	/**
	 * Appends an entry for currentSticker. Its stored position is relative to the video area, with
	 * the side bar width subtracted on the padded axis. The raw frame position is also kept as the
	 * preview position. Example: screenWidth 1080, a tall video 600 wide, sticker x 500 gives a
	 * bar width of 240 and a stored x of 260. A square video is stored without offset.
	 */
	public void AddListNewItemSticker(String stickerText, int stickerPostions) {
		if (mVideoView.getHeight() > mVideoView.getWidth()) {
			int x = (int) ((screenWidth - mVideoView.getWidth()) / 2);

			stickerListsLocal.add(new TextListsDetails(stickerText,
					stickerPostions, currentSticker.getRotation(),
					currentSticker.getWidth(), currentSticker.getHeight(),
					currentSticker.getX() - x, currentSticker.getY(),
					stickerStartTime, stickerEndTime, currentSticker.getScaleX(), currentSticker.getScaleY(), mVideoView.getHeight(), mVideoView.getWidth(), currentSticker.getX(), currentSticker.getY()));
		} else if (mVideoView.getWidth() > mVideoView.getHeight()) {

			int y = (int) ((screenWidth - mVideoView.getHeight()) / 2);
			stickerListsLocal.add(new TextListsDetails(stickerText,
					stickerPostions, currentSticker.getRotation(),
					currentSticker.getWidth(), currentSticker.getHeight(),
					currentSticker.getX(), currentSticker.getY() - y,
					stickerStartTime, stickerEndTime, currentSticker.getScaleX(), currentSticker.getScaleY(), mVideoView.getHeight(), mVideoView.getWidth(), currentSticker.getX(), currentSticker.getY()));
		} else {
			stickerListsLocal.add(new TextListsDetails(stickerText,
					stickerPostions, currentSticker.getRotation(),
					currentSticker.getWidth(), currentSticker.getHeight(),
					currentSticker.getX(), currentSticker.getY(),
					stickerStartTime, stickerEndTime, currentSticker.getScaleX(), currentSticker.getScaleY(), mVideoView.getHeight(), mVideoView.getWidth(), currentSticker.getX(), currentSticker.getY()));
		}
	}

	/**
	 * Saves currentSticker's rotation, size, position and the current window into entry ind. The
	 * video-relative offset is applied the same way as in AddListNewItemSticker, so new and edited
	 * entries share one coordinate system.
	 */
	public void updateListItemSticker(int ind) {

		stickerListsLocal.get(ind).setStickerAngle(currentSticker.getRotation());
		stickerListsLocal.get(ind).setStickerWidth(currentSticker.getWidth());
		stickerListsLocal.get(ind).setStickerHeight(currentSticker.getHeight());
		if (mVideoView.getHeight() > mVideoView.getWidth()) {
			int x = (int) ((screenWidth - mVideoView.getWidth()) / 2);

			stickerListsLocal.get(ind).setStickerX(currentSticker.getX() - x);
			stickerListsLocal.get(ind).setStickerY(currentSticker.getY());
		} else if (mVideoView.getWidth() > mVideoView.getHeight()) {

			int y = (int) ((screenWidth - mVideoView.getHeight()) / 2);
			stickerListsLocal.get(ind).setStickerX(currentSticker.getX());
			stickerListsLocal.get(ind).setStickerY(currentSticker.getY() - y);
		} else {
			stickerListsLocal.get(ind).setStickerX(currentSticker.getX());
			stickerListsLocal.get(ind).setStickerY(currentSticker.getY());
		}

		// The preview position is the raw frame position that addMultyStickers and editStickerMode
		// use to place views.
		stickerListsLocal.get(ind).setStickerXPreview(currentSticker.getX());
		stickerListsLocal.get(ind).setStickerYPreview(currentSticker.getY());

		stickerListsLocal.get(ind).setStickerStartTime(stickerStartTime);
		stickerListsLocal.get(ind).setStickerEndTime(stickerEndTime);
	}

	/**
	 * Updates only the name and position value; geometry and time are left as they are.
	 */
	public void updateListItemSticker2(int ind, String stkrname, int Position) {
		stickerListsLocal.get(ind).setStickerName(stkrname);
		stickerListsLocal.get(ind).setStickerPostions(Position);
	}

	public void updateListItemTextColor(int ind, int textColor) {

		stickerListsLocal.get(ind).setTextColor(textColor);
	}

	public void updateListItemTextface(int ind, String textfaceVAl) {

		stickerListsLocal.get(ind).setTextFace(textfaceVAl);
	}

	/**
	 * Polls playback every 50 ms on the thread that created it, which is the main thread since it
	 * is built as a field of the activity. It mirrors the current position onto the seek bar and
	 * pauses at the end.
	 */
	public class StateObserver extends Handler {
		/**
		 * True while a poll message is queued. It keeps the loop to a single chain however often
		 * polling is started.
		 */
		private boolean alreadyStarted = false;
		private Runnable observerWork;

		public StateObserver() {
			observerWork = new Runnable() {

				public void run() {
					startVideoProgressObserving();
				}
			};
		}

		/**
		 * Sends a poll only if none is pending. Both performVideoViewClick and the delayed
		 * runnable come through here.
		 */
		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so the delayed runnable can queue the next poll.
			alreadyStarted = false;
			// Keeps polling while playing and before MP_DURATION. Each pass copies the position to
			// the seek bar, and the next poll runs after 50 ms.
			if (mVideoView.isPlaying() && mVideoView.getCurrentPosition() < MP_DURATION) {
				seekBar.setProgress(mVideoView.getCurrentPosition());
				postDelayed(observerWork, 50);
			} else {
				// When the end is reached while still playing, playback is paused and the video
				// seeks back to the last polled progress, so the frame matches the bar.
				if (mVideoView.isPlaying()) {
					mVideoView.pause();
					playButton.setBackgroundResource(R.drawable.video_play);
					mVideoView.seekTo(seekBar.getProgress());
				}
				// Once playback has stopped for any reason, the button shows the play icon again.
				if (!mVideoView.isPlaying()) {
					playButton.setBackgroundResource(R.drawable.video_play);
				}
			}
		}
	}

}
