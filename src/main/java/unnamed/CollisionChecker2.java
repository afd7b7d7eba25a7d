package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * This class handles collision between car and moving objects
 *
 *
 */
public final class CollisionChecker2 {

    /**
     * Private instance of CollisionChecker object
     */
    private static CollisionChecker2 instance = new CollisionChecker2();
    private SplashCanvas canvas2;

    public static CollisionChecker2 getInstance() {
        return instance;
    }

    /**
     * Checks collision between car and other moving objects
     *
     * @param carSprite player sprite
     */
    public final void checkCollision(Sprite carSprite, ParkingGameMidlet midlet, ParkingGameCanvas canvas1) {

                
        for (int i = 0; i < SpriteManager.getInstance().sprites.size(); i++) {
            MovingSprite movingSprite = (MovingSprite) SpriteManager.getInstance().sprites.elementAt(i);
            if (carSprite.collidesWith(movingSprite, true)) {                                
                
                canvas2 = new SplashCanvas(midlet);
                pedestrianHits++;
                
                canvas2.addMessage("YOU HIT A MOVING CAR!", "beyaz");
                canvas2.addMessage(" ", "sari");
                canvas2.addMessage("-30 Points", "sari");
                canvas2.addMessage(" ", "sari");
                canvas2.setState(1);
                canvas2.show();

                canvas1.totalScore -= 30;
                midlet.restoreGame("restart");
                
                canvas2.addMessage("PRESS ANY KEY", "sari");
                canvas2.addMessage("TO RESTART LEVEL", "sari");
                canvas2.repaint();
                canvas2.setReturnScreen(canvas1);
                canvas2.setState(0);
                
                return;
            }
        }

        for (int i = 0; i < SpriteManager.getInstance().movers.size(); i++) {
            AnimatedSprite movingSprites = (AnimatedSprite) SpriteManager.getInstance().movers.elementAt(i);
            if (carSprite.collidesWith(movingSprites, true)) {
                
                canvas2 = new SplashCanvas(midlet);
                carHits++;
                
                canvas2.addMessage("YOU HIT A PEDESTRIAN!", "beyaz");
                canvas2.addMessage(" ", "sari");
                canvas2.addMessage("-60 Points", "sari");
                canvas2.addMessage(" ", "sari");
                canvas2.setState(1);
                canvas2.show();

                canvas1.totalScore -= 60;
                midlet.restoreGame("restart");
                
                canvas2.addMessage("PRESS ANY KEY", "sari");
                canvas2.addMessage("TO RESTART LEVEL", "sari");
                canvas2.repaint();
                canvas2.setReturnScreen(canvas1);
                canvas2.setState(0);
                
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
