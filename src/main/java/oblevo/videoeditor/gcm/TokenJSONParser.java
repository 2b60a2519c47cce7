package oblevo.videoeditor.gcm;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import oblevo.videoeditor.global.Globals;
import oblevo.videoeditor.parser.Utils;

/**
 * Sends the GCM token to the app's server over Volley and reports the outcome to the calling
 * context, which must implement TokenListener.
 */
public class TokenJSONParser {

    /** Follows Utils.strURL like the app list paths, with "/" + Utils.AppId after it. */
    private static final String strURLTokenHalf = "/app_token/insert";

    TokenListener listener;

    private static RequestQueue sQueue;

    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    /**
     * POSTs the token as the form field "token". On success the "token" flag is set, so later
     * token refreshes do not register again; any failure leaves it unset.
     */
    public void InsertOrderMaster(final Context context, final String token) {
        try {
            RequestQueue queue = getQueue(context);
            String URL = Utils.strURL + strURLTokenHalf + "/" + Utils.AppId; // fullUrl

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("reponse token", response);
                            Globals.setPrefBoolean(context, Globals.TOKEN, true);
                            listener = (TokenListener) context;
                            listener.OnTokenReceived(true);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error", "Error: " + error.getMessage());
                    listener = (TokenListener) context;
                    listener.OnTokenReceived(false);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    return params;
                }
            };

            queue.add(stringRequest);
        } catch (Exception exception) {
            exception.printStackTrace();
            listener = (TokenListener) context;
            listener.OnTokenReceived(false);
        }
    }

    public interface TokenListener {

        void OnTokenReceived(boolean isTokenNew);

    }
}
