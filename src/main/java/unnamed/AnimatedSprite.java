package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A pedestrian: walks <code>speed</code> pixels a tick in its direction and
 * steps through the frames cut from its sheet. Each frame is cut into an image
 * of its own, so that the sprite always shows its first frame: MicroEmulator's
 * pixel-level collision fails on a sprite's other frames.
 */
public final class AnimatedSprite extends Sprite implements Runnable {
    Image                   sheet;
    int                     frameWidth;
    int                     frameHeight;
    int                     direction;
    int                     speed;
    int                     startX;
    int                     startY;
    // SpriteManager drops the sprite past limitX or limitY
    int                     limitX;
    int                     limitY;
    // the delay of the SpawnerThread between two pedestrians
    int                     delay;
    private Image[]         frames;
    int                     frame   = 0;
    /**
     * These are volatile because another thread stops or pauses the loop.
     */
    volatile boolean        running = true;
    volatile boolean        paused  = false;
    Thread                  thread;

    public AnimatedSprite(final Image sheet, final int frameWidth,
            final int frameHeight, final int direction, final int speed,
            final int startX, final int startY, final int limitX,
            final int limitY, final int delay) {
        // The sprite starts on the whole sheet, then shows frame 0 alone from the next call on.
        super(sheet, frameWidth, frameHeight);
        // Frames are numbered row by row. For example, a 64x32 sheet of 16x16 frames gives 4
        // columns and 8 frames, and frame 5 is cut at (16, 16).
        final int columns = sheet.getWidth() / frameWidth;
        frames = new Image[columns * (sheet.getHeight() / frameHeight)];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Image.createImage(sheet, (i % columns) * frameWidth,
                    (i / columns) * frameHeight, frameWidth, frameHeight, TRANS_NONE);
        }
        this.setImage(frames[0], frameWidth, frameHeight);
        this.sheet = sheet;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.direction = direction;
        this.speed = speed;
        this.startX = startX;
        this.startY = startY;
        this.limitX = limitX;
        this.limitY = limitY;
        this.delay = delay;
        this.setPosition(startX, startY);
    }

    public final void run() {
        while (running) {
            if (!paused) {
                // The direction is in degrees: 0 moves up, 90 right, 180 down and 270 left. Any
                // other value leaves the sprite standing but still animating.
                this.move(direction == 90 ? speed : (direction == 270 ? -speed : 0),
                        direction == 180 ? speed : (direction == 0 ? -speed : 0));
                // After the last frame this wraps back to frame 0.
                frame = (frame + 1) % frames.length;
                this.setImage(frames[frame], frameWidth, frameHeight);
            }
            try {
                // One tick is 80 ms. Once running is cleared, the loop ends after at most one more
                // sleep.
                Thread.sleep(80);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
