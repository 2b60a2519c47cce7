package oblevo.videoeditor.gcm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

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

    /** The push service's token refresh registers the token with the app's server and the topic. */
    @Test
    public void tokenRefreshSendsTheTokenToTheServerAndSubscribesToGlobal() throws Exception {
        final AppServer server = AppServer.start();
        try {
            Utils.strURL = server.url;
            final Context app = AppRun.app();
            app.startService(new Intent("com.google.android.gms.iid.InstanceID").setClass(app, MyInstanceIDListenerService.class));
            AppRun.until(() -> Globals.getPrefBoolean(app, Globals.TOKEN)
                    && app.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE).contains("/topics/global"), 20);

            String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
            assertEquals(Collections.singletonList(token), server.tokens);
            assertEquals(token, app.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE).getString("/topics/global", null));
        } finally {
            server.stop();
        }
    }
}
