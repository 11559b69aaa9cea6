package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantevik.android.radio.Receiver.ResultListener;

import ml.directradio.app.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The ad step between a tap and playback, and the app's plain HTTP GET. No ad network is named
 * anywhere in the app, so none is called: showAd hands the position straight to the listener and
 * loadBanner shows a plain placeholder where a banner would go.
 */
public class AdManager {

    /** One client for every request, so connections are pooled. */
    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;
    private final ResultListener listener;

    public AdManager(Context context) {
        this(context, null);
    }

    public AdManager(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** With no ad to show first, the position goes on to the listener at once. */
    public void showAd(int position, String extra) {
        if (listener != null) {
            listener.onResult(position, extra);
        }
    }

    /** Puts a placeholder in the banner's place; layouts without a banner pass null. */
    public void loadBanner(LinearLayout adView) {
        if (adView == null) {
            return;
        }
        TextView placeholder = new TextView(context);
        placeholder.setText(R.string.ad_placeholder);
        placeholder.setGravity(Gravity.CENTER);
        adView.removeAllViews();
        adView.addView(placeholder);
    }

    /**
     * GETs url and returns the body, or "" when the request fails or the server answers with an
     * error: callers parse the result and treat anything unparsable as an empty list.
     */
    public static String request(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                return response.isSuccessful() && body != null ? body.string() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
