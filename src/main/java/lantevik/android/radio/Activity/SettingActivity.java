/*
 * Settings screen with a dark-theme switch, a display-style picker, an about entry, a share entry
 * that opens the store page for this package, and two dialogs that show bundled HTML files in a
 * WebView. The switch and the style dialog both save the choice through PreferenceHelper and then
 * recreate the activity. onCreate reads the preferences again before super.onCreate, sets the
 * theme and copies dark mode and grid style into AppSettings, so each change is applied when the
 * screen is rebuilt. The up arrow and the back key both start MainActivity and finish this screen,
 * rather than just returning to the previous one.
 */
package lantevik.android.radio.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.radio.core.settings.AppSettings;
import app.radio.core.settings.PreferenceHelper;

import ml.directradio.app.R;

import lantevik.android.radio.SwitchButton.SwitchButton;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends AppCompatActivity {

    SwitchButton darkSwitch;
    LinearLayout aboutItem;
    LinearLayout shareItem;
    LinearLayout privacyItem;
    LinearLayout albumGridItem;
    TextView versionText;
    PreferenceHelper prefs;
    RelativeLayout feedbackItem;

    private void showStyleDialog() {
        // Liste des styles d'affichage
        String[] displayNames = {"Image Floutée", "Image Arrondie", "Image Pleine"};
        AlertDialog.Builder bld;
        // On Android 5.0 and later the dialog uses the dialog style that matches the current
        // theme; older versions get the default builder.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(AppSettings.darkTheme)
                bld = new AlertDialog.Builder(this, R.style.ThemeDialog2);
            else
                bld = new AlertDialog.Builder(this, R.style.ThemeDialog);
        } else {
            bld = new AlertDialog.Builder(this);
        }
        bld.setTitle("Style d'affichage");
        // The item checked at the start is the one whose index equals the stored style.
        bld.setSingleChoiceItems(displayNames, prefs.getAlbumGridStyle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Each tap is saved at once, even if the dialog is then closed without pressing
                // the button; only the button recreates the screen.
                prefs.setAlbumGridStyle(i); // Enregistrer le nouveau style
            }
        });
        bld.setPositiveButton("Fait", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                restartActivity();
            }
        });
        bld.create().show();
    }


    private void restartActivity() {
        // recreate runs onCreate again, which reloads the theme and grid style from the
        // preferences.
        recreate();
    }

    private void setupDarkSwitch() {
        darkSwitch = findViewById(R.id.switch_dark);
        // The saved state is set before the listener is attached, so setting it does not trigger a
        // recreate.
        darkSwitch.setChecked(prefs.isDarkTheme());
        darkSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                prefs.setDarkTheme(isChecked);
                // Rebuilds the screen so the new theme, saved just above, is applied.
                restartActivity();
            }
        });
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {
        overridePendingTransition(0, 0);
        overridePendingTransition(0, 0);
        // Back opens a new MainActivity and closes this screen, so the main screen is built again
        // with the current settings.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be created first, because the theme has to be chosen from its values before
        // super.onCreate.
        prefs = new PreferenceHelper(this);

        if (prefs.isDarkTheme()) {
            setTheme(R.style.AppTheme2);
            AppSettings.darkTheme = true;
        } else {
            setTheme(R.style.AppTheme);
            AppSettings.darkTheme = false;
        }
        // Copies the stored style into AppSettings, so it holds the value from the last save after
        // a recreate.
        AppSettings.albumGridStyle = prefs.getAlbumGridStyle();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        Toolbar tb = findViewById(R.id.toolbar_setting);
        setSupportActionBar(tb);
        tb.setTitle("Réglages");
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Dark Mode Switch
        setupDarkSwitch();

        //Version
        versionText = findViewById(R.id.version);
        // The version shown is a fixed text and is not read from the package info.
        versionText.setText("1.0.1");

        // A PROPOS
        aboutItem = findViewById(R.id.nav_about);
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        // SHARE
        shareItem = findViewById(R.id.nav_share);
        shareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();

                // Opens the store listing for this app's own package name through a plain view
                // intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });

        // CONFIDENTIALITE
        privacyItem = findViewById(R.id.nav_privacy);
        privacyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });

        // AFFICHAGE
        albumGridItem = findViewById(R.id.album_grid);
        albumGridItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStyleDialog();
            }
        });

        feedbackItem = findViewById(R.id.feedback);
        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry opens the terms dialog, which shows index2.html.
                showTermsDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // android.R.id.home is the toolbar's up arrow, turned on by setDisplayHomeAsUpEnabled;
            // it behaves the same as the back key.
            case android.R.id.home: {
                overridePendingTransition(0, 0);
                overridePendingTransition(0, 0);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void showPrivacyDialog() {
        Dialog privacyDialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later the dialog uses the light Material alert style; older
            // versions use the default dialog.
            privacyDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            privacyDialog = new Dialog(this);
        }
        // The title bar has to be removed before setContentView.
        privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privacyDialog.setContentView(R.layout.layout_privacy);

        // Trouver le WebView dans le layout
        WebView webView = privacyDialog.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true); // Activer JavaScript si nécessaire
        webView.loadUrl("file:///android_asset/index.html"); // Chargement du fichier index.html depuis les assets

        // Afficher la boîte de dialogue
        privacyDialog.show();
        // Makes the window the full screen width, with its height sized to the content.
        privacyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showTermsDialog() {
        Dialog termsDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            termsDialog = new Dialog(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            termsDialog = new Dialog(this);
        }
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the same layout as the privacy dialog; only the asset file it loads is different.
        termsDialog.setContentView(R.layout.layout_privacy);

        WebView webView = termsDialog.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true); // Enable JavaScript if needed
        webView.loadUrl("file:///android_asset/index2.html"); // Load the file from assets

        termsDialog.show();
        termsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
