package com.dorsalia.ffmpeg.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;
import com.dorsalia.ffmpeg.Videokit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.progressShowActivity;

/**
 * Foreground service that lays an overlay animation over the whole video and animated stickers
 * at their places, in one ffmpeg run on a worker thread. It reports the result by broadcast,
 * through SucessFlagGetService and through the stored success flag, then ends its process.
 */
public class ApplyGifService extends Service {

    /**
     * Parent of the frame folders <name>/img0000.png... of the overlays and stickers, which
     * BgOverlayActivity and AddMultyStickerActivity copy there from the assets.
     */
    public static String framesDir() {
        return Environment.getExternalStorageDirectory() + "/Android/data/oblevo.videoeditor/.files";
    }

    private static final String ACTION = "com.dorsalia.ffmpeg.applygiffilter";

    Notification notification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent notificationIntent = new Intent(this, progressShowActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notification = new NotificationCompat.Builder(this)
                .setContentTitle("Videos Editor Notification")
                .setContentText("Video generation in Progress...")
                .setTicker("Notification!")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0))
                .setOngoing(true)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).build();
        startForeground(2291, notification);
    }

    /**
     * Extras: videoUri, startTime and endTime (a length) as HH:MM:SS, outputPath, gifName (the
     * overlay's folder or "none"), spdVal (the overlay's frames per second) and allPathStringList,
     * one "name##width##angle##x##y##startMs##endMs##canvasH" entry per sticker.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String[] cmds = buildCommand(intent.getStringExtra("videoUri"),
                intent.getStringExtra("startTime"), intent.getStringExtra("endTime"),
                intent.getStringExtra("outputPath"), intent.getStringExtra("gifName"),
                intent.getStringExtra("spdVal"),
                intent.getStringArrayListExtra("allPathStringList"));
        new Thread(new Runnable() {
            public void run() {
                sendResult(Videokit.getInstance().process(cmds) ? "success" : "fail");
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * The video is scaled to 540 px high; the overlay's frames, looped at spdVal frames per
     * second, are stretched over all of it (overlay_rainfall at half opacity). Each sticker's
     * frames, looped, are scaled by 540/canvasH to the sticker's content box (its box less the
     * handle inset on each side), turned by its angle round the box's centre and shown there
     * between its start and end. With neither, the range is copied without re-encoding, seeking
     * before -i so the copy starts at the keyframe at or before the start.
     */
    private String[] buildCommand(String videoUri, String startTime, String endTime,
            String outputPath, String gifName, String spdVal, List<String> stickers) {
        List<String> cmds = new ArrayList<String>(Arrays.asList(
                "-progress", FFmpegBroadCastReciever.getVideoTextFilePath1(), "-i", videoUri));
        boolean withOverlay = gifName != null && !gifName.equalsIgnoreCase("none");
        if (!withOverlay && stickers.isEmpty()) {
            cmds.addAll(2, Arrays.asList("-ss", startTime));
            cmds.addAll(Arrays.asList("-t", endTime,
                    "-acodec", "copy", "-vcodec", "copy", "-y", outputPath));
            return cmds.toArray(new String[cmds.size()]);
        }

        StringBuilder graph = new StringBuilder("[0:v]scale=-2:540,setpts=PTS-STARTPTS[bg0]");
        int input = 1;
        if (withOverlay) {
            addFrames(cmds, spdVal, gifName);
            String alpha = gifName.equalsIgnoreCase("overlay_rainfall")
                    ? "colorchannelmixer=aa=0.5," : "";
            graph.append(";[1:v]" + alpha + "setpts=PTS-STARTPTS[ov];[ov][bg0]scale2ref[ovs][bgr];"
                    + "[bgr][ovs]overlay=0:0:shortest=1[bg1]");
            input++;
        }
        int inset = getResources().getDimensionPixelSize(R.dimen.sticker_inset);
        for (String sticker : stickers) {
            String[] parts = sticker.split("##");
            int box = Integer.parseInt(parts[1]);
            double scale = 540.0 / Integer.parseInt(parts[7]);
            int side = Math.max(2, (int) ((box - 2 * inset) * scale));
            String angle = format("%.4f", Math.toRadians(Double.parseDouble(parts[2])));
            String centreX = format("%.2f", (Double.parseDouble(parts[3]) + box / 2.0) * scale);
            String centreY = format("%.2f", (Double.parseDouble(parts[4]) + box / 2.0) * scale);
            String from = format("%.3f", Long.parseLong(parts[5]) / 1000.0);
            String to = format("%.3f", Long.parseLong(parts[6]) / 1000.0);
            addFrames(cmds, getstickerFrameRate(parts[0]), parts[0]);
            graph.append(";[" + input + ":v]scale=" + side + ":" + side + ",format=rgba,rotate="
                    + angle + ":ow=rotw(" + angle + "):oh=roth(" + angle
                    + "):c=black@0,setpts=PTS-STARTPTS[st" + input + "];[bg" + (input - 1) + "][st"
                    + input + "]overlay=x=" + centreX + "-w/2:y=" + centreY
                    + "-h/2:enable='between(t," + from + "," + to + ")':shortest=1[bg" + input
                    + "]");
            input++;
        }
        cmds.addAll(Arrays.asList("-ss", startTime, "-t", endTime, "-strict", "experimental",
                "-filter_complex", graph.toString(), "-map", "[bg" + (input - 1) + "]",
                "-map", "0:a?", "-q:v", "3", "-y", outputPath));
        return cmds.toArray(new String[cmds.size()]);
    }

    /** Adds the looped frames of framesDir()/<name> as the next input. */
    private static void addFrames(List<String> cmds, String fps, String name) {
        cmds.addAll(Arrays.asList("-framerate", fps, "-loop", "1",
                "-i", framesDir() + "/" + name + "/img%04d.png"));
    }

    private static String format(String pattern, double value) {
        return String.format(Locale.US, pattern, value);
    }

    /**
     * A sticker's frames per second: each of its frames is shown for its play time, 100 ms for
     * stkr2_friendsforevera and stkr3_sixteen and 200 ms for the others (AddMultyStickerActivity).
     */
    private static String getstickerFrameRate(String stickerName) {
        if (stickerName.equalsIgnoreCase("stkr2_friendsforevera")
                || stickerName.equalsIgnoreCase("stkr3_sixteen")) {
            return "10";
        }
        return "5";
    }

    /**
     * Flag 2 marks a finished video and flag 3 a failed one, given to SucessFlagGetService and
     * stored in the settings. The service then stops and ends its own process.
     */
    private void sendResult(String resultStatus) {
        int flag = resultStatus.equals("success") ? 2 : 3;
        Intent intent = new Intent(ACTION);
        intent.putExtra("success", resultStatus);
        sendBroadcast(intent);
        Intent flagIntent = new Intent(this, SucessFlagGetService.class);
        flagIntent.putExtra("flag", flag);
        flagIntent.putExtra("intent", "video");
        startService(flagIntent);
        FFmpegSettings.getSettings(this).SetSuccessFlagVideo(flag);
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
