/*
 * Plays one of four preset tone sequences through a single Nokia Sound object, which play
 * re-initialises with the chosen sequence each time. Each call stops any sound still playing,
 * loads the sequence, applies the gain and plays it once. stop, getState and getGain pass straight
 * through to that same Sound.
 */
package gameEngine;

import com.nokia.mid.sound.Sound;

public class NokiaPlayer extends Player {
    private final Sound sound;
    private byte[] defaultSound = new byte[] { 0x02, 0x4a, 0x3a, (byte) 0x80,
			0x40, 0x01, 0x12, 0x04, 0x58, 0x18, 0x00 };
    private byte[] goodMove = new byte[] { 0x02, 0x4a, 0x3a, (byte) 0x80, 0x40,
			0x01, 0x52, 0x48, 0x2d, 0x02, 0x71, 0x49, 0x18, 0x20, (byte) 0xd4,
			0x12, 0x72, 0x00, 0x00 };
    private byte[] wrongMove = new byte[] { 0x02, 0x4a, 0x3a, (byte) 0x80,
			0x40, 0x00, (byte) 0xd2, (byte) 0xc8, 0x31, 0x03, (byte) 0x90,
			0x23, 0x12, (byte) 0xb0, 0x00 };
    private byte[] levelUp = new byte[] { 0x02, 0x4a, 0x3a, (byte) 0x80, 0x40,
			0x04, 0x11, (byte) 0xe8, 0x2c, (byte) 0xd3, 0x10, 0x2c,
			(byte) 0xc2, 0x6c, 0x2c, (byte) 0xc3, 0x0c, 0x00 };

    /** Creates a new instance of NokiaPlayer */
    public NokiaPlayer() {
        // Built with the default sequence so stop, getState and getGain have a sound to act on
        // before the first play.
        sound = new Sound(defaultSound, Sound.FORMAT_TONE);
    }
    /**
	 * Plays the sound for the given key (0 default, 1 good move, 2 wrong move,
	 * 3 level up) at the given gain
	 */
    public void play(int soundKey, int iIntensity) {
        // A playing sound is stopped before init swaps its data.
        if (sound.getState() == Sound.SOUND_PLAYING) {
            sound.stop();
        }
        // A key other than 0 to 3 skips init, so the last loaded sequence is played again.
        switch (soundKey) {
        case 0:
            sound.init(defaultSound, Sound.FORMAT_TONE);
            break;
        case 1:
            sound.init(goodMove, Sound.FORMAT_TONE);
            break;
        case 2:
            sound.init(wrongMove, Sound.FORMAT_TONE);
            break;
        case 3:
            sound.init(levelUp, Sound.FORMAT_TONE);
        }
        sound.setGain(iIntensity);
        // A loop count of 1 plays the sequence once.
        sound.play(1);
    }
    public void stop() {
        sound.stop();
    }

    public int getState() {
        return sound.getState();
    }

    public int getGain() {
        return sound.getGain();
    }
}
