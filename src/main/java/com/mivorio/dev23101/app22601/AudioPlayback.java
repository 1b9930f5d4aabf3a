/*
 * Holds the three states playback can be in: playing, paused, stopped.
 */
package com.mivorio.dev23101.app22601;

final class AudioPlayback {
    enum PlaybackState {
        Playing, Paused, Stopped
    }
}
