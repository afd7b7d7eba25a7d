package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.RecordSettings;
import com.rennolix.jbf.Request;

/** Check for update and the top scores, with the server's stand-in. */
public class ServerTest {

    private static final String DOWNLOAD = "http://127.0.0.1/parking.jad", RELATED = "http://127.0.0.1/more";

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        Server.start("1.0", DOWNLOAD);
        // the portal hands the player's name and token to the game in its JAD
        Files.write(Paths.get("target/player.jad"), "p: Ali Veli\nu: t&k=1\n".getBytes());
        // Phone.start puts these arguments before the MIDlet's class name on the emulator's
        // command line.
        Phone.start("--propertiesjad", "target/player.jad");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Server.stop();
    }

    @Before
    public void showMainMenu() {
        // Brings back the main menu before each test, as in MenusTest.
        GameManager.getInstance().processRequest(new Request(this, "VN:M0"));
    }

    @Test
    public void checkForUpdateShowsTheServersAnswerOrTheError() throws Exception {
        Server.start("1.0", DOWNLOAD);
        check("You have the latest", 1);
        Server.start("1.1", DOWNLOAD);
        check("A new version is out", 2);
        Server.start("1.1", DOWNLOAD, RELATED);
        check("New version and more", 3);
        // These two fields keep the URLs from the last three-part answer.
        assertEquals(DOWNLOAD, VersionChecker.updateInfo);
        assertEquals(RELATED, VersionChecker.updateLink);
        Server.stop();
        // the name and token go into the query encoded; a server that answers nothing is an error
        try (ServerSocket server = new ServerSocket(Server.PORT)) {
            Phone.choose("Check for update");
            // The socket takes the connection but never replies; closing it ends the request with
            // no answer.
            try (Socket request = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
                // The space becomes %20, & becomes %26 and = becomes %3D, so "t&k=1" stays a
                // single value of u.
                assertTrue(line, line.endsWith("&p=Ali%20Veli&u=t%26k%3D1 HTTP/1.1"));
            }
        }
        Phone.awaitText("Server not reached", Phone.WHITE);
        // The error screen has a single entry.
        assertEquals(1, Phone.menu().getVisibleEntries().size());
    }

    /**
     * Opens Check for update, waits for the text, counts the entries and goes Back, so the next
     * call starts again from M0.
     */
    private static void check(String text, int entries) throws Exception {
        Phone.choose("Check for update");
        Phone.awaitText(text, Phone.WHITE);
        assertEquals(entries, Phone.menu().getVisibleEntries().size());
        Phone.choose("Back");
    }

    @Test
    public void topScoresShowTheStoredScoresAndSubmitAsksForTheNameOnlyTheFirstTime() throws Exception {
        Server.start("1.0", DOWNLOAD);
        // Values are written straight into the game's record settings before Top scores opens and
        // reads them.
        RecordSettings settings = GameManager.getInstance().gameSettings;
        settings.put("score:mylast", "120");
        settings.put("score:mytop", "300");
        settings.put("score:top1", "OLD 250");
        Phone.choose("Top scores");
        Phone.awaitText("Your last : 120", Phone.WHITE);
        assertTrue(Phone.shows("Your top : 300", Phone.WHITE));
        assertTrue(Phone.shows("OLD 250", Phone.WHITE));

        // With no name stored yet, Submit opens a Form whose first item is the name's TextField.
        Phone.choose("Submit");
        Phone.await(() -> Phone.current() instanceof Form);
        Form form = (Form) Phone.current();
        ((TextField) form.get(0)).setString("Z@ED:1");
        // Sends an OK command named Submit to the form, as if the player had chosen it.
        Phone.display().commandAction(new Command("Submit", Command.OK, 0), form);
        // the stand-in drops the table's separator '@' and the record's ':' from names
        Phone.awaitText("ZED1 300", Phone.WHITE);
        // the record store gives back the name with its separators
        assertEquals("Z@ED:1", new RecordSettings("GAME_SETTINGS").get("score:myname"));

        settings.put("score:mytop", "400");
        submitAgain();
        Phone.awaitText("ZED1 400", Phone.WHITE);
        Server.stop();
        submitAgain();
        Phone.awaitText("Server not reached", Phone.WHITE);
    }

    /**
     * The name is stored by now, so Submit shows no Form and the menu canvas stays on the screen.
     */
    private static void submitAgain() throws Exception {
        Phone.choose("Back");
        Phone.choose("Top scores");
        Phone.choose("Submit");
        assertTrue(Phone.current() instanceof MenuCanvas);
    }
}
