/*
 * Checks that Exit in the main menu ends the MIDlet and that destroyApp shows up in the phone's
 * output.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The main menu's Exit. */
public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.choose("Exit");
        Phone.await(Phone::ended);
        assertTrue(Phone.output().contains("destroyApp"));
    }
}
