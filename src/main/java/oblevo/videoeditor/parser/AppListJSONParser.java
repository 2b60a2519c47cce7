/*
 * Fetches a list of apps with a Volley GET, caches the raw JSON in preferences, and copies the
 * privacy and account links into Utils. It turns the "data" array into AppList objects and hands
 * them to the calling Context, which must implement AppListListener. SelectAllApps and
 * SelectAllAppsExit share this flow and differ only in the cache key and the callback they invoke.
 * All requests go through one static queue, and each call returns at once while the result arrives
 * later on Volley's main-thread delivery.
 */
package oblevo.videoeditor.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import oblevo.videoeditor.model.AppList;

public class AppListJSONParser {

    /**
     * Reassigned from the context each time a result is delivered; the context is cast at that
     * moment, so it must implement AppListListener.
     */
    AppListListener listener;
    private PreferencesUtils pref;
    /**
     * One queue per process, built from the application context so it does not hold on to the
     * Activity passed in.
     */
    private static RequestQueue sQueue;

    /**
     * Synchronized so two first calls at once cannot both see null and create two queues.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * All calls share one RequestQueue. The result arrives through OnAppListReceived, with
     * null for any network, parse or setup failure.
     */
    public void SelectAllApps(Context context, String caseVal) {
        pref = PreferencesUtils.getInstance(context);
        try {
            RequestQueue queue = getQueue(context);
            String URL = Utils.strURL + caseVal + "/" + Utils.AppId; // fullUrl

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    URL, new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v splash", response.toString());
                        if (response != null) {
                            // The raw body is cached before any field is read, so it is stored
                            // even when the parsing that follows fails.
                            pref.setPrefString("splash1_json", response.toString());
                            // getString throws JSONException if the key is absent, which goes to
                            // the catch and delivers null; if only "ac_link" is missing,
                            // privacyPolicy has already been updated.
                            Utils.privacyPolicy = response.getString("privacy_link");
                            Utils.accountLink = response.getString("ac_link");

                            // getJSONArray throws rather than returning null when "data" is absent
                            // or not an array, so that case also ends in the catch.
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (jsonArray != null) {
                                listener = (AppListListener) context;
                                // The list passed on can itself be null when any element lacks a
                                // field; see SetAppListPropertiesFromJSONArray.
                                listener.OnAppListReceived(SetAppListPropertiesFromJSONArray(jsonArray));
                            }
                        } else {
                            listener = (AppListListener) context;
                            listener.OnAppListReceived(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (AppListListener) context;
                        listener.OnAppListReceived(null);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // getMessage() may be null, in which case the log reads "Error: null";
                    // listeners get null for every network or server error.
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppListListener) context;
                    listener.OnAppListReceived(null);
                }
            });

            // Only queues the request; the listener is called later, after this method has
            // returned.
            queue.add(jsonObjReq);
        } catch (Exception exception) {
            // Catches failures while building or queuing the request, reported the same way as a
            // failed response.
            exception.printStackTrace();
            listener = (AppListListener) context;
            listener.OnAppListReceived(null);
        }

    }

    /**
     * Same flow as SelectAllApps, but it caches under "exit_json" and reports through
     * OnAppListReceivedExit.
     */
    public void SelectAllAppsExit(Context context, String caseVal) {
        pref = PreferencesUtils.getInstance(context);

        try {

            RequestQueue queue = getQueue(context);
            String URL = Utils.strURL + caseVal + "/" + Utils.AppId; // fullUrl

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                    URL, new JSONObject(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse v exit", response.toString());
                        if (response != null) {
                            pref.setPrefString("exit_json", response.toString());
                            Utils.privacyPolicy = response.getString("privacy_link");
                            Utils.accountLink = response.getString("ac_link");

                            JSONArray jsonArray = response.getJSONArray("data");
                            if (jsonArray != null) {
                                listener = (AppListListener) context;
                                listener.OnAppListReceivedExit(SetAppListPropertiesFromJSONArray(jsonArray));
                            }
                        } else {
                            listener = (AppListListener) context;
                            listener.OnAppListReceivedExit(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener = (AppListListener) context;
                        listener.OnAppListReceivedExit(null);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (AppListListener) context;
                    listener.OnAppListReceivedExit(null);
                }
            });

            queue.add(jsonObjReq);
        } catch (Exception exception) {
            exception.printStackTrace();
            listener = (AppListListener) context;
            listener.OnAppListReceivedExit(null);
        }

    }

    /**
     * The Context passed to either entry point must implement both methods, even if it only ever
     * calls one of them.
     */
    public interface AppListListener {

        void OnAppListReceived(ArrayList<AppList> arrayList);

        void OnAppListReceivedExit(ArrayList<AppList> arrayList);

    }

    /**
     * All or nothing: an element missing any of the three keys makes the whole result null, not a
     * shorter list. For example, with three entries where the second lacks "icon_link", the result
     * is null. An empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray Jsonarray) {
        ArrayList<AppList> arrayList = new ArrayList<AppList>();
        try {
            for (int i = 0; i < Jsonarray.length(); i++) {
                AppList _applist = new AppList();
                _applist.setAppName(Jsonarray.getJSONObject(i).getString("application_name"));
                _applist.setAppUrl(Jsonarray.getJSONObject(i).getString("application_link"));
                _applist.setAppImage(Jsonarray.getJSONObject(i).getString("icon_link"));

                arrayList.add(_applist);
            }
        } catch (Exception exception) {
            arrayList = null;
        }

        return arrayList;
    }
}
