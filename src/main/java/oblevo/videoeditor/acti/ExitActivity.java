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
import android.widget.ListView;

import java.util.ArrayList;

import oblevo.videoeditor.R;
import oblevo.videoeditor.adapt.AppList_AdapterExit;
import oblevo.videoeditor.model.AppList;
import oblevo.videoeditor.parser.AppListJSONParser;
import oblevo.videoeditor.parser.NetworkChangeReceiver;
import oblevo.videoeditor.parser.Utils;

/**
 * Exit screen, started by the home screen's back for request 3231. The exit button answers
 * RESULT_OK, which makes the home screen finish too; back answers RESULT_CANCELED and returns to
 * it.
 */
public class ExitActivity extends Activity implements AppListJSONParser.AppListListener {

    /** Set while this screen exists, so progressShowActivity can finish it. */
    public static ExitActivity context;

    ListView listExitApps;
    Button btnExit;
    ArrayList<AppList> appList;
    boolean isLoading;
    NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        context = this;

        listExitApps = (ListView) findViewById(R.id.listExitApps);
        listExitApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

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

        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        networkChangeReceiver = new NetworkChangeReceiver(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    /**
     * Called on resume and by NetworkChangeReceiver on every connectivity change. Requests the
     * list once the network is up, unless it is shown or already on its way.
     */
    public void setNetworkdetail() {
        if (Utils.CheckNet(this) && appList == null && !isLoading) {
            isLoading = true;
            new AppListJSONParser().SelectAllAppsExit(this, Utils.strURLExitHalf);
        }
    }

    /**
     * Not called here: this screen requests only the exit list.
     */
    @Override
    public void OnAppListReceived(ArrayList<AppList> arrayList) {
    }

    /**
     * A null list (any failure) leaves the list as it was; the next network change or resume asks
     * again.
     */
    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> arrayList) {
        isLoading = false;
        if (arrayList != null) {
            appList = arrayList;
            listExitApps.setAdapter(new AppList_AdapterExit(ExitActivity.this, appList, true));
        }
    }
}
