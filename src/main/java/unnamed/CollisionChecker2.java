/*
 * Penalizes the player when the car sprite touches a spawned vehicle or pedestrian. checkCollision
 * scans SpriteManager's sprites list first and its movers list second, using pixel-level
 * collision, and stops at the first hit, so one call applies at most one penalty. A hit builds a
 * fresh SplashCanvas message, deducts points from the canvas's totalScore and asks the midlet to
 * restart. It then finishes the message and points it back at the canvas. Two counters record hits
 * until reset clears them.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * This class handles collision between car and moving objects
 *
 *
 */
public final class CollisionChecker2 {

    /**
     * Private instance of CollisionChecker2 object
     */
    private static CollisionChecker2 instance = new CollisionChecker2();
    /**
     * Replaced with a new screen on every hit, so only the latest one is referenced.
     */
    private SplashCanvas messageScreen;

    public static CollisionChecker2 getInstance() {
        return instance;
    }

    /**
     * Checks collision between car and other moving objects
     *
     * @param carSprite player sprite
     */
    public final void checkCollision(Sprite carSprite, ParkingGameMidlet midlet, ParkingGameCanvas canvas) {

                
        for (int i = 0; i < SpriteManager.getInstance().sprites.size(); i++) {
            MovingSprite movingSprite = (MovingSprite) SpriteManager.getInstance().sprites.elementAt(i);
            // If the car overlaps both a vehicle and a pedestrian, this loop returns first, so
            // only the 30-point penalty applies.
            if (carSprite.collidesWith(movingSprite, true)) {                                
                
                messageScreen = new SplashCanvas(midlet);
                pedestrianHits++;
                
                messageScreen.addMessage("YOU HIT A MOVING CAR!", "beyaz");
                messageScreen.addMessage(" ", "sari");
                messageScreen.addMessage("-30 Points", "sari");
                messageScreen.addMessage(" ", "sari");
                messageScreen.setState(1);
                messageScreen.show();

                // Example: a totalScore of 100 becomes 70 here; nothing stops it from going below
                // zero.
                canvas.totalScore -= 30;
                midlet.restoreGame("restart");
                
                // These prompt lines are appended after the restart request, and repaint then
                // makes them visible on the screen already shown.
                messageScreen.addMessage("PRESS ANY KEY", "sari");
                messageScreen.addMessage("TO RESTART LEVEL", "sari");
                messageScreen.repaint();
                messageScreen.setReturnScreen(canvas);
                messageScreen.setState(0);
                
                return;
            }
        }

        for (int i = 0; i < SpriteManager.getInstance().movers.size(); i++) {
            AnimatedSprite pedestrian = (AnimatedSprite) SpriteManager.getInstance().movers.elementAt(i);
            if (carSprite.collidesWith(pedestrian, true)) {
                
                messageScreen = new SplashCanvas(midlet);
                carHits++;
                
                messageScreen.addMessage("YOU HIT A PEDESTRIAN!", "beyaz");
                messageScreen.addMessage(" ", "sari");
                messageScreen.addMessage("-60 Points", "sari");
                messageScreen.addMessage(" ", "sari");
                messageScreen.setState(1);
                messageScreen.show();

                canvas.totalScore -= 60;
                midlet.restoreGame("restart");
                
                messageScreen.addMessage("PRESS ANY KEY", "sari");
                messageScreen.addMessage("TO RESTART LEVEL", "sari");
                messageScreen.repaint();
                messageScreen.setReturnScreen(canvas);
                messageScreen.setState(0);
                
                return;
            }
        }
    }
    int carHits;
    int pedestrianHits;
    public final void reset(){
        carHits=0;
        pedestrianHits = 0;
    }

}
