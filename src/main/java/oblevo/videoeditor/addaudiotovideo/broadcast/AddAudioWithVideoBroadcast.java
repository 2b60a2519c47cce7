/*
 * Handles the result broadcast of the add-audio-to-video FFmpeg job, acting only on the first
 * broadcast while the static only_once counter is zero. A status of "add_audio_sucess" sets the
 * shared FFmpeg result flag and stores success code 2 in the FFmpeg settings. Any other status
 * stores code 3, shows the failure toast, finishes the progress screen and frees the FFmpeg file.
 * It then deletes the output file whose path is kept in shared preferences and dismisses the
 * shared progress dialog.
 */
package oblevo.videoeditor.addaudiotovideo.broadcast;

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
import oblevo.videoeditor.addaudiotovideo.util.AddAudioStaticMember;

public class AddAudioWithVideoBroadcast extends BroadcastReceiver {
    FFmpegSettings ffmpegSettings;
    public static int only_once = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        ffmpegSettings = FFmpegSettings.getSettings(context);
        Log.e("AddAudioWithVideo", "recieved");
        // only_once is static, so this gate spans every instance: the first broadcast raises it to
        // 1, and any later broadcast is ignored while it stays non-zero.
        if (only_once == 0) {
            only_once++;
            if (intent.getStringExtra("status").equals("add_audio_sucess")) {
                Log.e("AddAudioWithVideo", "Success");
                FFmpegBroadCastReciever.FFmpegResultFlag = true;
                ffmpegSettings.SetSuccessFlagVideo(2);
            } else {
                Log.e("AddAudioWithVideo", "fail");
                ffmpegSettings.SetSuccessFlagVideo(3);
                Toast.makeText(context, context.getResources().getString(R.string.video_failed_toast), Toast.LENGTH_SHORT).show();
                if (progressShowActivity.context != null) {
                    progressShowActivity.context.finish();
                }
                FFmpegBroadCastReciever.FFmpegResultFlag = true;
                FFmpegBroadCastReciever.freeFile();
                try {
                    // Any failure while resolving or deleting the output file is swallowed, so the
                    // progress dialog below is still dismissed.
                    File file = new File(SharedPref.getPreferencesPath(context, SharedPref.outputfilepath_string));
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
                // The dialog is cleared after dismissal so other holders of the shared field see
                // null rather than a closed dialog.
                if(AddAudioStaticMember.progress_dialog!=null){
                    AddAudioStaticMember.progress_dialog.dismiss();
                    AddAudioStaticMember.progress_dialog=null;
                }
            }
        }
    }
}
