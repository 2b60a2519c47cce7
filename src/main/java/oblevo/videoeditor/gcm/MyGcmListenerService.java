/*
 * Receives push messages, turns each entry of their "apps" JSON array into a GCMModel, and shows
 * it as an ongoing notification whose tap starts NotificationService. Messages with priority
 * "high" are shown at once, each under its own id from notificationCount. Any other priority
 * appends entries to the shared static listGcmModels, saves the list to the "GCMList" preference,
 * and notifies only when the new entry is the sole one; NotificationService later consumes the
 * head and schedules the next. Icons are downloaded on the calling thread.
 */
package oblevo.videoeditor.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

import oblevo.videoeditor.R;
import oblevo.videoeditor.global.Globals;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Blocking download of src decoded into a bitmap. Returns null when the address is malformed,
     * the connection fails or the bytes don't decode; the stream and connection are closed on
     * every path.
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
            try {
                myBitmap = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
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
     * Starts at 1 and is post-incremented per "high" entry, so these ids never reach the id 0 that
     * every queued entry uses. Being static, it restarts at 1 when the class is loaded again.
     */
    public static int notificationCount = 1;
    /**
     * Queue of pending entries, mirrored to the "GCMList" preference. NotificationService replaces
     * this list with the saved copy, and a queued message reloads it when it is empty.
     */
    public static ArrayList<GCMModel> listGcmModels = new ArrayList<>();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A message without a "priority" key is ignored; any value other than "high" takes the
        // queued path.
        String priority = data.getString("priority");
        if (priority != null) {

            if (priority.equals("high")) {
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        // A malformed array, or an entry missing one of the five keys, throws into
                        // the catch below and ends the loop; earlier entries are already shown.
                        JSONArray jsonArray = new JSONArray(data.getString("apps"));
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GCMModel gcmModel = new GCMModel();
                                gcmModel.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                gcmModel.setBanner("http://media.example/dj/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                gcmModel.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                gcmModel.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                gcmModel.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                // The first entry gets 1, the next 2, and the number serves as
                                // notification id and request code, so each stays visible
                                // separately.
                                gcmModel.setPriority(notificationCount++);
                                sendNotificationLow(gcmModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {
                        // After a restart the list is empty while the saved queue still holds the
                        // waiting entries: they go first, so the save below keeps them.
                        String saved = Globals.getPrefString(this, "GCMList");
                        if (listGcmModels.isEmpty() && !saved.equals("")) {
                            listGcmModels.addAll(Arrays.asList(new Gson().fromJson(saved, GCMModel[].class)));
                        }
                        JSONArray jsonArray = new JSONArray(data.getString("apps"));
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GCMModel gcmModel = new GCMModel();
                                gcmModel.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                gcmModel.setBanner("http://media.example/dj/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                gcmModel.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                gcmModel.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                gcmModel.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                // militime comes from the message, not the entry, so all entries
                                // of one message share it; NotificationService parses it as the
                                // milliseconds to wait before showing the next queued entry.
                                gcmModel.setMilitime(data.getString("militime"));
                                // Priority 0 marks a queued entry: it is posted under id 0, so at
                                // most one queued notification shows, and a tap with priority 0
                                // takes NotificationService's queue path.
                                gcmModel.setPriority(0);
                                listGcmModels.add(gcmModel);
                                // Saving inside the loop keeps entries parsed before a failing one
                                // persisted even though the catch ends the loop.
                                saveList();
                                // Size 1 means the queue was empty before this add, so nothing
                                // queued is showing yet. Example: three entries into an empty
                                // queue notify only the first; the other two wait.
                                if (listGcmModels.size() == 1) {
                                    sendNotificationLow(gcmModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e("size 3", " " + listGcmModels.size());
            }
        }
    }

    private void saveList() {
        Gson gson = new Gson();
        String strJson = gson.toJson(listGcmModels);
        Globals.setPrefString(this, "GCMList", strJson);
    }

    /**
     * Posts the entry under its priority as id. The tap intent carries priority and playlink so
     * NotificationService can tell a queued entry (0) from a direct one; FLAG_ONE_SHOT lets it
     * fire once. The notification is ongoing and not auto-cancelled, so it stays until
     * NotificationService cancels that id.
     */
    private void sendNotificationLow(GCMModel gcmModel) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        Bitmap bitNinjaIcon = MyGcmListenerService.getBitmapFromURL(gcmModel.getIcon());
        remoteViews.setImageViewBitmap(R.id.ivAppImage, bitNinjaIcon);
        remoteViews.setTextViewText(R.id.txtAppName, gcmModel.getAppname());
        remoteViews.setTextViewText(R.id.txtAppDescription, gcmModel.getMessage());

        Intent notificationIntent = new Intent(this, NotificationService.class);
        notificationIntent.putExtra("priority", gcmModel.getPriority());
        notificationIntent.putExtra("playlink", gcmModel.getPlaylink());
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
        mNotifyMgr.notify(gcmModel.getPriority(), builder.build());
    }
}
