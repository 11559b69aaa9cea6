/*
 * Robolectric tests that open the station list screens against the RadioApiServer from TestSupport
 * and read the rows they show. Screens are opened through open, which records each controller so
 * tearDown can destroy it. Every check first waits with TestSupport.idleUntil for rows to be laid
 * out, because text can only read a row that has a view holder. Paging is driven by scrolling to
 * the last row, which makes a list ask for its next page.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.data.Station;
import lantevik.android.radio.Activity.MainActivity;
import lantevik.android.radio.Activity.RadioActivity;
import lantevik.android.radio.Activity.SearchActivity;
import ml.directradio.app.R;
import ml.directradio.app.TestSupport;
import stub.RadioApiServer;

/** The station lists against the API stand-in: 19 stations, 4 categories, 10 a page. */
@RunWith(RobolectricTestRunner.class)
public class StationListsTest {

    RadioApiServer api;
    /**
     * Every controller made by open, destroyed in tearDown.
     */
    List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        api = TestSupport.startApi();
        TestSupport.behindLicence(RuntimeEnvironment.getApplication());
        // A new process: no list shown before (the screens keep their adapter in a static field).
        RadioActivity.adapter = null;
        SearchActivity.adapter = null;
    }

    @After
    public void tearDown() {
        // Gone, so that a late image load does not lay out an old screen against the new statics
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        api.stop();
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through create to resume, and visible gives it a window so its
        // RecyclerView lays out rows.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup().visible();
        started.add(c);
        return c.get();
    }

    /** MainActivity on screen, with the drawer's item navId picked. */
    Fragment main(int navId) throws Exception {
        MainActivity a = open(MainActivity.class, null);
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(navId, 0);
        // The drawer action commits a fragment transaction on the main looper; idling it first
        // makes findFragmentById return the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Waiting for layout to finish lets the list's scroll handling see the last row and create
        // view holders for it.
        TestSupport.idleUntil(() -> !list.isLayoutRequested());
    }

    static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // scroll or wait before reading a position.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeAppendsPagesOnScrollUntilAnEmptyPage() throws Exception {
        HomeFragment home = (HomeFragment) main(R.id.nav_home);
        RecyclerView list = home.recyclerView;
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        // The first page holds ten rows.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Radio Soleil", text(list, 0, R.id.station_title));
        scrollToEnd(list);
        // The second page adds nine: 10 + 9 = 19.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 19);
        scrollToEnd(list);
        // The third request returns nothing, which sets endReached.
        TestSupport.idleUntil(() -> home.endReached);
        assertEquals("Radio Marée Haute", text(list, 18, R.id.station_title));
        // a new view of the same fragment lists from the first page again
        home.getFragmentManager().beginTransaction().detach(home).commitNow();
        home.getFragmentManager().beginTransaction().attach(home).commitNow();
        RecyclerView again = home.recyclerView;
        TestSupport.idleUntil(() -> again.getChildCount() > 0);
        assertEquals("Radio Soleil", text(again, 0, R.id.station_title));
    }

    /** Scrolls to the end, waits for the next page, then drags on as far as the list lets. */
    static void scrollIntoNextPage(RecyclerView list, int total) throws Exception {
        scrollToEnd(list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == total);
        // After the wait the new rows lie below the visible area; dragging far down brings index
        // 10 into view so text can read it.
        list.scrollBy(0, 10_000);
    }

    @Test
    public void categoryListShowsItsSecondPage() throws Exception {
        RadioActivity radio = open(RadioActivity.class, new Intent().putExtra("cid", "1").putExtra("name", "Musique"));
        RecyclerView list = radio.findViewById(R.id.recycler);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        // Category "1" fills one page plus one more row: 10 + 1 = 11.
        scrollIntoNextPage(list, 11);
        assertEquals("Radio Marée Haute", text(list, 10, R.id.station_title));
    }

    @Test
    public void mostViewedComesInViewsOrder() throws Exception {
        MostViewedFragment top = (MostViewedFragment) main(R.id.nav_most_viewed);
        TestSupport.idleUntil(() -> top.recyclerView.getChildCount() > 0);
        ArrayList<Station> shown = top.stations;
        // All nineteen arrive in one list, so this screen does not page.
        assertEquals(19, shown.size());
        for (int i = 1; i < shown.size(); i++) {
            // Views are held as strings, so they are compared as numbers; compared as text, "9"
            // would sort above "10".
            assertTrue(Long.parseLong(shown.get(i - 1).getTotalViews()) >= Long.parseLong(shown.get(i).getTotalViews()));
        }
        assertEquals("Radio Marée Haute", text(top.recyclerView, 0, R.id.station_title));
    }

    @Test
    public void categoryGridShowsEveryCategoryAndATapListsItsStations() throws Exception {
        CategoryFragment categories = (CategoryFragment) main(R.id.nav_categories);
        RecyclerView grid = categories.rootView.findViewById(R.id.category);
        TestSupport.idleUntil(() -> grid.getChildCount() == 4);
        assertEquals("Jazz & Classique", text(grid, 2, R.id.category_name));
        // The third tile, position 2, carries cid "3" in the intent it starts.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(categories.getActivity()).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("cid"));

        // The intent from the tap is opened unchanged, so its cid and name extras drive this
        // screen, and name becomes the title.
        RadioActivity radio = open(RadioActivity.class, next);
        RecyclerView list = radio.findViewById(R.id.recycler);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        assertEquals("Jazz & Classique", radio.getTitle().toString());
        // Three stations, fewer than a page, so the list shows them all at once.
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("Jazz & Classique", text(list, i, R.id.station_category));
        }
    }

    SearchActivity search(String text) {
        // Returns right after the tap; callers wait for results themselves.
        SearchActivity s = open(SearchActivity.class, null);
        ((EditText) s.findViewById(R.id.search_view)).setText(text);
        s.findViewById(R.id.search).performClick();
        return s;
    }

    @Test
    public void searchListsTheTitlesWithTheWord() throws Exception {
        RecyclerView list = search("jazz").findViewById(R.id.recycler);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        // The lower-case query matches titles that have "Jazz" capitalised, and exactly two of
        // them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Jazz Rivage", text(list, 0, R.id.station_title));
        assertEquals("Nuit de Jazz", text(list, 1, R.id.station_title));
    }

    @Test
    public void searchShowsItsSecondPageAndANewSearchStartsOver() throws Exception {
        SearchActivity s = search("a");
        RecyclerView list = s.findViewById(R.id.recycler);
        TestSupport.idleUntil(() -> list.getChildCount() > 0);
        // A one-letter query matches more than a page: 11 rows after the second page.
        scrollIntoNextPage(list, 11);
        assertEquals("Radio Marée Haute", text(list, 10, R.id.station_title));
        ((EditText) s.findViewById(R.id.search_view)).setText("jazz");
        s.findViewById(R.id.search).performClick();
        // The same RecyclerView is reused; exactly two rows shows that the new search replaced the
        // old rows instead of adding to them.
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Jazz Rivage", text(list, 0, R.id.station_title));
    }

    @Test
    public void anEmptySearchIsHarmless() throws Exception {
        SearchActivity s = search("");
        View spinner = s.findViewById(R.id.load_video);
        // Waits for the spinner to leave VISIBLE, which also covers it having been shown and then
        // hidden again.
        TestSupport.idleUntil(() -> spinner.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        // setUp cleared the adapter, so a null adapter here means no list was set.
        assertNull(((RecyclerView) s.findViewById(R.id.recycler)).getAdapter());
    }
}
