package lantevik.android.radio.Receiver.ads;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import app.config.AppConfig;
import app.radio.core.settings.AppInfo;
import app.radio.core.settings.AppSettings;

/**
 * Asks the licence server whether this app may run. On a passed check it leaves the package and
 * app id the server confirmed in AppSettings.appInfo; SplashActivity decides what follows.
 */
public class LicenseCheckTask extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    private ApiResponseListener listener;

    public LicenseCheckTask(Context context, ApiResponseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStarted();
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        return ApiPost.send(context, AppConfig.licenseUrl, "license_check");
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        // Filled on the main thread, before the listener reads it.
        if (ApiPost.succeeded(reply)) {
            AppSettings.appInfo = new AppInfo(reply.optString("package_name"), reply.optString("app_id"));
        }
        ApiPost.report(reply, listener);
    }
}
