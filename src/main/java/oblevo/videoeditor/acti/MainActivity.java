package oblevo.videoeditor.acti;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;

import oblevo.videoeditor.R;
import oblevo.videoeditor.activity.FirstActivity;
import oblevo.videoeditor.activity.LauncherScreen;
import oblevo.videoeditor.adapt.AppList_AdapterExit;
import oblevo.videoeditor.gcm.RegistrationIntentService;
import oblevo.videoeditor.global.Globals;
import oblevo.videoeditor.model.AppList;
import oblevo.videoeditor.parser.AppListJSONParser;
import oblevo.videoeditor.parser.NetworkChangeReceiver;
import oblevo.videoeditor.parser.Utils;

/**
 * Launcher: shows the splash over itself on a fresh start, then the server's app list and a start
 * button to the home screen. The list loads as soon as the network is up.
 */
public class MainActivity extends Activity implements AppListJSONParser.AppListListener {

    GridView gridSplashApps;
    Button btnStart;
    ArrayList<AppList> appList;
    boolean isLoading;
    NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start);

        // The splash fades in over this screen and finishes itself. It is not shown again when
        // the activity is recreated.
        if (savedInstanceState == null) {
            startActivity(new Intent(this, LauncherScreen.class));
        }

        gridSplashApps = (GridView) findViewById(R.id.gridSplashApps);
        gridSplashApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem answers the position, so the entry comes from the list.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(position).getAppUrl())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, FirstActivity.class));
                // The home screen becomes the bottom of the task, so its exit screen closes the app.
                finish();
            }
        });

        networkChangeReceiver = new NetworkChangeReceiver(this);

        // Push registration, until the server has the token (TokenJSONParser sets the flag).
        if (!Globals.getPrefBoolean(this, Globals.TOKEN)) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        setNetworkdetail();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(networkChangeReceiver);
        super.onPause();
    }

    /**
     * Called on resume and by NetworkChangeReceiver on every connectivity change. Requests the
     * list once the network is up, unless it is shown or already on its way.
     */
    public void setNetworkdetail() {
        if (Utils.CheckNet(this) && appList == null && !isLoading) {
            isLoading = true;
            new AppListJSONParser().SelectAllApps(this, Utils.strURLSplashHalf);
        }
    }

    /**
     * A null list (any failure) leaves the grid as it was; the next network change or resume asks
     * again.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> arrayList) {
        isLoading = false;
        if (arrayList != null) {
            appList = arrayList;
            gridSplashApps.setAdapter(new AppList_AdapterExit(MainActivity.this, appList, false));
        }
    }

    /**
     * Not called here: this screen requests only the splash list.
     */
    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> arrayList) {
    }
}
