/*
 * Lists the stations of one category in a one-column grid and loads more pages as the user
 * scrolls. The launching intent must carry extras with "cid", which is sent to the server, and
 * "name", used as the title. loadStations sends a request with the current page through a
 * StationFetchTask. Its listener adds each non-empty page to stations, moves page on and calls
 * setupAdapter. An empty page sets endReached, so later scroll events only call showEnd. A tap
 * goes through AdManager.showAd, and its result callback hands the loaded stations to AppSettings
 * and starts PlayerService with the play action.
 */
package lantevik.android.radio.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StationAdapter;
import app.util.AdManager;
import app.config.AppConfig;
import app.data.EndlessScrollListener;
import app.data.Station;
import app.data.StationFetchTask;
import app.data.StationLoadListener;
import app.radio.core.settings.AppSettings;

import java.util.ArrayList;

import ml.directradio.app.R;

import lantevik.android.radio.Receiver.ResultListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RadioActivity extends AppCompatActivity {
    Toolbar toolbar;
    AdManager adManager;
    RecyclerView recyclerView;
    /**
     * Static, so the field is shared by every instance of this activity and holds the last adapter
     * built by setupAdapter.
     */
    public static StationAdapter adapter;
    ArrayList<Station> stations;
    ProgressBar progressBar;
    GridLayoutManager layoutManager;
    StationFetchTask fetchTask;
    /**
     * Starts false and is set true by the first scroll-triggered load; nothing in this class sets
     * it back.
     */
    Boolean loading = false;
    /**
     * Next page to ask for, starting at 1, and raised only when a page comes back non-empty: after
     * pages 1 and 2 load, the next request uses page 3.
     */
    int page = 1;
    /**
     * Set once by an empty page; after that onLoadMore only calls showEnd and sends no further
     * requests.
     */
    Boolean endReached = false;

    /**
     * A new adapter is built only while no scroll-triggered load has set loading. After that the
     * adapter is refreshed over the grown stations list, so rows from later pages show.
     */
    private void setupAdapter() {
        if(!loading){
            adapter = new StationAdapter(this, stations, new StationAdapter.OnStationClickListener() {
                @Override
                public void onStationClick(Station station, int position) {
                    adManager.showAd(position, "");
                }
            });
            recyclerView.setAdapter(adapter);
        }
        // Runs on both paths, so the grid is redrawn after every page is added to stations.
        adapter.refresh();
    }

    private void loadStations() {
        fetchTask = new StationFetchTask(new StationLoadListener() {
            @Override
            public void onLoadFinished(String response, ArrayList<Station> stationArrayList) {
                // An empty page is taken as the end of the list.
                if(stationArrayList.size() == 0){
                    endReached = true;
                    try {
                        // If the very first page is empty, no adapter has been built yet, so this
                        // call throws and the catch only hides the spinner.
                        adapter.showEnd();
                    }catch (Exception e){
                        progressBar.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                }else {
                    // Raised before the rows are added, so the next scroll asks for the following
                    // page.
                    page++;
                    // Ajouter les stations à la liste existante
                    stations.addAll(stationArrayList);
                    progressBar.setVisibility(View.INVISIBLE);
                    setupAdapter();
                }
            }

            @Override
            public void onLoadStarted() {
                // The spinner shows only while the list is empty, so later pages load without
                // covering the rows already shown.
                if(stations.size() == 0){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // The category id and the current page go into the query: cid "5" on page 2 gives
        // api.php?cat_id=5&page=2 after baseUrl. getExtras() is null when the intent has no
        // extras.
        String apiUrl = AppConfig.baseUrl + "api.php?cat_id=" + getIntent().getExtras().getString("cid") + "&page=" + page;

        // A new task is built on every call, and the URL is taken from page at the moment of the
        // call.
        fetchTask.execute(apiUrl);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in effect when the layout is
        // inflated.
        setTheme(AppSettings.darkTheme?R.style.AppTheme2:R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getExtras().getString("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SplashActivity checks this flag and goes straight to MainActivity when it is
                // set.
                AppSettings.skipSplash = true;
                finish();
            }
        });

        stations = new ArrayList<>();
        progressBar = findViewById(R.id.load_video);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad rows take the full span count and station rows take one; with a span count of
                // 1, both take the whole width.
                return adapter.isAdPosition(position) ? layoutManager.getSpanCount(): 1; // item takes only 1 span otherwise and vice-versa
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page argument from the listener is ignored; the field page decides what is
                // requested.
                if(!endReached){
                    // A delay of 0 runs the load on a later pass of the main loop, outside the
                    // scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loading = true;
                            loadStations();
                        }
                    }, 0);
                }else {
                    adapter.showEnd();
                }
            }
        });

        // The first load runs while loading is still false, so its result builds and attaches the
        // adapter.
        loadStations();

        // The adapter's click listener reads adManager only when a row is tapped, so it is set by
        // the time it is used.
        adManager = new AdManager(this, new ResultListener() {
            @Override
            public void onResult(int pos, String extra) {
                // The shared playlist is replaced with every station loaded so far, and
                // currentIndex points at the row reported by the ad step.
                AppSettings.stations.clear();
                AppSettings.stations.addAll(stations);
                // pos is the row position reported back by AdManager, used as the index into the
                // copied list.
                AppSettings.currentIndex = pos;
                adapter.refresh();
                Intent i = new Intent(RadioActivity.this, PlayerService.class);
                i.setAction("action.ACTION_PLAY");
                startService(i);
            }
        });

        LinearLayout adLayout = findViewById(R.id.adView);
        adManager.loadBanner(adLayout);
    }
}
