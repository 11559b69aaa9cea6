/*
 * Hosts the shared player screen: a navigation drawer, a sliding-up panel with a collapsed and an
 * expanded header, play/next/previous buttons, a volume seek bar, a recording toggle and a sleep
 * timer. Playback is driven only by sending action intents to PlayerService, while what is shown
 * is read from shared state in AppSettings (stations, currentIndex, playing) and TimerState
 * (recording, recordComplete, timerActive, recorder, alarm objects). The activity registers itself
 * as AppSettings.currentActivity, and updatePlayerState and setPlayButtonState re-register it
 * while refreshing the shared views. Recording and the timer are offered only while a station is
 * playing.
 */
package lantevik.android.radio.Activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shawnlin.numberpicker.NumberPicker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import radio.app.core.database.FavouriteDbHelper;
import radio.app.core.fragment.MiniPlayerFragment;
import radio.app.core.fragment.PlayerFragment;
import app.util.AdManager;
import app.radio.core.settings.AppSettings;

import i.f_2;
import i.g_2;

import java.io.File;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import ml.directradio.app.R;

import lantevik.android.radio.Receiver.Receiver;
import lantevik.android.radio.Receiver.StackBlur;
import lantevik.android.radio.Receiver.TimerState;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These views are static, so each onCreate overwrites them with the views of the most recently
     * created activity, and they stay reachable through the class after that activity is gone.
     */
    public static RoundedImageView mainImageView;
    public static ImageView blurredBackgroundView, timerIconView, recordIconView;
    public static Button playButton, playButton2;
    public static ProgressBar loadingBar, loadingBar2;
    SlidingUpPanelLayout slidingPanel;
    RelativeLayout minHeader, maxHeader;
    DrawerLayout drawerLayout;
    public static TextView titleView, timerView, titleView2;
    AudioManager audioManager;
    Button nextButton;
    Button previousButton;
    private SeekBar seekBar;
    NavigationView navigationView;
    Toolbar toolbar;
    AdManager adLoader;
    /**
     * Becomes true only when the panel reaches an end other than fully collapsed, and false at an
     * offset of exactly 0; it does not change mid-slide.
     */
    Boolean panelExpanded = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the chosen layout inflates with the dark
        // or light style.
        setTheme(AppSettings.darkTheme ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);

        // Set Layout
        switch (AppSettings.albumGridStyle) {
            // Any unknown albumGridStyle value falls back to the first layout.
            case 0:
            default:
                setContentView(R.layout.activity_base);
                break;
            case 1:
                setContentView(R.layout.activity_base2);
                break;
            case 2:
                setContentView(R.layout.activity_base3);
                break;
        }

        // Remember the current activity
        AppSettings.currentActivity = this;

        Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Initialize Ads
        adLoader = new AdManager(BaseActivity.this);

        // Init Database
        new FavouriteDbHelper(this);
        
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle;
        drawerLayout = findViewById(R.id.drawer_layout);

        // The toggle is tied to the toolbar, but setDrawerIndicatorEnabled(false) below replaces
        // its hamburger with the custom up icon; with the indicator disabled the toggle no longer
        // opens the drawer itself and calls the toolbar navigation listener instead, which is why
        // that listener opens the drawer explicitly.
        toggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // The menu icon is chosen per theme so it contrasts with the toolbar background.
        int drawerIconResId = AppSettings.darkTheme ? R.drawable.ic_menu2 : R.drawable.ic_menu1;
        toggle.setHomeAsUpIndicator(drawerIconResId);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);

        navigationView = findViewById(R.id.nav_view);

        slidingPanel = findViewById(R.id.sliding_layout);
        minHeader = findViewById(R.id.min_header);
        maxHeader = findViewById(R.id.max_header);
        blurredBackgroundView = findViewById(R.id.buler);
        timerView = findViewById(R.id.textView_timer);
        mainImageView = findViewById(R.id.main_ima);
        titleView2 = findViewById(R.id.tb_title_2);
        titleView = findViewById(R.id.tb_title);
        recordIconView = findViewById(R.id.imageView_record);
        timerIconView = findViewById(R.id.imageView_timer);
        nextButton = findViewById(R.id.next);
        previousButton = findViewById(R.id.previous);
        playButton = findViewById(R.id.play);
        playButton2 = findViewById(R.id.play2);
        loadingBar = findViewById(R.id.rl_loading);
        loadingBar2 = findViewById(R.id.rl_loading2);
        // All six controls share this class's onClick, which dispatches on the view id.
        recordIconView.setOnClickListener(this);
        timerIconView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playButton2.setOnClickListener(this);

        // Bottom Panel Listener
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // At an offset of exactly 0 only the mini header shows; strictly between 0 and 1
                // both show and cross-fade, for example at 0.25 the mini header has alpha 0.75 and
                // the full header 0.25; any other offset is treated as fully expanded.
                if (slideOffset == 0) {
                    panelExpanded = false;
                    minHeader.setVisibility(View.VISIBLE);
                    maxHeader.setVisibility(View.INVISIBLE);
                } else if (slideOffset > 0 && slideOffset < 1) {
                    minHeader.setVisibility(View.VISIBLE);
                    maxHeader.setVisibility(View.VISIBLE);
                    if (panelExpanded) {
                        minHeader.setAlpha(1 - (slideOffset));
                        maxHeader.setAlpha(0 + (slideOffset));
                    } else {
                        minHeader.setAlpha(1 - (slideOffset));
                        maxHeader.setAlpha(0 + (slideOffset));
                    }
                } else {
                    panelExpanded = true;
                    minHeader.setVisibility(View.INVISIBLE);
                    maxHeader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });
        // Setting a listener, even an empty one, makes rl clickable, so taps on it are consumed
        // there.
        RelativeLayout rl = findViewById(R.id.rl);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The recording icon is restored from TimerState so a recreated activity reflects a
        // recording already in progress.
        if (TimerState.recording) {
            recordIconView.setImageResource(AppSettings.darkTheme ? R.drawable.ic_microphone_b : R.drawable.ic_microphone_b2);
        } else {
            recordIconView.setImageResource(AppSettings.darkTheme ? R.drawable.ic_microphone2 : R.drawable.ic_microphone);
        }

        // When already playing, title, pause icons, blurred background and artwork are restored
        // from stations[currentIndex], so currentIndex must be a valid index whenever playing is
        // true.
        if (AppSettings.playing) {
            titleView.setText(AppSettings.stations.get(AppSettings.currentIndex).getTitle());
            titleView2.setText(AppSettings.stations.get(AppSettings.currentIndex).getTitle());
            playButton.setBackgroundResource(R.drawable.selector_pause);
            playButton2.setBackgroundResource(R.drawable.selector_pause);
            loadBackground();
            Picasso.get()
                    .load(AppSettings.stations.get(AppSettings.currentIndex).getImage())
                    .placeholder(R.color.colorAccent)
                    .into(mainImageView);
        } else {
            playButton.setBackgroundResource(R.drawable.selector_play);
            playButton2.setBackgroundResource(R.drawable.selector_play);
        }

        seekBar = findViewById(R.id.seekBar);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The bar's range is 0 to the stream's maximum volume, so each position is one volume
        // step; a maximum of 15 gives 16 positions.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flags of 0 change the volume without showing the system volume UI, and since
                // fromUser is not checked, programmatic progress changes also set the volume.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Only an intent is sent here; with an empty station list a toast is shown and no intent goes
     * to PlayerService.
     */
    public void playNext() {
        if (AppSettings.stations.size() > 0) {
            Intent playerIntent = new Intent(this, PlayerService.class);
            playerIntent.setAction("action.ACTION_NEXT");
            startService(playerIntent);
        } else {
            Toast.makeText(
                    BaseActivity.this,
                    getResources().getString(R.string.err_no_selected),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * While playing, ACTION_TOGGLE is sent; otherwise ACTION_PLAY.
     */
    public void togglePlay() {
        Intent playerIntent = new Intent(this, PlayerService.class);
        if (AppSettings.playing) {
            playerIntent.setAction("action.ACTION_TOGGLE");
        } else {
            playerIntent.setAction("action.ACTION_PLAY");
        }
        startService(playerIntent);
    }

    public void playPrevious() {
        if (AppSettings.stations.size() > 0) {
            Intent playerIntent = new Intent(this, PlayerService.class);
            playerIntent.setAction("action.ACTION_PREVIOUS");
            startService(playerIntent);
        } else {
            Toast.makeText(
                    BaseActivity.this,
                    getResources().getString(R.string.err_no_selected),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * recordComplete decides the direction: true means no recording is open and a fresh recorder
     * is prepared, false means the current recorder gets b() called on it. Both flags are flipped
     * together each time, so recording and recordComplete stay opposites. Without playback only a
     * toast is shown.
     */
    public void toggleRecording() throws IOException {
        if (AppSettings.playing) {
            if (TimerState.recordComplete) {

                // The recorder has to be built before a() is called on it, since prepareRecorder
                // replaces TimerState.recorder. The flags are set only once it has started.
                prepareRecorder();
                TimerState.recorder.a();
                TimerState.recordComplete = false;
                TimerState.recording = true;
                recordIconView.setImageResource(AppSettings.darkTheme ? R.drawable.ic_microphone_b : R.drawable.ic_microphone_b2);
                Toast.makeText(BaseActivity.this,
                        getResources().getString(R.string.recording_start),
                        Toast.LENGTH_SHORT
                ).show();

            } else {

                // This uses the recorder stored when the current recording began, so
                // TimerState.recorder must not have been replaced since.
                TimerState.recorder.b();
                recordIconView.setImageResource(AppSettings.darkTheme ? R.drawable.ic_microphone2 : R.drawable.ic_microphone);
                Toast.makeText(BaseActivity.this,
                        getResources().getString(R.string.recording_complite),
                        Toast.LENGTH_SHORT
                ).show();
                TimerState.recordComplete = true;
                TimerState.recording = false;

            }
        } else {
            Toast.makeText(BaseActivity.this,
                    getResources().getString(R.string.not_start_fm),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Builds the capture settings used by prepareRecorder: microphone input, 16-bit PCM, mono,
     * 44100 samples per second.
     */
    private g_2 buildRecorderConfig() {
        return new g_2.a_2(new i.c_2.a_2(MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                AudioFormat.CHANNEL_IN_MONO, 44100));
    }

    private void prepareRecorder() {
        // The chunk callback is empty, so nothing is done per chunk here.
        f_2.c_2 listener = new f_2.c_2() {
            @Override
            public void a(i.b_2 chunk) {
            }
        };
        f_2 config = new f_2.b_2(buildRecorderConfig(), listener);
        // Each call replaces TimerState.recorder with a new one built from the config and a newly
        // named file.
        TimerState.recorder = i.e_2.a(config, createRecordFile());
    }

    /**
     * Recordings go into a folder named after the app_name string at the root of external storage;
     * mkdirs returns false when the folder already exists, which does not matter here.
     */
    private File createRecordFile() {
        String folderPath = Environment.getExternalStorageDirectory()
                + "/" + getResources().getString(R.string.app_name);
        File dir = new File(folderPath);
        dir.mkdirs();

        // Names use a random number below 10000, drawn again while an earlier recording has it.
        File record;
        // For example, if 42 is drawn and Recording-42.mp3 exists, another number is drawn until
        // an unused name comes up.
        do {
            String fileName = "Recording-" + new Random().nextInt(10000);
            String recordFile = fileName + ".mp3";
            record = new File(folderPath, recordFile);
        } while (record.exists());
        return record;
    }

    /**
     * The remaining time is recomputed from a fixed start and duration on every tick rather than
     * decremented, so it follows the wall clock. Example: start 0, duration 5,400,000 ms, now
     * 1,000 ms gives 5,399,000 ms, shown as 01:29:59 (89 minutes mod 60 is 29, 5399 seconds mod 60
     * is 59).
     */
    private void updateTimer(long startTime, int duration) {
        long endTime = startTime + duration;
        long timeMillis = endTime - System.currentTimeMillis();

        if (timeMillis > 0) {
            String remaining = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(timeMillis),
                    TimeUnit.MILLISECONDS.toMinutes(timeMillis) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(timeMillis) % TimeUnit.MINUTES.toSeconds(1));

            timerView.setVisibility(View.VISIBLE);
            timerView.setText(remaining);

            // Each tick posts one more call a second later, forming a loop that ends when the time
            // runs out or TimerState.timerActive is cleared, either of which hides the timer text.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (TimerState.timerActive) {
                        updateTimer(startTime, duration);
                    } else {
                        timerView.setVisibility(View.GONE);
                    }
                }
            }, 1000);
        } else {
            timerView.setVisibility(View.GONE);
        }
    }

    /**
     * The themed dialog style is applied only on Lollipop and later; older versions use the
     * default builder.
     */
    private void showCancelTimerDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int style = AppSettings.darkTheme ? R.style.ThemeDialog2 : R.style.ThemeDialog;
            builder = new AlertDialog.Builder(BaseActivity.this, style);
        } else {
            builder = new AlertDialog.Builder(BaseActivity.this);
        }
        builder.setTitle(getString(R.string.cancel_timer));
        builder.setMessage(getString(R.string.sure_cancel_timer));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing timerActive ends the updateTimer loop on its next tick, and cancelling
                // the stored PendingIntent on the stored AlarmManager stops the pending broadcast
                // to Receiver.
                TimerState.timerActive = false;
                timerView.setVisibility(View.GONE);
                TimerState.alarmManager.cancel(TimerState.pendingIntent);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        builder.show();
    }

    /**
     * Hours and minutes are joined as "h:m" text, for example 1 and 30 give "1:30", and
     * TimerState.parseTime turns that into the duration that is added to currentTimeMillis, so it
     * is treated as milliseconds for both the alarm and the countdown.
     */
    public void showTimerDialog() {
        final Dialog dialog = new Dialog(BaseActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        final NumberPicker hoursPicker = dialog.findViewById(R.id.hours_picker);
        final NumberPicker minutePicker = dialog.findViewById(R.id.minute_picker);
        Button button = dialog.findViewById(R.id.button_dialog);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time = String.valueOf(hoursPicker.getValue())
                        + ":"
                        + String.valueOf(minutePicker.getValue());

                int duration = (int) TimerState.parseTime(time);

                TimerState.timerActive = true;
                Intent timerIntent = new Intent(BaseActivity.this, Receiver.class);

                // FLAG_ONE_SHOT lets this PendingIntent be sent only once; it and the AlarmManager
                // are kept in TimerState so the cancel dialog can cancel this same alarm.
                TimerState.pendingIntent = PendingIntent.getBroadcast(
                        getApplicationContext(), 0, timerIntent, PendingIntent.FLAG_ONE_SHOT
                );

                TimerState.alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                // Before KitKat set() fires at the given time; from KitKat on set() may be
                // deferred and batched, so setExact is used to fire when chosen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    TimerState.alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, TimerState.pendingIntent);
                } else {
                    TimerState.alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + duration, TimerState.pendingIntent);
                }
                // The countdown starts from a fresh currentTimeMillis, a few milliseconds after
                // the alarm's own start, so both end at nearly the same moment.
                updateTimer(System.currentTimeMillis(), duration);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Both play buttons share togglePlay, so the mini and full player behave the same.
        switch (view.getId()) {
            case R.id.play:
            case R.id.play2:
                togglePlay();
                break;
            case R.id.next:
                playNext();
                break;
            case R.id.previous:
                playPrevious();
                break;
            case R.id.imageView_record:
                // An IOException from toggleRecording is only printed, and the flags keep whatever
                // values were set before it was thrown.
                if (AppSettings.playing) {
                    try {
                        toggleRecording();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            BaseActivity.this,
                            getResources().getString(R.string.cannot_use_save_permission),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                break;
            case R.id.imageView_timer:
                // With a timer running, the icon opens the cancel dialog instead of a new timer
                // dialog, so only one alarm is set at a time.
                if (AppSettings.playing) {
                    if (!TimerState.timerActive) {
                        showTimerDialog();
                    } else {
                        showCancelTimerDialog();
                    }
                } else {
                    Toast.makeText(
                            BaseActivity.this,
                            getResources().getString(R.string.not_start_fm),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                break;
        }
    }

    /**
     * The station image is loaded into a Target and shown blurred by StackBlur. The Target is
     * stored as the view's tag because Picasso keeps only a weak reference to targets; without a
     * strong reference it could be collected before the bitmap arrives.
     */
    private void loadBackground() {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap resource, Picasso.LoadedFrom from) {
                blurredBackgroundView.setImageBitmap(StackBlur.blur(resource, 1.0F, 55));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // On failure the image value is parsed as a drawable resource id; a web address
                // falls back to the placeholder colour.
                try {
                    blurredBackgroundView.setImageResource(
                            Integer.parseInt(AppSettings.stations.get(AppSettings.currentIndex).getImage())
                    );
                } catch (NumberFormatException ex) {
                    blurredBackgroundView.setImageResource(R.color.background);
                }
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };

        blurredBackgroundView.setTag(target);
        RequestCreator requestCreator = Picasso.get()
                .load(AppSettings.stations.get(AppSettings.currentIndex).getImage());
        requestCreator.placeholder(R.color.background);
        requestCreator.into(target);
    }

    /**
     * true shows the pause icon on both play buttons, false the play icon.
     */
    public void setPlayButtonState(Boolean play) {
        if (play) {
            playButton.setBackgroundResource(R.drawable.pause);
            playButton2.setBackgroundResource(R.drawable.pause);
        } else {
            playButton.setBackgroundResource(R.drawable.play);
            playButton2.setBackgroundResource(R.drawable.play);
        }
        AppSettings.currentActivity = this;
    }

    /**
     * true means a station is starting: spinners replace both play buttons, and title, blurred
     * background and artwork switch to stations[currentIndex]. false restores the buttons and
     * calls updateUi on PlayerFragment.instance and MiniPlayerFragment.instance, so both instances
     * must be set by then.
     */
    public void updatePlayerState(Boolean play) {
        if (play) {
            loadingBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            loadingBar2.setVisibility(View.VISIBLE);
            playButton2.setVisibility(View.INVISIBLE);
            loadBackground();
            titleView.setText(AppSettings.stations.get(AppSettings.currentIndex).getTitle());
            titleView2.setText(AppSettings.stations.get(AppSettings.currentIndex).getTitle());
            RequestCreator requestCreator = Picasso.get().load(AppSettings.stations.get(AppSettings.currentIndex).getImage());
            requestCreator.placeholder(R.color.colorAccent);
            requestCreator.into(mainImageView);
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            loadingBar2.setVisibility(View.INVISIBLE);
            playButton2.setVisibility(View.VISIBLE);
            PlayerFragment.instance.updateUi();
            MiniPlayerFragment.instance.updateUi();
        }
        AppSettings.currentActivity = this;
    }
}
