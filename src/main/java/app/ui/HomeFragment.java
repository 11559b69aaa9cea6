/*
 * Shows all stations as a paged list. onCreateView resets paging and wires an
 * EndlessScrollListener that fetches the next page until a fetch returns no stations. It also
 * starts the first fetch when the package name matches. Each fetch appends its stations, advances
 * page and updates the list through showStations. Tapping a station goes through AdManager, whose
 * result copies the list into AppSettings, selects the tapped index and starts PlayerService with
 * a play action.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import app.data.EndlessScrollListener;
import app.data.Station;
import app.data.StationFetchTask;
import app.data.StationLoadListener;
import app.radio.core.settings.AppSettings;
import app.util.AdManager;
import ml.directradio.app.R;

public class HomeFragment extends Fragment {

    public View rootView;
    ArrayList<Station> stations;
    Boolean loading = false;
    Boolean endReached = false;
    /**
     * Page number for the next request; loadPage sends it, and onLoadFinished advances it only
     * when stations came back.
     */
    int page = 1;
    ProgressBar progressBar;
    GridLayoutManager layoutManager;
    public static StationAdapter adapter;
    RecyclerView recyclerView;
    AdManager adManager;

    StationFetchTask stationsTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);

        stations = new ArrayList<>();
        // A new view lists from the first page again.
        page = 1;
        loading = false;
        endReached = false;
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
        // The listener's own page counter is ignored, because loadPage reads this fragment's page
        // field instead.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (endReached == false)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Setting loading here stops showStations from building a new adapter
                            // when the next page arrives; it then only calls refresh on the
                            // existing one.
                            loading = true;
                            loadPage();
                        }
                    }, 0);
                else {
                    adapter.showEnd();
                }
            }
        });

        // only load data when running under the expected package
        if ("ml.directradio.app".equals(AppSettings.appInfo.getPackageName()))
            loadPage();

        adManager = new AdManager(getActivity(), new ResultListener() {
            @Override
            public void onResult(int position, String extra) {

                // Replaces the shared list with this fragment's full list and stores the tapped
                // position before the service is started.
                AppSettings.stations.clear();
                AppSettings.stations.addAll(stations);
                AppSettings.currentIndex = position;
                adapter.refresh();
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

            // When isCached is false, the shared list is seeded with the loaded stations and index
            // 0, so it is filled before any tap.
            if (!AppSettings.isCached) {
                AppSettings.stations.clear();
                AppSettings.stations.addAll(stations);
                AppSettings.currentIndex = 0;
            }
        }
        adapter.refresh();
    }

    private void loadPage() {

        stationsTask = new StationFetchTask(new StationLoadListener() {
            @Override
            public void onLoadFinished(String result, ArrayList<Station> stations) {

                // An empty list marks the end; a failed fetch also produces one if nothing was
                // parsed.
                if (stations.size() == 0) {
                    endReached = true;
                    // adapter is still null if the very first page is empty; the catch then only
                    // hides the progress bar.
                    try {
                        adapter.showEnd();
                    } catch (Exception e) {
                        progressBar.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                } else {
                    page += 1;
                    HomeFragment.this.stations.addAll(stations);
                    progressBar.setVisibility(View.INVISIBLE);
                    showStations();
                }
            }

            @Override
            public void onLoadStarted() {
                // The spinner appears only for the first load, while no stations are held yet.
                if (HomeFragment.this.stations.size() == 0)
                    progressBar.setVisibility(View.VISIBLE);
            }
        });

        // page is read when execute is called and is advanced only in onLoadFinished.
        stationsTask.execute(AppConfig.baseUrl + "api.php?all_radio&page=" + page);
    }
}
