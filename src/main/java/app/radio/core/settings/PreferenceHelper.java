package app.radio.core.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved settings: theme, display style, and what a passed licence check left.
 */
public class PreferenceHelper {

    private static final String PREFS = "settings";
    private SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isDarkTheme() {
        return prefs.getBoolean("dark_theme", false);
    }

    public void setDarkTheme(boolean dark) {
        prefs.edit().putBoolean("dark_theme", dark).apply();
    }

    public int getAlbumGridStyle() {
        return prefs.getInt("album_grid_style", 0);
    }

    public void setAlbumGridStyle(int style) {
        prefs.edit().putInt("album_grid_style", style).apply();
    }

    /**
     * True until a licence check has passed.
     */
    public boolean isLicenseCheckNeeded() {
        return prefs.getBoolean("license_check_needed", true);
    }

    public void setLicenseCheckNeeded(boolean needed) {
        prefs.edit().putBoolean("license_check_needed", needed).apply();
    }

    public void saveAppInfo(AppInfo info) {
        prefs.edit()
                .putString("package_name", info.getPackageName())
                .putString("app_id", info.getAppId())
                .apply();
    }

    /**
     * Puts the AppInfo saved by the last passed licence check back into AppSettings.
     */
    public void markAccessGranted() {
        AppSettings.appInfo = new AppInfo(prefs.getString("package_name", null), prefs.getString("app_id", null));
    }
}
