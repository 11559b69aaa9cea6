package lantevik.android.radio.Receiver;

/**
 * Called by AdManager with the position to play once the ad step is over.
 */
public interface ResultListener {
    void onResult(int position, String extra);
}
