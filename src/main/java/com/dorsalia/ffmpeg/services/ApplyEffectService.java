/*
 * Foreground service that applies one named colour effect to a clip with FFmpeg and reports the
 * outcome. onCreate starts loading an interstitial ad, enters the foreground with an ongoing
 * notification that opens progressShowActivity, and shows the ad only if it is already loaded.
 * onStartCommand reads the clip, time range, output path, effect name and previewVal from the
 * intent, and records the pid of a process named ApplyEffectService2. It then starts a worker
 * thread that encodes at height 270 for a preview or 720 for the final file. colorEffect turns the
 * name into a filter, and sendBroadcast reports the result, stores the flag, then kills the
 * recorded process and stops the service.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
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

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ApplyEffectService extends Service {
    String appFilesPath = "/sdcard/Android/data/com.dorsalia.oblevo.videoeditor/.files/";

    Notification notification;
    /**
     * Static so the static sendBroadcast can reach it; it stays 0 until a matching process has
     * been found.
     */
    private static int processid;
    private InterstitialAd interstitialAdFB;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The listener reloads the ad after each dismissal so another one is ready; all other
     * callbacks do nothing.
     */
    private void loadFBInterstitialAd()  {
        this.interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);
        this.interstitialAdFB.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(Ad ad)
            {
            }

            public void onAdLoaded(Ad ad)
            {
            }

            public void onError(Ad ad, AdError adError)
            {
            }

            public void onInterstitialDismissed(Ad ad)
            {
                ApplyEffectService.this.interstitialAdFB.loadAd();
            }

            public void onInterstitialDisplayed(Ad ad)
            {
            }

            public void onLoggingImpression(Ad ad)
            {
            }
        });
        this.interstitialAdFB.loadAd();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFBInterstitialAd();
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setOngoing(true).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // startForeground posts the notification under this id and keeps the service in the
        // foreground while FFmpeg runs.
        startForeground(2291, notification);

        showFBInterstitial();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String videoUri = intent.getStringExtra("videoUri");
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String path = intent.getStringExtra("outputPath");
        String effectName = intent.getStringExtra("effectName");
        // A missing "previewVal" defaults to 0 and so selects the preview encode; any other value
        // selects the final encode.
        int previewVal = intent.getIntExtra("previewVal",0);
        // Process names are matched by substring and the last match wins; with no match, processid
        // keeps its earlier value.
        List<ActivityManager.RunningServiceInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(1000);
        for (int i = 0; i < processes.size(); i++) {
            if (processes.get(i).process.contains("ApplyEffectService2"))
                ApplyEffectService.processid = processes.get(i).pid;
        }
        if(previewVal==0){
            trimVideoEffectPreview(videoUri, startTime, endTime, path, effectName,this);
        }else {
            trimVideoEffectFinal(videoUri, startTime, endTime, path, effectName,this);
        }

        // START_NOT_STICKY means the system does not recreate the service after its process dies
        // unless a new start arrives.
        return START_NOT_STICKY;
    }

    /**
     * The encode runs on a new thread so onStartCommand returns at once; every call starts its own
     * thread and writes FFmpeg progress to the shared VidMerge.txt path.
     */
    public void trimVideoEffectFinal(String videoUri, String startTime, String endTime, String path, String effectName,Context context) {
        String videoPath = path;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean Result = false;
                String audioCodec = null;
                String videoTextFilePath1 = FFmpegBroadCastReciever.getVideoTextFilePath1();
                // A null effectName throws here inside the worker thread, so no result broadcast
                // is sent.
                String value=colorEffect(effectName);
                // Linking and runtime errors are swallowed and leave audioCodec null, so the clip
                // is then treated as having no audio.
                try {
                    FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                    try {
                        String codec = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                        retriever.setDataSource(videoUri);
                        audioCodec = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                    } finally {
                        retriever.release();
                    }
                }catch(UnsatisfiedLinkError ex) {

                }catch(RuntimeException ex) {

                }

                // without an audio stream only the filtered video is mapped
                if(audioCodec == null) {
                    // Because -ss comes after -i, FFmpeg decodes up to startTime and skips it.
                    // endTime goes to -t, so it is read as a length from startTime. In
                    // scale=-2:720 keeps the aspect ratio at height 720 with an even width. An
                    // unknown effect name makes value null, which Java joins as the text "null".
                    Result = Videokit.getInstance().process(new String[]{ "-progress", videoTextFilePath1,
                            "-i", videoUri,
                            "-ss", startTime, "-t", endTime,
                            "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-2:720,"+value+"[bg]",
                            "-map", "[bg]", "-q:v", "3", "-y", videoPath });
                }else{
                    // With both maps the output holds the filtered video plus input 0's audio, cut
                    // by the same -ss and -t so it stays in step; "-strict experimental" lets
                    // FFmpeg use encoders it marks experimental.
                    Result = Videokit.getInstance().process(new String[]{ "-progress", videoTextFilePath1,
                            "-i", videoUri,
                            "-ss", startTime, "-t", endTime,
                            "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-2:720,"+value+"[bg]",
                            "-map", "[bg]",
                            "-map", "0:a", "-q:v", "3", "-y", videoPath });
                }


                // Result is the boolean returned by the native run.
                if (Result == true) {
                    sendBroadcast("com.dorsalia.ffmpeg.applyeffectfilter", "success",context);
                } else {
                    sendBroadcast("com.dorsalia.ffmpeg.applyeffectfilter", "fail",context);
                }
            }
        });

        thread.start();
    }

    /**
     * Same pipeline as trimVideoEffectFinal with a smaller output height, and it sends the same
     * broadcast action, so receivers cannot tell preview from final by action alone.
     */
    public void trimVideoEffectPreview(String videoUri, String startTime, String endTime, String path, String effectName,Context context) {
        String videoPath = path;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean Result = false;
                String audioCodec = null;
                String videoTextFilePath1 = FFmpegBroadCastReciever.getVideoTextFilePath1();
                String value=colorEffect(effectName);
                try {
                    FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                    try {
                        String codec = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                        retriever.setDataSource(videoUri);
                        audioCodec = retriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_AUDIO_CODEC);
                    } finally {
                        retriever.release();
                    }
                }catch(UnsatisfiedLinkError ex) {

                }catch(RuntimeException ex) {

                }

                // without an audio stream only the filtered video is mapped
                if(audioCodec == null) {
                    // Height 270 makes a small, fast preview: a 1920x1080 source scales to 1920 *
                    // 270 / 1080 = 480 by 270; with startTime "00:00:05" and endTime "00:00:10"
                    // the output covers seconds 5 to 15 of the source.
                    Result = Videokit.getInstance().process(new String[]{ "-progress", videoTextFilePath1,
                            "-i", videoUri,
                            "-ss", startTime, "-t", endTime,
                            "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-2:270,"+value+"[bg]",
                            "-map", "[bg]", "-q:v", "3", "-y", videoPath });
                }else{
                    // Same as the no-audio command, with input 0's audio mapped as well.
                    Result = Videokit.getInstance().process(new String[]{ "-progress", videoTextFilePath1,
                            "-i", videoUri,
                            "-ss", startTime, "-t", endTime,
                            "-strict", "experimental", "-filter_complex",
                            "[0:v]scale=-2:270,"+value+"[bg]",
                            "-map", "[bg]",
                            "-map", "0:a", "-q:v", "3", "-y", videoPath });
                }


                if (Result == true) {
                    sendBroadcast("com.dorsalia.ffmpeg.applyeffectfilter", "success",context);
                } else {
                    sendBroadcast("com.dorsalia.ffmpeg.applyeffectfilter", "fail",context);
                }
            }
        });

        thread.start();
    }


    /**
     * Names are compared without regard to case in a fixed order; an unknown name returns null.
     * The result is placed after the scale step, so "Sepia" at final size gives
     * "[0:v]scale=-2:720,colorchannelmixer=...[bg]".
     */
    public String colorEffect(String effectName){
        String value=null;
        if (effectName.equalsIgnoreCase("Sepia")){
            value ="colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
        } else if (effectName.equalsIgnoreCase("invert_color")){
            value ="curves=negative";
        }else if (effectName.equalsIgnoreCase("gray_scale")){
            value ="colorchannelmixer=.33:.59:.11:0:.33:.59:.11:0:.33:.59:.11";
        }else if (effectName.equalsIgnoreCase("lighter")){
            value ="curves=lighter";
        }else if (effectName.equalsIgnoreCase("Hue")){
            value ="hue=h=90:s=1";
        }else if (effectName.equalsIgnoreCase("sharpen")){
            // The convolution filter takes one 3x3 matrix per plane for four planes; the sharpen
            // weights add up to 5 - 4 = 1, so flat areas keep their brightness.
            value ="convolution=0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0:0 -1 0 -1 5 -1 0 -1 0";
        }else if (effectName.equalsIgnoreCase("blur")){
            // Every matrix has nine ones and each plane's divisor is 1/9, so each output pixel is
            // the mean of its 3x3 neighbourhood.
            value ="convolution=1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1 1 1 1 1 1 1 1 1:1/9:1/9:1/9:1/9";
        }else if (effectName.equalsIgnoreCase("edgeenhance")){
            value ="convolution=0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:0 0 0 -1 1 0 0 0 0:5:1:1:1:0:128:128:128";
        }else if (effectName.equalsIgnoreCase("edgedetect")){
            value ="convolution=0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:0 1 0 1 -4 1 0 1 0:5:5:5:1:0:128:128:128";
        }else if (effectName.equalsIgnoreCase("emboss")){
            // These weights add up to 1, so flat areas keep their level while edges are raised or
            // lowered by direction.
            value ="convolution=-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2:-2 -1 0 -1 1 1 0 1 2";
        }else if (effectName.equalsIgnoreCase("ColorNegative")){
            value ="curves=color_negative";
        }else if (effectName.equalsIgnoreCase("CrossProcess")){
            value ="curves=cross_process";
        }else if (effectName.equalsIgnoreCase("darker")){
            value ="curves=darker";
        }else if (effectName.equalsIgnoreCase("increase_contrast")){
            value ="curves=increase_contrast";
        }else if (effectName.equalsIgnoreCase("linear_contrast")){
            value ="curves=linear_contrast";
        }else if (effectName.equalsIgnoreCase("medium_contrast")){
            value ="curves=medium_contrast";
        }else if (effectName.equalsIgnoreCase("strong_contrast")){
            value ="curves=strong_contrast";
        }else if (effectName.equalsIgnoreCase("Vintage")){
            value ="curves=vintage";
        }else if (effectName.equalsIgnoreCase("Brightness")){
            // Raising the output minimum of each colour channel to 0.5 maps the input range onto
            // the upper half, so black becomes mid-level.
            value ="colorlevels=romin=0.5:gomin=0.5:bomin=0.5";
        }else if (effectName.equalsIgnoreCase("Vignette")){
            // FFmpeg evaluates PI/4 as an expression and uses it as the vignette angle.
            value ="vignette=PI/4";
        }
        return value;
    }

    /**
     * Both branches differ only in the stored flag, 2 for success and 3 for failure. The broadcast
     * carries the result under the "success" extra key that FFmpegBrocastReceiver.onReceive also
     * reads. The order is: broadcast, start SucessFlagGetService, store the flag, kill, then stop.
     * If the recorded pid is the current process, the process ends at the kill and stopService is
     * never reached.
     */
    private static void sendBroadcast(String action, String result,Context context) {
        if (result.equals("success")){
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(action);
            broadcastIntent.putExtra("success", result);
            context.sendBroadcast(broadcastIntent);
            Intent intent = new Intent(context, SucessFlagGetService.class);
            intent.putExtra("flag",2);
            intent.putExtra("intent","video");
            context.startService(intent);
            FFmpegSettings.getSettings(context).SetSuccessFlagVideo(2);
            Process.killProcess(processid);
            context.stopService(new Intent(context, ApplyEffectService.class));

        }else{
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(action);
            broadcastIntent.putExtra("success", result);
            context.sendBroadcast(broadcastIntent);
            Intent intent = new Intent(context, SucessFlagGetService.class);
            intent.putExtra("flag",3);
            intent.putExtra("intent","video");
            context.startService(intent);
            FFmpegSettings.getSettings(context).SetSuccessFlagVideo(3);
            Process.killProcess(processid);
            context.stopService(new Intent(context, ApplyEffectService.class));
        }

    }
    /**
     * Runs right after loadAd in onCreate and shows the ad only if it reports loaded at that
     * moment.
     */
    private void showFBInterstitial()
    {
        if (this.interstitialAdFB != null)
        {
            boolean showFlag = this.interstitialAdFB.isAdLoaded();
            if (showFlag) {
                this.interstitialAdFB.show();
            }
        }
    }
}
