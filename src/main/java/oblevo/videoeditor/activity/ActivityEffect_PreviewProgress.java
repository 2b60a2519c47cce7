/*
 * Shows a blocking progress screen while an FFmpeg job runs, then opens a preview of the result.
 * onCreate registers an FFmpegBroadCastReciever for the action chosen by the "flag" extra, takes a
 * wake lock and calls dosomething. That starts a background thread which repeatedly reads the
 * progress text file through readFile, converts the last out_time_ms value to a percentage in
 * progresscal and posts it to the bar. When the job ends or the user cancels, the thread truncates
 * the file and finishes the activity, and unless canceled it launches ActivityEffect_Preview. The
 * static helpers handle EXIF rotation, media scanning and listing merged videos.
 */
package oblevo.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Scanner;

import oblevo.videoeditor.R;

public class ActivityEffect_PreviewProgress extends Activity {

    /**
     * Last value shown on the bar, reset to 0 on cancel; being static, it outlives the activity
     * instance.
     */
    public static int mProgressStatus = 0;
    public static ProgressBar progBar;
    /**
     * Points at the live instance from onCreate until onDestroy sets it back to null.
     */
    public static ActivityEffect_PreviewProgress context;
    private TextView text;
    /**
     * backAllowed gates onBackPressed and turns true only when the polling thread exits;
     * isProgressEnd is set by readFile on progress=end and ends the loop.
     */
    boolean backAllowed, isProgressEnd;
    Button cancelButton;
    public boolean isCanceled = false;
    /**
     * Most recent out_time_ms value read from the progress file, kept as text; "00" parses to 0,
     * so progress starts at zero.
     */
    String progressTime = "00";
    String flag = "";
    public boolean inappandratingcounter = true;
    private Handler mHandler = new Handler();

    /**
     * Process ids of the worker services, looked up by name only when Cancel is pressed; otherwise
     * they stay 0.
     */
    int progressValue = 0, videoSpeedPid = 0, trimVideoPid = 0, videoToMp3Pid = 0, mergeVideoPid = 0,
            applyGifPid = 0, applyEffectPid = 0, spareValue = 0, secondSpareValue = 0;

    RelativeLayout progressLayout;
    private Handler progressHanler = new Handler();
    FFmpegBroadCastReciever receiver;
    FFmpegSettings settings;
    PowerManager.WakeLock wakeLock;

    /**
     * Tints the background with semi-transparent black on touch down and clears it on up or
     * cancel. Returning false leaves the event unconsumed, so the click listener still fires.
     */
    private void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        v.getBackground().setColorFilter(0x4D000000, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;

                    case android.view.MotionEvent.ACTION_CANCEL:
                    case android.view.MotionEvent.ACTION_UP:
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF tags, and 0 when the file can't be read, the
     * tag is absent, or it holds another value such as a mirrored orientation.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            exif = null;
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
     * No active network gives null and so false; otherwise the result follows isConnected.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    // For MediaScanerConnecting
    private void scanMediaCard(String path1) {
        // Asks the media scanner to index this one path; the completion callback does nothing and
        // any exception is dropped.
        try {
            MediaScannerConnection.scanFile(ActivityEffect_PreviewProgress.this, new String[]{path1}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path,
                                                    Uri uri) {

                        }
                    });
        } catch (Exception e) {

        }
    }

    public static void scanMediaCardClient(Context context, final File scanFilePath) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{scanFilePath.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * From API 19 this always lists MergedVideos on primary external storage. Below that, it uses
     * SECONDARY_STORAGE when that variable is set and the volume reports more than 10 bytes free.
     * listFiles returns null for a missing folder, so callers may get null.
     */
    public static File[] scanvideo() {
        File files[] = null;
        if (Build.VERSION.SDK_INT >= 19) {

            File SDCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos");
            files = SDCard.listFiles();
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {

                File SDCard = new File(System.getenv("SECONDARY_STORAGE"));
                if (SDCard.getFreeSpace() > 10) {
                    SDCard = new File(System.getenv("SECONDARY_STORAGE") + "/MergedVideos");
                    files = SDCard.listFiles();
                } else {
                    SDCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos");
                    files = SDCard.listFiles();
                }
            } else {

                File SDCard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos");
                files = SDCard.listFiles();
            }

        }
        return files;
    }

    /**
     * Ignores its argument and returns the last out_time_ms text stored by readFile.
     */
    public String Progressing(String s) {
        return progressTime;
    }

    /**
     * Returns physical pixels rounded to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int convertToDp(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5f);
        return px;
    }

    /**
     * Each pass reads the file, posts a bar update and sleeps 100 ms, so the bar refreshes about
     * ten times a second.
     */
    public void dosomething() {
        new Thread(new Runnable() {
            public void run() {
                // Polls the FFmpeg progress file until the job ends or is canceled
                while (!isProgressEnd) {
                    // Besides readFile, three things end polling: the receiver's static result
                    // flag, a settings success flag of 2, or Cancel.
                    if (FFmpegBroadCastReciever.FFmpegResultFlag || settings.getSuccessFlagVideo() == 2 || isCanceled == true) {
                        break;
                    }
                    try {
                        String file = FFmpegBroadCastReciever.getVideoTextFilePath1();
                        readFile(file);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on the main thread and never moves the bar past 99. A zero
                            // total time yields Infinity, which casts to Integer.MAX_VALUE and is
                            // skipped.
                            progressValue = (int) progresscal();
                            if (progBar.getProgress() <= 99 && progressValue <= 99) {
                                progBar.setProgress(progressValue);
                                mProgressStatus = progBar.getProgress();
                            }
                        }
                    });

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                try {
                    // Both handlers were created on the main thread, so this teardown runs there
                    // after any bar updates already queued.
                    progressHanler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (inappandratingcounter) {

                                freeFile();
                                finish();
                            } else {

                                freeFile();
                                finish();
                            }

                            // After a cancel or a failed job, the preview is not opened. The cancel
                            // handler and the receiver's failure branch set isCanceled before
                            // finishing, so the check here sees it.
                            if (isCanceled != true) {
                                Intent intent = new Intent(
                                        ActivityEffect_PreviewProgress.this,
                                        ActivityEffect_Preview.class);
                                // Uses the same preference key that Cancel deletes; the "" + turns
                                // a null path into the text "null".
                                intent.putExtra("videouri", "" + SharedPref.getPreferencesPath(
                                        ActivityEffect_PreviewProgress.this,
                                        SharedPref.outputfilepath_string));
                                startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {

                }
                backAllowed = true;
            }
        }).start();

    }

    /**
     * Empties the file so the next readFile sees only newer lines; PrintWriter creates the file if
     * it is missing, and failures are ignored.
     */
    public void freeFile() {
        try {
            PrintWriter pw = new PrintWriter(new File(FFmpegBroadCastReciever.getVideoTextFilePath1()));
            pw.print("");
            pw.close();
        } catch (Exception e) {

        }

    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the job runs, so the screen closes only through Cancel or
        // completion.
        if (backAllowed)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_show_dialog);
        context = this;
        progressTime = "00";
        isProgressEnd = false;
        settings = FFmpegSettings.getSettings(ActivityEffect_PreviewProgress.this);
        progBar = (ProgressBar) findViewById(R.id.progressBar);
        text = (TextView) findViewById(R.id.textView1);
        receiver = new FFmpegBroadCastReciever();

        // The flag picks the broadcast action. If it matches none, nothing is registered, and
        // onDestroy's try absorbs the resulting unregister failure.
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("Fragment_TrimVideo")) {
            registerReceiver(receiver, new IntentFilter("com.dorsalia.ffmpeg.videoeditortrim"));
        } else if (flag.equals("filter")) {
            registerReceiver(receiver, new IntentFilter("com.dorsalia.ffmpeg.applygiffilter"));
        } else if (flag.equals("effect")) {
            registerReceiver(receiver, new IntentFilter("com.dorsalia.ffmpeg.applyeffectfilter"));
        } else if (flag.equals("audio")) {
            registerReceiver(receiver, new IntentFilter("com.dorsalia.ffmpeg.addaudioTovideo"));
        } else if (flag.equals("videotomp3")) {
            registerReceiver(receiver, new IntentFilter("com.dorsalia.ffmpeg.videoeditorvideotomp3"));
        } else if (flag.equals("videospeed")) {
            registerReceiver(receiver, new IntentFilter("com.dorsalia.ffmpeg.videoeditorvideospeed"));
        } else if (flag.equals("Mergevideo")) {
            registerReceiver(receiver, new IntentFilter("com.dorsalia.ffmpeg.videoeditormerge"));
        }
        backAllowed = false;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The dim-screen lock keeps the device awake during encoding until onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VideoMerge");

        if (!wakeLock.isHeld())
            wakeLock.acquire();

        cancelButton = (Button) findViewById(R.id.nbtnCancel);
        buttonEffect(cancelButton);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Acts only while the button reads Cancel. It flags the cancel for the thread and
                // receiver, finds the worker processes by name, deletes the partial output, kills
                // them, empties the progress file and finishes.
                if (cancelButton.getText().equals("Cancel")) {
                    inappandratingcounter = false;
                    isCanceled = true;

                    FFmpegBroadCastReciever.flagComplete = true;
                    mHandler.removeCallbacks(null);
                    mProgressStatus = 0;

                    // Asks for up to 1000 running services; each matching name overwrites the
                    // stored pid, so the last match wins.
                    List<ActivityManager.RunningServiceInfo> allProcesses = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(1000);

                    for (int i = 0; i < allProcesses.size(); i++) {

                        if (allProcesses.get(i).process.contains("videospeedservice1"))
                            videoSpeedPid = allProcesses.get(i).pid;

                        if (allProcesses.get(i).process.contains("trimvideoservice2"))
                            trimVideoPid = allProcesses.get(i).pid;

                        if (allProcesses.get(i).process.contains("videotomp3service3"))
                            videoToMp3Pid = allProcesses.get(i).pid;

                        if (allProcesses.get(i).process.contains("videotomergeservice4"))
                            mergeVideoPid = allProcesses.get(i).pid;

                        if (allProcesses.get(i).process.contains("ApplyGifService2"))
                            applyGifPid = allProcesses.get(i).pid;

                        if (allProcesses.get(i).process.contains("ApplyEffectService2"))
                            applyEffectPid = allProcesses.get(i).pid;


                    }


                    try {
                        File fileToDeleteCompost = new File(SharedPref.getPreferencesPath(
                                ActivityEffect_PreviewProgress.this,
                                SharedPref.outputfilepath_string));
                        if (fileToDeleteCompost.exists())
                            fileToDeleteCompost.delete();
                    } catch (Exception e) {
                    }

                    android.os.Process.killProcess(videoSpeedPid);
                    android.os.Process.killProcess(trimVideoPid);
                    android.os.Process.killProcess(videoToMp3Pid);
                    android.os.Process.killProcess(mergeVideoPid);
                    android.os.Process.killProcess(applyGifPid);
                    android.os.Process.killProcess(applyEffectPid);

                    freeFile();

                    finish();

                }

            }
        });

        dosomething();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        // Cleared so the static field no longer holds the destroyed activity.
        context = null;

        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Computes value / TotalTime * 100 / 1000. For example, out_time_ms 5000000 with TotalTime
     * 10000 gives 500, then 50000, then 50. Any parse or lookup exception returns 0.
     */
    public double progresscal() {
        double p = 0;
        try {
            double progress = 0;
            progress = Double.parseDouble(Progressing("return"))
                    / SharedPref.getPreferences(ActivityEffect_PreviewProgress.this,
                    SharedPref.TotalTime_string).longValue() * 100.0 / 1000.0;
            p = progress;

        } catch (Exception e) {

        }
        return p;
    }

    /**
     * Keeps the last out_time_ms=value pair and then empties the file. With no such line,
     * values[1] throws, and the catch leaves progressTime as it was and skips the emptying and the
     * end check. Only a final line holding progress=end marks completion, since data keeps just
     * the last line.
     */
    public void readFile(String str) {
        try {
            String data = "";
            String[] values = {""};
            Scanner s = new Scanner(new File(str));
            while (s.hasNextLine()) {
                data = s.nextLine();
                if (data.contains("out_time_ms")) {
                    values = data.split("=");

                }
            }
            s.close();
            progressTime = values[1];
            Progressing(progressTime);

            freeFile();
            if (data.contains("progress=end")) {
                isProgressEnd = true;
            }

            s.close();
        } catch (Exception e) {

        }
    }
}
