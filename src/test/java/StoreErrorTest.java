/*
 * Starts the MIDlet with file-backed record stores that cannot be opened and checks that the first
 * screen is an Alert saying so.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class StoreErrorTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    @Test
    public void aHighScoreStoreThatCannotBeOpenedIsReportedOnTheScreen() throws Exception {
        // MicroEmulator keeps its record stores below this folder, which here is a plain file.
        home.newFile(".microemulator");
        // user.home points at the temporary folder before the emulator starts, so that it looks
        // for its stores below it.
        System.setProperty("user.home", home.getRoot().getPath());
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "DiamondsMIDlet"});
        Handset.midlet = (DiamondsMIDlet) MIDletBridge.getCurrentMIDlet();
        Handset.waitFor(() -> Handset.current() != null);
        assertEquals("The high scores cannot be opened", ((Alert) Handset.current()).getString());
    }
}
