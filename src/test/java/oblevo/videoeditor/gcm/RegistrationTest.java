/*
 * Runs the app's launcher intent three times against local AppServer instances. It checks, through
 * shared preferences and the tokens the server recorded, that the GCM token is posted once a
 * server answers and is not posted again after that.
 */
package oblevo.videoeditor.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

import oblevo.videoeditor.AppRun;
import oblevo.videoeditor.R;
import oblevo.videoeditor.global.Globals;
import oblevo.videoeditor.host.AppServer;
import oblevo.videoeditor.host.HostTestRunner;
import oblevo.videoeditor.parser.Utils;

@RunWith(HostTestRunner.class)
public class RegistrationTest {

    /**
     * The launcher's start registers the token with the app's server and the topic; a launch with
     * the server down leaves it to the next launch, and once the server has it nothing more is sent.
     */
    @Test
    public void launchesRegisterTheTokenUntilTheServerHasIt() throws Exception {
        final Context app = AppRun.app();
        Intent launch = AppRun.launcher();
        final SharedPreferences pubsub = app.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE);
        AppServer server = AppServer.start();
        // down is started and stopped at once, so its url names a loopback port with nothing
        // listening, and the first post of the token fails.
        AppServer down = AppServer.start();
        down.stop();
        try {
            Utils.strURL = down.url;
            AppRun.start(launch);
            // The wait ends when the topic subscription is stored in gcm_pubsub; TOKEN still being
            // false shows that subscribing went ahead although the server could not be reached.
            AppRun.until(() -> pubsub.contains("/topics/global"), 20);
            assertFalse(Globals.getPrefBoolean(app, Globals.TOKEN));

            Utils.strURL = server.url;
            AppRun.start(launch);
            AppRun.until(() -> Globals.getPrefBoolean(app, Globals.TOKEN), 20);
            // Asking again with the same sender id and scope yields the app's registered token, so
            // it can be compared with the list AppServer fills from the posted token field.
            String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
            assertEquals(Collections.singletonList(token), server.tokens);
            assertEquals(token, pubsub.getString("/topics/global", null));
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));

            AppRun.start(launch);
            // With TOKEN now true, the third launch is expected to start no service and post
            // nothing, so tokens keeps its single entry.
            assertNull(shadowOf(AppRun.app()).getNextStartedService());
            assertEquals(1, server.tokens.size());
        } finally {
            AppRun.finishAll();
            server.stop();
        }
    }
}
