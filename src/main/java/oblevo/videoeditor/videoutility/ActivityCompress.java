/*
 * Screen that previews a video, lets the user trim a time range and pick a compression level, then
 * hands the job to StartFfmpegProcess and opens a progress screen. The path arrives in the
 * "videouri" intent extra. onCreate runs copyCreate, which binds views and calls VideoSeekBar; its
 * prepare callback builds the range bars in seekLayout. Range edits store rangeStartMs and
 * rangeEndMs and refresh size and percentage estimates from StaticMethods for the current type
 * code. The nested dialogs reach the activity through the static context field, and StateObserver
 * polls playback on the main thread so the preview stops at the range end.
 */
package oblevo.videoeditor.videoutility;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;

import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.seekbar.RangePlaySeekBar;
import oblevo.videoeditor.seekbar.RangeSeekBar;
import oblevo.videoeditor.videoutility.staticthings.StaticMethods;

public class ActivityCompress extends Activity {

    public static int mProgressStatus = 0;
    /**
     * Static reference that the static nested dialogs use to reach this screen; onCreate assigns
     * it only after copyCreate returns, so it is read only from later click handlers.
     */
    public static ActivityCompress context;
    public boolean CompleteNotificationCreated = false;
    public static String videoPath;

    //Width pixel for dimension
    int dimensionUnit = 4;

    /**
     * True until the first onPause; the prepare callback in VideoSeekBar uses it to choose between
     * resetting the range to the whole video and restoring rangeStartMs and rangeEndMs after the
     * VideoView prepares again.
     */
    boolean isFirstPrepare = true;
    Intent progressIntent = null;
    public boolean isInFront = true;
    private Handler mHandler = new Handler();
    private Handler nHandler = new Handler();



    /**
     * Set by DialogDefault when the user confirms compression without having picked a level, just
     * before it falls back to type 7.
     */
    public boolean nothingWasSelected = false;

    /**
     * Video length in ms from the prepared MediaPlayer; seekLayout sizes both range bars to
     * 0..MP_DURATION, so this must be set before seekLayout runs.
     */
    public int MP_DURATION;
    String pendingText = "";
    Boolean pendingFlag = false;
    private Handler progressHanler = new Handler();
    int pendingValue = 0;
    /**
     * Guards the compress button against starting twice; set on the first tap and cleared by
     * onResume, by DialogDefault's cancel and by a rejected custom size in startCompression.
     */
    boolean isCompressing = false;

    public int totalVideoDuration = 0;
    /**
     * Custom target size in MB as typed text, stored only after CustomDialogClassRate accepts it;
     * startCompression parses it with Long.parseLong.
     */
    static String customSizeMb = "0";
    static int counter = 0;

    /**
     * Compression level code passed to StaticMethods and StartFfmpegProcess: 6 low, 7 medium, 8
     * high, 9 custom; 0 means none chosen, and copyCreate replaces 0 with 7.
     */
    public int type = 0;

    TextView leftPointer;
    TextView rightPointer;
    TextView midPointer;


    public ActivityCompress selfActivity;

    private InterstitialAd interstitialAdFB;

    public ProgressBar progBar;
    public ProgressDialog prgDialog;

    //XML Resources
    private TextView text;
    private String viewSource;
    private EditText result;
    public Button videoPlayBtn;
    private VideoView videoViewDialog;

    ViewGroup seekContainer;
    RangeSeekBar<Integer> rangeSeekBar;
    /**
     * Display-only bar showing the playback position inside the range; seekLayout disables it and
     * StateObserver moves its max thumb.
     */
    RangePlaySeekBar<Integer>playRangeSeekBar;
    TextView compressPercentText;
    /**
     * Derived in startCompression for type 9 from customSizeMb and the range length; see the
     * worked example there.
     */
    static long targetSizeBytes;

    /**
     * Selected trim range in ms, written by the first prepare and by the range bar listener, and
     * read by every size estimate and by StartFfmpegProcess.
     */
    int rangeStartMs;
    int rangeEndMs;

    TextView compressSizeText;
    TextView formatText;
    TextView sizeText;

    RelativeLayout backButtonLayout;
    RelativeLayout compressButtonLayout;

    RelativeLayout lowButtonLayout;
    RelativeLayout mediumButtonLayout;
    RelativeLayout highButtonLayout;
    RelativeLayout customButtonLayout;

    RelativeLayout customBackLayout;
    RelativeLayout lowBackLayout;
    RelativeLayout mediumBackLayout;
    RelativeLayout highBackLayout;

    FFmpegSettings ffmpegSettings;
    /**
     * Screen-dim wake lock taken in copyCreate and released in onDestroy, so the screen stays on
     * while this activity exists.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Created with the activity on the main thread, so its messages and delayed runnables run on
     * that thread and may touch views.
     */
    private StateObserver videoStateObserver = new StateObserver();

    /**
     * Fills the size and format labels for the source file, each prefixed with a slash.
     */
    private void InintialSetVideoinformation(String path) {
        sizeText.setText("/" + StaticMethods.sizeInMBbyFilepath(path));
        formatText.setText("/" + StaticMethods.FormatofVideo(path));
    }

    /**
     * Selects a preset level: stores the code, highlights its button, then recomputes the expected
     * size and saved percentage for the current trim range so the labels match both type and
     * range.
     */
    private void buttonClickMethod(int options) {
        type = options;
        selectedButton();
        compressSizeText.setText("" + StaticMethods.ExpectedOutputSize(videoPath, timeInSecond(rangeStartMs, rangeEndMs), type));
        compressPercentText.setText("-" + StaticMethods.SelectedCompressPercentage(videoPath, timeInSecond(rangeStartMs, rangeEndMs), type) + "%");
    }

    /**
     * Tints the background blue while pressed and clears it on release; returning false leaves the
     * event unconsumed, so the view's click listener still fires.
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xFF177CB0, PorterDuff.Mode.SRC_ATOP);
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
     * Same press effect as buttonEffect, but with a half-transparent black tint (alpha 0x80).
     */
    public static void buttonEffectNew(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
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
     * Turns a dp value into pixels using the display density, rounding to nearest; with density
     * 2.0, 100 gives 200.
     */
    private int convertToDp(int value){
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
    /**
     * Returns the shorter side of the screen in pixels, whatever the orientation; a 1080x1920
     * portrait screen gives 1080.
     */
    private int getDimension() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int dimension = 0;

        if (width > height) {
            dimension = height;
        } else {
            dimension = width;
        }
        return dimension;
    }

    /**
     * Formats ms as hh:mm:ss, taking minutes and seconds as remainders within the hour and minute;
     * 3723000 ms gives 01:02:03.
     */
    public static String getTimeForTrackFormat(int timeInMillis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeInMillis),
                TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis)));
    }

    /**
     * Formats ms as minutes and seconds with no hour field, so minutes can exceed 59. Seconds
     * always get two digits; minutes get a leading zero below 10 only when display is true. 65000
     * ms gives 01:05 with display and 1:05 without.
     */
    public static String getTimeForTrackFormat(int timeInMillis, boolean display) {
        int minutes = timeInMillis / 60000;
        int seconds = (timeInMillis - minutes * 60 * 1000) / 1000;
        String result = "";
        if (display) {
            if (minutes < 10)
                result = "0";
        }
        result += minutes + ":";
        if (seconds < 10)
            result += "0";
        result += seconds;
        return result;
    }
    /**
     * Like the hh:mm:ss form but drops the hours, so 3723000 ms gives 02:03.
     */
    public static String getTimeForTrackFormat2(int timeInMillis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timeInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis)));
    }

    /**
     * Creates the interstitial and loads it at once; reloading in onInterstitialDismissed keeps a
     * fresh ad ready for the next compression start.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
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
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Toggles preview playback. The null check covers taps before the first prepare, because
     * seekLayout creates the range bar. Pausing rewinds to the range start; starting seeks there
     * first and begins observing, so StateObserver stops playback at the range end.
     */
    private void performVideoViewClick() {
        if (rangeSeekBar == null) {
            return;
        }
        if (videoViewDialog.isPlaying()) {
            videoViewDialog.pause();
            videoViewDialog.seekTo(rangeSeekBar.getSelectedMinValue());
            videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
            playRangeSeekBar.setVisibility(View.INVISIBLE);
        } else {
            videoViewDialog.seekTo(rangeSeekBar.getSelectedMinValue());
            videoViewDialog.start();
            // Moves the playback thumb to the current position before the first observer tick.
            playRangeSeekBar.setSelectedMaxValue(videoViewDialog.getCurrentPosition());
            videoStateObserver.startVideoProgressObserving();
               videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_pause);
               playRangeSeekBar.setVisibility(View.VISIBLE);
        }
    }

    // Loads the fb Native ads icon

    public static void setBitmap(final com.facebook.ads.NativeAd nativeAd, final ImageView imageView) {
        // Fetches the icon on a background thread and swallows any exception, so a null icon can
        // reach onPostExecute, where downloadAndDisplayImage runs on the UI thread.
        new AsyncTask<Void, Void, NativeAd.Image>() {
            protected NativeAd.Image doInBackground(Void... params) {
                NativeAd.Image icon = null;
                try {
                    icon = nativeAd.getAdIcon();
                } catch (Exception e) {
                }
                return icon;
            }

            protected void onPostExecute(NativeAd.Image icon) {
                super.onPostExecute(icon);
                NativeAd.downloadAndDisplayImage(icon, imageView);
            }
        }.execute();
    }

    /**
     * Notice shown when a custom size is larger than the comparesize estimate; its button only
     * dismisses it, and touches outside do not close it.
     */
    public static class DialogGotIt extends Dialog implements
            View.OnClickListener {

        public Context c;
        public Dialog d;
        public Button yes;
        public Button no;

        public DialogGotIt(Context context) {
            super(context);
            this.c = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
            this.dismiss();
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_gotit);
            this.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            yes = (Button) findViewById(R.id.gotit);

            yes.setOnClickListener(this);
            setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Confirmation shown when compress is pressed with type 0. OK falls back to medium (7), marks
     * nothingWasSelected and starts compression through the static context. Cancel clears
     * isCompressing so the compress button works again. Both dismiss the dialog.
     */
    public static class DialogDefault extends Dialog implements
            View.OnClickListener {

        public Context c;
        public Dialog d;
        public Button yes;
        public Button no;

        public DialogDefault(Context context) {
            super(context);
            this.c = context;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok_button:
                    ActivityCompress.context.type = 7;
                    ActivityCompress.context.nothingWasSelected = true;
                    ActivityCompress.context.startCompression();
                    break;
                case R.id.cancel_button:

                    ActivityCompress.context.isCompressing = false;
                    break;
                default:
                    break;
            }
            this.dismiss();
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_default_compress);
            this.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            yes = (Button) findViewById(R.id.ok_button);
            no = (Button) findViewById(R.id.cancel_button);

            yes.setOnClickListener(this);
            no.setOnClickListener(this);
            setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Shows the interstitial only when one has finished loading; otherwise nothing is shown.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Loads the source into the preview and wires its callbacks; seekLayout runs only from the
     * prepare callback, once the duration is known.
     */
    public void VideoSeekBar() {

        videoViewDialog.setVideoURI(Uri.parse(videoPath));
        videoViewDialog.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // First prepare takes the whole video as the range. The start, pause and seekTo
                // sequence makes the view show a still frame 300 ms in.
                if (isFirstPrepare) {
                    rangeStartMs = 0;
                    rangeEndMs = mp.getDuration();
                    MP_DURATION = mp.getDuration();
                    seekLayout(0, MP_DURATION);
                    videoViewDialog.start();
                    videoViewDialog.pause();
                    videoViewDialog.seekTo(300);
                } else {
                    seekLayout(rangeStartMs, rangeEndMs);
                    videoViewDialog.start();
                    videoViewDialog.pause();
                    videoViewDialog.seekTo(rangeStartMs);

                }
            }
        });
        videoViewDialog.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // Without this the loading dialog would stay up, because seekLayout never runs;
                // returning false lets VideoView apply its own error handling.
                prgDialog.dismiss();
                return false;
            }
        });


        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                performVideoViewClick();
            }
        });

    }

    /**
     * Starts the FFmpeg job for the current type and range, opens progressShowActivity with the
     * "Conandcom" flag, then shows an interstitial if one is ready. For type 9 the custom size is
     * first checked with comparesize. A size that is too large shows DialogGotIt and reopens the
     * compress button instead.
     */
    void startCompression() {
        ffmpegSettings.SetSuccessFlagVideo(1);

        if (type == 9) {
            long customSize = Long.parseLong(customSizeMb);
            int durationInSecond = timeInSecond(rangeStartMs, rangeEndMs);
            // Worked example for 10 MB over 60 s: 10*8192 = 81920, then /60 = 1365 by integer
            // division, then -128 = 1237, then *1024 = 1266688 stored in targetSizeBytes.
            targetSizeBytes = customSize;
            targetSizeBytes *= 8 * 1024;
            targetSizeBytes /= durationInSecond;
            targetSizeBytes -= 128;
            targetSizeBytes *= 1024;

            boolean flagTempSize = comparesize(customSize, durationInSecond);

            if (flagTempSize == true) {
                isCompressing = false;
                new DialogGotIt(ActivityCompress.context).show();
            } else {

                StartFfmpegProcess.flag_complete = true;
                new StartFfmpegProcess().StartFfmpegProcessMethod(ActivityCompress.this, type, videoPath, rangeStartMs, rangeEndMs);

                Intent intent = new Intent(ActivityCompress.this, progressShowActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("flag", "Conandcom");
                startActivity(intent);
                showFBInterstitial();
            }
        } else {
            StartFfmpegProcess.flag_complete = true;
            new StartFfmpegProcess().StartFfmpegProcessMethod(ActivityCompress.this, type, videoPath, rangeStartMs, rangeEndMs);

            progressIntent = new Intent(ActivityCompress.this, progressShowActivity.class);
            progressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            progressIntent.putExtra("flag", "Conandcom");
            startActivity(progressIntent);
            showFBInterstitial();
        }
    }

    /**
     * Returns true when customSize in MB exceeds an estimate of the source over the range. The
     * bitrate string is parsed (non-numeric text throws NumberFormatException), divided by 1024,
     * multiplied by the seconds and divided by 8192 in integer arithmetic. A bitrate of 2048000
     * over 60 s gives 2000*60/8192 = 14, so 20 returns true and 14 returns false.
     */
    public boolean comparesize(long customSize, int durationInSecond) {
        boolean flag = false;
        long bitRate = (Long.parseLong(StaticMethods.bitRate(videoPath)) / 1024);
        long temp = (durationInSecond * bitRate) / (8 * 1024);
        if (customSize > temp) {
            flag = true;
        }
        return flag;
    }

    /**
     * Setup run from onCreate: takes the wake lock, reads the video path, binds every view, sizes
     * the preview, defaults the level and starts loading the video.
     */
    public void copyCreate() {
        isInFront = true;
        int screenDimension = getDimension();
        // Hundredths of the shorter screen side; 1080 px gives 10.
        dimensionUnit = screenDimension / 100;
        totalVideoDuration = 0;

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        viewSource = getIntent().getStringExtra("videouri");
        videoPath = viewSource;
        ffmpegSettings = FFmpegSettings.getSettings(ActivityCompress.this);


        //widgets
        videoViewDialog = (VideoView) findViewById(R.id.addcutsvideoview);
        videoPlayBtn = (Button) findViewById(R.id.videoplaybtn);
        compressButtonLayout=(RelativeLayout) findViewById(R.id.CompressButton);
        backButtonLayout=(RelativeLayout) findViewById(R.id.backButton);

        lowButtonLayout=(RelativeLayout) findViewById(R.id.btnlow);
        mediumButtonLayout=(RelativeLayout) findViewById(R.id.btnmedium);
        highButtonLayout=(RelativeLayout) findViewById(R.id.btnhigh);
        customButtonLayout=(RelativeLayout) findViewById(R.id.btncustom);

        lowBackLayout=(RelativeLayout) findViewById(R.id.back_low);
        mediumBackLayout=(RelativeLayout) findViewById(R.id.back_medium);
        highBackLayout=(RelativeLayout) findViewById(R.id.back_high);
        customBackLayout=(RelativeLayout) findViewById(R.id.back_custom);

        formatText=(TextView) findViewById(R.id.textformatValue);
        sizeText=(TextView) findViewById(R.id.textsizeValue);

        compressPercentText=(TextView) findViewById(R.id.textCompressPercentage);
        compressSizeText=(TextView) findViewById(R.id.textcompressSize);

        LinearLayout previewLayout=(LinearLayout) findViewById(R.id.videoview);
        leftPointer=(TextView) findViewById(R.id.left_pointer);
        midPointer=(TextView) findViewById(R.id.mid_pointer);
        rightPointer=(TextView) findViewById(R.id.right_pointer);

        //dynamic height set
        Display display = getWindowManager().getDefaultDisplay();
        // Sizes the preview from the screen width: full width, and a height 100 dp smaller. On a
        // 1080 px wide screen at density 3.0 that gives 1080 by 780.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
        params.height = display.getWidth()-convertToDp(100);
        params.width = display.getWidth();
        previewLayout.setLayoutParams(params);

        InintialSetVideoinformation(videoPath);

        // With no level chosen yet, picks medium (7) so the size and percentage labels have values
        // from the start.
        if (type == 0) {
           buttonClickMethod(7);
        }
        this.runOnUiThread(new Runnable() {
            public void run() {
                // Modal loading dialog; it is dismissed by seekLayout once the video is prepared,
                // or by the error listener.
                prgDialog = ProgressDialog.show(ActivityCompress.this, "", "Loading...", true);
            }
        });

        VideoSeekBar();
        previewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });

        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        compressButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Pauses the preview before compressing; any exception from the VideoView is
                // ignored so the tap still proceeds.
                try {
                    if (videoViewDialog.isPlaying()) {
                        videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoViewDialog.pause();
                    }
                } catch (Exception exception) {
                }


                // Only the first tap goes through until isCompressing is cleared again.
                if (isCompressing == false) {
                    isCompressing = true;

                    // With no level chosen, DialogDefault asks first and starts compression itself
                    // on OK.
                    if (type == 0) {

                        DialogDefault dialog = new DialogDefault(ActivityCompress.context);
                        dialog.show();

                    } else {
                        startCompression();
                    }

                }
            }
        });

        lowButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickMethod(6);
            }
        });
        mediumButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickMethod(7);
            }
        });

        highButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickMethod(8);
            }
        });
        // Custom selects type 9 and highlights it before any size is entered. From then on, range
        // changes no longer recompute the estimate labels.
        customButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 9;
                selectedButton();
              new CustomDialogClassRate(ActivityCompress.context).show();

            }
        });

    }
    /**
     * Asks for a custom size in MB and, as an inner class, reads the activity's trim range
     * directly. Empty input closes it and keeps the previous custom value. Zero is refused with a
     * hint. A size above the comparesize estimate shows DialogGotIt and leaves this dialog open.
     * Any other value is stored and shown with its saved percentage.
     */
    public class CustomDialogClassRate extends Dialog implements
            View.OnClickListener {

        public Context c;
        public Dialog d;
        public Button yes;
        public Button no;

        public CustomDialogClassRate(Context context) {
            super(context);
            this.c = context;
        }

        @Override
        public void onClick(View v) {
            EditText editText = (EditText) findViewById(R.id.editTextDialogUserInput);
            switch (v.getId()) {

                case R.id.ok_button:
                    if (editText.getText().toString().isEmpty()) {
                      this.dismiss();
                    } else {
                        // Integer.valueOf throws NumberFormatException on text that is not a whole
                        // number.
                        if (Integer.valueOf(editText.getText().toString()) == 0) {
                            editText.setText(null);
                            editText.setHint("Invalid Value");
                        } else {
                            boolean flagTempSize = comparesize(Long.parseLong(editText.getText().toString()),
                                    timeInSecond(rangeStartMs, rangeEndMs));
                            if (flagTempSize == true) {

                                new DialogGotIt(ActivityCompress.context).show();
                            } else {
                                customSizeMb = editText.getText().toString();
                                compressSizeText.setText(customSizeMb + " MB");
                                compressPercentText.setText("-" + StaticMethods.SelectedCompressPercentageforCustom(videoPath, Integer.parseInt(customSizeMb)) + "%");
                                this.dismiss();
                            }
                        }
                    }
                    break;
                case R.id.cancel_button:
                    // Cancelling reverts from custom to medium (7) and recomputes its estimates.
                    buttonClickMethod(7);
                    this.dismiss();
                    break;
                default:
                    this.dismiss();
                    break;
            }

        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_custom);
            this.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            yes = (Button) findViewById(R.id.ok_button);
            no = (Button) findViewById(R.id.cancel_button);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Converts dp to px using the horizontal physical dpi rather than the density value; with xdpi
     * 320, 10 dp gives 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    public void intentToPreviewActivity() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The layout is set before copyCreate binds views, and the interstitial starts loading first
     * so it may be ready when compression starts; the static context is assigned only after setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_compress);

        loadFBInterstitialAd();
        isCompressing = false;
        isFirstPrepare = true;
        copyCreate();
        setTopFont();

        context = this;
    }
    @Override
    protected void onDestroy() {
        // Releases the wake lock taken in copyCreate if it is still held.
        totalVideoDuration = 0;
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();

    }
    @Override
    public void onPause() {
        super.onPause();
        // Marks any later prepare as a re-prepare, so when the VideoView reloads after the screen
        // returns, it restores the trim range instead of resetting it.
        isFirstPrepare = false;
        try {
            if (videoViewDialog.isPlaying()) {
                videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                videoViewDialog.pause();
            }
        } catch (Exception exception) {


        }
        this.isInFront = false;
        // Hides the playback bar along with the paused playback.
        if (playRangeSeekBar != null && playRangeSeekBar.getVisibility() == View.VISIBLE){
            playRangeSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isInFront = true;
        // Returning to the screen reopens the compress button and re-reads the video path from the
        // intent.
        isCompressing = false;
        viewSource = getIntent().getStringExtra("videouri");
        videoPath = viewSource;


    }

    protected void onStart() {
        super.onStart();
        // When CompleteNotificationCreated is true, every notification this app posted is
        // cancelled; the flag is then cleared on each start.
        if (CompleteNotificationCreated) {
            intentToPreviewActivity();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
        CompleteNotificationCreated = false;
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds both range bars over 0..MP_DURATION, selects startPos..screenEndDuration in ms and
     * fills the time and estimate labels. Old bars are removed from the container first so
     * repeated prepares do not stack views. The main bar's listener keeps the range at least 1000
     * ms and stores it in rangeStartMs and rangeEndMs.
     */
    public void seekLayout(int startPos, int screenEndDuration) {
        leftPointer.setText("" + getTimeForTrackFormat(startPos));
        rightPointer.setText("" + getTimeForTrackFormat(screenEndDuration));
        midPointer.setText("" + getTimeForTrackFormat(screenEndDuration - startPos));
        // For a custom size, the labels keep the user's value rather than a level estimate.
        if (type != 9) {
            compressSizeText.setText("" + StaticMethods.ExpectedOutputSize(videoPath, timeInSecond(startPos, screenEndDuration), type));
            compressPercentText.setText("-" + StaticMethods.SelectedCompressPercentage(videoPath, timeInSecond(startPos, screenEndDuration), type) + "%");
        }
        if (seekContainer != null) {
            seekContainer.removeAllViews();
            seekContainer = null;
            {
                rangeSeekBar = null;
                playRangeSeekBar = null;
            }

        }
        seekContainer = (ViewGroup) findViewById(R.id.seekLayout);
        rangeSeekBar = new RangeSeekBar<Integer>(0, MP_DURATION, ActivityCompress.this);
        playRangeSeekBar = new RangePlaySeekBar<Integer>(0,MP_DURATION,ActivityCompress.this);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean fstartPoster) {
                if (videoViewDialog.isPlaying()) {
                    videoViewDialog.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                }
                // If the end did not change, the start thumb moved, so the start is pulled back to
                // keep 1000 ms; with end 10000 and start dragged to 9500, the start becomes 9000.
                // Otherwise, if the start did not change, the end is pushed to start plus 1000.
                if (rangeEndMs == maxValue) {
                    if (maxValue - minValue <= 1000) {
                        minValue = maxValue - 1000;
                    }
                    videoViewDialog.seekTo(minValue);
                } else if (rangeStartMs == minValue) {
                    if (maxValue - minValue <= 1000) {
                        maxValue = minValue + 1000;
                    }
                    videoViewDialog.seekTo(minValue);
                }

                // Writes the corrected values back to the bar, then mirrors them to the labels,
                // the estimates and the playback bar.
                rangeSeekBar.setSelectedMaxValue(maxValue);
                rangeSeekBar.setSelectedMinValue(minValue);
                leftPointer.setText(getTimeForTrackFormat(minValue));
                rightPointer.setText(getTimeForTrackFormat(maxValue));
                midPointer.setText(getTimeForTrackFormat(maxValue - minValue));

                if (type != 9){
                    compressSizeText.setText("" + StaticMethods.ExpectedOutputSize(videoPath, timeInSecond(minValue, maxValue), type));
                    compressPercentText.setText("-" + StaticMethods.SelectedCompressPercentage(videoPath, timeInSecond(minValue, maxValue), type) + "%");
                }
                playRangeSeekBar.setSelectedMinValue(minValue);
                playRangeSeekBar.setSelectedMaxValue(maxValue);
                rangeStartMs = minValue;
                rangeEndMs = maxValue;
            }
        });

        seekContainer.addView(rangeSeekBar);
        seekContainer.addView(playRangeSeekBar);

        rangeSeekBar.setSelectedMinValue(startPos);
        rangeSeekBar.setSelectedMaxValue(screenEndDuration);
        playRangeSeekBar.setSelectedMinValue(startPos);
        playRangeSeekBar.setSelectedMaxValue(screenEndDuration);
        // The playback bar only displays position, so it takes no touch input and stays hidden
        // until playback starts.
        playRangeSeekBar.setEnabled(false);
        playRangeSeekBar.setVisibility(View.INVISIBLE);
        prgDialog.dismiss();
    }
    /**
     * Shows the highlight background of the button for the current type and hides the others; type
     * 0 hides all four, and any other code leaves them as they were.
     */
    public void selectedButton(){
        if (type==6){
            lowBackLayout.setVisibility(View.VISIBLE);
            mediumBackLayout.setVisibility(View.GONE);
            highBackLayout.setVisibility(View.GONE);
            customBackLayout.setVisibility(View.GONE);
        }
        if (type==7){
            lowBackLayout.setVisibility(View.GONE);
            mediumBackLayout.setVisibility(View.VISIBLE);
            highBackLayout.setVisibility(View.GONE);
            customBackLayout.setVisibility(View.GONE);
        }
        if (type==8){
            lowBackLayout.setVisibility(View.GONE);
            mediumBackLayout.setVisibility(View.GONE);
            highBackLayout.setVisibility(View.VISIBLE);
            customBackLayout.setVisibility(View.GONE);
        }
        if (type==9){
            lowBackLayout.setVisibility(View.GONE);
            mediumBackLayout.setVisibility(View.GONE);
            highBackLayout.setVisibility(View.GONE);
            customBackLayout.setVisibility(View.VISIBLE);
        }if (type==0){
            lowBackLayout.setVisibility(View.GONE);
            mediumBackLayout.setVisibility(View.GONE);
            highBackLayout.setVisibility(View.GONE);
            customBackLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Sets the title to OpenSans Bold from the app assets and upper-cases its text.
     */
    public void setTopFont() {
        TextView top= (TextView)findViewById(R.id.centerText);
        Typeface regularFont = Typeface.createFromAsset(this.getAssets(),
                "fonts/OpenSans_Bold.ttf");
        top.setTypeface(regularFont);
        String text = top.getText().toString();

        top.setText(text.toUpperCase());
    }
    /**
     * Whole seconds between two ms positions, truncated: 2500 ms gives 2.
     */
    public int timeInSecond(int startPos, int EndPos){
        return (EndPos-startPos)/1000;
    }

    /**
     * The loop is started by startVideoProgressObserving and kept going by handleMessage, which
     * reposts observerWork every 50 ms; alreadyStarted keeps a second start from running two loops
     * at once.
     */
    public class StateObserver extends Handler {
        private boolean alreadyStarted = false;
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
            // Cleared first and set again only when another tick is scheduled, so a start request
            // after playback ends begins a new loop.
            alreadyStarted = false;
            playRangeSeekBar.setSelectedMaxValue(videoViewDialog.getCurrentPosition());
            // Keeps ticking while playing and before the range end; otherwise it stops at the end,
            // rewinds to the range start and hides the bar.
            if (videoViewDialog.isPlaying() && videoViewDialog.getCurrentPosition()  < rangeSeekBar.getSelectedMaxValue()) {
                playRangeSeekBar.setVisibility(View.VISIBLE);
                alreadyStarted = true;
                postDelayed(observerWork, 50);
            } else {
                if (videoViewDialog.isPlaying()) {
                    videoViewDialog.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                    videoViewDialog.seekTo(rangeSeekBar.getSelectedMinValue());
                    playRangeSeekBar.setSelectedMinValue(rangeSeekBar.getSelectedMinValue());
                    playRangeSeekBar.setVisibility(View.INVISIBLE);
                }
                if(!videoViewDialog.isPlaying()){
                    videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                    playRangeSeekBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
