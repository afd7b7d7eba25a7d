/*
 * Tracks the self-moving sprites in play and ends them when they leave their area or the level is
 * cleared. Adding one starts its thread. Removing one clears its running flag, takes it out of the
 * given layer manager and drops it from its list. MovingSprite objects live in sprites and
 * AnimatedSprite objects in movers, each with its own removeSprite overload.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;

public final class SpriteManager {
    Vector                   sprites  = new Vector();
    Vector                   movers   = new Vector();
    private static SpriteManager instance = new SpriteManager();

    public static SpriteManager getInstance() {
        return instance;
    }

    /**
     * The thread starts before the sprite is listed; this method does not add it to any layer
     * manager.
     */
    public final void addSprite(final MovingSprite sprite) {
        sprite.start();
        sprites.addElement(sprite);
    }

    public final void addMover(final AnimatedSprite mover) {
        mover.thread = new Thread(mover);
        mover.thread.start();
        movers.addElement(mover);
    }

    public final void removeOffscreen(final LayerManager layers) {

        if (sprites.size() != 0) {

            for (int i = 0; i < sprites.size(); i++) {

                // A MovingSprite is dropped once its position leaves x -55 to 231 or y -55 to 255.
                if (((MovingSprite) sprites.elementAt(i)).getX() < -55
                        || ((MovingSprite) sprites.elementAt(i)).getX() > 231
                        || ((MovingSprite) sprites.elementAt(i)).getY() < -55
                        || ((MovingSprite) sprites.elementAt(i)).getY() > 255) {

                    this.removeSprite(layers, (MovingSprite) sprites
                            .elementAt(i));
                    // Removal shifts later elements down one place, so the index steps back to
                    // test the element that moved into slot i.
                    i--;

                }

            }

        }

        if (movers.size() != 0) {

            for (int i = 0; i < movers.size(); i++) {

                // A mover is dropped once it passes its own limit in its direction of travel: y
                // below limitY going 0, above it going 180, x beyond limitX going 90, below it
                // going 270.
                if ((((AnimatedSprite) movers.elementAt(i)).direction == 0 && ((AnimatedSprite) movers
                        .elementAt(i)).getY() < ((AnimatedSprite) movers
                        .elementAt(i)).limitY)
                        || (((AnimatedSprite) movers.elementAt(i)).direction == 180 && ((AnimatedSprite) movers
                                .elementAt(i)).getY() > ((AnimatedSprite) movers
                                .elementAt(i)).limitY)
                        || (((AnimatedSprite) movers.elementAt(i)).direction == 90 && ((AnimatedSprite) movers
                                .elementAt(i)).getX() > ((AnimatedSprite) movers
                                .elementAt(i)).limitX)
                        || (((AnimatedSprite) movers.elementAt(i)).direction == 270 && ((AnimatedSprite) movers
                                .elementAt(i)).getX() < ((AnimatedSprite) movers
                                .elementAt(i)).limitX)) {

                    this.removeSprite(layers, (AnimatedSprite) movers
                            .elementAt(i));
                    i--;

                }

            }

        }

    }

    private void removeSprite(final LayerManager layers,
            final MovingSprite sprite) {

        final int index = sprites.indexOf(sprite);
        ((MovingSprite) sprites.elementAt(index)).running = false;

        layers.remove((MovingSprite) sprites.elementAt(index));
        sprites.removeElementAt(index);

    }

    private void removeSprite(final LayerManager layers,
            final AnimatedSprite sprite) {

        final int index = movers.indexOf(sprite);

        ((AnimatedSprite) movers.elementAt(index)).running = false;
        layers.remove((AnimatedSprite) movers.elementAt(index));
        movers.removeElementAt(index);

    }

    /**
     * Stops and unlinks every sprite before emptying both lists, so each thread's loop ends at its
     * next check.
     */
    public final void clear(final LayerManager layers) {

        for (int i = 0; i < sprites.size(); i++) {

            ((MovingSprite) sprites.elementAt(i)).running = false;

            layers.remove((MovingSprite) sprites.elementAt(i));

        }

        sprites.removeAllElements();

        for (int i = 0; i < movers.size(); i++) {

            ((AnimatedSprite) movers.elementAt(i)).running = false;

            layers.remove((AnimatedSprite) movers.elementAt(i));

        }

        movers.removeAllElements();

    }

}
