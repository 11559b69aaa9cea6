package lantevik.android.radio.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import app.radio.core.settings.AppSettings;
import lantevik.android.radio.Activity.PlayerService;

/**
 * The sleep timer's alarm: when it fires, playback stops.
 */
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaPlayer player = PlayerService.player;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        AppSettings.playing = false;
        // The countdown stops itself on its next tick once this is cleared.
        TimerState.timerActive = false;
        if (AppSettings.currentActivity != null) {
            AppSettings.currentActivity.setPlayButtonState(false);
        }
    }
}
