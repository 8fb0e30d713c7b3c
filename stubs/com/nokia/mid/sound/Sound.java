/* Stand-in for the Nokia UI API's sound device (no registry serves it): silent, keeping the state the game reads. */
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private int state = SOUND_UNINITIALIZED;

    public Sound(byte[] data, int type) {
        if (data != null) {
            state = SOUND_STOPPED;
        }
    }

    public int getState() {
        return state;
    }

    /* Nothing sounds, so a clip is over as soon as it starts. */
    public void play(int loops) {
        state = SOUND_STOPPED;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }
}
