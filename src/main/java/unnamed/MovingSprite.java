/*
 * A sprite that moves itself in a straight line on its own thread, stepping speed pixels every 80
 * ms unless paused. The running and paused flags are read by that thread and written by other
 * code, such as SpriteManager, which clears running to end the loop.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MovingSprite extends Sprite implements Runnable {
    Image                   image   = null;
    int                     direction;
    volatile boolean        running = true;
    private Thread          thread;
    int                     speed;
    volatile boolean        paused  = false;
    int                     startX;
    int                     startY;
    int                     delay;

    public MovingSprite(final Image img, final int direction,
            final int speed, final int startX, final int startY,
            final int delay) {
        super(img);
        // The displayed frame is the image rotated by direction, with frame size taken from the
        // unrotated image.
        this.setImage(ParkingGameCanvas.rotateImage(img, direction),
                img.getWidth(), img.getHeight());
        this.image = img;
        this.startX = startX;
        this.startY = startY;
        this.direction = direction;
        this.speed = speed;
        this.setPosition(startX, startY);
        this.delay = delay;
    }

    public final void start() {
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        while (running) {
            if (!paused) {
                // Direction 0 moves up, 90 right, 180 down and 270 left; any other value leaves
                // the sprite still.
                if (direction == 0) {
                    this.setPosition(this.getX(), this.getY() - speed);
                }

                if (direction == 90) {
                    this.setPosition(this.getX() + speed, this.getY());
                }

                if (direction == 180) {
                    this.setPosition(this.getX(), this.getY() + speed);
                }

                if (direction == 270) {
                    this.setPosition(this.getX() - speed, this.getY());
                }

            }

            try {
                Thread.sleep(80);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
