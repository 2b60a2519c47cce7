/*
 * Starts a video trim job and reacts to the broadcast that reports its result.
 * startAllProcessAndRegisterBroadcast resets the static flags, creates the progress text file,
 * keeps the context and settings, and kills any running service process whose name contains
 * service1 to service4. For the "trim" operation it then turns the millisecond bounds into
 * HH:MM:SS text and hands them to the TrimSegments service through startTriming. onReceive acts
 * only on the first broadcast after each start: it records success or failure, stops TrimSegments
 * and dismisses the gallery progress dialog. Most state is static, so operarionFlag must be set by
 * a start before a success broadcast arrives.
 */
package com.dorsalia.ffmpeg;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.dorsalia.ffmpeg.services.ser.TrimSegments;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.gallery.GridViewAdapterVideoNew;

public class FFmpegBrocastReceiver extends BroadcastReceiver {
    /**
     * Set to true only by onReceive on a "success" result; the constructor and every start clear
     * it.
     */
    public static boolean FFmpegResultFlag = false;
    /**
     * Chooses between extension and a fixed ".mp4" in getVideoPath; every start sets it false
     * again.
     */
    public static boolean copyFlag = false;
    public static String extension = "mp4";
    String videoPath = "";
    public static boolean flagComplete = false;
    private static Context activityContext;
    /**
     * Static gate for onReceive, which acts only while this is 0 and then raises it;
     * startAllProcessAndRegisterBroadcast resets it, so repeated broadcasts for one job are
     * ignored.
     */
    static int callbackCount = 0;
    FFmpegSettings settings;
    public static String operarionFlag;
    /**
     * Length of the trimmed range in milliseconds, endMillis minus startMillis.
     */
    public static long totalTimeSegVise = 0L;
    public boolean stopservice = false;

    public FFmpegBrocastReceiver() {
        FFmpegResultFlag = false;
    }

    public static void freeFile() {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.videoseg");
        } catch (Exception e) {
        }
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Audio");
        } catch (Exception e) {
        }
    }

    /**
     * Each field subtracts the part already counted in the larger unit, and hours are not capped
     * at 24; for example 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
     * seconds, so "01:02:05".
     */
    public static String getTimeForTrackFormat(long duration) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Creates the MergedVideos folder on first use; the name is built from the current
     * millisecond, so two calls in the same millisecond return the same path.
     */
    public static String getVideoPath() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos");
        if(!folder.exists()) {
            folder.mkdirs();
        }

        return copyFlag ? folder.getAbsolutePath() + "/VidMerge" + System.currentTimeMillis() + "." + extension : folder.getAbsolutePath() + "/VidMerge" + System.currentTimeMillis() + ".mp4";
    }


    /**
     * Always the same file name, so every job shares one progress file in MergedVideos.
     */
    public static String getVideoTextFilePath1() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MergedVideos");
        if(!folder.exists()) {
            folder.mkdirs();
        }

        return folder.getAbsolutePath() + "/VidMerge.txt";
    }

    private void scanMediaCard(String path) {
    }

    /**
     * createNewFile leaves an existing file as it is and returns false, so text from an earlier
     * run is kept; an IOException is caught by the start method.
     */
    public void createfile() throws IOException {
        File file = new File(getVideoTextFilePath1());
        file.createNewFile();
    }

    /**
     * Decodes one frame and returns 1 when its width is at most its height, so portrait and square
     * frames both give 1, and landscape gives 0; the retriever is released in finally even if
     * setDataSource throws.
     */
    public int getRotationResponse(String filePath) throws IOException {
        int output = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int width;
        int height;
        try {
            retriever.setDataSource(filePath);
            Bitmap bitmap = retriever.getFrameAtTime();
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } finally {
            retriever.release();
        }
        if(width <= height) {
            output = 1;
        } else {
            output = 0;
        }

        return output;
    }

    /**
     * On API 17 and later the answer comes only from rotation metadata: "90", "180" or "270" give
     * 1, and any other value gives 0 whatever the frame shape; below 17 the frame size decides as
     * in getRotationResponse.
     */
    @TargetApi(17)
    public int getRotationresposeCodeForList(String filePath) throws IOException {
        int output = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String metakey;
        int height;
        int width;
        try {
            retriever.setDataSource(filePath);
            metakey = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Bitmap bitmap = retriever.getFrameAtTime();
            height = bitmap.getHeight();
            width = bitmap.getWidth();
        } finally {
            retriever.release();
        }
        if(Build.VERSION.SDK_INT >= 17) {
            if(!"90".equals(metakey) && !"180".equals(metakey) && !"270".equals(metakey)) {
                if(width > height) {
                    output = 0;
                }
            } else {
                output = 1;
            }
        } else if(width <= height) {
            output = 1;
        }

        return output;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sender must put a "success" extra on the intent; a missing extra makes s null and
        // the equals call below throws.
        String s = intent.getStringExtra("success");
        if(callbackCount == 0) {
            ++callbackCount;
            if(s.equals("success")) {
                FFmpegResultFlag = true;
                // On success only the "trim" operation triggers cleanup; any other operation just
                // records the flag.
                if(operarionFlag.equals("trim")) {
                    try {
                        segmentCounter=0;
                        // The process is killed before the service is stopped; an exception from
                        // either skips the dialog dismissal but still reaches freeFile.
                        Process.killProcess(trimProcessId);
                        context.stopService(new Intent(context, TrimSegments.class));
                        try {
                            if(GridViewAdapterVideoNew.progressdialog != null) {
                                GridViewAdapterVideoNew.progressdialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {

                    }
                    FFmpegBrocastReceiver.freeFile();
                }
            } else {
                // The failure path runs the same cleanup whatever operarionFlag holds.
                FFmpegResultFlag = false;
                try {
                    segmentCounter=0;
                    Process.killProcess(trimProcessId);
                    context.stopService(new Intent(context, TrimSegments.class));
                    try {
                        if(GridViewAdapterVideoNew.progressdialog != null) {
                            GridViewAdapterVideoNew.progressdialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                }
                FFmpegBrocastReceiver.freeFile();
                FFmpegBrocastReceiver.freeFile();
            }
        }
    }

    /**
     * For "trim", videoInpath1 holds the start in ms, the end in ms, the total duration text, the
     * source path and pos, in that order.
     */
    public void startAllProcessAndRegisterBroadcast(String[] videoInpath1, String operarionFlag, Context mcontext) {
        callbackCount = 0;
        this.copyFlag = false;
        this.FFmpegResultFlag = false;
        this.stopservice = false;
        this.totalTimeSegVise = 0L;
        try {
            this.createfile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Static, so startTriming and later calls use the context of the latest start.
        this.activityContext = mcontext;
        this.settings = FFmpegSettings.getSettings(this.activityContext);
        this.copyFlag = false;
        // Stores 1 in the shared success key before work begins; ApplyEffectService writes 2 or 3
        // to the same key when it finishes.
        this.settings.SetSuccessFlagVideo(1);
        this.operarionFlag = operarionFlag;
        progressShowActivity.mProgressStatus = 0;

        // Lists up to 1000 running services and matches process names by substring, so the last
        // match wins; when nothing matches, a pid keeps its value from the previous call.
        List<ActivityManager.RunningServiceInfo> i = ((ActivityManager) activityContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int j = 0; j < i.size(); j++) {
            if (i.get(j).process.contains("service1"))
                service1Pid = i.get(j).pid;
            if (i.get(j).process.contains("service2"))
                service2Pid = i.get(j).pid;
            if (i.get(j).process.contains("service3"))
                service3Pid = i.get(j).pid;
            if (i.get(j).process.contains("service4"))
                service4Pid = i.get(j).pid;
        }

        Process.killProcess(service1Pid);
        Process.killProcess(service2Pid);
        Process.killProcess(service3Pid);
        Process.killProcess(service4Pid);
        System.gc();
        String textDuration;
        if(operarionFlag.equals("trim")) {
            String mintime = videoInpath1[0];
            String maxtime = videoInpath1[1];
            String videoDuration = videoInpath1[2];

            // Long.parseLong throws NumberFormatException on non-numeric text; with 5000 and 65000
            // the start text is "00:00:05", the length text is "00:01:00", and totalTimeSegVise is
            // 60000.
            this.startMillis = Long.parseLong(mintime);
            this.endMillis = Long.parseLong(maxtime);
            this.totalTimeSegVise = (this.endMillis-this.startMillis);
            textDuration = this.getTimeForTrackFormat(this.startMillis);
            String textDuration1 = this.getTimeForTrackFormat(this.endMillis - this.startMillis);
            String videopath = videoInpath1[3];
            String pos = videoInpath1[4];
            this.videoPath = videopath;
            this.startTriming(textDuration, textDuration1, videoDuration, videopath, pos);
        }
    }

    long startMillis, endMillis;
    int segmentCounter = 0;
    /**
     * Stops any running TrimSegments first so the new start reaches a fresh service;
     * activityContext must already be set by startAllProcessAndRegisterBroadcast.
     */
    public void startTriming(String textDuration, String textDuration1, String videoDuration, String videopath, String pos) {
        try {
            activityContext.stopService(new Intent(activityContext, TrimSegments.class));
        } catch (Exception e) {
        }

        Intent intentSent = new Intent(activityContext, TrimSegments.class);
        intentSent.putExtra("mintime", "" + textDuration);
        // "maxtime" carries the length of the range, not its end; the raw millisecond bounds
        // travel separately as "sttime" and "endt".
        intentSent.putExtra("maxtime", "" + textDuration1);
        intentSent.putExtra("sttime", "" + startMillis);
        intentSent.putExtra("endt", "" + endMillis);
        intentSent.putExtra("counter", "" + 0);
        intentSent.putExtra("videopath", videopath);
        intentSent.putExtra("totalduration", videoDuration);
        intentSent.putExtra("pos", pos);
        activityContext.startService(intentSent);
    }

    /**
     * Static so they persist across receiver instances and across starts.
     */
    static int service1Pid;
    static int service2Pid;
    static int service3Pid;
    static int service4Pid;
    static int trimProcessId;
}
