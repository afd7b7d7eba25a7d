package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import com.rennolix.jbf.GameManager;

/**
 * Test helper: runs the game in MicroEmulator's headless phone inside the test's JVM, as
 * "java org.microemu.app.Main unnamed.ParkingGameMidlet" does in a window, and works its keys
 * and reads its screen. Surefire forks a JVM for each test class; record stores are files in a
 * new home folder of that JVM under target/, so that they outlive a restart of the phone.
 */
final class Phone {

    /**
     * Negative codes for the arrows, FIRE and the right soft key; the tests press digit keys with
     * Canvas.KEY_NUM codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT2 = -7;
    /**
     * Names of the game's fonts as findFont takes them; shows and awaitText match only text drawn
     * in one of them.
     */
    static final String WHITE = "10x10-beyaz", YELLOW = "10x10-sari";

    /**
     * Everything printed to System.out and System.err; writes lock it because any thread may
     * print.
     */
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** The last frame that the phone painted whole, once one is painted after the start. */
    private static volatile int[] frame;

    /** Whether the intro picture showed before the main menu at the last start. */
    static boolean introShown;

    private Phone() {
    }

    /** Starts the game, its classes loaded by the test's class loader, and waits for its main menu. */
    static void start(String... emulatorArgs) throws Exception {
        // A new home folder at each start leaves no record stores from an earlier start; restart
        // keeps the folder, so the stores carry over.
        System.setProperty("user.home", Files.createTempDirectory(Paths.get("target"), "phone").toString());
        // Output still reaches the console, and a copy goes to output() for the tests to read.
        System.setOut(new PrintStream(new TeeStream(System.out), true));
        System.setErr(new PrintStream(new TeeStream(System.err), true));
        // Four places besides the caller's arguments: three options first and the MIDlet class
        // last, so two caller arguments give 6.
        String[] args = new String[emulatorArgs.length + 4];
        // With the system class loader the tests' statics, as GameManager.getInstance(), are the
        // ones the running game uses.
        args[0] = "--usesystemclassloader";
        args[1] = "--rms";
        args[2] = "file";
        System.arraycopy(emulatorArgs, 0, args, 3, emulatorArgs.length);
        args[args.length - 1] = "unnamed.ParkingGameMidlet";
        launch(args);
    }

    /**
     * Ends the game, where it runs, through its Exit action and starts it again in a new emulator,
     * whose own class loader loads it anew: from then on, only keys and the screen reach it.
     */
    static void restart() throws Exception {
        // The request is sent only while the game's MIDlet is current; otherwise it has ended
        // already and the wait returns at once.
        if (MIDletBridge.getCurrentMIDlet() instanceof ParkingGameMidlet) {
            GameManager.getInstance().processRequest(new com.rennolix.jbf.Request(null, "EG:"));
        }
        await(Phone::ended);
        // No --usesystemclassloader here, so from now on GameManager in the test's loader is not
        // the running game's.
        launch(new String[] {"--rms", "file", "unnamed.ParkingGameMidlet"});
    }

    /** True once the game's MIDlet has ended and the emulator's launcher shows. */
    static boolean ended() {
        // Class names are compared, not instanceof: after restart the MIDlet's class comes from
        // another loader and instanceof would be false.
        return !MIDletBridge.getCurrentMIDlet().getClass().getName().equals(ParkingGameMidlet.class.getName());
    }

    private static void launch(String[] args) throws Exception {
        // Cleared so screen() reads the display image until the new emulator paints a whole frame.
        frame = null;
        Headless.main(args);
        // a test reads the screen between two frames, never one half painted
        java.lang.reflect.Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
        context.setAccessible(true);
        ((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent()
                .addDisplayRepaintListener(image -> frame = pixels(image));
        introShown = false;
        // Done once the intro's colour was seen at (88, 110) in any poll and the top left pixel
        // shows the menu's colour; |= keeps the first sighting.
        await(() -> (introShown |= screen()[110 * 176 + 88] == 0xFF1A3C6E) && screen()[0] == 0xFF202840);
        // the menu takes keys once the intro's 1.5 s are over
        Thread.sleep(1600);
    }

    static ParkingGameMidlet midlet() {
        return (ParkingGameMidlet) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** The menu on the screen. */
    static Menu menu() {
        return ((MenuCanvas) current()).getMenu();
    }

    /** Presses and releases a key, then lets the phone handle it. */
    static void press(int keyCode) throws Exception {
        // 60 ms down makes a press, not a hold; the 200 ms after it give the game time to act
        // before the next key or check.
        hold(keyCode, 60);
        Thread.sleep(200);
    }

    static void hold(int keyCode, long millis) throws Exception {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        Thread.sleep(millis);
        display.keyReleased(keyCode);
    }

    /** After New game or Continue: answers the sound question and leaves the controls screen. */
    static void play() throws Exception {
        awaitText("Enable sound?", WHITE);
        press(FIRE);
        awaitText("LEVEL LOADED PRESS ANY KEY", YELLOW);
        press(FIRE);
    }

    /** Holds a key down until a condition is met, as a player holds an arrow to drive. */
    static void holdUntil(int keyCode, Callable<Boolean> condition) throws Exception {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        try {
            await(condition);
        } finally {
            // Released even where the wait fails, so no key stays down for the next step.
            display.keyReleased(keyCode);
        }
    }

    /** Moves the selection of the menu on the screen to the entry with that title and presses FIRE. */
    static void choose(String title) throws Exception {
        // Compares the ids of the entries; gives up after 11 presses of DOWN.
        for (int i = 0; !((MenuElement) menu().getVisibleEntries().elementAt(menu().getSelectedIndex())).getId().equals(title); i++) {
            if (i > 10) {
                throw new AssertionError(title + " is not in the menu");
            }
            press(DOWN);
        }
        press(FIRE);
    }

    /** The pixels on the phone's screen (176x220). */
    static int[] screen() {
        int[] whole = frame;
        // Before the first whole frame, reads the display image itself, which may be half painted.
        return whole != null ? whole : pixels(DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage());
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[176 * 220];
        // Assumes the 176x220 screen, as every offset in this class does.
        image.getRGB(rgb, 0, 176, 0, 0, 176, 220);
        return rgb;
    }

    /** True where the glyphs of a text, as the game's font draws it, stand on the screen. */
    static boolean shows(String text, String font) {
        return find(text, font, -1, -1);
    }

    /** True where the glyphs of a text stand on the screen with their top left corner at (x, y). */
    static boolean showsAt(String text, String font, int x, int y) {
        return find(text, font, x, y);
    }

    private static boolean find(String text, String font, int atX, int atY) {
        // The text is drawn with the game's own font, so a match is pixel for pixel.
        Image image = GameManager.getInstance().getServerConfig().findFont(font).renderText(text);
        int w = image.getWidth(), h = image.getHeight();
        int[] glyphs = new int[w * h];
        image.getRGB(glyphs, 0, w, 0, 0, w, h);
        int[] screen = screen();
        // A negative atX or atY tries every position on that axis; a given one tries only that
        // position.
        for (int y = Math.max(atY, 0); y + h <= 220 && (atY < 0 || y == atY); y++) {
            search: for (int x = Math.max(atX, 0); x + w <= 176 && (atX < 0 || x == atX); x++) {
                // an area of one colour holds no text: a new game canvas shows all white at first
                boolean plain = true;
                for (int i = 0; i < glyphs.length; i++) {
                    int pixel = screen[(y + i / w) * 176 + x + i % w];
                    // Only opaque glyph pixels must match; under transparent ones the screen may
                    // show anything.
                    if ((glyphs[i] >>> 24) != 0 && pixel != glyphs[i]) {
                        continue search;
                    }
                    // The area counts as plain only where all its pixels equal its top left one.
                    plain &= pixel == screen[y * 176 + x];
                }
                if (!plain) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The width and height of the box around the pixels of a colour on the screen. */
    static int[] box(int argb) {
        int[] screen = screen();
        int minX = 176, minY = 220, maxX = -1, maxY = -1;
        for (int i = 0; i < screen.length; i++) {
            if (screen[i] == argb) {
                minX = Math.min(minX, i % 176);
                maxX = Math.max(maxX, i % 176);
                minY = Math.min(minY, i / 176);
                maxY = Math.max(maxY, i / 176);
            }
        }
        // Where no pixel has the colour, this gives {-176, -220}.
        return new int[] {maxX - minX + 1, maxY - minY + 1};
    }

    /** Waits until the screen shows a text. */
    static void awaitText(String text, String font) throws Exception {
        await(() -> shows(text, font));
    }

    /** What the game and the emulator printed so far. */
    static String output() {
        return output.toString();
    }

    /** Polls a condition for up to 15 seconds. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the screen or the game is still being built
            }
            // Checked after the condition, so a condition met at the last poll still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not met in 15 s");
            }
            Thread.sleep(50);
        }
    }

    private static final class TeeStream extends OutputStream {
        private final PrintStream console;

        TeeStream(PrintStream console) {
            this.console = console;
        }

        public void write(int b) {
            console.write(b);
            // The console gets the byte without the lock; the shared buffer only under it.
            synchronized (output) {
                output.write(b);
            }
        }
    }
}
