/*
 * Reacts to the completion broadcast whose action equals the shared custom intent constant. It
 * stores the output and input video paths in static fields, saves the output path in shared
 * preferences, passes the success counter to the FFmpeg settings and sets a static result flag; a
 * counter of 3 triggers the failure cleanup.
 */
package oblevo.videoeditor.videoutility.BroadcastReciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorsalia.ffmpeg.FFmpegBroadCastReciever;
import com.dorsalia.ffmpeg.FFmpegSettings;

import java.io.File;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.SharedPref;
import oblevo.videoeditor.activity.progressShowActivity;
import oblevo.videoeditor.videoutility.staticthings.staticVariables;

public class CompletionReciever extends BroadcastReceiver {

    FFmpegSettings ffmpegSettings;
    public static boolean FFmpegResultFlag = false;
    public static String rotVideoPath;
    public static String videoPath;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(staticVariables.CUSTOM_INTENT)) {
            ffmpegSettings = FFmpegSettings.getSettings(context);
            rotVideoPath = intent.getStringExtra("PathofOutputVideo");

            // The failure branch reads this same preference back to find the file it deletes.
            SharedPref.setPreferencesPath(context,
                    SharedPref.outputfilepath_string, rotVideoPath);
             videoPath = intent.getStringExtra("PathofInputVideo");
        // Falls back to 0 when the sender put no such extra.
        int   successCounter = intent.getIntExtra("SuccessCounterValue", 0);
            if (staticVariables.logAreOpen) {
                Log.e("Service 4", "value of rotVideoPath" + rotVideoPath
                        + "success counter" + successCounter);
                Log.e("Service 4", "value of videoPath" + videoPath);
            }
            // Set on every matching broadcast, failed or not; nothing here clears it again.
            FFmpegResultFlag = true;

            ffmpegSettings.SetSuccessFlagVideo(successCounter);
            // a success flag of 3 marks a failed encode: close progress screen and drop the output file
            if (ffmpegSettings.getSuccessFlagVideo() == 3) {
                Toast.makeText(
                        context,
                        context.getResources().getString(R.string.video_failed_toast),
                        Toast.LENGTH_SHORT).show();
                // The static activity reference is null when no progress screen is registered, so
                // finish() is skipped then.
                if (progressShowActivity.context != null)
                    progressShowActivity.context.finish();

                // Any exception while resolving or deleting the file is swallowed, so freeFile()
                // below still runs.
                try {
                    File file = new File(SharedPref.getPreferencesPath(
                            context, SharedPref.outputfilepath_string));
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }
            // Runs for success and failure alike, after the output path has been stored.
            FFmpegBroadCastReciever.freeFile();
        }


    }

}
