import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import gameEngine.MyGameCanvas;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * DiamondsMIDlet started in MicroEmulator's headless device, with keys handed to it as the
 * phone's keypad hands them. Each test class runs in a JVM of its own.
 */
class Handset {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static DiamondsMIDlet midlet;
    static GameMenu menu;

    /** Starts the MIDlet; its intro is showing. */
    static void boot() {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "DiamondsMIDlet"});
        midlet = (DiamondsMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> current() != null);
        Displayable first = current();
        menu = first instanceof Intro ? ((Intro) first).menu : (GameMenu) first;
    }

    /** Starts the MIDlet and passes its intro with a key that the menu ignores. */
    static void start() {
        boot();
        press('5');
        waitFor(() -> current() == menu);
    }

    static Displayable current() {
        return midlet.getDisplay().getCurrent();
    }

    /** Presses each key in turn, and returns once the screen has handled it. */
    static void press(int... keys) {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            // A screen that the key sets current is shown by one more event.
            handled();
            handled();
        }
    }

    private static void handled() {
        CountDownLatch handled = new CountDownLatch(1);
        midlet.getDisplay().callSerially(handled::countDown);
        try {
            assertTrue(handled.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            sleep(5);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Goes back to the menu list as a finished game does. */
    static void toMenu() {
        midlet.getDisplay().callSerially(() -> {
            midlet.iGameType = 0;
            menu.init();
            midlet.setDisplayable(menu);
        });
        waitFor(() -> current() == menu);
    }

    /** Starts the menu's first (time challenge) or second (practice) entry and waits for its board. */
    static Game newGame(int entry) {
        toMenu();
        if (entry == 2)
            press(DOWN);
        press(FIRE);
        Game game = (Game) current();
        waitFor(() -> !game.bGameStart && !game.bDiamondsFall);
        return game;
    }

    /**
     * A board with no row whose move is the gem at (2, 7) swapped up: it lines up three gems of
     * kind 0 in row 6, or four with run 4.
     */
    static int[][] board(int run) {
        int[][] board = new int[8][8];
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                board[x][y] = (x + 4 * y) % 8;
        board[1][6] = 0;
        board[2][7] = 0;
        if (run == 4)
            board[3][6] = 0;
        return board;
    }

    static void setBoard(Game game, int[][] board) {
        for (int x = 0; x < 8; x++)
            game.aiBoard[x] = board[x].clone();
    }

    /** Makes the move of board(run) with the keys. */
    static void swapUp(Game game) {
        cursorTo(game, 2, 7);
        press(FIRE, UP, FIRE);
    }

    /** Moves the cursor to (x, y) with the arrows. */
    static void cursorTo(Game game, int x, int y) {
        while (game.iCurPosX != x) press(game.iCurPosX < x ? RIGHT : LEFT);
        while (game.iCurPosY != y) press(game.iCurPosY < y ? DOWN : UP);
    }

    static int privateInt(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Paints a screen made as on a phone without double buffering, and checks that the frame it
     * drew into its offscreen buffer is what reaches the phone's screen.
     */
    static void assertPaintReachesTheScreen(Game unbuffered) {
        Image screen = Image.createImage(unbuffered.getWidth(), unbuffered.getHeight());
        unbuffered.paint(screen.getGraphics());
        try {
            Field offscreen = MyGameCanvas.class.getDeclaredField("offscreen");
            offscreen.setAccessible(true);
            assertArrayEquals(rgb((Image) offscreen.get(unbuffered)), rgb(screen));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int[] rgb(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    /** The stored records, highest first, each as "score name". */
    static List<String> table() throws RecordStoreException, IOException {
        RecordEnumeration records = midlet.getHighScoreInstance().getSortedScore();
        List<String> rows = new ArrayList<>();
        while (records.hasNextElement()) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
            rows.add(in.readInt() + " " + in.readUTF());
        }
        return rows;
    }
}
