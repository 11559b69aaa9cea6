/*
 * Callback pair that a StationFetchTask uses to report start and result.
 */
package app.data;

import java.util.ArrayList;

public interface StationLoadListener  {
    void onLoadFinished(String result, ArrayList<Station> stations);
    void onLoadStarted();
}
