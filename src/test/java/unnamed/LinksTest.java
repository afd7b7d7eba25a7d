package unnamed;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Download, Related and More games hand their URL to the phone and end the MIDlet.
 * Each test starts the game anew; after the first, only keys and the screen reach it.
 */
public class LinksTest {

    private static final String DOWNLOAD = "http://127.0.0.1/parking.jad", RELATED = "http://127.0.0.1/more";

    private static boolean started;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server answers with version "1.1" and the two URLs that the update menu offers.
        Server.start("1.1", DOWNLOAD, RELATED);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Server.stop();
    }

    @Before
    public void startGame() throws Exception {
        if (started) {
            // The previous test ended the MIDlet, so later tests restart it.
            Phone.restart();
        } else {
            Phone.start();
            started = true;
        }
    }

    /** Opens the main menu's entry at that place, counted from New game. */
    private static void open(int entry) throws Exception {
        for (int i = 0; i < entry; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
    }

    private static void handed(String url) throws Exception {
        // The emulator logs each URL handed to the device with this text.
        Phone.await(() -> Phone.output().contains("MIDlet requests that the device handle the following URL: " + url));
        Phone.await(Phone::ended);
    }

    /** Opens the update menu's entry at that place, counted from Back, once the server's answer shows. */
    private static void update(int entry) throws Exception {
        // Without Continue, the main menu counts New game 0, Settings 1, Top scores 2, Check for
        // update 3 and More games 4.
        open(3);
        Phone.awaitText("New version and more", Phone.WHITE);
        // The update menu counts Back 0, Download 1 and Related 2.
        open(entry);
    }

    @Test
    public void downloadHandsTheDownloadUrl() throws Exception {
        update(1);
        handed(DOWNLOAD);
    }

    @Test
    public void relatedHandsTheRelatedUrl() throws Exception {
        update(2);
        handed(RELATED);
    }

    @Test
    public void moreGamesHandsThePortalUrlWithTheVersionsAndGameId() throws Exception {
        open(4);
        handed("http://portal.example/?vj=1.0&vc=1.0&vg=1.0&id=parking&p=null&u=null");
    }
}
