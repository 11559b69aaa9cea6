package radio.app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import app.data.Station;
import app.radio.core.settings.AppSettings;
import ml.directradio.app.R;

/**
 * The mini player's thumbnail of the playing station.
 */
public class MiniPlayerFragment extends Fragment {

    /** The fragment on screen, which BaseActivity refreshes once a station is prepared. */
    public static MiniPlayerFragment instance;

    private ImageView thumbView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mini_player_fragment, container, false);
        thumbView = view.findViewById(R.id.image_thumb);
        instance = this;
        updateUi();
        return view;
    }

    public void updateUi() {
        if (thumbView == null) {
            return;
        }
        Station station = AppSettings.playingStation();
        String thumb = station == null ? null : station.getImageThumb();
        // Picasso refuses an empty path, so a station without a thumbnail keeps the plain colour.
        if (thumb == null || thumb.isEmpty()) {
            thumbView.setImageResource(R.color.colorAccent);
            return;
        }
        Picasso.get().load(thumb).placeholder(R.color.colorAccent).into(thumbView);
    }
}
