package ml.directradio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.radio.core.settings.AppInfo;
import app.radio.core.settings.AppSettings;
import app.radio.core.settings.PreferenceHelper;
import lantevik.android.radio.Activity.PlayerService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.RadioApiServer;

/**
 * What the tests share: the API stand-in on a free port, the state a passed licence check leaves,
 * and running Robolectric's paused main looper until a condition holds.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the API stand-in on a free port of 127.0.0.1 and points AppConfig at it; sets up
     * Picasso's provider too, as Robolectric starts none, for the images the stand-in serves.
     */
    public static RadioApiServer startApi() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        RadioApiServer server = RadioApiServer.start(0);
        AppConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        AppConfig.licenseUrl = AppConfig.baseUrl + "license.php";
        return server;
    }

    /** Leaves the preferences a passed licence check leaves, and clears the shared state. */
    public static void behindLicence(Context context) {
        AppSettings.stations.clear();
        AppSettings.currentIndex = 0;
        AppSettings.playing = false;
        AppSettings.isCached = false;
        AppSettings.skipSplash = false;
        AppSettings.darkTheme = false;
        AppSettings.albumGridStyle = 0;
        AppSettings.currentActivity = null;
        PreferenceHelper prefs = new PreferenceHelper(context);
        prefs.setLicenseCheckNeeded(false);
        prefs.saveAppInfo(new AppInfo("ml.directradio.app", AppConfig.appId));
        prefs.markAccessGranted();
    }

    /** Runs the PlayerService starts asked for so far, as Android would, then the main looper. */
    public static void deliverServiceStarts() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Robolectric.buildService(PlayerService.class, i).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 50 ms of its clock at a time, until cond holds or 10 s have passed. */
    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
