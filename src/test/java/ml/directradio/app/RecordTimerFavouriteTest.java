/*
 * Drives MainActivity under Robolectric against the local API server to check three features. The
 * record icon should write microphone PCM to a new file. The sleep timer should schedule an alarm
 * that can be cancelled and whose broadcast stops playback. The favourite icon and
 * FavouriteActivity should add, drop and queue stations. setUp resets the static player and timer
 * flags, starts the server and waits for the station list; tearDown stops the server. Taps go
 * through a helper that also delivers the PlayerService starts they request, since Robolectric
 * only queues them.
 */
package ml.directradio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.util.DataSource;

import app.data.Station;
import app.radio.core.settings.AppSettings;
import lantevik.android.radio.Activity.*;
import lantevik.android.radio.Receiver.Receiver;
import lantevik.android.radio.Receiver.TimerState;
import radio.app.core.database.FavouriteDbHelper;
import stub.RadioApiServer;

/** Recording, the sleep timer and favourites, on the main screen's player. */
@RunWith(RobolectricTestRunner.class)
public class RecordTimerFavouriteTest {
    Application app = RuntimeEnvironment.getApplication();
    RadioApiServer api;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        TestSupport.behindLicence(app);
        // These are static flags, so they are reset here to keep one test's recording or timer
        // state from reaching the next.
        TimerState.recording = TimerState.timerActive = false;
        TimerState.recordComplete = true;
        api = TestSupport.startApi();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stations arrive asynchronously from the server; idleUntil pumps the main looper for up
        // to 10 s until the list fills. Later tests index as far as stations.get(5), so the data
        // must yield at least six.
        TestSupport.idleUntil(() -> !AppSettings.stations.isEmpty());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Taps a view and runs the service starts it asked for, as Android would. */
    private void tap(int id) {
        a.findViewById(id).performClick();
        // Without this, a tap that starts PlayerService would only leave an intent in the shadow's
        // queue and nothing would play.
        TestSupport.deliverServiceStarts();
    }

    /** Plays the first home station. */
    private void play() {
        for (Station s : AppSettings.stations) {
            // The MediaPlayer shadow only prepares data sources registered with it, so each
            // station URL gets a 60_000 ms clip with no preparation delay. This also lets next and
            // favourite taps reach later stations.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(s.getUrl()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        tap(R.id.play);
        assertTrue(PlayerService.player.isPlaying());
    }

    private ScheduledAlarm setTimer() {
        tap(R.id.imageView_timer);
        // Picking 1 on the minute picker and confirming should schedule one alarm a minute out;
        // the next alarm in AlarmManager's shadow is returned, or null if none was set.
        Dialog d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.minute_picker)).setValue(1);
        d.findViewById(R.id.button_dialog).performClick();
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }

    private RecyclerView favourites() {
        // A fresh FavouriteActivity is built on each call, so its list reflects the database at
        // that moment. Idling lets the RecyclerView lay out its rows so
        // findViewHolderForAdapterPosition finds them.
        RecyclerView list = Robolectric.buildActivity(FavouriteActivity.class).setup().visible().get().findViewById(R.id.recycler);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private String title(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.station_title)).getText().toString();
    }

    @Test
    public void recordIconRecordsUntilTappedAgain() throws Exception {
        // a microphone that reads 7s at about a real one's pace
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                // Every byte is 7 so the file's contents can be traced to this source. The 20 ms
                // sleep paces reads roughly as a device would; an interrupt ends the read with 0
                // bytes.
                Arrays.fill(b, off, off + n, (byte) 7);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return 0;
                }
                return n;
            }
        });
        // every name but Recording-0 is taken by an earlier recording
        File dir = new File(Environment.getExternalStorageDirectory(), "Direct Radio");
        dir.mkdirs();
        // Recording-1 to Recording-9999 exist and are empty, so the assertions below expect the
        // new recording in Recording-0.mp3 and Recording-1.mp3 still at 0 bytes.
        for (int n = 1; n < 10000; n++) {
            new File(dir, "Recording-" + n + ".mp3").createNewFile();
        }
        play();
        tap(R.id.imageView_record);
        assertEquals(a.getString(R.string.recording_start), ShadowToast.getTextOfLatestToast());
        File record = new File(dir, "Recording-0.mp3");
        // A real 200 ms pause gives the recording thread time for several 20 ms reads before the
        // stop.
        Thread.sleep(200);
        tap(R.id.imageView_record);
        assertEquals(a.getString(R.string.recording_complite), ShadowToast.getTextOfLatestToast());
        assertFalse(TimerState.recording);
        byte[] pcm = Files.readAllBytes(record.toPath());
        // The file holds the raw bytes read; a final byte of 7 shows chunks reached the file
        // before the stop completed.
        assertTrue(pcm.length > 0 && pcm[pcm.length - 1] == 7);
        assertEquals(0, new File(dir, "Recording-1.mp3").length());
    }

    @Test
    public void recordingThatCannotStartStaysOff() throws Exception {
        // a file where the recordings' folder should be: nothing can be written there
        new File(Environment.getExternalStorageDirectory(), "Direct Radio").createNewFile();
        play();
        tap(R.id.imageView_record);
        // Both flags must show recording off and complete, the same state setUp starts from.
        assertFalse(TimerState.recording);
        assertTrue(TimerState.recordComplete);
    }

    @Test
    public void recordAndTimerNeedAStation() {
        // No play() here: with nothing playing, each button only shows its toast and the timer
        // opens no dialog.
        tap(R.id.imageView_record);
        assertEquals(a.getString(R.string.cannot_use_save_permission), ShadowToast.getTextOfLatestToast());
        tap(R.id.imageView_timer);
        assertEquals(a.getString(R.string.not_start_fm), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void timerSetsAnExactAlarmAndCancels() {
        play();
        long now = System.currentTimeMillis();
        ScheduledAlarm alarm = setTimer();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The 1000 ms tolerance covers the time between reading now and the alarm being scheduled.
        assertEquals(now + 60_000, alarm.triggerAtTime, 1000);
        TextView countdown = a.findViewById(R.id.textView_timer);
        // The countdown may already have ticked below a minute, so 00:01:ss and 00:00:ss both
        // pass.
        assertTrue(countdown.getText().toString().matches("00:0[01]:\\d\\d"));
        // With a timer running, the icon opens a confirmation instead of the picker; its positive
        // button cancels.
        tap(R.id.imageView_timer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two seconds of looper time let the countdown's posted updates run, so it can hide
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertEquals(View.GONE, countdown.getVisibility());
    }

    @Test
    public void alarmStopsPlayback() {
        play();
        // Instead of waiting for the alarm, the intent saved in its PendingIntent is handed
        // straight to Receiver.
        new Receiver().onReceive(app, shadowOf(setTimer().operation).getSavedIntent());
        assertFalse(PlayerService.player.isPlaying() || AppSettings.playing || TimerState.timerActive);
        // The play button's background must be back to the play drawable, not only the player
        // stopped.
        assertEquals(R.drawable.play, shadowOf(a.findViewById(R.id.play).getBackground()).getCreatedFromResId());
    }

    @Test
    public void parseTimeIsHoursAndMinutesInMillis() {
        // "2:5" reads as 2 hours 5 minutes: 125 × 60_000 = 7,500,000 ms.
        assertEquals((2 * 60 + 5) * 60_000L, TimerState.parseTime("2:5"));
    }

    @Test
    public void playerMarksAndUnmarksFavourites() {
        play();
        tap(R.id.favourite);
        tap(R.id.next);
        tap(R.id.favourite);
        RecyclerView list = favourites();
        assertEquals(2, list.getAdapter().getItemCount());
        // Favourites are listed in the order they were marked, so row 1 is the second station.
        assertEquals(AppSettings.stations.get(1).getTitle(), title(list, 1));
        // The current station is still the second one, so this tap unmarks it and leaves only the
        // first.
        tap(R.id.favourite);
        list = favourites();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(AppSettings.stations.get(0).getTitle(), title(list, 0));
    }

    @Test
    public void tapOnFavouriteQueuesFavouritesAndPlaysIt() {
        FavouriteDbHelper db = new FavouriteDbHelper(app);
        Station x = AppSettings.stations.get(3), y = AppSettings.stations.get(5);
        // Stations 3 and 5 go into the database directly. Clicking row 1 should replace the queue
        // with the two favourites in list order, point currentIndex at the second, and request
        // ACTION_PLAY.
        db.addFavourite(x);
        db.addFavourite(y);
        favourites().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList(x.getId(), y.getId()), Arrays.asList(AppSettings.stations.get(0).getId(), AppSettings.stations.get(1).getId()));
        assertEquals(2, AppSettings.stations.size());
        assertEquals(1, AppSettings.currentIndex);
        assertEquals("action.ACTION_PLAY", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void noFavouritesOpensEmpty() {
        // With nothing added in this test, the list must open with no rows.
        assertEquals(0, favourites().getAdapter().getItemCount());
    }
}
