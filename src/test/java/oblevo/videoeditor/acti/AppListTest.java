/*
 * Checks under Robolectric that the start screen's app grid and the exit screen's list stay empty
 * and send no request while no network is active, then fill from a local AppServer once the
 * network is back. The test switches the network through the ConnectivityManager shadow, announces
 * each return with a connectivity broadcast, and drives the screens through AppRun.
 */
package oblevo.videoeditor.acti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.FirstActivity;
import oblevo.videoeditor.host.AppServer;
import oblevo.videoeditor.host.HostTestRunner;
import oblevo.videoeditor.parser.Utils;

@RunWith(HostTestRunner.class)
public class AppListTest {

    private AppServer server;

    @After
    public void stopServer() {
        AppRun.finishAll();
        server.stop();
    }

    /** Start screen and exit screen load their lists only once the network comes up. */
    @Test
    public void startAndExitScreensListTheServersAppsWhenTheNetworkIsUp() throws Exception {
        server = AppServer.start();
        // Utils.strURL is static, so pointing it at the local server holds for every screen the
        // test starts.
        Utils.strURL = server.url;
        ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network active at start is saved so the same object can be put back when the test
        // brings the network up.
        NetworkInfo up = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = AppRun.start(MainActivity.class);
        // MainActivity also starts a splash; taking it off the started-activity queue lets the
        // later AppRun.next() return the screen opened by the start button.
        shadowOf(AppRun.app()).getNextStartedActivity(); // the splash
        final AdapterView<?> splash = main.findViewById(R.id.gridSplashApps);
        AppRun.idle();
        assertNull(splash.getAdapter());
        assertTrue(server.requests.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(up);
        // The broadcast tells the app's receivers that connectivity changed, which is when these
        // screens try to load their lists.
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until(() -> splash.getAdapter() != null, 20);
        assertEquals(3, splash.getAdapter().getCount());
        assertEquals("Photo Collage", ((TextView) splash.getAdapter().getView(0, null, splash).findViewById(R.id.txtname)).getText().toString());

        main.findViewById(R.id.btnStart).performClick();
        FirstActivity home = AppRun.next();
        // The network drops before the back press, so the exit screen opens offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.onBackPressed();
        ExitActivity exit = AppRun.next();
        final AdapterView<?> exitList = exit.findViewById(R.id.listExitApps);
        AppRun.idle();
        assertNull(exitList.getAdapter());
        // Checking the server's request log for this path shows whether the exit list was fetched
        // at all, not just whether an adapter was set.
        String exitPath = Utils.strURLExitHalf + "/" + Utils.AppId;
        assertFalse(server.requests.contains(exitPath));

        shadowOf(cm).setActiveNetworkInfo(up);
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.until(() -> exitList.getAdapter() != null, 20);
        assertEquals(2, exitList.getAdapter().getCount());
        assertTrue(server.requests.contains(exitPath));
        assertEquals("Voice Recorder", ((TextView) exitList.getAdapter().getView(0, null, exitList).findViewById(R.id.txtname)).getText().toString());

        exit.findViewById(R.id.btnExit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        // Robolectric does not pass results between activities on its own, so the exit screen's
        // result code is handed to the home screen here.
        shadowOf(home).receiveResult(new Intent(home, ExitActivity.class), shadowOf(exit).getResultCode(), null);
        assertTrue(home.isFinishing());
    }
}
