/*
 * Lets the user pick or record videos for the editing tool named by the "flag" intent extra. It
 * lists device videos from MediaStore, either grouped by folder or all together, in one grid. For
 * merging, it collects clips into a reorderable grid and plays them one after another in an
 * embedded player. Recording goes through the camera app; onActivityResult measures the clip and
 * either opens the tool's activity or, for merging, appends the clip to the static list that the
 * drag-and-drop adapter, the preview player and the merge start all share. A Handler reposts
 * progressRunnable every 100 ms to keep the seek bar and time labels in step with playback. The
 * static helpers for ad layouts read the static navigation field, so they need onCreate to have
 * run first.
 */
package oblevo.videoeditor.gallery;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAd.Image;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import draglistview.ui.dynamicgrid.DynamicGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.ActivityEffect_Apply;
import oblevo.videoeditor.activity.BgOverlayActivity;
import oblevo.videoeditor.activity.CustomListCutInfo;
import oblevo.videoeditor.activity.MethodsClass;
import oblevo.videoeditor.activity.SharedPref;
import oblevo.videoeditor.activity.TextPreviewActivity;
import oblevo.videoeditor.activity.TrimVideoActivity;
import oblevo.videoeditor.activity.VidSpeedActivity;
import oblevo.videoeditor.activity.VideoToMp3Activity;
import oblevo.videoeditor.addaudiotovideo.AddMusicActivity;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.util.BucketEntry;
import oblevo.videoeditor.util.MediaModel;
import oblevo.videoeditor.addaudiotovideo.audio.Utilities;
import oblevo.videoeditor.videoutility.ActivityCompress;
import oblevo.videoeditor.videoutility.ActivityConvert;

/**
 * Video Gallery
 */
public class GalleryActivityNew extends Activity implements OnPreparedListener, OnSeekBarChangeListener {
    /**
     * Request code for the runtime CAMERA permission request; onRequestPermissionsResult answers
     * only this code.
     */
    private static final int MY_REQUEST_CODE_CAMERA = 101;
    /**
     * Folder-level adapter, rebuilt by initVideo from mBucketEntryList each time the folder view
     * is reloaded.
     */
    public BucketGridAdapterVideoNew mBucketAdaptervideo;
    /**
     * Flat all-videos adapter, rebuilt by setAdapter whenever the spinner selects the non-folder
     * entry.
     */
    public GridViewAdapterVideoNew mGridAdapterVideo;

    /**
     * Request code for the camera capture; onActivityResult and openCamera use the literal 888
     * instead, so all three must stay equal or recordings go unhandled.
     */
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 888;
    /**
     * onCreate resets this to 2; the back button and onBackPressed leave the screen only when it
     * holds 1, and otherwise they reload the folder grid.
     */
    public static int isBucketload = 2;
    /**
     * Points at the most recently created instance; convertToDp, getDimension and inflateAdGrid
     * dereference it, so it is null and those helpers fail until onCreate runs.
     */
    public static GalleryActivityNew navigation = null;
    /**
     * Plain path list rebuilt, in the current grid order, from selectedVideoPathLocal right before
     * a merge starts; cleared in onCreate.
     */
    public static ArrayList<String> selectedVideoPath = new ArrayList<String>();
    /**
     * Ordered clip list for merging. The drag grid adapter is given this same list, and drag
     * swaps, recordings and deleteMergeSegment all change it in place, so every view of it sees
     * each change. Being static, it outlives the activity and is cleared in onCreate and on
     * leaving.
     */
    public static ArrayList<CustomListCutInfo> selectedVideoPathLocal = new ArrayList<CustomListCutInfo>();
    /**
     * Capture directory, reassigned by openCamera and by the re-record dialog before each
     * recording.
     */
    public File dir;
    /**
     * File path of the latest recording, resolved from the result URI in onActivityResult.
     */
    public String videoPath;
    public Button btnBack, mergeDoneButton, videocaptureBtn;
    /**
     * Player panel; whether it is shown decides what back, click, drop and delete do.
     */
    public LinearLayout myplayerlayout;
    public DragDropGripAdapterNew gridAdaptor;
    public DynamicGridView gridView;
    public RelativeLayout myHalfview;
    public Uri videoUri;
    /**
     * Tool selector from the "flag" extra, such as "Mergevideo", "trimvideo" or "videotomp3"; it
     * picks the layout in onCreate and the target activity for recordings.
     */
    public String isHalfviewVisibleflag;
    /**
     * Path the next recording is asked to write to, built from the current time in milliseconds.
     */
    public String camVideoFile;
    /**
     * Running total in milliseconds: each recording with readable duration metadata adds to it,
     * whatever the tool, and each removed segment subtracts its own duration. The merge start
     * passes it on both as a static field and as a preference.
     */
    public long TotalTime = 0;

    FFmpegSettings settings;
    Utilities utilities;
    Button playPauseButton;
    Button doneButton;
    /**
     * Replaced by updateProgressBar on each call; progressRunnable always reposts through whatever
     * this field holds at that moment.
     */
    private Handler mHandler;
    private SeekBar seekbar;
    /**
     * Playback position read while switching clips, used only to fill the current-time label.
     */
    private long currentDuration;
    /**
     * Duration in milliseconds reported by the player once the clip is prepared.
     */
    long videoDuration;
    TextView curPosText, maxPosText;
    Button viewSizeButton;
    /**
     * Reused only by the shrinking branch of the view-size toggle.
     */
    private LinearLayout.LayoutParams lp;
    FrameLayout frameLayout;
    RelativeLayout relativeLayout1;
    VideoView videoView;
    /**
     * Index into selectedVideoPathLocal of the clip being previewed; clicks, drags, playback
     * completion and deletions update it.
     */
    int currentClip = 0;
    /**
     * Column count for ad icon sizing; onCreate overwrites the default from an integer resource.
     */
    public int gridCol = 2;
    public GridView imagegrid;
    private boolean isMemoryAvailable = false;
    /**
     * Bucket rows accumulated across initVideo calls; a row is added only when contains finds no
     * equal entry, so reloads do not repeat rows that BucketEntry.equals treats as equal.
     */
    public ArrayList<BucketEntry> mBucketEntryList = new ArrayList<>();
    /**
     * Playback position in milliseconds saved in onPause and restored in onResume.
     */
    private int position = 0;
    /**
     * Last MediaStore query cursor, reused by initVideo and allVideoShow.
     */
    public Cursor videoCursor;

    public Spinner gallerySpinner;
    /**
     * Spinner entries in fixed order: the all-videos label at index 0, the folder label at index
     * 1. Code that selects getCount() - 1 therefore selects the folder view.
     */
    public List<String> Spinnervalue = new ArrayList<String>();
    public Gallery_spinner_adapterNew adapter;
    public TextView currentPath;
    public TextView tv_videoCounter;
    public boolean mIsFromVideo;

    /**
     * Runs on the main thread and reposts itself every 100 ms until onPause removes it. It only
     * updates while the video plays, so pausing freezes the bar without stopping the loop. At
     * 65,000 ms of a 120,000 ms clip the bar gets max 120000 and progress 65000, and both labels
     * show the matching timer text.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying()) {
                seekbar.setMax(videoView.getDuration());
                seekbar.setProgress((int) videoView.getCurrentPosition());
                long curPosition = videoView.getCurrentPosition();
                maxPosText.setText("" + utilities.milliSecondsToTimer(videoView.getDuration()));
                curPosText.setText("" + utilities.milliSecondsToTimer(curPosition));
            }
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Unused hook from the implemented interface: videoPlayerShow gives the VideoView its own
     * prepared listeners.
     */
    @Override
    public void onPrepared(MediaPlayer arg0) {

    }

    /**
     * Only touches by the user (fromUser true) seek; the runnable's own setProgress calls arrive
     * with false, so they never feed back into seekTo. The max is refreshed first so the progress
     * maps onto the current clip's length.
     */
    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        if (arg2) {
            seekbar.setMax(videoView.getDuration());
            videoView.seekTo((int) seekbar.getProgress());

        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Three exits. If the player is open, stop playback and return to the grid. If
        // isBucketload is 1, clear the clip list and leave. Otherwise reload the folder grid and
        // reset the title.
        if (myplayerlayout.isShown()) {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            // Swaps the player controls back for the grid controls, mirroring what the done button
            // did.
            myplayerlayout.setVisibility(View.GONE);
            imagegrid.setVisibility(View.VISIBLE);
            videocaptureBtn.setVisibility(View.VISIBLE);
            mergeDoneButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
            tv_videoCounter.setVisibility(View.VISIBLE);

            // Rebuilds the folder adapter so the grid shows folders again, not the flat list.
            initVideo();
            gallerySpinner.setVisibility(View.VISIBLE);
            // The last spinner entry is the folder view.
            gallerySpinner.setSelection(adapter.getCount() - 1);
            currentPath.setText(getResources().getString(R.string.GalleryText));


        } else if (isBucketload == 1) {
            // The clip list is static, so it must be emptied before leaving or the next gallery
            // would inherit it.
            selectedVideoPathLocal.clear();
            super.onBackPressed();
        } else {
            initVideo();
            gallerySpinner.setVisibility(View.VISIBLE);
            gallerySpinner.setSelection(adapter.getCount() - 1);
            // The merge tool uses a different title resource from the single-video tools.
            if (isHalfviewVisibleflag.equals("Mergevideo")) {
                currentPath.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
            } else {
                currentPath.setText(getResources().getString(R.string.GalleryText).toUpperCase());

            }

        }

    }

    /**
     * Divides by the density in dots per inch over the 160 dpi baseline. For example, 300 px on a
     * 480 dpi screen gives 300 / 3 = 100 dp.
     */
    public float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery_new);

        // Ads start loading at creation so an interstitial may be ready by the first navigation
        // that shows one.
        loadFBInterstitialAd();

        // The ads object must exist before loadAdmobAd, which calls loadAd on it.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        // Published before any grid adapter can call the static ad helpers that read it.
        navigation = this;
        settings = FFmpegSettings.getSettings(GalleryActivityNew.this);

        gridCol = getResources().getInteger(R.integer.column_count_outputlist);

        // Both lists are static and may still hold clips from an earlier visit.
        selectedVideoPath.clear();
        selectedVideoPathLocal.clear();

        myHalfview = (RelativeLayout) findViewById(R.id.halfview);
        tv_videoCounter = (TextView) findViewById(R.id.tv_videoCounter);
        // The order of these adds fixes the indexes the spinner code relies on.
        Spinnervalue.add(getResources().getString(R.string.VideogalleryStirng));
        Spinnervalue.add(getResources().getString(R.string.FolderString));

        videocaptureBtn = (Button) findViewById(R.id.cameraBtn);
        mergeDoneButton = (Button) findViewById(R.id.mergeDoneBtn);
        // A null or unknown flag is not defaulted; the string comparisons below decide everything.
        isHalfviewVisibleflag = getIntent().getStringExtra("flag");
        doneButton = (Button) findViewById(R.id.doneBtn);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relative1);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        setTopFont();

        myplayerlayout = (LinearLayout) findViewById(R.id.player_layout);
        utilities = new Utilities();

        videoView = (VideoView) findViewById(R.id.videoView1);
        playPauseButton = (Button) findViewById(R.id.play_pause);
        seekbar = (SeekBar) findViewById(R.id.mplayer_seekbar);
        curPosText = (TextView) findViewById(R.id.mplayer_curpos);
        maxPosText = (TextView) findViewById(R.id.mplayer_maxpos);
        seekbar.setOnSeekBarChangeListener(this);

        viewSizeButton = (Button) findViewById(R.id.btnViewSizeChange);
        // Each tap swaps between the normal and the enlarged clip panel. Both branches change the
        // height by the same 300 px, so two taps restore the original height.
        viewSizeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewSizeToggle == 0) {
                    viewSizeToggle = 1;
                    viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_doun);

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) myHalfview.getLayoutParams();
                    lp.height = lp.height + 300;
                    myHalfview.setLayoutParams(lp);
                } else {
                    viewSizeToggle = 0;
                    viewSizeButton.setBackgroundResource(R.drawable.thumb_output_segment_bg_up);

                    lp = (LinearLayout.LayoutParams) myHalfview.getLayoutParams();
                    lp.height = lp.height - 300;
                    myHalfview.setLayoutParams(lp);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A merge needs at least two clips; with fewer, the user only sees a toast.
                if (selectedVideoPathLocal.size() >= 2) {
                    myplayerlayout.setVisibility(View.VISIBLE);
                    gallerySpinner.setVisibility(View.GONE);
                    imagegrid.setVisibility(View.GONE);
                    currentPath.setText(getResources().getString(R.string.MergeVideo).toUpperCase());
                    doneButton.setVisibility(View.GONE);
                    tv_videoCounter.setVisibility(View.GONE);
                    mergeDoneButton.setVisibility(View.VISIBLE);
                    videocaptureBtn.setVisibility(View.GONE);

                    // Preview starts from currentClip, which may point past the first clip after
                    // earlier clicks or drags.
                    videoPlayerShow(selectedVideoPathLocal.get(currentClip).getSegmentname(), currentClip);

                    // An interstitial shows only if one has finished loading; otherwise the call
                    // does nothing.
                    showAdmobInterstitial();
                } else {
                    Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_merge_video_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The clip panel exists only for merging; other tools hide it and drop relative1's margins
        // so the grid takes the freed space.
        if (isHalfviewVisibleflag.equals("Mergevideo")) {
            myHalfview.setVisibility(View.VISIBLE);
        } else {
            myHalfview.setVisibility(View.GONE);
            LinearLayout.LayoutParams llparam = (LinearLayout.LayoutParams) relativeLayout1.getLayoutParams();
            llparam.bottomMargin = 0;
            llparam.setMargins(0, 0, 0, 0);
            relativeLayout1.setLayoutParams(llparam);

        }

        imagegrid = (GridView) findViewById(R.id.gridview12);
        gridView = (DynamicGridView) findViewById(R.id.dynamic_grid);
        gallerySpinner = (Spinner) findViewById(R.id.gallery_spinner);
        currentPath = (TextView) findViewById(R.id.txt);
        btnBack = (Button) findViewById(R.id.btn);

        // Any value other than 1 makes back reload the folder grid instead of leaving.
        isBucketload = 2;
        adapter = new Gallery_spinner_adapterNew(GalleryActivityNew.this, Spinnervalue, R.layout.spinner_items);
        adapter.setDropDownViewResource(R.layout.speener_new_adapter);
        gallerySpinner.setAdapter(adapter);
        // Starts on the folder view, the last spinner entry.
        gallerySpinner.setSelection(adapter.getCount() - 1);

        // The adapter holds the shared static clip list, so reordering the list reorders the grid.
        gridAdaptor = new DragDropGripAdapterNew(GalleryActivityNew.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
        gridView.setAdapter(gridAdaptor);
        // Dropping ends edit mode and reassigns the adapter to redraw the new order. When the done
        // button is hidden the player is open, so playback restarts at the dropped clip, whose
        // index onDragPositionsChanged stored in currentClip.
        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                gridView.stopEditMode();

                if (gridAdaptor != null) {

                    gridView.setAdapter(gridAdaptor);
                    gridAdaptor.notifyDataSetChanged();

                    if (!doneButton.isShown()) {

                        videoPlayerShow(selectedVideoPathLocal.get(currentClip).getSegmentname(), currentClip);

                    }
                } else {
                    gridAdaptor = new DragDropGripAdapterNew(GalleryActivityNew.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
                    gridView.setAdapter(gridAdaptor);
                    gridAdaptor.notifyDataSetChanged();
                    if (!doneButton.isShown()) {

                        videoPlayerShow(selectedVideoPathLocal.get(currentClip).getSegmentname(), currentClip);

                    }

                }
            }
        });

        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {

            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                // Shifts the dragged clip one step at a time with neighbour swaps. For example,
                // moving index 0 to 2 in [A,B,C] gives [B,A,C] and then [B,C,A]: A lands at 2 and
                // the others shift left.
                if (oldPosition != newPosition) {
                    if (oldPosition < newPosition) {
                        for (int i = oldPosition; i < newPosition; i++) {
                            Collections.swap(selectedVideoPathLocal, i, i + 1);
                        }
                    } else {
                        for (int i = oldPosition; i > newPosition; i--) {
                            Collections.swap(selectedVideoPathLocal, i, i - 1);
                        }
                    }
                }
                // The preview follows the clip being dragged.
                currentClip = newPosition;
            }
        });

        gridView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // A long press is the only way into drag mode.
                gridView.startEditMode(position);
                return true;
            }
        });
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // While the player is open, a tap plays that clip at once; in both cases it
                // becomes current and the grid redraws.
                if (myplayerlayout.isShown()) {
                    videoPlayerShow(selectedVideoPathLocal.get(arg2).getSegmentname(), arg2);
                }
                currentClip = arg2;
                gridAdaptor.notifyDataSetChanged();
            }
        });

        gallerySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares the entry's text with the literal "Folder", so the folder branch runs
                // only if the resource string has exactly that text; any other selection shows
                // every video.
                if (Spinnervalue.get(i).equals("Folder")) {
                    initVideo();
                    gallerySpinner.setVisibility(View.VISIBLE);
                    if (isHalfviewVisibleflag.equals("Mergevideo")) {
                        currentPath.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
                    } else {
                        currentPath.setText(getResources().getString(R.string.GalleryText).toUpperCase());
                    }

                } else {
                    // The empty name and zero index are passed through setAdapter to the flat grid
                    // adapter.
                    allVideoShow("", 0);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mergeDoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Turns the button off for one second to block double taps from starting two
                // merges; onResume also turns it back on.
                v.setClickable(false);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        v.setClickable(true);
                    }
                }, 1000);
                if (selectedVideoPathLocal.size() < 2) {
                    Toast mtoastk = Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_merge_video_toast), Toast.LENGTH_LONG);
                    mtoastk.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 200);
                    mtoastk.show();
                } else if (new MethodsClass().checkMemory(GalleryActivityNew.this)) {
                    // Copies segment paths in the order the user arranged them, since that order
                    // drives the merge.
                    selectedVideoPath.clear();
                    for (int i = 0; i < selectedVideoPathLocal.size(); i++) {
                        selectedVideoPath.add(selectedVideoPathLocal.get(i).getSegmentname());
                    }

                    // The total duration goes both to the receiver's static field and to
                    // preferences, so later reads can use either one.
                    FFmpegBroadCastReciever.TotalTime = TotalTime;
                    SharedPref.setPreferences(GalleryActivityNew.this, SharedPref.TotalTime_string, TotalTime);

                    FFmpegBroadCastReciever ffmBroadcast = new FFmpegBroadCastReciever();
                    // Hands the merge, tagged "Mergevideo", to the broadcast receiver helper with
                    // this activity as context.
                    ffmBroadcast.startAllProcessAndRegisterBroadcast(new String[] { "" }, "Mergevideo",
                            GalleryActivityNew.this);

                    showFBInterstitial();
                } else {
                    new MethodsClass().memoryAlert(GalleryActivityNew.this);
                }
            }
        });

        // CAMERA BUTTON EVENT

        videocaptureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // From Android M on, the camera needs a runtime grant; older versions grant it at
                // install, so they open the camera directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                        openCamera();
                    } else if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // The answer arrives in onRequestPermissionsResult, which opens the camera
                        // if the permission was granted.
                        requestPermissions(new String[] { Manifest.permission.CAMERA }, MY_REQUEST_CODE_CAMERA);

                    }

                } else {
                    openCamera();
                }

            }

        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same three cases as onBackPressed, except that the player case always uses the
                // plain gallery title.
                if (myplayerlayout.isShown()) {
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }
                    myplayerlayout.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    tv_videoCounter.setVisibility(View.VISIBLE);

                    imagegrid.setVisibility(View.VISIBLE);
                    videocaptureBtn.setVisibility(View.VISIBLE);
                    mergeDoneButton.setVisibility(View.GONE);

                    initVideo();
                    gallerySpinner.setVisibility(View.VISIBLE);
                    gallerySpinner.setSelection(adapter.getCount() - 1);
                    currentPath.setText(getResources().getString(R.string.GalleryText).toUpperCase());

                } else if (isBucketload == 1) {
                    // finish does not end this method, so clearing the static list afterwards
                    // still runs.
                    finish();
                    selectedVideoPathLocal.clear();
                } else {
                    initVideo();
                    gallerySpinner.setVisibility(View.VISIBLE);
                    gallerySpinner.setSelection(adapter.getCount() - 1);
                    if (isHalfviewVisibleflag.equals("Mergevideo")) {
                        currentPath.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
                    } else {
                        currentPath.setText(getResources().getString(R.string.GalleryText).toUpperCase());

                    }
                }

            }
        });

        // Fills the grid with folders before the user touches the spinner.
        initVideo();
        // Empties the .videoseg folder under external storage each time this screen is created.
        deleteMergeDir();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A recording is handled only when it succeeded and a data URI came back; otherwise a
        // toast tells whether it was cancelled or failed.
        switch (requestCode) {

            // Same value as CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE and the code openCamera uses.
            case 888:
                if (resultCode == Activity.RESULT_OK && (data != null) && (data.getData() != null)) {
                    // May return null when the URI query finds no row; the retriever then throws
                    // and the catch below leaves the duration at 0.
                    videoPath = getRealPathFromURI(data.getData());
                    Log.i("jj", "onActivityResult: " + isHalfviewVisibleflag);

                    // Stays 0 if the metadata cannot be read or parsed, which sends the user to
                    // the re-record dialog.
                    long duration = 0;
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(videoPath);
                        String time = retriever.extractMetadata(METADATA_KEY_DURATION);
                        retriever.release();

                        duration = Long.parseLong(time);
                        // Added before the length check and for every tool, so even a rejected
                        // short clip counts toward the total.
                        TotalTime += duration;
                    } catch (Exception e) {

                    }

                    // Clips under one second are rejected: 800 ms opens the dialog, 1500 ms goes
                    // on to the tool.
                    if (duration < 1000) {
                        alertDialogCamera();
                    } else if (isHalfviewVisibleflag.equals("videotomp3")) { // Mp3 CASE
                        Intent int_mp3convert = new Intent(GalleryActivityNew.this, VideoToMp3Activity.class);
                        int_mp3convert.putExtra("videouri", videoPath);

                        startActivity(int_mp3convert);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("trimvideo")) { // Trim Case
                        Intent int_trim = new Intent(GalleryActivityNew.this, TrimVideoActivity.class);
                        int_trim.putExtra("videouri", videoPath);

                        startActivity(int_trim);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("Mergevideo")) { // MERGE CASE
                        // Both branches append the clip, build a fresh adapter over the shared
                        // list, bind it and update the counter; they differ only in first clearing
                        // the old reference.
                        if (gridAdaptor != null) {
                            gridAdaptor = null;

                            // The clip's id is the current time in milliseconds, narrowed by the
                            // int cast.
                            selectedVideoPathLocal.add(new CustomListCutInfo(videoPath, (int) System.currentTimeMillis()));

                            gridAdaptor = new DragDropGripAdapterNew(GalleryActivityNew.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
                            gridView.setAdapter(gridAdaptor);

                            tv_videoCounter.setText("'" + selectedVideoPathLocal.size() + " Clip");

                            gridAdaptor.notifyDataSetChanged();

                        } else {

                            selectedVideoPathLocal.add(new CustomListCutInfo(videoPath, (int) System.currentTimeMillis()));

                            gridAdaptor = new DragDropGripAdapterNew(GalleryActivityNew.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
                            gridView.setAdapter(gridAdaptor);
                            tv_videoCounter.setText("'" + selectedVideoPathLocal.size() + " Clip");
                            gridAdaptor.notifyDataSetChanged();
                        }
                    } else if (isHalfviewVisibleflag.equals("videospeed")) { // Video Speed Case
                        Intent int_vidspeed = new Intent(GalleryActivityNew.this, VidSpeedActivity.class);
                        int_vidspeed.putExtra("VideoPath", videoPath);

                        startActivity(int_vidspeed);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("textonvideo")) {// Text Video case
                        Intent int_vidtext = new Intent(GalleryActivityNew.this, TextPreviewActivity.class);
                        int_vidtext.putExtra("videouri", videoPath);

                        startActivity(int_vidtext);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("filter")) {
                        Intent int_filter = new Intent(GalleryActivityNew.this, BgOverlayActivity.class);
                        int_filter.putExtra("videouri", videoPath);

                        startActivity(int_filter);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("Effect")) { // Effect CASE
                        Intent int_vidEffect = new Intent(GalleryActivityNew.this, ActivityEffect_Apply.class);
                        int_vidEffect.putExtra("videouri", videoPath);

                        startActivity(int_vidEffect);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("Compressvideo")) { // compress CASE
                        Intent int_Compress = new Intent(GalleryActivityNew.this, ActivityCompress.class);
                        int_Compress.putExtra("videouri", videoPath);

                        startActivity(int_Compress);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("Convertvideo")) { // convert CASE
                        Intent int_Convert = new Intent(GalleryActivityNew.this, ActivityConvert.class);
                        int_Convert.putExtra("videouri", videoPath);

                        startActivity(int_Convert);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("AddAudio")) { // add audio CASE
                        Intent in_Audio = new Intent(GalleryActivityNew.this, AddMusicActivity.class);
                        in_Audio.putExtra("videouri", videoPath);

                        startActivity(in_Audio);

                        showAdmobInterstitial();

                    } else if (isHalfviewVisibleflag.equals("")) { // CAPTURE CASE

                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_recording_cancle), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_recording_failed), Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Remembers where playback stopped, pauses, and ends the 100 ms progress loop; any
        // exception here is swallowed so pausing cannot crash.
        try {
            if (videoView != null) {
                playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                position = videoView.getCurrentPosition();
                videoView.pause();
                if (mHandler != null) {
                    mHandler.removeCallbacks(progressRunnable);
                }
            }
        } catch (Exception e) {

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_REQUEST_CODE_CAMERA:
                // A refusal triggers another request as long as the permission is still missing,
                // unless the user chose not to be asked again: that refusal comes back at once.
                if (grantResults.length == 0) {
                    // An empty result means the request was interrupted, so the camera stays
                    // closed.
                    break;
                }
                // Only the first entry is checked, since exactly one permission was requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    openCamera();

                } else {
                    // Permission Not Granted
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        requestPermissions(new String[] { Manifest.permission.CAMERA }, MY_REQUEST_CODE_CAMERA);

                    }

                }

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Undoes a one-second lock on the merge button that may still be pending when the
            // screen was left.
            if (this.mergeDoneButton != null) {
                mergeDoneButton.setClickable(true);
            }
            if (this.videoView != null) {

                // Returns to the position saved in onPause and starts a new progress loop.
                videoView.seekTo(position);
                this.updateProgressBar();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Plays one clip and sets up the controls. When a video is already playing it is stopped
     * first; otherwise the clip starts directly. Both branches install the same listeners. On
     * completion the next clip in selectedVideoPathLocal plays, until the last one: with three
     * clips, playback runs 0, 1, 2 and then shows the play icon. Each call restarts the progress
     * loop.
     */
    public void videoPlayerShow(final String str_path, final int curclip) {

        // Recorded first so the completion listener advances from the clip the caller chose.
        currentClip = curclip;

        if (this.videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.setVideoPath(str_path);
            // Hiding and reshowing the view around start makes it redraw for the new source.
            videoView.setVisibility(View.GONE);
            videoView.start();
            playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoDuration = mp.getDuration();
                    maxPosText.setText("" + utilities.milliSecondsToTimer(videoDuration));
                    try {
                        // Once prepared, playback jumps to 300 ms into the clip.
                        videoView.seekTo(300);
                    } catch (Exception e) {

                    }

                    videoView.seekTo(300);
                }
            });

            // Returning true marks the error handled, so VideoView shows no dialog of its own;
            // playback is simply stopped.
            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.pause();
                    videoView.stopPlayback();
                    return true;
                }
            });

            currentDuration = videoView.getCurrentPosition();
            maxPosText.setText("" + utilities.milliSecondsToTimer(videoView.getDuration()));
            curPosText.setText("" + utilities.milliSecondsToTimer(currentDuration));
            playPauseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoView.pause();
                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.start();
                    }
                }

            });

            frameLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoView.pause();
                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.start();
                    }
                }

            });

            videoView.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    // At the last index the sequence ends and the button flips to play; otherwise
                    // the next clip starts.
                    if (selectedVideoPathLocal.size() - 1 == currentClip) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    } else {
                        // The adapter is reassigned so the grid redraws around the new current
                        // clip.
                        currentClip++;
                        if (gridAdaptor != null) {
                            gridView.setAdapter(gridAdaptor);
                            gridAdaptor.notifyDataSetChanged();
                        } else {
                            gridAdaptor = new DragDropGripAdapterNew(GalleryActivityNew.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
                            gridView.setAdapter(gridAdaptor);
                            gridAdaptor.notifyDataSetChanged();

                        }

                        videoView.stopPlayback();
                        videoView.setVideoPath(selectedVideoPathLocal.get(currentClip).getSegmentname());
                        videoView.setVisibility(View.GONE);
                        videoView.start();
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.setVisibility(View.VISIBLE);
                    }

                }
            });

            // Starts a progress loop on a new Handler; the runnable posts through the mHandler
            // field.
            updateProgressBar();
        } else {
            // Nothing is playing, so the new source is set without stopping first.
            videoView.setVideoPath(str_path);
            videoView.setVisibility(View.GONE);
            videoView.start();
            playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
            videoView.setVisibility(View.VISIBLE);
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoDuration = mp.getDuration();
                    maxPosText.setText("" + utilities.milliSecondsToTimer(videoDuration));
                    try {
                        videoView.seekTo(300);
                    } catch (Exception e) {

                    }

                }
            });

            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.pause();
                    videoView.stopPlayback();
                    return true;
                }
            });

            // Fills the labels right away from whatever the player reports before preparation
            // finishes.
            long curPosition = videoView.getCurrentPosition();
            maxPosText.setText("" + utilities.milliSecondsToTimer(videoView.getDuration()));
            curPosText.setText("" + utilities.milliSecondsToTimer(curPosition));
            playPauseButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoView.pause();
                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.start();
                    }
                }

            });

            frameLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (videoView.isPlaying()) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                        videoView.pause();
                    } else {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.start();
                    }
                }

            });

            videoView.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    if (selectedVideoPathLocal.size() - 1 == currentClip) {
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_play);
                    } else {
                        currentClip++;
                        if (gridAdaptor != null) {
                            gridView.setAdapter(gridAdaptor);
                            gridAdaptor.notifyDataSetChanged();
                        } else {
                            gridAdaptor = new DragDropGripAdapterNew(GalleryActivityNew.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));

                            gridView.setAdapter(gridAdaptor);
                            gridAdaptor.notifyDataSetChanged();

                        }

                        videoView.stopPlayback();
                        videoView.setVideoPath(selectedVideoPathLocal.get(currentClip).getSegmentname());
                        videoView.setVisibility(View.GONE);
                        videoView.start();
                        playPauseButton.setBackgroundResource(R.drawable.thumb_trim_pause);
                        videoView.setVisibility(View.VISIBLE);
                    }

                }
            });

            updateProgressBar();
        }

    }

    /**
     * Replaces the Handler and posts the runnable after 100 ms; only the new handler is reachable
     * for removal in onPause.
     */
    public void updateProgressBar() {
        mHandler = null;
        mHandler = new Handler();
        mHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Uppercases whatever title text the layout has at that point.
     */
    public void setTopFont() {
        TextView top_title = (TextView) findViewById(R.id.txt);
        top_title.setText(top_title.getText().toString().toUpperCase());
    }

    /**
     * 0 means the clip panel has normal height, 1 means it has been enlarged by 300 px.
     */
    int viewSizeToggle = 0;
    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    /**
     * Deletes only files directly inside the folder, not subfolders. When the path is missing or
     * not a folder, nothing happens.
     */
    public void deleteMergeDir() {
        File dir = new File(Environment.getExternalStorageDirectory() + "/.videoseg");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Removes a clip, subtracts its duration from TotalTime, rebuilds the grid and updates the
     * counter. It then moves currentClip so it still points at a valid clip. If the player is open
     * it replays from there, and once the list is empty it closes the player.
     */
    public void deleteMergeSegment(final int index) {

        CustomListCutInfo info = selectedVideoPathLocal.remove(index);

        // If the duration cannot be read, TotalTime keeps this clip's share.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(info.getSegmentname());
            String time = retriever.extractMetadata(METADATA_KEY_DURATION);
            retriever.release();
            TotalTime -= Long.parseLong(time);
        } catch (Exception e) {

        }

        gridAdaptor = null;
        gridAdaptor = new DragDropGripAdapterNew(GalleryActivityNew.this, selectedVideoPathLocal, getResources().getInteger(R.integer.column_count));
        gridView.setAdapter(gridAdaptor);
        tv_videoCounter.setText("'" + selectedVideoPathLocal.size() + " Clip");

        gridAdaptor.notifyDataSetChanged();

        // From [A,B,C] with currentClip 2, deleting index 0 moves current to 1, still C. Deleting
        // index 2 instead leaves it at 2, which the size check below resets to 0.
        if (currentClip <= selectedVideoPathLocal.size()) {
            if (index < currentClip) {
                currentClip -= 1;
            } else if (index == currentClip) {
                if (index > selectedVideoPathLocal.size()) {
                    currentClip = 0;
                }
            }
            if (currentClip <= 0) {
                currentClip = 0;
            }
        } else {
            currentClip = 0;
        }

        // Any index now past the end wraps to the first clip.
        if (currentClip >= selectedVideoPathLocal.size()) {
            currentClip = 0;
        }

        // A hidden done button means the player is open, so the preview restarts on the new
        // current clip.
        if (!this.doneButton.isShown()) {

            if (currentClip < selectedVideoPathLocal.size()) {
                videoPlayerShow(selectedVideoPathLocal.get(currentClip).getSegmentname(), currentClip);
            }

        }

        // Only an empty list leaves the player and returns to the folder grid.
        if (selectedVideoPathLocal.size() > 0) {

        } else {
            if (myplayerlayout.isShown()) {
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                myplayerlayout.setVisibility(View.GONE);
                doneButton.setVisibility(View.VISIBLE);
                tv_videoCounter.setVisibility(View.VISIBLE);

                imagegrid.setVisibility(View.VISIBLE);
                videocaptureBtn.setVisibility(View.VISIBLE);
                mergeDoneButton.setVisibility(View.GONE);

                initVideo();
                gallerySpinner.setVisibility(View.VISIBLE);
                gallerySpinner.setSelection(adapter.getCount() - 1);
                if (isHalfviewVisibleflag.equals("Mergevideo")) {
                    currentPath.setText(getResources().getString(R.string.GalleryTextMerge).toUpperCase());
                } else {
                    currentPath.setText(getResources().getString(R.string.GalleryText).toUpperCase());

                }

            }
        }

    }

    // ALERT
    public void alertDialogCamera() {
        // Asks for a new recording after a clip under one second. Yes starts a capture into a new
        // timestamped file in the capture folder under the same request code, so its result goes
        // through the same duration check; No just closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Not cancellable, so the user must choose Yes or No.
        alertDialogBuilder.setTitle("Info");

        // set dialog message
        alertDialogBuilder.setMessage("Pl.Record another video. Video should be more than 1 second.").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String dirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Videditor_CamCapture";
                        dir = new File(dirpath);

                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        camVideoFile = dir.getAbsolutePath() + "/Vid_Cam" + System.currentTimeMillis() + ".mp4";

                        File newfile = new File(camVideoFile);

                        Intent intentvideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        videoUri = Uri.fromFile(newfile);
                        intentvideo.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
                        startActivityForResult(intentvideo, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);

                        dialog.cancel();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // The icon is set on the built dialog before it is shown.
        alertDialog.setIcon(R.drawable.info);

        // show it
        alertDialog.show();
    }

    /**
     * Reads every video's bucket id, folder name and file path, newest first, and adds the rows
     * not already present to mBucketEntryList. It then binds a new folder adapter over the whole
     * accumulated list. When the query returns null, the grid keeps its previous adapter.
     */
    private void initVideo() {
        String[] projection = { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA };
        videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");

        if (null != videoCursor) {
            while (videoCursor.moveToNext()) {
                // Columns are read by position, so the order of the projection above matters.
                BucketEntry entry = new BucketEntry(videoCursor.getInt(0), videoCursor.getString(1), videoCursor.getString(2), false);
                if (!mBucketEntryList.contains(entry))
                    mBucketEntryList.add(entry);
            }
            // Closed before binding; the adapter receives the copied entries, not the cursor.
            videoCursor.close();

            Log.e("count", " " + mBucketEntryList.size());

            // This local lookup finds the same grid view as the imagegrid field.
            GridView imagegrid = (GridView) findViewById(R.id.gridview12);
            mBucketAdaptervideo = new BucketGridAdapterVideoNew(this, 0, mBucketEntryList, true);
            imagegrid.setAdapter(mBucketAdaptervideo);
        }
    }

    /**
     * Queries file path and id of every video, newest first, and passes name and index through to
     * setAdapter. A failure, including a null cursor reaching setAdapter, is caught and printed,
     * and the grid stays as it was.
     */
    private void allVideoShow(String name, int i) {
        try {

            String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");

            setAdapter(videoCursor, name, i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the flat list from every row except paths ending in ".flv". The check is
     * case-sensitive, so "a.flv" is skipped while "a.FLV" stays. With no rows at all, only a toast
     * appears.
     */
    private void setAdapter(Cursor imagecursor, String path, int i) {

        if (imagecursor.getCount() > 0) {

            ArrayList<MediaModel> arrayList = new ArrayList<MediaModel>();

            int image_column_index;
            for (int i2 = 0; i2 < imagecursor.getCount(); i2++) {
                imagecursor.moveToPosition(i2);
                image_column_index = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
                if (!imagecursor.getString(image_column_index).toString().endsWith(".flv")) {
                    arrayList.add(new MediaModel(imagecursor.getString(image_column_index).toString(), false));
                }
            }

            // Uses a static context taken from the bucket adapter class, not this activity.
            mGridAdapterVideo = new GridViewAdapterVideoNew(this, 0, arrayList, false,
                    BucketGridAdapterVideoNew.context, path, i);
            imagegrid.setAdapter(mGridAdapterVideo);

        } else {
            Toast.makeText(GalleryActivityNew.this, getResources().getString(R.string.gallery_no_video_toast), Toast.LENGTH_SHORT).show();
        }
    }

    // GET REAL PATH FROM CAMERA
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            // A file URI, as some camera apps return, has no provider to ask: its path is the file.
            if (cursor == null) {
                // The returned text is the URI's path part.
                return contentUri.getPath();
            }
            // A query with no rows yields null, which the caller's duration check turns into the
            // re-record dialog.
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            } else
                return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fetches the ad icon off the main thread, then displays it on the main thread. A failed fetch
     * passes null on to the display call.
     */
    public static void setBitmap(final NativeAd ad, final ImageView imageview) {
        new AsyncTask<Void, Void, Image>() {
            @Override
            protected Image doInBackground(Void... params) {
                try {
                    return ad.getAdIcon();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Image image) {
                super.onPostExecute(image);
                NativeAd.downloadAndDisplayImage(image, imageview);

            }
        }.execute();
    }

    /**
     * Multiplies by the screen density and adds 0.5 so the int cast rounds to nearest. For
     * example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int convertToDp(int dpValue) {
        float density = navigation.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Returns the shorter side of the display in pixels, so sizes do not depend on orientation:
     * 1080 x 1920 gives 1080.
     */
    private static int getDimension() {
        WindowManager wm = navigation.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x < point.y ? point.x : point.y;
    }

    /**
     * Fills a grid ad cell and makes the icon square. With 2 columns on a 1080 px short side it is
     * 1080 / 2 - 30 = 510 px; with 3 columns it is 1080 / 3 = 360 px.
     */
    public static void inflateAdGrid(NativeAd ad, View adView, Context context) {
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(ad.getAdTitle());

        setBitmap(ad, nativeAdIcon);
        if (navigation.gridCol == 2) {
            nativeAdIcon.getLayoutParams().width = getDimension() / navigation.gridCol - 30;
            nativeAdIcon.getLayoutParams().height = getDimension() / navigation.gridCol - 30;
        } else {
            nativeAdIcon.getLayoutParams().width = getDimension() / navigation.gridCol;
            nativeAdIcon.getLayoutParams().height = getDimension() / navigation.gridCol;
        }

        // Registers the whole cell, so a tap anywhere in it counts as an ad click.
        ad.registerViewForInteraction(adView);

    }

    /**
     * List variant: also sets the ad body and sizes the icon to a quarter of the shorter side, for
     * example 1080 / 4 = 270 px.
     */
    public static void inflateAdList(NativeAd ad, View adView, Context context) {

        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);

        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);

        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(ad.getAdTitle());

        nativeAdBody.setText(ad.getAdBody());

        setBitmap(ad, nativeAdIcon);
        nativeAdIcon.getLayoutParams().width = getDimension() / 4;
        nativeAdIcon.getLayoutParams().height = getDimension() / 4;

        ad.registerViewForInteraction(adView);
    }

    private void loadFBInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);
        // Only dismissal has an effect; the other callbacks are empty.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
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

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed, load the next one.
                interstitialAdFB.loadAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
        });
        // The first load starts here; each dismissal starts the next one.
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Showing is skipped when no ad has finished loading, so a merge never waits on one.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Only creates and configures the ad object without loading it; onCreate loads it right after,
     * and each close loads the next one.
     */
    private com.google.android.gms.ads.InterstitialAd showAdmobFullAd() {
        com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(Utils.interstitial_full_screen);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();

            }

            @Override
            public void onAdOpened() {
            }
        });
        return interstitial;
    }

    private void showAdmobInterstitial() {
        // Does nothing if the ad has not loaded, so navigation never waits on an ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * True only when an active network exists and reports itself connected; without an active
     * network it returns false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private void openCamera() {
        // The capture folder is created if missing; each recording then gets its own timestamped
        // name.
        String dirpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Videditor_CamCapture";
        dir = new File(dirpath);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        camVideoFile = dir.getAbsolutePath() + "/Vid_Cam" + System.currentTimeMillis() + ".mp4";
        File newfile = new File(camVideoFile);
        Intent intentvideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The output location goes in as a path string.
        intentvideo.putExtra(MediaStore.EXTRA_OUTPUT, camVideoFile);
        // A quality of 1 asks the camera app for its high-quality setting.
        intentvideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // The result returns to onActivityResult under 888.
        startActivityForResult(intentvideo, 888);
    }

    /**
     * Returns the package name of the first system app whose label, ignoring case, is "Camera", or
     * "" if there is none.
     */
    public String getCamPackage() {
        PackageManager pkManager = getPackageManager();
        List<ApplicationInfo> packages = pkManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo packageInfo = packages.get(i);
            // FLAG_SYSTEM is bit value 1, so this masked comparison is true exactly for system
            // apps.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1
                    && packageInfo.loadLabel(pkManager).toString().equalsIgnoreCase("Camera")) {

                return packageInfo.packageName;

            }
        }

        return "";
    }

}
