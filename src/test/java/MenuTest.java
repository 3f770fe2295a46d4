/*
 * Drives the menu list of one started MIDlet with keypad codes: moving the selection, opening the
 * two information screens, stepping the sound setting, painting without double buffering, and
 * exiting. Each test starts from the list as a finished game leaves it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameEngine.NokiaPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

// In name order, so that zExitEndsTheMidlet runs last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static GameMenu menu;

    @BeforeClass
    public static void start() {
        Handset.start();
        menu = Handset.menu;
    }

    @Before
    public void toMenu() {
        Handset.toMenu();
    }

    @Test
    public void arrowsMoveThroughTheSixEntriesAndWrap() {
        // The selection counts 1 to 6: up from the first entry wraps to 6, and down from 6 wraps
        // back to 1.
        Handset.press(Handset.UP);
        assertEquals(6, Handset.privateInt(menu, "selected"));
        Handset.press(Handset.DOWN);
        assertEquals(1, Handset.privateInt(menu, "selected"));
        Handset.press(Handset.DOWN);
        assertEquals(2, Handset.privateInt(menu, "selected"));
    }

    @Test
    public void fireShowsHighScoresOrCreditsAndFireAgainReturnsToTheList() {
        Handset.press(Handset.DOWN, Handset.DOWN, Handset.FIRE);
        // iScreenType 0 marks the list; FIRE on either screen sets it back to 0.
        assertEquals(2, Handset.privateInt(menu, "iScreenType"));
        Handset.press(Handset.FIRE);
        assertEquals(0, Handset.privateInt(menu, "iScreenType"));

        Handset.press(Handset.DOWN, Handset.DOWN, Handset.FIRE);
        assertEquals(1, Handset.privateInt(menu, "iScreenType"));
        Handset.press(Handset.FIRE);
        assertEquals(0, Handset.privateInt(menu, "iScreenType"));
    }

    @Test
    public void soundStepsForwardWithFireAndBackWithTheLeftSoftKey() {
        assertTrue(menu.player instanceof NokiaPlayer);
        // Three ups from entry 1 wrap to 6, 5 and then 4, the sound entry; FIRE steps iSoundType
        // 0, 1, 2 and back to 0, with the gain at 50 on step 1 and 85 on step 2.
        Handset.press(Handset.UP, Handset.UP, Handset.UP, Handset.FIRE);
        assertEquals(1, Handset.midlet.iSoundType);
        assertEquals(50, menu.player.getGain());
        Handset.press(Handset.FIRE);
        assertEquals(2, Handset.midlet.iSoundType);
        assertEquals(85, menu.player.getGain());
        Handset.press(Handset.FIRE);
        assertEquals(0, Handset.midlet.iSoundType);

        // The left soft key walks the same three settings the other way round: 0, 2, 1, 0.
        Handset.press(Handset.LEFT_SOFT);
        assertEquals(2, Handset.midlet.iSoundType);
        Handset.press(Handset.LEFT_SOFT);
        assertEquals(1, Handset.midlet.iSoundType);
        Handset.press(Handset.LEFT_SOFT);
        assertEquals(0, Handset.midlet.iSoundType);
    }

    @Test
    public void theListPaintedWithoutDoubleBufferingReachesTheScreen() {
        // Overriding isDoubleBuffered makes the list paint as on a phone that does not
        // double-buffer, the case the helper compares.
        Handset.assertPaintReachesTheScreen(new GameMenu(Handset.midlet) {
            public boolean isDoubleBuffered() {
                return false;
            }
        });
    }

    @Test
    public void zExitEndsTheMidlet() {
        // Up from the first entry wraps to the sixth, the exit entry.
        Handset.press(Handset.UP);
        // The MIDlet's display stops with it, so this key is not waited for.
        MIDletBridge.getMIDletAccess(Handset.midlet).getDisplayAccess().keyPressed(Handset.FIRE);
        Handset.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Handset.midlet);
    }
}
