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
    private int carSpeedX;
    private int carSpeedY;
    private int carY;
    private int carX;

    //pedestrian properties
    private int pedestrianSpeedX;
    private int pedestrianSpeedY;
    private int pedestrianMinY;
    private int pedestrianMinX;
    private int pedestrianWidth;
    private int pedestrianHeight;
    private int pedestrianOffsetX;
    private int pedestrianOffsetY;
    private Image carImage;
    private Image pedestrianImage;
    private boolean carMode = true;

    public SpawnerThread(MovingSprite car, LayerManager manager) {
        running = true;
        paused = false;
        this.layerManager = manager;
        this.delay = car.layer;
        this.carX = car.direction;
        this.carY = car.speed;
        this.carSpeedX = car.startX;
        this.carSpeedY = car.startY;
        this.carImage = car.image;
    }

    public SpawnerThread(AnimatedSprite pedestrianSprite, LayerManager manager) {
        running = true;
        paused = false;
        this.carMode = false;
        this.layerManager = manager;
        this.delay = pedestrianSprite.frameCount;
        this.pedestrianMinX = pedestrianSprite.direction;
        this.pedestrianMinY = pedestrianSprite.speed;
        this.pedestrianSpeedX = pedestrianSprite.startX;
        this.pedestrianSpeedY = pedestrianSprite.startY;
        this.pedestrianWidth = pedestrianSprite.spacing;
        this.pedestrianHeight = pedestrianSprite.interval;
        this.pedestrianImage = pedestrianSprite.sheet;
        this.pedestrianOffsetY = pedestrianSprite.frameHeight;
        this.pedestrianOffsetX = pedestrianSprite.frameWidth;
    }

    public final void start() {
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {

        while (running) {
            if (!paused) {
                if (carMode) {
                    MovingSprite object = new MovingSprite(carImage, carX, carY, carSpeedX, carSpeedY, delay);
                    SpriteManager.getInstance().addSprite(object);
                    layerManager.insert(object, 0);
                } else if (!carMode) {
                    AnimatedSprite movingSprite = new AnimatedSprite(pedestrianImage, pedestrianOffsetX,
                            pedestrianOffsetY, pedestrianMinX, pedestrianMinY, pedestrianSpeedX, pedestrianSpeedY,
                            pedestrianWidth, pedestrianHeight, delay);
                    SpriteManager.getInstance().addMover(movingSprite);
                    layerManager.insert(movingSprite, 0);
                }
            }
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

        }
    }
}
