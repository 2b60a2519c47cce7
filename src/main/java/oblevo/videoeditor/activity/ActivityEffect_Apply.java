/*
 * Plays a chosen video in a square preview and lets the user pick one of nineteen effect tiles,
 * one of which is none. It then hands the video, a time range, an output path, the effect name and
 * a 0/1 flag to FFmpegBroadCastReciever as a string array. onCreate reads the "videouri" extra and
 * sizes the layout. It wires VideoView preparation through VideoSeekBar, which fills the seek bar
 * via seekLayout once the duration is known, and wires the effect tiles through effectBtnListners.
 * Picking any effect except none renders a short preview, and the trim button starts the
 * full-range job. A Handler subclass polls the player every 50 ms while it plays, moving the seek
 * bar and time label.
 */
package oblevo.videoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;

import java.io.File;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.util.MyResources;

public class ActivityEffect_Apply extends Activity {

	/**
	 * Static handle to the live instance: set in onCreate and set back to null in onDestroy, so
	 * anything reading it must allow for null.
	 */
	static public ActivityEffect_Apply context;
	private static final String TAG = "BgOverlayActivity";
	/**
	 * Trim bounds are static, so they are shared by every instance. seekLayout resets them to 0
	 * and the full duration each time the video is prepared.
	 */
	static long trimEndMs = 0;
	static long trimStartMs = 0;
	public static String videoPath;
	public static int mProgressStatus = 0;
	int screenWidth;
	LinearLayout effectButtonsLayout;
	RelativeLayout fmLayout;

	TextView lighterText, blackWhiteText, sepiaText, vignetteText, blurText,
			brightnessText, darkerText, embossText, increaseContrastText,
			linearContrastText, mediumContrastText, sharpenText, strongContrastText,
			vintageText, crossProcessText, noneText, grayScaleText, hueText,
			colorNegativeText;
	LinearLayout colorNegativeLayout, noneLayout, grayScaleLayout,
			hueLayout, lighterLayout, blackWhiteLayout, sepiaLayout,
			vignetteLayout, blurLayout, brightnessLayout, darkerLayout,
			embossLayout, increaseContrastLayout, linearContrastLayout,
			mediumContrastLayout, sharpenLayout, strongContrastLayout,
			vintageLayout, crossProcessLayout;
	TextView leftPointer, rightPointer, midPointer;

	int videoWidth, videoHeight;
	private int ADD_STICKERS_ACTIVITY = 1111;
	/**
	 * Set true in onCreate before the video is loaded; onPrepared picks its branch from this flag.
	 */
	boolean isActivityCreated = false;
	Button playButton;
	ImageButton backButton, trimButton;
	VideoView videoView;
	/**
	 * Stays 0 until onPrepared reads the player's duration. It then serves as the seek bar
	 * maximum, the observer's stop bound and the trim end.
	 */
	public int MP_DURATION;
	SeekBar seekBar;
	MediaController mediaController = null;
	/**
	 * Passed verbatim as the fifth element of the processing array; setOverlayButtonSelection
	 * matches it case-insensitively to highlight a tile.
	 */
	String selectedEffect = "none";
	int currentPosition = 0;
	ProgressDialog progressDialog = null;
	String videoUriString;
	Uri videoUri;
	/**
	 * Held only while the activity is in the foreground: acquired in onCreate and onResume,
	 * released in onPause.
	 */
	PowerManager.WakeLock wakeLock;
	RelativeLayout gifLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_add_effect);
		isActivityCreated = true;
		context = this;

		// Wake locks are reference counted by default, so every acquire is guarded by isHeld to
		// keep one release enough.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}

		setTopFont();

		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		videoView = (VideoView) findViewById(R.id.video_view);
		gifLayout = (RelativeLayout) findViewById(R.id.gifLayout);
		effectButtonsLayout = (LinearLayout) findViewById(R.id.effect_buttons_view);
		playButton = (Button) findViewById(R.id.videoplaybtn);
		backButton = (ImageButton) findViewById(R.id.backButton);
		trimButton = (ImageButton) findViewById(R.id.trim_button);
		leftPointer = ((TextView) findViewById(R.id.left_pointer));
		midPointer = ((TextView) findViewById(R.id.mid_pointer));
		rightPointer = ((TextView) findViewById(R.id.right_pointer));
		fmLayout = (RelativeLayout) findViewById(R.id.fmlayout);
		Intent intent = getIntent();
		videoUriString = intent.getStringExtra("videouri");
		// Only the width matters for sizing below: the video area is made a square of screenWidth
		// on each side.
		Display d = getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();

		RelativeLayout vidLayout = (RelativeLayout) findViewById(R.id.vidAndSeekLayout);
		// These casts hold only while the view's parents in the layout file are a LinearLayout and
		// a RelativeLayout; any other parent throws ClassCastException.
		LinearLayout.LayoutParams vidLayoutParam =
				(LinearLayout.LayoutParams) vidLayout.getLayoutParams();
		// The outer block is 6 dp taller than it is wide to leave room for the seek bar. At
		// densityDpi 480 that is 6 * 3 = 18 px, so a 1080 px wide screen gives 1098 px.
		vidLayoutParam.height = screenWidth + convertDpToPixel(6, this);
		vidLayoutParam.width = screenWidth;
		vidLayout.setLayoutParams(vidLayoutParam);

		RelativeLayout vRelLayout = (RelativeLayout) findViewById(R.id.rout);
		RelativeLayout.LayoutParams vRelLayoutParam =
				(RelativeLayout.LayoutParams) vRelLayout.getLayoutParams();
		vRelLayoutParam.height = screenWidth;
		vRelLayoutParam.width = screenWidth;
		vRelLayout.setLayoutParams(vRelLayoutParam);

		// The intent must carry the "videouri" string extra; without it there is nothing to parse
		// and the video cannot load.
		videoUri = Uri.parse(videoUriString);
		// Only registers listeners and sets the URI; duration-dependent setup waits for
		// onPrepared.
		VideoSeekBar();

		// Looks up the tile views and highlights the default "none" before any click can arrive.
		effectBtnListners();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		trimButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Takes the text after the last dot: "…/clip.mp4" gives "mp4". With no dot,
				// lastIndexOf returns -1 and the whole string comes back.
				String extension = videoUri.toString().trim()
						.substring(videoUri.toString().trim().lastIndexOf(".") + 1,
								videoUri.toString().trim().length());
				String destPath = getVideoOutputPath(extension);
				// Order matters to the receiver: source, start ms, end ms, output path, effect
				// name, then a flag that is "1" here and "0" in previewDone.
				String arr[] = {"" + videoUri, "" + trimStartMs, "" + trimEndMs,
						destPath, selectedEffect, "" + 1};

				// The range length is stored both on the receiver's static field and in
				// preferences before the job starts. A 12000 ms clip left untrimmed gives 12000.
				FFmpegBroadCastReciever.TotalTime = trimEndMs - trimStartMs;
				SharedPref.setPreferences(ActivityEffect_Apply.this,
						SharedPref.TotalTime_string, (trimEndMs - trimStartMs));

				// A fresh receiver per run; each one registers itself with this activity as the
				// context.
				FFmpegBroadCastReciever mBr = new FFmpegBroadCastReciever();
				mBr.startAllProcessAndRegisterBroadcast(arr, "effect",
						ActivityEffect_Apply.this);
			}
		});

		effectButtonsLayout.setVisibility(LinearLayout.VISIBLE);

		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performVideoViewClick();

			}
		});
		// Tapping the video area toggles playback the same way as the play button.
		fmLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performVideoViewClick();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		context = null;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// stopPlayback releases the player, so the later resume has to reopen the video rather
		// than just continue.
		if (videoView != null) {
			videoView.pause();
			videoView.stopPlayback();
		}
		// Lets the screen dim or turn off normally while the activity is not visible.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (videoView != null) {

			// resume reopens the video, so onPrepared runs again. That re-runs seekLayout, which
			// installs a new seek bar listener and resets the trim bounds to the full duration.
			videoView.resume();

		}
		// The isHeld guard matters on the first resume, since onCreate has already taken the lock.
		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);

	}

	/**
	 * Polls the VideoView on the Handler's thread to keep the seek bar and left time label in step
	 * with playback, and restores the play icon once playback stops.
	 */
	public class StateObserver extends Handler {
		/**
		 * True while a poll message is queued, so repeated play taps do not start parallel polling
		 * loops.
		 */
		private boolean alreadyStarted = false;

		/**
		 * Re-posted by handleMessage to schedule the next poll.
		 */
		private Runnable observerWork = new Runnable() {
			public void run() {
				sendEmptyMessage(0);
			}
		};

		/**
		 * Sends the first poll only if no loop is already running.
		 */
		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		/**
		 * Clears the flag first and sets it again only when it schedules another poll, so the flag
		 * is false exactly when the loop has stopped.
		 */
		public void handleMessage(Message msg) {
			alreadyStarted = false;
			// Keeps polling only while playing and short of the duration taken in onPrepared.
			if ((videoView.isPlaying())
					&& (videoView.getCurrentPosition() < MP_DURATION)) {
				seekBar.setProgress(videoView.getCurrentPosition());
				leftPointer.setText(""
						+ getTimeForTrackFormat(seekBar.getProgress()));
				alreadyStarted = true;
				// A 50 ms interval gives about 20 label and seek bar updates per second.
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					playButton
							.setBackgroundResource(R.drawable.thumb_trim_play);
					// Rewinds to 100 ms rather than 0 and resets the bar, so the next play starts
					// from the beginning.
					videoView.seekTo(100);
					seekBar.setProgress(0);
					leftPointer.setText(""
							+ getTimeForTrackFormat(seekBar.getProgress()));
				}

				// Also runs right after the pause above, because isPlaying is now false; either
				// way the play icon and label end up current.
				if (!videoView.isPlaying()) {
					playButton
							.setBackgroundResource(R.drawable.thumb_trim_play);
					leftPointer.setText("" + getTimeForTrackFormat(seekBar.getProgress()));
				}
			}
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the
	 * main looper and may touch views.
	 */
	private StateObserver videoStateObserver = new StateObserver();

	/**
	 * Toggles playback. On play it first seeks to the seek bar position, so a position dragged
	 * while paused is where playback resumes.
	 */
	private void performVideoViewClick() {

		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setBackgroundResource(R.drawable.thumb_trim_play);
			leftPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));
		} else {

			videoView.seekTo(seekBar.getProgress());
			videoView.start();

			// Starts polling after start(), so the first poll sees isPlaying true.
			videoStateObserver.startVideoProgressObserving();
			leftPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));
			playButton.setBackgroundResource(R.drawable.thumb_trim_pause);
		}
	}

	/**
	 * Attaches the URI and the prepared, error and completion listeners; nothing duration-related
	 * can run until onPrepared fires.
	 */
	public void VideoSeekBar() {

		videoView.setVideoURI(videoUri);
		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					public void onPrepared(MediaPlayer mp) {

						// With the flag set, it records size and duration, clamps the preview end,
						// sets up the seek bar and parks at 300 ms.
						if (isActivityCreated == true) {

							videoWidth = mp.getVideoWidth();
							videoHeight = mp.getVideoHeight();
							MP_DURATION = mp.getDuration();
							// Keeps the preview range inside the clip: a 3000 ms video turns the
							// default 5000 into 3000, while a 12000 ms one keeps 5000.
							if (previewEndMs > MP_DURATION)
								previewEndMs = MP_DURATION;
							trimEndMs = MP_DURATION;
							seekLayout(0, MP_DURATION);

							// Starting then pausing loads playback, and the seek leaves a still
							// frame at 300 ms until the user presses play.
							videoView.start();
							videoView.pause();
							videoView.seekTo(300);

						} else {

							// Taken only when the flag is false. It sets up the seek bar with the
							// current MP_DURATION and parks at 0 without reading the player's size
							// or duration.
							seekLayout(0, MP_DURATION);
							videoView.start();
							videoView.pause();

							videoView.seekTo(0);
						}

					}
				});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// Returning false leaves the error unhandled, so VideoView goes on to call the
			// completion listener below.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Rewinds to 100 ms and resets the bar. The observer's next poll sees playback stopped
			// and switches the button back to the play icon.
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.seekTo(100);
				seekBar.setProgress(0);
			}
		});

	}

	/**
	 * Scales by densityDpi / 160 and truncates: 6 dp at 480 dpi gives 18 px, and at 420 dpi gives
	 * 15 px (15.75 cut down).
	 */
	private static int convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		int px = (int) (dp * (metrics.densityDpi / 160f));
		return px;
	}

	/**
	 * Looks up all nineteen label and tile pairs, then gives each tile a click handler that stores
	 * its effect string in selectedEffect.
	 */
	public void effectBtnListners() {

		noneText = (TextView) findViewById(R.id.txteffectNone);
		blackWhiteText = (TextView) findViewById(R.id.txteffectblackWhite);
		sepiaText = (TextView) findViewById(R.id.txteffectSepia);
		grayScaleText = (TextView) findViewById(R.id.txteffectGrayScale);
		lighterText = (TextView) findViewById(R.id.txteffectLighter);
		hueText = (TextView) findViewById(R.id.txteffectHue);
		sharpenText = (TextView) findViewById(R.id.txteffectSharpen);
		blurText = (TextView) findViewById(R.id.txteffectBlur);
		embossText = (TextView) findViewById(R.id.txteffectEmboss);
		colorNegativeText = (TextView) findViewById(R.id.txteffectcolorNagative);
		crossProcessText = (TextView) findViewById(R.id.txteffectCrossProcess);
		darkerText = (TextView) findViewById(R.id.txteffectDarker);
		increaseContrastText = (TextView) findViewById(R.id.txteffectIncreaseContrast);
		linearContrastText = (TextView) findViewById(R.id.txteffectLinearContrast);
		mediumContrastText = (TextView) findViewById(R.id.txteffectMediumContrast);
		strongContrastText = (TextView) findViewById(R.id.txteffectStrongContrast);
		vintageText = (TextView) findViewById(R.id.txteffectVintage);
		brightnessText = (TextView) findViewById(R.id.txteffectBrightness);
		vignetteText = (TextView) findViewById(R.id.txteffectVignette);

		noneLayout = (LinearLayout) findViewById(R.id.effectNone);
		blackWhiteLayout = (LinearLayout) findViewById(R.id.effectblackWhite);
		sepiaLayout = (LinearLayout) findViewById(R.id.effectSepia);
		grayScaleLayout = (LinearLayout) findViewById(R.id.effectGrayScale);
		lighterLayout = (LinearLayout) findViewById(R.id.effectLighter);
		hueLayout = (LinearLayout) findViewById(R.id.effectHue);
		sharpenLayout = (LinearLayout) findViewById(R.id.effectSharpen);
		blurLayout = (LinearLayout) findViewById(R.id.effectBlur);
		embossLayout = (LinearLayout) findViewById(R.id.effectEmboss);
		colorNegativeLayout = (LinearLayout) findViewById(R.id.effectcolorNagative);
		crossProcessLayout = (LinearLayout) findViewById(R.id.effectCrossProcess);
		darkerLayout = (LinearLayout) findViewById(R.id.effectDarker);
		increaseContrastLayout = (LinearLayout) findViewById(R.id.effectIncreaseContrast);
		linearContrastLayout = (LinearLayout) findViewById(R.id.effectLinearContrast);
		mediumContrastLayout = (LinearLayout) findViewById(R.id.effectMediumContrast);
		strongContrastLayout = (LinearLayout) findViewById(R.id.effectStrongContrast);
		vintageLayout = (LinearLayout) findViewById(R.id.effectVintage);
		brightnessLayout = (LinearLayout) findViewById(R.id.effectBrightness);
		vignetteLayout = (LinearLayout) findViewById(R.id.effectVignette);

		// Needs every field looked up above, since it updates all nineteen labels and tiles.
		setOverlayButtonSelection();

		// Choosing none only updates the highlight; unlike every other tile, it starts no preview
		// render.
		noneLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {

				selectedEffect = "none";
				setOverlayButtonSelection();

			}
		});

		sepiaLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each effect tile follows the same order: store the name, repaint the selection,
				// then start the preview render with that name.
				selectedEffect = "Sepia";
				setOverlayButtonSelection();
				previewDone();

			}
		});
		blackWhiteLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The black-and-white tile sends "invert_color" as its effect name;
						// setOverlayButtonSelection maps that same string back to this tile.
						selectedEffect = "invert_color";
						setOverlayButtonSelection();
						previewDone();

					}
				});
		grayScaleLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "gray_scale";
						setOverlayButtonSelection();
						previewDone();

					}
				});
		lighterLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedEffect = "lighter";
				setOverlayButtonSelection();
				previewDone();

			}
		});
		hueLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedEffect = "Hue";
				setOverlayButtonSelection();
				previewDone();

			}
		});
		sharpenLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedEffect = "sharpen";
				setOverlayButtonSelection();
				previewDone();

			}
		});
		blurLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedEffect = "blur";
				setOverlayButtonSelection();
				previewDone();

			}
		});
		embossLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedEffect = "emboss";
				setOverlayButtonSelection();
				previewDone();

			}
		});

		colorNegativeLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "ColorNegative";
						setOverlayButtonSelection();
						previewDone();

					}
				});
		crossProcessLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "CrossProcess";
						setOverlayButtonSelection();
						previewDone();

					}
				});

		darkerLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedEffect = "darker";
				setOverlayButtonSelection();
				previewDone();

			}
		});

		increaseContrastLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "increase_contrast";
						setOverlayButtonSelection();
						previewDone();

					}
				});
		linearContrastLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "linear_contrast";
						setOverlayButtonSelection();
						previewDone();

					}
				});

		mediumContrastLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "medium_contrast";
						setOverlayButtonSelection();
						previewDone();

					}
				});

		strongContrastLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "strong_contrast";
						setOverlayButtonSelection();
						previewDone();

					}
				});

		vintageLayout.setOnClickListener(new RelativeLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedEffect = "Vintage";
				setOverlayButtonSelection();
				previewDone();

			}
		});
		brightnessLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "Brightness";
						setOverlayButtonSelection();
						previewDone();

					}
				});
		vignetteLayout
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedEffect = "Vignette";
						setOverlayButtonSelection();
						previewDone();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Inverse of convertDpToPixel, without truncation: 18 px at 480 dpi gives 6.0 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	int screenHeight;
	/**
	 * Always formats as hours, minutes and seconds, each at least two digits. For 3725000 ms:
	 * hours 1, minutes 62 - 60 = 2, seconds 3725 - 3720 = 5, giving "01:02:05".
	 */
	public static String getTimeForTrackFormat(int timeInMilliSeconds) {
		return String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds),
				TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
								.toHours(timeInMilliSeconds)),
				TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(timeInMilliSeconds)));
	}
	/**
	 * Minutes and seconds only, with no hours field, so minutes can exceed 59. For 125000 ms it
	 * returns "02:05" when fullFormat is true and "2:05" when false; seconds are always padded to
	 * two digits.
	 */
	public static String getTimeForTrackFormat(int timeInMilliSeconds,
			boolean fullFormat) {
		// Integer division drops the remainder: 125999 ms gives 2 minutes and then 5 seconds.
		int minutes = timeInMilliSeconds / (1000 * 60);
		int seconds = (timeInMilliSeconds - minutes * 60 * 1000) / 1000;
		String finalTimerString = (fullFormat && minutes < 10 ? "0" : "")
				+ minutes + ":";
		if (seconds < 10) {
			return finalTimerString + "0" + seconds;
		}
		return finalTimerString + seconds;
	}

	/**
	 * Picks a directory ending in "/VideoEditors/EffectsVideo", creating it if needed. It returns
	 * a path there named "VideoEditor" plus the current millisecond count plus ".mp4".
	 */
	public static String getVideoOutputPath(String extension) {

		File tempFile;
		// On KitKat and later, the primary external storage is always used.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

			tempFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoEditors/EffectsVideo");
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}

		} else if (System.getenv("SECONDARY_STORAGE") != null) {
			// Below KitKat, the SECONDARY_STORAGE environment variable, when set, names a second
			// storage root that is tried first.
			tempFile = new File(System.getenv("SECONDARY_STORAGE")
					+ "/VideoEditors/EffectsVideo");

			// Falls back to primary storage when the secondary root reports fewer than 150000000
			// bytes free.
			if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() < 150000000) {

				tempFile = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/VideoEditors/EffectsVideo");
				if (!tempFile.exists()) {
					tempFile.mkdirs();
				}
			} else {

				if (!tempFile.exists()) {
					// If the secondary directory cannot be created, it falls back to primary
					// storage as well.
					if (!tempFile.mkdirs()) {
						tempFile = new File(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath()
										+ "/VideoEditors/EffectsVideo");
						if (!tempFile.exists()) {
							tempFile.mkdirs();
						}
					}
				}
			}

		} else {
			tempFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoEditors/EffectsVideo");

			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}

		}

		// The name depends only on the clock, so calls in different milliseconds give different
		// files.
		return tempFile.getAbsolutePath() + "/VideoEditor"
				+ System.currentTimeMillis() + ".mp4";

	}

	/**
	 * Upper bound of the preview render, in ms; onPrepared lowers it to the clip duration for
	 * clips shorter than 5000 ms.
	 */
	long previewEndMs = 5000;
	Boolean isProcessing = false;

	/**
	 * Pauses playback, starts a flag "0" render of trimStartMs to previewEndMs with the selected
	 * effect, and then stores a flag "1" full-range argument set in MyResources.arrFinal.
	 */
	public void previewDone() {

		// Playback is paused before the render starts, and the icon is switched to match.
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setBackgroundResource(R.drawable.thumb_trim_play);
		}

		String extension = videoUri.toString().trim()
				.substring(videoUri.toString().trim().lastIndexOf(".") + 1,
						videoUri.toString().trim().length());
		String destPath = getVideoOutputPath(extension);
		// Render a short preview now; the full-length arguments are kept for the final export
		String arr[] = { "" + videoUri, "" + trimStartMs, "" + previewEndMs,
				destPath, "" + selectedEffect, "" + 0 };

		// For a 12000 ms clip with default bounds this is 5000 - 0 = 5000, not the full 12000.
		FFmpegBroadCastReciever.TotalTime = previewEndMs - trimStartMs;
		SharedPref.setPreferences(ActivityEffect_Apply.this,
				SharedPref.TotalTime_string, (previewEndMs - trimStartMs));

		FFmpegBroadCastReciever mBr = new FFmpegBroadCastReciever();
		mBr.startAllProcessAndRegisterBroadcast(arr, "effect",
				ActivityEffect_Apply.this);
		// A second path is taken for the full-range arguments, separate from the preview's output
		// path.
		String destPath2 = getVideoOutputPath(extension);

		// Same layout as the trim button's array, but it is only stored here; this method does not
		// start a job with it.
		MyResources.arrFinal = new String[] { "" + videoUri, "" + trimStartMs,
				"" + trimEndMs, destPath2, "" + selectedEffect, "" + 1 };

	}

	/**
	 * Writes the start, end and length labels, sets the bar range, installs the drag handlers and
	 * resets the static trim bounds.
	 */
	public void seekLayout(int start, int end) {

		leftPointer.setText("" + getTimeForTrackFormat(start));
		rightPointer.setText("" + getTimeForTrackFormat(end));
		// With start 0 and end 12000, the three labels read "00:00:00", "00:00:12" and "00:00:12".
		midPointer.setText("" + getTimeForTrackFormat(end - start));
		// The bar counts in milliseconds, so its progress can go straight to seekTo.
		seekBar.setMax(MP_DURATION);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progressValue,
					boolean fromUser) {

				// During a drag or an observer update, the middle label shows the current
				// position, not the range length.
				midPointer.setText(getTimeForTrackFormat(progressValue));

			}

			// Pauses when a drag begins, so the observer stops moving the bar under the user's
			// finger.
			public void onStartTrackingTouch(SeekBar seekBar) {

				if (videoView.isPlaying()) {
					videoView.pause();
					playButton
							.setBackgroundResource(R.drawable.thumb_trim_play);
				}
			}

			public void onStopTrackingTouch(SeekBar seekBar) {

				// Seeks only when the drag ends, not on every progress change.
				videoView.seekTo(seekBar.getProgress());

				midPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));

			}
		});

		// Overwrites any earlier trim bounds, so every time the video is prepared the range
		// returns to the whole clip.
		trimStartMs = 0;
		trimEndMs = MP_DURATION;
	}

	/**
	 * Paints all nineteen tiles as unselected, then highlights the one matching selectedEffect.
	 */
	public void setOverlayButtonSelection() {

		noneText.setBackgroundColor(Color.parseColor("#ffffff"));
		blackWhiteText.setBackgroundColor(Color.parseColor("#ffffff"));
		sepiaText.setBackgroundColor(Color.parseColor("#ffffff"));
		grayScaleText.setBackgroundColor(Color.parseColor("#ffffff"));
		lighterText.setBackgroundColor(Color.parseColor("#ffffff"));
		hueText.setBackgroundColor(Color.parseColor("#ffffff"));
		sharpenText.setBackgroundColor(Color.parseColor("#ffffff"));
		blurText.setBackgroundColor(Color.parseColor("#ffffff"));
		embossText.setBackgroundColor(Color.parseColor("#ffffff"));
		colorNegativeText.setBackgroundColor(Color.parseColor("#ffffff"));
		crossProcessText.setBackgroundColor(Color.parseColor("#ffffff"));
		darkerText.setBackgroundColor(Color.parseColor("#ffffff"));
		increaseContrastText.setBackgroundColor(Color.parseColor("#ffffff"));
		linearContrastText.setBackgroundColor(Color.parseColor("#ffffff"));
		mediumContrastText.setBackgroundColor(Color.parseColor("#ffffff"));
		strongContrastText.setBackgroundColor(Color.parseColor("#ffffff"));
		vintageText.setBackgroundColor(Color.parseColor("#ffffff"));
		brightnessText.setBackgroundColor(Color.parseColor("#ffffff"));
		vignetteText.setBackgroundColor(Color.parseColor("#ffffff"));

		noneText.setTextColor(Color.parseColor("#000000"));
		blackWhiteText.setTextColor(Color.parseColor("#000000"));
		sepiaText.setTextColor(Color.parseColor("#000000"));
		grayScaleText.setTextColor(Color.parseColor("#000000"));
		lighterText.setTextColor(Color.parseColor("#000000"));
		hueText.setTextColor(Color.parseColor("#000000"));
		sharpenText.setTextColor(Color.parseColor("#000000"));
		blurText.setTextColor(Color.parseColor("#000000"));
		embossText.setTextColor(Color.parseColor("#000000"));
		colorNegativeText.setTextColor(Color.parseColor("#000000"));
		crossProcessText.setTextColor(Color.parseColor("#000000"));
		darkerText.setTextColor(Color.parseColor("#000000"));
		increaseContrastText.setTextColor(Color.parseColor("#000000"));
		linearContrastText.setTextColor(Color.parseColor("#000000"));
		mediumContrastText.setTextColor(Color.parseColor("#000000"));
		strongContrastText.setTextColor(Color.parseColor("#000000"));
		vintageText.setTextColor(Color.parseColor("#000000"));
		brightnessText.setTextColor(Color.parseColor("#000000"));
		vignetteText.setTextColor(Color.parseColor("#000000"));

		noneLayout.setBackgroundResource(R.drawable.thumb_square_white);
		blackWhiteLayout.setBackgroundResource(R.drawable.thumb_square_white);
		sepiaLayout.setBackgroundResource(R.drawable.thumb_square_white);
		grayScaleLayout.setBackgroundResource(R.drawable.thumb_square_white);
		lighterLayout.setBackgroundResource(R.drawable.thumb_square_white);
		hueLayout.setBackgroundResource(R.drawable.thumb_square_white);
		sharpenLayout.setBackgroundResource(R.drawable.thumb_square_white);
		blurLayout.setBackgroundResource(R.drawable.thumb_square_white);
		embossLayout.setBackgroundResource(R.drawable.thumb_square_white);
		colorNegativeLayout.setBackgroundResource(R.drawable.thumb_square_white);
		crossProcessLayout.setBackgroundResource(R.drawable.thumb_square_white);
		darkerLayout.setBackgroundResource(R.drawable.thumb_square_white);
		increaseContrastLayout
				.setBackgroundResource(R.drawable.thumb_square_white);
		linearContrastLayout
				.setBackgroundResource(R.drawable.thumb_square_white);
		mediumContrastLayout
				.setBackgroundResource(R.drawable.thumb_square_white);
		strongContrastLayout
				.setBackgroundResource(R.drawable.thumb_square_white);
		vintageLayout.setBackgroundResource(R.drawable.thumb_square_white);
		brightnessLayout.setBackgroundResource(R.drawable.thumb_square_white);
		vignetteLayout.setBackgroundResource(R.drawable.thumb_square_white);

		// Matching ignores case, and an unmatched name leaves every tile unselected.
		if (selectedEffect.equalsIgnoreCase("none")) {
			noneText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			noneText.setTextColor(Color.parseColor("#ffffff"));
			noneLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("Sepia")) {
			sepiaText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			sepiaText.setTextColor(Color.parseColor("#ffffff"));
			sepiaLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("invert_color")) {
			blackWhiteText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			blackWhiteText.setTextColor(Color.parseColor("#ffffff"));
			blackWhiteLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("gray_scale")) {
			grayScaleText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			grayScaleText.setTextColor(Color.parseColor("#ffffff"));
			grayScaleLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("lighter")) {
			lighterText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			lighterText.setTextColor(Color.parseColor("#ffffff"));
			lighterLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("Hue")) {
			hueText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			hueText.setTextColor(Color.parseColor("#ffffff"));
			hueLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("sharpen")) {
			sharpenText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			sharpenText.setTextColor(Color.parseColor("#ffffff"));
			sharpenLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("blur")) {
			blurText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			blurText.setTextColor(Color.parseColor("#ffffff"));
			blurLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("emboss")) {
			embossText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			embossText.setTextColor(Color.parseColor("#ffffff"));
			embossLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("ColorNegative")) {
			colorNegativeText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			colorNegativeText.setTextColor(Color.parseColor("#ffffff"));
			colorNegativeLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("CrossProcess")) {
			crossProcessText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			crossProcessText.setTextColor(Color.parseColor("#ffffff"));
			crossProcessLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("darker")) {
			darkerText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			darkerText.setTextColor(Color.parseColor("#ffffff"));
			darkerLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("increase_contrast")) {
			increaseContrastText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			increaseContrastText.setTextColor(Color.parseColor("#ffffff"));
			increaseContrastLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("linear_contrast")) {
			linearContrastText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			linearContrastText.setTextColor(Color.parseColor("#ffffff"));
			linearContrastLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("medium_contrast")) {
			mediumContrastText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			mediumContrastText.setTextColor(Color.parseColor("#ffffff"));
			mediumContrastLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("strong_contrast")) {
			strongContrastText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			strongContrastText.setTextColor(Color.parseColor("#ffffff"));
			strongContrastLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("Vintage")) {
			vintageText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			vintageText.setTextColor(Color.parseColor("#ffffff"));
			vintageLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("Brightness")) {
			brightnessText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			brightnessText.setTextColor(Color.parseColor("#ffffff"));
			brightnessLayout
					.setBackgroundResource(R.drawable.thumb_stkr_selection);
		} else if (selectedEffect.equalsIgnoreCase("Vignette")) {
			vignetteText.setBackgroundColor(Color.parseColor("#4fa2f2"));
			vignetteText.setTextColor(Color.parseColor("#ffffff"));
			vignetteLayout.setBackgroundResource(R.drawable.thumb_stkr_selection);
		}

	}

	/**
	 * Loads the bundled bold font for the title and upper-cases the text already set from the
	 * layout.
	 */
	public void setTopFont() {
		TextView centerTxt = (TextView) findViewById(R.id.centerText);
		// Typeface.createFromAsset throws if "fonts/OpenSans_Bold.ttf" is not among the assets,
		// which would stop onCreate.
		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/OpenSans_Bold.ttf");
		centerTxt.setTypeface(font);
		centerTxt.setText(centerTxt.getText().toString().toUpperCase());
	}
}
