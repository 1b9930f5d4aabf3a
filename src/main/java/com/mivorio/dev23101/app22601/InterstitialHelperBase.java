/*
 * Holds static audio state shared across the app. The nested broadcast receiver watches playback
 * broadcasts: when one reports Paused while pendingAudio is set, it stores the broadcast's audio
 * item in currentAudio and clears the flag.
 */
package com.mivorio.dev23101.app22601;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String state = intent.getStringExtra("");
                    switch (AudioPlayback.PlaybackState.valueOf(state)) {
                        case Paused:
                            // pendingAudio works as a one-shot flag, so only the first Paused
                            // broadcast after it is set records an item.
                            if (pendingAudio) {
                                // Remember the paused item
                                currentAudio = intent.getParcelableExtra("");
                                pendingAudio = false;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Static, so every receiver and every caller sees the same values.
     */
    static AudioItem currentAudio;
    static boolean pendingAudio;
    static AudioServiceReceiver audioReceiver;
}
