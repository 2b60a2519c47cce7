/*
 * Handles taps on the push notifications and timed follow-ups for the queue saved under "GCMList".
 * An "isSend" start reloads the queue and shows its head under id 0; priority 0 opens the head's
 * play link, removes and saves it, then sets an alarm for the next entry's delay or clears the
 * notification; any other priority cancels that id and opens the link carried in the intent. The
 * queue lives in MyGcmListenerService's static list, which getGCMList replaces from the preference
 * before reading.
 */
package oblevo.videoeditor.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import oblevo.videoeditor.R;
import oblevo.videoeditor.global.Globals;

public class NotificationService extends IntentService {

    private AlarmManager manager;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Blocking download of src into a bitmap, returning null on any IOException or undecodable
     * data; the connection is disconnected on every path.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            return myBitmap;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Replaces the shared list with a fresh copy of the saved JSON, so this service acts on what
     * was last persisted. When the preference string is empty the in-memory list is left as is.
     */
    private void getGCMList() {
        Gson gson = new Gson();
        String strJson = Globals.getPrefString(this, "GCMList");
        if (!strJson.equals("")) {
            MyGcmListenerService.listGcmModels = new ArrayList<>();
            GCMModel[] playGuardians = gson.fromJson(strJson, GCMModel[].class);
            List<GCMModel> playerList = Arrays.asList(playGuardians);
            MyGcmListenerService.listGcmModels.addAll(new ArrayList<>(playerList));
        }
    }

    /**
     * Persists the list after the head is removed, so the next reload starts from the new head.
     */
    private void saveList() {
        Gson gson = new Gson();
        String strJson = gson.toJson(MyGcmListenerService.listGcmModels);
        Globals.setPrefString(this, "GCMList", strJson);
    }

    /**
     * Posts under id 0, the id queued entries use, so it replaces rather than adds. The tap intent
     * has no extras, so a tap arrives with priority 0 and isSend false and takes the queue path on
     * whatever is then the saved head.
     */
    private void sendNotification(GCMModel gcmModel) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        Bitmap bitNinjaIcon = NotificationService.getBitmapFromURL(gcmModel.getIcon());
        remoteViews.setImageViewBitmap(R.id.ivAppImage, bitNinjaIcon);
        remoteViews.setTextViewText(R.id.txtAppName, gcmModel.getAppname());
        remoteViews.setTextViewText(R.id.txtAppDescription, gcmModel.getMessage());

        Intent notificationIntent = new Intent(this, NotificationService.class);
        PendingIntent resultPendingIntent = PendingIntent.getService(this, gcmModel.getPriority(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        // Sound of the notification (default)
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // builds the notification and sets the parameters
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_bell_1)
                .setTicker(getResources().getString(R.string.app_name))
                .setSound(alarmSound)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(remoteViews);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(0, builder.build());
    }

    public NotificationService() {
        super("NotificationService");
    }

    /**
     * Schedules the broadcast action "oblevo.videoeditor.alarm.ACTION" time milliseconds from now
     * on the wall clock, waking the device. Request code 0 and flags 0 yield the same
     * PendingIntent each call, so a new alarm replaces a pending one. Example: 60000 fires about a
     * minute later.
     */
    public void SetAlarm(long time) {
        myBroadcastReceiver = new MyBroadcastReceiver(this);
        Intent intent = new Intent("oblevo.videoeditor.alarm.ACTION");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Log.e("size 6", "setAlarm");
        manager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + time, pendingIntent);
    }

    public void cancelNotification(int priority) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(priority);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            boolean isSend = intent.getBooleanExtra("isSend", false);

            // Start from MyBroadcastReceiver: the saved head is shown but not removed; removal
            // happens only when it is tapped.
            if (isSend) {
                getGCMList();
                if (MyGcmListenerService.listGcmModels != null && MyGcmListenerService.listGcmModels.size() > 0) {
                    sendNotification(MyGcmListenerService.listGcmModels.get(0));
                }
                stopSelf();
            } else {
                int priority = intent.getIntExtra("priority", 0);
                Log.e("priority", " " + priority);
                Log.e("priority1", " " + intent.getStringExtra("playlink"));
                // Queued entry: the link comes from the saved head, since the tap intent built by
                // sendNotification carries no playlink.
                if (priority == 0) {
                    getGCMList();
                    Log.e("size 5", " " + MyGcmListenerService.listGcmModels.size());
                    if (MyGcmListenerService.listGcmModels.size() > 0) {
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(MyGcmListenerService.listGcmModels.get(0).getPlaylink()));
                        launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                        launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(launchBrowser);

                        // The opened entry is dropped and the shorter list saved first, so a later
                        // reload cannot reopen it.
                        MyGcmListenerService.listGcmModels.remove(0);
                        saveList();
                        cancelNotification(priority);

                        Log.e("size 1", " " + MyGcmListenerService.listGcmModels.size());
                        if (MyGcmListenerService.listGcmModels.size() > 0) {
                            // The new head's militime must parse as a long; it is the delay before
                            // that entry is shown, so after a tap nothing queued shows until the
                            // alarm fires.
                            SetAlarm(Long.parseLong(MyGcmListenerService.listGcmModels.get(0).getMilitime()));
                            stopSelf();
                        } else {
                            cancelNotification(0);
                            stopSelf();
                        }
                    } else {
                        cancelNotification(0);
                        stopSelf();
                    }
                } else {
                    // Direct entry from a "high" message: only its own id is cancelled and the
                    // queue is untouched.
                    cancelNotification(priority);
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(intent.getStringExtra("playlink")));
                    launchBrowser.addCategory(Intent.CATEGORY_BROWSABLE);
                    launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchBrowser);
                }
            }
        } else {
            stopSelf();
        }
    }
}
