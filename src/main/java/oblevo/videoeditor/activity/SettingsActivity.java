package oblevo.videoeditor.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Settings screen. progressShowActivity finishes it through the static context when a job is
 * done; the field is null while the screen is not open.
 */
public class SettingsActivity extends Activity {
    public static SettingsActivity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }
}
