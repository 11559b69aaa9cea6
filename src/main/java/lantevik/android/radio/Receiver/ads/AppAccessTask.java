package lantevik.android.radio.Receiver.ads;

import android.content.Context;

import org.json.JSONObject;

import app.config.AppConfig;
import app.radio.core.settings.AppSettings;

/**
 * Asks the API for the app's details; the server answers only for the packages it knows. On
 * success it fills the fields AboutActivity shows.
 */
public class AppAccessTask extends ApiTask {

    public AppAccessTask(Context context, ApiResponseListener listener) {
        super(context, listener, AppConfig.baseUrl + "api.php?app_details", "app_details");
    }

    @Override
    void onSucceeded(JSONObject reply) {
        AppSettings.company = reply.optString("company");
        AppSettings.email = reply.optString("email");
        AppSettings.website = reply.optString("website");
        AppSettings.contact = reply.optString("contact");
    }
}
