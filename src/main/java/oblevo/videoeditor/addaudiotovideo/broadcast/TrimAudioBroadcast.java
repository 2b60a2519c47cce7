/*
 * Handles the result broadcast of an audio trim, acting only on the first broadcast while the
 * static only_once counter is zero. Both outcomes dismiss and clear the shared progress dialog.
 * Only a "trim_sucess" status also finishes and clears the stored audio gallery activity.
 */
package oblevo.videoeditor.addaudiotovideo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import oblevo.videoeditor.addaudiotovideo.util.AddAudioStaticMember;

public class TrimAudioBroadcast extends BroadcastReceiver{

    public static int only_once = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (only_once == 0) {
            only_once++;
            if (intent.getStringExtra("status").equals("trim_sucess")) {
                Log.e("TrimAudio", "Success");
                if(AddAudioStaticMember.progress_dialog!=null){
                    AddAudioStaticMember.progress_dialog.dismiss();
                    AddAudioStaticMember.progress_dialog=null;
                }
                // Nulling the static reference after finish keeps a later success from finishing
                // the same activity again.
                if(AddAudioStaticMember.activity_audio_gallery_context!=null){
                    AddAudioStaticMember.activity_audio_gallery_context.finish();
                    AddAudioStaticMember.activity_audio_gallery_context=null;
                }
            } else {
                Log.e("TrimAudio", "Fail");
                if(AddAudioStaticMember.progress_dialog!=null){
                    AddAudioStaticMember.progress_dialog.dismiss();
                    AddAudioStaticMember.progress_dialog=null;
                }
            }
        }
    }
}
