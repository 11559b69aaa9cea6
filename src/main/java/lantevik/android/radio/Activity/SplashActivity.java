/*
 * Entry screen that applies the stored theme, then chooses a path. It goes straight to
 * MainActivity when AppSettings.skipSplash is set, runs the access checks when a network is
 * connected, and opens intActivity otherwise. verifyAccess runs LicenseCheckTask only while the
 * preferences say a check is needed; on a passing response it clears that flag and saves the app
 * info. Both of its branches then call checkPermission, which may ask for permissions, and then
 * loadAppData. loadAppData runs AppAccessTask and, on success, opens MainActivity after
 * splashDelay through splashHandler. A failing check shows a dialog that cannot be dismissed
 * without a choice.
 */
package lantevik.android.radio.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.radio.core.settings.AppSettings;
import app.radio.core.settings.PreferenceHelper;

import ml.directradio.app.R;

import lantevik.android.radio.Receiver.ads.ApiResponseListener;
import lantevik.android.radio.Receiver.ads.AppAccessTask;
import lantevik.android.radio.Receiver.ads.LicenseCheckTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {

    /**
     * 3000 ms, so MainActivity opens 3 seconds after a successful access response.
     */
    private static int splashDelay = 3000; // Splash screen delay in milliseconds
    PreferenceHelper prefs;
    /** Runs the delayed start of the main screen; emptied when the splash is destroyed. */
    private final Handler splashHandler = new Handler();
    /**
     * All three are requested together with request code 102. Only grantResults[0], the
     * RECORD_AUDIO result, decides what happens next.
     */
    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void setStatusBarTransparent() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // This flag has to be set for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void loadAppData() {
        Toast.makeText(SplashActivity.this, "Chargement", Toast.LENGTH_SHORT).show();
        AppAccessTask appAccessTask = new AppAccessTask(SplashActivity.this, new ApiResponseListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onResponse(String success, String msg, String error) {

                // Both conditions are needed: success must be "1" and msg must not be "-1".
                // Anything else shows the error dialog with the message "erreur".
                if (success.equals("1") && !msg.equals("-1")) {
                    // Posted on splashHandler rather than a new Handler, so onDestroy can cancel
                    // the delayed start.
                    splashHandler.postDelayed(new Runnable() {
                        public void run() {
                                Intent i = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                        }
                    }, splashDelay);
                } else {
                    showErrorDialog(getString(R.string.error_unauth_access), "erreur");
                }
            }
        });
        appAccessTask.execute();
    }

    private void showErrorDialog(String title, String message) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(AppSettings.darkTheme)
                builder = new AlertDialog.Builder(this, R.style.ThemeDialog2);
            else
                builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        } else {
            // Below Android 5.0 the light dialog style is used whatever the theme.
            builder = new AlertDialog.Builder(this, R.style.ThemeDialog);
        }

        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog cannot be dismissed; the user must press one of its buttons.
        builder.setCancelable(false);
        // A retry button is added only when the title is the no-internet or the server-error text;
        // other titles get only Exit.
        if (title.equals(getString(R.string.err_internet_not_conn)) || title.equals(getString(R.string.server_error))) {

            builder.setNegativeButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry starts again at verifyAccess, so the license check runs again only if
                    // it is still flagged as needed.
                    verifyAccess();
                }
            });
        }
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, and also when one exists but is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void openIntActivity() {
        startActivity(new Intent(this, intActivity.class));
        // Finishing the splash means that intActivity's button starts a new SplashActivity, which
        // checks the connection again.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed start, so MainActivity is not opened after the splash has been
        // destroyed.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        prefs = new PreferenceHelper(this);

        // Configuration du thème
        int themeResId;
        // The theme and AppSettings values must be set before super.onCreate and before
        // setContentView.
        if (prefs.isDarkTheme()) {
            themeResId = R.style.AppTheme2;
            AppSettings.darkTheme = true;
        } else {
            themeResId = R.style.AppTheme;
            AppSettings.darkTheme = false;
        }
        setTheme(themeResId);
        AppSettings.albumGridStyle = prefs.getAlbumGridStyle();

        // Configuration du mode fenêtre
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Configuration de la barre de statut
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        setStatusBarTransparent();

        // Vérification de la navigation
        if (AppSettings.skipSplash) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (isNetworkAvailable(this)) {
            verifyAccess();
        } else {
            openIntActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 is the request code used in checkPermission; other codes are ignored.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, proceed with app data loading
                loadAppData();
            } else {
                // Permission denied, close the splash screen
                finish();
            }
        }
    }

    public void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only RECORD_AUDIO is checked: if it is granted, the storage permissions are not
            // requested here.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(requiredPermissions, 102);
            } else {
                loadAppData();
            }
        } else {
            loadAppData();
        }
    }

    public void verifyAccess() {
        if (prefs.isLicenseCheckNeeded()) {
            Toast.makeText(SplashActivity.this, "Chargement", Toast.LENGTH_SHORT).show();
            LicenseCheckTask licenseCheckTask = new LicenseCheckTask(this, new ApiResponseListener() {
                @Override
                public void onStarted() {

                }

                @Override
                public void onResponse(String success, String msg, String error) {
                    if (success.equals("1")) {
                        // Besides msg not being "-1", the package name in AppSettings.appInfo must
                        // match this app's package.
                        if (!msg.equals("-1") && "ml.directradio.app".equals(AppSettings.appInfo.getPackageName())) {
                            // Clearing the flag makes later launches take the else branch below
                            // and skip the license request.
                            prefs.setLicenseCheckNeeded(false);
                            prefs.saveAppInfo(AppSettings.appInfo);
                            checkPermission();
                        } else {
                            // The error text from the response is shown as the dialog's message.
                            showErrorDialog(getString(R.string.error_unauth_access), error);
                        }
                    } else {
                        showErrorDialog(getString(R.string.error_unauth_access), "erreur serveur");
                    }
                }

            });
            licenseCheckTask.execute();

        } else {
            // With no check needed, access is recorded and the flow goes on to the permission
            // step.
            prefs.markAccessGranted();
            checkPermission();
        }
    }
}
