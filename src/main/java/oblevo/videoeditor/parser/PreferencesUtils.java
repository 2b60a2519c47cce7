package oblevo.videoeditor.parser;

import android.content.Context;

import oblevo.videoeditor.global.Globals;

/**
 * Instance access to the Globals preferences file (named after app_name), for callers that keep
 * one helper instead of passing a context each time.
 */
public class PreferencesUtils {

    private Context context;

    private PreferencesUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public void setPrefString(String key, String value) {
        Globals.setPrefString(context, key, value);
    }
}
