/*
 * Plays time challenge games with the keypad: cursor moves, selection, refused and scoring swaps,
 * the draining bar, the end of a game with and without a top-ten score, a level up and name entry.
 * Boards come from Handset.board, whose one move swaps (2, 7) up, and results are read from the
 * game's fields, waiting where the game thread sets them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class TimeChallengeTest {

    @BeforeClass
    public static void start() {
        Handset.start();
    }

    @Test
    public void theCursorMovesAndWraps() {
        Game game = Handset.newGame(1);
        // The cursor starts at (0, 0): up wraps to row 7, left to column 7, and down and right
        // wrap both back to 0.
        Handset.press(Handset.UP);
        assertEquals(7, game.iCurPosY);
        Handset.press(Handset.LEFT);
        assertEquals(7, game.iCurPosX);
        Handset.press(Handset.DOWN, Handset.RIGHT);
        assertEquals(0, game.iCurPosX);
        assertEquals(0, game.iCurPosY);
    }

    @Test
    public void fireSelectsAGemAndFireOnItAgainDropsTheSelection() {
        Game game = Handset.newGame(1);
        Handset.press(Handset.RIGHT, Handset.FIRE);
        assertEquals(1, game.iChange1X);
        assertEquals(0, game.iChange1Y);
        Handset.press(Handset.FIRE);
        // -1 in iChange1X means no gem is selected.
        assertEquals(-1, game.iChange1X);
    }

    @Test
    public void aSwapThatMakesNoRowIsRefused() {
        Game game = Handset.newGame(1);
        Handset.setBoard(game, Handset.board(3));
        Handset.cursorTo(game, 0, 0);
        // Swapping (0, 0) with (1, 0) makes no row on board(3), so once bDiamondsWrongSwitch
        // clears the board must be as set and the score still 0.
        Handset.press(Handset.FIRE, Handset.RIGHT, Handset.FIRE);
        Handset.waitFor(() -> !game.bDiamondsWrongSwitch);
        assertArrayEquals(Handset.board(3), game.aiBoard);
        assertEquals(0, game.iScore);
    }

    @Test
    public void aRowIsRemovedNewGemsFallInAndItScoresByItsLength() {
        Game game = Handset.newGame(1);
        Handset.setBoard(game, Handset.board(3));
        Handset.swapUp(game);
        Handset.waitFor(() -> game.iScore != 0);
        // 20 for three gems, and half again: the first removal of a swap counts as combo 2.
        assertEquals(30, game.iScore);
        // Each column of the row moved down by one cell; the swapped gem stays at (2, 7).
        assertArrayEquals(new int[] {4, 5, 6, 2}, new int[] {game.aiBoard[0][6], game.aiBoard[1][6],
                game.aiBoard[2][6], game.aiBoard[2][7]});

        Game four = Handset.newGame(1);
        Handset.setBoard(four, Handset.board(4));
        Handset.swapUp(four);
        Handset.waitFor(() -> four.iScore != 0);
        // 35 for four gems and half again, 35 / 2 truncating to 17, gives 52.
        assertEquals(35 + 17, four.iScore);
    }

    @Test
    public void theBoardPaintedWithoutDoubleBufferingReachesTheScreen() {
        Handset.assertPaintReachesTheScreen(new TimeChallenge(Handset.midlet, Handset.menu) {
            public boolean isDoubleBuffered() {
                return false;
            }
        });
    }

    @Test
    public void theBarDrainsWhileTheBoardIsIdle() {
        Game game = Handset.newGame(1);
        int full = game.iPBWidth;
        Handset.waitFor(() -> game.iPBWidth != full);
        // The first change seen is a drop of exactly 100.
        assertEquals(full - 100, game.iPBWidth);
    }

    @Test
    public void anEmptyBarEndsTheGameAndOnlyATopTenScoreAsksForAName() throws Exception {
        List<String> before = Handset.table();
        Game low = endGame(0);
        assertEquals(before, Handset.table());
        assertEquals(0, low.iWriteName);

        // 500 enters the top ten, pushing out the lowest row, before.get(9), so the table stays at
        // ten; its row has no name yet, hence "500 ", and iWriteName 1 marks that a name is asked
        // for.
        Game high = endGame(500);
        List<String> after = Handset.table();
        assertEquals(10, after.size());
        assertTrue(after.contains("500 "));
        assertFalse(after.contains(before.get(9)));
        assertEquals(1, high.iWriteName);
    }

    @Test
    public void aFullBarRaisesTheLevelAndDealsANewBoardWithAMove() {
        Game game = Handset.newGame(1);
        Handset.setBoard(game, Handset.board(3));
        // The bar is set one below 100 times iPlateWidth so that the row scored by swapUp raises
        // iLevel to 1.
        game.iPBWidth = 100 * game.iPlateWidth - 1;
        Handset.swapUp(game);
        Handset.waitFor(() -> game.bLevelUp);
        assertEquals(1, game.iLevel);
        // Read while the board settles, so that a board still being dealt is looked at again.
        Handset.waitFor(() -> !game.bLevelUp && !game.bGameStart && !game.bNoMoves
                && !hasRow(game.aiBoard) && hasMove(game.aiBoard));
    }

    @Test
    public void theKeypadEntersTheNameUnderTheNewScore() throws Exception {
        Game game = endGame(2000);
        // Two presses of '2' give b and '3' opens d; the wait lets that letter time out, so the
        // next '3' adds a second d instead of stepping to e. 4 to 8 then add g, j, m, p, t, and
        // '9' leaves the eight letters unchanged.
        Handset.press('2', '2', '3');
        Handset.sleep(1500);
        Handset.press('3', '4', '5', '6', '7', '8');
        assertEquals("bddgjmpt", game.dialPad.getMessage());
        Handset.press('9');
        assertEquals("bddgjmpt", game.dialPad.getMessage());

        Handset.press(Handset.FIRE);
        assertTrue(Handset.table().contains("2000 bddgjmpt"));
    }

    /** Plays a time challenge to the end with the given score, until the score is stored. */
    private static Game endGame(int score) {
        Game game = Handset.newGame(1);
        // The score is set before the bar empties, so it is the one the ending stores;
        // bScoreWriten marks the write.
        game.iScore = score;
        game.iPBWidth = 0;
        Handset.waitFor(() -> game.bScoreWriten);
        return game;
    }

    private static boolean hasRow(int[][] b) {
        // A row is three equal gems across, x to x + 2, or down, y to y + 2; the bounds keep both
        // within the 8 by 8 board.
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                if (x < 6 && b[x][y] == b[x + 1][y] && b[x][y] == b[x + 2][y]
                        || y < 6 && b[x][y] == b[x][y + 1] && b[x][y] == b[x][y + 2])
                    return true;
        return false;
    }

    /** Whether swapping some gem with its right or lower neighbour makes a row. */
    private static boolean hasMove(int[][] board) {
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                for (int d = 0; d < 2; d++) {
                    // d 0 pairs the gem with the one below it, d 1 with the one to its right;
                    // pairs past the edge are skipped.
                    if (x + d > 7 || y + 1 - d > 7)
                        continue;
                    // Each try swaps on a fresh copy, so the board passed in stays as it was.
                    int[][] b = new int[8][];
                    for (int i = 0; i < 8; i++)
                        b[i] = board[i].clone();
                    b[x][y] = board[x + d][y + 1 - d];
                    b[x + d][y + 1 - d] = board[x][y];
                    if (hasRow(b))
                        return true;
                }
        return false;
    }
}
