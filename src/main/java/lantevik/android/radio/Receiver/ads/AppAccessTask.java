package lantevik.android.radio.Receiver.ads;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import app.config.AppConfig;
import app.radio.core.settings.AppSettings;

/**
 * Asks the API for the app's details; the server answers only for the packages it knows. On
 * success it fills the fields AboutActivity shows.
 */
public class AppAccessTask extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    private ApiResponseListener listener;

    public AppAccessTask(Context context, ApiResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStarted();
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        return ApiPost.send(context, AppConfig.baseUrl + "api.php?app_details", "app_details");
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        if (ApiPost.succeeded(reply)) {
            AppSettings.company = reply.optString("company");
            AppSettings.email = reply.optString("email");
            AppSettings.website = reply.optString("website");
            AppSettings.contact = reply.optString("contact");
        }
        ApiPost.report(reply, listener);
    }
}
