/*
 * Seeds the saved level and the scores in the game settings, continues at level 15 and skips it to
 * end the game. It then checks the score screen and the stored settings, and restarts the phone to
 * confirm that the score keys come back from the record store.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.RecordSettings;
import com.rennolix.jbf.Request;

/** Finishing level 15, and the scores' record store after a restart. */
public class GameOverTest {

    @Test
    public void finishingLevelFifteenSavesTheScoresClearsTheSavedLevelAndShowsTheTopScores() throws Exception {
        Phone.start();
        RecordSettings settings = GameManager.getInstance().gameSettings;
        // These settings must be in place before the menu is built, so that Continue resumes level
        // 15 with a score of 500.
        settings.put("lastLevel", "15");
        settings.put("lastScore", "500");
        settings.put("score:mytop", "999");
        GameManager.getInstance().processRequest(new Request(this, "VN:M0"));
        Phone.choose("Continue");
        Phone.play();
        Phone.await(() -> Phone.current() instanceof ParkingGameCanvas);
        assertEquals(15, Phone.midlet().game.levelData.level);
        Phone.press(Phone.SOFT2);
        // Skipping the last level ends the game rather than loading another one.
        Phone.choose("Skip level");
        Phone.awaitText("Your last : 500", Phone.WHITE);
        Phone.awaitText("Your top : 999", Phone.WHITE);
        assertEquals("T0", Phone.menu().getTitle());
        assertEquals("500", settings.get("score:mylast"));
        // The stored top of 999 is kept, because the last score of 500 is lower.
        assertEquals("999", settings.get("score:mytop"));
        // Removing lastLevel leaves Continue with nothing to resume.
        assertNull(settings.get("lastLevel"));

        // keys that hold a ':' come back from the record store
        Phone.restart();
        // Two DOWN presses and FIRE open the third main menu entry, which here leads back to the
        // scores.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.awaitText("Your last : 500", Phone.WHITE);
    }
}
