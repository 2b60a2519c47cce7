/*
 * Lets the user place up to five animated stickers over a video, each with its own position, size,
 * rotation and time range, and hands the result back through the static list
 * StickerListsDetails.stickerLists. onCreate copies that list into stickerListsLocal, prepares the
 * VideoView, and draws each saved sticker as a fixed preview in multiStickerLayout; tapping a
 * preview or the add button moves one sticker into stickerLayout for editing. Picking a sticker
 * runs setStickers, which copies its frame folder out of the app assets if needed and decodes the
 * frames on a background thread before addStickers adds or updates the list entry on the UI
 * thread. The range seek bar built by seekLayout edits the selected sticker's start and end times
 * and decides which previews show. The trim button writes stickerListsLocal back to the static
 * list and finishes; back asks before discarding.
 */
package oblevo.videoeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.dorsalia.ffmpeg.services.ApplyGifService;

import oblevo.videoeditor.R;
import oblevo.videoeditor.seekbar.RangePlaySeekBar;
import oblevo.videoeditor.seekbar.RangeSeekBar;
import oblevo.videoeditor.seekbar.uigif.StickerImageViewImage;
import oblevo.videoeditor.seekbar.uigif.StickerImageViewImageFix;
import oblevo.videoeditor.seekbar.uigif.StickerView;

public class AddMultyStickerActivity extends Activity{
    private static final String TAG = "BgOverlayActivity";
    /**
     * Static mirror of the selected range in milliseconds, written each time stickerStartTime2 and
     * stickerEndTime change; being static, the values are kept across instances of this activity.
     */
    static long rangeStartTime = 0;
    static long rangeEndTime = 0;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to a live instance only while the
     * activity exists.
     */
    public static AddMultyStickerActivity context;
    public static int mProgressStatus = 0;
    public static String videoPath;
    ScrollView horizontalScrollView;
    RelativeLayout stickerLayout,multiStickerLayout;
    /**
     * The editable sticker shown in stickerLayout; a new instance is made whenever a sticker is
     * added or re-edited, and its geometry is what gets saved into the list entry.
     */
    StickerImageViewImage currentStickerView;
    /**
     * Fixed preview views, one per entry of stickerListsLocal at the same index; addMultyStickers
     * indexes it by list position, so the list must stay at five entries or fewer, the limit the
     * add button checks.
     */
    StickerImageViewImageFix[] stickerViews = new StickerImageViewImageFix[5];

    String videoUriString;
    ImageView overlayImage;
    public int  MP_DURATION;
    RelativeLayout frameLayout;
    SeekBar videoSeekBar;
    Button addStickerButton,videoPlayButton,trimButton;
    ImageButton backButton;

    Button turtleButton,bdayBButton,bdayCButton,birdButton,dancingButton,ghostButton,giraffeDanceButton;
    Button helloButton,stayStrongButton,thankYouButton,twityButton;
    Button amazingButton,awesomeButton,beHappyButton,boysButton,dollButton,femaleCapButton,friendsForeverAButton;
    Button gogleButton,heyButton,hurrayButton,looveButton,summerAButton,summerTreeButton,tomatoButton,sixteenButton;

    LinearLayout turtleItem,bdayBItem,bdayCItem,birdItem,ghostItem,giraffeDanceItem,dancingItem,helloItem,stayStrongItem,thankYouItem,twityItem;
    LinearLayout amazingItem,awesomeItem,beHappyItem,boysItem,dollItem,femaleCapItem,friendsForeverAItem;
    LinearLayout gogleItem,heyItem,hurrayItem,looveItem,summerAItem,summerTreeItem,tomatoItem,sixteenItem;

    ViewGroup rangeSeekContainer;
    RangeSeekBar<Integer> rangeSeekBar;
    RangePlaySeekBar<Integer> rangePlaySeekBar;

    /**
     * Working copy of the sticker list edited on this screen; filled from the static
     * StickerListsDetails.stickerLists in onCreate and written back only when the trim button is
     * pressed.
     */
    public List<StickerListsDetails> stickerListsLocal;

    Uri videoUri;
    TextView leftPointerText,midPointerText,rightPointerText;
    RelativeLayout topLeftView,bottomRightView;
    int screenHeight,screenWidth;

    private VideoView mVideoView = null;

    /**
     * Handler that moves videoSeekBar while the video plays; created in the constructor so it
     * exists before any click can start it.
     */
    private StateObserver videoStateObserver;
    PowerManager.WakeLock wakeLock;
    private int ADD_STICKERS_ACTIVITY = 1111;
    /**
     * Set true in onCreate before VideoSeekBar is called, and selects the full-length branch of
     * the prepared listener.
     */
    boolean initialLoad = false;

    // frameStep: number of frames skipped between loaded sticker frames
    int frameStep=1;

    /**
     * currentStickerIndex is the list slot being edited; when it equals stickerListsLocal.size()
     * the editor holds a sticker that is not yet in the list, and addStickers appends it.
     */
    int overlayHeight,overlayWidth,currentStickerIndex,pendingIndex;
    int selectedOverlayIndex = 0;
    /**
     * currentStickerName doubles as the asset folder name and the folder name under
     * ApplyGifService.framesDir() where its frames live.
     */
    String effectName = "none",overlayName = "none",currentStickerName = "stkr_turtle";
    /**
     * stickerPosition holds the highest frame number of the chosen sticker (frames run from
     * img0000 up to that number); stickerStartTime2 and stickerEndTime hold the selected range in
     * milliseconds.
     */
    int stickerPosition = 0,stickerAnimPlayTime2,stickerStartTime2,stickerEndTime;
    String currentFramePath = null;
    /**
     * Frames decoded by the latest addStickers run; each run assigns a new list instead of
     * clearing this one, so a list already handed to a sticker entry is left as it was.
     */
    List<BitmapDrawable> stickerBitmaps;
    int unusedFlag = 0;
    /**
     * Dialog shown while frames are copied or decoded; addStickers dismisses it, so it must be
     * assigned before that method's UI step runs.
     */
    ProgressDialog loadingDialog = null;
    /**
     * False while the loading dialog is up; each sticker picker button ignores taps until the
     * dialog's dismiss listener sets it back to true.
     */
    boolean interactionEnabled = true;
    /**
     * Read from the stickerEditVal extra; the value 1 makes seekLayout load the saved range of the
     * sticker at currentStickerIndex.
     */
    int stickerEditValue = 0;

    /**
     * The list and the progress observer are created at construction, so both exist before
     * onCreate and before any listener can use them.
     */
    public AddMultyStickerActivity() {
        stickerListsLocal = new ArrayList<>();
        videoStateObserver = new StateObserver();
    } 

    /**
     * Tints a view's background while a finger is down and clears the tint on release; returning
     * false leaves the touch unconsumed, so the view's own click handling still runs.
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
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

    private static int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the pixels-per-dp factor; at 480 dpi, 10 dp gives 30 px, and the int
        // cast drops any fraction.
        float px = dp * ( (float)metrics.densityDpi / 160.f );
        return (int) px;
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp, returned as a float without
        // rounding.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Copies one asset file into the frames directory under the same relative path, then asks the
     * media scanner to index it. The target folder must already exist; copyFileOrDir creates it
     * before calling here. Exceptions during the copy are swallowed.
     */
    private void copyFile(String filename) {
        AssetManager assetManager = this.getAssets();
        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;

        try {
            in = assetManager.open(filename);
            // Names ending in .jpg lose their four-character extension, so x/a.jpg is written as
            // x/a; any other name is kept unchanged.
            if (filename.endsWith(".jpg"))
                newFileName = ApplyGifService.framesDir() + "/" + filename.substring(0, filename.length()-4);
            else
                newFileName =  ApplyGifService.framesDir() + "/" + filename;
            out = new FileOutputStream(newFileName);

            byte[] buffer = new byte[1024];
            int read;
            // Streams the asset in 1 KB chunks until read returns -1 at end of input, writing only
            // the bytes actually read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
        } catch (Exception e) {
        } finally {
            // Closes whichever stream is still open after a failure; on the normal path both were
            // already closed and set to null.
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

        // The scan is requested after the copy whatever its outcome; the completion callback does
        // nothing and any exception from the request is discarded.
        String[] str = new String[1];
        str[0] = newFileName;
        try {
            MediaScannerConnection.scanFile(this, str, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Recursively copies an asset path into the frames directory: a path whose asset listing is
     * empty is copied as a single file, otherwise its folder is created and each child is copied
     * in turn. Paths starting with images, sounds or webkit are neither created nor descended
     * into. An IOException ends the walk without any report.
     */
    private void copyFileOrDir(String path) {
        AssetManager assetManager = this.getAssets();
        String assets[] = null;
        try {
            assets = assetManager.list(path);
            // AssetManager.list returns no entries for a plain file, so an empty listing sends the
            // path to copyFile.
            if (assets.length == 0) {
                copyFile(path);
            } else {
                String fullPath = ApplyGifService.framesDir() + "/" + path;
                File dir = new File(fullPath);
                if (!dir.exists() && !path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit")) {
                    if (!dir.mkdirs()) {}
                }
                for (int i = 0; i < assets.length; ++i) {
                    String p;
                    // The root path yields bare child names; any other path is joined with a
                    // slash, so stkr_turtle plus img0000.png gives stkr_turtle/img0000.png.
                    if (path.equals(""))
                        p = "";
                    else
                        p = path + "/";

                    if (!path.startsWith("images") && !path.startsWith("sounds") && !path.startsWith("webkit"))
                        copyFileOrDir(p + assets[i]);
                }
            }
        } catch (IOException ex) {
        }
    }

    /**
     * Formats milliseconds as hours, minutes and seconds, two digits each, by taking remainders
     * after whole hours and whole minutes; 3723000 ms gives 01:02:03, and 999 ms gives 00:00:00
     * because fractions are dropped.
     */
    public static String getTimeForTrackFormat(int duration){
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                .toHours(duration)), TimeUnit.MILLISECONDS
                        .toSeconds(duration)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(duration)));
    }

    /**
     * Minutes are not wrapped at 60, so 3723000 ms gives 62:03. With isAppendZeroEnabled, 125000
     * ms gives 02:05; without it, 2:05. Seconds always get two digits.
     */
    public static String getTimeForTrackFormat(int  millSecond,boolean isAppendZeroEnabled){
        int second = millSecond / 1000;
        int minute = second / 60;
        second = second - 60 * minute;
        StringBuffer durationBuf = new StringBuffer();
        if (isAppendZeroEnabled && minute < 10)
            durationBuf.append("0");
        durationBuf.append(minute).append(":");
        if (second < 10)
            durationBuf.append("0");
        durationBuf.append(second);
        return durationBuf.toString();
    }

    /**
     * Builds a unique .mp4 path inside a VideoEditors/EffectsVideo folder, creating the folder
     * when it is missing; the file itself is not created here.
     */
    public static String getVideoOutputPath(final String moviename) {
        String path = "";
        File folder = null;

        // API 19 and later always use primary external storage; older systems prefer the location
        // in the SECONDARY_STORAGE variable when it is set.
        if(Build.VERSION.SDK_INT >= 19) {

            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/EffectsVideo");
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
        else if (System.getenv("SECONDARY_STORAGE") != null) {
            folder = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors/EffectsVideo");
            long freeSpace = new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace();
            // With under 150,000,000 free bytes on the secondary volume, primary external storage
            // is used instead.
            if (freeSpace < 150000000) {
                folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/EffectsVideo");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
            } else {
                boolean success = true;
                if (!folder.exists()) {
                    success = folder.mkdirs();
                }
                // If the secondary folder cannot be created, primary external storage is used as
                // the fallback.
                if (!success) {
                    folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/EffectsVideo");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                }
            }
        } else {
            folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoEditors/EffectsVideo");
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        // The current time in milliseconds keeps names distinct between calls, giving VideoEditor
        // followed by the millisecond count and .mp4.
        path = folder.getAbsolutePath() + "/VideoEditor" + System.currentTimeMillis() + ".mp4";

        return path;
    }

    /**
     * Play and pause toggle: overlayImage is first sized to match the video view, then playback is
     * paused or resumed. Resuming starts StateObserver polling, which also pauses playback again
     * once the position reaches MP_DURATION.
     */
    private void performVideoViewClick(){

        RelativeLayout.LayoutParams vidParam = (RelativeLayout.LayoutParams) overlayImage.getLayoutParams();
        vidParam.height = mVideoView.getHeight();
        vidParam.width = mVideoView.getWidth();
        overlayImage.setLayoutParams(vidParam);
        overlayImage.setVisibility(View.VISIBLE);

        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            videoPlayButton.setBackgroundResource(R.drawable.video_play);
        } else {
            // Playback resumes from the seek bar's position, not from wherever the player last
            // stopped.
            mVideoView.seekTo(videoSeekBar.getProgress());
            mVideoView.start();
            videoStateObserver.startVideoProgressObserving();
            videoPlayButton.setBackgroundResource(R.drawable.video_pause);
        }
    }

    /**
     * Appends a new list entry built from the editor view's current geometry. By position, the
     * second to fifth arguments become the entry's name, frame number, frame step and frames; the
     * start and end times come from the stickerStartTime2 and stickerEndTime fields rather than
     * from parameters.
     */
    public void AddListNewItemSticker(String stickerName,int stickerStartPosition,int stickerOldCounter,List<BitmapDrawable> stickerAddBD,int stickerAnimPlayTime2) {
        // Stored X and Y are made relative to the video area by subtracting half the space the
        // video leaves in the screenWidth-wide square. Example: screenWidth 1080 and a portrait
        // view 608 wide give padding 236, so a sticker at x 300 is stored at x 64.
        if(mVideoView.getHeight() > mVideoView.getWidth()) {
            int padding = (screenWidth - mVideoView.getWidth())/ 2;

            // The last position arguments keep the unadjusted X and Y for redrawing the preview,
            // alongside the video view's height and width as the canvas size.
            stickerListsLocal.add(new StickerListsDetails(
                    videoUriString, stickerName,
                    stickerStartPosition, currentStickerView.getRotation(), currentStickerView.getWidth(),
                    currentStickerView.getHeight(), currentStickerView.getX() - padding, currentStickerView.getY(),
                    stickerAddBD, stickerOldCounter, stickerStartTime2,
                    stickerEndTime, currentStickerView.getScaleX(), currentStickerView.getScaleY(),
                    mVideoView.getHeight(),mVideoView.getWidth(),currentStickerView.getX(),currentStickerView.getY(),stickerAnimPlayTime2));
        }
        else if(mVideoView.getWidth() > mVideoView.getHeight()) {
            // Landscape view: the padding comes from the view's height and is subtracted from Y
            // instead of X.
            int padding = (screenWidth - mVideoView.getHeight())/ 2;

            stickerListsLocal.add(new StickerListsDetails(
                    videoUriString, stickerName,
                    stickerStartPosition, currentStickerView.getRotation(), currentStickerView.getWidth(),
                    currentStickerView.getHeight(), currentStickerView.getX(), currentStickerView.getY() - padding ,
                    stickerAddBD, stickerOldCounter, stickerStartTime2,
                    stickerEndTime, currentStickerView.getScaleX(), currentStickerView.getScaleY(),
                    mVideoView.getHeight(),mVideoView.getWidth(),currentStickerView.getX(),currentStickerView.getY(),stickerAnimPlayTime2));
        }
        else {
            // Square view: no padding applies, so the stored and preview coordinates are the same.
            stickerListsLocal.add(new StickerListsDetails(
                    videoUriString, stickerName,
                    stickerStartPosition, currentStickerView.getRotation(), currentStickerView.getWidth(),
                    currentStickerView.getHeight(), currentStickerView.getX(), currentStickerView.getY(),
                    stickerAddBD, stickerOldCounter, stickerStartTime2,
                    stickerEndTime, currentStickerView.getScaleX(), currentStickerView.getScaleY(),
                    mVideoView.getHeight(),mVideoView.getWidth(),currentStickerView.getX(),currentStickerView.getY(),stickerAnimPlayTime2));
        }
    }	  

    /**
     * Loads videoUri into the VideoView; preparation is asynchronous, so MP_DURATION, the seek bar
     * maximum and the range bars only exist once onPrepared has run.
     */
    public void VideoSeekBar() {
        mVideoView.setVideoURI(videoUri);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // First load: the duration becomes the seek bar maximum and the end of the range,
                // and the range bars are rebuilt over the full video. Start followed by pause and
                // seekTo(300) leaves the player paused at 300 ms.
                if(initialLoad){
                    MP_DURATION = mp.getDuration();
                    videoSeekBar.setMax(MP_DURATION);
                    rangeEndTime = MP_DURATION;
                    seekLayout(0,MP_DURATION);

                    mVideoView.start();
                    mVideoView.pause();
                    mVideoView.seekTo(300);
                }
                else{
                    // Otherwise the range bars are rebuilt around the current sticker's range and
                    // the player is left paused at 0.
                    seekLayout(stickerStartTime2,stickerEndTime);

                    mVideoView.start();
                    mVideoView.pause();
                    mVideoView.seekTo(0);
                }

            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                // Returning false does not consume the error, so VideoView's own error handling
                // still runs.
                return false;
            }
        });
    }  

    /**
     * Rebuilds every fixed preview from stickerListsLocal. Each preview's tag is its list index, a
     * click on it moves that sticker into the editor, and it is visible only when
     * stickerStartTime2 falls within its own start and end times.
     */
    public void addMultyStickers(){
        if(stickerListsLocal.size() > 0) {
            // Both branches clear the layout, so previews never accumulate across rebuilds.
            multiStickerLayout.removeAllViews();
        }
        else {
            multiStickerLayout.removeAllViews();
        }

        if(stickerListsLocal.size() > 0) {
            // The two side views are sized from the canvas height and width stored with the first
            // sticker.
            setLayoutBg(stickerListsLocal.get(0).getStickerCanvasH(),stickerListsLocal.get(0).getStickerCanvasW(),screenWidth);
            for (int f = 0; f < stickerListsLocal.size(); f++) {
                // A fresh view per rebuild; array slot f mirrors list index f, which the range
                // listener in seekLayout relies on when it toggles visibility.
                stickerViews[f] = new StickerImageViewImageFix(this);

                stickerViews[f].getLayoutParams().width = stickerListsLocal.get(f).getStickerWidth();
                stickerViews[f].getLayoutParams().height = stickerListsLocal.get(f).getStickerHeight();

                stickerViews[f].setRotation((float) (stickerListsLocal.get(f).getStickerAngle()));

                float translateX = (float) (stickerListsLocal.get(f).getStickerXPreview());
                float translateY = (float) (stickerListsLocal.get(f).getStickerYPreview());

                stickerViews[f].setX(translateX);
                stickerViews[f].setY(translateY);

                // The tag is the index as a string and is parsed back in the click handler; after
                // a removal shifts the list, the next rebuild re-tags the views so they match
                // again.
                stickerViews[f].setTag(""+f);
                multiStickerLayout.addView(stickerViews[f]);

                stickerViews[f].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing an existing sticker: its preview is removed, editStickerMode
                        // puts an editable copy in stickerLayout, and the range bars, labels and
                        // static range are loaded from the entry, so later range changes write
                        // back to that entry.
                        String index = (String) v.getTag();
                        stickerLayout.removeAllViews();

                        int i = Integer.parseInt(index);
                        setCanvasVisibility();
                        currentStickerIndex = i;
                        // Removing the fixed view keeps the sticker from being drawn both as a
                        // preview and as the editable view.
                        multiStickerLayout.removeView(stickerViews[currentStickerIndex]);

                        editStickerMode(currentStickerIndex);

                        stickerStartTime2 = (int) (stickerListsLocal.get(currentStickerIndex).getStickerStartTime());
                        stickerEndTime = (int) (stickerListsLocal.get(currentStickerIndex).getStickerEndTime());

                        rangeSeekBar.setSelectedMaxValue(stickerEndTime);
                        rangeSeekBar.setSelectedMinValue(stickerStartTime2);

                        leftPointerText.setText(getTimeForTrackFormat(stickerStartTime2));
                        rightPointerText.setText(getTimeForTrackFormat(stickerEndTime));
                        midPointerText.setText(getTimeForTrackFormat(stickerEndTime - stickerStartTime2));

                        addStickerButton.setVisibility(View.VISIBLE);
                        horizontalScrollView.setVisibility(View.GONE);

                        rangePlaySeekBar.setSelectedMinValue(stickerStartTime2);
                        rangePlaySeekBar.setSelectedMaxValue(stickerEndTime);

                        rangeStartTime = stickerStartTime2;
                        rangeEndTime = stickerEndTime;
                    }
                });

                // Previews show the static drawable that getImageResource picks for the name, not
                // the decoded frames.
                stickerViews[f].setImageResource(getImageResource(stickerListsLocal.get(f).getStickerName()));

                // Hidden by default, then shown when the current start time lies inside this
                // sticker's range, inclusive at both ends. Example: stickerStartTime2 of 2000 with
                // a sticker set to 1000 to 5000 shows it; 6000 hides it.
                stickerViews[f].setVisibility(View.GONE);

                if(stickerStartTime2 >= stickerListsLocal.get(f).getStickerStartTime() && stickerStartTime2 <= stickerListsLocal.get(f).getStickerEndTime()){
                    stickerViews[f].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Decodes a sticker's frames on a new thread, then on the UI thread dismisses the loading
     * dialog, shows and centres the editor view, and either updates the entry at
     * currentStickerIndex or appends a new one. The third parameter shadows the field of the same
     * name; both callers pass the animation play time there, and it is stored as the entry's play
     * time.
     */
    public void addStickers(final String name,final int counter,final int stickerPosition) {
        new Thread(new Runnable() {
            public void run() {
                // Longer stickers load fewer frames: up to 15 every frame, up to 30 every second
                // frame, and so on up to every sixth frame at 90. Above 90 no branch matches and
                // frameStep keeps its previous value.
                if( counter <= 15) {
                    frameStep = 1;
                }
                else if(counter <= 30) {
                    frameStep = 2;
                }
                else if(counter <= 45) {
                    frameStep = 3;
                }
                else if(counter <= 60) {
                    frameStep = 4;
                }
                else if(counter <= 75) {
                    frameStep = 5;
                }
                else if(counter <= 90) {
                    frameStep = 6;
                }

                stickerBitmaps = new ArrayList<>();

                // Loads frames 0 through counter inclusive in frameStep strides. Example: counter
                // 22 gives frameStep 2 and frames 0, 2, up to 22, twelve in all.
                for (int i = 0; i <= counter; i = i + frameStep) {
                    // Frame numbers are zero-padded to four digits: 4 gives img0004.png, 22 gives
                    // img0022.png and 100 gives img0100.png.
                    if (i < 10) {
                        currentFramePath = ApplyGifService.framesDir() + "/" + name + "/img000" + i + ".png";
                    }
                    else if (i < 100) {
                        currentFramePath = ApplyGifService.framesDir() + "/" + name + "/img00" + i + ".png";
                    }
                    else {
                        currentFramePath = ApplyGifService.framesDir() + "/" + name + "/img0" + i + ".png";
                    }
                    // Each frame file is decoded from its path into a BitmapDrawable and kept in
                    // memory in the list.
                    stickerBitmaps.add(new BitmapDrawable(getResources(),currentFramePath));
                }

                // This runnable is queued after the one copyAssetsFile posts, so on that path
                // loadingDialog has already been created by the time it is dismissed here.
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        currentStickerView.setVisibility(View.VISIBLE);
                        currentStickerView.setImageResource(getImageResource(name));

                        // Centres the editor view in the square area; both axes use screenWidth
                        // because the container is screenWidth on each side. Example: a 1080
                        // screen and a 300 px view give 390 on each axis.
                        float posYN = (screenWidth - currentStickerView.getHeight())/ 2;

                        float posXN = (screenWidth - currentStickerView.getWidth())/ 2;

                        //stickerListsLocal.size() >currentStickerIndex  for updation
                        currentStickerView.setX(posXN);
                        currentStickerView.setY(posYN);
                        // An index below the list size means an existing sticker changed type, so
                        // only its name, frames and play settings are replaced while its geometry
                        // and range stay.
                        if (stickerListsLocal.size() > currentStickerIndex) {
                            if(stickerLayout.getChildCount() > 0) {
                                updateListItemSticker2(currentStickerIndex, name,
                                        counter, frameStep, stickerBitmaps,stickerPosition);
                            }
                            setCanvasVisibility();
                        }
                        // Checked after the update branch: an index equal to the size means a new
                        // sticker, which is appended and given the full range 0 to MP_DURATION. In
                        // the other order the fresh entry would also pass the update check.
                        if (currentStickerIndex == stickerListsLocal.size()) {
                            if(stickerLayout.getChildCount() > 0) {
                                AddListNewItemSticker(name,
                                        counter, frameStep, stickerBitmaps,stickerPosition);
                                stickerStartTime2 = 0;
                                stickerEndTime = MP_DURATION;
                                rangeSeekBar.setSelectedMaxValue(stickerEndTime);
                                rangeSeekBar.setSelectedMinValue(stickerStartTime2);
                                leftPointerText.setText(getTimeForTrackFormat(stickerStartTime2));
                                rightPointerText.setText(getTimeForTrackFormat(stickerEndTime));
                                midPointerText.setText(getTimeForTrackFormat(stickerEndTime - stickerStartTime2));
                                rangePlaySeekBar.setSelectedMinValue(stickerStartTime2);
                                rangePlaySeekBar.setSelectedMaxValue(stickerEndTime);
                                rangeStartTime = stickerStartTime2;
                                rangeEndTime = stickerEndTime;
                                // Writes the editor's geometry and the full range just set into
                                // the entry appended above.
                                updateListItemSticker(currentStickerIndex);
                            }
                            setCanvasVisibility();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Used when a sticker's frames are not yet on disk: shows the loading dialog, copies the asset
     * folder named assetsFolderDir into the frames directory on a background thread, then hands
     * off to addStickers, which starts another thread to decode.
     */
    public void copyAssetsFile(final String assetsFolderDir,final int counter,final int stickerAnimPlayTime2) {
        new Thread(new Runnable() {
            public void run() {
                // runOnUiThread only queues the dialog, so copying may start before it appears; it
                // still turns off the picker buttons through interactionEnabled.
                AddMultyStickerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog = new ProgressDialog(AddMultyStickerActivity.this);
                        loadingDialog.setMessage("loading");
                        loadingDialog.show();
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                        interactionEnabled = false;

                        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                interactionEnabled = true;
                            }
                        });
                    }
                });

                // Blocking file copy, kept off the main thread by running inside this thread.
                copyFileOrDir(assetsFolderDir);

                addStickers(assetsFolderDir, counter, stickerAnimPlayTime2);
            }
        }).start();
    }

    /**
     * Asks before leaving; Discard finishes without copying stickerListsLocal back, so the static
     * list keeps what it held before. Cancel only closes the dialog.
     */
    public void discardAlertSticker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AddMultyStickerActivity.this);
        builder.setTitle("Info");
        builder.setMessage("Do you want to Discard all changes.");
        builder.setCancelable(false);

        builder.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                AddMultyStickerActivity.this.finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Moves the sticker at position into a new editable view: its name, frame number and play time
     * go into the fields, setStickers prepares the view, then the saved size, rotation and preview
     * position are applied and the view replaces whatever stickerLayout held.
     */
    public void editStickerMode(int position){
        currentStickerView = null;

        currentStickerView = new StickerImageViewImage(AddMultyStickerActivity.this);

        currentStickerName = stickerListsLocal.get(position).getStickerName();
        stickerPosition = stickerListsLocal.get(position).getStickerPostions();
        stickerAnimPlayTime2 = stickerListsLocal.get(position).getStickerAnimPlayTime();

        // With resource true and the frames already on disk, only the static drawable is set and
        // nothing is decoded; otherwise the asset copy and decode path runs.
        setStickers(currentStickerName, stickerPosition, true ,stickerAnimPlayTime2);

        currentStickerView.getLayoutParams().width = stickerListsLocal.get(position).getStickerWidth();
        currentStickerView.getLayoutParams().height = stickerListsLocal.get(position).getStickerHeight();

        currentStickerView.setRotation((float)stickerListsLocal.get(position).getStickerAngle());

        float translateX = (float) (stickerListsLocal.get(position).getStickerXPreview());
        float translateY = (float) (stickerListsLocal.get(position).getStickerYPreview());

        currentStickerView.setX(translateX);
        currentStickerView.setY(translateY);

        // setStickers may already have added this view, and adding a view that still has a parent
        // throws, so the layout is cleared before the view is added.
        stickerLayout.removeAllViews();

        stickerLayout.addView(currentStickerView);

        // The side views follow the video view's current size.
        setLayoutBg(mVideoView.getHeight(),mVideoView.getWidth(),screenWidth);

        setCanvasVisibility();

        // Runs setStickers again 500 ms later with the same values; by then the view is in
        // stickerLayout, so that call does not add it again and attaches the listeners to it once
        // more.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                setStickers(currentStickerName, stickerPosition, true, stickerAnimPlayTime2);
            }
        }, 500);
    }    

    /**
     * Maps a sticker name, ignoring case, to its drawable; any name not listed falls back to
     * stkr_angrybird.
     */
    public int getImageResource(String stickerName){
        int resource = R.drawable.stkr_angrybird;

        if (stickerName.equalsIgnoreCase("stkr_angrybird")){
            resource = R.drawable.stkr_angrybird;
        }
        else if (stickerName.equalsIgnoreCase("stkr_bday")){
            resource = R.drawable.stkr_bday;
        }
        else if (stickerName.equalsIgnoreCase("stkr_bdayb")){
            resource = R.drawable.stkr_bdayb;
        }
        else if (stickerName.equalsIgnoreCase("stkr_bdayc")){
            resource = R.drawable.stkr_bdayc;
        }
        else if (stickerName.equalsIgnoreCase("stkr_bird")){
            resource = R.drawable.stkr_bird;
        }
        else if (stickerName.equalsIgnoreCase("stkr_dancing")){
            resource = R.drawable.stkr_dancing;
        }
        else if (stickerName.equalsIgnoreCase("stkr_dancingbanana")){
            resource = R.drawable.stkr_dancingbanana;
        }
        else if (stickerName.equalsIgnoreCase("stkr_ghost")){
            resource = R.drawable.stkr_ghost;
        }
        else if (stickerName.equalsIgnoreCase("stkr_giraffdance")){
            resource = R.drawable.stkr_giraffdance;
        }
        else if (stickerName.equalsIgnoreCase("stkr_hello")){
            resource = R.drawable.stkr_hello;
        }
        else if (stickerName.equalsIgnoreCase("stkr_mankeydance")){
            resource = R.drawable.stkr_mankeydance;
        }
        else if (stickerName.equalsIgnoreCase("stkr_peguing")){
            resource = R.drawable.stkr_peguing;
        }
        else if (stickerName.equalsIgnoreCase("stkr_staystrong")){
            resource = R.drawable.stkr_staystrong;
        }
        else if (stickerName.equalsIgnoreCase("stkr_thankyou")){
            resource = R.drawable.stkr_thankyou;
        }
        else if (stickerName.equalsIgnoreCase("stkr_turtle")){
            resource = R.drawable.stkr_turtle;
        }
        else if (stickerName.equalsIgnoreCase("stkr_twity")){
            resource = R.drawable.stkr_twity;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_amazing")){
            resource = R.drawable.stkr2_amazing;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_awesome")){
            resource = R.drawable.stkr2_awesome;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_baloon")){
            resource = R.drawable.stkr2_baloon;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_behappy")){
            resource = R.drawable.stkr2_behappy;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_boys")){
            resource = R.drawable.stkr2_boys;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_doll")){
            resource = R.drawable.stkr2_doll;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_femalecap")){
            resource = R.drawable.stkr2_femalecap;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_friendsforever")){
            resource = R.drawable.stkr2_friendsforever;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_friendsforevera")){
            resource = R.drawable.stkr2_friendsforevera;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_gogle")){
            resource = R.drawable.stkr2_gogle;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_hearta")){
            resource = R.drawable.stkr2_hearta;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_hey")){
            resource = R.drawable.stkr2_hey;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_hurray")){
            resource = R.drawable.stkr2_hurray;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_loove")){
            resource = R.drawable.stkr2_loove;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_splash")){
            resource = R.drawable.stkr2_splash;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_summera")){
            resource = R.drawable.stkr2_summera;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_summertree")){
            resource = R.drawable.stkr2_summertree;
        }
        else if (stickerName.equalsIgnoreCase("stkr2_tomato")){
            resource = R.drawable.stkr2_tomato;
        }
        else if (stickerName.equalsIgnoreCase("stkr3_sixteen")){
            resource = R.drawable.stkr3_sixteen;
        }
        return resource;
    }
    @Override
    public void onBackPressed() {
        // Asks for confirmation when the working list holds stickers or differs in size from the
        // static list; only when both are empty does back close the screen directly.
        if(stickerListsLocal.size() > 0 || StickerListsDetails.stickerLists.size() != stickerListsLocal.size() ){
            discardAlertSticker();
        }
        else{
            super.onBackPressed();
            this.interactionEnabled = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Window features must be requested before content is set, so both calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,  WindowManager.LayoutParams.FLAG_FULLSCREEN );

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sampleplayersticker);
        context = this;
        this.interactionEnabled = true;
        setTopFont();

        // Starts from the committed stickers; the working list holds the same objects as the
        // static list, not copies.
        if(StickerListsDetails.stickerLists.size() > 0) {
            stickerListsLocal.clear();
            for (int j = 0; j < StickerListsDetails.stickerLists.size(); j++) {
                stickerListsLocal.add(StickerListsDetails.stickerLists.get(j));
            }
        }

        topLeftView = (RelativeLayout) findViewById(R.id.topLeftView);

        bottomRightView = (RelativeLayout) findViewById(R.id.bottomRightView);

        initialLoad = true;
        stickerLayout = (RelativeLayout)findViewById(R.id.gifLayout);

        multiStickerLayout = (RelativeLayout)findViewById(R.id.gifLayoutMulti);

        horizontalScrollView = (ScrollView)findViewById(R.id.horizontalscrollView);
        addStickerButton = (Button)findViewById(R.id.btnaddSticker);


        // With no stickerNo extra the index equals the list size, so the editor starts out as a
        // new sticker.
        currentStickerIndex = getIntent().getIntExtra("stickerNo", stickerListsLocal.size());

        stickerEditValue = getIntent().getIntExtra("stickerEditVal", 0);

        overlayName = getIntent().getStringExtra("overlayName");
        effectName  = getIntent().getStringExtra("EffectName");
        overlayHeight = getIntent().getIntExtra("vidH", 0);
        overlayWidth  = getIntent().getIntExtra("vidW", 0);

        // A placeholder editor view is created here so currentStickerView is set before any
        // listener or callback uses it.
        currentStickerView = new StickerImageViewImage(this);

        currentStickerView.setImageResource(R.drawable.addsticker);

        overlayImage = (ImageView) findViewById(R.id.imOverlay);

        overlayBtnListners();

        PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");

        videoSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        frameLayout = (RelativeLayout) findViewById(R.id.fmlayout);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        trimButton = (Button) findViewById(R.id.trim_button);

        backButton = (ImageButton) findViewById(R.id.backButton);

        videoPlayButton = (Button) findViewById(R.id.videoplaybtn);
        leftPointerText = (TextView) findViewById(R.id.left_pointer);
        midPointerText = (TextView) findViewById(R.id.mid_pointer);
        rightPointerText = (TextView) findViewById(R.id.right_pointer);

        videoUriString = getIntent().getStringExtra("videouri");

        // Display size in pixels; screenWidth also sizes the square video container and feeds all
        // padding math.
        Display display = getWindowManager().getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // rout becomes a screenWidth square; the side views and the coordinate offsets elsewhere
        // are computed against this size.
        RelativeLayout rout = (RelativeLayout)findViewById(R.id.rout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rout.getLayoutParams();
        params.height = screenWidth;
        params.width = screenWidth;
        rout.setLayoutParams(params);

        // Without an overlay the image is cleared; with one, its first frame img0000.png from the
        // frames directory is shown at the vidH by vidW size passed in.
        if (overlayName.equalsIgnoreCase("none")) {
            overlayImage.setImageDrawable(null);
        }
        else {
            String initialOverlayPath = ApplyGifService.framesDir() + "/" + overlayName + "/img0000.png";

            RelativeLayout.LayoutParams vidParam = (RelativeLayout.LayoutParams) overlayImage.getLayoutParams();
            vidParam.height = overlayHeight;
            vidParam.width = overlayWidth;
            overlayImage.setLayoutParams(vidParam);
            overlayImage.setImageDrawable(new BitmapDrawable(getResources(), initialOverlayPath));
        }

        videoUri = Uri.parse(videoUriString);

        // Must follow the videoUri assignment; the prepared callback later builds the range bars.
        VideoSeekBar();

        // Draws previews for the stickers copied above, then the editor is emptied so the screen
        // opens in add mode.
        addMultyStickers();

        stickerLayout.removeAllViews();
        addStickerButton.setVisibility(View.VISIBLE);
        horizontalScrollView.setVisibility(View.GONE);

        setCanvasVisibility();

        // Same condition as onBackPressed: confirm when there is anything that could be discarded,
        // otherwise finish at once.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((stickerListsLocal.size() > 0 || StickerListsDetails.stickerLists.size() != stickerListsLocal.size())) {
                    discardAlertSticker();
                }
                else{
                    AddMultyStickerActivity.this.finish();
                }
            }
        });

        // Commits: a sticker still in the editor is folded into the previews first, then the
        // static list is replaced by the working list's entries, the working list is cleared, and
        // the screen finishes.
        trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( stickerLayout.getChildCount() > 0 ){
                    addMultyStickers();
                    stickerLayout.removeAllViews();
                    addStickerButton.setVisibility(View.VISIBLE);
                    horizontalScrollView.setVisibility(View.GONE);
                    setCanvasVisibility();
                }
                StickerListsDetails.stickerLists.clear();
                for(int i=0;i<stickerListsLocal.size();i++){
                    StickerListsDetails.stickerLists.add(stickerListsLocal.get(i));
                }
                stickerListsLocal.clear();
                System.gc();
                AddMultyStickerActivity.this.finish();
            }
        });

        // Tapping the editor area ends editing: the sticker becomes a fixed preview again from its
        // saved entry, and the screen returns to add mode.
        stickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( stickerLayout.getChildCount() > 0 ){
                    addMultyStickers();
                    stickerLayout.removeAllViews();
                    addStickerButton.setVisibility(View.VISIBLE);
                    horizontalScrollView.setVisibility(View.GONE);
                    setCanvasVisibility();
                }
            }
        });

        // Starts a new sticker when fewer than five exist: previews are rebuilt, the picker
        // replaces the add button, and currentStickerIndex is set to the list size so the next
        // pick is appended by addStickers; with five already, a toast is shown instead.
        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(stickerListsLocal.size() < 5 ){

                    interactionEnabled = true;

                    addMultyStickers();

                    stickerLayout.removeAllViews();
                    addStickerButton.setVisibility(View.GONE);
                    horizontalScrollView.setVisibility(View.VISIBLE);

                    currentStickerIndex = stickerListsLocal.size();

                    currentStickerView = null;

                    currentStickerView = new StickerImageViewImage(AddMultyStickerActivity.this);

                    setCanvasVisibility();

                    // No picker item is highlighted until one is chosen.
                    setButtonSelection(null);
                }
                else{
                    Toast.makeText(AddMultyStickerActivity.this, getResources().getString(R.string.sticker_max_alert), Toast.LENGTH_LONG).show();
                }
            }
        });
    }    

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops the static reference so it does not keep the finished activity.
        this.context = null;
        this.interactionEnabled = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mVideoView != null) {
            // stopPlayback releases the player, so playback cannot simply resume from this state
            // without loading the video again.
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

    /**
     * Looks up the picker items and their buttons and wires each button. When interactionEnabled
     * is true, a button sets the sticker name, its highest frame number in stickerPosition and its
     * play time, highlights its item, and calls setStickers with resource false so the frames are
     * decoded.
     */
    public void overlayBtnListners(){
        turtleItem = (LinearLayout)findViewById(R.id.ll_stkr_turtle);
        bdayBItem = (LinearLayout)findViewById(R.id.ll_stkr_bdayb);
        bdayCItem = (LinearLayout)findViewById(R.id.ll_stkr_bdayc);
        birdItem = (LinearLayout)findViewById(R.id.ll_stkr_bird);
        dancingItem = (LinearLayout)findViewById(R.id.ll_stkr_dancing);
        ghostItem = (LinearLayout)findViewById(R.id.ll_stkr_ghost);
        giraffeDanceItem = (LinearLayout)findViewById(R.id.ll_stkr_giraffdance);
        helloItem = (LinearLayout)findViewById(R.id.ll_stkr_hello);
        stayStrongItem = (LinearLayout)findViewById(R.id.ll_stkr_staystrong);
        thankYouItem = (LinearLayout)findViewById(R.id.ll_stkr_thankyou);
        twityItem = (LinearLayout)findViewById(R.id.ll_stkr_twity);

        amazingItem = (LinearLayout)findViewById(R.id.ll_stkr2_amazing);
        awesomeItem = (LinearLayout)findViewById(R.id.ll_stkr2_awesome);
        beHappyItem = (LinearLayout)findViewById(R.id.ll_stkr2_behappy);
        boysItem = (LinearLayout)findViewById(R.id.ll_stkr2_boys);
        dollItem = (LinearLayout)findViewById(R.id.ll_stkr2_doll);
        femaleCapItem = (LinearLayout)findViewById(R.id.ll_stkr2_femalecap);
        friendsForeverAItem = (LinearLayout)findViewById(R.id.ll_stkr2_friendsforevera);
        gogleItem = (LinearLayout)findViewById(R.id.ll_stkr2_gogle);
        heyItem = (LinearLayout)findViewById(R.id.ll_stkr2_hey);
        hurrayItem = (LinearLayout)findViewById(R.id.ll_stkr2_hurray);
        looveItem = (LinearLayout)findViewById(R.id.ll_stkr2_loove);
        summerAItem = (LinearLayout)findViewById(R.id.ll_stkr2_summera);
        summerTreeItem = (LinearLayout)findViewById(R.id.ll_stkr2_summertree);
        tomatoItem = (LinearLayout)findViewById(R.id.ll_stkr2_tomato);
        sixteenItem = (LinearLayout)findViewById(R.id.ll_stkr2_sixteen);

        turtleButton = (Button)findViewById(R.id.btn_stkr_turtle);
        bdayBButton = (Button)findViewById(R.id.btn_stkr_bdayb);
        bdayCButton = (Button)findViewById(R.id.btn_stkr_bdayc);
        birdButton = (Button)findViewById(R.id.btn_stkr_bird);
        dancingButton = (Button)findViewById(R.id.btn_stkr_dancing);
        ghostButton = (Button)findViewById(R.id.btn_stkr_ghost);
        giraffeDanceButton = (Button)findViewById(R.id.btn_stkr_giraffdance);
        helloButton = (Button)findViewById(R.id.btn_stkr_hello);
        stayStrongButton = (Button)findViewById(R.id.btn_stkr_staystrong);
        thankYouButton = (Button)findViewById(R.id.btn_stkr_thankyou);
        twityButton = (Button)findViewById(R.id.btn_stkr_twity);

        amazingButton = (Button)findViewById(R.id.btn_stkr2_amazing);
        awesomeButton = (Button)findViewById(R.id.btn_stkr2_awesome);
        beHappyButton = (Button)findViewById(R.id.btn_stkr2_behappy);
        boysButton = (Button)findViewById(R.id.btn_stkr2_boys);
        dollButton = (Button)findViewById(R.id.btn_stkr2_doll);
        femaleCapButton = (Button)findViewById(R.id.btn_stkr2_femalecap);
        friendsForeverAButton = (Button)findViewById(R.id.btn_stkr2_friendsforevera);
        gogleButton = (Button)findViewById(R.id.btn_stkr2_gogle);
        heyButton = (Button)findViewById(R.id.btn_stkr2_hey);
        hurrayButton = (Button)findViewById(R.id.btn_stkr2_hurray);
        looveButton = (Button)findViewById(R.id.btn_stkr2_loove);
        summerAButton = (Button)findViewById(R.id.btn_stkr2_summera);
        summerTreeButton = (Button)findViewById(R.id.btn_stkr2_summertree);
        tomatoButton = (Button)findViewById(R.id.btn_stkr2_tomato);
        sixteenButton = (Button)findViewById(R.id.btn_stkr3_sixteen);

        // Frames 0 to 4 at play time 200. stickerPosition must be less than the number of frame
        // files, since setStickers looks for more files than that number before decoding.
        turtleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_turtle";
                    stickerPosition = 4;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(turtleItem);
                    setStickers(currentStickerName, stickerPosition, false,stickerAnimPlayTime2);
                }
            }
        });

        bdayBButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_bdayb";
                    stickerPosition = 15;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(bdayBItem);
                    setStickers(currentStickerName, stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        bdayCButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_bdayc";
                    stickerPosition = 3;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(bdayCItem);
                    setStickers(currentStickerName, stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        birdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_bird";
                    stickerPosition = 5;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(birdItem);
                    setStickers(currentStickerName, stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        dancingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_dancing";
                    stickerPosition = 5;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(dancingItem);
                    setStickers(currentStickerName, stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        ghostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_ghost";
                    stickerPosition = 7;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(ghostItem);
                    setStickers(currentStickerName, stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        giraffeDanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_giraffdance";
                    stickerPosition = 3;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(giraffeDanceItem);
                    setStickers(currentStickerName, stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        helloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_hello";
                    stickerPosition = 9;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(helloItem);
                    setStickers(currentStickerName, stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        stayStrongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_staystrong";
                    stickerPosition = 3;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(stayStrongItem);
                    setStickers(currentStickerName, stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        thankYouButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_thankyou";
                    stickerPosition = 11;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(thankYouItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        twityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr_twity";
                    stickerPosition = 3;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(twityItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });


        amazingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_amazing";
                    stickerPosition = 15;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(amazingItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });


        awesomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_awesome";
                    stickerPosition = 10;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(awesomeItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        beHappyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_behappy";
                    stickerPosition = 5;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(beHappyItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });


        boysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_boys";
                    stickerPosition = 15;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(boysItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        dollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_doll";
                    stickerPosition = 7;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(dollItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        femaleCapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_femalecap";
                    stickerPosition = 3;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(femaleCapItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        friendsForeverAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_friendsforevera";
                    stickerPosition =3;
                    // This sticker uses play time 100 instead of the 200 most buttons set.
                    stickerAnimPlayTime2 = 100;

                    setButtonSelection(friendsForeverAItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        gogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_gogle";
                    stickerPosition =4;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(gogleItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        heyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_hey";
                    stickerPosition = 15;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(heyItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        hurrayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_hurray";
                    stickerPosition = 9;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(hurrayItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        looveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_loove";
                    stickerPosition = 14;
                    // This sticker uses play time 150.
                    stickerAnimPlayTime2 = 150;

                    setButtonSelection(looveItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        summerAButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_summera";
                    stickerPosition = 4;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(summerAItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        summerTreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_summertree";
                    stickerPosition = 3;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(summerTreeItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        tomatoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr2_tomato";
                    stickerPosition = 5;
                    stickerAnimPlayTime2 = 200;

                    setButtonSelection(tomatoItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });

        // The largest frame number in the picker, 22, so addStickers loads every second frame;
        // play time is 100.
        sixteenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(interactionEnabled) {
                    currentStickerName = "stkr3_sixteen";
                    stickerPosition = 22;
                    stickerAnimPlayTime2 = 100;

                    setButtonSelection(sixteenItem);
                    setStickers(currentStickerName,stickerPosition, false, stickerAnimPlayTime2);
                }
            }
        });
    }

    /**
     * Writes the labels for valueMin to valueMax, replaces any previous pair of range bars with
     * new ones spanning 0 to MP_DURATION, and wires the selection listener. MP_DURATION must
     * already be set, which is why this runs from the prepared callback.
     */
    public void seekLayout(int valueMin, int valueMax) {
        leftPointerText.setText("" + getTimeForTrackFormat(valueMin));
        rightPointerText.setText("" + getTimeForTrackFormat(valueMax));
        midPointerText.setText("" + getTimeForTrackFormat(valueMax - valueMin));

        // Old bars are removed and their references dropped before new ones are made, so repeated
        // calls do not stack bars in the container.
        if(rangeSeekContainer != null) {
            rangeSeekContainer.removeAllViews();
            rangeSeekContainer = null;
            rangeSeekBar = null;
            rangePlaySeekBar = null;
        }
        rangeSeekContainer = (ViewGroup) findViewById(R.id.seekLayout);
        rangeSeekBar = new RangeSeekBar<Integer>(0, MP_DURATION, this);
        rangePlaySeekBar = new RangePlaySeekBar<Integer>(0, MP_DURATION, this);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue, boolean isPressed) {
                // Any range change pauses playback and shows the play icon.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    videoPlayButton.setBackgroundResource(R.drawable.video_play);
                }

                // keep the selected range at least one second long
                if (stickerEndTime == maxValue) {
                    // Which thumb moved is inferred from which end still matches the stored value.
                    // Max unchanged means the min thumb moved, so min is pulled back to leave 1000
                    // ms and the video seeks to it. Example: end 5000 and min dragged to 4500
                    // gives min 4000.
                    int calSec = 1 * 1000;

                    if (maxValue - minValue <= calSec) {
                        minValue = maxValue - calSec;
                    }
                    mVideoView.seekTo(minValue);
                } else if (stickerStartTime2 == minValue) {
                    int calSec = 1 * 1000;

                    if (maxValue - minValue <= calSec) {
                        maxValue = minValue + calSec;
                    }
                    mVideoView.seekTo(maxValue);
                }

                // The adjusted values are written back so the range bar, labels, play bar, fields
                // and static mirror all agree.
                rangeSeekBar.setSelectedMaxValue(maxValue);
                rangeSeekBar.setSelectedMinValue(minValue);

                leftPointerText.setText("" + getTimeForTrackFormat(minValue));
                rightPointerText.setText("" + getTimeForTrackFormat(maxValue));
                midPointerText.setText("" + getTimeForTrackFormat(maxValue - minValue));

                rangePlaySeekBar.setSelectedMinValue(minValue);
                rangePlaySeekBar.setSelectedMaxValue(maxValue);

                stickerStartTime2 = minValue.intValue();
                stickerEndTime = maxValue.intValue();

                rangeStartTime = stickerStartTime2;
                rangeEndTime = stickerEndTime;

                // Only while a thumb is pressed are preview visibilities recomputed against the
                // new start time and the edited sticker's entry updated; exceptions from the
                // visibility loop are discarded.
                if (isPressed) {
                    try {
                        if (stickerListsLocal.size() > 0) {
                            for (int g = 0; g < stickerListsLocal.size(); g++) {
                                stickerViews[g].setVisibility(View.GONE);
                                if(stickerStartTime2 >= stickerListsLocal.get(g).getStickerStartTime() && stickerStartTime2 <= stickerListsLocal.get(g).getStickerEndTime()){
                                    stickerViews[g].setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {}

                    // A non-empty editor means a sticker is selected, so its entry takes the new
                    // times along with the view's current geometry.
                    if( stickerLayout.getChildCount() > 0) {
                        updateListItemSticker(currentStickerIndex);
                    }
                }
            }
        });
        // In edit mode for an existing sticker, the new bars start at that sticker's saved range
        // instead of the values passed in.
        if ( stickerEditValue == 1 && currentStickerIndex != stickerListsLocal.size() ) {
            stickerStartTime2 = (int) (stickerListsLocal.get(currentStickerIndex).getStickerStartTime());
            stickerEndTime = (int) (stickerListsLocal.get(currentStickerIndex).getStickerEndTime());

            rangeSeekBar.setSelectedMaxValue(stickerEndTime);
            rangeSeekBar.setSelectedMinValue(stickerStartTime2);

            leftPointerText.setText(getTimeForTrackFormat(stickerStartTime2));
            rightPointerText.setText(getTimeForTrackFormat(stickerEndTime));
            midPointerText.setText(getTimeForTrackFormat(stickerEndTime - stickerStartTime2));

            rangePlaySeekBar.setSelectedMinValue(stickerStartTime2);
            rangePlaySeekBar.setSelectedMaxValue(stickerEndTime);

            rangeStartTime = stickerStartTime2;
            rangeEndTime = stickerEndTime;
        }

        // The play bar is added first, so the range bar is drawn above it.
        rangeSeekContainer.addView(rangePlaySeekBar);
        rangeSeekContainer.addView(rangeSeekBar);
    }

    /**
     * Clears the highlight of every picker item, then highlights view; passing null leaves none
     * highlighted.
     */
    public void setButtonSelection(View view){
        turtleItem.setBackgroundResource(0);
        bdayBItem.setBackgroundResource(0);
        bdayCItem.setBackgroundResource(0);
        birdItem.setBackgroundResource(0);
        dancingItem.setBackgroundResource(0);
        ghostItem.setBackgroundResource(0);
        giraffeDanceItem.setBackgroundResource(0);
        helloItem.setBackgroundResource(0);
        stayStrongItem.setBackgroundResource(0);
        thankYouItem.setBackgroundResource(0);
        twityItem.setBackgroundResource(0);

        amazingItem.setBackgroundResource(0);
        awesomeItem.setBackgroundResource(0);
        beHappyItem.setBackgroundResource(0);
        boysItem.setBackgroundResource(0);
        dollItem.setBackgroundResource(0);
        femaleCapItem.setBackgroundResource(0);
        friendsForeverAItem.setBackgroundResource(0);
        gogleItem.setBackgroundResource(0);
        heyItem.setBackgroundResource(0);
        hurrayItem.setBackgroundResource(0);
        looveItem.setBackgroundResource(0);
        summerAItem.setBackgroundResource(0);
        summerTreeItem.setBackgroundResource(0);
        tomatoItem.setBackgroundResource(0);
        sixteenItem.setBackgroundResource(0);

        if(view != null){
            view.setBackgroundResource(R.drawable.thumb_stkr_selection);
        }
    }

    /**
     * stickerLayout is visible only while it holds the editable sticker.
     */
    public void setCanvasVisibility(){
        if(stickerLayout.getChildCount() > 0){
            stickerLayout.setVisibility(View.VISIBLE);
        }
        else{
            stickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the two side views to cover the space the video leaves in a square of side resolu:
     * left and right of a portrait video, above and below a landscape one. Example: resolu 1080,
     * height 1080 and width 608 give two bars 236 wide and 1080 tall, the second aligned right.
     * Equal height and width change nothing.
     */
    public void setLayoutBg(double height, double width,double resolu){

        if (height > width) {
            RelativeLayout.LayoutParams par1 = (RelativeLayout.LayoutParams)topLeftView.getLayoutParams();
            par1.height = (int)height;
            // The int cast applies to resolu minus width before the division, so an odd leftover
            // rounds down: 1080 minus 607 is 473, giving 236.
            par1.width = (int)(resolu - width)/2;
            topLeftView.setLayoutParams(par1);

            RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams)bottomRightView.getLayoutParams();
            par.height = (int)height;
            par.width = (int)(resolu - width)/2;
            par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomRightView.setLayoutParams(par);
        }
        else if (width > height) {
            RelativeLayout.LayoutParams par1 = (RelativeLayout.LayoutParams)topLeftView.getLayoutParams();
            par1.height = (int)(resolu - height)/2;
            par1.width = (int)width;
            topLeftView.setLayoutParams(par1);

            RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams)bottomRightView.getLayoutParams();
            par.height = (int)(resolu - height)/2;
            par.width = (int)width;
            // For landscape the second bar is aligned to the bottom edge instead of the right.
            par.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomRightView.setLayoutParams(par);
        }
    }

    /**
     * Attaches callbacks to the current editor view: when its control stops, the entry at
     * currentStickerIndex takes the view's geometry; on delete, that entry is removed and the
     * screen returns to add mode with previews rebuilt. Both act only once the sticker is in the
     * list.
     */
    public void setStickerListners() {
        currentStickerView.setStickerViewListners(new StickerView.StickerViewListners() {
            @Override
            public void SeekBarStop(int progress) {
                if (stickerListsLocal.size() > currentStickerIndex) {
                    if(stickerLayout.getChildCount() > 0) {
                        updateListItemSticker(currentStickerIndex);
                    }
                    setCanvasVisibility();
                }
            }

            @Override
            public void SeekBarDelete(int progress) {

                if (stickerListsLocal.size() > currentStickerIndex) {
                    // Removal shifts later entries down one place; addMultyStickers then rebuilds
                    // previews and tags so the indices match again.
                    stickerListsLocal.remove(currentStickerIndex);
                    addMultyStickers();
                    stickerLayout.removeAllViews();
                    addStickerButton.setVisibility(View.VISIBLE);
                    horizontalScrollView.setVisibility(View.GONE);
                    setCanvasVisibility();
                }
            }
        });
    }

    /**
     * Prepares the editor for sticker name with highest frame number counter. It pauses playback,
     * sizes the side views, and makes sure stickerLayout holds currentStickerView, then chooses:
     * frames on disk with resource true sets only the static image, frames on disk otherwise
     * decodes them behind a loading dialog, and missing frames are copied from assets first.
     */
    public void setStickers(String name,final int counter,boolean resource,int stickerAnimPlayTime2) {
        try{
            // performVideoViewClick toggles playback, so it is called only while playing to get a
            // pause; its exceptions are discarded.
            if(mVideoView.isPlaying()){
                performVideoViewClick();
            }
        }
        catch(Exception e){}

        setLayoutBg(mVideoView.getHeight(),mVideoView.getWidth(),screenWidth);

        // An empty editor receives the current view, blank and invisible until addStickers or the
        // resource branch shows it.
        if( stickerLayout.getChildCount() == 0 ){
            try {
                currentStickerView.setImageDrawable(null);
                stickerLayout.addView(currentStickerView);
                currentStickerView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {}
        }

        setCanvasVisibility();

        File file = new File(ApplyGifService.framesDir() + "/" + name);
        File[] folder_list = file.listFiles();

        // The folder must hold more files than counter: frames img0000 up to frame counter make
        // counter plus one files, so counter 4 needs at least five. A missing folder gives a null
        // listing and also leads to the asset copy.
        if(folder_list != null && folder_list.length > counter){
            if(resource){
                currentStickerView.setImageResource(getImageResource(name));
                currentStickerView.setVisibility(View.VISIBLE);
            }
            else{
                // The dialog is created on the calling UI thread; addStickers dismisses it after
                // decoding, which turns the picker buttons back on.
                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessage("loading");
                loadingDialog.show();
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
                interactionEnabled = false;

                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface arg0) {
                        interactionEnabled = true;
                    }
                });
                addStickers(name, counter, stickerAnimPlayTime2);
            }
        }
        else{
            copyAssetsFile(name, counter, stickerAnimPlayTime2);
        }

        // Listeners are attached on every call, so they act on whichever view currentStickerView
        // holds at that moment.
        setStickerListners();
    }    

    /**
     * Applies the bundled OpenSans Bold font from assets to the title and upper-cases its text.
     */
    public void setTopFont(){
        TextView textView = (TextView) findViewById(R.id.centerText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Bold.ttf");
        textView.setTypeface(tf);
        textView.setText(textView.getText().toString().toUpperCase());
    }

    /**
     * Copies the editor view's rotation, size, position and scale, plus the current range, into
     * the entry at index. Position is stored both relative to the video area, using the same
     * padding rule as AddListNewItemSticker, and unadjusted for redrawing the preview.
     */
    public void updateListItemSticker(int index) {

        stickerListsLocal.get(index).setStickerAngle(currentStickerView.getRotation());

        stickerListsLocal.get(index).setStickerWidth(currentStickerView.getWidth());
        stickerListsLocal.get(index).setStickerHeight(currentStickerView.getHeight());

        if(mVideoView.getHeight() > mVideoView.getWidth()) {
            // Portrait: horizontal padding is subtracted from X; screenWidth 1080 and a view 608
            // wide give 236.
            int padding = (screenWidth - mVideoView.getWidth())/ 2;
            stickerListsLocal.get(index).setStickerX(currentStickerView.getX() - padding);
            stickerListsLocal.get(index).setStickerY(currentStickerView.getY());
        }
        else if(mVideoView.getWidth() > mVideoView.getHeight()){
            // Landscape: the padding comes from the view height and is subtracted from Y.
            int padding = (screenWidth - mVideoView.getHeight())/ 2;
            stickerListsLocal.get(index).setStickerX(currentStickerView.getX());
            stickerListsLocal.get(index).setStickerY(currentStickerView.getY() - padding);
        }
        else{
            stickerListsLocal.get(index).setStickerX(currentStickerView.getX());
            stickerListsLocal.get(index).setStickerY(currentStickerView.getY());
        }

        stickerListsLocal.get(index).setStickerXPreview(currentStickerView.getX());
        stickerListsLocal.get(index).setStickerYPreview(currentStickerView.getY());

        stickerListsLocal.get(index).setStickerStartTime(stickerStartTime2);
        stickerListsLocal.get(index).setStickerEndTime(stickerEndTime);

        stickerListsLocal.get(index).setStickerScaleX(currentStickerView.getScaleX());
        stickerListsLocal.get(index).setStickerScaleY(currentStickerView.getScaleY());
    }

    /**
     * Changes the type of an existing entry: name, frame number, frame step, frames and play time
     * are replaced, while geometry and range stay as they were.
     */
    public void updateListItemSticker2(int index,String stickerName,int stickerStartPosition,int stickerOldCounter,List<BitmapDrawable> stickerAddBD,int stickerAnimPlayTime2) {
        stickerListsLocal.get(index).setStickerName(stickerName);
        stickerListsLocal.get(index).setStickerPostions(stickerStartPosition);
        stickerListsLocal.get(index).setStickerBD(stickerAddBD);
        stickerListsLocal.get(index).setStickerCounter(stickerOldCounter);
        stickerListsLocal.get(index).setStickerAnimPlayTime(stickerAnimPlayTime2);
    }

    /**
     * Polls playback every 50 ms on the main thread and moves videoSeekBar to the current
     * position. One cycle runs message, handleMessage, then observerWork after 50 ms sends a new
     * message. alreadyStarted stops a second start call from queuing another message while one is
     * queued or pending.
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
            // Cleared first, and set again only while the next message is pending.
            alreadyStarted = false;
            // Polling continues only while playing and before MP_DURATION; otherwise a video still
            // playing is paused and returned to the seek bar's last position, and the play icon is
            // shown either way.
            if (mVideoView.isPlaying() && mVideoView.getCurrentPosition() < MP_DURATION) {
                videoSeekBar.setProgress(mVideoView.getCurrentPosition());

                alreadyStarted = true;
                postDelayed(observerWork, 50);
            } else {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    videoPlayButton.setBackgroundResource(R.drawable.video_play);
                    mVideoView.seekTo(videoSeekBar.getProgress());
                }

                if(!mVideoView.isPlaying()){
                    videoPlayButton.setBackgroundResource(R.drawable.video_play);
                }
            }
        }
    }
}
