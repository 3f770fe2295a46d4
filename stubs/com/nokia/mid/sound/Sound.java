package com.nokia.mid.sound;

/**
 * Stand-in for the phone's Nokia UI API: a tone player that keeps its own state and gain and
 * plays nothing.
 */
public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;

    private boolean playing = false;
    private int gain = 255;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        playing = false;
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    /** SOUND_PLAYING while a tune plays, any other value when stopped. */
    public int getState() {
        return playing ? SOUND_PLAYING : SOUND_PLAYING + 1;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getGain() {
        return gain;
    }
}
