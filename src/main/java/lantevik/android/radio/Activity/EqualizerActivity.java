/*
 * Shows an equalizer fragment, built with a fixed accent colour and the audio session of
 * PlayerService's player, inside eqFrame.
 */
package lantevik.android.radio.Activity;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.radio.core.settings.AppSettings;

import ml.directradio.app.R;

import lantevik.android.radio.Equalizer.EqualizerFragment;

public class EqualizerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppSettings.darkTheme ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);

        // setup the player with equalizer
        final int audioSessionId = PlayerService.player.getAudioSessionId();
        final int accentColor = Color.parseColor("#E62E2F");

        final EqualizerFragment equalizerFragment = EqualizerFragment.newBuilder()
                .setAccentColor(accentColor)
                .setAudioSessionId(audioSessionId)
                .build();

        // The equalizer fragment is added into eqFrame on first creation; a recreated activity
        // gets it back from the fragment manager.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.eqFrame, equalizerFragment);
            transaction.commit();
        }
    }
}
