package lantevik.android.radio.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;

import i.d_2;

/**
 * The recorder's and the sleep timer's state. It lives here, not in an activity, because both
 * outlive the screen that started them.
 */
public class TimerState {

    public static boolean recording = false;
    /** True while no recording is in progress. */
    public static boolean recordComplete = true;
    public static d_2 recorder;

    public static boolean timerActive = false;
    /** Kept so the cancel dialog can cancel the very alarm that was set. */
    public static AlarmManager alarmManager;
    public static PendingIntent pendingIntent;

    /**
     * The timer dialog's "H:M" as milliseconds, e.g. "1:30" is 5,400,000.
     */
    public static long parseTime(String time) {
        String[] parts = time.split(":");
        long hours = Long.parseLong(parts[0].trim());
        long minutes = Long.parseLong(parts[1].trim());
        return (hours * 60 + minutes) * 60 * 1000;
    }
}
