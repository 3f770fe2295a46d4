/*
 * Boots the MIDlet and checks that its intro shows first, that a key brings the menu with ten
 * default scores stored under the name nemo, and that the intro paints without double buffering.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StartTest {

    @Test
    public void showsTheIntroThenTheMenuOnAKeyWithTheDefaultScoresStored() throws Exception {
        Handset.boot();
        assertTrue(Handset.current() instanceof Intro);

        Handset.press('5');
        assertSame(Handset.menu, Handset.current());
        assertEquals(Arrays.asList("1354 nemo", "1150 nemo", "1025 nemo", "980 nemo", "870 nemo",
                "720 nemo", "580 nemo", "420 nemo", "250 nemo", "100 nemo"), Handset.table());

        // Last, as this intro's own timer shows its own menu.
        Handset.assertPaintReachesTheScreen(new Intro(Handset.midlet) {
            public boolean isDoubleBuffered() {
                return false;
            }
        });
    }
}
