/*
 * Shows a chosen video in a square preview, lets the user place timed text stickers over it, and
 * hands the video to FFmpegBroadCastReciever for rendering. onCreate sizes the layouts to the
 * screen width, wires the buttons and calls VideoSeekBar, whose prepared listener reads the
 * duration and sets up the seek bar through seekLayout. Sticker data lives in the shared static
 * list TextListsDetails.stickerLists; onActivityResult rebuilds one overlay view per entry. The
 * seek-bar release and the StateObserver polling loop toggle overlay visibility from each entry's
 * start and end times, and the trim button sends the static rangeStart and rangeEnd.
 */
package oblevo.videoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.MediaPlayer;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.seekbar.uigif.TVStickerTextViewFix;

public class TextPreviewActivity extends Activity
{
    private static final String TAG = "BgOverlayActivity";
    private static final long DOUBLE_PRESS_INTERVAL = 250;
    String videoUriString;
    Uri videoUri;
    /**
     * Video length in milliseconds, read in the prepared listener while prepareOnLoad is true; it
     * is also the seek bar maximum and the point where the polling loop stops.
     */
    public int MP_DURATION;
    SeekBar seekBar;
    Button playButton, addTextButton;
    /**
     * Static, so the range outlives a single instance; seekLayout resets it to 0..MP_DURATION, and
     * the trim button sends these millisecond values.
     */
    static long rangeStart = 0l, rangeEnd = 0l;
    private int ADD_STICKERS_ACTIVITY = 1111;
    RelativeLayout gifLayout;
    String textDirPath = "/sdcard/Android/data/com.dorsalia.oblevo.videoeditor/.files/textdir";
    /**
     * onCreate sets this true, which makes the prepared listener read the duration and reset
     * rangeEnd instead of reusing the stored MP_DURATION.
     */
    boolean prepareOnLoad = false;
    MediaController mediaController = null;
    int index = 0;
    int screenWidth, screenHeight;
    RelativeLayout topLeftLayout, bottomRightLayout, fmLayout;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    public static TextPreviewActivity actContext;
    public static int mProgressStatus = 0;
    ImageButton trimButton;
    TextView leftPointer, midPointer, rightPointer;
    /**
     * One overlay per sticker entry, indexed like TextListsDetails.stickerLists; onActivityResult
     * swaps in a larger array when the list outgrows this one.
     */
    TVStickerTextViewFix[] stickerViews = new TVStickerTextViewFix[6];
    private boolean mHasDoubleClicked = false;
    private StateObserver videoStateObserver = new StateObserver();
    private VideoView mVideoView = null;
    PowerManager.WakeLock wakeLock;
    private long lastPressTime;
    public static String videoPath;
    int counter = 0;
    ImageButton backButton;
    int maxTextCount = 10;
    ProgressDialog progressDialog = null;
    /**
     * Builds a unique .mp4 path in a VideoEditors/TextOnVideo folder, named VideoEditor followed
     * by the current time in milliseconds. From API 19 the folder is on primary external storage.
     * Below that, the folder under the SECONDARY_STORAGE variable is preferred. Primary storage is
     * used when that variable is unset, when secondary storage has too little free space, or when
     * its folder can't be created.
     */
    public static String getVideoOutputPath(String extension) {
        File fileDir = null;
        if (Build.VERSION.SDK_INT >= 19) {
            fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/VideoEditors/TextOnVideo");
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        } else {
            File mediaStorageDir = null, selectedDir = null;
            if (System.getenv("SECONDARY_STORAGE") != null) {
                fileDir = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/TextOnVideo");

                selectedDir = new File(System.getenv("SECONDARY_STORAGE"));
                // getFreeSpace returns bytes, so the threshold below is about 150 MB.
                long space = selectedDir.getFreeSpace();
                // Fall back to primary storage when the secondary storage is low on space
                if (space < 150000000 && fileDir != null) {

                    mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/VideoEditors/TextOnVideo");
                    // Create the storage directory if it does not exist
                    if (!mediaStorageDir.exists()) {
                        if (!mediaStorageDir.mkdirs()) {
                        }
                    }
                    fileDir = mediaStorageDir;
                } else if (!fileDir.exists()) {
                    // If the secondary folder can't be made, primary storage is used the same way
                    // as in the low-space branch.
                    if (!fileDir.mkdirs()) {
                        mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/VideoEditors/TextOnVideo");
                        // Create the storage directory if it does not exist
                        if (!mediaStorageDir.exists()) {
                            if (!mediaStorageDir.mkdirs()) {
                            }

                        }

                        fileDir = mediaStorageDir;

                    }
                }
            } else {
                mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/VideoEditors/TextOnVideo");
                // Create the storage directory if it does not exist
                if (!mediaStorageDir.exists()) {
                    if (!mediaStorageDir.mkdirs()) {
                    }

                }

                fileDir = mediaStorageDir;
            }

        }

        // The result looks like <storage>/VideoEditors/TextOnVideo/VideoEditor<millis>.mp4, so two
        // calls in different milliseconds never share a name.
        return fileDir.getAbsolutePath() + "/VideoEditor" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline and truncates: 6 dp at 480 dpi gives 6 * 3 =
     * 18 px.
     */
    private static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }
    /**
     * Inverse of convertDpToPixel without truncation: 18 px at 480 dpi gives 6.0 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
    /**
     * Copy an asset file into the text directory
     *
     * @param filename
     */
    private void copyFile(String filename) {
        String newFileName = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getAssets().open(filename);
            // A .jpg asset is written without its last four characters, so "a.jpg" is saved as
            // textDirPath + "a".
            if (filename.endsWith(".jpg"))
                newFileName = textDirPath + filename.substring(0, filename.length() - 4);
            else
                newFileName = textDirPath + filename;
            // Any failure to open or copy ends the try without rethrowing; newFileName may still
            // be set even though the file is partial or absent.
            out = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Streams are closed and nulled on success so the finally block skips closing them
            // again.
            in.close();
            in = null;
            out.flush();
            out.close();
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

        try {
            // Asks the media scanner to index the written file; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(this, new String[]{
                            newFileName
                    }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
        }

    }


    /**
     * Recursively mirrors an asset path under textDirPath. A path whose listing is empty is
     * treated as a file and copied; otherwise its folder is made and each child is visited. Paths
     * starting with images, sounds or webkit are neither created nor descended into.
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = this.getAssets();
        String assets[] = null;
        try {
            assets = assetManager.list(path);
            if (assets.length == 0) {
                copyFile(path);
            } else {
                String fullPath = textDirPath + path;
                File dir = new File(fullPath);
                if (!dir.exists()) {
                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")) {
                        if (!dir.mkdirs()) {
                        }
                    }
                }
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // At the asset root children need no leading separator, so "" + "x" gives "x"
                    // rather than "/x".
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";

                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")) {
                        copyFileOrDir(p + assets[i]);
                    }
                }
            }
        } catch (IOException ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampleplayer_text);
        actContext = this;
        loadFBInterstitialAd();

        // Clearing the shared list starts each visit with no stickers, so overlay indices begin at
        // 0.
        stickerNextIndex = 0;
        TextListsDetails.stickerLists.clear();
        prepareOnLoad = true;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");
        setTopFont();


        //For Aspect Ratio

        topLeftLayout = (RelativeLayout) findViewById(R.id.topLeftView);
        bottomRightLayout = (RelativeLayout) findViewById(R.id.bottomRightView);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        fmLayout = (RelativeLayout) findViewById(R.id.fmlayout);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        gifLayout = (RelativeLayout) findViewById(R.id.gifLayout);
        addTextButton = (Button) findViewById(R.id.btnaddText);
        playButton = (Button) findViewById(R.id.videoplaybtn);

        backButton = (ImageButton) findViewById(R.id.backButton);
        trimButton = (ImageButton) findViewById(R.id.trim_button);
        leftPointer = (TextView) findViewById(R.id.left_pointer);
        midPointer = (TextView) findViewById(R.id.mid_pointer);
        rightPointer = (TextView) findViewById(R.id.right_pointer);

        videoUriString = getIntent().getStringExtra("videouri");

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        screenWidth = width;
        screenHeight = height;

        RelativeLayout vidAndSeekLayout = (RelativeLayout) findViewById(R.id.vidAndSeekLayout);
        LinearLayout.LayoutParams vidAndSeekParams = (LinearLayout.LayoutParams) vidAndSeekLayout.getLayoutParams();

        // The video-and-seek area is screen width wide and screen width plus 6 dp tall; 1080 px
        // wide at 480 dpi gives 1080 + 18 = 1098 px.
        vidAndSeekParams.height = width + convertDpToPixel(6, TextPreviewActivity.this);
        vidAndSeekParams.width = width;

        vidAndSeekLayout.setLayoutParams(vidAndSeekParams);

        RelativeLayout routLayout = (RelativeLayout) findViewById(R.id.rout);
        RelativeLayout.LayoutParams rOutParams = (RelativeLayout.LayoutParams) routLayout.getLayoutParams();
        // The inner container is a width-by-width square.
        rOutParams.height = width;
        rOutParams.width = width;
        routLayout.setLayoutParams(rOutParams);

        videoUri = Uri.parse(videoUriString);



        VideoSeekBar();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TextPreviewActivity.this.finish();

            }
        });
        trimButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               // Rendering starts only when MethodsClass.checkMemory approves; otherwise
               // memoryAlert is shown instead.
               if (new MethodsClass().checkMemory(TextPreviewActivity.this))
               {

                   // The text after the last dot of the URI is passed to getVideoOutputPath as the
                   // extension.
                   String videoOutputPath = TextPreviewActivity.getVideoOutputPath(videoUri.toString().trim().substring(videoUri.toString().trim().lastIndexOf(".") + 1, videoUri.toString().trim().length()));
                   // Arguments in order are source URI, start ms, end ms and output path; the full
                   // range of a 90 s clip gives {uri, "0", "90000", path}.
                   String[] textCmd = {videoUri + "", rangeStart + "", rangeEnd + "", videoOutputPath};


                   // The range length is stored both in a static field of FFmpegBroadCastReciever
                   // and in preferences under SharedPref.TotalTime_string.
                   FFmpegBroadCastReciever.TotalTime = rangeEnd - rangeStart;
                   SharedPref.setPreferences(TextPreviewActivity.this, SharedPref.TotalTime_string, (rangeEnd - rangeStart));

                   new FFmpegBroadCastReciever().startAllProcessAndRegisterBroadcast(textCmd,
                           "textonvideo", TextPreviewActivity.this);
                   // An ad appears only if one has already finished loading.
                   showFBInterstitial();
               }
                else
                   new MethodsClass().memoryAlert(TextPreviewActivity.this);

            }
        });

        addTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the current sticker count and the VideoView's pixel size to the editor;
                // onActivityResult then rebuilds the overlays from the shared list.
                Intent intent = new Intent(TextPreviewActivity.this, AddMultyTextActivity.class);
                intent.putExtra("videouri", videoUriString);
                intent.putExtra("stickerNo", TextListsDetails.stickerLists.size());
                intent.putExtra("stickerEditVal", 0);

                intent.putExtra("vidH", mVideoView.getHeight());
                intent.putExtra("vidW", mVideoView.getWidth());
                startActivityForResult(intent, ADD_STICKERS_ACTIVITY);

            }
        });


        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });

        // Tapping the video area does the same as the play button.
        fmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        gifLayout.removeAllViews();
        setLayoutBg(mVideoView.getHeight(), mVideoView.getWidth(), screenWidth);

        // Grows the array when entries outnumber slots, e.g. 7 entries with 6 slots gives a new
        // 7-slot array; it never shrinks.
        if (stickerViews.length < TextListsDetails.stickerLists.size()) {
            stickerViews = new TVStickerTextViewFix[TextListsDetails.stickerLists.size()];
        }
        if (TextListsDetails.stickerLists.size() > 0) {
            for (int i = 0; i < TextListsDetails.stickerLists.size(); i++) {


                stickerViews[i] = new TVStickerTextViewFix(TextPreviewActivity.this);
                stickerViews[i].setText(TextListsDetails.stickerLists.get(i).getStickerName());
                stickerViews[i].getLayoutParams().width = TextListsDetails.stickerLists.get(i).getStickerWidth();
                stickerViews[i].getLayoutParams().height = TextListsDetails.stickerLists.get(i).getStickerHeight();
                stickerViews[i].setRotation((float) TextListsDetails.stickerLists.get(i).getStickerAngle());
                stickerViews[i].setX((float) (TextListsDetails.stickerLists.get(i).getStickerXPreview()));
                stickerViews[i].setY((float) (TextListsDetails.stickerLists.get(i).getStickerYPreview()));
                stickerViews[i].setFontColor(TextListsDetails.stickerLists.get(i).getTextColor());
                if(TextListsDetails.stickerLists.get(i).getTextFace()!= null){
                    stickerViews[i].setFontFace(Typeface.createFromAsset(getAssets(),TextListsDetails.stickerLists.get(i).getTextFace()));
                }
                // The tag holds the list index as a string.
                stickerViews[i].setTag("" + i);
                gifLayout.addView(stickerViews[i]);
                // Overlays start hidden; the seek-bar release and the polling loop decide when
                // each one shows.
                stickerViews[i].setVisibility(View.GONE);

            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Formats as HH:MM:SS by taking whole hours, then the minutes and seconds left over: 3725000
     * ms gives 01:02:05.
     */
    public static String getTimeForTrackFormat(int timeInMills) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInMills),
                TimeUnit.MILLISECONDS.toMinutes(timeInMills)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMills)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMills)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMills)));
    }


    /**
     * Formats as minutes:seconds with seconds always two digits, and minutes run past 59 instead
     * of rolling into hours. 125000 ms gives "2:05", or "02:05" with padding.
     */
    public static String getTimeForTrackFormat(int timeInMilliseconds, boolean addMinutePadding) {
        int minutes = (int) (timeInMilliseconds / (1000 * 60));
        int seconds = (int) ((timeInMilliseconds - (minutes * 60 * 1000)) / (1000));


        String time = (addMinutePadding && minutes < 10 ? "0" : "") + minutes + ":";

        if (seconds < 10) {
            time += "0" + seconds;
        } else {
            time += seconds;
        }

        return time;


    }

    protected void onPause() {
        super.onPause();

        if (mVideoView != null) {
            mVideoView.pause();
            // stopPlayback releases the player; VideoView.resume in onResume reopens the same URI,
            // which runs the prepared listener again.
            mVideoView.stopPlayback();

        }

    }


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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        actContext = null;

    }

    /**
     * Attaches the URI and the player listeners; the seek bar is set up only once the video is
     * prepared.
     */
    public void VideoSeekBar() {
        mVideoView.setVideoURI(videoUri);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                if (prepareOnLoad) {
                    MP_DURATION = mediaPlayer.getDuration();
                    rangeEnd = MP_DURATION;
                    seekLayout(0, MP_DURATION);
                    // start followed by pause leaves the player paused on a frame, and the seek
                    // then moves it to 300 ms.
                    mVideoView.start();
                    mVideoView.pause();
                    mVideoView.seekTo(300);

                } else {
                    // Without prepareOnLoad the stored MP_DURATION is reused and the preview rests
                    // at 0 ms.
                    seekLayout(0, MP_DURATION);
                    mVideoView.start();
                    mVideoView.pause();
                    mVideoView.seekTo(0);

                }

            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end the player rewinds to 0, the button shows play again and the seek bar
                // follows the new position.
                mVideoView.seekTo(0);
                playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                seekBar.setProgress(mVideoView.getCurrentPosition());


            }
        });


    }

    /**
     * Shows begin, end and their difference as HH:MM:SS labels. It sets the seek bar's range to
     * MP_DURATION and resets the static trim range to the whole video; begin and end affect only
     * the labels.
     */
    public void seekLayout(int begin, int end) {


        leftPointer.setText("" + getTimeForTrackFormat(begin));
        rightPointer.setText("" + getTimeForTrackFormat(end));
        midPointer.setText("" + getTimeForTrackFormat(end - begin));

        seekBar.setMax(MP_DURATION);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // While dragging, the middle label shows the time under the thumb.
                midPointer.setText(getTimeForTrackFormat(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Touching the bar pauses playback, which also ends the polling loop on its next
                // tick so it no longer moves the thumb.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);

                }

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The player seeks only on release, not on every progress change.
                mVideoView.seekTo(seekBar.getProgress());
                midPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));

                try {
                    if (TextListsDetails.stickerLists.size() > 0) {
                        for (int j = 0; j < TextListsDetails.stickerLists.size(); j++) {
                            // Each overlay is hidden, shown if the position is at or past its
                            // start, then hidden again if at or past its end, so it is visible
                            // only for start <= position < end. With start 2000 and end 5000,
                            // position 4999 shows it and 5000 hides it.
                            stickerViews[j].setVisibility(View.GONE);
                            if (seekBar.getProgress() >= TextListsDetails.stickerLists.get(j).getStickerStartTime())
                                stickerViews[j].setVisibility(View.VISIBLE);

                            if (seekBar.getProgress() >= TextListsDetails.stickerLists.get(j).getStickerEndTime())
                                stickerViews[j].setVisibility(View.GONE);

                        }
                    }
                } catch (Exception e) {

                }
            }


        });
        // The trim range always goes back to the whole clip here.
        rangeStart = 0;
        rangeEnd = MP_DURATION;

    }

    /**
     * Toggles playback. Resuming seeks to the seek bar position first, so a drag made while paused
     * takes effect, and starts the polling loop that advances the bar.
     */
    private void performVideoViewClick() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            playButton.setBackgroundResource(R.drawable.thumb_trim_play);
            leftPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));

        } else {
            mVideoView.seekTo(seekBar.getProgress());
            mVideoView.start();
            videoStateObserver.startVideoProgressObserving();
            playButton.setBackgroundResource(R.drawable.thumb_trim_pause);
            leftPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));

        }
    }

    /**
     * A Handler created with the activity on the main thread; it polls playback every 50 ms while
     * the video plays, moving the seek bar and overlay visibility along with it.
     */
    public class StateObserver extends Handler {
        /**
         * True while a message chain is queued, so a second chain is never started alongside it.
         */
        private boolean alreadyStarted = false;

        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                sendEmptyMessage(0);
            }
        };

        /**
         * Sends a message only if no chain is running, so repeated play taps don't multiply the
         * update rate.
         */
        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that, if this tick doesn't reschedule, the next start call can
            // begin a new chain.
            alreadyStarted = false;
            if (mVideoView.isPlaying() && mVideoView.getCurrentPosition() < MP_DURATION) {
                seekBar.setProgress(mVideoView.getCurrentPosition());

                try {
                    if (TextListsDetails.stickerLists.size() > 0) {
                        for (int j = 0; j < TextListsDetails.stickerLists.size(); j++) {
                            // Unlike the seek-release handler, overlays are not hidden first, so
                            // one already shown stays visible until the position reaches its end
                            // time.
                            if (mVideoView.getCurrentPosition() >= TextListsDetails.stickerLists.get(j).getStickerStartTime())
                                stickerViews[j].setVisibility(View.VISIBLE);
                            if (mVideoView.getCurrentPosition() >= TextListsDetails.stickerLists.get(j).getStickerEndTime())
                                stickerViews[j].setVisibility(View.GONE);

                        }
                    }
                } catch (Exception e) {

                }

                leftPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));
                // Marks the chain active again and schedules the next tick in 50 ms; a 10 s clip
                // gets about 200 updates.
                alreadyStarted = true;
                postDelayed(observerWork, 50);
            } else {
                // Still playing but at or past MP_DURATION: pause, put the seek bar back to 0 and
                // seek the player there.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mVideoView.seekTo(100);
                    seekBar.setProgress(0);
                    leftPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    mVideoView.seekTo(seekBar.getProgress());

                }
                // Stopped playback ends the chain; the button and left label are reset to match.
                if (!mVideoView.isPlaying()) {
                    playButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    leftPointer.setText(getTimeForTrackFormat(seekBar.getProgress()));
                }
            }
        }

    }


    /**
     * Sizes the two panels beside the VideoView; the arguments only pick the branch, while the
     * sizes come from mVideoView itself. A portrait view gets left and right panels of half the
     * horizontal gap each, e.g. (1080 - 607) / 2 = 236 px after integer division. A landscape view
     * gets top and bottom panels of half the vertical gap. Equal height and width changes nothing.
     */
    public void setLayoutBg(double height, double width, double screenWidth) {

        if (height > width) {

            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLeftLayout.getLayoutParams();
            topParams.height = mVideoView.getHeight();
            topParams.width = (int) (screenWidth - mVideoView.getWidth()) / 2;
            topLeftLayout.setLayoutParams(topParams);

            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomRightLayout.getLayoutParams();
            bottomParams.height = mVideoView.getHeight();
            bottomParams.width = (int) (screenWidth - mVideoView.getWidth()) / 2;
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomRightLayout.setLayoutParams(bottomParams);

        } else if (width > height) {

            RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topLeftLayout.getLayoutParams();
            topParams.height = (int) (screenWidth - mVideoView.getHeight()) / 2;
            topParams.width = mVideoView.getWidth();
            topLeftLayout.setLayoutParams(topParams);

            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomRightLayout.getLayoutParams();
            bottomParams.height = (int) (screenWidth - mVideoView.getHeight()) / 2;
            bottomParams.width = mVideoView.getWidth();
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomRightLayout.setLayoutParams(bottomParams);
        }


    }

    /**
     * Sets the header to an asset font and upper-cases whatever text the layout gave it.
     */
    public void setTopFont() {

        TextView bigCutter = (TextView) findViewById(R.id.centerText);
        bigCutter.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Bold.ttf"));
        String nameText = bigCutter.getText().toString();
        String upper = nameText.toUpperCase();
        bigCutter.setText(upper);

    }

    int stickerNextIndex = 0;


    private InterstitialAd interstitialAdFB;

    /**
     * Creates the interstitial with the placement id in Utils.fb_interstitial and starts loading
     * it; each dismissal loads another, so a later trim can show one too.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);

        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Load the next ad once this one is dismissed
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAdFB.loadAd();
    }


    /**
     * Shows nothing if loading hasn't finished or has failed.
     */
    private void showFBInterstitial() {
        // Show the ad
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
}
