/*
 * Runs a foreground service that cuts a section out of a video with ffmpeg and can lay up to five
 * scaled, rotated image stickers over it, each for its own time window. onStartCommand reads the
 * source, the cut start and length, the output path and a list of encoded sticker strings from the
 * intent, records a pid in the static processid, and picks one trimVideo method by the list's
 * size. Each of those builds an ffmpeg argument array, runs it through Videokit on a new thread
 * and passes the result to the static sendBroadcast. sendBroadcast reports the result and then
 * kills the recorded process and stops the service. onCreate puts the service in the foreground
 * with an ongoing notification and starts loading an interstitial ad before any start command is
 * handled.
 */
package com.dorsalia.ffmpeg.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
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

public class ApplyTextService extends Service {
    /**
     * Folder the sticker images are read from: input k of each sticker command is
     * textDir/image(k-1).png, so image0.png to image4.png must already exist here, numbered in the
     * same order as the sticker list.
     */
    String textDir = Environment.getExternalStorageDirectory()
            + "/Android/data/oblevo.videoeditor/.files/textdir";
    /**
     * Encoded sticker entries from the start intent's "allPathStringList" extra; entry i describes
     * the image stored as image{i}.png. onStartCommand writes it and passes it on, so the
     * trimVideo methods work on their parameter rather than on this field.
     */
    List<String> stickerPaths;
    /**
     * Created by loadFBInterstitialAd during onCreate and read by showFBInterstitial; null until
     * that loader has run.
     */
    private InterstitialAd interstitialAdFB;

    /**
     * Creates the interstitial with the ad unit id from Utils.fb_interstitial, attaches a listener
     * and starts an asynchronous load; showing is left to showFBInterstitial.
     */
    private void loadFBInterstitialAd(){
        interstitialAdFB = new InterstitialAd(this, Utils.fb_interstitial);
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            // The listener is attached once to this one ad object, so every dismissal of it
            // triggers another load of the same instance.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback: load the next ad
                interstitialAdFB.loadAd();

            }

            // Load errors are swallowed: nothing is retried and no field changes here.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // The first load starts here; any later loads come only from the dismissal callback above.
        interstitialAdFB.loadAd();
    }

    /**
     * Shows the ad only when the object exists and reports itself loaded; otherwise the call
     * returns without effect, so calling it while a load is still running does nothing.
     */
    private void showFBInterstitial(){
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Pid that onStartCommand writes and sendBroadcast kills when a job ends. Being static, it is
     * shared by every instance and outlives one; it starts at 0 and keeps the last value found.
     */
    private static int processid;

    /**
     * Reports a finished job and then tears down: broadcasts actionName with the status under the
     * "success" extra, starts SucessFlagGetService with a numeric flag and "video", saves the same
     * flag in FFmpegSettings, kills the process in processid and stops this service. Only the
     * exact string "success" gives flag 2; any other status, "fail" included, gives flag 3. It
     * runs on the worker thread of whichever trimVideo method called it.
     */
    private static void sendBroadcast(String actionName, String resultStatus, Context context) {
        if (resultStatus.equals("success")) {
            Intent intent = new Intent();
            intent.setAction(actionName);
            intent.putExtra("success", resultStatus);
            context.sendBroadcast(intent);
            // Report the success flag
            Intent intent1 = new Intent(context, SucessFlagGetService.class);
            // Flag 2 marks success, and the same number is saved to settings a few lines below, so
            // the service and the stored setting carry one value.
            intent1.putExtra("flag", 2);
            intent1.putExtra("intent", "video");
            context.startService(intent1);
            FFmpegSettings.getSettings(context).SetSuccessFlagVideo(2);
            // Kill the worker process and stop the service
            android.os.Process.killProcess(processid);
            // An explicit intent naming this class ends this service, which also takes down its
            // foreground notification.
            Intent stopintent = new Intent(context, ApplyTextService.class);
            context.stopService(stopintent);

        } else {
            Intent intent = new Intent();
            intent.setAction(actionName);
            intent.putExtra("success", resultStatus);
            context.sendBroadcast(intent);
            // Report the error flag
            Intent intent1 = new Intent(context, SucessFlagGetService.class);
            // Flag 3 marks any outcome that is not exactly "success", mirroring value 2 in the
            // branch above.
            intent1.putExtra("flag", 3);
            intent1.putExtra("intent", "video");
            context.startService(intent1);
            FFmpegSettings.getSettings(context).SetSuccessFlagVideo(3);
            // Kill the worker process and stop the service
            android.os.Process.killProcess(processid);
            Intent stopintent = new Intent(context, ApplyTextService.class);
            context.stopService(stopintent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    Notification notification;

    /**
     * Runs once per service instance before its first onStartCommand: starts the ad load, moves
     * the service to the foreground with an ongoing notification that opens progressShowActivity,
     * then tries to show the ad.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        loadFBInterstitialAd();
        Intent intent1 = new Intent(this, progressShowActivity.class);

        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with no flags means an existing matching PendingIntent is reused as it
        // stands; setOngoing keeps the notification from being swiped away while the job runs.
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(this, 0, intent1, 0))
                .setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();
        // Foreground status keeps the process running while ffmpeg works on another thread;
        // startForeground needs a nonzero id, and the notification stays until the service stops.
        startForeground(2291, notification);

        // Runs right after the load request started above, so the ad appears only if isAdLoaded
        // already returns true at this point.
        showFBInterstitial();

    }

    /**
     * Reads the job parameters, records a pid and starts exactly one trimVideo method chosen by
     * sticker count. It returns at once, since each method does its work on its own thread.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The extras go into the ffmpeg arguments unchanged: videoUri as the first input,
        // startTime after -ss, endTime after -t, and outputPath as the target that -y overwrites.
        String videoUri = intent.getStringExtra("videoUri");
        String startTime = intent.getStringExtra("startTime");
        String endTime = intent.getStringExtra("endTime");
        String outputPath = intent.getStringExtra("outputPath");
        stickerPaths = intent.getStringArrayListExtra("allPathStringList");


        // Scans up to 1000 running services for one whose process name contains "ApplyTextService"
        // and stores its pid. When several match, the last in the list wins; when none match,
        // processid keeps its previous value.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(1000);
        for(int i=0;i<services.size();i++){
            if(services.get(i).process.contains("ApplyTextService")){
                processid = services.get(i).pid;

            }
        }
        // A count of 0 gives a plain cut, and 1 to 5 choose the method with that many overlay
        // inputs. A list longer than five matches no branch, so no job starts and sendBroadcast
        // never runs to stop the service.
        if (stickerPaths.size() <= 0) {
            trimVideoNone(videoUri, startTime, endTime, outputPath, this);
        } else if (stickerPaths.size() == 1) {
            trimVideoSticker1(videoUri, startTime, endTime, outputPath, this, stickerPaths);
        } else if (stickerPaths.size() == 2) {
            trimVideoSticker2(videoUri, startTime, endTime, outputPath, this, stickerPaths);
        } else if (stickerPaths.size() == 3) {
            trimVideoSticker3(videoUri, startTime, endTime, outputPath, this, stickerPaths);
        } else if (stickerPaths.size() == 4) {
            trimVideoSticker4(videoUri, startTime, endTime, outputPath, this, stickerPaths);
        } else if (stickerPaths.size() == 5) {
            trimVideoSticker5(videoUri, startTime, endTime, outputPath, this, stickerPaths);
        }

        // START_NOT_STICKY: if the system kills the process, the service is not recreated until a
        // new start request, so an interrupted job is not rerun.
        return Service.START_NOT_STICKY;
    }


    /**
     * Cuts the source without stickers, running Videokit on a new thread and passing its boolean
     * result to sendBroadcast as "success" or "fail".
     */
    public void trimVideoNone(final String videoUri, final String startTime, final String endTime, final String outputPath, final Context context) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                // Target of ffmpeg's -progress option, which writes key=value progress lines to it
                // periodically while the command runs.
                String secondPath = FFmpegBroadCastReciever.getVideoTextFilePath1();
                // Both streams are copied without re-encoding, so this path only cuts. ffmpeg
                // reads -t as a duration, so endTime is taken as a length counted from startTime.
                // -ss goes before -i: after it, a copy drops the frames up to the next keyframe.
                String[] cmds = new String[]{"-progress", secondPath, "-ss", startTime, "-i", videoUri, "-t", endTime, "-acodec", "copy", "-vcodec", "copy","-y", outputPath};
                // Blocks this worker thread until ffmpeg returns; true maps to "success" and false
                // to "fail".
                boolean ok = Videokit.getInstance().process(cmds);
                if (ok)
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "success", context);
                else
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "fail", context);

            }
        });
        // start() returns at once, so onStartCommand finishes while ffmpeg is still running.
        t.start();

    }


    /**
     * Overlays one sticker on the cut. The entry must split on "##" into at least eight fields:
     * name, width, rotation in degrees, x, y, start and end in milliseconds, and the preview width
     * the values were measured in. A missing field or a non-numeric value throws on the worker
     * thread, before sendBroadcast is reached.
     */
    public void trimVideoSticker1(final String videoUri, final String startTime, final String endTime, final String outputPath, final Context context, final List<String> stickerPaths) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                String secondPath = FFmpegBroadCastReciever.getVideoTextFilePath1();

                String[] stick1Parts = stickerPaths.get(0).split("##");
                String stickerName1 = stick1Parts[0];
                int widthDp1 = Integer.parseInt(stick1Parts[1]);
                double rotationAngle1 = Double.parseDouble(stick1Parts[2]);
                double xpos1 = Double.parseDouble(stick1Parts[3]);
                // Integer division gives whole seconds and drops the remainder: 2500 becomes 2 and
                // 999 becomes 0. Because -ss is an output option here, the overlay's t counts from
                // the first frame of the source, not from the start of the cut.
                long startTime1 = Long.parseLong(stick1Parts[5]) / 1000;
                long endTime1 = Long.parseLong(stick1Parts[6]) / 1000;
                int previewWidth1 = Integer.parseInt(stick1Parts[7]);
                // Maps preview units onto the 540 used as the output height in the filter. With
                // previewWidth 1080 the factor is 0.5, so y 300 becomes 150.0 and width 301
                // becomes 150 after the int cast truncates 150.5; x is scaled by the same factor
                // inline in the filter string.
                float scale11 = (float) (540.0 / previewWidth1);
                double ypos11 = Double.parseDouble(stick1Parts[4]) * scale11;
                // The sticker is scaled to a square of this side, so a non-square image is
                // stretched to fit.
                int stickDimen1 = (int) (widthDp1 * scale11);


                // The graph scales the video to height 540 with an even automatic width and
                // restarts its timestamps at zero. It then scales the sticker, rotates it by the
                // angle in degrees times PI/180, filling uncovered corners with zero-alpha black,
                // and overlays it at the scaled position only while t lies between its start and
                // end seconds. shortest=1 ends the output with the video, because the looped image
                // never ends.
                String[] cmds = new String[]{
                        "-progress", secondPath,
                        "-i", videoUri,
                        "-framerate", getstickerFrameRate(stickerName1), "-loop", "1", "-i", textDir + "/" + "image0." + "png",
                        "-ss", startTime,
                        "-t", endTime,
                        "-strict", "experimental",
                        "-filter_complex",
                        "[0:v]scale=-2:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + stickDimen1 + ":" + stickDimen1 + ",rotate=" + rotationAngle1+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[bg][fsg]overlay=" + xpos1 * scale11 + ":" + ypos11 + ":enable='between(t," + startTime1 + "," + endTime1 + ")':shortest=1",
                        "-q:v", "3",
                        "-y",
                        outputPath
                };

                boolean ok = Videokit.getInstance().process(cmds);
                if (ok)
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "success", context);
                else
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "fail", context);

            }
        });
        t.start();

    }


    /**
     * Two-sticker form of trimVideoSticker1, filling parallel arrays by list position, with entry
     * i feeding input i+1 from image{i}.png. Each entry's own preview width sets its factor, and
     * x, y and width are scaled in place, so the arrays hold output values before the filter is
     * built.
     */
    public void trimVideoSticker2(final String videoUri, final String startTime, final String endTime, final String outputPath, final Context context, final List<String> stickerPaths) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                String secondPath = FFmpegBroadCastReciever.getVideoTextFilePath1();

                // The arrays are sized to the count the dispatch chose, so the loop over
                // stickerPaths fills every slot.
                String[] stickerName = new String[2];
                int[] widthDp = new int[2];
                double[] rotationAngle = new double[2];
                double[] xpos = new double[2];
                double[] ypos = new double[2];
                long[] stickerStartTime = new long[2];
                long[] stickerEndTime = new long[2];
                int[] previewWidth = new int[2];

                for (int i = 0; i < stickerPaths.size(); i++) {
                    String[] stickParts = stickerPaths.get(i).split("##");
                    stickerName[i] = stickParts[0];
                    widthDp[i] = Integer.parseInt(stickParts[1]);
                    rotationAngle[i] = Double.parseDouble(stickParts[2]);
                    xpos[i] = Double.parseDouble(stickParts[3]);
                    ypos[i] = Double.parseDouble(stickParts[4]);
                    stickerStartTime[i] = Long.parseLong(stickParts[5]) / 1000;
                    stickerEndTime[i] = Long.parseLong(stickParts[6]) / 1000;
                    previewWidth[i] = Integer.parseInt(stickParts[7]);
                    float scalefactor = (float) (540.0 / previewWidth[i]);
                    xpos[i] = xpos[i] * scalefactor;
                    ypos[i] = ypos[i] * scalefactor;
                    widthDp[i] = (int) (widthDp[i] * scalefactor);
                }

                // The overlays are chained: [bg] plus the first sticker gives [bg2], which takes
                // the second sticker. The last overlay has no label, so it becomes the graph's
                // output, and stickers later in the list are drawn over earlier ones.
                String[] cmds = new String[]{
                        "-progress", secondPath,
                        "-i", videoUri,
                        "-framerate", getstickerFrameRate(stickerName[0]), "-loop", "1", "-i", textDir + "/" + "image0." + "png",
                        "-framerate", getstickerFrameRate(stickerName[1]), "-loop", "1", "-i", textDir + "/" + "image1." + "png",
                        "-ss", startTime,
                        "-t", endTime,
                        "-strict", "experimental",
                        "-filter_complex",
                        "[0:v]scale=-2:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + widthDp[0] + ":" + widthDp[0] + ",rotate=" + rotationAngle[0]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale=" + widthDp[1] + ":" + widthDp[1] + ",rotate=" + rotationAngle[1]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[bg][fsg]overlay=" + xpos[0] + ":" + ypos[0] + ":enable='between(t," + stickerStartTime[0] + "," + stickerEndTime[0] + ")':shortest=1[bg2];[bg2][fsg2]overlay=" + xpos[1] + ":" + ypos[1] + ":enable='between(t," + stickerStartTime[1] + "," + stickerEndTime[1] + ")':shortest=1",
                        "-q:v", "3",
                        "-y",
                        outputPath
                };

                boolean ok = Videokit.getInstance().process(cmds);
                if (ok)
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "success", context);
                else
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "fail", context);

            }
        });

        t.start();

    }


    /**
     * Three-sticker form; it adds image2.png as input 3 and one more link, [bg3], to the overlay
     * chain, with the same parsing and scaling as trimVideoSticker2.
     */
    public void trimVideoSticker3(final String videoUri, final String startTime, final String endTime, final String outputPath, final Context context, final List<String> stickerPaths) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                String secondPath = FFmpegBroadCastReciever.getVideoTextFilePath1();

                String[] stickerName = new String[3];
                int[] widthDp = new int[3];
                double[] rotationAngle = new double[3];
                double[] xpos = new double[3];
                double[] ypos = new double[3];
                long[] stickerStartTime = new long[3];
                long[] stickerEndTime = new long[3];
                int[] previewWidth = new int[3];

                for (int i = 0; i < stickerPaths.size(); i++) {
                    String[] stickParts = stickerPaths.get(i).split("##");
                    stickerName[i] = stickParts[0];
                    widthDp[i] = Integer.parseInt(stickParts[1]);
                    rotationAngle[i] = Double.parseDouble(stickParts[2]);
                    xpos[i] = Double.parseDouble(stickParts[3]);
                    ypos[i] = Double.parseDouble(stickParts[4]);
                    stickerStartTime[i] = Long.parseLong(stickParts[5]) / 1000;
                    stickerEndTime[i] = Long.parseLong(stickParts[6]) / 1000;
                    previewWidth[i] = Integer.parseInt(stickParts[7]);
                    // Example with previewWidth 720: the factor is 0.75, so x 120 and width 200
                    // become 90.0 and 150.
                    float scalefactor = (float) (540.0 / previewWidth[i]);
                    xpos[i] = xpos[i] * scalefactor;
                    ypos[i] = ypos[i] * scalefactor;
                    widthDp[i] = (int) (widthDp[i] * scalefactor);

                }

                // Input order fixes the stream labels: [1:v] to [3:v] are image0 to image2 and
                // feed [fsg], [fsg2] and [fsg3].
                String[] cmds = new String[]{
                        "-progress", secondPath,
                        "-i", videoUri,
                        "-framerate", getstickerFrameRate(stickerName[0]), "-loop", "1", "-i", textDir + "/" + "image0." + "png",
                        "-framerate", getstickerFrameRate(stickerName[1]), "-loop", "1", "-i", textDir + "/" + "image1." + "png",
                        "-framerate", getstickerFrameRate(stickerName[2]), "-loop", "1", "-i", textDir + "/" + "image2." + "png",
                        "-ss", startTime,
                        "-t", endTime,
                        "-strict", "experimental",
                        "-filter_complex",
                        "[0:v]scale=-2:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + widthDp[0] + ":" + widthDp[0] + ",rotate=" + rotationAngle[0]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale=" + widthDp[1] + ":" + widthDp[1] + ",rotate=" + rotationAngle[1]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale=" + widthDp[2] + ":" + widthDp[2] + ",rotate=" + rotationAngle[2]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[bg][fsg]overlay=" + xpos[0] + ":" + ypos[0] + ":enable='between(t," + stickerStartTime[0] + "," + stickerEndTime[0] + ")':shortest=1[bg2];[bg2][fsg2]overlay=" + xpos[1] + ":" + ypos[1] + ":enable='between(t," + stickerStartTime[1] + "," + stickerEndTime[1] + ")':shortest=1[bg3];[bg3][fsg3]overlay=" + xpos[2] + ":" + ypos[2] + ":enable='between(t," + stickerStartTime[2] + "," + stickerEndTime[2] + ")':shortest=1",
                        "-q:v", "3",
                        "-y",
                        outputPath
                };

                boolean ok = Videokit.getInstance().process(cmds);
                if (ok)
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "success", context);
                else
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "fail", context);

            }
        });

        t.start();

    }


    /**
     * Four-sticker form, with image3.png as input 4 and the chain extended through [bg4].
     */
    public void trimVideoSticker4(final String videoUri, final String startTime, final String endTime, final String outputPath, final Context context, final List<String> stickerPaths) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                String secondPath = FFmpegBroadCastReciever.getVideoTextFilePath1();

                String[] stickerName = new String[4];
                int[] widthDp = new int[4];
                double[] rotationAngle = new double[4];
                double[] xpos = new double[4];
                double[] ypos = new double[4];
                long[] stickerStartTime = new long[4];
                long[] stickerEndTime = new long[4];
                int[] previewWidth = new int[4];

                for (int i = 0; i < stickerPaths.size(); i++) {
                    String[] stickParts = stickerPaths.get(i).split("##");
                    stickerName[i] = stickParts[0];
                    widthDp[i] = Integer.parseInt(stickParts[1]);
                    rotationAngle[i] = Double.parseDouble(stickParts[2]);
                    xpos[i] = Double.parseDouble(stickParts[3]);
                    ypos[i] = Double.parseDouble(stickParts[4]);
                    stickerStartTime[i] = Long.parseLong(stickParts[5]) / 1000;
                    stickerEndTime[i] = Long.parseLong(stickParts[6]) / 1000;
                    previewWidth[i] = Integer.parseInt(stickParts[7]);
                    float scalefactor = (float) (540.0 / previewWidth[i]);
                    xpos[i] = xpos[i] * scalefactor;
                    ypos[i] = ypos[i] * scalefactor;
                    widthDp[i] = (int) (widthDp[i] * scalefactor);
                }

                // Each sticker keeps its own enable window, so any subset of the four can be
                // visible at a given t.
                String[] cmds = new String[]{
                        "-progress", secondPath,
                        "-i", videoUri,
                        "-framerate", getstickerFrameRate(stickerName[0]), "-loop", "1", "-i", textDir + "/" + "image0." + "png",
                        "-framerate", getstickerFrameRate(stickerName[1]), "-loop", "1", "-i", textDir + "/" + "image1." + "png",
                        "-framerate", getstickerFrameRate(stickerName[2]), "-loop", "1", "-i", textDir + "/" + "image2." + "png",
                        "-framerate", getstickerFrameRate(stickerName[3]), "-loop", "1", "-i", textDir + "/" + "image3." + "png",
                        "-ss", startTime,
                        "-t", endTime,
                        "-strict", "experimental",
                        "-filter_complex",
                        "[0:v]scale=-2:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + widthDp[0] + ":" + widthDp[0] + ",rotate=" + rotationAngle[0]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale=" + widthDp[1] + ":" + widthDp[1] + ",rotate=" + rotationAngle[1]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale=" + widthDp[2] + ":" + widthDp[2] + ",rotate=" + rotationAngle[2]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[4:v]scale=" + widthDp[3] + ":" + widthDp[3] + ",rotate=" + rotationAngle[3]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[bg][fsg]overlay=" + xpos[0] + ":" + ypos[0] + ":enable='between(t," + stickerStartTime[0] + "," + stickerEndTime[0] + ")':shortest=1[bg2];[bg2][fsg2]overlay=" + xpos[1] + ":" + ypos[1] + ":enable='between(t," + stickerStartTime[1] + "," + stickerEndTime[1] + ")':shortest=1[bg3];[bg3][fsg3]overlay=" + xpos[2] + ":" + ypos[2] + ":enable='between(t," + stickerStartTime[2] + "," + stickerEndTime[2] + ")':shortest=1[bg4];[bg4][fsg4]overlay=" + xpos[3] + ":" + ypos[3] + ":enable='between(t," + stickerStartTime[3] + "," + stickerEndTime[3] + ")':shortest=1",
                        "-q:v", "3",
                        "-y",
                        outputPath
                };

                boolean ok = Videokit.getInstance().process(cmds);
                if (ok)
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "success", context);
                else
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "fail", context);

            }
        });

        t.start();

    }


    /**
     * Five-sticker form, the largest count the dispatch handles; inputs 1 to 5 are image0.png to
     * image4.png and the chain runs through [bg5].
     */
    public void trimVideoSticker5(final String videoUri, final String startTime, final String endTime, final String outputPath, final Context context, final List<String> stickerPaths) {

        Thread t = new Thread(new Runnable() {
            public void run() {
                String secondPath = FFmpegBroadCastReciever.getVideoTextFilePath1();

                String[] stickerName = new String[5];
                int[] widthDp = new int[5];
                double[] rotationAngle = new double[5];
                double[] xpos = new double[5];
                double[] ypos = new double[5];
                long[] stickerStartTime = new long[5];
                long[] stickerEndTime = new long[5];
                int[] previewWidth = new int[5];

                for (int i = 0; i < stickerPaths.size(); i++) {
                    String[] stickParts = stickerPaths.get(i).split("##");
                    stickerName[i] = stickParts[0];
                    widthDp[i] = Integer.parseInt(stickParts[1]);
                    rotationAngle[i] = Double.parseDouble(stickParts[2]);
                    xpos[i] = Double.parseDouble(stickParts[3]);
                    ypos[i] = Double.parseDouble(stickParts[4]);
                    // A start after the end, such as 5000 and 3000 ms giving 5 and 3, makes
                    // between() false for every t, so that sticker never shows.
                    stickerStartTime[i] = Long.parseLong(stickParts[5]) / 1000;
                    stickerEndTime[i] = Long.parseLong(stickParts[6]) / 1000;
                    previewWidth[i] = Integer.parseInt(stickParts[7]);
                    float scalefactor = (float) (540.0 / previewWidth[i]);
                    xpos[i] = xpos[i] * scalefactor;
                    ypos[i] = ypos[i] * scalefactor;
                    widthDp[i] = (int) (widthDp[i] * scalefactor);
                }

                // Each sticker adds six entries (-framerate, rate, -loop, 1, -i, path) ahead of
                // the shared -ss, -t, -strict, -filter_complex, -q:v and -y tail.
                String[] cmds = new String[]{
                        "-progress", secondPath,
                        "-i", videoUri,
                        "-framerate", getstickerFrameRate(stickerName[0]), "-loop", "1", "-i", textDir + "/" + "image0." + "png",
                        "-framerate", getstickerFrameRate(stickerName[1]), "-loop", "1", "-i", textDir + "/" + "image1." + "png",
                        "-framerate", getstickerFrameRate(stickerName[2]), "-loop", "1", "-i", textDir + "/" + "image2." + "png",
                        "-framerate", getstickerFrameRate(stickerName[3]), "-loop", "1", "-i", textDir + "/" + "image3." + "png",
                        "-framerate", getstickerFrameRate(stickerName[4]), "-loop", "1", "-i", textDir + "/" + "image4." + "png",
                        "-ss", startTime,
                        "-t", endTime,
                        "-strict", "experimental",
                        "-filter_complex",
                        "[0:v]scale=-2:540,setpts=PTS-STARTPTS[bg];[1:v]scale=" + widthDp[0] + ":" + widthDp[0] + ",rotate=" + rotationAngle[0]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg];[2:v]scale=" + widthDp[1] + ":" + widthDp[1] + ",rotate=" + rotationAngle[1]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg2];[3:v]scale=" + widthDp[2] + ":" + widthDp[2] + ",rotate=" + rotationAngle[2]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg3];[4:v]scale=" + widthDp[3] + ":" + widthDp[3] + ",rotate=" + rotationAngle[3]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg4];[5:v]scale=" + widthDp[4] + ":" + widthDp[4] + ",rotate=" + rotationAngle[4]+"*PI/180:c=black@'0x00',setpts=PTS-STARTPTS[fsg5];[bg][fsg]overlay=" + xpos[0] + ":" + ypos[0] + ":enable='between(t," + stickerStartTime[0] + "," + stickerEndTime[0] + ")':shortest=1[bg2];[bg2][fsg2]overlay=" + xpos[1] + ":" + ypos[1] + ":enable='between(t," + stickerStartTime[1] + "," + stickerEndTime[1] + ")':shortest=1[bg3];[bg3][fsg3]overlay=" + xpos[2] + ":" + ypos[2] + ":enable='between(t," + stickerStartTime[2] + "," + stickerEndTime[2] + ")':shortest=1[bg4];[bg4][fsg4]overlay=" + xpos[3] + ":" + ypos[3] + ":enable='between(t," + stickerStartTime[3] + "," + stickerEndTime[3] + ")':shortest=1[bg5];[bg5][fsg5]overlay=" + xpos[4] + ":" + ypos[4] + ":enable='between(t," + stickerStartTime[4] + "," + stickerEndTime[4] + ")':shortest=1",
                        "-q:v", "3",
                        "-y",
                        outputPath
                };

                // As in the other methods, the boolean goes to sendBroadcast, which reports it and
                // also stops the service.
                boolean ok = Videokit.getInstance().process(cmds);
                if (ok)
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "success", context);
                else
                    sendBroadcast("com.dorsalia.ffmpeg.applytextfilter", "fail", context);

            }
        });

        t.start();

    }

    /**
     * Returns "5" for any name, so every looped sticker image is read as a 5-frames-per-second
     * stream; the argument does not change the result.
     */
    public String getstickerFrameRate(String stName) {
        String frameRate = "5";
        return frameRate;
    }

    /**
     * Builds a filter prefix that scales to height 540 with an even automatic width. For the name
     * "overlay_rainfall", in any letter case, it adds colorchannelmixer=aa=0.5, which halves the
     * alpha so the layer is half transparent. The text ends with a comma so that further filters
     * can be appended.
     */
    public String getTransperncyOrNot(String stickerName) {

        String transparncyCode = "scale=-2:540,";

        if (stickerName.equalsIgnoreCase("overlay_rainfall")) {
            transparncyCode = "scale=-2:540,colorchannelmixer=aa=0.5,";
        }

        return transparncyCode;
    }


}
