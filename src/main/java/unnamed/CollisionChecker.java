package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.Sprite;

/**
 * This class handles collision between the car and the still objects of the
 * level: parked cars and barriers (crashes) and the curbs of the obstacle
 * layer (scrapes).
 */
public final class CollisionChecker {

    private static final CollisionChecker instance = new CollisionChecker();

    /**
     * Set on a hit; a hit counts once until the game loop clears it.
     */
    boolean bounced;
    /**
     * The last clean place and angle of the car, stored by the game loop.
     */
    int bounceX;
    int bounceY;
    int bounceAngle;
    int crashCount;
    int scrapeCount;

    public static CollisionChecker getInstance() {
        return instance;
    }

    public final void reset() {
        bounced = false;
        crashCount = 0;
        scrapeCount = 0;
    }

    /**
     * Checks the car sprite against the level; on a hit the car goes back to
     * its last clean place and stops.
     */
    public final void checkCollisions(final ParkingGameCanvas canvas, final Car car) {
        // Parked cars and barriers are tested first, with pixel-level checks. The road layer
        // counts only where there is no crash, so a crash outranks a scrape.
        final boolean crash = hits(canvas.carSprite, canvas.parkedCarSprites)
                || hits(canvas.carSprite, canvas.barrierSprites);
        if (!crash && !canvas.carSprite.collidesWith(canvas.roadLayer, true)) {
            return;
        }
        // Only the first hit is counted until the game loop clears bounced. Later hits still move
        // the car back and play the sound.
        if (!bounced) {
            if (crash) {
                crashCount++;
            } else {
                scrapeCount++;
            }
            bounced = true;
        }
        car.posX = bounceX;
        car.posY = bounceY;
        car.angle = bounceAngle;
        car.speed = 0;
        // The sprite is moved as well, so that the next check starts from the clean place.
        canvas.carSprite.setPosition(bounceX, bounceY);
        canvas.updateCarImage();
        // Car.move clears this flag, so it only reports a hit in the latest move.
        canvas.crashed = true;
        SoundManager.getInstance().play(2);
        if (canvas.vibrationEnabled) {
            Display.getDisplay(canvas.midlet).vibrate(200);
        }
    }

    private static boolean hits(final Sprite carSprite, final Sprite[] sprites) {
        for (int i = 0; i < sprites.length; i++) {
            if (carSprite.collidesWith(sprites[i], true)) {
                return true;
            }
        }
        return false;
    }
}
