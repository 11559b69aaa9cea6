package lantevik.android.radio.Equalizer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * One SeekBar per band of an android.media.audiofx.Equalizer attached to the player's audio
 * session. The views are built in code: a label with the band's centre frequency over its bar.
 */
public class EqualizerFragment extends Fragment {

    private static final String ARG_ACCENT = "accent_color";
    private static final String ARG_SESSION = "audio_session_id";

    private Equalizer equalizer;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The values go into the fragment's arguments so they survive the fragment being recreated.
     */
    public static class Builder {
        private int accentColor;
        private int audioSessionId;

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            this.audioSessionId = audioSessionId;
            return this;
        }

        public EqualizerFragment build() {
            Bundle args = new Bundle();
            args.putInt(ARG_ACCENT, accentColor);
            args.putInt(ARG_SESSION, audioSessionId);
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments();
        int accent = args.getInt(ARG_ACCENT);

        // A view recreated over the same fragment keeps the Equalizer it already has.
        if (equalizer == null) {
            equalizer = new Equalizer(0, args.getInt(ARG_SESSION));
            equalizer.setEnabled(true);
        }

        // Levels are in millibels; a bar's progress is the level above the lowest one allowed.
        short[] range = equalizer.getBandLevelRange();
        final short min = range[0];
        // All bands' current levels in one read. (Under Robolectric, getBandLevel fails on a band
        // never set, while getProperties works.)
        short[] levels = equalizer.getProperties().bandLevels;
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout bands = new LinearLayout(context);
        bands.setOrientation(LinearLayout.VERTICAL);
        bands.setPadding(padding, padding, padding, padding);

        for (short b = 0; b < equalizer.getNumberOfBands(); b++) {
            final short band = b;
            TextView label = new TextView(context);
            label.setText(frequencyLabel(equalizer.getCenterFreq(band)));
            bands.addView(label);

            SeekBar bar = new SeekBar(context);
            bar.setMax(range[1] - min);
            bar.setProgress(levels[band] - min);
            bar.setProgressTintList(ColorStateList.valueOf(accent));
            bar.setThumbTintList(ColorStateList.valueOf(accent));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(band, (short) (progress + min));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(bar, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(bands);
        return scroll;
    }

    /**
     * getCenterFreq gives milliHertz.
     */
    private static String frequencyLabel(int milliHertz) {
        int hz = milliHertz / 1000;
        if (hz < 1000) {
            return hz + " Hz";
        }
        if (hz % 1000 == 0) {
            return hz / 1000 + " kHz";
        }
        return String.format(Locale.FRANCE, "%.1f kHz", hz / 1000f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }
}
