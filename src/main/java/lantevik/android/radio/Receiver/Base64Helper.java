package lantevik.android.radio.Receiver;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import app.config.AppConfig;

/**
 * The fields every API request carries. Gson turns an instance into the request JSON, so only
 * what the server should see is kept as a field (not the Context).
 */
public class Base64Helper {

    private String package_name;
    private String app_id;

    public Base64Helper(Context context) {
        package_name = context.getPackageName();
        app_id = AppConfig.appId;
    }

    /**
     * A request's form field "data": these fields plus method_name, as JSON, Base64-encoded.
     */
    public static String requestData(Context context, String methodName) {
        JsonObject json = (JsonObject) new Gson().toJsonTree(new Base64Helper(context));
        json.addProperty("method_name", methodName);
        return encodeBase64(json.toString());
    }

    /** The requests' form field "data" is the JSON as Base64, on one line. */
    public static String encodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
