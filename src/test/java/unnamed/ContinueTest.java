package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.rennolix.jbf.GameManager;

/** Main menu from the pause menu, then Continue, also after a restart. */
public class ContinueTest {

    @Test
    public void mainMenuSavesTheLevelAndScoreWhichContinueStartsAgainAfterARestart() throws Exception {
        Phone.start();
        Phone.choose("New game");
        Phone.play();
        Phone.await(() -> Phone.current() instanceof ParkingGameCanvas);
        Phone.press(Phone.SOFT2);
        Phone.choose("Skip level");
        Phone.awaitText("LEVEL LOADED PRESS A KEY", Phone.YELLOW);
        Phone.press(Phone.FIRE);
        // The score is set directly, so that the saved value is known.
        Phone.midlet().game.totalScore = 70;
        Phone.press(Phone.SOFT2);
        Phone.choose("Main menu");
        // back in the main menu, Continue shows at once
        Phone.awaitText("Continue", Phone.WHITE);
        // "Skip level" moved the game from level 1 to 2, which is what was saved.
        assertEquals("2", GameManager.getInstance().gameSettings.get("lastLevel"));
        assertEquals("70", GameManager.getInstance().gameSettings.get("lastScore"));

        Phone.restart();
        Phone.awaitText("Continue", Phone.WHITE);
        Phone.press(Phone.FIRE);
        Phone.play();
        // the game now runs in classes of the emulator's own class loader
        Object game = field(MIDletBridge.getCurrentMIDlet(), "game");
        assertEquals(2, field(game, "level"));
        assertEquals(70, field(game, "totalScore"));
    }

    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
