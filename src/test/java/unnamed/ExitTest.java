package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu's Exit (issue 2). */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.choose("Exit");
        Phone.await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof ParkingGameMidlet));
        assertTrue(Phone.output().contains("destroyApp"));
    }
}
