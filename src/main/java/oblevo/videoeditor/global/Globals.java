/*
 * Static helpers for the app: a connectivity check, boolean and string preferences kept in one
 * private file named after the app_name string resource, and a folder scan that adds image paths
 * to the shared IMAGEALLARY list. The preference getters tolerate a null context and return
 * defaults. The setters need a non-null context and write synchronously.
 */
package oblevo.videoeditor.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import oblevo.videoeditor.R;

public class Globals {
    public static final String TOKEN = "token";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /**
     * Grows across listAllImages calls and is never cleared here, so scanning the same folder
     * twice adds every match twice.
     */
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    public static String Edit_Folder_name = "Mirror Camera";

    /**
     * True only when an active network exists and reports connected; with no active network the
     * null result gives false.
     */
    public static Boolean CheckNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isConnected();
    }
    /*-------------------sharedPreferences----------------*/

    public static boolean getPrefBoolean(Context context, String preferenceName) {

        // A null context yields the default false instead of throwing.
        if (context != null) {
            // The file name comes from the app_name resource, so changing that string points reads
            // and writes at a different, empty file.
            SharedPreferences prefs = context.getSharedPreferences(
                    context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return prefs.getBoolean(preferenceName, false);
        }
        return false;
    }

    public static void setPrefBoolean(Context context, String preferenceName,
                                      boolean flag) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(preferenceName, flag);
        // commit() writes synchronously, blocking the caller until the value is on disk.
        editor.commit();

    }

    public static String getPrefString(Context context, String preferenceName) {

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    context.getString(R.string.app_name), Context.MODE_PRIVATE);
            // A key that was never set reads as the empty string, the same as a null context.
            return prefs.getString(preferenceName, "");
        }
        return "";
    }

    public static void setPrefString(Context context, String preferenceName,
                                     String value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(
                context.getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit();
        editor.putString(preferenceName, value);
        editor.commit();

    }

    public static void listAllImages(File root) {

        File theFile = root;
        File[] files = theFile.listFiles();

        if (files != null) {


            // Walks the listFiles() array from last to first, so paths are added in the reverse of
            // whatever order the file system returned.
            for (int i = files.length - 1; i >= 0; i--) {

                String path = files[i].toString();
                File file = new File(path);

                Log.d("" + file.length(), "" + file.length());
                // Files of 1024 bytes or less are only logged; for example a 1000-byte .jpg is
                // skipped while a 2048-byte .png is added.
                if (file.length() > 1024) {
                    // contains() tests the whole path, so the extension may appear anywhere in it,
                    // and the check is case-sensitive, so ".JPG" does not match.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png")
                            || file.toString().contains(".jpeg")) {
                        Globals.IMAGEALLARY.add(path);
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
