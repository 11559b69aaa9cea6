package lantevik.android.radio.Activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import app.radio.core.settings.AppSettings;

/**
 * Plays the station at AppSettings.currentIndex of AppSettings.stations and drives the screen on
 * show through AppSettings.currentActivity. Every request comes in as a start command: ACTION_PLAY,
 * ACTION_TOGGLE (pause or resume), ACTION_NEXT and ACTION_PREVIOUS (both wrap around the queue).
 */
public class PlayerService extends Service {

    public static final String ACTION_PLAY = "action.ACTION_PLAY";
    public static final String ACTION_TOGGLE = "action.ACTION_TOGGLE";
    public static final String ACTION_NEXT = "action.ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "action.ACTION_PREVIOUS";

    /**
     * Made up front, not on the first play, because the equalizer attaches to its audio session
     * before anything may have played.
     */
    public static MediaPlayer player = new MediaPlayer();

    /** False while a station loads: a toggle then has nothing to pause or resume yet. */
    private static boolean prepared = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        int count = AppSettings.stations.size();
        if (ACTION_PLAY.equals(action)) {
            play();
        } else if (ACTION_TOGGLE.equals(action)) {
            toggle();
        } else if (ACTION_NEXT.equals(action) && count > 0) {
            AppSettings.currentIndex = (AppSettings.currentIndex + 1) % count;
            play();
        } else if (ACTION_PREVIOUS.equals(action) && count > 0) {
            AppSettings.currentIndex = (AppSettings.currentIndex - 1 + count) % count;
            play();
        }
        // A stream is only worth resuming when the user asks again, not after the system kills us.
        return START_NOT_STICKY;
    }

    private void play() {
        if (AppSettings.currentIndex < 0 || AppSettings.currentIndex >= AppSettings.stations.size()) {
            return;
        }
        AppSettings.playing = true;
        prepared = false;
        BaseActivity screen = AppSettings.currentActivity;
        if (screen != null) {
            screen.updatePlayerState(true);
        }
        try {
            player.reset();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    mp.start();
                    showState(true);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlaying();
                    return true;
                }
            });
            player.setDataSource(AppSettings.stations.get(AppSettings.currentIndex).getUrl());
            player.prepareAsync();
        } catch (Exception e) {
            // An unreachable or malformed stream URL: the screen goes back to "not playing".
            e.printStackTrace();
            stopPlaying();
        }
    }

    private void toggle() {
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        BaseActivity screen = AppSettings.currentActivity;
        if (screen != null) {
            screen.setPlayButtonState(player.isPlaying());
        }
    }

    private void stopPlaying() {
        AppSettings.playing = false;
        prepared = false;
        player.reset();
        showState(false);
    }

    /** Ends the loading state on screen and shows pause while playing, play otherwise. */
    private void showState(boolean playing) {
        BaseActivity screen = AppSettings.currentActivity;
        if (screen != null) {
            screen.updatePlayerState(false);
            screen.setPlayButtonState(playing);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
