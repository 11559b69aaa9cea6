package lantevik.android.radio.Receiver.ads;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import lantevik.android.radio.Receiver.Base64Helper;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The request both access tasks make, sent the way CategoryFragment sends its own: the single
 * form field "data" that Base64Helper.requestData builds.
 */
abstract class ApiTask extends AsyncTask<Void, Void, JSONObject> {

    private Context context;
    private ApiResponseListener listener;
    private String url;
    private String methodName;

    ApiTask(Context context, ApiResponseListener listener, String url, String methodName) {
        this.context = context;
        this.listener = listener;
        this.url = url;
        this.methodName = methodName;
    }

    /** Takes what a reply with success "1" brings; runs on the main thread, before the listener. */
    abstract void onSucceeded(JSONObject reply);

    @Override
    protected void onPreExecute() {
        listener.onStarted();
    }

    /**
     * Returns the first object of the reply's "lantevik" array, or null when the request or the
     * parse fails.
     */
    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            FormBody body = new FormBody.Builder()
                    .add("data", Base64Helper.requestData(context, methodName))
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
    @Override
    protected void onPostExecute(JSONObject reply) {
        if (reply == null) {
            listener.onResponse("0", "-1", "Erreur du serveur");
            return;
        }
        if ("1".equals(reply.optString("success"))) {
            onSucceeded(reply);
        }
        listener.onResponse(reply.optString("success", "0"), reply.optString("msg", "-1"), reply.optString("error"));
    }
}
