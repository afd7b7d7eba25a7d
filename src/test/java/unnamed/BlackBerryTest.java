package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The BlackBerry controls, on a device profile whose platform names a BlackBerry. */
public class BlackBerryTest {

    @Test
    public void theControlsScreenShowsTheBlackBerryKeysAndWEspaceAndPWork() throws Exception {
        Phone.start("--device", "org/microemu/device/default/blackberry.xml");
        Phone.choose("New game");
        Phone.awaitText("Enable sound?", Phone.WHITE);
        Phone.press(Phone.FIRE);
        Phone.awaitText("LEVEL LOADED PRESS ANY KEY", Phone.YELLOW);
        assertTrue(Phone.shows("Car Movements", Phone.WHITE));
        // the movement keys' picture (28x28) stands at the top, where other phones show none
        assertEquals(0xFFC0C0C0, Phone.screen()[(110 - 83) * 176 + 45 - 13]);
        Phone.press(Phone.FIRE);

        // Keys go only to the game canvas, so the test waits for it first.
        Phone.await(() -> Phone.current() instanceof ParkingGameCanvas);
        // On this device 'e' gives the free camera (state 0), 'w' the car camera (state 1), space
        // starts the engine and 'p' pauses.
        Phone.press('e');
        assertEquals(0, Camera.getInstance().getState());
        Phone.press('w');
        assertEquals(1, Camera.getInstance().getState());
        Phone.press(' ');
        assertTrue(Phone.midlet().game.engineOn);
        Phone.press('p');
        Phone.awaitText("PAUSED", Phone.WHITE);
    }
}
