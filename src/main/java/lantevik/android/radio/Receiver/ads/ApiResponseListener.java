package lantevik.android.radio.Receiver.ads;

/**
 * Reports an API task: onStarted before the request, onResponse with the reply's fields after it.
 */
public interface ApiResponseListener {
    void onStarted();

    void onResponse(String success, String msg, String error);
}
