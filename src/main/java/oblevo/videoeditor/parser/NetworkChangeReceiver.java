/*
 * Forwards every broadcast it receives to setNetworkdetail() on the MainActivity or ExitActivity
 * passed to its constructor, without looking at the intent.
 */
package oblevo.videoeditor.parser;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import oblevo.videoeditor.acti.ExitActivity;
import oblevo.videoeditor.acti.MainActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {


    /**
     * Null when built with the no-argument constructor, so onReceive then does nothing because
     * instanceof fails for null.
     */
    Context activity;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context activity) {
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent arg1) {

        if (activity instanceof MainActivity) {

            ((MainActivity) activity).setNetworkdetail();

        } else if (activity instanceof ExitActivity) {

            ((ExitActivity) activity).setNetworkdetail();
        }


    }

}
