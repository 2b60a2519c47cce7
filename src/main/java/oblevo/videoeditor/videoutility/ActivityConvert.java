/*
 * Shows the video passed in the "videouri" intent extra, lets the user pick a trim range and
 * output settings, and hands the job to StartFfmpegProcess. copyCreate wires the views, shows a
 * loading dialog and calls VideoSeekBar. When the VideoView is prepared, seekLayout builds the
 * range seek bars and closes that dialog. The format, video and audio dialogs write their choices
 * into static fields, and onStop resets them to "Auto Select" and ".mp4". The convert button
 * either asks for confirmation through DialogDefault or calls startConversion, which passes
 * videoPath, startTime and endTime on and opens the progress screen. The static context field is
 * how the nested dialogs reach the live activity.
 */
package oblevo.videoeditor.videoutility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegSettings;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.seekbar.RangePlaySeekBar;
import oblevo.videoeditor.seekbar.RangeSeekBar;
import oblevo.videoeditor.videoutility.staticthings.StaticMethods;
import oblevo.videoeditor.videoutility.staticthings.staticVariables;

public class ActivityConvert extends Activity {
    /**
     * Option lists that CustomVideo and CustomAudio rebuild each time they open. Each auto* list
     * holds only "Auto Select"; a spinner shows that list while its dialog's checkbox is ticked.
     */
    static List<String> audioCodecs;
    static List<String> autoAudioCodecList;
    static List<String> videoCodecs;
    static List<String> autoVideoCodecList;
    static List<String> audioBitrates;
    static List<String> autoAudioBitrateList;
    static List<String> videoBitrates;
    static List<String> autoVideoBitrateList;
    static List<String> channelCounts;
    static List<String> autoChannelCountList;
    static List<String> videoFrameRates;
    static List<String> autoVideoFrameRateList;
    static List<String> autoSampleRateList;
    static List<String> formatList;
    static List<String> sampleRates;
    static List<String> autoResolutionList;
    /**
     * Set at the end of onCreate. The static dialogs, returnInPixel and onStart read the activity
     * through this field, so they rely on onCreate having run.
     */
    public static ActivityConvert context;
    /**
     * Current choices start as "Auto Select" (or ".mp4" for the format). A dialog's OK button
     * writes them and onStop puts them back. Each saved* twin keeps the last real spinner choice
     * while the auto checkbox is ticked, so unticking the box can restore it.
     */
    static String audioBitrate = "Auto Select";
    static String savedAudioBitrate = "Auto Select";
    static String audioCodec = "Auto Select";
    static String savedAudioCodec = "Auto Select";
    static String videoBitrate = "Auto Select";
    static String savedVideoBitrate = "Auto Select";
    static String audioChannels = "Auto Select";
    static String savedAudioChannels = "Auto Select";
    static String videoFrameRate = "Auto Select";
    static String savedVideoFrameRate = "Auto Select";
    static String outputFormat = ".mp4";
    static String defaultFormat = ".mp4";
    static String audioSampleRate = "Auto Select";
    static String savedAudioSampleRate = "Auto Select";
    static String videoResolution = "Auto Select";
    static String savedVideoResolution = "Auto Select";
    static String videoCodec = "Auto Select";
    static String savedVideoCodec = "Auto Select";
    /**
     * Resting background colours for even and odd rows, read by listEffecteven and listEffectodd.
     */
    static String evenRowColor = "#ffffff";
    public static int mProgressStatus = 0;
    static String oddRowColor = "#f8f8f8";
    static List<String> videoResolutions;
    private VideoView videoViewDialog;
    /**
     * Full clip length in milliseconds, taken from the MediaPlayer in onPrepared. It is the fixed
     * outer bound of both seek bars.
     */
    public int MP_DURATION;
    RangeSeekBar<Integer> rangeSeekBar;
    RangePlaySeekBar<Integer> playRangeSeekBar;
    FFmpegSettings ffmpegSettings;
    /**
     * Selected trim range in milliseconds. The range listener updates it and startConversion
     * passes it on; with the previous pair of values, the listener tells which thumb moved.
     */
    int startTime;
    int endTime;
    TextView formatValueText;
    TextView sizeValueText;
    /**
     * 1 means format, 2 video, 3 audio. selectedButton uses it to pick which highlight panel is
     * visible.
     */
    int selectedCategory;
    PowerManager.WakeLock wakeLock;
    RelativeLayout backButton, audioButton, videoButton, formatButton;
    RelativeLayout convertButton;
    RelativeLayout formatPanel;
    RelativeLayout audioPanel;
    RelativeLayout videoPanel;
    ViewGroup seekContainer;
    TextView leftPointer;
    TextView rightPointer;
    TextView midPointer;
    RelativeLayout textLayout;
    public Button videoPlayBtn;
    public String videoPath;
    public ActivityConvert selfRef;
    public boolean CompleteNotificationCreated = false;
    public boolean isInFront = true;
    public boolean nothingWasSelected = false;
    public int totalVideoDuration = 0;
    /**
     * Every settings button sets this to 10, as startConversion does, so once it has changed,
     * later convert taps skip the confirmation dialog.
     */
    public int type = 0;//0 means to show default dialog
    public ProgressDialog prgDialog;
    public ProgressBar progBar;
    /**
     * Stays true until the first onPause. onPrepared uses it to choose between resetting the range
     * to the whole clip and restoring startTime/endTime.
     */
    boolean initialLoad = true;
    private String viewSource;
    private Handler mHandler = new Handler();
    private Handler nHandler = new Handler();
    private Handler progressHanler = new Handler();
    int pendingCount = 0;
    boolean convertInProgress = false;
    /**
     * One hundredth of the shorter screen side in pixels; for example, 1080 gives 10.
     */
    int dimensionUnit = 4;
    Intent pendingIntent = null;
    String tempPath = "";
    boolean spareFlag = false;
    int spareIndex = 0;
    /**
     * Drives the playback progress loop; see StateObserver.
     */
    private StateObserver videoStateObserver = new StateObserver();
    private InterstitialAd interstitialAdFB;
    private TextView text;

    /**
     * Fills the size and format labels, each prefixed with "/", from the StaticMethods helpers for
     * the given path.
     */
    private void InintialSetVideoinformation(String videoPath1) {

        sizeValueText.setText("/" + StaticMethods.sizeInMBbyFilepath(videoPath1));
        formatValueText.setText("/" + StaticMethods.FormatofVideo(videoPath1));

    }

    /**
     * Tints the view's background while a finger is down and clears the tint on release. Returning
     * false leaves the event unconsumed, so the view's click listener still fires.
     */
    public static void buttonEffect(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xffc8375e, PorterDuff.Mode.SRC_ATOP);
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
     * Same press feedback as buttonEffect, but with a different tint colour.
     */
    public static void buttonEffectNew(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {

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
     * Scales a dp value to pixels with the display density and rounds half up. For example, 100 at
     * density 3.0 gives 300.5, which truncates to 300.
     */
    private int convertToDp(int value) {
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) ((value * scale) + 0.5f);
        return dpAsPixels;
    }

    /**
     * Returns the shorter of the two screen sides in pixels, so the result is the same in portrait
     * and landscape.
     */
    private int getDimension() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        if (width > height)
            return (height);
        return (width);
    }

    /**
     * Formats as hh:mm:ss by removing whole hours from the minutes and whole minutes from the
     * seconds. For example, 3725000 ms gives 1 h, 62−60=2 min and 3725−3720=5 s, so "01:02:05".
     */
    public static String getTimeForTrackFormat(int millSec) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millSec),
                TimeUnit.MILLISECONDS.toMinutes(millSec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSec)),
                TimeUnit.MILLISECONDS.toSeconds(millSec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSec))
        );
    }

    /**
     * Formats as m:ss without capping minutes at 60. For example, 65000 gives "1:05", or "01:05"
     * with forceTwoZeros; 605000 gives "10:05" either way.
     */
    public static String getTimeForTrackFormat(int timeInMillis, boolean forceTwoZeros) {
        final int oneMinuteMillis = 60 * 1000;
        final int minutes = timeInMillis / oneMinuteMillis;
        final int seconds = (timeInMillis - minutes * oneMinuteMillis) / 1000;
        String result = (forceTwoZeros && minutes < 10 ? "0" : "") + minutes + ":";
        if (seconds < 10) {
            result += "0";
        }
        result += seconds;
        return result;
    }

    /**
     * Like the hh:mm:ss form but without the hours field. For example, 3725000 ms gives "02:05",
     * so clips of an hour or longer wrap.
     */
    public static String getTimeForTrackFormat2(int millSec) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millSec) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millSec)),
                TimeUnit.MILLISECONDS.toSeconds(millSec) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millSec))
        );

    }

    /**
     * Installs a 500 ms fade from the row colour to white, then at once replaces it with a 50 ms
     * fade from white back to the row colour. Only the second drawable stays attached, so the
     * visible effect is a brief flash that settles on the row colour.
     */
    @SuppressLint("NewApi")
    public static void listEffecteven(View v) {
        final TransitionDrawable d = new TransitionDrawable(new ColorDrawable[]{
                new ColorDrawable(Color.parseColor(evenRowColor)),
                new ColorDrawable(Color.parseColor("#ffffffff"))
        });
        v.setBackground(d);
        d.startTransition(500);
        final TransitionDrawable dd = new TransitionDrawable(new ColorDrawable[]{
                new ColorDrawable(Color.parseColor("#ffffffff")),
                new ColorDrawable(Color.parseColor(evenRowColor))
        });
        v.setBackground(dd);
        dd.startTransition(50);

    }

    /**
     * Same two-step background flash as listEffecteven, using the odd-row colour.
     */
    @SuppressLint("NewApi")
    public static void listEffectodd(View v) {
        final TransitionDrawable d = new TransitionDrawable(new ColorDrawable[]{
                new ColorDrawable(Color.parseColor(oddRowColor)),
                new ColorDrawable(Color.parseColor("#ffffffff"))
        });
        v.setBackground(d);
        d.startTransition(500);
        final TransitionDrawable dd = new TransitionDrawable(new ColorDrawable[]{
                new ColorDrawable(Color.parseColor("#ffffffff")),
                new ColorDrawable(Color.parseColor(oddRowColor))
        });
        v.setBackground(dd);
        dd.startTransition(50);
    }

    /**
     * Creates the interstitial with the placement id from Utils and starts loading it. The dismiss
     * callback loads a fresh ad, so a later showFBInterstitial can find one ready; the other
     * callbacks do nothing.
     */
    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);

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
     * Toggles playback. It returns early before onPrepared has built the seek bars. Pausing
     * rewinds to the range start and hides the progress bar. Starting seeks to the range start,
     * plays, and starts the StateObserver loop that stops playback at the range end.
     */
    private void performVideoViewClick() {
        if (rangeSeekBar == null) {
            return;
        }

        // Both branches seek to the selected minimum, so playback always starts from the trim
        // start and never resumes mid-range.
        if (videoViewDialog.isPlaying()) {
            videoViewDialog.pause();
            videoViewDialog.seekTo(rangeSeekBar.getSelectedMinValue());
            videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);

            playRangeSeekBar.setVisibility(View.INVISIBLE);
        } else {
            // The seek comes before start() so the observer's first tick already sees a position
            // inside the range.
            videoViewDialog.seekTo(rangeSeekBar.getSelectedMinValue());
            videoViewDialog.start();

            playRangeSeekBar.setSelectedMaxValue(videoViewDialog.getCurrentPosition());
            videoStateObserver.startVideoProgressObserving();
            videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_pause);
            playRangeSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts dp to pixels through the static context, so it needs onCreate to have finished. For
     * example, 20 at density 1.5 gives 30.5, which becomes 30.
     */
    public static int returnInPixel(int pix) {
        Resources r = context.getResources();
        int px = (int) (pix * r.getDisplayMetrics().density + 0.5f);
        return px;
    }

    /**
     * Fetches the native ad's icon on a background thread and displays it on the main thread in
     * onPostExecute. Any exception during the fetch is swallowed, and null is handed to
     * downloadAndDisplayImage.
     */
    public static void setBitmap(final com.facebook.ads.NativeAd nativeAd,
                                 final ImageView imageView) {
        AsyncTask<Void, Void, com.facebook.ads.NativeAd.Image> adImage = new AsyncTask<Void, Void, com.facebook.ads.NativeAd.Image>() {
            @Override
            protected com.facebook.ads.NativeAd.Image doInBackground(Void... params) {
                com.facebook.ads.NativeAd.Image toReturn = null;
                try {
                    toReturn = nativeAd.getAdIcon();
                } catch (Exception e) {

                }
                return toReturn;
            }

            @Override
            protected void onPostExecute(com.facebook.ads.NativeAd.Image result) {
                super.onPostExecute(result);
                com.facebook.ads.NativeAd.downloadAndDisplayImage(result, imageView);
            }
        };
        adImage.execute();
    }

    /**
     * Shows the interstitial only if one has finished loading; otherwise the call does nothing.
     */
    private void showFBInterstitial() {

        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Press feedback for spinner text: a white filter while pressed, cleared on release. It
     * returns false so normal selection still happens.
     */
    public static void textEffectInSpinner(final TextView v) {
        v.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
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
     * Chooses the odd or even row effect by index parity. Only i % 2 == 1 counts as odd, so a
     * negative odd index such as −1 takes the even branch. Every touch event, not just the press,
     * replays the flash and sets 20 dp left and 10 dp top padding.
     */
    public static void textEffectInSpinner(final TextView v, int i) {
        if (i % 2 == 1) {
            v.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    listEffectodd(v);
                    v.setPadding(returnInPixel(20), returnInPixel(10), 0, 0);
                    return false;
                }
            });
        } else {
            v.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    listEffecteven(v);
                    v.setPadding(returnInPixel(20), returnInPixel(10), 0, 0);
                    return false;
                }
            });
        }

    }

    /**
     * Points the VideoView at videoPath and registers its prepared and error listeners and the
     * play button handler. The seek bars are built later, inside onPrepared, because they need the
     * clip duration.
     */
    public void VideoSeekBar() {

        if (staticVariables.logAreOpen)
            Log.e("ConvertMain", "value of video path in videoSeekBar is " + videoPath);
        videoViewDialog.setVideoURI(Uri.parse(videoPath));

        videoViewDialog.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // First load: the range becomes the whole clip. start, pause and seek leave the
                // player paused at 300 ms, although the selected range still begins at 0.
                if (initialLoad) {
                    startTime = 0;
                    endTime = mp.getDuration();
                    MP_DURATION = mp.getDuration();
                    seekLayout(0, MP_DURATION);
                    videoViewDialog.start();
                    videoViewDialog.pause();
                    videoViewDialog.seekTo(300);
                } else {
                    // Later preparations keep the user's earlier range and park the player on its
                    // start.
                    seekLayout(startTime, endTime);
                    videoViewDialog.start();
                    videoViewDialog.pause();
                    videoViewDialog.seekTo(startTime);

                }


            }
        });

        // Closes the loading dialog so the screen is not stuck behind it. Returning false leaves
        // error reporting to the VideoView's default handling.
        videoViewDialog.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                if (staticVariables.logAreOpen)
                    Log.e("ConvertMain", "prgDialog is dismissed due to error in video");
                prgDialog.dismiss();
                return false;
            }
        });

        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                performVideoViewClick();
            }

        });
    }

    /**
     * Unlike convertToDp, this scales by the physical horizontal dpi over 160. For example, xdpi
     * 320 gives a factor of 2, so 10 dp becomes 20 px.
     */
    public int dpToPx(int dp) {

        float px = dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(px);
    }

    public void intentToPreviewActivity(){

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * The interstitial starts loading before the views are set up. context is assigned only after
     * copyCreate; the listeners registered there read it only when tapped, by which time it points
     * to this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_convert);
        loadFBInterstitialAd();
        convertInProgress = false;
        initialLoad = true;
        setTopFont();
        copyCreate();
        // Dialogs and returnInPixel reach this instance through the static field, so it must be
        // set before any of them run.
        context = this;
    }

    /**
     * Releases the wake lock that copyCreate acquired, if it is still held.
     */
    @Override
    protected void onDestroy() {

        totalVideoDuration = 0;
        if (wakeLock.isHeld()) wakeLock.release();
        super.onDestroy();
    }

    /**
     * Pauses playback and hides the progress bar when the screen goes to the background.
     * Exceptions from the VideoView are ignored here.
     */
    @Override
    public void onPause() {
        super.onPause();

        // From now on, any onPrepared restores the chosen range instead of resetting it to the
        // full clip.
        initialLoad = false;
        try {
            if (videoViewDialog.isPlaying()) {
                videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                videoViewDialog.pause();
            }
        } catch (Exception e) {

        }
        isInFront = false;
        if ((playRangeSeekBar != null) && (playRangeSeekBar.getVisibility() == View.VISIBLE)) {
            playRangeSeekBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-reads the path from the launching intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        // Re-enables the convert button, for example when returning from the progress screen.
        convertInProgress = false;
        viewSource = getIntent().getStringExtra("videouri");
        videoPath = viewSource;
    }

    /**
     * If CompleteNotificationCreated was set, calls intentToPreviewActivity and cancels all of
     * this app's notifications. The flag is cleared on every start, so this happens at most once
     * per setting.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (CompleteNotificationCreated == true) {
            intentToPreviewActivity();
            NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.cancelAll();
        }
        CompleteNotificationCreated = false;
    }

    /**
     * Leaving the screen, including when startConversion opens the progress screen, throws away
     * every format, video and audio choice, so the next dialog shows "Auto Select" again. type is
     * not reset here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        outputFormat = ".mp4";
        videoCodec = "Auto Select";
        videoFrameRate = "Auto Select";
        videoResolution = "Auto Select";
        videoBitrate = "Auto Select";
        audioCodec = "Auto Select";
        audioBitrate = "Auto Select";
        audioSampleRate = "Auto Select";
        audioChannels = "Auto Select";

        defaultFormat = ".mp4";

        savedVideoCodec = "Auto Select";
        savedVideoFrameRate = "Auto Select";
        savedVideoResolution = "Auto Select";
        savedVideoBitrate = "Auto Select";

        savedAudioCodec = "Auto Select";
        savedAudioBitrate = "Auto Select";
        savedAudioSampleRate = "Auto Select";
        savedAudioChannels = "Auto Select";
    }

    /**
     * One-time setup called from onCreate. It acquires the wake lock, reads the path, binds the
     * views, sizes the preview, shows the loading dialog, prepares the video and attaches the
     * button handlers. The loading dialog must exist before VideoSeekBar, because onPrepared →
     * seekLayout dismisses it.
     */
    public void copyCreate() {
        if (staticVariables.logAreOpen)
            Log.e("ConvertMain", "You are in ConvertMain.java");
        isInFront = true;
        // Integer division; for example, a 720-pixel shorter side gives 7.
        dimensionUnit = getDimension() / 100;
        totalVideoDuration = 0;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A dim-screen wake lock held for the life of this activity and released in onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // Reads the source path from the "videouri" extra; onResume reads it again.
        viewSource = getIntent().getStringExtra("videouri");
        videoPath = viewSource;
        if (staticVariables.logAreOpen)
            Log.e("ConvertMain", "value of video path is " + videoPath);

        ffmpegSettings = FFmpegSettings.getSettings(this);

        videoViewDialog = (VideoView) findViewById(R.id.addcutsvideoview);
        videoPlayBtn = (Button) findViewById(R.id.videoplaybtn);

        convertButton = (RelativeLayout) findViewById(R.id.ConvertButton);
        backButton = (RelativeLayout) findViewById(R.id.backButton);
        formatButton = (RelativeLayout) findViewById(R.id.btnformat);

        videoButton = (RelativeLayout) findViewById(R.id.btnvideo);
        audioButton = (RelativeLayout) findViewById(R.id.btnaudio);

        formatPanel = (RelativeLayout) findViewById(R.id.back_format);
        audioPanel = (RelativeLayout) findViewById(R.id.back_audio);
        videoPanel = (RelativeLayout) findViewById(R.id.back_video);

        formatValueText = (TextView) findViewById(R.id.textformatValue);
        sizeValueText = (TextView) findViewById(R.id.textsizeValue);

        LinearLayout vw = (LinearLayout) findViewById(R.id.videoview);
        leftPointer = (TextView) findViewById(R.id.left_pointer);
        midPointer = (TextView) findViewById(R.id.mid_pointer);
        rightPointer = (TextView) findViewById(R.id.right_pointer);
        textLayout = (RelativeLayout) findViewById(R.id.textLayout);
        Display display = getWindowManager().getDefaultDisplay();

        // Sizes the preview box to the full display width, with a height 100 dp shorter. For
        // example, a width of 1080 at density 3 gives 1080 − 300 = 780 pixels.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) vw.getLayoutParams();
        param.height = display.getWidth() - convertToDp(100);
        param.width = display.getWidth();
        vw.setLayoutParams(param);


        InintialSetVideoinformation(videoPath);


        // onCreate already runs on the UI thread, so runOnUiThread runs this at once and prgDialog
        // is set before VideoSeekBar is called.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                prgDialog = ProgressDialog.show(ActivityConvert.this, "", "Loading...", true);

            }
        });

        // Only registers listeners here; seekLayout runs later, when the clip is prepared.
        VideoSeekBar();

        vw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pauses any running preview first, then guards against repeated taps with
        // convertInProgress.
        convertButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    if (videoViewDialog.isPlaying()) {
                        videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoViewDialog.pause();
                    }
                } catch (Exception e) {
                    if (staticVariables.logAreOpen)
                        Log.e("ConvertMain", "Catch of btnFlip");
                }
                // convertInProgress blocks repeated taps from starting a second conversion. It is
                // cleared again by Cancel or the back key in DialogDefault and by onResume.
                if (!convertInProgress) {
                    convertInProgress = true;

                    // type is 0 only until a settings dialog opens or a conversion starts, so the
                    // confirmation appears only when the user changed nothing.
                    if (type == 0) {

                        new DialogDefault(context).show();
                    } else {
                        startConversion();

                    }
                }
            }
        });

        // All three settings buttons follow the same pattern: set the category, switch type to 10
        // so convert skips the confirmation, update the highlight panels, then open their dialog.
        formatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedCategory = 1;
                type = 10;
                selectedButton();
                new CustomFormat(context).show();
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedCategory = 2;
                type = 10;
                selectedButton();
                new CustomVideo(context).show();
            }
        });

        audioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedCategory = 3;
                type = 10;
                selectedButton();
                new CustomAudio(context).show();
            }
        });
    }

    /**
     * Shows one highlight panel for the chosen settings category, or none while type is 0.
     */
    public void selectedButton() {

        if (type == 0) {
            formatPanel.setVisibility(View.GONE);
            videoPanel.setVisibility(View.GONE);
            audioPanel.setVisibility(View.GONE);
        } else {
            // The else branch shows the format panel for any category other than 1, and the two
            // checks below override it. The net result: 1 or any unknown value shows format, 2
            // shows video, 3 shows audio.
            if (selectedCategory == 1) {
                formatPanel.setVisibility(View.VISIBLE);
                videoPanel.setVisibility(View.GONE);
                audioPanel.setVisibility(View.GONE);
            } else {
                formatPanel.setVisibility(View.VISIBLE);
                videoPanel.setVisibility(View.GONE);
                audioPanel.setVisibility(View.GONE);
            }

            if (selectedCategory == 2) {
                formatPanel.setVisibility(View.GONE);
                videoPanel.setVisibility(View.VISIBLE);
                audioPanel.setVisibility(View.GONE);
            }

            if (selectedCategory == 3) {
                formatPanel.setVisibility(View.GONE);
                videoPanel.setVisibility(View.GONE);
                audioPanel.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Updates the three time labels, removes any previous seek bars and builds new ones spanning 0
     * to MP_DURATION. The given start and end only set the selected thumbs. It also closes the
     * loading dialog, so it must run after copyCreate has created prgDialog.
     */
    public void seekLayout(int start, int end) {
        leftPointer.setText(getTimeForTrackFormat(start) + "");
        rightPointer.setText(getTimeForTrackFormat(end) + "");
        midPointer.setText(getTimeForTrackFormat(end - start) + "");

        // Clears the old container so that a second onPrepared does not stack a second pair of
        // bars.
        if (seekContainer != null) {
            seekContainer.removeAllViews();
            seekContainer = null;
            rangeSeekBar = null;
            playRangeSeekBar = null;
        }

        seekContainer = (ViewGroup) findViewById(R.id.seekLayout);

        // Both bars span the whole clip. playRangeSeekBar is redrawn on top to show playback
        // progress inside the selected range.
        rangeSeekBar = new RangeSeekBar<Integer>(0, MP_DURATION, this);
        playRangeSeekBar = new RangePlaySeekBar<Integer>(0, MP_DURATION, this);


        // Keeps both bars, the labels and startTime/endTime in step whenever a thumb moves, and
        // holds the span to at least one second.
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean fromUser) {

                if (videoViewDialog.isPlaying()) {
                    videoViewDialog.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                }
                // If endTime still equals maxValue, the left thumb moved; a span of 1000 ms or
                // less pulls the minimum back to max − 1000. For example, max 10000 with the left
                // thumb dragged to 9500 gives min 9000. The int-to-Integer comparisons unbox, so
                // they compare numbers.
                if (endTime == maxValue && maxValue - minValue <= 1000) {
                    minValue = maxValue - 1000;
                    videoViewDialog.seekTo((int) minValue);
                } else if (endTime == maxValue) {
                    videoViewDialog.seekTo((int) minValue);

                } else if (startTime == minValue && maxValue - minValue <= 1000) {
                    maxValue = minValue + 1000;

                    videoViewDialog.seekTo((int) minValue);
                } else if (startTime == minValue) {
                    videoViewDialog.seekTo((int) minValue);

                }

                // The clamped values are pushed back into the bar so the thumbs cannot sit closer
                // than one second.
                rangeSeekBar.setSelectedMaxValue(maxValue);
                rangeSeekBar.setSelectedMinValue(minValue);

                leftPointer.setText(getTimeForTrackFormat((int) minValue) + "");
                rightPointer.setText(getTimeForTrackFormat((int) maxValue) + "");
                midPointer.setText(getTimeForTrackFormat((int) maxValue - (int) minValue) + "");

                playRangeSeekBar.setSelectedMinValue(minValue);
                playRangeSeekBar.setSelectedMaxValue(maxValue);
                // Assigned last on purpose: the comparisons above need the previous values to tell
                // which thumb moved.
                startTime = minValue;
                endTime = maxValue;
            }
        });

        // The bars are added to the container first, then given their initial selection;
        // playRangeSeekBar is disabled so it only shows progress and cannot be dragged.
        seekContainer.addView(rangeSeekBar);
        seekContainer.addView(playRangeSeekBar);

        (rangeSeekBar).setSelectedMinValue(start);
        (rangeSeekBar).setSelectedMaxValue(end);
        (playRangeSeekBar).setSelectedMinValue(start);
        (playRangeSeekBar).setSelectedMaxValue(end);
        (playRangeSeekBar).setEnabled(false);
        playRangeSeekBar.setVisibility(View.INVISIBLE);
        // Ends the loading dialog shown in copyCreate, now that the seek bars exist.
        prgDialog.dismiss();
    }

    /**
     * Applies the bold asset font to the title and uppercases its current text.
     */
    public void setTopFont() {
        TextView tv = (TextView) findViewById(R.id.centerText);
        Typeface myTypeface;
        String fontPathbold = "fonts/OpenSans_Bold.ttf";

        myTypeface = Typeface.createFromAsset(getAssets(), fontPathbold);
        tv.setTypeface(myTypeface);
        tv.setText(tv.getText().toString().toUpperCase());
    }

    /**
     * Starts the job. It sets type to 10, so later taps skip the confirmation, and calls
     * SetSuccessFlagVideo(1) on the settings. It then starts StartFfmpegProcess with the path and
     * the trim range, opens progressShowActivity with the "flag" extra "Conandcom", and shows the
     * interstitial if one is loaded.
     */
    void startConversion(){
        ffmpegSettings.SetSuccessFlagVideo(1);
        type = 10;

        if (staticVariables.logAreOpen)
            Log.e("ConvertMain", "you have clicked convert button");

        // flag_complete is set before StartFfmpegProcessMethod is called.
        StartFfmpegProcess.flag_complete = true;
        new StartFfmpegProcess().StartFfmpegProcessMethod(this, type, videoPath, startTime, endTime);

        Intent intent = new Intent(context, progressShowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("flag", "Conandcom");
        context.startActivity(intent);
        showFBInterstitial();

    }

    public void testDeleteFile(String filePath) {
        StaticMethods.testDeleteFile(filePath, this);
    }

    /**
     * Length of the range in whole seconds; integer division truncates. For example, 0 to 2999 ms
     * gives 2.
     */
    public int timeInSecond(int startTime, int endTime) {

        int time = (endTime - startTime) / 1000;
        if (staticVariables.logAreOpen)
            Log.e("ConvertMain", "value of time is timeInSecond method is  " + time);
        return time;
    }


    /**
     * Reads the width metadata of videoPath as a string. extractMetadata returns null when the key
     * is missing, and errors from release are ignored.
     */
    public String videoWidth() {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            retriever.release();
        } catch (Exception e) {
        }
        if (staticVariables.logAreOpen)
            Log.e("ConvertMain", "value of width" + width);
        return width;
    }

    /**
     * A Handler created on the main thread, so its ticks run there and can touch the views. While
     * the clip plays inside the range, it moves playRangeSeekBar's maximum to the current position
     * every 50 ms. When playback passes the range end, it stops and rewinds.
     */
    public class StateObserver extends Handler {
        private boolean alreadyStarted = false;

        /**
         * Starts observing the video progress unless it is already being observed.
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared on every tick, and set again only while the delayed observerWork is
            // pending.
            alreadyStarted = false;

            // Runs on every tick, so the progress marker also settles on the final position when
            // the loop stops.
            playRangeSeekBar.setSelectedMaxValue(videoViewDialog.getCurrentPosition());

            // Keeps looping only while playing and before the selected end. For example, with the
            // range at 2000–5000 ms and the position at 4980 ms, another tick is posted 50 ms
            // later.
            if (videoViewDialog.isPlaying()
                    && videoViewDialog.getCurrentPosition() < rangeSeekBar.getSelectedMaxValue()) {

                playRangeSeekBar.setVisibility(View.VISIBLE);
                alreadyStarted = true;
                this.postDelayed(observerWork, 50);
            } else {

                // The range end was reached while still playing: it pauses, rewinds both the
                // player and the progress bar to the trim start, and hides the progress bar.
                if (videoViewDialog.isPlaying()) {
                    videoViewDialog.pause();
                    videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                    videoViewDialog.seekTo((int) rangeSeekBar.getSelectedMinValue());
                    playRangeSeekBar.setSelectedMinValue(rangeSeekBar.getSelectedMinValue());
                    playRangeSeekBar.setVisibility(View.INVISIBLE);
                }
                // Also covers playback stopped by the user or by the end of the file, resetting
                // the button icon.
                if (!videoViewDialog.isPlaying()) {
                    videoPlayBtn.setBackgroundResource(R.drawable.thumb_trim_play);
                    playRangeSeekBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Posted with a delay by handleMessage; it sends message 0 so the next tick runs through
         * handleMessage.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                sendEmptyMessage(0);
            }
        };
    }

    /**
     * Confirmation dialog shown when the user taps convert without opening any settings dialog. It
     * talks to the activity through the static ActivityConvert.context rather than its own context
     * field.
     */
    public static class DialogDefault extends Dialog implements
            android.view.View.OnClickListener {

        public Context context;
        public Dialog dialog;
        public Button yes, no;

        public DialogDefault(Context context) {
            super(context);
            if (staticVariables.logAreOpen)
                if (staticVariables.logAreOpen) Log.e("FlipMain", "you are in constructor of default dialog");
            this.context = context;

        }

        /**
         * OK marks that no settings were chosen and starts the conversion with the defaults.
         * Cancel only re-enables the convert button. Both then dismiss the dialog.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok_button:
                    ActivityConvert.context.type = 10;
                    ActivityConvert.context.nothingWasSelected = true;
                    ActivityConvert.context.startConversion();
                    break;

                case R.id.cancel_button:
                    ActivityConvert.context.convertInProgress = false;
                    break;

                default:
                    break;
            }
            dismiss();
        }

        /**
         * The buttons close the dialog with dismiss(), which does not go through cancel(), which
         * is why the Cancel case clears convertInProgress itself.
         */
        @Override
        public void cancel() {
            // Closing with the back key unblocks the convert button as Cancel does.
            ActivityConvert.context.convertInProgress = false;
            super.cancel();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_default_convert);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (staticVariables.logAreOpen)
                if (staticVariables.logAreOpen) Log.e("ConvertMAin", "you are in on create of default dialog");
            yes = (Button) findViewById(R.id.ok_button);

            no = (Button) findViewById(R.id.cancel_button);

            yes.setOnClickListener(this);
            no.setOnClickListener(this);

            // Taps outside do not close the dialog, so only the two buttons and the back key can
            // close it.
            setCanceledOnTouchOutside(false);

        }

    }

    /**
     * Video settings dialog with codec, frame rate, resolution and bitrate spinners, plus a
     * checkbox that switches all four to "Auto Select".
     */
    public static class CustomVideo extends Dialog implements
            android.view.View.OnClickListener {
        Spinner codecSpinner, frameRateSpinner, resolutionSpinner, bitrateSpinner;
        public Context context;
        public Dialog dialog;
        public Button yes, no;

        public CustomVideo(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * OK copies the four visible selections into the static video fields. If reading one
         * fails, fields already assigned keep their new values. Cancel closes the dialog without
         * changing anything.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok_button:
                    try {
                        videoCodec = codecSpinner.getSelectedItem().toString();
                        videoFrameRate = frameRateSpinner.getSelectedItem().toString();
                        videoResolution = resolutionSpinner.getSelectedItem().toString();
                        videoBitrate = bitrateSpinner.getSelectedItem().toString();
                    } catch (Exception e) {
                        if (staticVariables.logAreOpen)
                            Log.e("ConvertMain", "exception in getting values");
                    }
                    break;

                default:
                    break;
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_spinner_1_new);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            videoDialog();
            yes = (Button) findViewById(R.id.ok_button);

            no = (Button) findViewById(R.id.cancel_button);

            yes.setOnClickListener(this);
            no.setOnClickListener(this);

            setCanceledOnTouchOutside(false);
        }

        /**
         * Rebuilds the option lists, binds the spinners and preselects the current static values.
         * It must run after setContentView, as onCreate arranges, because it looks the spinners up
         * by id.
         */
        public void videoDialog() {

            List<String> listCodec = new ArrayList<String>();
            listCodec.add("Auto Select");
            listCodec.add("MPEG-4");
            videoCodecs = listCodec;

            List<String> autoListCodec = new ArrayList<String>();
            autoListCodec.add("Auto Select");
            autoVideoCodecList = autoListCodec;

            List<String> listFrameRate = new ArrayList<String>();
            listFrameRate.add("Auto Select");
            listFrameRate.add("24");
            listFrameRate.add("23.98");
            listFrameRate.add("25");
            listFrameRate.add("29.97");
            listFrameRate.add("30");
            listFrameRate.add("50");
            videoFrameRates = listFrameRate;


            List<String> autoListFrameRate = new ArrayList<String>();
            autoListFrameRate.add("Auto Select");
            autoVideoFrameRateList = autoListFrameRate;


            List<String> listResolution = new ArrayList<String>();
            listResolution.add("Auto Select");
            listResolution.add("176:144");
            listResolution.add("480:360");
            listResolution.add("640:360");
            listResolution.add("800:600");
            listResolution.add("960:720");
            listResolution.add("1024:768");
            listResolution.add("1280:720");
            listResolution.add("1920:1080");
            videoResolutions = listResolution;

            List<String> autoListResolution = new ArrayList<String>();
            autoListResolution.add("Auto Select");
            autoResolutionList = autoListResolution;


            List<String> listBitrate = new ArrayList<String>();
            listBitrate.add("Auto Select");
            listBitrate.add("500k");
            listBitrate.add("1000k");
            listBitrate.add("1500k");
            listBitrate.add("2000k");
            listBitrate.add("2500k");
            listBitrate.add("3000k");
            listBitrate.add("3500k");
            listBitrate.add("4000k");
            listBitrate.add("4500k");
            listBitrate.add("5000k");
            listBitrate.add("5500k");
            listBitrate.add("6000k");
            listBitrate.add("6500k");
            videoBitrates = listBitrate;

            List<String> autoListBitrate = new ArrayList<String>();
            autoListBitrate.add("Auto Select");
            autoVideoBitrateList = autoListBitrate;

            // These ids belong to dialog_spinner_1_new; the audio dialog reuses the same ids with
            // a different meaning for each.
            codecSpinner = (Spinner) findViewById(R.id.spinner4);
            frameRateSpinner = (Spinner) findViewById(R.id.spinner1);
            resolutionSpinner = (Spinner) findViewById(R.id.spinner2);
            bitrateSpinner = (Spinner) findViewById(R.id.spinner3);


            ArrayAdapter<String> dataAdapterCodec = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, videoCodecs) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(videoCodecs.get(position));
                    return row;
                }

            };
            codecSpinner.setAdapter(dataAdapterCodec);
            // Every current value came from one of these lists, and "Auto Select" heads each full
            // list, so the lookup finds the stored choice.
            int spinnerCodecPosition = dataAdapterCodec.getPosition(videoCodec);
            codecSpinner.setSelection(spinnerCodecPosition);


            ArrayAdapter<String> dataAdapterFrameRate = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, videoFrameRates) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(videoFrameRates.get(position));
                    return row;
                }

            };
            frameRateSpinner.setAdapter(dataAdapterFrameRate);
            int spinnerFrameRatePosition = dataAdapterFrameRate.getPosition(videoFrameRate);
            frameRateSpinner.setSelection(spinnerFrameRatePosition);


            ArrayAdapter<String> dataAdapterResolution = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, videoResolutions) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(videoResolutions.get(position));
                    return row;
                }

            };
            resolutionSpinner.setAdapter(dataAdapterResolution);
            int spinnerResolutionPosition = dataAdapterResolution.getPosition(videoResolution);
            resolutionSpinner.setSelection(spinnerResolutionPosition);

            ArrayAdapter<String> dataAdapterBitrate = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, videoBitrates) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(videoBitrates.get(position));
                    return row;
                }

            };
            bitrateSpinner.setAdapter(dataAdapterBitrate);
            int spinnerBitratePosition = dataAdapterBitrate.getPosition(videoBitrate);
            bitrateSpinner.setSelection(spinnerBitratePosition);


            // Single-entry adapters, swapped in by the checkbox so that each spinner can show only
            // "Auto Select".
            ArrayAdapter<String> autoDataAdapterCodec = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, autoVideoCodecList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(autoVideoCodecList.get(position));
                    return row;
                }

            };


            ArrayAdapter<String> autoDataAdapterFrameRate = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, autoVideoFrameRateList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(autoVideoFrameRateList.get(position));
                    return row;
                }

            };


            ArrayAdapter<String> autoDataAdapterResolution = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, autoResolutionList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(autoResolutionList.get(position));
                    return row;
                }

            };


            ArrayAdapter<String> autoDataAdapterBitrate = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, autoVideoBitrateList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(autoVideoBitrateList.get(position));
                    return row;
                }

            };

            // Ticking stores the four current choices in saved* and swaps in the auto adapters, so
            // OK then records "Auto Select" for each one. Unticking restores the full lists and
            // reselects the saved choices.
            CheckBox checkBox = (CheckBox) findViewById(R.id.checkVideo);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        savedVideoCodec = codecSpinner.getSelectedItem().toString();
                        savedVideoFrameRate = frameRateSpinner.getSelectedItem().toString();
                        savedVideoResolution = resolutionSpinner.getSelectedItem().toString();
                        savedVideoBitrate = bitrateSpinner.getSelectedItem().toString();

                        codecSpinner.setAdapter(autoDataAdapterCodec);
                        frameRateSpinner.setAdapter(autoDataAdapterFrameRate);
                        resolutionSpinner.setAdapter(autoDataAdapterResolution);
                        bitrateSpinner.setAdapter(autoDataAdapterBitrate);

                    } else {

                        codecSpinner.setAdapter(dataAdapterCodec);
                        int spinnerCodecPosition = dataAdapterCodec.getPosition(savedVideoCodec);
                        codecSpinner.setSelection(spinnerCodecPosition);

                        frameRateSpinner.setAdapter(dataAdapterFrameRate);
                        int spinnerFrameRatePosition = dataAdapterFrameRate.getPosition(savedVideoFrameRate);
                        frameRateSpinner.setSelection(spinnerFrameRatePosition);

                        resolutionSpinner.setAdapter(dataAdapterResolution);
                        int spinnerResolutionPosition = dataAdapterResolution.getPosition(savedVideoResolution);
                        resolutionSpinner.setSelection(spinnerResolutionPosition);

                        bitrateSpinner.setAdapter(dataAdapterBitrate);
                        int spinnerBitratePosition = dataAdapterBitrate.getPosition(savedVideoBitrate);
                        bitrateSpinner.setSelection(spinnerBitratePosition);
                    }
                }
            });

            codecSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
            frameRateSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
            resolutionSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
            bitrateSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());


        }

    }

    /**
     * Output format dialog: one spinner of container extensions, preselected with outputFormat.
     * Only OK writes the choice back.
     */
    public static class CustomFormat extends Dialog implements
            android.view.View.OnClickListener {
        Spinner formatSpinner;
        public Context context;
        public Dialog dialog;
        public Button yes, no;

        public CustomFormat(Context context) {
            super(context);
            this.context = context;
        }


        /**
         * The list is rebuilt on each opening and assigned to the static formatList, which the
         * dropdown rows read by position.
         */
        public void formatDialog() {
            List<String> list = new ArrayList<String>();
            list.add(".mp4");
            list.add(".3gp");
            list.add(".avi");
            list.add(".mpg");
            list.add(".mov");
            list.add(".m4v");
            list.add(".wmv");
            list.add(".mts");
            list.add(".m2ts");
            list.add(".ts");
            list.add(".mkv");
            list.add(".vob");
            list.add(".asf");

            formatList = list;

            formatSpinner = (Spinner) findViewById(R.id.spinner);

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, formatList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(formatList.get(position));
                    return row;
                }

            };
            formatSpinner.setAdapter(dataAdapter);
            // outputFormat is always one of the listed extensions (".mp4" after onStop), so its
            // position is found.
            int spinnerPosition = dataAdapter.getPosition(outputFormat);
            formatSpinner.setSelection(spinnerPosition);
        }

        /**
         * OK stores the selected extension in outputFormat, and a failure is only logged. Cancel
         * closes the dialog without changes. defaultFormat is not touched here.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok_button:
                    try {
                        outputFormat = formatSpinner.getSelectedItem().toString();
                    } catch (Exception e) {
                        if (staticVariables.logAreOpen)
                            Log.e("ConvertMain", "exception in getting values");
                    }
                    break;

                default:
                    break;
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_spinner_new);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            formatDialog();
            yes = (Button) findViewById(R.id.ok_button);

            no = (Button) findViewById(R.id.cancel_button);

            yes.setOnClickListener(this);
            no.setOnClickListener(this);

            setCanceledOnTouchOutside(false);
        }

    }

    /**
     * Audio settings dialog with codec, bitrate, sample rate and channel spinners, plus a checkbox
     * that switches all four to "Auto Select".
     */
    public static class CustomAudio extends Dialog implements
            android.view.View.OnClickListener {
        Spinner codecSpinner, bitrateSpinner, sampleRateSpinner, channelSpinner;
        public Context context;
        public Dialog dialog;
        public Button yes, no;

        public CustomAudio(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Same pattern as videoDialog: rebuild the lists, bind the spinners from
         * dialog_spinner_2_new, preselect the current static audio values and wire the auto
         * checkbox.
         */
        public void audioDialog() {

            List<String> listCodec = new ArrayList<String>();
            listCodec.add("Auto Select");
            listCodec.add("AAC");
            audioCodecs = listCodec;

            List<String> autoListCodec = new ArrayList<String>();
            autoListCodec.add("Auto Select");
            autoAudioCodecList = autoListCodec;

            List<String> listBitrate = new ArrayList<String>();
            listBitrate.add("Auto Select");
            listBitrate.add("24k");
            listBitrate.add("32k");
            listBitrate.add("64k");
            listBitrate.add("96k");
            listBitrate.add("128k");
            listBitrate.add("192k");
            listBitrate.add("256k");
            listBitrate.add("320k");
            listBitrate.add("384k");
            listBitrate.add("448k");
            listBitrate.add("512k");
            audioBitrates = listBitrate;


            List<String> autoListBitrate = new ArrayList<String>();
            autoListBitrate.add("Auto Select");
            autoAudioBitrateList = autoListBitrate;

            List<String> listSampleRate = new ArrayList<String>();
            listSampleRate.add("Auto Select");
            listSampleRate.add("8000");
            listSampleRate.add("11025");
            listSampleRate.add("16000");
            listSampleRate.add("22050");
            listSampleRate.add("24000");
            listSampleRate.add("32000");
            listSampleRate.add("44100");
            listSampleRate.add("48000");
            sampleRates = listSampleRate;


            List<String> autoListSampleRate = new ArrayList<String>();
            autoListSampleRate.add("Auto Select");
            autoSampleRateList = autoListSampleRate;

            List<String> listChannel = new ArrayList<String>();
            listChannel.add("Auto Select");
            listChannel.add("1");
            listChannel.add("2");
            channelCounts = listChannel;


            List<String> autoListChannel = new ArrayList<String>();
            autoListChannel.add("Auto Select");
            autoChannelCountList = autoListChannel;
            if (staticVariables.logAreOpen)
                Log.e("ConvertMain", "you are in dialog method");

            codecSpinner = (Spinner) findViewById(R.id.spinner4);
            bitrateSpinner = (Spinner) findViewById(R.id.spinner1);
            sampleRateSpinner = (Spinner) findViewById(R.id.spinner2);
            channelSpinner = (Spinner) findViewById(R.id.spinner3);

            ArrayAdapter<String> dataAdapterCodec = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, audioCodecs) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(audioCodecs.get(position));
                    return row;
                }

            };
            codecSpinner.setAdapter(dataAdapterCodec);
            int spinnerCodecPosition = dataAdapterCodec.getPosition(audioCodec);
            codecSpinner.setSelection(spinnerCodecPosition);


            ArrayAdapter<String> dataAdapterBitrate = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, audioBitrates) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(audioBitrates.get(position));
                    return row;
                }

            };
            bitrateSpinner.setAdapter(dataAdapterBitrate);
            int spinnerBitratePosition = dataAdapterBitrate.getPosition(audioBitrate);
            bitrateSpinner.setSelection(spinnerBitratePosition);

            ArrayAdapter<String> dataAdapterSampleRate = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, sampleRates) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(sampleRates.get(position));
                    return row;
                }

            };
            sampleRateSpinner.setAdapter(dataAdapterSampleRate);
            int spinnerSampleRatePosition = dataAdapterSampleRate.getPosition(audioSampleRate);
            sampleRateSpinner.setSelection(spinnerSampleRatePosition);

            ArrayAdapter<String> dataAdapterChannelCount = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, channelCounts) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(channelCounts.get(position));
                    return row;
                }

            };
            dataAdapterChannelCount.setDropDownViewResource(R.layout.spinner_item);
            channelSpinner.setAdapter(dataAdapterChannelCount);
            int spinnerChannelCountPosition = dataAdapterChannelCount.getPosition(audioChannels);
            channelSpinner.setSelection(spinnerChannelCountPosition);


            ArrayAdapter<String> autoDataAdapterCodec = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, autoAudioCodecList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(autoAudioCodecList.get(position));
                    return row;
                }

            };
            autoDataAdapterCodec.setDropDownViewResource(R.layout.spinner_item);

            ArrayAdapter<String> autoDataAdapterBitrate = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, autoAudioBitrateList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(autoAudioBitrateList.get(position));
                    return row;
                }

            };


            ArrayAdapter<String> autoDataAdapterSampleRate = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, autoSampleRateList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(autoSampleRateList.get(position));
                    return row;
                }

            };


            ArrayAdapter<String> autoDataAdapterChannel = new ArrayAdapter<String>(ActivityConvert.context, R.layout.spinner_item, autoChannelCountList) {

                public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                    View row = View.inflate(ActivityConvert.context, R.layout.spinner_dropdown_item, null);
                    TextView textview = (TextView) row.findViewById(R.id.spinner_item_textview);
                    textview.setText(autoChannelCountList.get(position));
                    return row;
                }

            };

            // Ticking saves the four current audio choices into saved* and shows only "Auto
            // Select". Unticking restores the full lists and reselects the saved choices.
            CheckBox checkBox = (CheckBox) findViewById(R.id.checkAudio);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        savedAudioCodec = codecSpinner.getSelectedItem().toString();
                        savedAudioBitrate = bitrateSpinner.getSelectedItem().toString();
                        savedAudioSampleRate = sampleRateSpinner.getSelectedItem().toString();
                        savedAudioChannels = channelSpinner.getSelectedItem().toString();

                        codecSpinner.setAdapter(autoDataAdapterCodec);
                        bitrateSpinner.setAdapter(autoDataAdapterBitrate);
                        sampleRateSpinner.setAdapter(autoDataAdapterSampleRate);
                        channelSpinner.setAdapter(autoDataAdapterChannel);

                    } else {
                        codecSpinner.setAdapter(dataAdapterCodec);
                        int spinnerPosition = dataAdapterCodec.getPosition(savedAudioCodec);
                        codecSpinner.setSelection(spinnerPosition);

                        bitrateSpinner.setAdapter(dataAdapterBitrate);
                        int spinnerBitratePosition = dataAdapterBitrate.getPosition(savedAudioBitrate);
                        bitrateSpinner.setSelection(spinnerBitratePosition);

                        sampleRateSpinner.setAdapter(dataAdapterSampleRate);
                        int spinnerSampleRatePosition = dataAdapterSampleRate.getPosition(savedAudioSampleRate);
                        sampleRateSpinner.setSelection(spinnerSampleRatePosition);

                        channelSpinner.setAdapter(dataAdapterChannelCount);
                        int spinnerChannelCountPosition = dataAdapterChannelCount.getPosition(savedAudioChannels);
                        channelSpinner.setSelection(spinnerChannelCountPosition);
                    }
                }
            });

            codecSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
            bitrateSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
            sampleRateSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
            channelSpinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
        }

        /**
         * OK copies the four audio selections into the static fields, and a failure partway leaves
         * the earlier ones set. Cancel closes the dialog without changes.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok_button:
                    try {
                        audioCodec = codecSpinner.getSelectedItem().toString();
                        audioBitrate = bitrateSpinner.getSelectedItem().toString();
                        audioSampleRate = sampleRateSpinner.getSelectedItem().toString();
                        audioChannels = channelSpinner.getSelectedItem().toString();
                    } catch (Exception e) {
                        if (staticVariables.logAreOpen)
                            Log.e("ConvertMain", "exception in getting values");
                    }
                    break;

                default:
                    break;
            }
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_spinner_2_new);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            audioDialog();
            yes = (Button) findViewById(R.id.ok_button);

            no = (Button) findViewById(R.id.cancel_button);

            yes.setOnClickListener(this);
            no.setOnClickListener(this);

            setCanceledOnTouchOutside(false);
        }

    }
}
