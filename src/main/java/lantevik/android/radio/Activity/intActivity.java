/*
 * Screen shown by SplashActivity when no network is connected. Its one button opens a new
 * SplashActivity, which checks the connection again, and finishes this screen.
 */
package lantevik.android.radio.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.radio.core.settings.AppSettings;

import ml.directradio.app.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class intActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses AppSettings.darkTheme, which SplashActivity sets before it opens this screen.
        setTheme(AppSettings.darkTheme?R.style.AppTheme2:R.style.AppTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_int);

        button = findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redirect to the splash screen
                Intent intent = new Intent(intActivity.this, SplashActivity.class);
                startActivity(intent);

                // Finish the current activity to remove it from the back stack
                finish();
            }
        });
    }

}
