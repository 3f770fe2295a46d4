/*
 * Checks pausing a time challenge: the left soft key asks to quit on the menu, where yes returns
 * to the list and no resumes the unchanged game, and the host's pause and resume stop and restart
 * play. Play is judged by whether Game.lOldTime changes between two samples.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest {

    @BeforeClass
    public static void start() {
        Handset.start();
    }

    @Test
    public void aSoftKeyAsksToQuitAndYesReturnsToTheMenuList() {
        Handset.newGame(1);
        Handset.press(Handset.LEFT_SOFT);
        assertSame(Handset.menu, Handset.current());
        assertTrue(Game.bGamePaused);
        assertFalse(advances());

        // LEFT then FIRE answers yes: the pause ends and the list, screen type 0, shows.
        Handset.press(Handset.LEFT, Handset.FIRE);
        assertSame(Handset.menu, Handset.current());
        assertFalse(Game.bGamePaused);
        assertEquals(0, Handset.privateInt(Handset.menu, "iScreenType"));
    }

    @Test
    public void noReturnsToTheSameGameAsItWas() {
        Game game = Handset.newGame(1);
        Handset.setBoard(game, Handset.board(3));
        // The cursor is moved to column 1 before asking, so iCurPosX still being 1 shows the game
        // kept its state; RIGHT on the question picks no.
        Handset.press(Handset.RIGHT);
        Handset.press(Handset.RIGHT_SOFT, Handset.RIGHT, Handset.FIRE);
        assertSame(game, Handset.current());
        assertArrayEquals(Handset.board(3), game.aiBoard);
        assertEquals(1, game.iCurPosX);
        assertTrue(advances());
    }

    @Test
    public void theGameRunsAgainWhenTheHostResumesTheMidlet() throws Exception {
        Handset.newGame(1);
        MIDletAccess host = MIDletBridge.getMIDletAccess(Handset.midlet);
        host.pauseApp();
        assertFalse(advances());
        host.startApp();
        assertFalse(Handset.midlet.isPaused());
        assertTrue(advances());
    }

    /** Whether the game thread steps the game within a moment. */
    private static boolean advances() {
        Handset.sleep(20);
        // lOldTime is static on Game, so this watches whichever game is running.
        long frame = Game.lOldTime;
        Handset.sleep(50);
        return Game.lOldTime != frame;
    }
}
