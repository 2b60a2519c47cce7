/*
 * Registers the device for push messages: fetches an InstanceID token for the configured sender
 * id, hands it to TokenJSONParser for the app's server, then subscribes it to each topic in
 * TOPICS. The "sentTokenToServer" flag records whether the whole sequence finished without an
 * exception.
 */
package oblevo.videoeditor.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import oblevo.videoeditor.R;

public class RegistrationIntentService extends IntentService implements
        TokenJSONParser.TokenListener {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            Log.i(TAG, "GCM Registration Token received");
            sendRegistrationToServer(token);
            subscribeTopics(token);
            // Reached only after sending and subscribing both returned.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any exception, including an IOException from getToken or subscribe, lands here and
            // leaves the flag false.
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    /**
     * TokenJSONParser.TokenListener callback; it stops the service whatever isTokenNew is.
     */
    @Override
    public void OnTokenReceived(boolean isTokenNew) {
        stopSelf();
    }

    /**
     * Sends the registration token to the app's server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {

        new TokenJSONParser().InsertOrderMaster(this,token);
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // Example: the topic "global" becomes "/topics/global".
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
