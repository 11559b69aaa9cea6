/*
 * Lists the favourite stations read once from FavouriteDbHelper in onCreate. A tapped row's index
 * goes to AdManager.showAd; the ResultListener given to AdManager then makes the favourites the
 * active playlist in AppSettings.stations, sets currentIndex and sends ACTION_PLAY to
 * PlayerService. A banner is also loaded into adView.
 */
package lantevik.android.radio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StationAdapter;
import radio.app.core.database.FavouriteDbHelper;
import app.data.Station;
import app.util.AdManager;
import app.radio.core.settings.AppSettings;

import java.util.ArrayList;

import ml.directradio.app.R;

import lantevik.android.radio.Receiver.ResultListener;

public class FavouriteActivity extends AppCompatActivity {

    Toolbar toolbar;
    private RecyclerView recyclerView;
    AdManager adLoader;
    private StationAdapter adapter;
    private ArrayList<Station> favouriteList;
    private ProgressBar loadingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppSettings.darkTheme ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        setTitle("Favories");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FavouriteDbHelper favdb = new FavouriteDbHelper(this);
        // The favourites are copied into this activity's own list, which the adapter shows and
        // from which AppSettings.stations is later refilled.
        favouriteList = new ArrayList<>();
        favouriteList.addAll(favdb.getFavourites());

        loadingBar = this.findViewById(R.id.load_video);
        loadingBar.setVisibility(View.GONE);
        recyclerView = this.findViewById(R.id.recycler);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new StationAdapter(
                this,
                favouriteList, new StationAdapter.OnStationClickListener() {
            @Override
            public void onStationClick(Station station, int index) {
                // adLoader is assigned further down in onCreate, which is fine because taps arrive
                // only after onCreate has returned.
                adLoader.showAd(index, "");
            }
        });

        recyclerView.setAdapter(adapter);

        adLoader = new AdManager(this, new ResultListener() {
            @Override
            public void onResult(int index, String extra) {
                // The shared playlist is replaced with the favourites so the index received here
                // means the same station in both lists; for example, the third favourite gives
                // currentIndex 2.
                AppSettings.stations.clear();
                AppSettings.stations.addAll(favouriteList);
                AppSettings.currentIndex = index;
                adapter.refresh();
                Intent playerIntent = new Intent(FavouriteActivity.this, PlayerService.class);
                playerIntent.setAction("action.ACTION_PLAY");
                startService(playerIntent);
            }
        });

        // Load Ad
        LinearLayout adView = findViewById(R.id.adView);
        adLoader.loadBanner(adView);
    }
}
