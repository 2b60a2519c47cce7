/*
 * Previews a rendered effect video before the final export runs: the path of the preview file
 * arrives as the intent extra "videouri", plays in a video view with a seek bar and time labels,
 * and a screen wake lock is held until the activity is destroyed. Once the player is prepared,
 * seekLayout sets up the seek bar, and play and frame taps go through performVideoViewClick. While
 * playing, StateObserver polls the position every 50 ms to move the bar. Cancel deletes the
 * preview file. Done deletes it too, then hands MyResources.arrFinal to FFmpegBroadCastReciever
 * for the "effect" job and closes the screen.
 */
package oblevo.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.seekbar.MvideoView;
import oblevo.videoeditor.util.MyResources;

public class ActivityEffect_Preview extends Activity {
    /**
     * Clip length in milliseconds, set in onPrepared and used as the seek bar maximum and the end
     * point for polling.
     */
    public int MP_DURATION;
    MvideoView videoView;
    public static String videoPath;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static ActivityEffect_Preview context;
    FrameLayout videoFrameLayout;
    SeekBar playSeekBar;
    Button playButton, cancelButton, doneButton;
    PowerManager.WakeLock wakeLock;
    private StateObserver videoStateObserver;

    String previewPath;

    boolean previewMode = false;
    TextView leftPointer, rightPointer, midPointer;
    Uri videoUri;

    private InterstitialAd interstitialAdFB;

    public ActivityEffect_Preview() {
        this.videoStateObserver = new StateObserver();
    }

    /**
     * Tints the view's background while a finger is down and clears the tint on release. Returning
     * false leaves the event unconsumed, so the view's click listener still fires.
     */
    public static void buttonEffect(View v) {

        v.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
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

    private void deleteFileFromSDCard(String filePath) {
        // Removes the MediaStore video row that matches this path, then deletes the file itself.
        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?",
                new String[]{filePath});
        File file = new File(filePath);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Splits milliseconds into hours, minutes left over and seconds left over. For example,
     * 3725000 gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, shown as "01:02:05".
     */
    public static String getTimeForTrackFormat(int i) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(i),
                TimeUnit.MILLISECONDS.toMinutes(i) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(i)),
                TimeUnit.MILLISECONDS.toSeconds(i) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(i)));
    }

    /**
     * Minutes are not wrapped at 60, and z pads only single-digit minutes. For example, 65000 with
     * z true gives i2 = 1 and i3 = 5, shown as "01:05". With z false it shows "1:05".
     */
    public static String getTimeForTrackFormat(int i, boolean z) {
        String str;
        int i2 = i / 60000;
        int i3 = (i - ((i2 * 60) * 1000)) / 1000;
        if (z && i2 < 10) {
            str = "0";
        } else {
            str = "";
        }
        if (i3 < 10) {
            return str + i2 + ":0" + i3;
        }
        return str + i2 + ":" + i3;
    }

    /**
     * Creates the interstitial and starts loading it. When the ad is dismissed, a new one is
     * loaded, so a later show call finds a fresh ad.
     */
    private void loadFBInterstitialAd() {
        this.interstitialAdFB = new InterstitialAd(ActivityEffect_Preview.this,
                Utils.fb_interstitial);
        this.interstitialAdFB.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad arg0) {

            }

            @Override
            public void onError(Ad arg0, AdError arg1) {

            }

            @Override
            public void onInterstitialDismissed(Ad arg0) {
                interstitialAdFB.loadAd();

            }

            @Override
            public void onInterstitialDisplayed(Ad arg0) {

            }

            @Override
            public void onAdClicked(Ad arg0) {

            }

            @Override
            public void onLoggingImpression(Ad arg0) {

            }
        });
        this.interstitialAdFB.loadAd();
    }

    /**
     * Drives seek bar updates from the UI thread's message queue. Each message handles one tick
     * and, while playback continues, schedules the next tick through observerWork.
     */
    public class StateObserver extends Handler {
        private boolean alreadyStarted;
        private Runnable observerWork;

        public StateObserver() {
            this.alreadyStarted = false;
            this.observerWork = new Runnable() {
                public void run() {
                    StateObserver.this.sendEmptyMessage(0);
                }
            };
        }

        /**
         * Skips the call if a tick chain is already pending, so repeated play taps don't speed up
         * the polling.
         */
        private void startVideoProgressObserving() {
            if (!this.alreadyStarted) {
                this.alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        public void handleMessage(Message m) {
            // Cleared first, and set again only while the next tick is pending, so a start call
            // can't queue a second chain.
            this.alreadyStarted = false;
            // Keeps polling only while the player is running and has not yet reached MP_DURATION.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < MP_DURATION) {

                playSeekBar.setProgress(videoView.getCurrentPosition());
                leftPointer.setText(getTimeForTrackFormat(playSeekBar.getProgress()));
                this.alreadyStarted = true;
                postDelayed(this.observerWork, 50);
            } else {

                // Reached only when the end was hit while still playing: playback pauses and the
                // bar and left label go back to zero.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoView.seekTo(100);

                    playSeekBar.setProgress(0);
                    leftPointer.setText(getTimeForTrackFormat(playSeekBar.getProgress()));
                    playButton.setBackgroundResource(R.drawable.video_play);
                    videoView.seekTo(playSeekBar.getProgress());
                }
                if (!videoView.isPlaying()) {
                    playButton.setBackgroundResource(R.drawable.video_play);
                }
            }
        }
    }

    /**
     * playSeekBar is assigned only in seekLayout, after the player is prepared, so taps before
     * that do nothing. Playback starts from the bar's current progress, which is how a drag made
     * while paused becomes the new start point.
     */
    private void performVideoViewClick() {
        if (playSeekBar == null) {
            return;
        }
        if (videoView.isPlaying()) {

            videoView.pause();
            videoView.seekTo(playSeekBar.getProgress());
            playButton.setBackgroundResource(R.drawable.video_play);
            leftPointer.setText(getTimeForTrackFormat(playSeekBar.getProgress()));
        } else {

            videoView.seekTo(playSeekBar.getProgress());

            videoView.start();
            leftPointer.setText(getTimeForTrackFormat(playSeekBar.getProgress()));
            videoStateObserver.startVideoProgressObserving();
            playButton.setBackgroundResource(R.drawable.video_pause);
        }
    }

    /**
     * Shows the ad only if it has finished loading. Otherwise nothing is shown.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Wires the player and click handlers. It must run after the views are found in onCreate,
     * because each listener uses those fields.
     */
    public void VideoSeekBar() {
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // previewMode is set to true in onCreate before this method is called, so this
                // branch reads the real duration.
                if (previewMode) {
                    MP_DURATION = mp.getDuration();

                    seekLayout(0, MP_DURATION);
                    // Starting and then pausing at once leaves the player stopped at the seek
                    // point instead of sitting idle.
                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(300);
                } else {

                    seekLayout(0, MP_DURATION);
                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(0);

                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false means the player also reports completion after an error, so the
                // completion handler resets the controls.
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to the start and syncs the bar with the rewound position. An exception
                // from that sync is ignored.
                videoView.seekTo(0);

                playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                try {
                    playSeekBar.setProgress(videoView.getCurrentPosition());
                } catch (Exception e) {
                }

            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                performVideoViewClick();
            }
        });

        videoFrameLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                performVideoViewClick();
            }
        });
    }

    // delete the preview file
    public void deletePreviewFile(final String path) {
        deleteFileFromSDCard(path);
        // The media scan runs on its own thread after the file is deleted, so the media index
        // picks up the removal.
        new Thread(new Runnable() {
            public void run() {

                MediaScannerConnection.scanFile(ActivityEffect_Preview.this.getApplicationContext(),
						/* MediaScanner will scan the tracks URL and retrieve the required information from it */
                        new String[]{path}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String uri, Uri uri2) {
                            }
                        }); // scan finish

            }
        }).start();

    }

    // start the final effect processing in the service
    public void finalVideoDone() {
        // The preview file is removed first, since only arrFinal drives the final job.
        deletePreviewFile(previewPath);

        String[] arrFinal = MyResources.arrFinal;
        // arrFinal[1] and arrFinal[2] must be numeric strings. Otherwise parseLong throws before
        // any processing starts. Their difference is kept both in the receiver's static field and
        // in preferences.
        long StartTime = Long.parseLong(arrFinal[1]);
        long EndTime = Long.parseLong(arrFinal[2]);

        FFmpegBroadCastReciever.TotalTime = EndTime - StartTime;
        SharedPref.setPreferences(this, SharedPref.TotalTime_string,
                EndTime - StartTime);
        new FFmpegBroadCastReciever().startAllProcessAndRegisterBroadcast(
                arrFinal, "effect", ActivityEffect_Preview.this);

        // The activity finishes before the ad is shown, so the ad appears over whatever screen
        // comes next.
        finish();

        showFBInterstitial();
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_effect_preview);
        loadFBInterstitialAd();
        context = this;
        this.videoView = (MvideoView) findViewById(R.id.video_view);
        this.videoFrameLayout = (FrameLayout) findViewById(R.id.frmLayout);
        this.playButton = (Button) findViewById(R.id.videoplaybtn);
        this.cancelButton = (Button) findViewById(R.id.btnCancel);
        this.doneButton = (Button) findViewById(R.id.btnDone);

        this.leftPointer = (TextView) findViewById(R.id.left_pointer);
        this.midPointer = (TextView) findViewById(R.id.mid_pointer);
        this.rightPointer = (TextView) findViewById(R.id.right_pointer);


        previewMode = true;
        // The extra must be present: Uri.parse below throws on null.
        previewPath = getIntent().getStringExtra("videouri");


        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock stays held for the whole life of the screen and is released in onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        videoUri = Uri.parse(previewPath);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deletePreviewFile(previewPath);
                finish();

            }
        });

        // Click on done to start the final processing if there is enough memory
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The final job starts only if the memory check passes. Otherwise an alert is
                // shown and the preview stays open.
                if (new MethodsClass().checkMemory(ActivityEffect_Preview.this)) {
                    finalVideoDone();
                } else {
                    new MethodsClass().memoryAlert(ActivityEffect_Preview.this);
                }
            }
        });

        VideoSeekBar();
    }

    protected void onDestroy() {
        // Checking isHeld avoids releasing a lock that was never acquired.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        context = null;
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            // stopPlayback releases the player, so onResume has to ask the view to reopen the
            // video.
            videoView.stopPlayback();
        }
    }

    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * The left and right labels show the two bounds, and the middle label shows the span. For
     * example, bounds 0 and 90000 show "00:00:00", "00:01:30" and "00:01:30".
     */
    public void seekLayout(int leftPointVal, int rightPointVal) {
        this.leftPointer.setText("" + getTimeForTrackFormat(leftPointVal));
        this.rightPointer.setText("" + getTimeForTrackFormat(rightPointVal));
        this.midPointer.setText("" + getTimeForTrackFormat(rightPointVal - leftPointVal));
        this.playSeekBar = (SeekBar) findViewById(R.id.vidPlaySeek);


        // The bar's units are milliseconds, so progress can be passed straight to seekTo.
        this.playSeekBar.setMax(this.MP_DURATION);
        this.playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Seeks once, when the drag ends, not on every progress change.
            public void onStopTrackingTouch(SeekBar s) {
                videoView.seekTo(s.getProgress());
            }

            // Grabbing the thumb pauses playback. Once the observer sees the player stopped, it
            // stops moving the bar under the finger.
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setBackgroundResource(R.drawable.video_play);
                }
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }
}
