package oblevo.videoeditor.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import oblevo.videoeditor.global.Globals;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * Registration starts only while the "token" flag is unset. Once it is set, this does
     * nothing.
     */
    private void requestToken() {
        if (!Globals.getPrefBoolean(this, Globals.TOKEN)) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    public void onTokenRefresh() {
        Globals.setPrefBoolean(this, Globals.TOKEN, false);
        requestToken();
    }
}
