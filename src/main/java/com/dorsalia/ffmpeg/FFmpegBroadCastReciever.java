/*
 * Launches FFmpeg-backed video jobs and handles the result broadcast they send back.
 * startAllProcessAndRegisterBroadcast resets the shared static state and stores the caller's
 * context in a static field. It kills running processes whose names match the job services, then
 * dispatches on the operation flag. Each launch method turns millisecond strings into HH:MM:SS
 * extras, starts one service, opens a progress screen and records the input and output paths in
 * SharedPref. onReceive acts only on the first broadcast after a reset: on success it scans the
 * output into the media store, on failure it closes the progress screens and deletes the output.
 * Helpers build storage paths under VideoEditors and write the ffmpeg concat list that merging
 * uses.
 */
package com.dorsalia.ffmpeg;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dorsalia.ffmpeg.services.ApplyEffectService;
import com.dorsalia.ffmpeg.services.ApplyGifService;
import com.dorsalia.ffmpeg.services.ApplyTextService;
import com.dorsalia.ffmpeg.services.ChangeSpeedSlowFast;
import com.dorsalia.ffmpeg.services.MergeVideoService;
import com.dorsalia.ffmpeg.services.TrimVideoService;
import com.dorsalia.ffmpeg.services.VideoToMp3Service;
import com.dorsalia.ffmpeg.services.ser.TrimSegments;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.ActivityEffect_Preview;
import oblevo.videoeditor.activity.ActivityEffect_PreviewProgress;
import oblevo.videoeditor.activity.SharedPref;
import oblevo.videoeditor.activity.StickerListsDetails;
import oblevo.videoeditor.activity.TextListsDetails;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.gallery.GalleryActivityNew;
import oblevo.videoeditor.gallery.GridViewAdapterVideoNew;
import oblevo.videoeditor.parser.Utils;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Every launch method, the media scan and the ad all go through the static activityContext. So
 * startAllProcessAndRegisterBroadcast must run on an instance before any of its other public
 * methods.
 */
public class FFmpegBroadCastReciever extends BroadcastReceiver {

    /**
     * Static, so every receiver instance sees the same value. onReceive sets it to true for both
     * success and failure, so it only means that a result arrived. The constructor and each new
     * job reset it to false.
     */
    public static boolean FFmpegResultFlag = false;

    public static boolean copyFlag = false;
    /**
     * Name of the last dispatched operation, copied from the parameter of the same name when a job
     * starts.
     */
    public static String operarionFlag;
    public static long TotalTime = 0;
    public static String extension = "mp4";
    public static boolean flagComplete = false;
    /**
     * Gate for onReceive: only a broadcast that finds this at 0 is handled, and handling it raises
     * the count to 1. startAllProcessAndRegisterBroadcast puts it back to 0 for the next job.
     * Being static, the count is shared by all instances.
     */
    static int receivedCount = 0;
    /**
     * Static writer that freeFile reuses when it truncates vidEditors.txt.
     */
    private static PrintWriter writer;
    /**
     * Length in milliseconds of the segment for trimwithblankaudio, for example 7000 - 2000 =
     * 5000. It is reset to 0 when each job starts.
     */
    public static long totalTimeSegVise = 0;
    /**
     * Context saved by startAllProcessAndRegisterBroadcast. It is used for starting services and
     * activities, SharedPref access, media scanning, the ad and the codec dialog.
     */
    private static Context activityContext;
    /**
     * The interstitial ad owned by this instance. loadFBInterstitialAd reuses it only while it is
     * loaded.
     */
    private InterstitialAd interstitialAdFB;
    private String outputPath;
    private String videoUri;
    private String startTime;
    private String endTime;
    FFmpegSettings settings;
    /**
     * The pending fields hold a videoTomp3 request while the codec dialog is open, because its
     * click handlers run later and read them.
     */
    String pendingVideoUri;
    String pendingStartTime;
    String pendingEndTime;
    String pendingAudioPath;
    /**
     * Raw segment bounds in milliseconds for trimwithblankaudio. startTriming reads them from
     * these fields rather than from its parameters.
     */
    long segmentStart;
    long segmentEnd;
    /**
     * The pid fields are filled by matching running service process names. Each stays 0 until a
     * match is found, and none is cleared between jobs on the same instance.
     */
    int applyTextPid = 0;

    String trimVideoPath = "";
    /**
     * Codec used for the extracted audio and as its file extension. The codec dialog can overwrite
     * it, and the MP3 button forces it back to mp3.
     */
    String audioCodec = "mp3";
    int reservedPidD = 0;
    /**
     * Accumulates one concat entry per clip during mergeVideo. It starts empty for each instance,
     * and nothing in this class clears it.
     */
    public String finalvideopath = "";
    int videoSpeedPid = 0;
    int trimVideoPid = 0;
    int videoToMp3Pid = 0;
    int mergeVideoPid = 0;
    int applyEffectPid = 0;
    int reservedPidA = 0;
    int reservedPidB = 0;
    int reservedPidC = 0;
    int service3Pid = 0;
    int service1Pid = 0;
    public boolean stopservice = false;

    /**
     * Resetting the static flag here also affects any other instance, since the field is shared.
     */
    public FFmpegBroadCastReciever() {

        this.FFmpegResultFlag = false;
    }

    /**
     * Empties both text files: the merge concat list (videos.txt) and vidEditors.txt. Each write
     * is in its own try, so a failure on the first file does not stop the second.
     */
    public static void freeFile() {
        try {
            PrintWriter writer = new PrintWriter(
                    new File(set_flag_in_dir_video()));
            writer.print("");
            writer.close();
        } catch (Exception e) {
        }
        try {
            writer = new PrintWriter(new File(getVideoTextFilePath1()));
            writer.print("");
            writer.close();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a timestamped audio output path, for example <dir>/VideoTomp3/VideoEditor<T>.mp3
     * where T is the current time in milliseconds. A null extension becomes mp3. It creates the
     * directory when missing.
     */
    public static String getAudioOutputPath(String extension) {
        File saveFile = null;
        if (extension == null) {
            extension = "mp3";
        }
        // From API 19 the primary external storage is always used, and the SECONDARY_STORAGE
        // variable is ignored.
        if (Build.VERSION.SDK_INT >= 19) {
            saveFile = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/VideoEditors/VideoTomp3");

            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
        } else {
            // Below API 19 a removable card named by the SECONDARY_STORAGE environment variable is
            // preferred when it is set.
            if (System.getenv("SECONDARY_STORAGE") != null) {
                saveFile = new File(System.getenv("SECONDARY_STORAGE")
                        + "/VideoEditors/VideoTomp3");

                File cardDir = new File(
                        System.getenv("SECONDARY_STORAGE"));
                // 150 * 1000 * 1000 is 150,000,000 bytes. With less free space than that on the
                // card, the primary storage is used instead.
                if (cardDir.getFreeSpace() < (150 * 1000 * 1000)) {
                    saveFile = new File(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath() + "/VideoEditors/VideoTomp3");

                    if (!saveFile.exists()) {
                        saveFile.mkdirs();
                    }
                } else {
                    // The card directory is kept only if it exists or can be created. Otherwise
                    // the path falls back to primary storage.
                    if (!saveFile.exists() && !saveFile.mkdirs()) {
                        saveFile = new File(Environment
                                .getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/VideoEditors/VideoTomp3");

                        if (!saveFile.exists()) {
                            saveFile.mkdirs();
                        }
                    }
                }
            } else {
                saveFile = new File(Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath() + "/VideoEditors/VideoTomp3");

                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }
            }
        }
        // The name is unique only per millisecond, so two calls in the same millisecond return the
        // same path.
        String timeStamp = "" + System.currentTimeMillis();
        return saveFile.getAbsolutePath() + "/" + "VideoEditor" + timeStamp
                + "." + extension;
    }

    /**
     * Splits milliseconds into hours, the minutes left after whole hours, and the seconds left
     * after whole minutes. For 3,725,000 ms that gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720
     * = 5 seconds, so "01:02:05". Leftover milliseconds are dropped, so 1999 becomes "00:00:01".
     * Hours can exceed two digits.
     */
    public static String getTimeForTrackFormat(long timeInMills) {
        return String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(timeInMills),
                TimeUnit.MILLISECONDS.toMinutes(timeInMills)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                        .toHours(timeInMills)),
                TimeUnit.MILLISECONDS.toSeconds(timeInMills)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(timeInMills)));
    }

    /**
     * Returns the path of vidEditors.txt and creates its directory if needed. Below API 19 with a
     * card that has enough space, the directory is MergedVideos on the card rather than
     * VideoEditors.
     */
    public static String getVideoTextFilePath1() {
        File saveFile = null;
        if (Build.VERSION.SDK_INT >= 19) {
            saveFile = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/VideoEditors");
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                saveFile = new File(
                        System.getenv("SECONDARY_STORAGE") + "/MergedVideos");

                File cardDir = new File(
                        System.getenv("SECONDARY_STORAGE"));
                if (cardDir.getFreeSpace() < (150 * 1000 * 1000)) {
                    saveFile = new File(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath() + "/VideoEditors");
                    if (!saveFile.exists()) {
                        saveFile.mkdirs();
                    }
                } else {
                    if (!saveFile.exists() && !saveFile.mkdirs()) {
                        saveFile = new File(Environment
                                .getExternalStorageDirectory()
                                .getAbsolutePath() + "/VideoEditors");

                        if (!saveFile.exists()) {
                            saveFile.mkdirs();
                        }

                    }
                }
            } else {
                saveFile = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/VideoEditors");
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }

            }

        }
        return saveFile.getAbsolutePath() + "/" + "vidEditors.txt";
    }

    /**
     * Keeps an ad that has already loaded. Otherwise it destroys the old ad and requests a new
     * one. activityContext must already be set, which startAllProcessAndRegisterBroadcast does
     * just before calling this.
     */
    private void loadFBInterstitialAd() {
        if (this.interstitialAdFB != null) {
            if (this.interstitialAdFB.isAdLoaded()) {
                return;
            }
            this.interstitialAdFB.destroy();
        }
        this.interstitialAdFB = new InterstitialAd(activityContext, Utils.fb_interstitial);
        // Set listeners for the Interstitial Ad
        this.interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Starts the next load right after a dismissal, so a later job has an ad ready to
                // show.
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

        });

        // Loading is asynchronous. A showFBInterstitial call made before it completes shows
        // nothing.
        this.interstitialAdFB.loadAd();

    }

    /**
     * Asks the media scanner to index the finished file so other apps can see it. The completion
     * callback does nothing, and any exception is swallowed.
     */
    private static void scanMediaCard(String path) {

        try {
            MediaScannerConnection.scanFile(activityContext,
                    new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Fixed location of the merge concat list. Unlike getVideoTextFilePath1, it neither creates a
     * directory nor checks the card.
     */
    public static String set_flag_in_dir_video() {
        return Environment.getExternalStorageDirectory() + "/VideoEditors/videos.txt";

    }

    /**
     * Does nothing unless an ad has finished loading, so every launch method can call it without
     * checking.
     */
    private void showFBInterstitial() {

        if (this.interstitialAdFB != null && this.interstitialAdFB.isAdLoaded()) {
            this.interstitialAdFB.show();

        }
    }

    /**
     * Start and end arrive as millisecond strings. The service receives the start and the length
     * of the clip, not its end point. For example, "5000" and "15000" give "00:00:05" and
     * "00:00:10". previewVal selects the screen: 0 opens the preview progress screen, 1 opens the
     * full progress screen, closes the preview and shows the ad.
     */
    public void applyEffectVideo(String videoUri, String startMilliSec,
                                 String endMilliSec, String outputPath, String effectName, String previewVal) {
        // A non-numeric value throws NumberFormatException here, before any service is started.
        int preview = Integer.parseInt(previewVal);
        long st = Long.parseLong(startMilliSec);
        String startTime = getTimeForTrackFormat(st);
        long et = Long.parseLong(endMilliSec) - st;
        String endTime = getTimeForTrackFormat(et);
        Intent applyEffectService = new Intent(activityContext, ApplyEffectService.class);
        applyEffectService.putExtra("videoUri", videoUri);
        applyEffectService.putExtra("startTime", startTime);
        applyEffectService.putExtra("endTime", endTime);
        applyEffectService.putExtra("outputPath", outputPath);
        applyEffectService.putExtra("effectName", effectName);

        applyEffectService.putExtra("previewVal", preview);

        // The service is started for every preview value. Only 0 and 1 also open a screen and
        // record the paths.
        activityContext.startService(applyEffectService);
        if (preview == 0) {
            Intent applyEffectsProgress = new Intent(activityContext, ActivityEffect_PreviewProgress.class);
            applyEffectsProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applyEffectsProgress.putExtra("flag", "effect");
            activityContext.startActivity(applyEffectsProgress);
            SharedPref.setPreferencesPath(activityContext,
                    SharedPref.outputfilepath_string, outputPath);
            SharedPref.setPreferencesPath(activityContext,
                    SharedPref.inputfilepath_string, videoUri);
        } else if (preview == 1) {
            Intent trimServiceProgress = new Intent(activityContext, progressShowActivity.class);
            trimServiceProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            trimServiceProgress.putExtra("flag", "effect");
            activityContext.startActivity(trimServiceProgress);
            SharedPref.setPreferencesPath(activityContext,
                    SharedPref.outputfilepath_string, outputPath);
            SharedPref.setPreferencesPath(activityContext,
                    SharedPref.inputfilepath_string, videoUri);
            // The preview activity is finished only on the final render (1), so the progress
            // screen replaces it.
            if (ActivityEffect_Preview.context != null) {
                ActivityEffect_Preview.context.finish();
            }
            showFBInterstitial();
        }

    }

    /**
     * Sends the current stickers to the GIF service, one string per sticker with eight
     * "##"-separated fields in this order: name, width, angle, x, y, start time, end time, canvas
     * height. An empty sticker list sends an empty list. spdVal and the names are passed through
     * unparsed.
     */
    public void applyFilterVideo(String videoUri, String startMilliSec, String endMilliSec, String outputPath, String gifName, String effectName, String spdVal) {
        long st = Long.parseLong(startMilliSec);
        String startTime = getTimeForTrackFormat(st);
        long et = Long.parseLong(endMilliSec) - st;
        String endTime = getTimeForTrackFormat(et);
        List<String> allValuesPath = new ArrayList<String>();
        // Reads the shared static list as it is at call time, so it must be filled before the job
        // starts.
        List<StickerListsDetails> listVal = StickerListsDetails.stickerLists;
        for (int i = 0; i < listVal.size(); i++) {
            allValuesPath.add(listVal.get(i).getStickerName() + "##"
                    + listVal.get(i).getStickerWidth() + "##"
                    + listVal.get(i).getStickerAngle() + "##"
                    + listVal.get(i).getStickerX() + "##"
                    + listVal.get(i).getStickerY() + "##"
                    + listVal.get(i).getStickerStartTime() + "##"
                    + listVal.get(i).getStickerEndTime() + "##"
                    + listVal.get(i).getStickerCanvasH());
        }
        Intent applyFilterService = new Intent(activityContext, ApplyGifService.class);
        applyFilterService.putExtra("videoUri", videoUri);
        applyFilterService.putExtra("startTime", startTime);
        applyFilterService.putExtra("endTime", endTime);
        // The cast succeeds because allValuesPath was created as an ArrayList.
        applyFilterService.putStringArrayListExtra("allPathStringList",
                (ArrayList<String>) allValuesPath);
        applyFilterService.putExtra("outputPath", outputPath);
        applyFilterService.putExtra("gifName", gifName);
        applyFilterService.putExtra("effectName", effectName);
        applyFilterService.putExtra("spdVal", spdVal);
        activityContext.startService(applyFilterService);
        Intent applyFilterProgress = new Intent(activityContext, progressShowActivity.class);
        applyFilterProgress
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applyFilterProgress.putExtra("flag", "filter");
        activityContext.startActivity(applyFilterProgress);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.outputfilepath_string, outputPath);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.inputfilepath_string, videoUri);
        showFBInterstitial();

    }

    /**
     * Same flow as applyFilterVideo, but it reads the text overlays from
     * TextListsDetails.stickerLists and uses the same eight-field "##" encoding. No gif, effect or
     * speed extras are sent.
     */
    public void applyTextOnVideo(String videoUri, String startMilliSec,
                                 String endMilliSec, String outputPath) {
        long st = Long.parseLong(startMilliSec);
        String startTime = getTimeForTrackFormat(st);
        long et = Long.parseLong(endMilliSec) - st;
        String endTime = getTimeForTrackFormat(et);
        List<String> allValuesPath = new ArrayList<String>();
        List<TextListsDetails> listVal = TextListsDetails.stickerLists;
        for (int i = 0; i < listVal.size(); i++) {
            allValuesPath.add(listVal.get(i).getStickerName() + "##"
                    + listVal.get(i).getStickerWidth() + "##"
                    + listVal.get(i).getStickerAngle() + "##"
                    + listVal.get(i).getStickerX() + "##"
                    + listVal.get(i).getStickerY() + "##"
                    + listVal.get(i).getStickerStartTime() + "##"
                    + listVal.get(i).getStickerEndTime() + "##"
                    + listVal.get(i).getStickerCanvasH());
        }
        Intent applyTextService = new Intent(activityContext,
                ApplyTextService.class);
        applyTextService.putExtra("videoUri", videoUri);
        applyTextService.putExtra("startTime", startTime);
        applyTextService.putExtra("endTime", endTime);
        applyTextService.putStringArrayListExtra("allPathStringList",
                (ArrayList<String>) allValuesPath);
        applyTextService.putExtra("outputPath", outputPath);
        activityContext.startService(applyTextService);
        Intent applyTextServiceProgress = new Intent(activityContext,
                progressShowActivity.class);
        applyTextServiceProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applyTextServiceProgress.putExtra("flag", "textonvideo");
        activityContext.startActivity(applyTextServiceProgress);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.outputfilepath_string, outputPath);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.inputfilepath_string, videoUri);
        showFBInterstitial();
    }

    /**
     * createNewFile leaves an existing file untouched and returns false for it. Building the path
     * also creates the parent directory first.
     */
    public void createfile() throws IOException {
        File file = new File(getVideoTextFilePath1());
        file.createNewFile();
    }

    /**
     * Same storage selection as getAudioOutputPath, under VideoMerge. Unlike that method, a null
     * extension is not replaced and becomes the literal "null".
     */
    public String getVideoMergeOutputPath(String extension) {
        File saveFile = null;

        if (Build.VERSION.SDK_INT >= 19) {
            saveFile = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/VideoEditors/VideoMerge");

            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
        } else {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                saveFile = new File(
                        System.getenv("SECONDARY_STORAGE")
                                + "/VideoEditors/VideoMerge");
                File cardDir = new File(
                        System.getenv("SECONDARY_STORAGE"));
                if (cardDir.getFreeSpace() < (150 * 1000 * 1000)) {
                    saveFile = new File(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath() + "/VideoEditors/VideoMerge");

                    if (!saveFile.exists()) {
                        saveFile.mkdirs();
                    }
                } else {
                    if (!saveFile.exists() && !saveFile.mkdirs()) {
                        saveFile = new File(Environment
                                .getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/VideoEditors/VideoMerge");

                        if (!saveFile.exists()) {
                            saveFile.mkdirs();
                        }
                    }
                }
            } else {
                saveFile = new File(Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath() + "/VideoEditors/VideoMerge");
                if (!saveFile.exists()) {
                    saveFile.mkdirs();
                }

            }

        }
        String timeStamp = "" + System.currentTimeMillis();
        return saveFile.getAbsolutePath() + "/" + "VideoEditor" + timeStamp
                + "." + extension;

    }

    /**
     * Reads each selected clip's first available frame to compare frame sizes, while building a
     * concat list of lines like file '<path>' in videos.txt. For example, with clips of 1280x720,
     * 1280x720 and 1280x720, the pair at i = 1 sets haveToMerge and the pair at i = 2 keeps it, so
     * the "txt" list-based merge runs. Any size change sends the "diffrent" flag instead.
     */
    public void mergeVideo() {
        ArrayList<String> allvideopath = GalleryActivityNew.selectedVideoPath;
        Boolean haveToMerge = false;
        int cList = allvideopath.size();
        List<Integer> height_list = new ArrayList<Integer>();
        List<Integer> width_list = new ArrayList<Integer>();
        MediaMetadataRetriever mdr = new MediaMetadataRetriever();
        for (int i = 0; i < cList; i++) {

            // The same retriever is reused for every clip and released once after the loop.
            mdr.setDataSource(allvideopath.get(i).toString());
            Bitmap b = mdr.getFrameAtTime();
            height_list.add(b.getHeight());
            width_list.add(b.getWidth());
            finalvideopath += "file '"
                    + allvideopath.get(i).toString() + "'" + "\n";
            // The file is rewritten with the whole accumulated list on every pass, so after the
            // loop it holds one line per clip.
            write_data_in_file_video_file(finalvideopath);
            // haveToMerge stays true only while every adjacent pair of clips shares a frame size.
            // A single clip leaves it false.
            if (i != 0) {
                if (height_list.get(i - 1).equals(height_list.get(i))
                        && width_list.get(i - 1).equals(width_list.get(i))) {
                    // At i = 1 the first equal pair seeds the value as true. Later equal pairs
                    // only keep whatever value is already there, so one mismatch stays false.
                    haveToMerge = (i == 1) || haveToMerge;

                } else {
                    haveToMerge = false;

                }

            }

        }
        try {
            mdr.release();
        } catch (IOException e) {
            // release can declare IOException; here it is rethrown unchecked.
            throw new RuntimeException(e);
        }

        if (haveToMerge) {
            Intent mergeVideoService = new Intent(activityContext,
                    MergeVideoService.class);

            // The "txt" flag together with inputTextUri points the service at the concat list just
            // written.
            mergeVideoService.putExtra("flag", "txt");
            String outputPath = getVideoMergeOutputPath("mp4");

            // Both branches use the key "outpuPath", so the receiving service must read that exact
            // key.
            mergeVideoService.putExtra("outpuPath", outputPath);
            mergeVideoService.putExtra("inputTextUri",
                    FFmpegBroadCastReciever.set_flag_in_dir_video());

            mergeVideoService.putStringArrayListExtra("allPathStringList",
                    allvideopath);
            activityContext.startService(mergeVideoService);

            Intent mergeVideoProgress = new Intent(activityContext, progressShowActivity.class);
            mergeVideoProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            mergeVideoProgress.putExtra("flag", "Mergevideo");

            activityContext.startActivity(mergeVideoProgress);
            // The first selected clip is recorded as the input path for the progress screen.
            SharedPref.setPreferencesPath(activityContext,
                    SharedPref.inputfilepath_string, allvideopath.get(0));
            SharedPref.setPreferencesPath(activityContext,
                    SharedPref.outputfilepath_string, outputPath);
            showFBInterstitial();

        } else {
            Intent mergeVideoService = new Intent(activityContext,
                    MergeVideoService.class);
            mergeVideoService.putExtra("flag", "diffrent");
            // This branch assigns the instance field outputPath, whereas the other branch uses a
            // local variable.
            outputPath = getVideoMergeOutputPath("mp4");

            mergeVideoService.putExtra("outpuPath", outputPath);

            mergeVideoService.putStringArrayListExtra("allPathStringList",
                    allvideopath);
            activityContext.startService(mergeVideoService);

            Intent mergeVideoProgress = new Intent(activityContext,
                    progressShowActivity.class);
            mergeVideoProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mergeVideoProgress.putExtra("flag", "Mergevideo");

            activityContext.startActivity(mergeVideoProgress);

            SharedPref.setPreferencesPath(activityContext,
                    SharedPref.inputfilepath_string, allvideopath.get(0));
            SharedPref.setPreferencesPath(activityContext,
                    SharedPref.outputfilepath_string, outputPath);
            // The concat list is emptied in this branch because the "diffrent" merge is given the
            // clip paths directly instead.
            try {
                PrintWriter writer = new PrintWriter(new File(set_flag_in_dir_video()));
                writer.print("");
                writer.close();
            } catch (Exception e) {
            }
            showFBInterstitial();

        }
    }

    /**
     * Reads the "success" extra: the exact value "success" counts as success and any other string
     * as failure. Because of receivedCount, only the first broadcast after
     * startAllProcessAndRegisterBroadcast is handled. Later ones are ignored until the next job.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        String message = intent.getStringExtra("success");
        if (receivedCount == 0) {
            receivedCount++;

            if (message.equals("success")) {

                this.FFmpegResultFlag = true;
                freeFile();
                // Requests the scan three times (i = 0, 1, 2) for the output path saved in
                // SharedPref.
                for (int i = 0; i <= 2; i++) {
                    try {

                        scanMediaCard(SharedPref
                                .getPreferencesPath(
                                        activityContext,
                                        SharedPref.outputfilepath_string));
                    } catch (Exception e) {
                        // An exception returns at once, so the gallery progress dialog below is
                        // not dismissed in that case.
                        return;
                    }
                }

                if (GridViewAdapterVideoNew.progressdialog != null) {

                    GridViewAdapterVideoNew.progressdialog.dismiss();

                }

            } else {

                Toast.makeText(context, context.getResources().getString(R.string.video_failed_toast),
                        Toast.LENGTH_SHORT).show();

                // On failure, every progress or preview screen that is still open is closed.
                if (progressShowActivity.context != null) {
                    progressShowActivity.context.finish();
                }

                if (ActivityEffect_PreviewProgress.context != null) {
                    // Sets isCanceled on that activity before finishing it.
                    ActivityEffect_PreviewProgress.context.isCanceled = true;
                    ActivityEffect_PreviewProgress.context.finish();
                }

                if (ActivityEffect_Preview.context != null) {
                    ActivityEffect_Preview.context.finish();
                }

                // Set to true on failure as well, so the flag means the job ended rather than that
                // it succeeded.
                this.FFmpegResultFlag = true;
                freeFile();

                // Removes the partial output recorded for this job. Any error while deleting is
                // ignored.
                try {
                    File file = new File(
                            SharedPref
                                    .getPreferencesPath(
                                            activityContext,
                                            SharedPref.outputfilepath_string));

                    if (file.exists()) {

                        file.delete();
                    }
                } catch (Exception e) {
                }

            }
        }

    }

    /**
     * Entry point for every job. It resets shared state, sets activityContext, starts loading the
     * ad, ensures vidEditors.txt exists, kills matching service processes, marks success in
     * FFmpegSettings, then dispatches on operarionFlag. The indices read from StringValue depend
     * on the operation, and an unrecognized flag does nothing after the reset.
     */
    public void startAllProcessAndRegisterBroadcast(String[] StringValue, String operarionFlag, Context con) {
        // Reset before anything else, so the coming result broadcast passes the gate in onReceive.
        FFmpegBroadCastReciever.receivedCount = 0;
        copyFlag = false;
        this.FFmpegResultFlag = false;
        stopservice = false;
        totalTimeSegVise = 0;
        FFmpegBroadCastReciever.activityContext = con;
        loadFBInterstitialAd();
        // This method will load the empty filed txt file of videos to merged
        try {
            createfile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Matching uses substrings of process names, at most 1000 entries, and a later match
        // overwrites an earlier one. "videospeedservice1" also matches "service1", and
        // "videotomp3service3" also matches "service3". ApplyGifService2 and ApplyEffectService2
        // both write applyEffectPid, so the last one in list order wins.
        ActivityManager manager = (ActivityManager) FFmpegBroadCastReciever.activityContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> service = manager
                .getRunningServices(1000);
        for (int i = 0; i < service.size(); i++) {

            if (service.get(i).process.contains("videospeedservice1")) {
                this.videoSpeedPid = service.get(i).pid;
            }
            if (service.get(i).process.contains("trimvideoservice2")) {
                this.trimVideoPid = service.get(i).pid;
            }
            if (service.get(i).process.contains("videotomp3service3")) {
                this.videoToMp3Pid = service.get(i).pid;
            }
            if (service.get(i).process.contains("videotomergeservice4")) {
                this.mergeVideoPid = service.get(i).pid;
            }
            if (service.get(i).process.contains("ApplyGifService2")) {
                this.applyEffectPid = service.get(i).pid;
            }

            if (service.get(i).process.contains("ApplyEffectService2")) {
                this.applyEffectPid = service.get(i).pid;
            }

            if (service.get(i).process.contains("service1")) {
                this.service1Pid = service.get(i).pid;
            }
            if (service.get(i).process.contains("service3")) {
                this.service3Pid = service.get(i).pid;
            }
            if (service.get(i).process.contains("ApplyTextService")) {
                this.applyTextPid = service.get(i).pid;
            }
        }

        // Kills the previous job's service processes before a new one starts. A pid field with no
        // match in this call keeps its earlier value.
        android.os.Process.killProcess(videoSpeedPid);
        android.os.Process.killProcess(trimVideoPid);
        android.os.Process.killProcess(videoToMp3Pid);
        android.os.Process.killProcess(mergeVideoPid);
        android.os.Process.killProcess(applyEffectPid);
        android.os.Process.killProcess(service1Pid);
        android.os.Process.killProcess(service3Pid);
        android.os.Process.killProcess(applyTextPid);

        settings = FFmpegSettings
                .getSettings(activityContext);
        copyFlag = false;
        settings.SetSuccessFlagVideo(1);

        this.operarionFlag = operarionFlag;
        // The shared progress value is cleared before a progress screen is opened for the new job.
        progressShowActivity.mProgressStatus = 0;
        // trimvideo expects: video path, start ms, end ms, output path, select flag.
        if (operarionFlag.equals("trimvideo")) {
            trimVideo(StringValue[0], StringValue[1], StringValue[2],
                    StringValue[3], StringValue[4]);
        } else if (operarionFlag.equals("filter")) {
            applyFilterVideo(StringValue[0], StringValue[1], StringValue[2], StringValue[3], StringValue[4], StringValue[5], StringValue[6]);
        } else if (operarionFlag.equals("effect")) {
            // The effect inputs are kept in instance fields: video path, start ms, end ms, output
            // path, effect name, preview value.
            this.videoUri = StringValue[0];
            this.startTime = StringValue[1];
            this.endTime = StringValue[2];
            String outputPath = StringValue[3];
            String effectName = StringValue[4];
            String previewVal = StringValue[5];
            applyEffectVideo(videoUri,
                    startTime, endTime, outputPath, effectName, previewVal);
        } else if (operarionFlag.equals("textonvideo")) {
            applyTextOnVideo(StringValue[0], StringValue[1], StringValue[2],
                    StringValue[3]);

        } else if (operarionFlag.equals("videoTomp3")) {
            // videoTomp3 uses the first three values: video path, start ms, end ms. The output
            // path is generated here.
            videoUri = StringValue[0];
            startTime = StringValue[1];
            endTime = StringValue[2];

            // mp3 stays the default if the native metadata library cannot be loaded and
            // UnsatisfiedLinkError is caught.
            String audio_Codec = "mp3";
            try {
                FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();
                // The result of this call is discarded. Only the call made after setDataSource
                // feeds audio_Codec.
                fmmr.extractMetadata("audio_codec");
                fmmr.setDataSource(videoUri.toString());

                audio_Codec = fmmr.extractMetadata("audio_codec");
                fmmr.release();

            } catch (UnsatisfiedLinkError ulr) {

            }

            // A null codec is treated as a video with no audio, and the user only sees a toast.
            if (audio_Codec != null) {
                // Any codec other than aac, m4a or mp3 becomes mp3 at once. For example, "opus"
                // goes straight to the mp3 extraction, while "aac" reaches the choice dialog.
                if (!audio_Codec.equals("aac") && !audio_Codec.equals("m4a")
                        && !audio_Codec.equals("mp3")) {
                    audio_Codec = "mp3";
                }
                if (audio_Codec.equals("mp3")) {
                    videoToMp3(videoUri, startTime, endTime,
                            getAudioOutputPath("mp3"), audio_Codec);

                } else {
                    // These values are saved in fields because the dialog's click handlers run
                    // after this method has returned.
                    pendingVideoUri = videoUri;
                    pendingStartTime = startTime;
                    pendingEndTime = endTime;
                    audioCodec = audio_Codec;

                    final Dialog dialogTrim = new Dialog(activityContext);
                    dialogTrim.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogTrim.setContentView(R.layout.dialog_trim_options);
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                    wmlp.copyFrom(dialogTrim.getWindow().getAttributes());
                    wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialogTrim.getWindow().setBackgroundDrawableResource(
                            android.R.color.transparent);
                    // The width and height attributes are applied after show, on the window the
                    // dialog actually created.
                    dialogTrim.show();
                    dialogTrim.getWindow().setAttributes(wmlp);
                    Button trimNonSelected = (Button) dialogTrim
                            .findViewById(R.id.trimNonSelected);
                    Button trimSelected = (Button) dialogTrim
                            .findViewById(R.id.trimSelected);

                    // The recommended button names the source codec, for example
                    // "AAC(Recommended)".
                    trimSelected.setText(audio_Codec.toUpperCase() + "(Recommended)");
                    trimSelected.setTextColor(Color.parseColor("#4fa2f2"));

                    trimNonSelected.setText("MP3");

                    trimSelected.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Keeps the source codec, which also becomes the output extension, for
                            // example .aac.
                            pendingAudioPath = getAudioOutputPath(audioCodec);
                            videoToMp3(pendingVideoUri, pendingStartTime,
                                    pendingEndTime, pendingAudioPath, audioCodec);
                            dialogTrim.dismiss();
                        }
                    });
                    trimNonSelected.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Forces mp3 for both the codec and the extension, overwriting the
                            // detected value.
                            audioCodec = "mp3";
                            pendingAudioPath = getAudioOutputPath(audioCodec);
                            videoToMp3(pendingVideoUri, pendingStartTime,
                                    pendingEndTime, pendingAudioPath, audioCodec);
                            dialogTrim.dismiss();
                        }
                    });

                }
            } else {
                Toast.makeText(
                        activityContext,
                        activityContext.getResources()
                                .getString(
                                        R.string.no_audio_toast),
                        Toast.LENGTH_LONG)
                        .show();
            }

        } else if (operarionFlag.equals("videospeed")) {
            // videospeed expects: video path, speed value, output path.
            videoSpeed(StringValue[0], StringValue[1], StringValue[2]);
        } else if (operarionFlag.equals("Mergevideo")) {
            mergeVideo();

        } else if (operarionFlag.equals("trimwithblankaudio")) {

            // trimwithblankaudio expects: start ms, end ms, total duration, segment video path,
            // position. For start 2000 and end 7000, startTime is "00:00:02", endTime is
            // "00:00:05" and totalTimeSegVise is 5000.
            String starts = StringValue[0];
            String ends = StringValue[1];
            String totalDuration = StringValue[2];
            segmentStart = Long.parseLong(starts);
            segmentEnd = Long.parseLong(ends);

            totalTimeSegVise = segmentEnd - segmentStart;
            String startTime = getTimeForTrackFormat(segmentStart);
            String endTime = getTimeForTrackFormat(segmentEnd - segmentStart);
            String videoPathSeg = StringValue[3];
            String pos = StringValue[4];
            trimVideoPath = videoPathSeg;
            startTriming(startTime, endTime, totalDuration, videoPathSeg, pos);

        }

    }

    /**
     * Despite the parameter names, the first two arguments are already HH:MM:SS strings. The raw
     * millisecond bounds come from segmentStart and segmentEnd, which must be set before the call.
     * Any running TrimSegments service is stopped first, and the new one starts with counter "0".
     */
    public void startTriming(String startMillsec, String endmillsec,
                             String durationMillsec, String pathVideo, String pos) {
        try {
            activityContext.stopService(new Intent(
                    activityContext, TrimSegments.class));
        } catch (Exception e) {
        }

        Intent intent = new Intent(activityContext, TrimSegments.class);
        // Extras are sent as strings, so the numeric fields are concatenated with "" first.
        intent.putExtra("mintime", "" + startMillsec);
        intent.putExtra("maxtime", "" + endmillsec);
        intent.putExtra("sttime", "" + segmentStart);
        intent.putExtra("endt", "" + segmentEnd);
        intent.putExtra("counter", "0");
        intent.putExtra("videopath", pathVideo);
        intent.putExtra("totalduration", durationMillsec);
        intent.putExtra("pos", pos);
        activityContext.startService(intent);

    }

    /**
     * Sends the formatted start and the formatted length, plus the raw millisecond bounds as long
     * extras. For example, start 1500 and end 61500 give "00:00:01" and a 60000 ms length,
     * "00:01:00". Only the output path is recorded in SharedPref here.
     */
    public void trimVideo(String videoUri, String startTime, String endTime,
                          String outputPath, String selectFlag) {
        long st = Long.parseLong(startTime);
        String startTimes = getTimeForTrackFormat(st);
        long et = Long.parseLong(endTime);
        String ett = getTimeForTrackFormat(et - st);
        Intent trimService = new Intent(activityContext, TrimVideoService.class);
        trimService.putExtra("videoUri", videoUri);
        trimService.putExtra("startTime", startTimes);
        trimService.putExtra("endTime", ett);
        trimService.putExtra("outputPath", outputPath);
        trimService.putExtra("stNonSelected", st);
        trimService.putExtra("etNonSelected", et);
        trimService.putExtra("selectFlag", selectFlag);
        activityContext.startService(trimService);
        Intent trimServiceProgress = new Intent(activityContext,
                progressShowActivity.class);
        trimServiceProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        trimServiceProgress.putExtra("flag", "Fragment_TrimVideo");
        activityContext.startActivity(trimServiceProgress);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.outputfilepath_string, outputPath);
        showFBInterstitial();
    }

    /**
     * No time conversion happens here. The speed string and the paths are passed as given, and the
     * output path uses the key "ouputpath".
     */
    public void videoSpeed(String videoUri, String speed, String outputPath) {
        Intent speedService = new Intent(activityContext,
                ChangeSpeedSlowFast.class);
        speedService.putExtra("videoUri", videoUri);
        speedService.putExtra("speed", speed);
        speedService.putExtra("ouputpath", outputPath);
        activityContext.startService(speedService);
        Intent speedServiceProgress = new Intent(activityContext,
                progressShowActivity.class);
        speedServiceProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        speedServiceProgress.putExtra("flag", "videospeed");
        activityContext.startActivity(speedServiceProgress);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.outputfilepath_string, outputPath);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.inputfilepath_string, videoUri);
        showFBInterstitial();
    }

    /**
     * Uses the same start and length conversion as trimVideo. The chosen codec goes to the service
     * as "audiocodec" and also sets the extension of outputPath.
     */
    public void videoToMp3(String videoUri, String startTime, String endTime,
                           String outputPath, String audiocodec) {
        long st = Long.parseLong(startTime);
        String startTimes = getTimeForTrackFormat(st);
        long et = Long.parseLong(endTime);
        String ett = getTimeForTrackFormat(et - st);
        Intent mp3Service = new Intent(activityContext,
                VideoToMp3Service.class);
        mp3Service.putExtra("videoUri", videoUri);
        mp3Service.putExtra("startTime", startTimes);
        mp3Service.putExtra("endTime", ett);
        mp3Service.putExtra("outputPath", outputPath);
        mp3Service.putExtra("audiocodec", audiocodec);
        activityContext.startService(mp3Service);
        Intent mp3ServiceProgress = new Intent(activityContext,
                progressShowActivity.class);
        mp3ServiceProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mp3ServiceProgress.putExtra("flag", "videotomp3");
        activityContext.startActivity(mp3ServiceProgress);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.outputfilepath_string, outputPath);
        SharedPref.setPreferencesPath(activityContext,
                SharedPref.inputfilepath_string, videoUri);
        showFBInterstitial();

    }

    /**
     * Replaces the whole content of videos.txt with data1. The stream is opened before
     * createNewFile, so the stream itself creates or truncates the file, and createNewFile then
     * finds it already there. Write errors are swallowed, and a close error is only printed.
     */
    public void write_data_in_file_video_file(String data1) {

        FileOutputStream fos = null;
        try {

            final File userDetailsFile = new File(set_flag_in_dir_video());

            fos = new FileOutputStream(userDetailsFile);

            userDetailsFile.createNewFile();

            // getBytes uses the platform default charset.
            fos.write(data1.getBytes());
            fos.flush();

        } catch (Exception e) {
        } finally {
            try {
                if (fos != null)
                    fos.close();

            } catch (IOException e) {
                try {
                    throw e;
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }

        }

    }

}
