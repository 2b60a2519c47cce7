/*
 * Runs as a foreground service that re-times a video with ffmpeg through Videokit, making it play
 * faster or slower. onStartCommand reads the input path, speed and output path from the intent and
 * checks whether the file has an audio track. It also records the pid of the process whose name
 * contains videospeedservice1, then calls slowFastVideoSpeed. That method turns the speed into
 * setpts and atempo factors, builds the ffmpeg arguments and runs them on a new thread. The result
 * goes to sendBroadcast, which announces success or failure, stores a flag, kills the recorded
 * process and stops the service.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.ffmpeg.Videokit;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.parser.Utils;

public class ChangeSpeedSlowFast extends Service {

    /**
     * Speed string from the intent: values above 1 speed up by that factor, and negative values
     * such as -2.0 slow down by the absolute factor.
     */
    private static String spd;
    /**
     * Null selects the video-only command, which drops audio with -an.
     */
    private static String Check_video_have_audio_or_not;
    /**
     * setpts multiplier derived from the speed, e.g. 0.5 for 2.0 and 2.0 for -2.0.
     */
    private static String speed_cal = null;
    /**
     * atempo factor: the whole tempo change for 2.0 or -2.0, otherwise the remainder applied after
     * a fixed atempo of 2.0 or 0.5.
     */
    private static String audio_cal = null;
    private static String outpupath;
    Notification notification;
    private static String pathTextFile;
    private InterstitialAd interstitialAdFB;
    /**
     * pid found in onStartCommand; sendBroadcast kills this process when the job ends.
     */
    private static int processid, size;

    private void loadFBInterstitialAd() {
        // Interstitial bound to this service, using the placement id held in Utils.
        interstitialAdFB = new InterstitialAd(ChangeSpeedSlowFast.this, Utils.fb_interstitial);
        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Start loading the next ad as soon as one is closed, so another is ready to show.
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
        // First load request; showFBInterstitial shows an ad only after isAdLoaded reports true.
        interstitialAdFB.loadAd();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The ad load starts before startForeground, and showFBInterstitial at the end shows the
        // ad only if it has already finished loading; otherwise nothing appears.
        loadFBInterstitialAd();
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        // The activity is started from a service rather than from an activity, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();
        // Promotes the service to the foreground with this ongoing notification, so the long
        // ffmpeg job keeps running while the app is in the background; FilterService uses the same
        // id 2291.
        startForeground(2291, notification);

        showFBInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extra keys must match the sender exactly, including the spelling ouputpath.
        String vidpath = intent.getStringExtra("videoUri");
        spd = intent.getStringExtra("speed");
        outpupath = intent.getStringExtra("ouputpath");

        // METADATA_KEY_HAS_AUDIO gives "yes" or null. If setDataSource throws, the flag stays
        // null.
        Check_video_have_audio_or_not = null;
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(vidpath);
            Check_video_have_audio_or_not = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
        } catch (Exception e) {
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
            }
        }

        // Scans up to 1000 running services for a process name containing videospeedservice1; the
        // last match wins, and with no match processid keeps its earlier value.
        List<ActivityManager.RunningServiceInfo> procInfos = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).process.contains("videospeedservice1")) {
                processid = procInfos.get(i).pid;
            }
        }

        // The work runs on a background thread inside slowFastVideoSpeed, so this returns at once;
        // START_NOT_STICKY stops the system from recreating the service without a new intent if
        // the process dies.
        slowFastVideoSpeed(vidpath, spd, this, outpupath);
        return START_NOT_STICKY;
    }

    /**
     * Picks one of five ffmpeg commands, chosen by audio presence and by speed, and runs it on a
     * new thread that reports through sendBroadcast. Check_video_have_audio_or_not must already be
     * set, as onStartCommand does. Double.parseDouble throws on a null or non-numeric speed, on
     * the caller's thread, before any thread starts.
     */
    public static void slowFastVideoSpeed(final String inputPath, final String speed, final Context context, final String outputPath) {
        pathTextFile = FFmpegBroadCastReciever.getVideoTextFilePath1();

        // Speeding up by N divides timestamps by N. For 3.0, speed_cal is 1/3 = 0.333... and
        // audio_cal is 1.5, which is chained after atempo=2.0 for a total tempo of 3.
        if (Double.parseDouble(speed) > 1)
            if (speed.equals("2.0")) {
                speed_cal = String.valueOf(1 / Double.parseDouble(speed));
                audio_cal = "2.0";
            } else {
                speed_cal = String.valueOf(1 / Double.parseDouble(speed));
                audio_cal = String.valueOf(Double.parseDouble(speed) / 2);
            }
        else if (Double.parseDouble(speed) < 1) {
            if (speed.equals("-2.0")) {
                speed_cal = String.valueOf(Double.parseDouble(speed) * -1);
                audio_cal = "0.5";
            } else {
                speed_cal = String.valueOf(Double.parseDouble(speed) * -1);
                audio_cal = String.valueOf(2 / (Double.parseDouble(speed) * -1));
            }
        }

        // Copies the static fields into finals so the worker thread keeps this call's values even
        // if another call overwrites the statics first.
        final String speed_cal = ChangeSpeedSlowFast.speed_cal;
        final String audio_cal = ChangeSpeedSlowFast.audio_cal;
        final String pathTextFile = ChangeSpeedSlowFast.pathTextFile;

        switch (1) {
            case 1:
                // With no audio detected, the command applies setpts alone and drops audio with
                // -an.
                if (Check_video_have_audio_or_not == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // -progress makes ffmpeg write periodic key=value progress lines to
                            // pathTextFile; -shortest ends output with the shortest stream, and -y
                            // overwrites outputPath.
                            boolean cd = Videokit.getInstance().process(new String[]{
                                    "-progress",
                                    pathTextFile,
                                    "-i",
                                    inputPath,
                                    "-filter_complex",
                                    "setpts=" +
                                            speed_cal + "*PTS",
                                    "-an",
                                    "-strict",
                                    "experimental",
                                    "-q:v",
                                    "4",
                                    "-shortest",
                                    "-y",
                                    outputPath});
                            // The boolean from process alone chooses between the success and fail
                            // reports.
                            if (cd) {
                                sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "success", context);
                            } else sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "fail", context);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Re-tests the speed with the same thresholds as the factor
                            // calculation, so the chosen command matches the values in speed_cal
                            // and audio_cal.
                            if (Double.parseDouble(speed) > 1) {
                                if (speed.equals("2.0")) {
                                    // Exactly double speed: setpts=0.5*PTS with a single
                                    // atempo=2.0.
                                    boolean cd = Videokit.getInstance().process(new String[]{
                                            "-progress",
                                            pathTextFile,
                                            "-i",
                                            inputPath,
                                            "-filter_complex",
                                            "setpts=" +
                                                    speed_cal + "*PTS;atempo=" + audio_cal,
                                            "-strict",
                                            "experimental",
                                            "-q:v",
                                            "4",
                                            "-shortest",
                                            "-y",
                                            outputPath});
                                    if (cd) {
                                        sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "success", context);
                                    } else
                                        sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "fail", context);

                                } else {
                                    // atempo=2.0 followed by atempo=audio_cal multiplies out to
                                    // the full speed, e.g. 2.0 × 1.5 = 3 for speed 3.0.
                                    boolean cd = Videokit.getInstance().process(new String[]{
                                            "-progress",
                                            pathTextFile,
                                            "-i",
                                            inputPath,
                                            "-filter_complex",
                                            "setpts="
                                                    + speed_cal + "*PTS;atempo=2.0,atempo=" + audio_cal,
                                            "-strict",
                                            "experimental",
                                            "-q:v",
                                            "4",
                                            "-shortest",
                                            "-y",
                                            outputPath});
                                    if (cd) {
                                        sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "success", context);
                                    } else
                                        sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "fail", context);
                                }

                            } else if (!(Double.parseDouble(speed) >= 1)) {
                                if (speed.equals("-2.0")) {
                                    // Exactly half speed: setpts=2.0*PTS with a single atempo=0.5.
                                    boolean cd = Videokit.getInstance().process(new String[]{"-progress",
                                            pathTextFile,
                                            "-i",
                                            inputPath,
                                            "-filter_complex",
                                            "setpts=" +
                                                    speed_cal + "*PTS;atempo=" + audio_cal,
                                            "-strict",
                                            "experimental",
                                            "-q:v",
                                            "4",
                                            "-shortest",
                                            "-y",
                                            outputPath});
                                    if (cd) {
                                        sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "success", context);
                                    } else
                                        sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "fail", context);

                                } else {
                                    // atempo=0.5 followed by atempo=audio_cal gives the full
                                    // slowdown, e.g. 0.5 × 0.666... = 1/3 for speed -3.0.
                                    boolean cd = Videokit.getInstance().process(new String[]{"-progress",
                                            pathTextFile,
                                            "-i",
                                            inputPath,
                                            "-filter_complex",
                                            "setpts=" +
                                                    speed_cal + "*PTS;atempo=0.5,atempo=" + audio_cal,
                                            "-strict",
                                            "experimental",
                                            "-q:v",
                                            "4",
                                            "-shortest",
                                            "-y",
                                            outputPath});
                                    if (cd) {
                                        sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "success", context);
                                    } else
                                        sendBroadcast("com.dorsalia.ffmpeg.videoeditorvideospeed", "fail", context);
                                }
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Runs on the worker thread. It broadcasts action keys with the extra success set to
     * whatHappens, and starts SucessFlagGetService with flag 2 for "success" or 3 for anything
     * else. It also stores the same flag in FFmpegSettings, then kills the recorded process and
     * stops this service.
     */
    private static void sendBroadcast(String keys, String whatHappens, Context context) {
        if (whatHappens.equals("success")) {
            Intent inte = new Intent();
            inte.setAction(keys);
            inte.putExtra("success", whatHappens);
            context.sendBroadcast(inte);
            Intent intef = new Intent(context, SucessFlagGetService.class);
            intef.putExtra("flag", 2);
            intef.putExtra("intent", "video");
            context.startService(intef);
            FFmpegSettings.getSettings(context).SetSuccessFlagVideo(2);
            // The broadcast, service start and stored flag come first because killProcess ends the
            // current process when processid is this one, and nothing after it then runs.
            android.os.Process.killProcess(processid);
            context.stopService(new Intent(context, ChangeSpeedSlowFast.class));
        } else {
            Intent inte = new Intent();
            inte.setAction(keys);
            inte.putExtra("success", whatHappens);
            context.sendBroadcast(inte);
            Intent intef = new Intent(context, SucessFlagGetService.class);
            intef.putExtra("flag", 3);
            intef.putExtra("intent", "video");
            context.startService(intef);
            FFmpegSettings.getSettings(context).SetSuccessFlagVideo(3);
            android.os.Process.killProcess(processid);
            context.stopService(new Intent(context, ChangeSpeedSlowFast.class));
        }
    }


    /**
     * Shows the ad only when it has finished loading; otherwise does nothing.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
}
