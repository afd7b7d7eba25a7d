/*
 * Tests level play through the emulated phone. One new game is started for the whole class, and
 * each test restarts the level in the car camera and places the car before it presses keys and
 * reads the screen or the game's fields. The sound prompt and the controls screen pass only once,
 * so the class setup records what they showed in static flags, and a test asserts those flags
 * later.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** New game, driving, hits and parking on level 1 and on. */
public class DrivingTest {

    /**
     * Screen colours that Phone.box and the pixel checks look for; the tests expect the car, the
     * wheel, the camera icon, the crash animation and the key pictures to be drawn in exactly
     * these colours.
     */
    private static final int CAR = 0xFFD32F2F, WHEEL = 0xFF101010, CAMERA_ICON = 0xFF90CAF9, CRASH = 0xFFFF6F00, KEY_PICTURE = 0xFFC0C0C0;

    /**
     * These flags are set in the class setup while the prompt and the controls screen show,
     * because later tests never see those screens again.
     */
    private static boolean soundAsked, keyPicturesShown;

    private ParkingGameCanvas game;

    @BeforeClass
    public static void startNewGame() throws Exception {
        Phone.start();
        Phone.choose("New game");
        Phone.awaitText("Enable sound?", Phone.WHITE);
        // SoundPromptCanvas starts with choice 1, so before any key YES must be yellow and NO
        // white.
        soundAsked = Phone.shows("YES", Phone.YELLOW) && Phone.shows("NO", Phone.WHITE);
        // the arrows move between the answers
        Phone.press(Phone.RIGHT);
        Phone.awaitText("NO", Phone.YELLOW);
        Phone.press(Phone.LEFT);
        Phone.awaitText("YES", Phone.YELLOW);
        Phone.press(Phone.FIRE);
        // FIRE on YES sets answered and wakes waitForExit, after which the controls screen
        // appears.
        Phone.awaitText("LEVEL LOADED PRESS ANY KEY", Phone.YELLOW);
        // the FIRE, 1 and 3 key pictures stand left of their texts
        keyPicturesShown = Phone.current() instanceof ControlsCanvas
                && Phone.screen()[(110 - 53) * 176 + 45] == KEY_PICTURE
                && Phone.screen()[(110 - 33) * 176 + 45] == KEY_PICTURE
                && Phone.screen()[(110 - 15) * 176 + 45] == KEY_PICTURE;
        // FIRE leaves the controls screen; the setup of each test then waits for the game canvas.
        Phone.press(Phone.FIRE);
    }

    /** Starts the level over, in the car camera, with the car at (30, 80) facing right. */
    @Before
    public void restartLevel() throws Exception {
        // A previous test may leave a level-loaded screen in front of the canvas, so this waits
        // until the canvas is current again.
        Phone.await(() -> Phone.current() instanceof ParkingGameCanvas);
        game = Phone.midlet().game;
        Phone.midlet().restoreGame("restart");
        // Key 1 selects the car camera, in case a previous test left the free camera on.
        Phone.press(Canvas.KEY_NUM1);
        // At angle 90, Car.move adds sin(90°)·speed to x and subtracts cos(90°)·speed, which is
        // about 0, from y, so the car faces right.
        place(30, 80, 90);
    }

    /**
     * Sets the car's place and angle directly and redraws its picture, then sleeps 200 ms so the
     * game loop runs with the new place before the test goes on.
     */
    private void place(int x, int y, int angle) throws Exception {
        game.car.posX = x;
        game.car.posY = y;
        game.car.angle = angle;
        game.updateCarImage();
        Thread.sleep(200);
    }

    @Test
    public void newGameAsksForSoundThenShowsTheControlsThenLevelOne() throws Exception {
        assertTrue(soundAsked);
        assertTrue(keyPicturesShown);
        assertTrue(Phone.shows("Level:", Phone.WHITE));
        assertTrue(Phone.shows("OFF", Phone.YELLOW));
    }

    @Test
    public void fireStartsTheEngineAndTheCarDrivesAndTurnsWithItsPictureAndWheel() throws Exception {
        // With the engine off, an arrow is expected to bring up the start hint instead of driving.
        Phone.press(Phone.RIGHT);
        assertTrue(game.startHintSprite.isVisible());
        Phone.awaitText("Start engine!", Phone.YELLOW);
        assertFalse(game.engineOn);
        Phone.press(Phone.FIRE);
        assertTrue(game.engineOn);
        Phone.holdUntil(Phone.UP, () -> game.car.posX > 50);
        // With the wheel straight at 90°, each move adds the speed to x and almost nothing to y,
        // and restY keeps the fraction, so y stays 80.
        assertEquals(80, game.car.posY);
        assertTrue(game.remainingTime < game.levelTime);
        Phone.awaitText("ON", Phone.WHITE);

        // The car's and the wheel's boxes are kept so that the turn below can be seen to redraw
        // both.
        int[] car = Phone.box(CAR);
        int[] wheel = Phone.box(WHEEL);
        assertArrayEquals(new int[] {26, 16}, car);
        Phone.holdUntil(Phone.RIGHT, () -> game.car.steer > 0);
        Phone.await(() -> !Arrays.equals(wheel, Phone.box(WHEEL)));
        // the car turns clockwise, from facing right towards facing down
        Phone.holdUntil(Phone.UP, () -> game.car.angle > 110 && game.car.angle < 270);
        Phone.await(() -> !Arrays.equals(car, Phone.box(CAR)));
    }

    @Test
    public void keyThreeGivesTheFreeCameraWhichTheArrowsMoveAndKeyOneBringsBackTheCarCamera() throws Exception {
        // Key 3 gives the free camera, whose state is 0.
        Phone.press(Canvas.KEY_NUM3);
        assertEquals(0, Camera.getInstance().getState());
        assertEquals(28 * 20, Phone.box(CAMERA_ICON)[0] * Phone.box(CAMERA_ICON)[1]);
        int viewY = Camera.getInstance().viewY;
        // In the free camera DOWN moves viewY by 4 a frame, and update clears the keys before
        // driving, so the car stays at x 30.
        Phone.holdUntil(Phone.DOWN, () -> Camera.getInstance().viewY > viewY);
        assertEquals(30, game.car.posX);
        Phone.press(Canvas.KEY_NUM1);
        assertEquals(1, Camera.getInstance().getState());
        Phone.await(() -> Camera.getInstance().viewY == viewY);
    }

    @Test
    public void drivingIntoABarrierCrashesOnceAndOntoACurbScrapesAndTheCarBouncesBack() throws Exception {
        place(60, 160, 0); // a pixel below the barrier at (70, 150), facing it
        // The engine has to be on before UP moves the car.
        Phone.press(Phone.FIRE);
        // a touch of UP: the crash animation plays once at the car, which stands at its last clean place
        Phone.hold(Phone.UP, 60);
        Phone.await(() -> Phone.box(CRASH)[0] == 41);
        // This then waits for the animation to end, when no crash colour is left on the screen.
        Phone.await(() -> Phone.box(CRASH)[0] < 0);
        // crashCount grows only while bounced is clear, so a single touch counts one crash.
        assertEquals(1, CollisionChecker.getInstance().crashCount);
        // checkCollisions puts the car back at bounceX and bounceY and zeroes its speed.
        assertEquals(160, game.car.posY);
        assertEquals(0, game.car.speed);

        place(125, 123, 0); // a pixel below the curb at (126..166, 120..124)
        Phone.hold(Phone.UP, 60);
        Phone.await(() -> CollisionChecker.getInstance().scrapeCount == 1);
        // The extra 200 ms shows that later frames add no second scrape.
        Thread.sleep(200);
        assertEquals(1, CollisionChecker.getInstance().scrapeCount);
        assertEquals(123, game.car.posY);
        // the HUD counts crashes and scrapes
        Phone.await(() -> Phone.showsAt("2", Phone.WHITE, 176 / 4 - 9, 220 - 16));
    }

    @Test
    public void stoppingInTheSpotScoresTheLevelAndAKeyLoadsTheNext() throws Exception {
        int level = game.levelData.level;
        place(game.parkingSpot.getX(), game.parkingSpot.getY(), 0);
        Phone.press(Phone.FIRE);
        // Car.update sets parkRequested once the engine is on and the speed is 0.
        Phone.await(() -> game.parkRequested);
        Phone.press(Phone.FIRE);
        Phone.awaitText("Park Accuracy= + 200", Phone.WHITE);
        assertTrue(Phone.shows("Level Bonus= + 100", Phone.WHITE));
        assertTrue(Phone.shows("Collision penalty= 0", Phone.WHITE));
        assertTrue(Phone.shows("Total Score= " + game.totalScore, Phone.YELLOW));
        assertTrue(game.totalScore >= 400);
        Phone.awaitText("LEVEL LOADED PRESS A KEY", Phone.YELLOW);
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.current() == game);
        assertEquals(level + 1, game.levelData.level);
    }

    @Test
    public void stoppingOutsideTheSpotScoresAWrongPark() throws Exception {
        int total = game.totalScore;
        // The car stays at (30, 80), outside the spot, and with the engine on at speed 0 a park is
        // requested.
        Phone.press(Phone.FIRE);
        Phone.await(() -> game.parkRequested);
        Phone.press(Phone.FIRE);
        Phone.awaitText("Level Bonus= Wrong Park", Phone.WHITE);
        assertEquals(total, game.totalScore);
        Phone.awaitText("LEVEL LOADED PRESS A KEY", Phone.YELLOW);
        Phone.press(Phone.FIRE);
    }
}
