package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.rennolix.jbf.GameManager;

/** The pause menu's Exit (issue 4). */
public class PauseExitTest {

    @Test
    public void exitFromThePauseMenuSavesTheGameAndEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.choose("New game");
        Phone.play();
        Phone.await(() -> Phone.current() instanceof ParkingGameCanvas);
        Phone.press(Phone.SOFT2);
        Phone.choose("Exit");
        Phone.await(Phone::ended);
        assertEquals("1", GameManager.getInstance().gameSettings.get("lastLevel"));
    }
}
