/*
 * Runs the screen that follows a background video or audio job: it shows the job's progress, then
 * offers play, list, home, delete and share actions on the result. A background thread started
 * from onCreate polls a progress text file through readFile and progresscal. It posts the
 * percentage to the main thread until the job ends or the user cancels, then swaps the progress
 * panel for the done panel. Job paths, the total duration and a crash flag live in SharedPref;
 * other screens and services are reached through static context fields and running-service process
 * names. The wake lock taken in onCreate and the receiver registered there are released in
 * onDestroy.
 */
package oblevo.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.fragmentexample.ActivityViewVideo;
import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Scanner;

import oblevo.videoeditor.R;
import oblevo.videoeditor.acti.ExitActivity;
import oblevo.videoeditor.addaudiotovideo.AddMusicActivity;
import oblevo.videoeditor.applicationclass.Applicationclass;
import oblevo.videoeditor.gallery.GalleryActivityNew;
import oblevo.videoeditor.parser.Utils;
import oblevo.videoeditor.videoutility.ActivityCompress;
import oblevo.videoeditor.videoutility.ActivityConvert;
import oblevo.videoeditor.videoutility.BroadcastReciever.CompletionReciever;
import oblevo.videoeditor.videoutility.Service3;
import oblevo.videoeditor.videoutility.staticthings.StaticMethods;

public class progressShowActivity extends Activity {
    /**
     * Mirrors the progress bar's value after each polled update and is reset to 0 on cancel; being
     * static, it outlives this instance.
     */
    public static int mProgressStatus = 0;
    public static boolean flag = false;
    /**
     * Set in onCreate and used as the dialog owner by deleteAudio and the play button, so those
     * need onCreate to have run first.
     */
    public static progressShowActivity context;
    public static ProgressBar progBar;
    /**
     * Last out_time_ms value parsed by readFile, kept as text; it starts as "00" so progresscal
     * parses a number before the first read succeeds.
     */
    public String substring;
    RelativeLayout deleteOriginalLayout;
    RelativeLayout deleteCreatedLayout;
    TextView createdTitle, originalTitle;
    TextView originalSizeText, createdSizeText;
    LinearLayout deleteLayout;
    RelativeLayout originalSizeBar;
    RelativeLayout createdSizeBar;
    String inputSizeText;
    String outputSizeText;
    /**
     * Only read by an empty check in the polling loop, so it changes nothing.
     */
    boolean progressPaused = false;
    /**
     * Set true by the polling thread once the done panel is posted; onBackPressed reads it.
     */
    boolean finished;
    FFmpegSettings ffmpegSettings;
    /**
     * Set by readFile when the last line of the progress file says the job ended; it ends the
     * polling loop.
     */
    boolean flag_complete;
    /**
     * Set by the cancel button; the polling loop stops on its next check.
     */
    boolean cancelled = false;
    Button cancelButton;
    RelativeLayout progressLayout;
    /**
     * Operation tag from the launching intent; it picks the broadcast action to listen for, and
     * whether play and the done thumbnail treat the output as audio.
     */
    String launchFlag = "";
    private Handler progressHanler;
    FFmpegBroadCastReciever ffmpegReceiver;
    LinearLayout doneLayout;
    Button homeButton;
    Button listButton;
    Button playButton;
    ImageView thumbnailView;
    Button facebookButton;
    Button twitterButton;
    Button instagramButton;
    Button whatsappButton;
    Button hangoutButton;
    TextView messageText;
    private LinearLayout ll_Adview;
    /**
     * Cleared on cancel; both branches that read it after the job ends do the same work.
     */
    public boolean inappandratingcounter = true;
    /**
     * Re-posted every 500 ms by seekUpdation while the player dialog is open; removed on dialog
     * cancel, on the dialog's close button and in onDestroy.
     */
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    /**
     * Created and acquired in onCreate so the screen stays on, dimmed, while the job runs;
     * released in onDestroy.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Built when the activity is created on the main thread, so runnables the polling thread posts
     * here run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private TextView text;
    /**
     * Starts as a player without a completion listener; dialogMusicPlayer only builds a player
     * with one after an earlier dialog released and nulled this field.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    int currentProgress = 0;
    /**
     * These process ids stay 0 until the cancel button fills in whichever services it finds
     * running.
     */
    int videoSpeedPid = 0;
    int trimVideoPid = 0;
    int videoToMp3Pid = 0;
    int mergeVideoPid = 0;
    int applyGifPid = 0;
    int applyEffectPid = 0;
    int applyTextPid = 0;
    int conAndComPid = 0;
    int addAudioPid = 0;
    private SeekBar song_seekbar;
    private Handler seekHandler = new Handler();
    /**
     * Copy of the stored "dialog_count" preference that rateUs and the rate button update.
     */
    private int dialogCount;
    /**
     * Set when the original input is deleted; it is only logged.
     */
    private boolean originalVideoDeleted;

    {
        // The instance initializer runs on the thread that builds the activity, the main thread,
        // so this handler posts the done-panel work to the UI thread.
        progressHanler = new Handler();
    }

    /**
     * Finds the process id of the running editing service by matching known substrings in the
     * process names of up to 1000 running services. If several match, the last one in the list
     * wins; if none match, the result is 0. onCreate stores the result in
     * Applicationclass.currentprocessid for processiskilled.
     */
    private int CurrentRunningProcess() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningTaskInfo = am.getRunningServices(1000);
        int pid = 0;
        for (int i = 0; i < runningTaskInfo.size(); i++) {
            if (runningTaskInfo.get(i).process.contains("videospeedservice1")) {
                Log.e("running process", "" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            } else if (runningTaskInfo.get(i).process.contains("trimvideoservice2")) {
                Log.e("running process", "" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            } else if (runningTaskInfo.get(i).process.contains("videotomp3service3")) {
                Log.e("running process", "" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            } else if (runningTaskInfo.get(i).process.contains("videotomergeservice4")) {
                Log.e("running process", "" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            } else if (runningTaskInfo.get(i).process.contains("ApplyGifService2")) {
                Log.e("running process", "" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            } else if (runningTaskInfo.get(i).process.contains("ApplyEffectService2")) {
                Log.e("running process", "" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            } else if (runningTaskInfo.get(i).process.contains("ApplyTextService")) {
                Log.e("running process", "" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            } else if (runningTaskInfo.get(i).process.contains("conandcom")) {
                Log.e("running process inside", "abcdef" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            } else if (runningTaskInfo.get(i).process.contains("add_audio_with_video_process")) {
                Log.e("running process", "" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                pid = runningTaskInfo.get(i).pid;
            }

        }


        return pid;
    }

    private void buttonEffect(View button) {
        // Darkens the button background while a finger is down and clears the tint on up or
        // cancel.
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's click listener
                // still fires.
                return false;
            }
        });
    }


    /**
     * Deletes a result or input file, removes its row from the audio media table and hides the
     * matching delete button. The path is compared with the completed job's video path and with
     * the stored output path to pick which button to hide. Both known paths are rescanned
     * afterwards so the media store drops or refreshes their entries.
     */
    private void deleteAudioFileFromSDCard(String path) {
        Log.d("delete file", path);
        Log.d("delete file", CompletionReciever.videoPath);
        if (path.equals(CompletionReciever.videoPath)) {
            originalVideoDeleted = true;
            deleteOriginalLayout.setVisibility(View.GONE);
        } else if (path.equals(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string))) {
            deleteCreatedLayout.setVisibility(View.GONE);
        }
        Log.d("delete file", originalVideoDeleted + "");
        // The media store row is deleted by exact DATA match, so a path with a different spelling
        // leaves the row in place.
        context.getContentResolver().delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        File file = new File(path);
        if (file != null && file.exists()) {
            file.delete();
        }
        // Both paths are rescanned whichever one was deleted, so the media store sees the deletion
        // and any remaining file.
        scanMediaCard(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string));
        scanMediaCard(CompletionReciever.videoPath);

    }

    /**
     * Maps the EXIF orientation tag of an image file to clockwise degrees: 90, 180 or 270. It
     * returns 0 when the file cannot be read, the tag is missing (-1), or the tag holds any other
     * value, such as normal or a flip.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;


        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }

            }
        }


        return degree;
    }

    /**
     * Looks up a video in the external video media table by its file path and builds a content URI
     * string from the table URI, a slash and the row _ID. It returns null when no row matches,
     * because videoID then stays at -1.
     */
    public static String getVideoContentUriFromFilePath(Context context,
                                                        String videoPath) {
        String result = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri videosUri = MediaStore.Video.Media.getContentUri("external");

        String[] projection = new String[1];
        projection[0] = MediaStore.Video.VideoColumns._ID;

        // LIKE with the raw path as the argument means '%' or '_' in the path act as wildcards.
        String selection = MediaStore.Video.VideoColumns.DATA + " LIKE ?";
        String selectArgs[] = {videoPath};
        Cursor cursor = contentResolver.query(videosUri, projection, selection,
                selectArgs, null);
        long videoID = -1;
        cursor.moveToFirst();
        if (cursor != null && cursor.moveToFirst()) {
            int cursorID = cursor
                    .getColumnIndex(MediaStore.Video.VideoColumns._ID);
            videoID = cursor.getLong(cursorID);
        }
        cursor.close();

        if (videoID != -1) {
            result = videosUri.toString() + '/' + videoID;
        }
        return result;
    }

    /**
     * Decides whether to show the rating dialog. It shows it 3 seconds later when the stored count
     * is 1 and the screen is not closing. Once the user has rated, the count steps 1, 2, 3, 4, 5
     * and the step after 5 wraps to 1, so the dialog appears again every fifth visit. Until then
     * the count is not advanced here, so the dialog stays due on each visit while it reads 1.
     */
    private void rateUs() {
        dialogCount = Utils.getPref(this, "dialog_count");
        Log.d("rrb", "onCreate: pref" + dialogCount);
        if (dialogCount == 1) {
            if (!isFinishing()) {
                Log.d("rrb", "onCreate: pref");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the screen may have begun finishing during the 3
                        // second delay; showing a dialog on a finishing activity can fail.
                        if (!isFinishing()) {
                            showDialog();

                        }

                    }
                }, 3000);

            }

        }
        if (Utils.getBoolPref(this, "isRated")) {
            dialogCount++;
            // Example: a stored 5 becomes 6 here and wraps to 1, so the next visit shows the
            // dialog.
            if (dialogCount == 6) {
                dialogCount = 1;
            }
            Utils.setPref(this, "dialog_count", dialogCount);
        }
    }

    /**
     * Asks the media scanner to index one path; the completion callback does nothing, and any
     * exception is only printed.
     */
    private void scanMediaCard(String path) {
        try {
            MediaScannerConnection.scanFile(progressShowActivity.this, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception r) {
            r.printStackTrace();
        }
    }

    /**
     * Ignores its argument and returns the last parsed out_time_ms text held in substring.
     */
    public String Progressing(String pass) {
        return substring;
    }

    /**
     * Formats a file's size in whole KB, or in MB with up to two decimals from 1024 KB up.
     * Example: 1,572,864 bytes gives 1536 KB and then "1.5MB"; 500,000 bytes gives "488KB"; a
     * missing file has length 0 and gives "0KB".
     */
    String formatFileSize(String filePath){
        DecimalFormat df = new DecimalFormat("#.##");
        File file = new File(filePath);
        long length = file.length() / 1024;
        String lengthInText;
        if (length >= 1024) {
            lengthInText = df.format(length / 1024.0) + "MB";
        } else {
            lengthInText = length + "KB";
        }
        return lengthInText;

    }
    /**
     * Sizes the created-file bar relative to the original file: the full width, 5/13 of the
     * display width, is scaled by created bytes over original bytes. Example: a 1300 px display
     * gives 500 px; 2,500,000 over 10,000,000 is 0.25, so the bar is 125 px wide and fills the
     * parent's height. The arguments are byte counts as decimal strings, as getFileLengthText
     * returns them.
     */
    void resizeSizeBar(String origianal,String Created){
        int created;
        originalSizeBar.getLayoutParams();
        int parentWidth=5*getWindowManager().getDefaultDisplay().getWidth()/13;
        double divider= Double.parseDouble(Created)/Double.parseDouble(origianal);
        Double width=parentWidth*divider;
        created=width.intValue();

        RelativeLayout.LayoutParams new_layParam = new RelativeLayout.LayoutParams(created, RelativeLayout.LayoutParams.MATCH_PARENT);
        createdSizeBar.setLayoutParams(new_layParam);

    }
    /**
     * Returns the file's length in bytes as a plain decimal string for resizeSizeBar to parse; a
     * missing file gives "0".
     */
    String getFileLengthText(String filePath){
        DecimalFormat df = new DecimalFormat("#.##");
        File file = new File(filePath);
        String lengthInText;
        lengthInText=""+file.length();
        return lengthInText;

    }

    /**
     * Finishes each other editor screen whose static context field is set, so leaving from here
     * does not return the user to a half-used editor. Each check skips screens that were never
     * opened or have cleared their field.
     */
    public void closeActivityOnDone() {
        if (ActivityEffect_Apply.context != null)
            ActivityEffect_Apply.context.finish();
        if (ActivityEffect_Preview.context != null)
            ActivityEffect_Preview.context.finish();
        if (ActivityEffect_PreviewProgress.context != null)
            ActivityEffect_PreviewProgress.context.finish();
        if (ExitActivity.context != null)
            ExitActivity.context.finish();
        if (AddMultyTextActivity.context != null)
            AddMultyTextActivity.context.finish();
        if (TextPreviewActivity.actContext != null)
            TextPreviewActivity.actContext.finish();
        if (BgOverlayActivity.actContext != null)
            BgOverlayActivity.actContext.finish();
        if (AddMultyStickerActivity.context != null)
            AddMultyStickerActivity.context.finish();
        if (SettingsActivity.context != null)
            SettingsActivity.context.finish();
        if (TrimVideoActivity.context != null)
            TrimVideoActivity.context.finish();
        if (VideoToMp3Activity.context != null)
            VideoToMp3Activity.context.finish();
        if (VidSpeedActivity.context != null)
            VidSpeedActivity.context.finish();
        if (GalleryActivityNew.navigation != null)
            GalleryActivityNew.navigation.finish();
        if (ActivityOutputFragmentNew.activityContext != null)
            ActivityOutputFragmentNew.activityContext.finish();
        if (ActivityCompress.context != null) {
            ActivityCompress.context.finish();
        }
        if (ActivityConvert.context != null) {
            ActivityConvert.context.finish();
        }
        if (AddMusicActivity.addMusicActivity_context != null) {
            AddMusicActivity.addMusicActivity_context.finish();
        }

    }

    /**
     * Multiplies the value by the display density and rounds half up. Example: density 2.625 and
     * 10 give 26.25 + 0.5 = 26.75, which truncates to 26.
     */
    public int convertToDp(int pixel) {
        float scale = getResources().getDisplayMetrics().density;
        int dp = (int) (pixel * scale + 0.5f);
        return dp;
    }

    /**
     * Asks for confirmation, then deletes the file and shows a zero size for it. The label picks
     * the side: any label containing "Original" clears the original text and bar, and any other
     * clears the created side. The label is also shown in the message.
     */
    public void deleteAudio(final String path, final String lable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(progressShowActivity.context);
        builder.setTitle("Delete");
        builder.setMessage("Do you really want to delete " + lable + " Video?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAudioFileFromSDCard(path);

                if (lable.contains("Original")) {
                    originalSizeText.setText(R.string.mb_0);
                    // A 0 by 0 layout hides the bar for the deleted file.
                    RelativeLayout.LayoutParams new_layParam = new RelativeLayout.LayoutParams(0, 0);
                    originalSizeBar.setLayoutParams(new_layParam);
                } else {
                    createdSizeText.setText(R.string.mb_0);
                    RelativeLayout.LayoutParams new_layParam = new RelativeLayout.LayoutParams(0, 0);
                    createdSizeBar.setLayoutParams(new_layParam);
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Opens a full-screen audio player dialog for a path; the play button passes a file URI string
     * here. The shared mediaPlayer field is prepared synchronously, the seek bar's maximum is set
     * to the track duration, and seekUpdation is started. Each way of closing the dialog releases
     * the player, nulls the field and stops the seek updates.
     */
    public void dialogMusicPlayer(Context context, final String path) {
        final Dialog dialog;
        dialog = new Dialog(context, R.style.myTheme);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    if (mediaPlayer != null) {
                        try {
                            // stop can throw IllegalStateException when the player was never
                            // prepared; catching it still lets release run.
                            mediaPlayer.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        mediaPlayer.release();
                        seekHandler.removeCallbacks(seekRunnable);
                        mediaPlayer = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView audio_title = (TextView) dialog
                .findViewById(R.id.dialog_audio_title);
        ImageView cancel_btn = (ImageView) dialog
                .findViewById(R.id.dialog_cancel);
        final ImageView play_pause = (ImageView) dialog
                .findViewById(R.id.dialog_play_pause_btn);
        song_seekbar = (SeekBar) dialog.findViewById(R.id.dialog_audio_midea_seek);
        File f = new File(path);
        if (f.exists()) {
            audio_title.setText(f.getName());
        } else {
            try {
                audio_title.setText(f.getName());
            } catch (Exception e) {
            }
        }

        // A player released by an earlier dialog is rebuilt here, and this is the only place the
        // completion listener that resets the play icon is attached.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            play_pause
                                    .setBackgroundResource(R.drawable.player_play);

                        }
                    });
        }
        // If the data source or prepare fails, the exception is only printed, the seek bar keeps
        // its default maximum, and the dialog still shows.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            song_seekbar.setMax(mediaPlayer.getDuration());
        } catch (Exception e) {
            e.printStackTrace();
        }

        seekUpdation();
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (seekHandler != null)
                        seekHandler.removeCallbacks(seekRunnable);
                }

            }
        });

        song_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek; the programmatic setProgress calls from
                // seekUpdation are skipped so the player is not seeked to its own position.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Toggles between pause and start and swaps the icon; with no player, the
                    // exception is caught and printed.
                    if (mediaPlayer.isPlaying()) {
                        play_pause.setBackgroundResource(R.drawable.player_play);
                        mediaPlayer.pause();
                    } else {
                        play_pause
                                .setBackgroundResource(R.drawable.player_pause);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the progress polling thread that drives the progress bar and, when polling ends,
     * posts the switch from the progress panel to the done panel. It reads ffmpegSettings,
     * progBar, text and the layout fields, so onCreate calls it only after all of those are set.
     */
    public void dosomething() {

        Log.e("progressActivity", "progressshowActivity dosomething alex");

        Log.e("progressActivity", "progressshowActivity" + " flag_complete==" + flag_complete + " FFmpegBroadCastReciever.FFmpegResultFlag==" + FFmpegBroadCastReciever.FFmpegResultFlag + "  settings.getSuccessFlagVideo()==" + ffmpegSettings.getSuccessFlagVideo());
        if (mHandler != null)
            Log.e("progressActivity", "progressshowActivity mhandler is not null");


        // Polls on a background thread until the user cancels, readFile sees the end marker, the
        // receiver sets FFmpegResultFlag, or the settings report flag 2 (success) or 3 (failure).
        // UI changes are posted to mHandler, which was created on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (!cancelled && !flag_complete && !FFmpegBroadCastReciever.FFmpegResultFlag && ffmpegSettings.getSuccessFlagVideo() < 2) {
                    Log.e("progressActivity", "progressshowActivity thread is running");

                    if (!cancelled) {
                        try {
                            // Each pass reads and then empties the progress file, so the next pass
                            // sees only lines the job wrote since then.
                            readFile(FFmpegBroadCastReciever
                                    .getVideoTextFilePath1());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                                if (!progressPaused) {
                                }

                                currentProgress = (int) progresscal();

                                // Updates only while both the shown and the new value are at most
                                // 99, so polling never shows 100; a value above 99 leaves the bar
                                // unchanged until the done panel replaces it.
                                if (progBar.getProgress() <= 99 && currentProgress <= 99) {
                                    progBar.setProgress(currentProgress);
                                    mProgressStatus = progBar.getProgress();
                                    text.setText(progBar.getProgress()
                                            + "%");
                                }


                            }
                        });

                        try {
                            // About ten polls per second, on top of the time readFile takes.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }


                try {
                    // Runs once after the loop whichever condition ended it, including a cancel,
                    // so the done panel is requested in every case.
                    progressHanler.post(new Runnable() {

                        public void run() {
                            if (progressShowActivity.this.inappandratingcounter) {
                                progressShowActivity.this.freeFile();
                                progressLayout.setVisibility(View.GONE);
                                doneLayout.setVisibility(View.VISIBLE);
                            } else {
                                progressShowActivity.this.freeFile();
                                progressLayout.setVisibility(View.GONE);
                                doneLayout.setVisibility(View.VISIBLE);
                            }

                            // For operation 3 the done panel also compares the input and output
                            // sizes, with text and bars, and offers to delete either file.
                            if (FirstActivity.SelectOperation == 3) {
                                deleteLayout.setVisibility(View.VISIBLE);
                                inputSizeText = formatFileSize(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.inputfilepath_string));
                                outputSizeText = formatFileSize(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string));
                                originalSizeText.setText(inputSizeText);
                                createdSizeText.setText(outputSizeText);
                                resizeSizeBar(getFileLengthText(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.inputfilepath_string)), getFileLengthText(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string)));
                            }
                            cancelButton.setVisibility(View.GONE);
                            messageText.setVisibility(View.GONE);
                            facebookButton.setEnabled(true);
                            twitterButton.setEnabled(true);
                            instagramButton.setEnabled(true);
                            whatsappButton.setEnabled(true);
                            hangoutButton.setEnabled(true);
                            facebookButton.setBackgroundResource(R.drawable.thumb_share_facebook);
                            twitterButton.setBackgroundResource(R.drawable.thumb_share_twitter);
                            instagramButton.setBackgroundResource(R.drawable.thumb_share_instagram);
                            whatsappButton.setBackgroundResource(R.drawable.thumb_share_whatsapp);
                            hangoutButton.setBackgroundResource(R.drawable.thumb_share_hangout);
                            // Audio results get a fixed icon; video results get a 100 by 100 frame
                            // thumbnail from the output file, and any failure to build it leaves
                            // the view as it was.
                            if (launchFlag.equals("videotomp3"))
                                thumbnailView.setBackgroundResource(R.drawable.progress_audio_default);
                            else {
                                try {
                                    thumbnailView
                                            .setBackgroundDrawable(new BitmapDrawable(getResources(), ThumbnailUtils.extractThumbnail(ThumbnailUtils.createVideoThumbnail(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string), MediaStore.Images.Thumbnails.MINI_KIND), 100, 100)));
                                } catch (Exception e) {
                                }
                            }
                            // Rescans the output so other apps and the gallery can find it.
                            progressShowActivity.this.scanMediaCard(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string));


                            if (!cancelled) {
                            }
                        }
                    });
                } catch (Exception e) {
                }
                // Set on the polling thread right after posting, so it can be true before the
                // posted UI change has run.
                finished = true;

            }
        }).start();
    }

    /**
     * Empties the shared progress file by opening it for writing and writing nothing; any failure,
     * such as a missing path, is ignored.
     */
    public void freeFile() {
        try {
            PrintWriter writer = new PrintWriter(new File(
                    FFmpegBroadCastReciever.getVideoTextFilePath1()));
            writer.print("");
            writer.close();
        } catch (Exception e) {
        }
    }

    /**
     * Opens this app's store page through a market URI and shows a toast when no app can handle
     * it.
     */
    public void gotoStore() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Either way the other editor screens are finished first; whether the job has finished
        // only decides between the default back handling and a direct finish.
        if (finished) {
            closeActivityOnDone();
            super.onBackPressed();
        } else {
            closeActivityOnDone();
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_show_new_sb);
        ll_Adview = (LinearLayout) findViewById(R.id.ll_Adview);
        // rateUs runs before the rest of the setup, but the dialog it may show is delayed by 3
        // seconds.
        rateUs();
        context = this;
        substring = "00";
        flag_complete = false;
        // Source of the success flag that ends the polling loop.
        ffmpegSettings = FFmpegSettings.getSettings(progressShowActivity.this);
        progBar = (ProgressBar) findViewById(R.id.progressBar);
        text = (TextView) findViewById(R.id.textView1);

        deleteOriginalLayout = (RelativeLayout) findViewById(R.id.Delete);
        deleteCreatedLayout = (RelativeLayout) findViewById(R.id.Deletecreated);
        originalSizeText = (TextView) findViewById(R.id.original);
        originalTitle = (TextView) findViewById(R.id.original_text);
        createdSizeText = (TextView) findViewById(R.id.created);
        createdTitle = (TextView) findViewById(R.id.created_text);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLayout);
        originalSizeBar = (RelativeLayout) findViewById(R.id.OriginalVideoSizeBar);
        createdSizeBar = (RelativeLayout) findViewById(R.id.CreatedVideoSizeBar);
        Log.e("progressActivity", "progressshowActivity onCreate alex");
        ffmpegReceiver = new FFmpegBroadCastReciever();

        // Each known flag subscribes the shared receiver to one job's broadcast action.
        launchFlag = getIntent().getStringExtra("flag");
        // The services' notifications open this screen without a flag.
        if (launchFlag == null) launchFlag = "";

        if (launchFlag != null) {
            if (launchFlag.equals("Fragment_TrimVideo")) {
                IntentFilter intentFilter = new IntentFilter(
                        "com.dorsalia.ffmpeg.videoeditortrim");
                registerReceiver(ffmpegReceiver, intentFilter);
            } else if (launchFlag.equals("filter")) {
                IntentFilter intentFilter = new IntentFilter(
                        "com.dorsalia.ffmpeg.applygiffilter");
                registerReceiver(ffmpegReceiver, intentFilter);
            } else if (launchFlag.equals("textonvideo")) {
                IntentFilter intentFilter = new IntentFilter(
                        "com.dorsalia.ffmpeg.applytextfilter");
                registerReceiver(ffmpegReceiver, intentFilter);
            } else if (launchFlag.equals("effect")) {
                IntentFilter intentFilter = new IntentFilter(
                        "com.dorsalia.ffmpeg.applyeffectfilter");
                registerReceiver(ffmpegReceiver, intentFilter);
            } else if (launchFlag.equals("audio")) {
                IntentFilter intentFilter = new IntentFilter(
                        "com.dorsalia.ffmpeg.addaudioTovideo");
                registerReceiver(ffmpegReceiver, intentFilter);
            } else if (launchFlag.equals("videotomp3")) {
                IntentFilter intentFilter = new IntentFilter(
                        "com.dorsalia.ffmpeg.videoeditorvideotomp3");
                registerReceiver(ffmpegReceiver, intentFilter);
            } else if (launchFlag.equals("videospeed")) {
                IntentFilter intentFilter = new IntentFilter(
                        "com.dorsalia.ffmpeg.videoeditorvideospeed");
                registerReceiver(ffmpegReceiver, intentFilter);

            } else if (launchFlag.equals("Mergevideo")) {
                IntentFilter intentFilter = new IntentFilter(
                        "com.dorsalia.ffmpeg.videoeditormerge");
                registerReceiver(ffmpegReceiver, intentFilter);

            } else if (launchFlag.equals("Conandcom")) {
            }
        }


        finished = false;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock keeps the screen on while this screen exists, until onDestroy
        // releases it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");


        if (!wakeLock.isHeld())
            wakeLock.acquire();

        facebookButton = (Button) findViewById(R.id.btnShareFacebook);
        twitterButton = (Button) findViewById(R.id.btnShareTwiter);
        instagramButton = (Button) findViewById(R.id.btnShareinstagram);
        whatsappButton = (Button) findViewById(R.id.btnShareWhatsapp);
        hangoutButton = (Button) findViewById(R.id.btnShareHangout);
        messageText = (TextView) findViewById(R.id.textMsg);
        buttonEffect(facebookButton);
        buttonEffect(twitterButton);
        buttonEffect(instagramButton);
        buttonEffect(whatsappButton);
        buttonEffect(hangoutButton);
        // Share buttons stay disabled with inactive artwork until the polling thread posts the
        // done state, which enables them and sets the active artwork.
        facebookButton.setEnabled(false);
        twitterButton.setEnabled(false);
        instagramButton.setEnabled(false);
        whatsappButton.setEnabled(false);
        hangoutButton.setEnabled(false);

        facebookButton
                .setBackgroundResource(R.drawable.thumb_share_facebook_inactive);
        twitterButton
                .setBackgroundResource(R.drawable.thumb_share_twitter_inactive);
        instagramButton
                .setBackgroundResource(R.drawable.thumb_share_instagram_inactive);
        whatsappButton
                .setBackgroundResource(R.drawable.thumb_share_whatsapp_inactive);
        hangoutButton
                .setBackgroundResource(R.drawable.thumb_share_hangout_inactive);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.facebook.katana");

                if (SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mp4")) {
                    share.setType("video/mp4");
                } else {
                    try {
                        share.setType("audio/*");
                    } catch (Exception e) {
                        share.setType("audio/mp3");
                    }
                }

                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string))));

                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(progressShowActivity.this,
                            "FaceBook have not been installed.", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.twitter.android");
                if (SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mp4")) {
                    share.setType("video/mp4");
                } else {
                    try {
                        share.setType("audio/*");
                    } catch (Exception e) {
                        share.setType("audio/mp3");
                    }
                }

                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string))));

                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(progressShowActivity.this,
                            "Twiter have not been installed.", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.instagram.android");
                if (SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mp4")) {
                    share.setType("video/mp4");
                } else {
                    try {
                        share.setType("audio/*");
                    } catch (Exception e) {
                        share.setType("audio/mp3");
                    }
                }

                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string))));

                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(progressShowActivity.this,
                            "Instagram have not been installed.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setPackage("com.whatsapp");
                if (SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mp4")) {
                    share.setType("video/mp4");
                } else {
                    try {
                        share.setType("audio/*");
                    } catch (Exception e) {
                        share.setType("audio/mp3");
                    }
                }

                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string))));


                try {
                    startActivity(share);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(progressShowActivity.this,
                            "Whatsapp have not been installed.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        hangoutButton.setOnClickListener(new View.OnClickListener() {
            // Treats the output as video when its path ends in one of the listed extensions and
            // opens a chooser; any other path is shared as audio. A path ending in "ts" also
            // matches "mts" and "m2ts".
            @Override
            public void onClick(View v) {

                if (SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mp4") || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("3gp")
                        || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("avi") || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mpg")
                        || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mov") || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("m4v")
                        || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("wmv") || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mts")
                        || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("m2ts") || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("ts")
                        || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("mkv") || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("vob")
                        || SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string).endsWith("asf")) {
                    shareVideo(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string));
                } else {
                    shareAudio(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string));
                }
            }
        });

        // Both delete buttons go through the confirmation dialog with the stored input or output
        // path.
        deleteOriginalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAudio(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.inputfilepath_string), "Original");
            }
        });
        deleteCreatedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAudio(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string), "Created");
            }
        });
        doneLayout = (LinearLayout) findViewById(R.id.btnDoneLayout);
        homeButton = (Button) findViewById(R.id.btnHome);
        playButton = (Button) findViewById(R.id.btnPlay);
        listButton = (Button) findViewById(R.id.btnList);
        thumbnailView = (ImageView) findViewById(R.id.imgViewIcon);
        doneLayout.setVisibility(View.GONE);
        // Goes home by finishing the other editor screens and this one.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivityOnDone();
                finish();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio results play in the in-app dialog; video results finish the other editor
                // screens and open the video viewer with the output path.
                if (launchFlag.equals("videotomp3")) {
                    Uri intentUri = Uri.fromFile(new File(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string)));
                    dialogMusicPlayer(progressShowActivity.context, String.valueOf(intentUri));
                } else {
                    closeActivityOnDone();
                    Intent videointent = new Intent(progressShowActivity.this, ActivityViewVideo.class);
                    videointent.putExtra(
                            "videofilename", ""
                                    + SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string));
                    videointent.putExtra("flag", "video");
                    startActivity(videointent);

                }
            }
        });
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivityOnDone();
                progressShowActivity.this.startActivity(new Intent(progressShowActivity.this,ActivityOutputFragmentNew.class));
                finish();
            }
        });


        cancelButton = (Button) findViewById(R.id.nbtnCancel);

        buttonEffect(cancelButton);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The button text picks its role: "Cancel" aborts the job; any other text opens
                // the result with a viewer.
                if (cancelButton.getText().equals("Cancel")) {

                    cancelled = true;
                    inappandratingcounter = false;

                    // Setting the receiver's static completion flag to true on cancel presumably
                    // keeps it from treating the job as finished; only the assignment is visible
                    // here.
                    FFmpegBroadCastReciever.flagComplete = true;
                    mHandler.removeCallbacks(null);
                    mProgressStatus = 0;

                    // Records the pid of each known service process found among up to 1000 running
                    // services; services not found keep their field value, which starts at 0.
                    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    List<ActivityManager.RunningServiceInfo> runningTaskInfo = am.getRunningServices(1000);
                    int pid;
                    for (int i = 0; i < runningTaskInfo.size(); i++) {
                        if (runningTaskInfo.get(i).process.contains("videospeedservice1")) {

                            pid = runningTaskInfo.get(i).pid;
                            videoSpeedPid = pid;
                        }
                        if (runningTaskInfo.get(i).process.contains("trimvideoservice2")) {
                            pid = runningTaskInfo.get(i).pid;
                            trimVideoPid = pid;
                        }
                        if (runningTaskInfo.get(i).process.contains("videotomp3service3")) {
                            pid = runningTaskInfo.get(i).pid;
                            videoToMp3Pid = pid;
                        }
                        if (runningTaskInfo.get(i).process.contains("videotomergeservice4")) {
                            pid = runningTaskInfo.get(i).pid;
                            mergeVideoPid = pid;
                        }
                        if (runningTaskInfo.get(i).process.contains("ApplyGifService2")) {
                            pid = runningTaskInfo.get(i).pid;
                            applyGifPid = pid;
                        }
                        if (runningTaskInfo.get(i).process.contains("ApplyEffectService2")) {
                            pid = runningTaskInfo.get(i).pid;
                            applyEffectPid = pid;
                        }
                        if (runningTaskInfo.get(i).process.contains("ApplyTextService")) {
                            pid = runningTaskInfo.get(i).pid;
                            applyTextPid = pid;
                        }
                        if (runningTaskInfo.get(i).process.contains("conandcom")) {

                            Log.e("running process inside", "abcdef" + runningTaskInfo.get(i).process + "====and pid=" + runningTaskInfo.get(i).pid);
                            pid = runningTaskInfo.get(i).pid;
                            conAndComPid = pid;
                        }
                        if (runningTaskInfo.get(i).process.contains("add_audio_with_video_process")) {
                            pid = runningTaskInfo.get(i).pid;
                            addAudioPid = pid;
                        }

                    }


                    try {
                        // The partial output is removed before the service processes are killed;
                        // failures are ignored.
                        File fdelete = new File(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string));
                        if (fdelete.exists()) {
                            fdelete.delete();

                        }
                    } catch (Exception e) {
                    }

                    android.os.Process.killProcess(videoSpeedPid);
                    android.os.Process.killProcess(trimVideoPid);
                    android.os.Process.killProcess(videoToMp3Pid);
                    android.os.Process.killProcess(mergeVideoPid);
                    android.os.Process.killProcess(applyGifPid);
                    android.os.Process.killProcess(applyEffectPid);
                    android.os.Process.killProcess(applyTextPid);
                    android.os.Process.killProcess(conAndComPid);
                    android.os.Process.killProcess(addAudioPid);

                    // Empties the progress file so a later job does not start by reading this
                    // job's last line.
                    freeFile();

                    // Operations 3 and 4 also reset the compress or convert screen's selection
                    // when nothing was selected, stop Service3 and delete the output again through
                    // StaticMethods.
                    if (FirstActivity.SelectOperation == 3) {
                        if (ActivityCompress.context.nothingWasSelected == true) {

                            ActivityCompress.context.type = 0;
                            ActivityCompress.context.nothingWasSelected = false;


                        }
                        stopService(new Intent(progressShowActivity.this, Service3.class));
                        StaticMethods.testDeleteFile(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string), progressShowActivity.this);
                    }
                    if (FirstActivity.SelectOperation == 4) {
                        if (ActivityConvert.context.nothingWasSelected == true) {

                            ActivityConvert.context.type = 0;
                            ActivityConvert.context.nothingWasSelected = false;
                        }
                        stopService(new Intent(progressShowActivity.this, Service3.class));
                        StaticMethods.testDeleteFile(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string), progressShowActivity.this);
                    }
                    // Clears the stored output path so later screens do not see the cancelled
                    // output.
                    SharedPref.setPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string, "");

                    Intent intent = new Intent(progressShowActivity.this,
                            FirstActivity.class);
                    // NEW_TASK with CLEAR_TASK starts FirstActivity as the only activity of a
                    // fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                } else {

                    if (launchFlag.equals("videotomp3")) {
                        Uri intentUri = Uri.fromFile(new File(SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string)));

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(intentUri, "audio/*");
                        startActivity(intent);

                    } else {
                        Intent videointent = new Intent(progressShowActivity.this,
                                ActivityViewVideo.class);
                        videointent.putExtra("videofilename", ""
                                + SharedPref.getPreferencesPath(progressShowActivity.this, SharedPref.outputfilepath_string));
                        videointent.putExtra("flag", "video");
                        startActivity(videointent);
                    }
                }
            }

        });
        // Polling starts only after every view it touches has been found above.
        dosomething();
        // Saved so onResume's processiskilled can check whether the job's service process still
        // appears among running services.
        Applicationclass.currentprocessid = CurrentRunningProcess();

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")

    protected void onDestroy() {

        Log.e("ProgressActivity", "ProgressActivity Ondestroy alex");
        // Cleared here and in onResume, and set in onStop, so a stored true means the screen
        // stopped and was neither resumed nor destroyed afterwards.
        SharedPref.setPreferencesCrashFlag(progressShowActivity.this, SharedPref.Crash_Flag, false);
        super.onDestroy();
        try {
            // Throws when no receiver was registered for the launch flag; the exception is
            // swallowed.
            unregisterReceiver(ffmpegReceiver);

        } catch (Exception e) {
        }
        seekHandler.removeCallbacks(seekRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Checked because releasing a wake lock that is not held throws.
        if (wakeLock.isHeld())
            wakeLock.release();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.e("progressActivity", "progressshowActivity low memory alex");
    }

    @Override
    protected void onPause() {
        Log.e("progressActivity", "progressshowActivity onpause alex");

        super.onPause();

    }

    @Override
    protected void onRestart() {

        Log.e("progressActivity", "progressshowActivity onRestart alex");

        super.onRestart();
    }

    @Override
    protected void onResume() {


        SharedPref.setPreferencesCrashFlag(progressShowActivity.this, SharedPref.Crash_Flag, false);
        processiskilled();
        super.onResume();
    }

    @Override
    protected void onStart() {

        Log.e("progressActivity", "progressshowActivity onstart alex");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("progressActivity", "progressshowActivity onstop alex");

        super.onStop();
        // The stop time is stored with the flag, so other code can tell when the screen was last
        // stopped.
        SharedPref.setPreferencesCrashFlag(progressShowActivity.this, SharedPref.Crash_Flag, true);
        SharedPref.setPreferences_Crash_Time(this, SharedPref.Crash_Time, System.currentTimeMillis());
    }

    /**
     * Logs whether the saved service pid is still running; it does nothing when that pid is 0. The
     * flag stays true when a running service has the pid, or when the service list is empty, since
     * the loop never runs. Otherwise the last non-matching entry leaves it false.
     */
    public void processiskilled() {
        boolean isrun = true;
        Log.e("progressShoActivity", "onresume currentprocessid==" + Applicationclass.currentprocessid);
        if (Applicationclass.currentprocessid != 0) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningTaskInfo = manager.getRunningServices(1000);
            boolean flag1 = true;
            for (int i = 0; i < runningTaskInfo.size(); i++) {
                if (Applicationclass.currentprocessid == runningTaskInfo.get(i).pid) {
                    flag1 = true;
                    break;
                }
                flag1 = false;
            }
            if (flag1) {
                Log.e("progressShoActivity", "progress is live");

            } else {
                Log.e("progressShoActivity", "progress is killed by system");

            }
        }
    }

    /**
     * Turns the last out_time_ms text into a percentage of the stored total time. Example:
     * "30000000" over a total of 60000 gives 500, times 100 gives 50000, divided by 1000 gives 50.
     * Any parse error, or a total of 0 (long division by zero is not possible here, since the text
     * is parsed as a double), leaves 0 or a non-finite value, which the caller casts to int.
     */
    public double progresscal() {
        double progress = 0;
        try {
            String total;
            total = Progressing("return");
            Log.e("match value==", total + " ==" + SharedPref.getPreferences(progressShowActivity.this, SharedPref.TotalTime_string));
            long isUserTrim = SharedPref.getPreferences(progressShowActivity.this, SharedPref.TotalTime_string);
            Log.e("match value==", isUserTrim + " ==" + isUserTrim);
            // Double division: a stored total of 0 yields Infinity or NaN rather than an
            // exception, and the caller's int cast turns these into Integer.MAX_VALUE or 0.
            progress = (Double.parseDouble(total) / isUserTrim);
            progress *= 100;

            progress /= 1000;

        } catch (Exception e) {
        }
        return progress;
    }

    /**
     * Scans the progress file and keeps the value after "=" on the last line containing
     * out_time_ms. It then empties the file, and sets flag_complete when the file's final line
     * contains progress=end. If no line matched, tempData has one element, so indexing [1] throws;
     * the catch then leaves substring, the file and the flag as they were.
     */
    public void readFile(String fileName) {
        try {
            String strLine = "";
            String data = "";
            String[] tempData = {data};
            File file = new File(fileName);
            Scanner scanner = new Scanner(file);

            while (scanner.hasNextLine()) {
                strLine = scanner.nextLine();
                if (strLine.contains("out_time_ms")) {
                    tempData = strLine.split("=");
                }
            }
            scanner.close();
            substring = tempData[1];
            Progressing(substring);
            freeFile();
            // strLine holds the last line read, so the end marker counts only when it is the final
            // line present at read time.
            if (strLine.contains("progress=end")) {
                flag_complete = true;
            }
        } catch (Exception e) {
        }
    }


    /**
     * Copies the player's position to the seek bar and schedules itself again in 500 ms. It stops
     * once the player is null or its position passes the duration.
     */
    public void seekUpdation() {
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() <= mediaPlayer.getDuration()) {
            song_seekbar.setProgress(mediaPlayer.getCurrentPosition());
            seekHandler.postDelayed(seekRunnable, 500);
        }
    }

    /**
     * Opens a share chooser for the file as audio/mp3, with a subject and a text that names the
     * app and its store page. The work is posted to a new Handler on the calling thread's looper,
     * the main thread here, and an ActivityNotFoundException is ignored.
     */
    public void shareAudio(final String path) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Videos Editor");
                    share.setType("audio/mp3");
                    share.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(new File(path)));
                    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(share, "Upload video via:"));
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
    }

    /**
     * Does the same as shareAudio with the type video/mp4 for video outputs; only startActivity is
     * inside the try.
     */
    public void shareVideo(final String path) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_SUBJECT, "Videos Editor");
                share.setType("video/mp4");
                share.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(path)));
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                try {
                    startActivity(Intent.createChooser(share, "Upload video via:"));

                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
    }

    /**
     * Shows the full-screen, non-cancelable rating dialog, but only while Utils.dialog is true.
     * Rate opens the store, bumps and saves the count and records isRated. Remind later also
     * clears Utils.dialog, which blocks further dialogs while that static value lasts. Remind
     * later and no thanks both reset the count to 1 and isRated to false, so rateUs again finds
     * the dialog due on later visits.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Multiplying by 1.0 keeps the full screen size; the dialog window is set to the whole
        // display.
        int height = (int) ((displaymetrics.heightPixels) * 1.0);
        int width = (int) ((displaymetrics.widthPixels) * 1.0);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.setContentView(R.layout.rate_dialog);
        TextView rate = (TextView) dialog.findViewById(R.id.rate);
        TextView remindlater = (TextView) dialog.findViewById(R.id.remindlater);
        TextView nothanks = (TextView) dialog.findViewById(R.id.nothanks);
        ImageView gift = (ImageView) dialog.findViewById(R.id.img);
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.blink_splash);
        gift.setAnimation(animation);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoStore();
                // Steps the count past 1, so the stored count no longer reads 1 on the next visit.
                dialogCount++;
                Utils.setPref(progressShowActivity.this, "dialog_count", dialogCount);
                Utils.setBoolPref(progressShowActivity.this, "isRated", true);
                dialog.dismiss();
            }
        });
        remindlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dialog = false;
                Utils.setBoolPref(progressShowActivity.this, "isRated", false);
                Utils.setPref(progressShowActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.setBoolPref(progressShowActivity.this, "isRated", false);
                Utils.setPref(progressShowActivity.this, "dialog_count", 1);
                dialog.cancel();
            }
        });
        if (Utils.dialog)
            dialog.show();
    }

}
