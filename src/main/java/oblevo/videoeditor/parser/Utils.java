/*
 * Process-wide static state and helpers. It holds the pieces of the app-list service URL, ad
 * placement ids, links that AppListJSONParser fills in at runtime, and two static app lists. The
 * helpers cover a delimiter-based substring extractor, a connectivity check, int and boolean
 * preferences in a file named after the package, and an image scan that fills this class's own
 * IMAGEALLARY list. Fields are public and mutable, so other classes read and write them directly.
 */
package oblevo.videoeditor.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import oblevo.videoeditor.model.AppList;

public class Utils {

    public static String APP_NAME="Video Editor";

    public static ArrayList<AppList> splashAppLists=new ArrayList<>();
    public static ArrayList<AppList> exitAppLists=new ArrayList<>();

    /**
     * Separate from Globals.IMAGEALLARY; the two listAllImages methods each fill only their own
     * list.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<String>();

    /**
     * Used by AppListJSONParser as the last path segment after strURL and the case segment.
     */
    public static String AppId="YOUR_APP_ID";
    public static String strURL="https://appservice.example/dj/service";
    public static String strURLSplashHalf="/app_link/demo_dev_splash";
    public static String strURLExitHalf="/app_link/demo_dev_exit";

    /**
     * Both stay empty until a successful app-list response supplies "privacy_link" and "ac_link".
     */
    public static String privacyPolicy="";
    public static String accountLink="";

    public static String pkgForShare="oblevo.videoeditor";
    public static String appLink="https://play.google.com/store/apps/details?id=";

    public static boolean dialog=true;

    public static String fb_interstitial="YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String native_fb="YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String interstitial_full_screen="YOUR_ADMOB_INTERSTITIAL_UNIT_ID";

    /**
     * Returns the text between the first occurrence of open and the next close after it. It
     * returns null when any argument is null or either delimiter is missing. For example,
     * ("a[b]c[d]", "[", "]") gives start 1 and end 3, so the result is "b".
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start != -1) {
            // Starting after open lets identical delimiters work: ("x\"y\"z", "\"", "\"") finds
            // start 1 and end 3 and returns "y".
            int end = str.indexOf(close, start + open.length());
            if (end != -1) {
                return str.substring(start + open.length(), end);
            }
        }
        return null;
    }

    public static Boolean CheckNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    /**
     * An unset key reads as 1, not 0. This file is named by the package, so it is separate from
     * the app_name file Globals uses.
     */
    public static int getPref(Context context, String preferenceName) {

        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);
        int value = prefs.getInt(preferenceName, 1);
        return value;


    }

    public static void setPref(Context context, String preferenceName,
                               int value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putInt(preferenceName, value);
        // apply() returns at once and writes in the background, unlike the commit() used in
        // Globals.
        editor.apply();

    }

    public static boolean getBoolPref(Context context, String preferenceName) {

        SharedPreferences prefs = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE);
        boolean value = prefs.getBoolean(preferenceName, false);
        return value;


    }

    public static void setBoolPref(Context context, String preferenceName,
                                   boolean value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getPackageName(),
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(preferenceName, value);
        editor.apply();

    }

    /**
     * Same scan as Globals.listAllImages: files over 1024 bytes whose path contains ".jpg", ".png"
     * or ".jpeg" are added in reverse listing order, with no clearing first.
     */
    public static void listAllImages(File root) {

        File theFile = root;
        File[] files = theFile.listFiles();

        if (files != null) {



            for (int i = files.length - 1; i >= 0; i--) {

                String path = files[i].toString();
                File file = new File(path);

                Log.d("" + file.length(), "" + file.length());
                if (file.length() > 1024) {
                    if (file.toString().contains(".jpg") || file.toString().contains(".png")
                            || file.toString().contains(".jpeg")) {
                        Utils.IMAGEALLARY.add(path);
                    }
                } else {
                    Log.i("Invalid Image", "Delete Image");
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

}
