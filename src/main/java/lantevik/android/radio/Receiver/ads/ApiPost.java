package lantevik.android.radio.Receiver.ads;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import lantevik.android.radio.Receiver.Base64Helper;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The request both access tasks make, sent the way CategoryFragment sends its own: the fields of
 * Base64Helper plus method_name, as JSON, Base64-encoded in the single form field "data".
 */
final class ApiPost {

    private ApiPost() {
    }

    /**
     * Runs on the task's background thread. Returns the first object of the reply's "lantevik"
     * array, or null when the request or the parse fails.
     */
    static JSONObject send(Context context, String url, String methodName) {
        try {
            JsonObject json = (JsonObject) new Gson().toJsonTree(new Base64Helper(context));
            json.addProperty("method_name", methodName);
            FormBody body = new FormBody.Builder()
                    .add("data", Base64Helper.encodeBase64(json.toString()))
                    .build();
            Request request = new Request.Builder().url(url).post(body).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return new JSONObject(response.body().string()).getJSONArray("lantevik").getJSONObject(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Hands the reply's success, msg and error to the listener; no reply counts as success "0",
     * so callers can compare the strings without a null check.
     */
    static void report(JSONObject reply, ApiResponseListener listener) {
        if (reply == null) {
            listener.onResponse("0", "-1", "Erreur du serveur");
        } else {
            listener.onResponse(reply.optString("success", "0"), reply.optString("msg", "-1"), reply.optString("error"));
        }
    }

    static boolean succeeded(JSONObject reply) {
        return reply != null && "1".equals(reply.optString("success"));
    }
}
