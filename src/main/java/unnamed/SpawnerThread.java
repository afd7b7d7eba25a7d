/*
 * Spawns copies of one template vehicle or pedestrian on a background thread at a fixed interval.
 * Each constructor copies the template's start position, speed, direction, image and delay into
 * fields; the pedestrian constructor also copies the frame size and movement limits and switches
 * carMode off. After start, run loops while running is true. Unless paused, each pass creates a
 * new sprite from the copied values, registers it with SpriteManager and inserts it into the
 * LayerManager, then sleeps for delay milliseconds.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

/**
 * This class handles thread for spawning moving cars or pedestrians in the
 * game area
 */
public final class SpawnerThread implements Runnable {

    /**
     * Flag indicating that the spawner loop keeps running
     */
    volatile boolean running;
    /**
     * Volatile so the loop sees changes made from other threads; pausing only skips spawning, and
     * the loop keeps sleeping and polling.
     */
    volatile boolean paused;
    /**
     * Thread object
     */
    private Thread thread;
    /**
     * Spawn delay in milliseconds
     */
    private int delay;
    /**
     * Layer manager
     */
    private LayerManager layerManager;

    //car properties
    private int carStartX;
    private int carStartY;
    private int carSpeed;
    private int carDirection;

    //pedestrian properties
    private int pedestrianStartX;
    private int pedestrianStartY;
    private int pedestrianSpeed;
    private int pedestrianDirection;
    private int pedestrianLimitX;
    private int pedestrianLimitY;
    private int pedestrianFrameWidth;
    private int pedestrianFrameHeight;
    private Image carImage;
    private Image pedestrianImage;
    private boolean carMode = true;

    public SpawnerThread(MovingSprite car, LayerManager manager) {
        running = true;
        paused = false;
        this.layerManager = manager;
        this.delay = car.delay;
        this.carDirection = car.direction;
        this.carSpeed = car.speed;
        this.carStartX = car.startX;
        this.carStartY = car.startY;
        this.carImage = car.image;
    }

    public SpawnerThread(AnimatedSprite pedestrianSprite, LayerManager manager) {
        running = true;
        paused = false;
        this.carMode = false;
        this.layerManager = manager;
        this.delay = pedestrianSprite.delay;
        this.pedestrianDirection = pedestrianSprite.direction;
        this.pedestrianSpeed = pedestrianSprite.speed;
        this.pedestrianStartX = pedestrianSprite.startX;
        this.pedestrianStartY = pedestrianSprite.startY;
        this.pedestrianLimitX = pedestrianSprite.limitX;
        this.pedestrianLimitY = pedestrianSprite.limitY;
        this.pedestrianImage = pedestrianSprite.sheet;
        this.pedestrianFrameHeight = pedestrianSprite.frameHeight;
        this.pedestrianFrameWidth = pedestrianSprite.frameWidth;
    }

    /**
     * Each call creates and starts a new thread that runs this same loop.
     */
    public final void start() {
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {

        while (running) {
            if (!paused) {
                if (carMode) {
                    MovingSprite object = new MovingSprite(carImage, carDirection, carSpeed, carStartX, carStartY, delay);
                    SpriteManager.getInstance().addSprite(object);
                    // Index 0 in a LayerManager is the layer closest to the viewer, so each new
                    // sprite is drawn above every layer already inserted.
                    layerManager.insert(object, 0);
                } else if (!carMode) {
                    AnimatedSprite pedestrian = new AnimatedSprite(pedestrianImage, pedestrianFrameWidth,
                            pedestrianFrameHeight, pedestrianDirection, pedestrianSpeed, pedestrianStartX, pedestrianStartY,
                            pedestrianLimitX, pedestrianLimitY, delay);
                    SpriteManager.getInstance().addMover(pedestrian);
                    layerManager.insert(pedestrian, 0);
                }
            }
            try {
                // The same delay sets both the spawn interval and the polling rate while paused;
                // clearing running takes effect only after the current sleep ends.
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

        }
    }
}
