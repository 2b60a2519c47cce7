package oblevo.videoeditor.videoutility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import oblevo.videoeditor.activity.SharedPref;

/**
 * Runs in the app's main process. Service3, from its own ":conandcom" process, starts it with the
 * length in ms of the clip being encoded ("totaltime"), and it stores that length where the
 * progress screen reads it (SharedPref.TotalTime_string) to turn ffmpeg's out_time_ms into a
 * percentage. It keeps nothing running and stops at once.
 */
public class progressService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPref.setPreferences(this, SharedPref.TotalTime_string,
                Long.parseLong(intent.getStringExtra("totaltime")));
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
