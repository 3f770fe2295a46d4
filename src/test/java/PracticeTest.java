/*
 * Checks the practice mode: a swap that leaves no move ends it without changing the high-score
 * table, FIRE then returns to the menu, and its board paints without double buffering.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PracticeTest {

    @BeforeClass
    public static void start() {
        Handset.start();
    }

    @Test
    public void aSwapThatLeavesNoMoveEndsTheGameWithoutAScore() throws Exception {
        List<String> before = Handset.table();
        Game game = Handset.newGame(2);
        assertTrue(game instanceof Practice);
        Handset.setBoard(game, Handset.board(3));
        Handset.swapUp(game);
        // bModeEnd is already set once the keys are handled; bModeOver follows later, and the
        // short sleep gives any store write time to show before the table is compared.
        assertTrue(game.bModeEnd);
        Handset.waitFor(() -> game.bModeOver);
        Handset.sleep(50);
        assertEquals(before, Handset.table());

        Handset.press(Handset.FIRE);
        assertSame(Handset.menu, Handset.current());
    }

    @Test
    public void theBoardPaintedWithoutDoubleBufferingReachesTheScreen() {
        Handset.assertPaintReachesTheScreen(new Practice(Handset.midlet, Handset.menu) {
            public boolean isDoubleBuffered() {
                return false;
            }
        });
    }
}
