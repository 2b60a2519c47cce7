/*
 * Stores and reads app settings in the default SharedPreferences of the given Context, keyed by
 * the public string constants. Each setter writes one typed value and commits at once. Each getter
 * reads only when passed the one key it recognizes, compared case-insensitively; for any other key
 * it returns a default without reading storage. A value written under an unrecognized key can be
 * set here but not read back.
 */
package oblevo.videoeditor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPref {

    /**
     * Key names; the input and output path keys are both served by getPreferencesPath.
     */
    public static String inputfilepath_string = "inputfilepath_string";
    public static String TotalTime_string = "TotalTime_string";
    public static String Crash_Flag= "Crash_Flag";
    public static String Crash_Time= "Crash_Time";
    public static String outputfilepath_string = "outputfilepath_string";

    public static void setPreferencesPath(Context c, String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);
        // commit writes synchronously before returning, and its success flag is ignored.
        editor.commit();

    }

    /**
     * The value is unboxed for putLong, so a null Long throws NullPointerException.
     */
    public static void setPreferences(Context c,  String key, Long value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, value);
        editor.commit();

    }
    public static void setPreferencesCrashFlag(Context c,  String key, Boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, value);
        editor.commit();

    }
    public static void setPreferences_Crash_Time(Context c,  String key, Long value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, value);
        editor.commit();

    }
    /**
     * Returns "" for any key other than the two path keys. Returns "0" when a path key has never
     * been saved, so the two cases yield different strings.
     */
    public static String getPreferencesPath(Context c, String key) {

        String value = "";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        if(key.equalsIgnoreCase(inputfilepath_string)) {
            value = settings.getString(key, "0");
        }
        if(key.equalsIgnoreCase(outputfilepath_string)) {
            value = settings.getString(key, "0");
        }

        return value;

    }
    /**
     * Only TotalTime_string is read; any other key, including Crash_Time, gives 0.
     */
    public static Long getPreferences(Context c, String key) {

        Long value = 0l;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        if(key.equalsIgnoreCase(TotalTime_string)) {
            value = settings.getLong(key, 0);
        }

        return value;

    }
    /**
     * Only Crash_Flag is read. The result is false both for other keys and when nothing is stored.
     */
    public static Boolean getPreferencesCrashFlag(Context c, String key) {

        Boolean value = false;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        if(key.equalsIgnoreCase(Crash_Flag)) {
            value = settings.getBoolean(key, false);
        }

        return value;

    }

    /**
     * Same pattern as getPreferences, but it answers only for Crash_Time.
     */
    public static Long getPreferences_Crash_Time(Context c, String key) {

        Long value = 0l;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        if(key.equalsIgnoreCase(Crash_Time)) {
            value = settings.getLong(key, 0);
        }

        return value;

    }



}
