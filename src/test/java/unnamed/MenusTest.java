/*
 * Checks the game's start and main menu on the emulated phone, which starts once for the class:
 * the intro, the entries painted in the game's font, key moves with wrap-around, a key sent to a
 * MenuCanvas before it has loaded, and how fonts render text. Before each test a "VN:M0" request
 * brings back menu M0, so each test starts on the main menu whatever the last one left open.
 * Screen checks compare pixels read through Phone with images that the game's own fonts render.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.Request;

/** The start and the menus. */
public class MenusTest {

    /**
     * Runs once for the class: Phone.start makes a new home folder under target, launches the
     * headless phone, waits for the intro and then the main menu, and then waits a further 1.6 s
     * until the menu takes keys.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
    }

    @Before
    public void showMainMenu() {
        // Tests can run in any order, so each one asks GameManager for the main menu directly
        // instead of pressing its way back.
        GameManager.getInstance().processRequest(new Request(this, "VN:M0"));
    }

    @Test
    public void startShowsTheIntroThenTheMainMenuInTheBitmapFont() throws Exception {
        // Phone.launch sets introShown while it waits, once the intro's pixel has been seen in at
        // least one frame.
        assertTrue(Phone.introShown);
        // Waits because the menu may still be painting; the other entries are then checked once
        // each, with no waiting.
        Phone.awaitText("New game", Phone.WHITE);
        for (String entry : new String[] {"Settings", "Top scores", "Check for update", "More games", "Exit"}) {
            // The entry is the message, so a failure names the entry that is missing.
            assertTrue(entry, Phone.shows(entry, Phone.WHITE));
        }
        // Continue stands only where a game was left
        assertFalse(Phone.shows("Continue", Phone.WHITE));
    }

    @Test
    public void upAndDownMoveTheSelectionWrappingAndFireOpensAnotherMenu() throws Exception {
        while (Phone.menu().getSelectedIndex() != 0) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.UP);
        // From index 0, UP wraps to the last of the six entries, index 5 (Exit).
        assertEquals(5, Phone.menu().getSelectedIndex());
        Phone.press(Phone.DOWN);
        // From index 5, DOWN wraps back to 0.
        assertEquals(0, Phone.menu().getSelectedIndex());
        Phone.press(Phone.DOWN);
        // The second DOWN selects index 1, Settings. FIRE opens menu M2, and its painted heading
        // is SETTINGS.
        Phone.press(Phone.FIRE);
        assertEquals("M2", Phone.menu().getTitle());
        Phone.awaitText("SETTINGS", Phone.WHITE);
        Phone.choose("Back");
        assertEquals("M0", Phone.menu().getTitle());
    }

    /**
     * Passes as long as keyPressed throws nothing on a MenuCanvas that was built but never shown.
     */
    @Test
    public void aKeyPressedBeforeTheMenuHasLoadedIsIgnored() {
        // a key before the first paint: an exception here stops the phone's event thread on "Loading..."
        new MenuCanvas().keyPressed(Phone.DOWN);
    }

    @Test
    public void fontsCutTheirGlyphsInIndexOrderAndLeaveSpacesBlank() {
        // Fonts are looked up by name in the config that GameManager holds.
        GameConfig config = GameManager.getInstance().getServerConfig();
        Image hex = config.findFont(Phone.WHITE).renderText("A B");
        Image chars = config.findFont(Phone.YELLOW).renderText("A B");
        // Both fonts are 10 pixels high and give "A B" the same width, so their pixel arrays line
        // up one to one.
        assertEquals(10, hex.getHeight());
        assertEquals(hex.getWidth(), chars.getWidth());
        int w = hex.getWidth();
        // Pixels are stored row by row, so index i is at column i % w and row i / w.
        int[] white = new int[w * 10];
        int[] yellow = new int[w * 10];
        hex.getRGB(white, 0, w, 0, 0, w, 10);
        chars.getRGB(yellow, 0, w, 0, 0, w, 10);
        int aWidth = config.findFont(Phone.WHITE).renderText("A").getWidth();
        int blank = 0;
        for (int i = 0; i < white.length; i++) {
            // both sheets hold the same glyph for a character, in their own colour
            assertEquals(white[i] == 0 ? 0 : 0xFFFFFFFF, white[i]);
            assertEquals(white[i] == 0 ? 0 : 0xFFFFD800, yellow[i]);
            // The columns from aWidth up to w - aWidth are the space between the glyphs. For
            // example, with w 30 and aWidth 10, columns 10 to 19 must all stay 0.
            if (i % w >= aWidth && i % w < w - aWidth) {
                blank |= white[i];
            }
        }
        assertEquals(0, blank);
        // the two glyphs stand side by side, each where its index puts it
        assertEquals(w - aWidth, config.findFont(Phone.WHITE).renderText("A ").getWidth());
        // Different pixels for A and B show that each character is cut from its own place in the
        // sheet.
        assertFalse(java.util.Arrays.equals(pixels(config.findFont(Phone.WHITE).renderText("A")),
                pixels(config.findFont(Phone.WHITE).renderText("B"))));
    }

    /**
     * Copies an image of any size, unlike Phone's version, which reads a fixed 176x220 screen.
     */
    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }
}
