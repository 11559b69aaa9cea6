package lantevik.android.radio.Receiver.ads;

import android.content.Context;

import org.json.JSONObject;

import app.config.AppConfig;
import app.radio.core.settings.AppInfo;
import app.radio.core.settings.AppSettings;

/**
 * Asks the licence server whether this app may run. On a passed check it leaves the package and
 * app id the server confirmed in AppSettings.appInfo; SplashActivity decides what follows.
 */
public class LicenseCheckTask extends ApiTask {

    public LicenseCheckTask(Context context, ApiResponseListener listener) {
        super(context, listener, AppConfig.licenseUrl, "license_check");
    }

    @Override
    void onSucceeded(JSONObject reply) {
        AppSettings.appInfo = new AppInfo(reply.optString("package_name"), reply.optString("app_id"));
    }
}
