/*
 * Shows the most viewed stations in a single list that one request loads, reusing the home layout.
 * onCreateView sets up the list and, when the package name matches, runs loadStations. A non-empty
 * result is appended, and showStations installs a new StationAdapter. Tapping a station goes
 * through AdManager, whose result copies the list into AppSettings, sets the current index and
 * starts PlayerService with a play action. No scroll listener is attached, so no further requests
 * follow.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lantevik.android.radio.Activity.PlayerService;
import lantevik.android.radio.Receiver.ResultListener;

import app.adapter.StationAdapter;
import app.config.AppConfig;
import app.data.Station;
import app.data.StationFetchTask;
import app.data.StationLoadListener;
import app.radio.core.settings.AppSettings;
import app.util.AdManager;
import ml.directradio.app.R;

public class MostViewedFragment extends Fragment {

    public View rootView;
    ArrayList<Station> stations;
    Boolean loading = false;
    Boolean endReached = false;
    ProgressBar progressBar;
    GridLayoutManager layoutManager;
    /**
     * Static, so every instance of this fragment shares it and it outlives the view that created
     * it.
     */
    public static StationAdapter adapter;
    RecyclerView recyclerView;
    AdManager adManager;

    StationFetchTask stationsTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the home layout, so the ids load_video and recycler must exist in it.
        rootView = inflater.inflate(R.layout.home_fragment, container, false);

        stations = new ArrayList<>();
        progressBar = rootView.findViewById(R.id.load_video);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getActivity(), 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ad rows take the full width
                return adapter.isAdPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // only load data when running under the expected package
        if ("ml.directradio.app".equals(AppSettings.appInfo.getPackageName()))
            loadStations();

        adManager = new AdManager(getActivity(), new ResultListener() {
            @Override
            public void onResult(int position, String extra) {
                // Unlike the home screen, no adapter refresh happens here; only the shared list
                // and index are replaced before the service starts.
                AppSettings.stations.clear();
                AppSettings.stations.addAll(stations);
                AppSettings.currentIndex = position;
                Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
                serviceIntent.setAction("action.ACTION_PLAY");
                getActivity().startService(serviceIntent);
            }
        });

        return rootView;
    }

    private void showStations() {
        if (!loading) {
            adapter = new StationAdapter(getActivity(), stations, new StationAdapter.OnStationClickListener() {
                @Override
                public void onStationClick(Station station, int position) {
                    adManager.showAd(position, "");
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadStations() {

        stationsTask = new StationFetchTask(new StationLoadListener() {
            @Override
            public void onLoadFinished(String result, ArrayList<Station> stations) {
                // An empty list, which a failed fetch also gives when nothing was parsed, leaves
                // the first load with no adapter; the catch then hides the progress bar.
                if (stations.size() == 0) {
                    endReached = true;
                    try {
                        adapter.showEnd();
                    } catch (Exception e) {
                        progressBar.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                } else {
                    MostViewedFragment.this.stations.addAll(stations);
                    progressBar.setVisibility(View.INVISIBLE);
                    showStations();
                }
            }

            @Override
            public void onLoadStarted() {
                // Shows the spinner only while no stations have been loaded yet.
                if (MostViewedFragment.this.stations.size() == 0)
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
        // The URL has no page parameter, and this class calls it only once per created view.
        stationsTask.execute(AppConfig.baseUrl + "api.php?most_viewed");
    }
}
