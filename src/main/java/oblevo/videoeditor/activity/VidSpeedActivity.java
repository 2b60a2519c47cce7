/*
 * Lets the user choose a playback speed for one video, preview it, and start a speed-change job.
 * The video path arrives as the "VideoPath" intent extra. A seek bar maps its snapped progress to
 * a speed factor; negative values mark slow motion. On API 23 and above, each change re-prepares
 * the VideoView so the preview plays at that rate. Pressing the speed button computes the expected
 * output duration, stores it in a static field and shared preferences, and passes input URI, speed
 * and a fresh output path to FFmpegBroadCastReciever. A screen wake lock is held while the
 * activity is in the foreground, and an interstitial ad is loaded and later shown.
 */
package oblevo.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

import oblevo.videoeditor.R;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.seekbar.MvideoView;

/**
 * The static context field points at the live instance only between onCreate and onDestroy, so
 * other code can reach it while it exists.
 */
public class VidSpeedActivity extends Activity {
    public static VidSpeedActivity context;
    SeekBar speedSeek;
    Button speedButton, playButton, backButton;
    MvideoView videoView;
    /**
     * 1.0 means no speed chosen yet. Values above 1 are speed-up factors; values from -1.5 to -4.0
     * encode slow motion as the factor by which the output duration grows.
     */
    float playbackSpeed = 1.0f;
    MediaController mediaController = null;
    /**
     * Preview rate, between 0.5 and 0.9, used by onPrepared whenever playbackSpeed is below 1.
     */
    float slowSpeed;
    /**
     * Set true in onCreate before the first prepare, so onPrepared records the duration and parks
     * the player at 600 ms.
     */
    boolean firstPrepare = false;
    int seekPosition;
    /**
     * Clip duration in milliseconds, taken from MediaPlayer.getDuration() on the first prepare;
     * the speed button divides or multiplies it to get the output length.
     */
    public int MP_DURATION;
    static long savedDuration;
    PowerManager.WakeLock wakeLock;
    Uri videoUri;
    TextView previewMsg;
    FrameLayout frameLayout;
    String videoPath;
    int videoDuration;

    private InterstitialAd interstitialAdFB;
    int screenWidth;
    int screenHeight;


    /**
     * Tints the button background while it is pressed and clears the tint on release. Returning
     * false leaves the touch unconsumed, so the button's click listener still fires.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521,
                                PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Picks the output folder and returns a unique .mp4 path in it. From KitKat on, it always uses
     * primary external storage. Below KitKat it tries SECONDARY_STORAGE and falls back to primary
     * storage when that card is short of space or the folder cannot be created.
     */
    public static String getVideoOutputPath() {
        File file;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/VideoEditors/VideoSpeed");
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {// below kitkat
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File sdCardPath = new File(System.getenv("SECONDARY_STORAGE"));
                file = new File(System.getenv("SECONDARY_STORAGE")
                        + "/VideoEditors/VideoSpeed");

                // getFreeSpace reports bytes, so a card with fewer than 150,000,000 free bytes is
                // skipped in favour of primary storage.
                if (sdCardPath.getFreeSpace() < 150000000) {
                    file = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/VideoEditors/VideoSpeed");
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                } else {
                    if (!file.exists()) {
                        // If the folder cannot be created on the secondary card, the path is
                        // rebuilt on primary storage.
                        if (!file.mkdirs()) {
                            file = new File(Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/VideoEditors/VideoSpeed");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                        }
                    }

                }
            } else {
                file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/VideoEditors/VideoSpeed");
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

        }
        // The millisecond clock gives each call a distinct name, for example
        // ".../VideoSpeed/VideoEditor<millis>.mp4".
        return file.getAbsolutePath()+"/VideoEditor" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Builds the interstitial with the placement id from Utils and starts loading it, so
     * showFBInterstitial has an ad ready by the time processing starts.
     */
    private void loadFBInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);

        // Set a listener to get notified on changes or when the user interact
        // with the ad.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                interstitialAdFB.loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Load the interstitial ad.
        interstitialAdFB.loadAd();

    }

    /**
     * Toggles playback and swaps the button icon to show the action the next tap will perform.
     */
    private void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setBackgroundResource(R.drawable.thumb_trim_play);
        } else {
            videoView.start();
            playButton.setBackgroundResource(R.drawable.thumb_trim_pause);
        }
    }
    /**
     * Shows the ad only if it has finished loading; otherwise nothing happens and the flow
     * continues.
     */
    private void showFBInterstitial() {
        // Check if interstitialAdFB is loaded and ready to be displayed
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Setting the URI again makes the VideoView prepare the clip from scratch, which fires
     * onPrepared and applies the current speed. For that reason it runs once from onCreate and
     * again after every seek-bar change.
     */
    public void VideoSeekBar() {
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onPrepared(MediaPlayer mp) {
                // setPlaybackParams exists only from API 23. Older devices preview at normal
                // speed, and onCreate shows previewMsg in place of the play button.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Example: playbackSpeed 2.0 previews at 2x. At -2.0 the branch uses slowSpeed
                    // 0.8 instead, because a negative rate cannot be passed to setSpeed.
                    if (playbackSpeed >= 1.0f) {
                        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(
                                playbackSpeed));
                    } else {
                        mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(
                                slowSpeed));
                    }
                }
                // On the first prepare the duration is recorded in the instance and static fields.
                // The start, pause and seek sequence then leaves the player paused at 600 ms.
                if (firstPrepare) {
                    seekPosition = 0;

                    videoDuration = mp.getDuration();
                    MP_DURATION = mp.getDuration();
                    savedDuration = MP_DURATION;

                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(600);
                } else {
                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(seekPosition);
                }
            }
        });
        // Returning false tells VideoView the error was not handled, so it falls back to its own
        // error handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the icon so the next tap on the play button restarts playback.
                playButton.setBackgroundResource(R.drawable.thumb_trim_play);
            }
        });
    }

    /**
     * Shown when the speed button is pressed while playbackSpeed is still 1. Because it is not
     * cancelable, only the OK button dismisses it.
     */
    public void alertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage("You have not select any Speed.");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vidspeed);

        loadFBInterstitialAd();
        context = this;

        setTopFont();

        videoView = (MvideoView) findViewById(R.id.video_view);
        playButton = (Button) findViewById(R.id.videoplaybtn);
        previewMsg = (TextView) findViewById(R.id.previewMsg);

        // The play control is shown only where speed preview works (API 23+); other devices see
        // the preview message instead.
        if (Build.VERSION.SDK_INT >= 23) {
            playButton.setVisibility(View.VISIBLE);
            previewMsg.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.GONE);
            previewMsg.setVisibility(View.VISIBLE);
        }
        // Must be set before VideoSeekBar below, so the first onPrepared captures MP_DURATION.
        firstPrepare = true;

        videoPath = getIntent().getStringExtra("VideoPath");

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on (dimmed) while editing. onPause releases the lock and onResume
        // reacquires it, so it is held only while the activity is in the foreground.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "VideoMerge");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }


        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        LinearLayout layout = (LinearLayout) findViewById(R.id.vidViewll);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();

        // square preview area sized to the screen width
        params.height = (int) (screenWidth);
        // Both sides use screenWidth, so the video container is a square as wide as the screen.
        params.width = (int) (screenWidth);
        layout.setLayoutParams(params);

        videoUri = Uri.parse(videoPath);
        frameLayout = (FrameLayout) findViewById(R.id.frmLayout);
        // Needs videoUri and playButton already assigned, since VideoSeekBar uses both.
        VideoSeekBar();

        speedSeek = (SeekBar) findViewById(R.id.speed_seek);
        backButton = (Button) findViewById(R.id.backButton);

        speedButton = (Button) findViewById(R.id.vidspeed_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs when the user lifts a finger: it snaps the position, converts it to a speed and
            // re-prepares the preview.
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap the progress to the nearest multiple of 5
                int pos = (int) seekBar.getProgress();
                // Snapping example: 13 leaves a remainder of 3 and rounds up to 15; 12 leaves 2
                // and rounds down to 10.
                int tmp = pos % 5;
                if (tmp >= 3) {
                    speedSeek.setProgress(seekBar.getProgress() - tmp + 5);
                } else {
                    speedSeek.setProgress(seekBar.getProgress() - tmp);
                }
                // From 25 up, the speed is progress × 0.04: 25 gives 1.0 (no change) and 50 gives
                // 2.0. The bands below map to fixed slow factors, e.g. 15 gives -2.0 with a
                // preview rate of 0.8. Snapping to 25 leaves slowSpeed at its previous value.
                if (seekBar.getProgress() >= 25) {
                    playbackSpeed = seekBar.getProgress() * 0.04f;
                }
                if (seekBar.getProgress() < 25 && seekBar.getProgress() >= 20) {
                    playbackSpeed = -1.5f;
                    slowSpeed = 0.9f;
                }
                if (seekBar.getProgress() < 20 && seekBar.getProgress() >= 15) {
                    playbackSpeed = -2.0f;
                    slowSpeed = 0.8f;
                }
                if (seekBar.getProgress() < 15 && seekBar.getProgress() >= 10) {
                    playbackSpeed = -2.5f;
                    slowSpeed = 0.7f;
                }
                if (seekBar.getProgress() < 10 && seekBar.getProgress() >= 5) {
                    playbackSpeed = -3.0f;
                    slowSpeed = 0.6f;
                }
                if (seekBar.getProgress() < 5 && seekBar.getProgress() >= 0) {
                    playbackSpeed = -4.0f;
                    slowSpeed = 0.5f;
                }
                Log.e("progrss valuee stop", "prog " + seekBar.getProgress()
                        + "   " + playbackSpeed);
                // Pauses first so the re-prepare in VideoSeekBar starts from a stopped player.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                VideoSeekBar();
            }

            // On API 23+, stops playback through performVideoViewClick while the user drags, which
            // keeps the play icon in step with the player.
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (playbackSpeed >= 1.0f) {
                        if (videoView.isPlaying()) {
                            performVideoViewClick();
                        }
                    } else {
                        if (videoView.isPlaying()) {
                            performVideoViewClick();
                        }
                    }
                }
            }

            // Only logs; the speed is applied once, when tracking stops.
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Log.e("progrss valuee", "prog " + progress);

                Log.e("progrss valuee running", "prog " + progress + "   "
                        + playbackSpeed + "    " + slowSpeed);
            }
        });
        speedButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // playbackSpeed is exactly 1 both at start and when the bar snaps to 25, so either
                // case shows the "no speed" alert and starts nothing.
                if (playbackSpeed == 1) {
                    alertDialog();
                } else {
                    // The job starts only if MethodsClass.checkMemory approves; otherwise
                    // memoryAlert is shown instead.
                    if (new MethodsClass().checkMemory(VidSpeedActivity.this)) {
                        // negative speeds encode the slow-motion factor
                        if (playbackSpeed > 1) {
                            FFmpegBroadCastReciever.TotalTime  = (long) (MP_DURATION / playbackSpeed);
                            SharedPref
                                    .setPreferences(
                                            VidSpeedActivity.this,
                                            SharedPref.TotalTime_string,
                                            (long) (MP_DURATION / playbackSpeed));
                        } else if (playbackSpeed < 1) {
                            FFmpegBroadCastReciever.TotalTime = (long) (MP_DURATION * (playbackSpeed * -1.0f));
                            SharedPref
                                    .setPreferences(
                                            VidSpeedActivity.this,
                                            SharedPref.TotalTime_string,
                                            (long) (MP_DURATION * (playbackSpeed * -1.0f)));
                        } else {
                            FFmpegBroadCastReciever.TotalTime = MP_DURATION;
                            SharedPref
                                    .setPreferences(
                                            VidSpeedActivity.this,
                                            SharedPref.TotalTime_string,
                                            (long) MP_DURATION);
                        }
                        String[] command;

                        String outputFile = getVideoOutputPath();
                        // Three arguments: input URI string, speed as text (negative for slow
                        // motion), and output path. They are passed with the "videospeed" tag.
                        command = new String[]{videoUri + "",
                                "" + playbackSpeed, outputFile};

      FFmpegBroadCastReciever ffmeg = new FFmpegBroadCastReciever();

      ffmeg.startAllProcessAndRegisterBroadcast(command, "videospeed", VidSpeedActivity.this);

                        // The ad is shown after the job has been handed off, so processing is not
                        // held up by it.
                        showFBInterstitial();
                    } else {
                        new MethodsClass().memoryAlert(VidSpeedActivity.this);
                    }
                }
            }
        });

    }

    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the destroyed activity is no longer reachable through it.
        context = null;
    }

    protected void onPause() {
        super.onPause();
        // Releases the wake lock when leaving the foreground. The null and isHeld checks avoid
        // releasing a lock that is not held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    protected void onResume() {
        super.onResume();
        // Reacquires the lock released in onPause when the activity comes back.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Loads the bold font from assets for the header text and shows that text in upper case.
     */
    public void setTopFont() {
        TextView txt = (TextView) findViewById(R.id.txt);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans_Bold.ttf");
        txt.setTypeface(myTypeface);
        txt.setText(txt.getText().toString().toUpperCase());
    }
}
