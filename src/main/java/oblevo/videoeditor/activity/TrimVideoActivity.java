/*
 * Hosts a screen where the user plays a chosen video, picks a time range with a two-thumb seek bar
 * or typed hours, minutes and seconds, and starts a trim job. onCreate wires the views and calls
 * VideoSeekBar, whose prepared callback reads the duration and builds the seek bars through
 * seekLayout. The range then lives in the static trimStartMs and trimEndMs, which the seek bar
 * listener, the typed-time dialog and the prepared callback all write. The trim dialog reads that
 * range and hands it to FFmpegBroadCastReciever, either keeping the selection or the parts outside
 * it. A Handler subclass polls the player every 50 ms during playback to move the progress bar and
 * stop at the range end.
 */
package oblevo.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.seekbar.MvideoView;
import oblevo.videoeditor.seekbar.RangePlaySeekBar;
import oblevo.videoeditor.seekbar.RangeSeekBar;
import oblevo.videoeditor.util.InputFilterMinMax;

/**
 * Single activity; the static context field points at the live instance from onCreate until
 * onDestroy sets it back to null.
 */
public class TrimVideoActivity extends Activity {
    public static TrimVideoActivity context;
    /**
     * Current trim range in milliseconds, static so it is shared by every instance; trimEndMs may
     * exceed the seek bar's maximum when the typed end falls within 950 ms of the video's end.
     */
    static long trimStartMs, trimEndMs;
    private static View adViewLayout;
    public static LinearLayout nativeAdContainer;
    private static NativeAd FSNativeAd_object;
    private InterstitialAd interstitialAdFB;
    Uri sourceUri;
    /**
     * True from onCreate until the first onPrepared, which then sets the full range; later
     * prepares restore selectedMinMs and selectedMaxMs instead.
     */
    boolean isCreated = false;
    /**
     * 1 keeps the selected range, 2 keeps the parts outside it; reset to 1 whenever the trim
     * dialog opens.
     */
    int trimMode = 1;
    /**
     * Video length in milliseconds, zero until the player reports it in onPrepared; both seek bars
     * take it as their upper bound.
     */
    public int MP_DURATION;
    Button playButton;
    MvideoView videoView;
    ViewGroup seekLayoutContainer;
    RangeSeekBar<Integer> trimSeekBar;
    RangePlaySeekBar<Integer> playSeekBar;
    ImageButton trimButton;
    ImageButton backButton;
    Button accurateButton;
    TextView leftPointer, midPointer, rightPointer;
    private TextView text;
    String videoPath;
    WakeLock wakeLock;
    EditText startHourInput, startMinuteInput, startSecondInput, startMsInput;
    EditText endHourInput, endMinuteInput, endSecondInput, endMsInput;
    /**
     * Last selection seen by the seek bar listener, which compares new values with these to tell
     * which thumb moved.
     */
    int selectedMinMs, selectedMaxMs;
    Button refreshStartButton, refreshEndButton;
    static boolean pendingTimeInit = true;
    long startHours, startMinutes, startSeconds, endHours, endMinutes, endSeconds;
    Button pickOkButton, accurateCancelButton;

    LinearLayout trimSelectedLayout, trimNonSelectedLayout;

    TextView selectedText, nonSelectedText;
    Button doneButton, trimCancelButton;
    int screenWidth, screenHeight;
    FrameLayout frameLayout;

    /**
     * Tints the view's background while pressed and clears the tint on release; returning false
     * lets the view's own click handling still run.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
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

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by the density relative to the 160 dpi baseline; 300 px at 480 dpi gives 300 / 3
        // = 100 dp.
        return px / (metrics.densityDpi / 160f);
    }



    /**
     * Formats as hours:minutes:seconds and drops milliseconds; 3725000 ms gives 1 hour, 62 - 60 =
     * 2 minutes and 3725 - 3720 = 5 seconds, so "01:02:05". The accurate-trim dialog splits this
     * text on ':' to fill its fields.
     */
    public static String getTimeForTrackFormat(int timeInMilloSec) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInMilloSec),
                TimeUnit.MILLISECONDS.toMinutes(timeInMilloSec)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMilloSec)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMilloSec)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMilloSec)));
    }

    public static String getTimeForTrackFormat(int timeInMilloSec, boolean onlyMinSec) {
        String mTime;
        // Whole minutes; secTime is the remaining whole seconds, so 125000 ms gives 2 and 5.
        int lTimeInSeconds = timeInMilloSec / 60000;
        int secTime = (timeInMilloSec - (lTimeInSeconds * 60 * 1000)) / 1000;
        mTime = "";
        // With onlyMinSec false minutes are never padded (125000 gives "2:05"); with true they are
        // padded below 10 ("02:05").
        if (!onlyMinSec || lTimeInSeconds >= 10) {
            mTime = mTime + lTimeInSeconds + ":";
        } else {
            mTime = mTime + "0" + lTimeInSeconds + ":";
        }
        if (secTime < 10) {
            mTime = mTime + "0";
        }
        mTime = mTime + secTime;

        return mTime;
    }

    /**
     * Builds a unique output file path in a VideoEditors/TrimVideo folder, creating the folder if
     * needed; with extension "mp4" the name is "VideoEditor" plus the current millisecond time
     * plus ".mp4".
     */
    public static String getVideoOutputPath(String extension) {
        File mediaStorageDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VideoEditors/TrimVideo");

            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        } else {
            // Before KitKat, the SECONDARY_STORAGE environment variable, when set, is tried first;
            // primary external storage is the fallback.
            if (System.getenv("SECONDARY_STORAGE") != null) {

                mediaStorageDir = new File(
                        System.getenv("SECONDARY_STORAGE") + File.separator + "VideoEditors/TrimVideo");
                File file = new File(System.getenv("SECONDARY_STORAGE"));
                // getFreeSpace counts bytes, so a volume with fewer than 150,000,000 bytes free
                // makes the primary storage path take over.
                if (file.getFreeSpace() < 150000000) {
                    mediaStorageDir = new File(
                            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VideoEditors/TrimVideo");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                } else if (!mediaStorageDir.exists()) {
                    // If the folder on secondary storage cannot be created, the primary storage
                    // path is used instead.
                    if (!mediaStorageDir.mkdirs()) {
                        mediaStorageDir = new File(
                                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VideoEditors/TrimVideo");
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                    }
                }
            } else {
                mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "VideoEditors/TrimVideo");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
            }
        }
        return mediaStorageDir.getAbsolutePath() + File.separator + "VideoEditor" + System.currentTimeMillis() + "." + extension;
    }

    /**
     * Creates the interstitial with the id from Utils and starts loading it; the dismiss callback
     * loads again so a later showFBInterstitial has an ad ready.
     */
    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(TrimVideoActivity.this, Utils.fb_interstitial);
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Toggles playback. Pausing rewinds to the selection start and hides the progress bar;
     * starting seeks to the selection start first, so play always begins at the range start, then
     * starts the polling loop.
     */
    private void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
            videoView.seekTo(trimSeekBar.getSelectedMinValue());
            playButton.setBackgroundResource(R.drawable.thumb_trim_play);
            playSeekBar.setVisibility(View.INVISIBLE);
            leftPointer.setText(getTimeForTrackFormat(trimSeekBar.getSelectedMinValue()));
        } else {
            videoView.seekTo(trimSeekBar.getSelectedMinValue());
            videoView.start();
            // Seeds the progress bar with the current position before the first poll arrives.
            playSeekBar.setSelectedMaxValue(videoView.getCurrentPosition());
            videoStateObserver.startVideoProgressObserving();
            playButton.setBackgroundResource(R.drawable.thumb_trim_pause);
            playSeekBar.setVisibility(View.VISIBLE);
            leftPointer.setText(getTimeForTrackFormat(trimSeekBar.getSelectedMinValue()));
        }

    }

    /**
     * Shows the ad only when loaded; otherwise nothing happens and no load is started here.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();

        }
    }

    /**
     * Created during construction, so its Handler binds to the looper of the thread that builds
     * the activity, the one that runs the UI callbacks.
     */
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Polling loop for playback progress: each message updates the progress bar and either reposts
     * itself after 50 ms or stops and resets the player to the range start.
     */
    public class StateObserver extends Handler {
        /**
         * Guards against starting a second loop while one is pending; startVideoProgressObserving
         * does nothing while it is true.
         */
        private boolean alreadyStarted = false;

        /**
         * Posted with a 50 ms delay to send the next poll message.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                sendEmptyMessage(0);
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the loop counts as stopped unless the playing branch below sets it
            // again.
            alreadyStarted = false;
            playSeekBar.setSelectedMaxValue(videoView.getCurrentPosition());
            // Stops when playback has ended or the position has reached the selected end; for a
            // range of 10000 to 20000 ms, a poll at 20040 pauses and seeks back to 10000.
            if (!videoView.isPlaying()
                    || videoView.getCurrentPosition() >= trimSeekBar.getSelectedMaxValue()) {
                // Still playing means the range end was hit, so the player is paused and rewound
                // to the selection start.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    videoView.seekTo(trimSeekBar.getSelectedMinValue());
                    playSeekBar.setSelectedMinValue(trimSeekBar.getSelectedMinValue());
                    leftPointer.setText(getTimeForTrackFormat(trimSeekBar.getSelectedMinValue()));
                    playSeekBar.setVisibility(View.INVISIBLE);

                }
                if (!videoView.isPlaying()) {
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    playSeekBar.setVisibility(View.INVISIBLE);
                    leftPointer.setText(getTimeForTrackFormat(trimSeekBar.getSelectedMinValue()));
                }
            } else {
                leftPointer.setText(getTimeForTrackFormat(videoView.getCurrentPosition()));
                playSeekBar.setVisibility(View.VISIBLE);
                // Marks the loop as running again before scheduling the next poll.
                alreadyStarted = true;
                postDelayed(observerWork, 50);
            }
        }
    }

    /**
     * Loads the video and installs the prepared callback that sets up the seek bars once the
     * duration is known, plus the play button handler; onCreate calls it after setting isCreated.
     */
    public void VideoSeekBar() {
        videoView.setVideoURI(sourceUri);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // First prepare: the whole video becomes the selection, for example 0 to 65400 for
                // a 65.4 s clip, and the player is left paused at 300 ms.
                if (isCreated) {
                    selectedMinMs = 0;
                    trimStartMs = 0;
                    selectedMaxMs = mp.getDuration();
                    MP_DURATION = mp.getDuration();
                    trimEndMs = MP_DURATION;
                    seekLayout(0, MP_DURATION);
                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(300);
                    isCreated = false;
                } else {
                    // Later prepares rebuild the bars with the remembered selection and park the
                    // player at its start.
                    seekLayout(selectedMinMs, selectedMaxMs);
                    videoView.start();
                    videoView.pause();
                    videoView.seekTo(selectedMinMs);
                }
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves error handling to the player's default behaviour.
                return false;
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Any exception from the toggle is swallowed, so a tap during an unready state has
                // no visible effect.
                try {
                    performVideoViewClick();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Opens a non-cancellable dialog where the user types start and end times, prefilled from the
     * current range; OK checks the values and, if valid, applies them to the seek bars, player and
     * labels.
     */
    public void accurateTrim() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.timepicker);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        startHourInput = (EditText) dialog.findViewById(R.id.start_time_hh);
        // Each field is limited by range and length, hours 0 to 23 and two digits, minutes and
        // seconds 0 to 59, milliseconds 0 to 999 and three digits.
        startHourInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23), new InputFilter.LengthFilter(2)});
        startMinuteInput = (EditText) dialog.findViewById(R.id.start_time_mm);
        startMinuteInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});
        startSecondInput = (EditText) dialog.findViewById(R.id.start_time_ss);
        startSecondInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});
        startMsInput = (EditText) dialog.findViewById(R.id.start_time_ms);
        startMsInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999), new InputFilter.LengthFilter(3)});

        endHourInput = (EditText) dialog.findViewById(R.id.end_time1);
        endHourInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 23), new InputFilter.LengthFilter(2)});
        endMinuteInput = (EditText) dialog.findViewById(R.id.end_time2);
        endMinuteInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});
        endSecondInput = (EditText) dialog.findViewById(R.id.end_time3);
        endSecondInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 59), new InputFilter.LengthFilter(2)});
        endMsInput = (EditText) dialog.findViewById(R.id.end_time4);
        endMsInput.setFilters(new InputFilter[]{new InputFilterMinMax(0, 999), new InputFilter.LengthFilter(3)});

        // The long range values are cast to int for formatting; the split yields hour, minute and
        // second strings.
        String startTime = getTimeForTrackFormat((int) trimStartMs);
        String endTime = getTimeForTrackFormat((int) trimEndMs);
        String[] start = startTime.split(":");
        String[] end = endTime.split(":");

        startHourInput.setText(start[0]);
        startMinuteInput.setText(start[1]);
        startSecondInput.setText(start[2]);
        // The millisecond fields always start at "000" because the formatted text has no
        // millisecond part.
        startMsInput.setText("000");

        endHourInput.setText(end[0]);
        endMinuteInput.setText(end[1]);
        endSecondInput.setText(end[2]);
        endMsInput.setText("000");

        pendingTimeInit = false;

        refreshStartButton = (Button) dialog.findViewById(R.id.btnRefresh1);
        refreshEndButton = (Button) dialog.findViewById(R.id.btnRefresh2);

        // Refresh buttons reload one side of the dialog from the stored range, discarding what the
        // user typed there.
        refreshStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTime = getTimeForTrackFormat((int) trimStartMs);
                String[] start = startTime.split(":");
                startHourInput.setText(start[0]);
                startMinuteInput.setText(start[1]);
                startSecondInput.setText(start[2]);
                startMsInput.setText("000");
            }
        });

        refreshEndButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String endTime = getTimeForTrackFormat((int) trimEndMs);
                String[] end = endTime.split(":");
                endHourInput.setText(end[0]);
                endMinuteInput.setText(end[1]);
                endSecondInput.setText(end[2]);
                endMsInput.setText("000");
            }
        });

        accurateCancelButton = (Button) dialog.findViewById(R.id.btnCancel);
        accurateCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        pickOkButton = (Button) dialog.findViewById(R.id.pick_ok);
        pickOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field falls back to 0 when empty or unparsable, so a blank hour reads as 0
                // hours.
                try {
                    startHours = Long.parseLong(startHourInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    startHours = 0;
                }
                try {
                    startMinutes = Long.parseLong(startMinuteInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    startMinutes = 0;
                }
                try {
                    startSeconds = Long.parseLong(startSecondInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    startSeconds = 0;
                }
                try {
                    endHours = Long.parseLong(endHourInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    endHours = 0;
                }
                try {
                    endMinutes = Long.parseLong(endMinuteInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    endMinutes = 0;
                }
                try {
                    endSeconds = Long.parseLong(endSecondInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    endSeconds = 0;
                }
                // Total seconds per side; 0:01:05 becomes 65 and 1:00:00 becomes 3600.
                startSeconds = (startHours * 60 * 60) + (startMinutes * 60) + startSeconds;
                endSeconds = (endHours * 60 * 60) + (endMinutes * 60) + endSeconds;
                // Rejects an end not after the start; comparison is in whole seconds.
                if (startSeconds >= endSeconds) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.trimStartTimeSet_toast), Toast.LENGTH_SHORT).show();
                } else if (endSeconds * 1000 > MP_DURATION) {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.trimEndTimeSet_toast), Toast.LENGTH_SHORT).show();
                } else {
                    trimStartMs = (startSeconds * 1000);
                    // An end within 950 ms of the video's end counts as the end. With a duration
                    // of 65400 and an end of 65 s, the gap is 400 ms, so trimEndMs becomes 65400.
                    if (MP_DURATION - (endSeconds * 1000) > 950) {
                        trimEndMs = (endSeconds * 1000);
                    } else {
                        trimEndMs = MP_DURATION;
                    }
                    // The bars get the typed seconds times 1000, so the bar end can sit below
                    // trimEndMs when the 950 ms rule above applies.
                    trimSeekBar.setSelectedMinValue((int) (startSeconds) * 1000);
                    trimSeekBar.setSelectedMaxValue((int) (endSeconds * 1000));
                    playSeekBar.setSelectedMaxValue((int) (endSeconds * 1000));
                    selectedMinMs = (int) (startSeconds * 1000);
                    selectedMaxMs = (int) (endSeconds * 1000);
                    // Two seeks in a row; the second wins, so the player rests at the new start.
                    videoView.seekTo((int) (endSeconds * 1000));
                    videoView.seekTo((int) (startSeconds * 1000));
                    leftPointer.setText(getTimeForTrackFormat((int) (startSeconds) * 1000) + "");
                    rightPointer.setText(getTimeForTrackFormat((int) (endSeconds) * 1000) + "");
                    midPointer.setText(getTimeForTrackFormat((int) ((endSeconds - startSeconds) * 1000)) + "");
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the trim options dialog: choose to keep the selection or the rest, then Done starts
     * the trim job with arguments built from the range and duration.
     */
    public void dialogDoneBtn() {
        trimMode = 1;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vid_trim_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        trimSelectedLayout = (LinearLayout) dialog.findViewById(R.id.trimSelected);
        trimNonSelectedLayout = (LinearLayout) dialog.findViewById(R.id.trimNonSelected);
        selectedText = (TextView) dialog.findViewById(R.id.txttrimSelected);
        nonSelectedText = (TextView) dialog.findViewById(R.id.txttrimnonSelected);
        doneButton = (Button) dialog.findViewById(R.id.btnDone);
        trimCancelButton = (Button) dialog.findViewById(R.id.btnCancel);

        // trimMode was just set to 1, so the selected option opens highlighted.
        if (trimMode == 1) {
            selectedText.setTextColor(Color.parseColor("#4fa2f2"));
            nonSelectedText.setTextColor(Color.parseColor("#ffffff"));
        } else {
            selectedText.setTextColor(Color.parseColor("#ffffff"));
            nonSelectedText.setTextColor(Color.parseColor("#4fa2f2"));
        }

        trimSelectedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedText.setTextColor(Color.parseColor("#4fa2f2"));
                nonSelectedText.setTextColor(Color.parseColor("#ffffff"));
                trimMode = 1;
            }
        });
        trimNonSelectedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing everything outside a full-length selection would leave nothing to cut,
                // so mode 2 is refused with a toast while the range is the whole video.
                if (trimStartMs == 0 && trimEndMs == MP_DURATION) {
                    Toast trimToast = Toast.makeText(TrimVideoActivity.this,
                            getResources().getString(R.string.trim_part_selection_toast),
                            Toast.LENGTH_LONG);

                    trimToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
                    trimToast.show();
                    selectedText.setTextColor(Color.parseColor("#4fa2f2"));
                    nonSelectedText.setTextColor(Color.parseColor("#ffffff"));

                    trimMode = 1;

                } else {
                    trimMode = 2;
                    selectedText.setTextColor(Color.parseColor("#ffffff"));
                    nonSelectedText.setTextColor(Color.parseColor("#4fa2f2"));
                }
            }
        });
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 keeps the selected range; mode 2 keeps what lies outside it
                if (trimMode == 1) {
                    // The static TotalTime and the stored preference both carry the full duration
                    // for this mode.
                    FFmpegBroadCastReciever.TotalTime = MP_DURATION;
                    SharedPref.setPreferences(TrimVideoActivity.this,
                            SharedPref.TotalTime_string, (long) MP_DURATION);
                    String ext = sourceUri.toString().trim().substring(sourceUri.toString().trim().lastIndexOf(".") + 1, sourceUri.toString().trim().length());
                    // Enforces at least one second of output; start 5000 with end 5600 becomes end
                    // 6000.
                    if ((trimEndMs - trimStartMs) < 1000) {
                        trimEndMs = trimStartMs + 1000;
                    }
                    String videoOutputPath = getVideoOutputPath(ext);

                    FFmpegBroadCastReciever fFmpegBroadCastReciever = new FFmpegBroadCastReciever();
                    // Arguments are source URI, start ms, end ms, output path and a trailing "1",
                    // tagged "trimvideo".
                    fFmpegBroadCastReciever.startAllProcessAndRegisterBroadcast(new String[]{sourceUri + "", trimStartMs + "", trimEndMs + "", videoOutputPath, 1 + ""}, "trimvideo", TrimVideoActivity.this);

                } else {
                    // Selection reaches the video's end, so only the part before it is kept: 0 to
                    // trimStartMs.
                    if (trimStartMs != 0 && trimEndMs == MP_DURATION) {
                        FFmpegBroadCastReciever.TotalTime = MP_DURATION;
                        SharedPref.setPreferences(TrimVideoActivity.this,
                                SharedPref.TotalTime_string, (long) MP_DURATION);
                        String videoOutputPath = getVideoOutputPath(sourceUri.toString().trim().substring(sourceUri.toString().trim().lastIndexOf(".") + 1, sourceUri.toString().trim().length()));
                        // A start under one second is raised to 1000 so the kept head is at least
                        // one second long.
                        if (trimStartMs < 1000) {
                            trimStartMs = 1000;
                        }
                        FFmpegBroadCastReciever fFmpegBroadCastReciever = new FFmpegBroadCastReciever();
                        fFmpegBroadCastReciever.startAllProcessAndRegisterBroadcast(new String[]{sourceUri + "", 0 + "", trimStartMs + "", videoOutputPath, 1 + ""}, "trimvideo", TrimVideoActivity.this);
                    } else if (trimStartMs == 0 && trimEndMs != MP_DURATION) {
                        FFmpegBroadCastReciever.TotalTime = MP_DURATION;
                        SharedPref.setPreferences(TrimVideoActivity.this,
                                SharedPref.TotalTime_string, (long) MP_DURATION);
                        String videoOutputPath = getVideoOutputPath(sourceUri.toString().trim().substring(sourceUri.toString().trim().lastIndexOf(".") + 1, sourceUri.toString().trim().length()));
                        // Keeps at least one second of tail; duration 60000 with end 59500 moves
                        // the cut point to 59000.
                        if ((MP_DURATION - trimEndMs) < 1000) {
                            trimEndMs = MP_DURATION - 1000;
                        }
                        FFmpegBroadCastReciever fFmpegBroadCastReciever = new FFmpegBroadCastReciever();
                        fFmpegBroadCastReciever.startAllProcessAndRegisterBroadcast(new String[]{sourceUri + "", trimEndMs + "", MP_DURATION + "", videoOutputPath, 1 + ""}, "trimvideo", TrimVideoActivity.this);
                    } else {
                        // Total output length is the head plus the tail; start 10000 and end 50000
                        // in a 60000 clip give 10000 + 10000 = 20000.
                        FFmpegBroadCastReciever.TotalTime = trimStartMs + (MP_DURATION - trimEndMs);
                        SharedPref.setPreferences(TrimVideoActivity.this,
                                SharedPref.TotalTime_string,
                                (long) MP_DURATION);
                        String ext = sourceUri.toString().trim().substring(sourceUri.toString().trim().lastIndexOf(".") + 1, sourceUri.toString().trim().length());
                        String videoOutputPath = getVideoOutputPath("mp4");
                        FFmpegBroadCastReciever fFmpegBroadCastReciever = new FFmpegBroadCastReciever();
                        fFmpegBroadCastReciever.startAllProcessAndRegisterBroadcast(new String[]{sourceUri + "", trimStartMs + "", trimEndMs + "", videoOutputPath, 0 + ""}, "trimvideo", TrimVideoActivity.this);
                    }
                }
                // The dialog closes and an ad shows, if loaded, after the job is handed off.
                dialog.cancel();
                showFBInterstitial();
            }
        });

        trimCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static context is set right after the layout so other code can reach this instance.
        setContentView(R.layout.activity_trim);
        context = this;

        loadFBInterstitialAd();

        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        videoView = (MvideoView) findViewById(R.id.video_view);
        playButton = (Button) findViewById(R.id.videoplaybtn);

        leftPointer = (TextView) findViewById(R.id.left_pointer);
        midPointer = (TextView) findViewById(R.id.mid_pointer);
        rightPointer = (TextView) findViewById(R.id.right_pointer);

        // Must be true before VideoSeekBar so the first prepare sets the full range.
        isCreated = true;

        setTopFont();

        Intent intent = getIntent();
        // The intent string extra "videouri" is parsed into sourceUri below and must be present
        // for Uri.parse.
        videoPath = intent.getStringExtra("videouri");


        // Acquired here and again in onResume, and released in onPause. The isHeld check avoids a
        // second acquire.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "VideoMerge");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        Display display = getWindowManager().getDefaultDisplay();
        // Uses the deprecated Display size calls; only the width is used, below.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        sourceUri = Uri.parse(videoPath);

        frameLayout = (FrameLayout) findViewById(R.id.frmLayout);

        RelativeLayout trimVid = (RelativeLayout) findViewById(R.id.vidViewll);

        LinearLayout.LayoutParams trimVidLayoutParams = (android.widget.LinearLayout.LayoutParams) trimVid.getLayoutParams();

        // The video container is made square, with both sides set to the screen width.
        trimVidLayoutParams.height = screenWidth;
        trimVidLayoutParams.width = screenWidth;

        trimVid.setLayoutParams(trimVidLayoutParams);


        VideoSeekBar();
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        trimButton = (ImageButton) findViewById(R.id.trim_button);
        trimButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // MethodsClass.checkMemory decides whether the trim dialog opens or a memory alert
                // shows instead.
                if (new MethodsClass().checkMemory(TrimVideoActivity.this)) {
                    dialogDoneBtn();
                } else {
                    new MethodsClass().memoryAlert(TrimVideoActivity.this);
                }
            }
        });

        accurateButton = (Button) findViewById(R.id.accurateBtn);

        accurateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused so the typed times are not overtaken by the running player.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                accurateTrim();
            }
        });

        // Tapping the video frame toggles playback like the play button.
        frameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    performVideoViewClick();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference so the finished activity is not reachable through it.
        context = null;

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Release on pause so the screen can dim while the activity is not visible.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Rebuilds both seek bars for the range 0 to MP_DURATION with min and max selected, replacing
     * any bars from an earlier call, and refreshes the start, end and length labels.
     */
    public void seekLayout(int min, int max) {
        leftPointer.setText(getTimeForTrackFormat(min) + "");
        rightPointer.setText(getTimeForTrackFormat((max)) + "");
        midPointer.setText(getTimeForTrackFormat((max - min)) + "");

        // Old bars are removed so repeated prepares do not stack extra bars in the container.
        if (seekLayoutContainer != null) {
            seekLayoutContainer.removeAllViews();
            seekLayoutContainer = null;
            trimSeekBar = null;
            playSeekBar = null;
        }

        seekLayoutContainer = (ViewGroup) findViewById(R.id.seekLayout);
        trimSeekBar = new RangeSeekBar<>(0, MP_DURATION, this);
        playSeekBar = new RangePlaySeekBar<>(0, MP_DURATION, this);
        trimSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean fromUser) {

                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                }
                // An unchanged max means the start thumb moved; the gap is kept above one second
                // by pulling the start back, so max 20000 with min dragged to 19500 gives 19000,
                // and the player shows the new start.
                if (selectedMaxMs == maxValue) {
                    if ((maxValue - minValue) <= 1000) {
                        minValue = maxValue - 1000;
                    }
                    videoView.seekTo(minValue);

                } else if (selectedMinMs == minValue) {
                    if ((maxValue - minValue) <= 1000) {
                        maxValue = minValue + 1000;
                    }
                    videoView.seekTo(maxValue);

                }
                // Writes the adjusted values back so the thumbs obey the one-second gap, then
                // mirrors them to the labels, the progress bar and the shared range fields.
                trimSeekBar.setSelectedMaxValue((int) (maxValue));
                trimSeekBar.setSelectedMinValue((int) (minValue));
                leftPointer.setText(getTimeForTrackFormat((int) (minValue)) + "");
                rightPointer.setText(getTimeForTrackFormat((int) (maxValue)) + "");
                midPointer.setText(getTimeForTrackFormat((int) (maxValue - minValue)) + "");
                playSeekBar.setSelectedMinValue(minValue);
                playSeekBar.setSelectedMaxValue(maxValue);
                selectedMinMs = minValue;
                selectedMaxMs = maxValue;
                TrimVideoActivity.trimStartMs = (long) selectedMinMs;
                TrimVideoActivity.trimEndMs = (long) selectedMaxMs;
            }
        });
        trimSeekBar.setSelectedMinValue(min);
        trimSeekBar.setSelectedMaxValue(max);
        playSeekBar.setSelectedMinValue(min);
        playSeekBar.setSelectedMaxValue(max);
        seekLayoutContainer.addView(trimSeekBar);
        seekLayoutContainer.addView(playSeekBar);
        // The progress bar only displays playback; it is disabled for touch and hidden until play
        // starts.
        playSeekBar.setEnabled(false);
        playSeekBar.setVisibility(View.INVISIBLE);
    }

    public void setTopFont() {
        text = (TextView) findViewById(R.id.centerText);

        // Loads the bundled OpenSans bold font from assets for the title and shows its existing
        // text in upper case.
        Typeface typeFaceMed = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans_Bold.ttf");
        text.setTypeface(typeFaceMed);
        text.setText(text.getText().toString().toUpperCase());
    }
}
