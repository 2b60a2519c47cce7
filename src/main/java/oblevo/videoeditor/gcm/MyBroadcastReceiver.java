/*
 * Turns any received broadcast into a start of NotificationService with the "isSend" extra set,
 * which makes that service reload the saved queue and show its head.
 */
package oblevo.videoeditor.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

    Context context;

    public MyBroadcastReceiver() {
    }

    public MyBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context arg0, Intent arg1) {
        Intent serviceIntent = new Intent(arg0.getApplicationContext(), NotificationService.class);
        serviceIntent.putExtra("isSend",true);
        arg0.startService(serviceIntent);
    }
}
