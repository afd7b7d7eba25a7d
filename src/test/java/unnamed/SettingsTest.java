/*
 * Changes Vibration and Sound in menu M2 with RIGHT, LEFT and FIRE, then checks the values stored
 * under M2-vibration and M2-sfx. Phone.restart then runs the game in a new emulator that reads the
 * same record files, and both settings are still OFF. Finally, New game with the sound off skips
 * the sound question.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.rennolix.jbf.GameManager;

/** The settings menu and its record store. */
public class SettingsTest {

    @Test
    public void leftRightAndFireChangeTheSettingsWhichComeBackAfterARestart() throws Exception {
        Phone.start();
        Phone.choose("Settings");
        // RIGHT turns Vibration from ON to OFF, LEFT turns it back, and FIRE toggles it again.
        Phone.press(Phone.RIGHT);
        Phone.awaitText("Vibration <OFF> ", Phone.WHITE);
        Phone.press(Phone.LEFT);
        Phone.awaitText("Vibration <ON> ", Phone.WHITE);
        Phone.press(Phone.FIRE);
        Phone.awaitText("Vibration <OFF> ", Phone.WHITE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.awaitText("Sound <OFF> ", Phone.WHITE);
        assertEquals("OFF", GameManager.getInstance().menuSettings.get("M2-vibration"));
        assertEquals("OFF", GameManager.getInstance().menuSettings.get("M2-sfx"));

        // After the restart, only keys and the screen reach the new game, so the saved values are
        // checked on the screen.
        Phone.restart();
        // DOWN selects Settings, index 1 of the main menu.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.awaitText("Vibration <OFF> ", Phone.WHITE);
        assertTrue(Phone.shows("Sound <OFF> ", Phone.WHITE));

        // with the sound off, New game asks no question: the level loads unanswered
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // Phone.play is not used here, so nothing answers a sound question; this text appearing
        // shows that none was asked.
        Phone.awaitText("LEVEL LOADED PRESS ANY KEY", Phone.YELLOW);
    }
}
