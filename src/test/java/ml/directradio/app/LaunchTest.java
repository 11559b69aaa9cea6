/*
 * Robolectric tests of the launch path through SplashActivity. They cover a refused licence check,
 * the offline screen and its way back, and a licensed start that reaches MainActivity with
 * AboutActivity showing the details the API returned. A further test runs AppAccessTask for a
 * package the server does not know. Each test starts its own API server and stops it afterwards.
 */
package ml.directradio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.radio.core.settings.AppSettings;
import lantevik.android.radio.Activity.AboutActivity;
import lantevik.android.radio.Activity.MainActivity;
import lantevik.android.radio.Activity.SplashActivity;
import lantevik.android.radio.Activity.intActivity;
import lantevik.android.radio.Receiver.ads.ApiResponseListener;
import lantevik.android.radio.Receiver.ads.AppAccessTask;
import stub.RadioApiServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    Application app = RuntimeEnvironment.getApplication();
    RadioApiServer server;

    /** Not behindLicence here: a first launch needs the fresh preferences. */
    @Before
    public void setUp() throws Exception {
        // These AppSettings statics outlive a single test; clearing the About fields means only a
        // request made in this test can fill them.
        AppSettings.skipSplash = false;
        AppSettings.company = AppSettings.email = AppSettings.website = AppSettings.contact = null;
        server = TestSupport.startApi();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLaunchIsRefusedByTheLicenceCheck() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears only once the licence server has answered, so the test polls for it
        // instead of asserting at once.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog is the AppCompat one, whose title view has this id.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(app.getString(R.string.error_unauth_access), title.getText().toString());
        // Confirming the dialog is what finishes the splash screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(splash::isFinishing);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void noNetworkOpensOfflineScreenWhoseButtonReturns() {
        // A null active network makes the connectivity check see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No wait is needed: the splash screen starts intActivity while it is being set up.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(intActivity.class.getName(), next.getComponent().getClassName());
        intActivity offline = Robolectric.buildActivity(intActivity.class, next).setup().get();
        // The retry button starts SplashActivity again.
        offline.findViewById(R.id.btn).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void behindLicenceOpensMainThenAboutShowsDetails() throws Exception {
        TestSupport.behindLicence(app);
        // Granting every permission SplashActivity asks for keeps it from stopping at a permission
        // prompt.
        shadowOf(app).grantPermissions(SplashActivity.requiredPermissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String[] expected = {"Direct Radio SARL", "contact@directradio.example",
                "https://directradio.example", "+33 1 23 45 67 89"};
        // The four views are checked in the order AppAccessTask fills the fields: company, email,
        // website, contact.
        int[] ids = {R.id.company, R.id.email, R.id.website, R.id.contact};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) about.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void unknownPackageIsRefused() throws Exception {
        // The same app context, but reporting a package name the server does not know.
        Context other = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        // An AtomicReference lets the callback store the result and the idleUntil lambda read it,
        // since a plain local cannot be assigned from the inner class.
        AtomicReference<String> success = new AtomicReference<>();
        new AppAccessTask(other, new ApiResponseListener() {
            public void onStarted() {
            }

            public void onResponse(String s, String msg, String error) {
                success.set(s);
            }
        }).execute();
        TestSupport.idleUntil(() -> success.get() != null);
        // The refusal arrives as "0" in the first argument; company staying null shows that
        // onSucceeded did not run.
        assertEquals("0", success.get());
        assertNull(AppSettings.company);
    }
}
