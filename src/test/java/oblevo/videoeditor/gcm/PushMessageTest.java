/*
 * Checks how push messages become notifications: send builds the intent a push would deliver, with
 * one app entry per name, to MyGcmListenerService, which posts a notification with an icon loaded
 * from the local AppServer. Messages without a delay each show at once; messages that carry
 * "militime" wait in a queue, only the head is shown, and tapping it schedules an alarm whose
 * firing shows the next one. NotificationService is driven directly to check the case where
 * nothing is saved. The static MyGcmListenerService.listGcmModels is the queue in memory, and
 * setting it to a new list stands for a new process.
 */
package oblevo.videoeditor.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.host.AppServer;
import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class PushMessageTest {

    /**
     * Serves the icon files whose URLs send puts in each app entry.
     */
    private AppServer server;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // A server per test, stopped in tearDown.
        server = AppServer.start();
        notifications = shadowOf((NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE));
        MyGcmListenerService.listGcmModels = new ArrayList<>(); // a new process
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A "high" message posts one notification per app; a tap opens that app's link and clears it. */
    @Test
    public void highMessagePostsOneNotificationPerApp() throws Exception {
        // No militime is given, so both entries go out at once.
        send("high", null, "Photo Collage", "Music Player");
        AppRun.until(() -> notifications.size() == 2, 20);
        Notification first = notifications.getAllNotifications().get(0);
        Notification second = notifications.getAllNotifications().get(1);
        assertEquals("Photo Collage", text(first, R.id.txtAppName));
        assertEquals("Music Player", text(second, R.id.txtAppName));
        assertEquals("Try Music Player", text(second, R.id.txtAppDescription));
        // The notification is ongoing, so only a tap clears it.
        assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Tapping the second must clear only that one and open its own link.
        second.contentIntent.send();
        AppRun.until(() -> notifications.size() == 1, 20);
        assertEquals("Photo Collage", text(notifications.getAllNotifications().get(0), R.id.txtAppName));
        assertEquals("https://store.example/apps/Music-Player", opened());
    }

    /** Queued messages: the first shows; its tap opens it and sets the alarm, which shows the next. */
    @Test
    public void queuedMessagesShowOneAfterTheOtherThroughTheAlarm() throws Exception {
        // The militime of 60000 ms is the delay the alarm is checked against below.
        send("normal", "60000", "Photo Collage");
        AppRun.until(() -> notifications.size() == 1, 20);
        send("normal", "60000", "Music Player");
        // The second message joins the queue but must not be shown while the first is still up.
        AppRun.until(() -> MyGcmListenerService.listGcmModels.size() == 2, 20);
        assertEquals(1, notifications.size());
        assertEquals("Photo Collage", text(notifications.getNotification(0), R.id.txtAppName));

        // A tap on the queue's head clears it, opens its link and sets the alarm for the next one.
        notifications.getNotification(0).contentIntent.send();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE));
        AppRun.until(() -> alarms.peekNextScheduledAlarm() != null, 20);
        assertEquals(0, notifications.size());
        assertEquals("https://store.example/apps/Photo-Collage", opened());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must be due about 60000 ms from now, to within 1 s.
        assertEquals(60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);
        // Firing the alarm's intent by hand stands in for the time passing.
        alarm.operation.send();
        AppRun.until(() -> notifications.size() == 1, 20);
        assertEquals("Music Player", text(notifications.getNotification(0), R.id.txtAppName));
    }

    /** A queued message after a restart joins the saved queue, behind the head still shown. */
    @Test
    public void queuedMessageAfterARestartKeepsTheSavedQueue() throws Exception {
        send("normal", "60000", "Photo Collage");
        AppRun.until(() -> notifications.size() == 1, 20);
        MyGcmListenerService.listGcmModels = new ArrayList<>(); // the process restarts
        send("normal", "60000", "Music Player");
        // The in-memory list was emptied, so reaching 2 entries means the saved queue was read
        // back first.
        AppRun.until(() -> MyGcmListenerService.listGcmModels.size() == 2, 20);
        assertEquals("Photo Collage", MyGcmListenerService.listGcmModels.get(0).getAppname());
        assertEquals("Photo Collage", text(notifications.getNotification(0), R.id.txtAppName));
    }

    /** The alarm or a queued tap with no saved queue (a new install, a cleared list) does nothing. */
    @Test
    public void alarmOrQueuedTapWithNothingSavedShowsNothing() {
        // The service is built and called directly, with no message ever received, so nothing is
        // saved.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        // The two intents are the two paths that read the saved queue, one marked by "isSend" and
        // one by "priority".
        service.onHandleIntent(new Intent(service, NotificationService.class).putExtra("isSend", true));
        service.onHandleIntent(new Intent(service, NotificationService.class).putExtra("priority", 0));
        assertEquals(0, notifications.size());
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    /** Sends a message as the push service would: one app entry per name, icons on the server. */
    private void send(String priority, String militime, String... names) throws Exception {
        JSONArray apps = new JSONArray();
        for (String name : names) {
            // Names have their spaces turned into hyphens for the icon path and the store link;
            // the banner URL is only relative.
            apps.put(new JSONObject().put("app_name", name).put("message", "Try " + name)
                    .put("icon_url", server.url + "/icons/" + name.replace(' ', '-') + ".png")
                    .put("banner_url", "banner.png")
                    .put("play_link", "https://store.example/apps/" + name.replace(' ', '-')));
        }
        // The action and the "from" topic are those of a push delivery, aimed explicitly at the
        // listener service.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(AppRun.app(), MyGcmListenerService.class)
                .putExtra("from", "/topics/global").putExtra("priority", priority).putExtra("apps", apps.toString());
        // Only queued messages carry a "militime".
        if (militime != null) {
            message.putExtra("militime", militime);
        }
        AppRun.app().startService(message);
    }

    /** A text of the notification's own view; its icon must have come from the server. */
    private static String text(Notification notification, int id) {
        // The notification's remote layout is built into a plain FrameLayout so its views can be
        // read.
        View view = notification.contentView.apply(AppRun.app(), new FrameLayout(AppRun.app()));
        // A drawable on the image view means the icon was fetched from the server.
        assertNotNull(((ImageView) view.findViewById(R.id.ivAppImage)).getDrawable());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The link the app opened last. */
    private static String opened() {
        // The started activity is taken off the queue, so each call sees a new one.
        Intent view = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }
}
