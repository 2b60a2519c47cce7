/*
 * A started foreground service that runs one ffmpeg job through Videokit per start command. Each
 * job either cuts one section out of a video or removes a span and joins what remains. onCreate
 * loads an interstitial ad and puts the service in the foreground with an ongoing notification
 * that opens progressShowActivity. onStartCommand reads the job from intent extras, records a
 * process id and hands the work to a background thread. When ffmpeg returns, the static
 * sendBroadcast reports the outcome, starts SucessFlagGetService, stores a result flag and ends
 * the process and the service.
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
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.parser.Utils;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class TrimVideoService extends Service {

    Notification foregroundNotification;
    /**
     * Static so the static sendBroadcast can read it. onStartCommand sets it to the pid of a
     * running service whose process name contains "trimvideoservice2"; it stays 0 if nothing
     * matches.
     */
    private static int processid;


    @Override
    public IBinder onBind(Intent Service) {
        // Binding is refused, so clients reach this service only through start intents and get
        // results only through broadcasts.
        return null;
    }

    private InterstitialAd interstitialAdFB;

    /**
     * Creates the interstitial with the placement id from Utils and starts an asynchronous load.
     * The listener acts only on dismissal, where it requests a new ad so that a later show call
     * can find one loaded.
     */
    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);

        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAdFB.loadAd();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFBInterstitialAd();
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK is required because the PendingIntent starts progressShowActivity
        // from a service context rather than from an activity.
        foregroundNotification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(
                        PendingIntent.getActivity(this, 0, notificationIntent,
                                0)).setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();

        // The service enters the foreground before any job starts, so the ffmpeg work runs while
        // an ongoing notification is showing.
        startForeground(2291, foregroundNotification);
        // This runs right after loadFBInterstitialAd has only requested an ad, so the ad appears
        // here only if isAdLoaded already reports true; otherwise nothing is shown.
        showFBInterstitial();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        String VideoUri = intent.getStringExtra("videoUri");
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String outputTrimmedVideoPath = intent.getStringExtra("outputPath");
        // These two extras are used only when selectFlag is not "1" and default to 0 when absent;
        // onStartCommand divides them by 1000 before use.
        long stNonSelected = intent.getLongExtra("stNonSelected", 0);
        long etNonSelected = intent.getLongExtra("etNonSelected", 0);
        String flag = intent.getStringExtra("selectFlag");

        ActivityManager manager = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
        // At most 1000 running services are checked, and if several match the name, the pid of the
        // last match is kept.
        List<ActivityManager.RunningServiceInfo> runningServiceInfoList = manager.getRunningServices(1000);
        for (int ix=0; ix < runningServiceInfoList.size(); ix++) {
            if (runningServiceInfoList.get(ix).process.contains("trimvideoservice2")) {
                processid=runningServiceInfoList.get(ix).pid;
            }
        }


        // The intent must carry selectFlag, because a null flag makes equals throw. "1" keeps the
        // range from startTime; any other value removes a span instead.
        if (flag.equals("1"))
        {
            trimVideo(VideoUri, startTime, endTime, outputTrimmedVideoPath,
                    TrimVideoService.this);
        }
        else
        {
            // The longs are divided by 1000 and truncated to whole numbers in strings. For
            // example, stNonSelected 12500 and etNonSelected 30900 become "12" and "30".
            trimVideoNonSelected(VideoUri ,""+(int)(stNonSelected /1000),""+(int)(etNonSelected/1000),outputTrimmedVideoPath, TrimVideoService.this);
        }


        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so
        // onStartCommand never runs again with a null intent for a lost job.
        return START_NOT_STICKY;
    }

    /**
     * "success" maps to result flag 2 and any other status to 3. The broadcast carries the status
     * under the extra "success", and the same flag goes both to SucessFlagGetService and to
     * FFmpegSettings.
     */
    private static void sendBroadcast(String action, String status, Context ctx) {
        if (status.equals("success")){
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("success", status);
            ctx.sendBroadcast(intent);
            Intent intent1 = new Intent(ctx, SucessFlagGetService.class);
            intent1.putExtra("flag", 2);
            intent1.putExtra("intent", "video");
            ctx.startService(intent1);
            FFmpegSettings.getSettings(ctx).SetSuccessFlagVideo(2);
            // The broadcast, service start and stored flag are all issued before killProcess. If
            // processid is this service's own process, nothing after this call runs.
            android.os.Process.killProcess(processid);
            ctx.stopService(new Intent(ctx, TrimVideoService.class));


        }
        else {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("success", status);
            ctx.sendBroadcast(intent);
            Intent intent1 = new Intent(ctx, SucessFlagGetService.class);
            intent1.putExtra("flag", 3);
            intent1.putExtra("intent", "video");
            ctx.startService(intent1);
            FFmpegSettings.getSettings(ctx).SetSuccessFlagVideo(3);
            android.os.Process.killProcess(processid);
            ctx.stopService(new Intent(ctx, TrimVideoService.class));

        }
    }

    private void showFBInterstitial() {
        if (interstitialAdFB !=null&& interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * The ffmpeg run blocks, so it happens on a new thread and onStartCommand can return at once.
     * The result reaches callers only through sendBroadcast, with the trim action and a success or
     * fail status.
     */
    public void trimVideo(final String videoUri, final String startTime, final String endTime, final String outputPath,
                          final Context ctx) {
        new Thread(new Runnable() {
            public void run() {

                String videoTextFilePath = FFmpegBroadCastReciever.getVideoTextFilePath1();
                // ffmpeg writes progress lines to videoTextFilePath while it runs. -t takes a
                // duration, so endTime is a length counted from startTime, not an absolute end.
                // Both streams are copied without re-encoding. -ss comes before -i so the copy
                // starts at the keyframe at or before startTime.
                if (Videokit.getInstance().process(
                        new String[]{"-progress",videoTextFilePath,"-ss", startTime, "-i" , videoUri,
                                "-t", endTime, "-acodec",
                                "copy", "-vcodec", "copy", "-y", outputPath})) {
                    sendBroadcast("com.dorsalia.ffmpeg.videoeditortrim","success",ctx);

                } else {
                    sendBroadcast("com.dorsalia.ffmpeg.videoeditortrim","fail",ctx);
                }
            }
        }).start();

    }

    /**
     * Removes the span between startTime and endTime, both given as whole seconds in strings. It
     * keeps the part before startTime and the part from endTime on, then joins them.
     */
    public void trimVideoNonSelected(final String videoUri, final String startTime, final String endTime,
                                     final String outputPath, final Context ctx) {
        new Thread(new Runnable() {
            public void run() {

                String videoTextFilePath = FFmpegBroadCastReciever.getVideoTextFilePath1();

                // Stays null if the native library fails to load or the input cannot be opened, so
                // the video-only graph below is used.
                String audioCodec = null;
                // The retriever is released in finally, so its native resources are freed whether
                // setDataSource succeeds or throws.
                FFmpegMediaMetadataRetriever mediaMetadataRetriever = null;
                try {
                    mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
                    mediaMetadataRetriever.extractMetadata("audio_codec");
                    mediaMetadataRetriever.setDataSource(videoUri);
                    audioCodec = mediaMetadataRetriever.extractMetadata("audio_codec");
                }catch (UnsatisfiedLinkError e){
                }catch (RuntimeException e){
                }finally {
                    if (mediaMetadataRetriever != null) {
                        mediaMetadataRetriever.release();
                    }
                }


                // No audio stream: only the video parts are joined
                if (audioCodec == null) {

                    // Example with "12" and "30": the first trim keeps seconds 0 to 12, and the
                    // second keeps everything from second 30. setpts restarts that second part's
                    // timestamps at zero so concat places it directly after the first. Re-encoding
                    // is required here because filters are used, and -q:v 3 sets the video quality
                    // level.
                    if (Videokit.getInstance().process(
                            new String[]{"-progress" ,videoTextFilePath,"-i", videoUri,
                                    "-strict", "experimental",
                                    "-filter_complex",
                                    "[0:v]trim=duration=" + startTime
                                            + "[av];[0:v]trim=start=" + endTime
                                            + ",setpts=PTS-STARTPTS[dv];[av][dv]concat[outv]",
                                    "-map", "[outv]", "-q:v", "3", "-y", outputPath})) {
                        sendBroadcast("com.dorsalia.ffmpeg.videoeditortrim","success",ctx);
                    } else {
                        sendBroadcast("com.dorsalia.ffmpeg.videoeditortrim","fail",ctx);
                    }

                } else {

                    // This builds the same video graph plus a matching audio graph. atrim cuts the
                    // audio at the same times and asetpts resets its timestamps, and concat with
                    // v=0:a=1 joins the two audio parts. Both outputs are mapped, so the result
                    // keeps sound.
                    if (Videokit.getInstance().process(
                            new String[]{"-progress" ,videoTextFilePath,"-i", videoUri,
                                    "-strict",
                                    "experimental",
                                    "-filter_complex",
                                    "[0:v]trim=duration=" + startTime
                                            + "[av];[0:a]atrim=duration=" + startTime
                                            + "[aa];[0:v]trim=start=" + endTime
                                            + ",setpts=PTS-STARTPTS[dv];[0:a]atrim=start="
                                            + endTime
                                            + ",asetpts=PTS-STARTPTS[da];[av][dv]concat[outv];[aa][da]concat=v=0:a=1[outa]",
                                    "-map", "[outv]", "-map", "[outa]", "-q:v", "3",
                                    "-y", outputPath})) {
                        sendBroadcast("com.dorsalia.ffmpeg.videoeditortrim","success",ctx);

                    } else {
                        sendBroadcast("com.dorsalia.ffmpeg.videoeditortrim","fail",ctx);
                    }
                }

            }
        }).start();

    }

}
