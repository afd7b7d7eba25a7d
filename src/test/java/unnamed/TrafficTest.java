/*
 * Plays from level 2 on, where moving cars and pedestrians appear. The class starts one game, and
 * each test goes on in it. Before each test, a game still on level 1 moves on through the pause
 * menu's Skip level. Tests reach into the game's objects, such as SpriteManager's sprites and
 * movers and the canvas's car, score and time, to place things and read state, and they check the
 * screen through Phone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Traffic, its hits and the pause menu, from level 2 on. */
public class TrafficTest {

    /**
     * The MIDlet's game canvas, read again before each test.
     */
    private ParkingGameCanvas game;

    @BeforeClass
    public static void skipToLevelTwo() throws Exception {
        Phone.start();
        Phone.choose("New game");
        Phone.play();
    }

    @Before
    public void playing() throws Exception {
        Phone.await(() -> Phone.current() instanceof ParkingGameCanvas);
        game = Phone.midlet().game;
        // Only the first test to run finds level 1; the tests after it go on from the level the
        // game has reached.
        if (game.levelData.level == 1) {
            // SOFT2 opens the pause menu.
            pause(Phone.SOFT2);
            Phone.choose("Skip level");
            Phone.awaitText("LEVEL LOADED PRESS A KEY", Phone.YELLOW);
            Phone.press(Phone.FIRE);
            Phone.await(() -> Phone.current() instanceof ParkingGameCanvas);
        }
    }

    private void pause(int key) throws Exception {
        Phone.press(key);
        Phone.awaitText("PAUSED", Phone.WHITE);
    }

    /**
     * Waits for at least one moving car, then takes the one added last.
     */
    private MovingSprite movingCar() throws Exception {
        Phone.await(() -> SpriteManager.getInstance().sprites.size() > 0);
        return (MovingSprite) SpriteManager.getInstance().sprites.lastElement();
    }

    /**
     * Pedestrians are held in movers; waits for one, then takes the last.
     */
    private AnimatedSprite pedestrian() throws Exception {
        Phone.await(() -> SpriteManager.getInstance().movers.size() > 0);
        return (AnimatedSprite) SpriteManager.getInstance().movers.lastElement();
    }

    @Test
    public void carsAndPedestriansAppearAtTheirStartMoveAcrossAndAreDroppedWhenTheyLeave() throws Exception {
        MovingSprite car = movingCar();
        AnimatedSprite walker = pedestrian();
        // frame is the walker's animation frame, kept so the test can see it change.
        int carX = car.getX(), walkerX = walker.getX(), frame = walker.frame;
        // After 400 ms the car has moved right along row 0 and the walker has moved left.
        Thread.sleep(400);
        assertTrue(car.getX() > carX);
        assertEquals(0, car.getY());
        assertTrue(walker.getX() < walkerX);
        Phone.await(() -> walker.frame != frame);
        // a new car at its start, after the delay
        Phone.await(() -> SpriteManager.getInstance().sprites.lastElement() != car);
        assertTrue(movingCar().getX() < -20);

        // x 230 is past the 176-pixel screen and -8 is left of it, so the manager drops both and
        // stops them running.
        car.setPosition(230, 0);
        walker.setPosition(-8, 40);
        Phone.await(() -> !SpriteManager.getInstance().sprites.contains(car)
                && !SpriteManager.getInstance().movers.contains(walker));
        assertFalse(car.running || walker.running);
    }

    @Test
    public void hittingAMovingCarCostsThirtyPointsAPedestrianSixtyAndAKeyStartsTheLevelOver() throws Exception {
        hit(movingCar(), "YOU HIT A MOVING CAR!", 30);
        hit(pedestrian(), "YOU HIT A PEDESTRIAN!", 60);
    }

    /**
     * Puts the player's car on the sprite's position, so the next collision check hits it. The
     * total must fall by exactly the points lost.
     */
    private void hit(javax.microedition.lcdui.game.Sprite sprite, String message, int points) throws Exception {
        int total = game.totalScore;
        game.car.posX = sprite.getX();
        game.car.posY = sprite.getY();
        Phone.awaitText(message, Phone.WHITE);
        assertTrue(Phone.shows("-" + points + " Points", Phone.YELLOW));
        assertEquals(total - points, game.totalScore);
        Phone.awaitText("TO RESTART LEVEL", Phone.YELLOW);
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.current() == game);
        // After FIRE, the level starts over with the car back at its carStartX.
        assertEquals(game.levelData.levelProps.get("carStartX"), game.car.posX);
    }

    @Test
    public void pauseStopsTheTrafficAndResumeGoesOnWithTheTimeKept() throws Exception {
        Phone.press(Canvas.KEY_NUM1);
        Phone.press(Phone.FIRE);
        Thread.sleep(1500);
        // Time left after 1.5 s of play.
        double remaining = game.remainingTime;
        pause(Phone.SOFT2);
        MovingSprite car = movingCar();
        int x = car.getX();
        Thread.sleep(2000);
        // Over 2 s in the pause menu, the car has not moved.
        assertEquals(x, car.getX());
        Phone.choose("Resume");
        Phone.await(() -> Phone.current() == game);
        Thread.sleep(300);
        assertTrue(car.getX() > x);
        // Less than 1.5 s is lost across the 2 s pause and 0.3 s of play, so the paused time was
        // not counted.
        assertTrue(game.remainingTime > remaining - 1.5);
    }

    @Test
    public void restartRightAfterAHitStartsTheLevelOverWithTheEngineOff() throws Exception {
        // Level and crash count are kept to compare after the crash and the restart.
        int level = game.levelData.level, crashes = CollisionChecker.getInstance().crashCount;
        Phone.press(Canvas.KEY_NUM1);
        Phone.press(Phone.FIRE);
        // right of the barrier at (150, 70), facing it: the car drives into it, pushes on and stands there
        game.car.posX = 170;
        game.car.posY = 66;
        // Holds UP for 1 s to drive into the barrier and push on.
        Phone.hold(Phone.UP, 1000);
        Thread.sleep(200);
        assertTrue(CollisionChecker.getInstance().crashCount > crashes);
        // the crash picture of the last hit plays once, then not again while the car stands there
        Phone.await(() -> !game.crashSprite.isVisible());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            assertFalse(game.crashSprite.isVisible());
        }
        // KEY_NUM9 opens the pause menu too.
        pause(Canvas.KEY_NUM9);
        Phone.choose("Restart level");
        Phone.await(() -> Phone.current() == game);
        assertEquals(level, game.levelData.level);
        // After the restart the engine is off, so LEFT brings up the prompt below.
        assertFalse(game.engineOn);
        assertEquals(game.levelData.levelProps.get("carStartX"), game.car.posX);
        // the game goes on
        Phone.press(Phone.LEFT);
        Phone.awaitText("Start engine!", Phone.YELLOW);
    }

    @Test
    public void skipScoresTheLevelWhereTheCarStandsAndGoesOnToTheNext() throws Exception {
        int level = game.levelData.level;
        pause(Phone.SOFT2);
        Phone.choose("Skip level");
        // The car is not parked, so the level is scored with this bonus text.
        Phone.awaitText("Level Bonus= Wrong Park", Phone.WHITE);
        Phone.awaitText("LEVEL LOADED PRESS A KEY", Phone.YELLOW);
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.current() == game);
        // Skip moves on by exactly one level.
        assertEquals(level + 1, game.levelData.level);
    }
}
