package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.rennolix.jbf.GameManager;

/** The phone's pause and resume, and the pause menu's Exit. */
public class PauseExitTest {

    @Test
    public void resumeKeepsTheScreensAndExitFromThePauseMenuSavesTheGameAndEndsTheMidlet() throws Exception {
        Phone.start();
        // the phone pauses the MIDlet (a call, the window minimized) and resumes it: the main menu stays
        MenuCanvas menus = (MenuCanvas) Phone.current();
        // pauseApp and startApp are called straight on the MIDlet's access object, the same calls
        // the emulator makes when the phone pauses and resumes it.
        MIDletAccess phone = MIDletBridge.getMIDletAccess();
        phone.pauseApp();
        phone.startApp();
        // A key after the resume must still reach the same menu, so its selection moves on to 1.
        Phone.press(Phone.DOWN);
        assertSame(menus, Phone.current());
        assertEquals("M0", Phone.menu().getTitle());
        assertEquals(1, Phone.menu().getSelectedIndex());

        Phone.choose("New game");
        Phone.play();
        Phone.await(() -> Phone.current() instanceof ParkingGameCanvas);
        // a game on the screen waits in the pause menu
        phone.pauseApp();
        phone.startApp();
        // On resume a running game does not go back to its canvas: the pause menu shows in the
        // same MenuCanvas as the main menu.
        Phone.awaitText("PAUSED", Phone.WHITE);
        assertSame(menus, Phone.current());
        Phone.choose("Exit");
        Phone.await(Phone::ended);
        // The setting is read after the MIDlet ended, so Exit must have stored it before ending.
        assertEquals("1", GameManager.getInstance().gameSettings.get("lastLevel"));
    }
}
