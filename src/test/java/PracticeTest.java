import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class PracticeTest {

    @Test
    public void aSwapThatLeavesNoMoveEndsTheGameWithoutAScore() throws Exception {
        Handset.start();
        List<String> before = Handset.table();
        Game game = Handset.newGame(2);
        assertTrue(game instanceof Practice);
        Handset.setBoard(game, Handset.board(3));
        Handset.swapUp(game);
        assertTrue(game.bModeEnd);
        Handset.waitFor(() -> game.bModeOver);
        Handset.sleep(50);
        assertEquals(before, Handset.table());

        Handset.press(Handset.FIRE);
        assertSame(Handset.menu, Handset.current());
    }
}
