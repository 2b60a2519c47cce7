/*
 * Stand-in for Google Play services' GcmPubSub (the push service, not rebuilt): subscribe records
 * the topic with its token in the shared preferences file "gcm_pubsub" on this machine.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GcmPubSub {

    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, android.os.Bundle extras) throws IOException {
        context.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE).edit()
                .putString(topic, registrationToken).apply();
    }
}
