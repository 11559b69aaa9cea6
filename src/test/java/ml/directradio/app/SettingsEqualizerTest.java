/*
 * Checks SettingActivity under Robolectric. The dark-mode switch must save its preference and
 * recreate the screen with the dark window background. The round art style must be saved and then
 * used by MainActivity. The navigation rows must open the about screen, the store page, local
 * asset pages and the main screen. Each SeekBar in EqualizerActivity must set its band's level.
 * setUp applies the licence state and keeps the ActivityController, so a recreated instance can be
 * fetched from it. A shadow of Equalizer gives the equalizer test a non-empty level range.
 */
package ml.directradio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import app.radio.core.settings.PreferenceHelper;
import lantevik.android.radio.Activity.AboutActivity;
import lantevik.android.radio.Activity.EqualizerActivity;
import lantevik.android.radio.Activity.MainActivity;
import lantevik.android.radio.Activity.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsEqualizerTest {

    /** Robolectric's Equalizer has a 0..0 level range; a device's is about -15..+15 dB. */
    @Implements(Equalizer.class)
    public static class RangedEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            // The parameter id arrives as a ByteBuffer; ByteBuffer.equals compares the remaining
            // bytes, so only the level-range query is answered here and every other one is left to
            // ShadowEqualizer.
            if (!param.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE)))) {
                return super.getDefaultParameter(param);
            }
            ByteBuffer range = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            // Two native-order shorts in millibels, -1500 and 1500, which is -15 to +15 dB.
            return Optional.of(range.putShort(0, (short) -1500).putShort(2, (short) 1500));
        }
    }

    private ActivityController<SettingActivity> controller;
    private SettingActivity settings;

    @Before
    public void setUp() {
        TestSupport.behindLicence(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        settings = controller.get();
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, such as a recreate or a
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void darkModeSwitchPersistsAndRecreatesDark() {
        click(R.id.switch_dark);
        assertTrue(new PreferenceHelper(settings).isDarkTheme());
        // After the recreate, the controller holds a new instance, hence the assertNotSame.
        SettingActivity dark = controller.get();
        assertNotSame(settings, dark);
        TypedValue bg = new TypedValue();
        dark.getTheme().resolveAttribute(android.R.attr.windowBackground, bg, true);
        // When windowBackground resolves to a colour, TypedValue.data holds that colour as an int.
        assertEquals(dark.getColor(R.color.background_dark), bg.data);
    }

    @Test
    public void roundStyleSavedAndMainUsesBase2() {
        click(R.id.album_grid);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing list item 1 and confirming should store style 1, which the next assertion reads
        // back.
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new PreferenceHelper(settings).getAlbumGridStyle());
        // create() alone is enough to inflate the layout the stored style selects.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // Only activity_base2 shows the art as an oval.
        assertTrue(((RoundedImageView) main.findViewById(R.id.main_ima)).isOval());
    }

    @Test
    public void aboutOpensAboutActivity() {
        click(R.id.nav_about);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareOpensStorePage() {
        click(R.id.nav_share);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=ml.directradio.app",
                next.getDataString());
    }

    /**
     * The row opens a dialog holding a WebView; the URL comes from that WebView's shadow.
     */
    private String pageShownBy(int id) {
        click(id);
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void privacyAndTermsShowAssetPages() {
        assertEquals("file:///android_asset/index.html", pageShownBy(R.id.nav_privacy));
        assertEquals("file:///android_asset/index2.html", pageShownBy(R.id.feedback));
    }

    @Test
    public void backOpensMain() {
        // Back must both start MainActivity and finish the settings screen.
        settings.onBackPressed();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    @Config(shadows = RangedEqualizer.class)
    public void equalizerBarPerBandSetsLevel() {
        ActivityController<EqualizerActivity> eqScreen = Robolectric.buildActivity(EqualizerActivity.class).setup();
        EqualizerActivity activity = eqScreen.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.eqFrame);
        ViewGroup bands = (ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0);
        // Robolectric lists no effects on SDK 35: read the fragment's own.
        Equalizer eq = ReflectionHelpers.getField(fragment, "equalizer");
        List<SeekBar> bars = new ArrayList<>();
        // The band container also holds views other than the bars, so only the SeekBars are
        // collected, one per band.
        for (int i = 0; i < bands.getChildCount(); i++) {
            if (bands.getChildAt(i) instanceof SeekBar) bars.add((SeekBar) bands.getChildAt(i));
        }
        assertEquals(eq.getNumberOfBands(), bars.size());
        // The expected level is progress plus the lowest level: 2000 + (-1500) = 500 millibels on
        // band 2.
        bars.get(2).setProgress(2000);
        assertEquals(500, eq.getBandLevel((short) 2));
        // turned, the screen still holds one equalizer
        eqScreen.recreate();
        // A recreate must reuse the restored fragment rather than add a second equalizer.
        assertEquals(1, eqScreen.get().getSupportFragmentManager().getFragments().size());
    }
}
