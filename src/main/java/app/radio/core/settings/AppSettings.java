package app.radio.core.settings;

import java.util.ArrayList;

import app.data.Station;
import lantevik.android.radio.Activity.BaseActivity;

/**
 * State shared by every screen and the player service for the life of the process.
 */
public class AppSettings {

    public static boolean darkTheme = false;
    /**
     * 0, 1 or 2: picks activity_base, activity_base2 or activity_base3.
     */
    public static int albumGridStyle = 0;
    public static boolean skipSplash = false;
    public static BaseActivity currentActivity;

    /**
     * The play queue and the position in it that the player plays.
     */
    public static ArrayList<Station> stations = new ArrayList<>();
    public static int currentIndex = 0;
    public static boolean playing = false;
    public static boolean isCached = false;

    /** The station loaded in the player, or null when nothing is. */
    public static Station playingStation() {
        if (!playing || currentIndex < 0 || currentIndex >= stations.size()) {
            return null;
        }
        return stations.get(currentIndex);
    }

    /**
     * What a passed licence check leaves: the package and app id the lists are loaded for.
     */
    public static AppInfo appInfo;

    public static String company;
    public static String email;
    public static String website;
    public static String contact;
}
