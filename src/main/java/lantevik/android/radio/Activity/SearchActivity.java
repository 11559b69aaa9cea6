/*
 * Searches stations by the text in the input field and lists the results in a one-column grid that
 * fetches more pages on scroll. searchStations URL-encodes the query and sends the current page
 * through a StationFetchTask. Its listener adds each non-empty page to results, moves page on and
 * calls setupAdapter; an empty page sets endReached. The search button resets page, loading,
 * endReached and results, so each new search starts at page 1 with a new adapter. Tapping a result
 * hands all results to AppSettings with the tapped index and starts PlayerService with the play
 * action.
 */
package lantevik.android.radio.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StationAdapter;
import app.config.AppConfig;
import app.data.EndlessScrollListener;
import app.data.Station;
import app.data.StationFetchTask;
import app.data.StationLoadListener;
import app.radio.core.settings.AppSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import ml.directradio.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SearchActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    /**
     * Static, so the field is shared by every instance of this activity and holds the last adapter
     * built by setupAdapter.
     */
    public static StationAdapter adapter;
    ArrayList<Station> results;
    ProgressBar progressBar;
    GridLayoutManager layoutManager;
    StationFetchTask fetchTask;
    /**
     * Set true by each scroll-triggered load and false again only by the search button.
     */
    Boolean loading = false;
    /**
     * Next page to ask for: 1 after the button is pressed, then raised by one for each non-empty
     * page.
     */
    int page = 1;
    /**
     * Set by an empty page; it stops scroll loads until the next button press clears it.
     */
    Boolean endReached = false;
    EditText searchInput;
    ImageView searchButton;

    /**
     * A new adapter is built only until a scroll-triggered load sets loading. After that the
     * adapter is refreshed over the grown results list, so later pages show.
     */
    private void setupAdapter() {
        if(!loading){
            adapter = new StationAdapter(this, results, new StationAdapter.OnStationClickListener() {
                @Override
                public void onStationClick(Station station, int position) {
                    // The shared playlist becomes the full list of results loaded so far, and
                    // currentIndex is the tapped position in that list.
                    AppSettings.stations.clear();
                    AppSettings.stations.addAll(results);
                    AppSettings.currentIndex = position;
                    adapter.refresh();
                    Intent i = new Intent(SearchActivity.this, PlayerService.class);
                    i.setAction("action.ACTION_PLAY");
                    startService(i);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        adapter.refresh();
    }

    private void searchStations() {
        fetchTask = new StationFetchTask(new StationLoadListener() {
            @Override
            public void onLoadFinished(String response, ArrayList<Station> stationArrayList) {
                // An empty page ends paging for this query; when the very first page is empty
                // there is no adapter yet, and the catch only hides the spinner.
                if(stationArrayList.size() == 0){
                    endReached = true;
                    try {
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
                    results.addAll(stationArrayList);
                    progressBar.setVisibility(View.INVISIBLE);
                    setupAdapter();
                }
            }

            @Override
            public void onLoadStarted() {
                // The spinner shows only while results is empty, which is true at the start of
                // each new search.
                if(results.size() == 0){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // The field is read again on every page load, so later pages use whatever text it holds at
        // that moment.
        String searchText = searchInput.getText().toString();
        try {
            // Encode the query so characters like '&' or spaces don't break the request
            searchText = URLEncoder.encode(searchText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the text is sent as typed.
            e.printStackTrace();
        }

        // For the query "rock fm" on page 1, the encoded text gives
        // api.php?search_text=rock+fm&page=1 after baseUrl.
        String apiUrl = AppConfig.baseUrl + "api.php?search_text=" + searchText + "&page=" + page;

        fetchTask.execute(apiUrl);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppSettings.darkTheme?R.style.AppTheme2:R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // The title is fixed, unlike RadioActivity, which takes its title from the intent.
        setTitle("Recherche");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        results = new ArrayList<>();
        progressBar = findViewById(R.id.load_video);

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad rows fill the whole row and result rows take one span; with a span count of
                // 1, both are full width.
                return adapter.isAdPosition(position) ? layoutManager.getSpanCount(): 1; // item takes only 1 span otherwise and vice-versa
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener's page argument is ignored, and the field page drives the request.
                if(!endReached){
                    // A delay of 0 runs the search on a later pass of the main loop, outside the
                    // scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loading = true;
                            searchStations();
                        }
                    }, 0);
                }else {
                    adapter.showEnd();
                }
            }
        });

        searchInput = findViewById(R.id.search_view);
        searchButton = findViewById(R.id.search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button starts a new search: first page, no old results, then a new adapter.
                page = 1;
                // loading must be false here so that setupAdapter builds a fresh adapter over the
                // cleared results.
                loading = false;
                endReached = false;
                results.clear();
                // Redraws the old adapter, if there is one, so the cleared list shows as empty
                // before the new results arrive.
                if (adapter != null) adapter.refresh();
                searchStations();
            }
        });
    }
}
