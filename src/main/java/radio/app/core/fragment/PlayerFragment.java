package radio.app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.data.Station;
import app.radio.core.settings.AppSettings;
import ml.directradio.app.R;
import radio.app.core.database.FavouriteDbHelper;

/**
 * The full player's details: the playing station's category and total views, and the favourite
 * button, the one place where a station becomes (or stops being) a favourite.
 */
public class PlayerFragment extends Fragment {

    /** The fragment on screen, which BaseActivity refreshes once a station is prepared. */
    public static PlayerFragment instance;

    private TextView categoryView;
    private TextView viewsView;
    private Button favouriteButton;
    private FavouriteDbHelper favourites;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_fragment, container, false);
        categoryView = view.findViewById(R.id.category_name);
        viewsView = view.findViewById(R.id.total_views);
        favouriteButton = view.findViewById(R.id.favourite);
        favourites = new FavouriteDbHelper(inflater.getContext());
        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavourite();
            }
        });
        instance = this;
        updateUi();
        return view;
    }

    public void updateUi() {
        // An instance whose screen has gone keeps its views but has no context left.
        if (favourites == null || getContext() == null) {
            return;
        }
        Station station = AppSettings.playingStation();
        favouriteButton.setEnabled(station != null);
        if (station == null) {
            categoryView.setText("");
            viewsView.setText("");
            favouriteButton.setText(R.string.favourite_add);
            return;
        }
        categoryView.setText(station.getCategoryName());
        viewsView.setText(getString(R.string.total_views, station.getTotalViews()));
        favouriteButton.setText(favourites.isFavourite(station.getId())
                ? R.string.favourite_remove : R.string.favourite_add);
    }

    private void toggleFavourite() {
        Station station = AppSettings.playingStation();
        if (station == null) {
            return;
        }
        if (favourites.isFavourite(station.getId())) {
            favourites.removeFavourite(station.getId());
        } else {
            favourites.addFavourite(station);
        }
        updateUi();
    }
}
