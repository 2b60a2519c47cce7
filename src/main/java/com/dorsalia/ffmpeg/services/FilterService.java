/*
 * Runs as a foreground service that applies ffmpeg's hue filter, with hue, saturation and
 * brightness values from the intent, to a video through Videokit. onStartCommand records the pid
 * of the process whose name contains filterser, reads the paths and filter values, and calls
 * setFilter. setFilter runs ffmpeg on a new thread. sendBroadcast then announces the result,
 * stores a success or failure flag, kills the recorded process and stops the service.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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

public class FilterService extends Service {

    Notification notification;
    private InterstitialAd interstitialAdFB;
    /**
     * pid found in onStartCommand; sendBroadcast kills this process when the job ends.
     */
    private static int processid;

    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);
        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload after each dismissal so another ad is ready.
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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The ad load starts first; showFBInterstitial at the end shows the ad only if it has
        // already loaded.
        loadFBInterstitialAd();
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent).setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();
        // Foreground with an ongoing notification that opens progressShowActivity, using the same
        // id 2291 as ChangeSpeedSlowFast.
        startForeground(2291, notification);
        showFBInterstitial();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The last running service whose process name contains filterser wins; with no match,
        // processid keeps its previous value.
        List<ActivityManager.RunningServiceInfo> procInfos = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).process.contains("filterser")) {
                processid = procInfos.get(i).pid;
            }
        }
        String vidPath = intent.getStringExtra("videoUri");
        String hue = intent.getStringExtra("hColor");
        String saturation = intent.getStringExtra("sColor");
        String brightness = intent.getStringExtra("bColor");


        String outputPath = intent.getStringExtra("outPutPath");
        // Filter values are passed as strings, unparsed, straight into the filter graph.
        setFilter(vidPath, outputPath, hue, saturation, brightness, this);

        return Service.START_NOT_STICKY;
    }

    public void setFilter(final String inputPath, final String outputPath, final String hue, final String saturation, final String brightness, final Context context) {

        // ffmpeg runs on a new thread so onStartCommand returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Hue 90, saturation 1 and brightness 0 build [0:v]hue=90:s=1:b=0[out]. The
                // unnamed first hue option is the hue angle h in degrees, and [out] becomes the
                // only video stream in the output.
                String pathTextFile = FFmpegBroadCastReciever.getVideoTextFilePath1();
                // -map 0:a? maps the audio stream when there is one and is skipped when the input
                // has none.
                boolean cd = Videokit.getInstance().process(new String[]{"-progress", pathTextFile, "-i", inputPath, "-strict", "experimental",
                        "-filter_complex",
                        "[0:v]hue=" + hue + ":s=" + saturation + ":b=" + brightness + "[out]",
                        "-map", "[out]", "-map", "0:a?",
                        "-q:v", "5", "-y", outputPath});
                // The boolean from process alone chooses between the success and fail reports.
                if (cd)
                    sendBroadcast("com.dorsalia.ffmpeg.videoeditorfilter", "success", context);
                else
                    sendBroadcast("com.dorsalia.ffmpeg.videoeditorfilter", "fail", context);
            }
        }).start();
    }

    /**
     * Reports the same way as in ChangeSpeedSlowFast: a broadcast with the extra success, flag 2
     * or 3 sent to SucessFlagGetService and FFmpegSettings, then the kill and stopService. The
     * kill comes after the reporting because it can end the current process.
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
            android.os.Process.killProcess(processid);
            context.stopService(new Intent(context, FilterService.class));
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
            context.stopService(new Intent(context, FilterService.class));
        }
    }

    /**
     * Shows the ad only once it has loaded.
     */
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
}
