/*
 * Robolectric tests of the player controls on MainActivity. openHome loads the home list, which
 * fills AppSettings.stations, and registers each station's url with ShadowMediaPlayer so
 * PlayerService's player can prepare it. tap clicks a control and then runs the service starts the
 * click requested. assertPlaying checks the shared state from several sides:
 * AppSettings.currentIndex, PlayerService.player, the title in both headers and the icon on both
 * play buttons.
 */
package ml.directradio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.config.AppConfig;
import app.data.Station;
import app.radio.core.settings.AppSettings;
import app.ui.CategoryFragment;
import app.ui.HomeFragment;
import app.ui.MostViewedFragment;
import lantevik.android.radio.Activity.*;
import stub.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    Application app = RuntimeEnvironment.getApplication();
    RadioApiServer api;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.behindLicence(app);
        api = TestSupport.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Opens the main screen and waits for the home list, whose stations the stand-in streams. */
    private RecyclerView openHome() throws Exception {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler);
        // More than one row is needed because a test taps position 1.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        for (Station s : AppSettings.stations) {
            // A MediaInfo of 60000 ms duration and no preparation delay; without an entry the
            // shadow player has nothing to play for that url.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getUrl()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        return list;
    }

    /** Taps a view and runs the service starts it asked for, as Android would. */
    private void tap(int id) {
        a.findViewById(id).performClick();
        // The click only records a service start; until it is delivered PlayerService.player does
        // not change.
        TestSupport.deliverServiceStarts();
    }

    private void assertPlaying(int index, boolean playing) {
        assertEquals(index, AppSettings.currentIndex);
        assertEquals(playing, PlayerService.player.isPlaying());
        String title = AppSettings.stations.get(index).getTitle();
        assertEquals(title, ((TextView) a.findViewById(R.id.tb_title)).getText().toString());
        assertEquals(title, ((TextView) a.findViewById(R.id.tb_title_2)).getText().toString());
        for (int id : new int[] {R.id.play, R.id.play2}) {
            // The resource id the background was made from tells the icon: pause while playing,
            // play while paused.
            assertEquals(playing ? R.drawable.pause : R.drawable.play,
                    shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void drawerSwitchesListsAndOpensScreens() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        // Home comes last, so switching back to the home list from the other lists is checked too.
        int[] lists = {R.id.nav_categories, R.id.nav_most_viewed, R.id.nav_home};
        Class<?>[] fragments = {CategoryFragment.class, MostViewedFragment.class, HomeFragment.class};
        for (int k = 0; k < 3; k++) {
            menu.performIdentifierAction(lists[k], 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(fragments[k], a.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
        int[] screens = {R.id.nav_favourites, R.id.nav_search, R.id.nav_equalizer, R.id.nav_settings};
        Class<?>[] activities = {FavouriteActivity.class, SearchActivity.class, EqualizerActivity.class, SettingActivity.class};
        for (int k = 0; k < 4; k++) {
            // These items start activities instead of swapping fragments; getNextStartedActivity
            // removes each intent, so the next round reads its own.
            menu.performIdentifierAction(screens[k], 0);
            assertEquals(activities[k].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tapOnSecondHomeStationPlaysIt() throws Exception {
        RecyclerView list = openHome();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The row click is not made through tap, so the service starts are delivered here.
        TestSupport.deliverServiceStarts();
        assertTrue(AppSettings.playing);
        assertPlaying(1, true);
        // the backdrop is the station's image, blurred once Picasso has it
        TestSupport.idleUntil(() -> BaseActivity.blurredBackgroundView.getDrawable() != null);
        assertNotNull(BaseActivity.blurredBackgroundView.getDrawable());
    }

    @Test
    public void playsOnWhenTheStationImageCannotBeFetched() throws Exception {
        openHome();
        Station s = AppSettings.stations.get(0);
        // Only id, title and url are kept, and the image points at a path the server cannot serve.
        AppSettings.stations.set(0, new Station(s.getId(), null, s.getTitle(), null, s.getUrl(), null,
                AppConfig.baseUrl + "images/gone", null, null, null, null, null));
        tap(R.id.play);
        // Even without the image the backdrop gets a drawable, and playback goes on.
        TestSupport.idleUntil(() -> BaseActivity.blurredBackgroundView.getDrawable() != null);
        assertPlaying(0, true);
    }

    @Test
    public void toggleFromEitherHeaderPausesAndResumes() throws Exception {
        openHome();
        tap(R.id.play);
        assertPlaying(0, true);
        // Pausing from the second header and resuming from the first shows that both buttons drive
        // the same player.
        tap(R.id.play2);
        assertPlaying(0, false);
        tap(R.id.play);
        assertPlaying(0, true);
    }

    @Test
    public void nextAndPreviousWrapAroundTheQueue() throws Exception {
        openHome();
        int last = AppSettings.stations.size() - 1;
        tap(R.id.play);
        // Previous from index 0 wraps to the last station; next from the last wraps to 0 and then
        // goes on to 1.
        tap(R.id.previous);
        assertPlaying(last, true);
        tap(R.id.next);
        assertPlaying(0, true);
        tap(R.id.next);
        assertPlaying(1, true);
    }

    @Test
    public void nextWithNothingQueuedShowsToast() {
        // Nothing answers at this address, so no station list loads and the queue stays empty.
        AppConfig.baseUrl = "http://127.0.0.1:9/"; // no list loads, so nothing is queued
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(R.id.next);
        assertEquals(a.getString(R.string.err_no_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.playing);
    }

    @Test
    public void volumeBarSetsMusicStream() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        SeekBar bar = a.findViewById(R.id.seekBar);
        // The bar's range is the music stream's volume steps, so one step of the bar is one step
        // of volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        // Setting the progress writes the stream volume at once: max - 1 on the bar gives max - 1
        // on the stream.
        bar.setProgress(bar.getMax() - 1);
        assertEquals(bar.getMax() - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
