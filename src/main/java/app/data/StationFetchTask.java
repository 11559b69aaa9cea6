/*
 * Fetches one page of stations on a background thread and hands them to a listener on the UI
 * thread. onPreExecute tells the listener that loading started. doInBackground requests the first
 * URL argument and parses the response's top-level array into Station objects. onPostExecute then
 * passes a status string together with the collected list. The status is "1" when parsing finished
 * and "0" when any exception occurred, and stations parsed before a failure stay in the list.
 */
package app.data;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config.AppConfig;
import app.radio.core.settings.AppSettings;
import app.util.AdManager;

public class StationFetchTask extends AsyncTask<String, String, String> {

    private ArrayList<Station> stations;
    private StationLoadListener listener;
    private OkHttpClient client;


    /**
     * An AsyncTask instance can be executed only once, so each page needs a new task.
     */
    public StationFetchTask(StationLoadListener listener) {
        this.listener = listener;
        this.stations = new ArrayList<>();
    }

    @Override
    protected String doInBackground(String... urls) {

        // Only urls[0] is used, and this line sits outside the try, so calling execute with no
        // arguments throws instead of returning "0".
        String response = AdManager.request(urls[0]);

        try {
            JSONObject mainJson = new JSONObject(response);
            JSONArray jsonArray = mainJson.getJSONArray("lantevik");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // getString throws when a key is missing, so one incomplete entry ends the loop
                // and yields "0".
                String id = jsonObject.getString("id");
                String catId = jsonObject.getString("cat_id");
                String title = jsonObject.getString("title");
                String radioId = jsonObject.getString("radio_id");
                String url = jsonObject.getString("url");
                String totalViews = jsonObject.getString("total_views");
                String image = jsonObject.getString("image");
                String imageThumb = jsonObject.getString("image_thumb");
                String cid = jsonObject.getString("cid");
                String categoryName = jsonObject.getString("category_name");
                String categoryImage = jsonObject.getString("category_image");
                String categoryImageThumb = jsonObject.getString("category_image_thumb");

                // stations are only kept when the configured app id matches
                if (AppConfig.appId.equals(AppSettings.appInfo.getAppId())) {
                    Station station = new Station(id, catId, title, radioId,
                            url, totalViews, image, imageThumb, cid, categoryName, categoryImage, categoryImageThumb);
                    stations.add(station);

                }
            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after doInBackground returns, so the listener may touch views
        // directly.
        listener.onLoadFinished(s, stations);
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStarted();
        super.onPreExecute();
    }

}
