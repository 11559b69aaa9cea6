/*
 * Shows a read-only about screen whose four text views are filled from the company, email, website
 * and contact values held in AppSettings. The theme is picked from AppSettings.darkTheme before
 * anything inflates. The toolbar's up arrow just finishes the activity, and attachBaseContext
 * wraps the context with Calligraphy so its font handling applies to these views.
 */
package lantevik.android.radio.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.radio.core.settings.AppSettings;

import ml.directradio.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView companyView;
    TextView emailView;
    TextView websiteView;
    TextView contactView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, or the views inflate with
        // the manifest theme instead of the dark or light style.
        setTheme(AppSettings.darkTheme ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("About");
        // getSupportActionBar is non-null here only because setSupportActionBar was just given the
        // layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Load Data
        companyView = findViewById(R.id.company);
        emailView = findViewById(R.id.email);
        websiteView = findViewById(R.id.website);
        contactView = findViewById(R.id.contact);

        companyView.setText(AppSettings.company);
        emailView.setText(AppSettings.email);
        websiteView.setText(AppSettings.website);
        contactView.setText(AppSettings.contact);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
