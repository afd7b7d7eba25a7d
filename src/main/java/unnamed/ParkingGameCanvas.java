/*
 * Runs a parking game on a full-screen canvas, one level at a time. The run loop loads each level
 * behind a loading screen. Every frame it then places the camera, paints the layer stack,
 * dashboard and readouts, moves the car, checks collisions and sleeps frameDelay milliseconds.
 * keyPressed, called from the system event thread, starts the engine, or stops it when
 * parkRequested is set; it then scores the park through scoreParking and raises levelComplete. The
 * loop sees that flag, shuts down the level's timers and spawner threads, and loads the next
 * LevelData through initLevel, which needs levelData set first. After level 15 the scores are
 * stored in gameSettings and the loop ends.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.GameScreen;
import com.rennolix.jbf.Request;

/**
 * Holds all per-level state in fields shared between the run thread and the key handler; run must
 * be started on its own thread, since it only returns when a flag clears or the final level ends.
 */
public final class ParkingGameCanvas extends GameScreen implements Runnable {

    /**
     * Main-loop flag read by run on each pass; volatile so a write from another thread is seen
     * without locking.
     */
    public volatile boolean playing;
    /**
     * Milliseconds the run loop sleeps after each frame, so the frame rate is at most about 25 per
     * second plus the drawing time.
     */
    private int frameDelay;
    /**
     * Drives BounceFrameTask every 125 ms. It is recreated in initLevel and cancelled when a level
     * completes, so each level owns a fresh Timer.
     */
    Timer updateTimer;
    Sprite carSprite;
    /**
     * Target spot, placed at the level's perfParkX/perfParkY. Pixel-level collision with carSprite
     * decides both the on-screen hint and whether a park scores.
     */
    Sprite parkingSpot;
    Sprite[] parkedCarSprites;
    Sprite[] barrierSprites;
    private Sprite[] parkLineSprites; // floor park lines
    private TiledLayer[] laneLayers;
    Sprite crashSprite;
    private Sprite steeringWheelSprite;
    TiledLayer roadLayer;
    private TiledLayer grassLayer;
    private Image carImage;
    Image steeringImage;
    /**
     * Copied each frame from CollisionChecker.crashCount; scoreParking charges 15 points for each
     * one.
     */
    private int collisionCount;
    /**
     * Copied each frame from CollisionChecker.scrapeCount; scoreParking charges 20 points for each
     * one.
     */
    private int curbHits;
    /**
     * Text for the summary's time bonus line: remaining whole seconds times 20, or a wrong-park
     * notice.
     */
    private String timeBonusText;
    private String levelBonusText;
    private int screenWidth;
    private int screenHeight;
    /**
     * Rebuilt by every initLevel call at the level's start position and direction; run and the key
     * handler read its position, angle, speed and steer.
     */
    Car car;
    /**
     * Seconds allowed for the level, read from the level's "levelTime" property.
     */
    double levelTime;
    /**
     * System.currentTimeMillis() captured when the engine starts; the countdown is measured from
     * it.
     */
    private double engineStartTime;
    LevelData levelData;
    /**
     * Current level number: 0 before the first load, raised to 1 for the first level, and advanced
     * after each completion until it passes 15.
     */
    int level;
    /**
     * Set by the key handler when a park ends; the run loop reacts to it once per frame and clears
     * it after loading the next level.
     */
    boolean levelComplete;
    /**
     * Paints in index order, with index 0 on top, so initLevel appends the topmost layer first.
     */
    LayerManager layers = new LayerManager();
    // Score management
    int totalScore;
    /**
     * Points for the current level, reset to 0 in initLevel, changed only by scoreParking and
     * clamped there to at least 0.
     */
    int levelScore;
    /**
     * Seconds left as shown in the readout, recomputed each frame and never below 0; scoreParking
     * uses its whole part for the time bonus.
     */
    double remainingTime;
    ParkingGameMidlet midlet;
    Image[] parkingSpotImages;
    private Image crashImage;
    private ControlsCanvas messageScreen;
    /**
     * Set true by scoreParking and cleared when the next level loads.
     */
    private boolean parkChecked;
    /**
     * When true, each frame places the crash animation over the car instead of saving the car's
     * last clean position.
     */
    boolean crashed;
    /**
     * Starts the countdown and lets car.update run; the key handler toggles it.
     */
    boolean engineOn;
    /**
     * Alignment and angle part of the score, shown as a signed value on the level summary; reset
     * to 0 per level.
     */
    private int parkAccuracy;
    private Image dashboardImage;
    private Sprite dashboardSprite;
    private Image cameraIcon;
    private Image hitLogoImage;
    private Image timeLogoImage;
    private Image menuImage;
    private Image[] digitImages;
    /**
     * "ON" or "OFF", set each frame from engineOn. It chooses the text image and its style in the
     * readout.
     */
    private String engineState;
    boolean vibrationEnabled;
    private boolean sfxEnabled;
    /**
     * While true, stopping the engine finishes the level; the key handler ignores a stop request
     * otherwise.
     */
    boolean parkRequested;
    Sprite startHintSprite;
    private Image parkedHintImage;
    /**
     * Runs FrameTimerTask for the crash animation; replaced per level in the same way as
     * updateTimer.
     */
    Timer crashTimer;
    /**
     * Runs SpriteHideTask every 500 ms after the start-engine hint is shown.
     */
    Timer hintTimer;
    /**
     * One spawner thread per moving car of the level. Stopping a level sets each thread's running
     * flag false rather than joining it.
     */
    SpawnerThread[] cars;
    /**
     * Level table of moving cars, keyed by the decimal strings "0" to size-1, each value an int[]
     * of properties.
     */
    Hashtable carData;
    Hashtable pedestrianData;
    SpawnerThread[] pedestrians;
    /**
     * Sum of deductions for the level, so it stays zero or negative; shown on the summary and
     * reset before the next level.
     */
    private int collisionPenalty;
    private Image movementButtonImage;
    private Image spaceButtonImage;
    private Image pauseButtonImage;

    /**
     * Reads the menu settings and loads or unloads sounds; it draws nothing and loads no level,
     * since run does both. The settings "M2-vibration" and "M2-sfx" must exist, because equals is
     * called on the value looked up.
     */
    public ParkingGameCanvas(ParkingGameMidlet midlet) {
        // Register with the platform helper
        PlatformInfo.getInstance().register(this);
        // Full-screen mode is set before getWidth and getHeight are read, so the stored size
        // includes the area a title or ticker bar would take.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        vibrationEnabled = true;
        this.midlet = midlet;
        frameDelay = 40;
        collisionPenalty = 0;
        level = 0;
        levelComplete = false;
        playing = true;
        parkRequested = false;
        // load audio settings
        vibrationEnabled = GameManager.getInstance().menuSettings.get("M2-vibration").equals("ON");
        sfxEnabled = GameManager.getInstance().menuSettings.get("M2-sfx").equals("ON");
        // The sound bank is loaded here when effects are on, and may be reloaded or unloaded in
        // run once the player answers the sound prompt.
        if (sfxEnabled) {
            SoundManager.getInstance().load();
        } else {
            SoundManager.getInstance().unload();
        }

    }

    /**
     * Drives the whole session on the calling thread. Each pass loads the level if none is loaded,
     * draws a frame, advances the simulation, then handles a finished level. The loop runs while
     * playing and the inherited running flag are both true, or until the final level breaks out.
     */
    public final void run() {
        // With effects enabled, the player's choice on the blocking prompt decides the sound
        // state: choice 1 loads the sounds, anything else unloads them.
        if (sfxEnabled) {
            SoundPromptCanvas prompt = new SoundPromptCanvas(midlet);
            prompt.show();
            prompt.waitForExit();
            if (prompt.getChoice() == 1) {
                SoundManager.getInstance().load();
            } else {
                SoundManager.getInstance().unload();
            }
        }

        // Every frame is drawn through this one Graphics object and shown by flushGraphics at the
        // end of the pass.
        Graphics gr = this.getGraphics();
        gr.setColor(0, 0, 0);
        gr.fillRect(0, 0, screenWidth, screenHeight);

        //###########------BlackBerry control settings to write screen-------########
        if (PlatformInfo.getInstance().getPlatform().equals("blackberry")) {

            try {
                movementButtonImage = Image.createImage("/res/butonMovements.png");
                spaceButtonImage = Image.createImage("/res/butonSpace.png");
                pauseButtonImage = Image.createImage("/res/butonP.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // On the "blackberry" platform, button pictures and their labels are drawn right of
            // the centre, at fixed offsets. If an image failed to load above, the reference is
            // still null here.
            gr.drawImage(movementButtonImage, screenWidth / 2 + 97, screenHeight / 2 - 35, 0);
            gr.drawImage(GameManager.getInstance().getCachedImage("Movement", "10x10-beyaz"), screenWidth / 2 + 151, screenHeight / 2 - 27, 0);
            gr.drawImage(spaceButtonImage, screenWidth / 2 + 102, screenHeight / 2, 0);
            gr.drawImage(GameManager.getInstance().getCachedImage("Start/Stop Engine", "10x10-beyaz"), screenWidth / 2 + 151, screenHeight / 2 + 1, 0);
            gr.drawImage(pauseButtonImage, screenWidth / 2 + 112, screenHeight / 2 + 25, 0);
            gr.drawImage(GameManager.getInstance().getCachedImage("Menu", "10x10-beyaz"), screenWidth / 2 + 151, screenHeight / 2 + 27, 0);

        }// endIf

        // MAIN GAME LOOP
        while (playing && running) {
            // A null levelData means no level is loaded yet. The branch shows a controls and
            // loading screen, builds level 1 the first time, and swaps the loading line for a
            // press-a-key prompt.
            if (levelData == null) {
                try {

                    //######--If you are in BlackBerry Touchpad ControlSettings-----########
                    if (PlatformInfo.getInstance().getPlatform().equals("blackberry")) {
                        // Same flow as the other branch, with extra label lines for the button
                        // layout.
                        this.messageScreen = new ControlsCanvas(midlet, level);
                        messageScreen.showButtons = true;
                        messageScreen.addImage("                Car Movements", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage("                  Start-Stop Engine", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage("Pause", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage("        Car Camera", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage("          Free Camera", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        if (screenWidth < 130) {
                            messageScreen.addImage("Start engine to begin park", "beyaz");
                        } else {
                            messageScreen.addImage("Start engine to begin parking", "beyaz");
                        }
                        messageScreen.addImage("When parked stop engine", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addTypedImage("LOADING", 1, "sari");
                        messageScreen.setState(1);
                        messageScreen.start();
                        // Turns the initial 0 into level 1. Later levels are advanced only by the
                        // completion code.
                        if (level == 0) {
                            level++;
                        }
                        System.gc();
                        // LevelData must be assigned before initLevel, which reads every size,
                        // image and property from it.
                        levelData = new LevelData(level);
                        initLevel(false);
                        updateCarImage();
                        // Removes the "LOADING" line added with addTypedImage type 1 and replaces
                        // it with the press-a-key prompt.
                        messageScreen.removeImages(1);
                        if (screenWidth < 130) {
                            messageScreen.addImage("LOADED PRESS ANY KEY", "sari");
                        } else {
                            messageScreen.addImage("LEVEL LOADED PRESS ANY KEY", "sari");
                        }
                        messageScreen.repaint();
                        messageScreen.setReturnScreen(this);
                        // State 0 lets the message screen wait for a key and then return to this
                        // canvas through setReturnScreen.
                        messageScreen.setState(0);
                        messageScreen = null;

                        //######--If You are Not inBlackBerry Touchpad ControlSettings-----########
                    } else {
                        this.messageScreen = new ControlsCanvas(midlet, level);
                        messageScreen.showButtons = true;
                        messageScreen.addImage("             Start-Stop Engine", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage("    Car Camera", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage("      Free Camera", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        if (screenWidth < 130) {
                            messageScreen.addImage("Start engine to begin park", "beyaz");
                        } else {
                            messageScreen.addImage("Start engine to begin parking", "beyaz");
                        }
                        messageScreen.addImage("When parked stop engine", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addImage(" ", "beyaz");
                        messageScreen.addTypedImage("LOADING", 1, "sari");
                        messageScreen.setState(1);
                        messageScreen.start();
                        if (level == 0) {
                            level++;
                        }
                        System.gc();
                        levelData = new LevelData(level);
                        initLevel(false);
                        updateCarImage();
                        messageScreen.removeImages(1);
                        if (screenWidth < 130) {
                            messageScreen.addImage("LOADED PRESS ANY KEY", "sari");
                        } else {
                            messageScreen.addImage("LEVEL LOADED PRESS ANY KEY", "sari");
                        }
                        messageScreen.repaint();
                        messageScreen.setReturnScreen(this);
                        messageScreen.setState(0);
                        messageScreen = null;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                levelComplete = false;
            }

            getKeyStates();

            // Camera Operations
            Camera.getInstance().follow(this);

            int offsetX;
            // Centres a level narrower than the screen; for example, a level 200 wide on a
            // 240-wide screen gets offsetX = (240 - 200) / 2 = 20. Wider levels start at 0.
            if (levelData.getLevelWidth() < screenWidth) {
                // if map width is smaller than the screen width then place
                // map to the center
                offsetX = (screenWidth - levelData.getLevelWidth()) / 2;
            } else {
                // otherwise draw from the origin
                offsetX = 0;
            }

            // same for map height
            int offsetY;
            // Same centring for height, but measured against the screen height less the dashboard
            // image, which occupies the bottom strip.
            if (levelData.getLevelHeight() < screenHeight - dashboardImage.getHeight()) {
                offsetY = (screenHeight - dashboardImage.getHeight() - levelData.getLevelHeight()) / 2;
            } else {
                offsetY = 0;
            }


            // Paints every appended layer, with index 0 on top, shifted by the offsets.
            layers.paint(gr, offsetX, offsetY);


            // Dasboard screen at the bottom
            gr.setColor(0x86, 0x18, 0x21);
            // The two bands behind the dashboard are sized from the steering image height: the top
            // half is one colour and the lower half plus one pixel is the other.
            gr.fillRect(0, screenHeight - steeringImage.getHeight(), screenWidth, steeringImage.getHeight() / 2);
            gr.setColor(49, 111, 123);
            gr.fillRect(0, screenHeight - steeringImage.getHeight() / 2 - 1,
                    screenWidth, steeringImage.getHeight() / 2 + 1);


            dashboardSprite.paint(gr);


            steeringWheelSprite.paint(gr);



            // Keep the car's last clean place, or play the crash animation after a hit
            if (!crashed) {

                // While no crash is active, the car's position and angle each frame are saved as
                // the bounce point, and the bounced flag is cleared, for CollisionChecker to use
                // after a hit.
                CollisionChecker.getInstance().bounced = false;
                CollisionChecker.getInstance().bounceX = car.posX;
                CollisionChecker.getInstance().bounceY = car.posY;
                CollisionChecker.getInstance().bounceAngle = car.angle;

            } else {
                // Centres the crash sprite on the car: the car's top-left corner, plus half its
                // size, less fixed offsets.
                crashSprite.setPosition(car.getPosX() + carSprite.getWidth() / 2 - 18, car.getPosY() + carSprite.getHeight() / 2 - 15);

                crashSprite.setVisible(true);


                // The frames play forward and then back: 0, 1, 2, 2, 1, 0.
                int animSequence[] = {0, 1, 2, 2, 1, 0};
                crashSprite.setFrameSequence(animSequence);
                // A new FrameTimerTask is scheduled at 50 ms intervals on every frame in which
                // crashed is true.
                crashTimer.schedule(new FrameTimerTask(this), 0, 50);

            }


            // Moves the car first, so the sprite and readouts below show its new position.
            car.move();

            // Rotating the car image allocates two full pixel arrays, so it is done only while the
            // car moves; a stopped car keeps its last rotated image.
            if (car.getSpeed() != 0) {
                updateCarImage();
            }


            // The car's logical position is copied to its sprite each frame; the sprite is what
            // collides and paints.
            carSprite.setPosition(car.posX, car.posY);
            if (car.wheelTurned) {

                updateSteering();
            }



            //LEVEL,Score,Engine and Remaining Time informationsPainting
            gr.drawImage(timeLogoImage, screenWidth / 4 - 30, screenHeight - 40, 0);
            gr.drawImage(hitLogoImage, screenWidth / 4 - 35, screenHeight - 17, 0);



            // The menu image is anchored to the bottom-right corner of the screen.
            gr.drawImage(menuImage, screenWidth - menuImage.getWidth(), screenHeight - menuImage.getHeight(), 0);
            //ekran yuksekligi 160 LEVE1 ilk dusuk cozunurluk derecesi
            if (screenHeight < 165 && screenHeight > 155) {
                // Heights of 156 to 164 use the short "L :" and "Eng:" labels at tighter offsets.
                // The engine state uses style "10x10-beyaz" when ON and "10x10-sari" otherwise.
                gr.drawImage(GameManager.getInstance().getCachedImage("L :", "10x10-beyaz"), screenWidth / 4 * 3 + 3, screenHeight - 40, 0);
                gr.drawImage(GameManager.getInstance().getCachedImage("Eng:", "10x10-beyaz"), screenWidth / 4 * 3 - 7, screenHeight - 21, 0);
                if (engineState.equals("ON")) {
                    gr.drawImage(GameManager.getInstance().getCachedImage(engineState, "10x10-beyaz"), screenWidth / 4 * 3 + 14, screenHeight - 21, 0);
                } else {
                    gr.drawImage(GameManager.getInstance().getCachedImage(engineState, "10x10-sari"), screenWidth / 4 * 3 + 14, screenHeight - 21, 0);
                }
                // Each digit of the level number is drawn with its own image, advancing x by that
                // digit's width. For level 12, digitImages[1] is drawn, then digitImages[2] right
                // after it.
                String[] levelNumbers = splitDigits(levelData.level);
                int eloc = 0;
                for (int b = 0; b < levelNumbers.length; b++) {
                    gr.drawImage(digitImages[Integer.parseInt(levelNumbers[b])], screenWidth / 4 * 3 + 12 + 3 + eloc, screenHeight - 40, 0);
                    eloc = eloc + digitImages[Integer.parseInt(levelNumbers[b])].getWidth();

                }
                //ekran yuksekligi 220 LEVE1 ikinci orta dusuk
            } else if (screenHeight < 230 && screenHeight > 210) {
                // Heights of 211 to 229 use the longer labels at their own offsets; other heights
                // use the layout in the next branch.
                gr.drawImage(GameManager.getInstance().getCachedImage("Level:", "10x10-beyaz"), screenWidth / 4 * 3 - 5, screenHeight - 40, 0);
                gr.drawImage(GameManager.getInstance().getCachedImage("Engine:", "10x10-beyaz"), screenWidth / 4 * 3 - 14, screenHeight - 21, 0);
                if (engineState.equals("ON")) {
                    gr.drawImage(GameManager.getInstance().getCachedImage(engineState, "10x10-beyaz"), screenWidth / 4 * 3 + 22, screenHeight - 21, 0);
                } else {
                    gr.drawImage(GameManager.getInstance().getCachedImage(engineState, "10x10-sari"), screenWidth / 4 * 3 + 22, screenHeight - 21, 0);
                }
                String[] levelNumbers = splitDigits(levelData.level);
                int eloc = 0;
                for (int b = 0; b < levelNumbers.length; b++) {
                    gr.drawImage(digitImages[Integer.parseInt(levelNumbers[b])], screenWidth / 4 * 3 + 27 + eloc, screenHeight - 40, 0);
                    eloc = eloc + digitImages[Integer.parseInt(levelNumbers[b])].getWidth();
                }
                //standart cozunurluk
            } else {
                // Default layout for all other screen heights.
                gr.drawImage(GameManager.getInstance().getCachedImage("Level ", "10x10-beyaz"), screenWidth / 4 * 3 - 10, screenHeight - 40, 0);
                gr.drawImage(GameManager.getInstance().getCachedImage("Engine ", "10x10-beyaz"), screenWidth / 4 * 3 - 17, screenHeight - 17, 0);
                if (engineState.equals("ON")) {
                    gr.drawImage(GameManager.getInstance().getCachedImage(engineState, "10x10-beyaz"), screenWidth / 4 * 3 + 19, screenHeight - 17, 0);
                } else {
                    gr.drawImage(GameManager.getInstance().getCachedImage(engineState, "10x10-sari"), screenWidth / 4 * 3 + 19, screenHeight - 17, 0);
                }

                String[] levelNumbers = splitDigits(levelData.level);
                int eloc = 0;
                for (int b = 0; b < levelNumbers.length; b++) {
                    gr.drawImage(digitImages[Integer.parseInt(levelNumbers[b])], screenWidth / 4 * 3 + 22 + eloc, screenHeight - 40, 0);
                    eloc = eloc + digitImages[Integer.parseInt(levelNumbers[b])].getWidth();

                }
            }
            // Collision count
            collisionCount = CollisionChecker.getInstance().crashCount;
            // The hit readout shows crashCount plus scrapeCount, drawn with the same digit-image
            // method as the level number.
            curbHits = CollisionChecker.getInstance().scrapeCount;
            String[] scoreToBoardStr = splitDigits(collisionCount + curbHits);
            int loc = 0;
            for (int s = 0; s < scoreToBoardStr.length; s++) {

                gr.drawImage(digitImages[Integer.parseInt(scoreToBoardStr[s])], screenWidth / 4 - 9 + loc, screenHeight - 16, 0);
                loc = loc + digitImages[Integer.parseInt(scoreToBoardStr[s])].getWidth();
            }






            // With the engine off, the full time is shown and does not count down, so the clock
            // starts only on the first engine start.
            if (!engineOn) {
                engineState = "OFF";
                remainingTime = levelTime;
            } else {
                engineState = "ON";
                // Elapsed milliseconds are turned into seconds. For example, levelTime 60 with the
                // engine started 12500 ms ago gives 47.5, shown as 47.
                remainingTime = levelTime - (System.currentTimeMillis() - engineStartTime) / 1000;
            }
            // Clamps to zero so the time bonus is never negative and splitDigits never gets a
            // minus sign.
            if (remainingTime < 0) {
                remainingTime = 0;
            }
            int time = (int) remainingTime;
            // SCALABLE Remaining Time
            String[] timeLabelStrings = splitDigits(time);
            int kloc = 0;
            for (int k = 0; k < timeLabelStrings.length; k++) {
                gr.drawImage(digitImages[Integer.parseInt(timeLabelStrings[k])], screenWidth / 4 - 10 + kloc, screenHeight - 40, 0);
                kloc = kloc + digitImages[Integer.parseInt(timeLabelStrings[k])].getWidth();
            }

            //########- 'When parked stop engine' INFO Paint ########-------
            if (carSprite.collidesWith(parkingSpot, true)) {
                // The stop-engine hint is shown while the car sprite overlaps the parking spot
                // pixel by pixel, centred over the play area above the dashboard.
                gr.drawImage(parkedHintImage, screenWidth / 2 - 60, (screenHeight - steeringImage.getHeight()) / 2, 0);
            }


            // Shows the finished frame. The simulation steps below take effect in the next frame's
            // drawing.
            this.flushGraphics();

            // Lets SpriteManager drop layers that have moved off-screen before the next paint.
            SpriteManager.getInstance().removeOffscreen(layers);
            // The car is updated when the engine is on or the camera is in state 0, which key 203
            // selects. Collision checks run only when the car's speed is not zero.
            if (engineOn || Camera.getInstance().getState() == 0) {

                car.update();
                if (car.getSpeed() != 0) {
                    CollisionChecker.getInstance().checkCollisions(this, car);
                }
            }
            // The second checker runs every frame, even when the car is stopped.
            CollisionChecker2.getInstance().checkCollision(carSprite, midlet, this);


            // Tears down the finished level in order: it stops timers and spawner threads, clears
            // the sprite manager, advances the level, then either ends the game or loads the next
            // level.
            if (levelComplete) {
                if (totalScore < 0) {
                    totalScore = 0;
                }

                // Cleared so that an engine stop on the next level does not finish it before
                // parkRequested is set again.
                parkRequested = false;
                updateTimer.cancel();
                crashTimer.cancel();

                hintTimer.cancel();
                updateTimer = null;
                hintTimer = null;
                crashTimer = null;

                // Each spawner thread is stopped only through its running flag; the arrays are
                // nulled so initLevel can rebuild them.
                pedestrianData.clear();
                carData.clear();
                for (int b = 0; b < cars.length; b++) {
                    cars[b].running = false;
                    cars[b] = null;
                }
                cars = null;

                for (int b = 0; b < pedestrians.length; b++) {
                    pedestrians[b].running = false;
                    pedestrians[b] = null;
                }
                pedestrians = null;


                SpriteManager.getInstance().clear(layers);
                // After level 15 completes, this makes level 16 and the game ends; otherwise it
                // selects the next LevelData.
                level++;


                // LEVEL LOOP

                if (level > 15) {
                    //####GameOver#### lastScore ###-----Game Over----ile beraber
                    GameManager.getInstance().gameSettings.put("score:mylast", Integer.toString(totalScore));

                    //Daha once clear edilmis puan var mi kontrolu yapiliyor
                    try {
                        // Updates the best score only when it is beaten. If "score:mytop" is
                        // missing or not a number, the parse fails and the catch stores the
                        // current total as the best.
                        int val = Integer.parseInt(GameManager.getInstance().gameSettings.get("score:mytop"));
                        if (val < totalScore) {
                            GameManager.getInstance().gameSettings.put("score:mytop", Integer.toString(totalScore));
                        }
                    } catch (Exception ex) {
                        GameManager.getInstance().gameSettings.put("score:mytop", Integer.toString(totalScore));
                    }

                    // The pause menu opens before the fields below are nulled and the top-score
                    // request is queued.
                    midlet.openPauseMenu();

                    // Drops references to the images, sprites, layers and the midlet so the final
                    // System.gc can reclaim them; the canvas is unusable after this.
                    roadLayer = null;
                    steeringImage = null;
                    crashImage = null;
                    crashSprite = null;
                    startHintSprite = null;
                    updateTimer = null;
                    carSprite = null;
                    parkingSpot = null;
                    parkedCarSprites = null;
                    barrierSprites = null;
                    parkLineSprites = null;
                    laneLayers = null;
                    crashSprite = null;
                    steeringWheelSprite = null;
                    roadLayer = null;
                    grassLayer = null;
                    carImage = null;
                    steeringImage = null;
                    timeBonusText = null;
                    levelBonusText = null;
                    car = null;
                    levelData = null;
                    layers = null;
                    midlet = null;
                    parkingSpotImages = null;
                    crashImage = null;
                    messageScreen = null;
                    dashboardImage = null;
                    dashboardSprite = null;
                    cameraIcon = null;
                    hitLogoImage = null;
                    timeLogoImage = null;
                    menuImage = null;
                    digitImages = null;
                    engineState = null;
                    startHintSprite = null;
                    // Resets the shared collision singleton and unloads the sounds, since they
                    // would otherwise carry over into a new session.
                    CollisionChecker.getInstance().reset();
                    SoundManager.getInstance().unload();
                    System.gc();

                    //TOP details call
                    GameManager.getInstance().enqueue(new Request(this, "TOP:T0"));

                    //Temizleme islemi yapiliyor
                    GameManager.getInstance().gameSettings.remove("lastLevel");
                    // Removes the saved "lastLevel" and "lastScore" entries at game end.
                    GameManager.getInstance().gameSettings.remove("lastScore");

                    // Leaves the main loop, so run returns and the thread ends.
                    break;
                }

                // Shows the level summary on a loading screen, rebuilds the layer stack for the
                // next level, then lets the player continue.
                try {
                    // score details shown when a level is completed
                    this.messageScreen = new ControlsCanvas(midlet, level);
                    //Your Bonus points of this level
                    messageScreen.addImage("Time Bonus= " + timeBonusText, "beyaz");
                    messageScreen.addImage(" ", "beyaz");
                    //Your penalty points of this Level
                    messageScreen.addImage("Collision penalty= " + collisionPenalty, "beyaz");
                    messageScreen.addImage(" ", "beyaz");
                    //Your Parking Accuracy 
                    if (parkAccuracy < 0) {
                        messageScreen.addImage("Park Accuracy= - " + Math.abs(parkAccuracy), "beyaz");
                    } else {
                        messageScreen.addImage("Park Accuracy= + " + parkAccuracy, "beyaz");
                    }
                    messageScreen.addImage(" ", "beyaz");
                    //Your level bonus
                    messageScreen.addImage("Level Bonus= " + levelBonusText, "beyaz");
                    messageScreen.addImage(" ", "beyaz");

                    // The shown level score deducts a further 30 per pedestrian hit and 60 per car
                    // hit from levelScore, floored at 0 on screen only. totalScore has already
                    // been updated by scoreParking.
                    if ((levelScore - CollisionChecker2.getInstance().pedestrianHits * 30 - CollisionChecker2.getInstance().carHits * 60) > 0) {
                        messageScreen.addImage("Level Score= " + (levelScore - CollisionChecker2.getInstance().pedestrianHits * 30 - CollisionChecker2.getInstance().carHits * 60), "sari");
                    } else {
                        messageScreen.addImage("Level Score= 0", "sari");
                    }

                    messageScreen.addImage("Total Score= " + totalScore, "sari");

                    messageScreen.addImage(" ", "beyaz");
                    messageScreen.addTypedImage("LOADING LEVEL PLEASE WAIT", 1, "sari");
                    messageScreen.setState(1);
                    messageScreen.start();
                    // The size is read once because removing layer 0 shifts the rest down.
                    // Removing index 0 size times empties the manager.
                    int size = layers.getSize();

                    for (int b = 0; b < size; b++) {

                        layers.remove(layers.getLayerAt(0));

                    }

                    System.gc();
                    // The second checker's hit counts are cleared before the next level, and
                    // collisionPenalty is reset with them.
                    CollisionChecker2.getInstance().reset();
                    collisionPenalty = 0;
                    // initLevel(false) rebuilds every image and layer, which is why the manager
                    // was emptied above.
                    levelData = new LevelData(level);
                    initLevel(false);
                    parkChecked = false;
                    updateCarImage();
                    messageScreen.removeImages(1);

                    messageScreen.addImage("LEVEL LOADED PRESS A KEY", "sari");
                    messageScreen.repaint();
                    messageScreen.setReturnScreen(this);
                    messageScreen.setState(0);
                    messageScreen = null;

                    // Cleared after the load so the next pass of the loop does not complete the
                    // new level at once.
                    levelComplete = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                // The sleep is fixed and ignores how long the frame took; an interrupt only ends
                // the sleep early.
                Thread.sleep(frameDelay);
            } catch (InterruptedException ex) {
            }

        }
    }





    // Rotate The Direksiyon simge accordingly
    public final void updateSteering() {

        // Each step of car.steer is 30 degrees. 1, 2 and 3 give 30, 60 and 90, while -1, -2 and -3
        // give 330, 300 and 270. The wheel is always rotated from the unrotated steeringImage, so
        // the angles do not add up, and any other steer value leaves the wheel as it is.
        if (car.steer == 0) {
            steeringWheelSprite.setImage(steeringImage, steeringImage.getWidth(), steeringImage.getHeight());
        } else if (car.steer == 1) {
            steeringWheelSprite.setImage(rotateImage(steeringImage, 30f), steeringImage.getWidth(), steeringImage.getHeight());
        } else if (car.steer == 2) {
            steeringWheelSprite.setImage(rotateImage(steeringImage, 60f), steeringImage.getWidth(), steeringImage.getHeight());
        } else if (car.steer == -1) {
            steeringWheelSprite.setImage(rotateImage(steeringImage, 330f), steeringImage.getWidth(), steeringImage.getHeight());
        } else if (car.steer == -2) {
            steeringWheelSprite.setImage(rotateImage(steeringImage, 300f), steeringImage.getWidth(), steeringImage.getHeight());
        } else if (car.steer == -3) {
            steeringWheelSprite.setImage(rotateImage(steeringImage, 270f), steeringImage.getWidth(), steeringImage.getHeight());
        } else if (car.steer == 3) {
            steeringWheelSprite.setImage(rotateImage(steeringImage, 90f), steeringImage.getWidth(), steeringImage.getHeight());
        }



    }

    // Fast integer rotation function
    public static Image rotateImage(Image img, float rotAngle) {


        // The source pixels are read once into inputArray, and each destination pixel is filled by
        // sampling it. The result has the same width and height as the input and includes alpha.
        int w = img.getWidth();
        int h = img.getHeight();
        int[] inputArray = new int[w * h];

        img.getRGB(inputArray, 0, w, 0, 0, w, h);     // old array

        int[] rgbData = new int[w * h];                   // new array


        // calculate values once
        double angleInRadians = rotAngle * Math.PI / 180;
        // sin and cos are turned into fixed-point values scaled by 256. For 30 degrees, sinFixed =
        // (int)(0.5 * 256) = 128 and cosFixed = (int)(0.866 * 256) = 221.
        float sino = (float) Math.sin(angleInRadians);
        float coso = (float) Math.cos(angleInRadians);

        int sinFixed = (int) (sino * 256f);
        int cosFixed = (int) (coso * 256f);

        // y starts at minus half the height, so rows are measured from the image centre.
        int y = -(h >> 1);
        for (int i = 0; i < h; i++) {
            // Finds the source coordinate, still scaled by 256, of the first pixel in this row by
            // rotating the row's left end around the centre and adding the centre back, shifted
            // left by 8.
            int sx = y * sinFixed - (w >> 1) * cosFixed + ((w >> 1) << 8);
            int sy = y * cosFixed + (w >> 1) * sinFixed + ((h >> 1) << 8);
            int offset = i * w;
            for (int j = 0; j < w; j++) {

                // Shifting right by 8 drops the 8 fraction bits and gives whole pixel indices, so
                // the lookup is nearest-neighbour with no blending.
                int xx = sx >> 8;
                int yy = sy >> 8;

                // protect against overflow by clamping to the image edges
                if (xx < 0) {
                    // Samples outside the source are clamped to the nearest edge pixel, so the
                    // corners of a rotated image repeat edge colours rather than turning
                    // transparent.
                    xx = 0;
                }
                if (yy < 0) {
                    yy = 0;
                }
                if (xx > w - 1) {
                    xx = w - 1;
                }
                if (yy > h - 1) {
                    yy = h - 1;
                }
                // Writes the destination pixels in row-major order; offset starts at i * w for
                // each row.
                rgbData[offset++] = inputArray[xx + yy * w];
                // Moving one pixel right in the destination moves the source point by (cos, -sin),
                // still scaled by 256, so each pixel costs two additions in place of a matrix
                // multiply.
                sx += cosFixed;
                sy -= sinFixed;
            }
            y++;
        }
        // Passing true keeps the alpha channel, so transparent parts of the source stay
        // transparent.
        return Image.createRGBImage(rgbData, w, h, true);

    }

    /**
     * Splits the decimal form of a number into one-character strings for digit-image lookup; for
     * example, 107 gives {"1","0","7"}. A negative argument would give a "-" element, which
     * Integer.parseInt at every call site would reject.
     */
    private static String[] splitDigits(int number) {
        String text = Integer.toString(number);
        String[] digits = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            digits[i] = text.substring(i, i + 1);
        }
        return digits;
    }

    // Rotate car image
    public final void updateCarImage() {

        // rotate car Image and convert to sprite

        carSprite.setImage(rotateImage(carImage, car.angle), carImage.getWidth(), carImage.getHeight());

    }

    // Keyboard processing subroutine
    public final void keyPressed(final int keyCode) {
        // Key codes go through PlatformInfo first, so every comparison below uses the translated
        // values, not raw device codes.
        int ch = PlatformInfo.getInstance().translateKey(keyCode);
        // While the engine is off, any of these eight translated codes shows the start-engine
        // hint.
        if (!engineOn && (ch == 221 || ch == 202 || ch == 223 || ch == 204 || ch == 224 || ch == 206 || ch == 222 || ch == 208)) {
            // The hint's offset from the car depends on the angle being exactly 0, 90, 180 or 270.
            // At any other angle the hint keeps its last position.
            if (car.angle == 0) {
                startHintSprite.setPosition(carSprite.getX() - 15, carSprite.getY() - 10);
            }
            if (car.angle == 90) {
                startHintSprite.setPosition(carSprite.getX() + 30, carSprite.getY() + 25);
            }
            if (car.angle == 180) {
                startHintSprite.setPosition(carSprite.getX() - 15, carSprite.getY() + 25);
            }
            if (car.angle == 270) {
                startHintSprite.setPosition(carSprite.getX() - 30, carSprite.getY() + 5);
            }
            // The hint is made visible here. SpriteHideTask, run every 500 ms on hintTimer, is
            // scheduled right after.
            startHintSprite.setVisible(true);
            hintTimer.schedule(new SpriteHideTask(this), 0, 500);
        }

        // The checks below run whether or not the hint was shown, so the same key may also pause,
        // switch the camera or toggle the engine.
        if (ch == -202 || ch == 209) {
            midlet.openPauseMenu();
        } else if (ch == 201) {
            // Camera state 1 shows the steering wheel again and at once rotates it to match the
            // current steer.
            Camera.getInstance().setState(1);
            steeringWheelSprite.setImage(steeringImage, steeringImage.getWidth(), steeringImage.getHeight());
            updateSteering();
        } else if (ch == 203) {
            // Camera state 0 swaps the wheel picture for the camera icon. The run loop then
            // updates the car even with the engine off.
            Camera.getInstance().setState(0);
            steeringWheelSprite.setImage(cameraIcon, cameraIcon.getWidth(), cameraIcon.getHeight());

        } else if ((ch == 225 || ch == 205)
                && (Camera.getInstance().getState() == 1)) {

            // The engine key works only in camera state 1. It starts a stopped engine; a running
            // engine stops only when parkRequested is true, which scores the park and ends the
            // level.
            if (!engineOn) {
                // start engine
                engineOn = true;

                // The countdown in run is measured from this moment. Restarting the engine resets
                // the clock, since remainingTime is again computed from levelTime.
                engineStartTime = System.currentTimeMillis();
                if (vibrationEnabled) {
                    Display.getDisplay(midlet).vibrate(80);
                }
                SoundManager.getInstance().play(1);

            } else if (parkRequested) {
                // engineOn is cleared before levelComplete is set, and the score is computed, so
                // the run loop sees a finished level with its score already in place.
                engineOn = false;
                levelComplete = true;
                scoreParking();
            }
        }

    }






    // compute level score, or mark a wrong park
    public final void scoreParking() {
        // Centres are taken from the sprites' bounding boxes. Their Manhattan distance measures
        // how far the car sits from the middle of the spot.
        int parkingCenterX = parkingSpot.getX() + parkingSpot.getWidth() / 2;
        int parkingCenterY = parkingSpot.getY() + parkingSpot.getHeight() / 2;
        int carCenterX = carSprite.getX() + carSprite.getWidth() / 2;
        int carCenterY = carSprite.getY() + carSprite.getHeight() / 2;
        // Example: a spot centre of (100, 60) and a car centre of (103, 62) give |100-103| +
        // |60-62| = 5.
        int manhattanDist = Math.abs(parkingCenterX - carCenterX) + Math.abs(parkingCenterY - carCenterY);
        // If The parking Area collision detection is done and found, then calculate score
        int levelBonus = 0;
        // A park scores only when the car overlaps the spot pixel by pixel; otherwise both summary
        // texts are set to the wrong-park message and no score is added.
        if (carSprite.collidesWith(parkingSpot, true)) {
            levelBonus = 100;
            levelBonusText = "+ " + levelBonus;
            levelScore += levelBonus;
            // update aligning bonus
            if (manhattanDist < 5) {
                // Within 4 pixels of distance, the level bonus of 100 is added a second time and
                // parkAccuracy gains 100.
                levelScore += levelBonus;
                parkAccuracy += 100;
            } else {
                // Beyond that, 5 points are lost for each pixel over 4. A distance of 10 costs 5 *
                // (10 - 4) = 30 from both levelScore and parkAccuracy.
                levelBonus = 5 * (manhattanDist - 4);
                levelScore -= levelBonus;
                parkAccuracy -= levelBonus;
            }
            // update collision penalty
            if (collisionCount != 0) {
                // Example: 2 crashes cost 30 and 1 scrape costs 20. The deductions come off
                // levelScore and are also added, as negative values, to collisionPenalty for the
                // summary.
                int cPenalty = 15 * collisionCount;
                levelScore -= cPenalty;
                collisionPenalty -= cPenalty;
            }
            // update scrape penalty
            if (curbHits != 0) {
                int sPenalty = 20 * curbHits;
                levelScore -= sPenalty;
                collisionPenalty -= sPenalty;
            }
            //pedestrian hits
            collisionPenalty -= CollisionChecker2.getInstance().pedestrianHits * 30;
            //car hits
            collisionPenalty -= CollisionChecker2.getInstance().carHits * 60;

            // update time remaining bonus
            timeBonusText = "" + ((int) remainingTime) * 20;
            // Only whole seconds count. 12.7 seconds left gives 12 * 20 = 240 bonus points.
            if (remainingTime != 0) {
                levelScore += ((int) remainingTime) * 20;
            }
            // Get performance level opposed to L-p angle
            int perfParkDirDiff = Math.abs(levelData.getPerfParkDir() - car.angle);
            // Compares the target direction with both the car's angle and the angle turned 180
            // degrees, so parking front-in or reversed both count. Example: a target of 90 and an
            // angle of 275 give a direct difference of 185, but (275 + 180 + 360) % 360 = 95 gives
            // a difference of 5.
            int perfParkDirDiffOtherDir = Math.abs(levelData.getPerfParkDir() - (car.angle + 180 + 360) % 360);

            // Differences under 11, or over 349 (within 10 degrees across the 0/360 wrap), earn
            // 100 points for both the score and the accuracy.
            if (perfParkDirDiff < 11 || perfParkDirDiffOtherDir < 11 || perfParkDirDiff > 349 || perfParkDirDiffOtherDir > 349) {
                levelScore += 100;
                parkAccuracy += 100;
            } else {
                // Differences from 11 to 70, or 290 to 349, cost points. If the direct difference
                // is under 71, that difference is subtracted; otherwise the reversed-direction
                // difference is. An angle of 120 against a target of 90 costs 30. Larger
                // mismatches cost nothing here.
                if (perfParkDirDiff < 71 || perfParkDirDiffOtherDir < 71 || perfParkDirDiff > 289 || perfParkDirDiffOtherDir > 289) {
                    //score decrease for peak
                    if (perfParkDirDiff < 71) {
                        levelScore -= perfParkDirDiff;
                        parkAccuracy -= perfParkDirDiff;
                    } else {
                        levelScore -= perfParkDirDiffOtherDir;
                        parkAccuracy -= perfParkDirDiffOtherDir;
                    }
                }
            }

            // The level score is floored at 0 before it is added, so a bad park never lowers
            // totalScore.
            if (levelScore <= 0) {
                levelScore = 0;
            }
            totalScore += levelScore;
        } else {
            // A wrong park leaves levelScore at its reset value of 0 and totalScore unchanged.
            timeBonusText = "WronG Park";
            levelBonusText = "Wrong Park";

        }
        // Set in both branches, so it means a park was evaluated, not that it succeeded.
        parkChecked = true;
    }

    // Initialize level
    public final void initLevel(boolean restart) throws IOException {
        // With restart false, every image, sprite, layer and spawner thread is loaded again from
        // levelData. The per-attempt state below the block is reset in both cases.
        if (!restart) {

            parkedHintImage = GameManager.getInstance().getCachedImage("When parked stop engine.", "10x10-beyaz");
            hitLogoImage = Image.createImage("/res/hitLogo.png");
            timeLogoImage = Image.createImage("/res/timeLogo.png");
            menuImage = Image.createImage("/res/menu.png");
            digitImages = new Image[10];
            for (int h = 0; h < 10; h++) {
                digitImages[h] = GameManager.getInstance().getCachedImage("" + h, "10x10-beyaz");
            }
            // The car and dashboard images are chosen by level properties that are joined into the
            // resource paths.
            carImage = Image.createImage("/res/myCar" + levelData.levelProps.get("myCarType") + ".png");
            steeringImage = Image.createImage("/res/myDireksiyon" + levelData.getDireksiyonType() + ".png");
            dashboardImage = Image.createImage("/res/myDireksiyonArkasi" + levelData.getDireksiyonType() + ".png");

            cameraIcon = Image.createImage("/res/kamera.png");
            crashImage = LevelData.getCrashImage();
            crashSprite = new Sprite(crashImage, 41, 29);




            // The hint sprite starts hidden; the key handler shows it when the player presses a
            // key with the engine off.
            startHintSprite = new Sprite(GameManager.getInstance().getCachedImage("Start engine!", "10x10-sari"));
            startHintSprite.setVisible(false);
            crashed = false;
            // Every level starts in camera state 1, the state the engine key needs.
            Camera.getInstance().setState(1);
            // The camera view is the screen or the level, whichever is smaller in each direction,
            // with the dashboard strip left out of the height.
            Camera.getInstance().setViewSize(Math.min(screenWidth, levelData.getLevelWidth()), Math.min(levelData.getLevelHeight(), screenHeight - steeringImage.getHeight()));
            parkingSpotImages = levelData.getParkImages();
            // The whole road is one cell as large as the level, showing tile 1 of the obstacle
            // image.
            roadLayer = new TiledLayer(1, 1, levelData.getObstacleImage(), levelData.getLevelWidth(), levelData.getLevelHeight());
            roadLayer.setCell(0, 0, 1);

            Image grassImage = levelData.getBackground();

            // The grass grid covers the screen plus 4 extra columns and 1 extra row. Example: a
            // 240-wide screen with 32-pixel tiles gives 240 / 32 + 4 = 11 columns.
            int grassCol = (screenWidth / grassImage.getWidth()) + 4;
            int grassRow = (screenHeight / grassImage.getHeight()) + 1;
            grassLayer = new TiledLayer(grassCol, grassRow, grassImage, grassImage.getWidth(), grassImage.getHeight());
            grassLayer.fillCells(0, 0, grassCol, grassRow, 1);

            parkedCarSprites = levelData.getCarSprites();
            barrierSprites = levelData.getBarrierSprites();
            parkLineSprites = levelData.getParkLineSprites();
            laneLayers = levelData.getSeritLayers();

            // The spot always uses the first of the level's park images.
            parkingSpot = new Sprite(parkingSpotImages[0]);
            parkingSpot.setPosition((Integer) levelData.levelProps.get("perfParkX"), (Integer) levelData.levelProps.get("perfParkY"));

            carSprite = new Sprite(carImage);





            // Direksiyon
            steeringWheelSprite = new Sprite(steeringImage);

            dashboardSprite = new Sprite(dashboardImage);





            // The dashboard and the steering wheel are both centred horizontally and aligned to
            // the bottom edge of the screen.
            dashboardSprite.setPosition((screenWidth / 2) - (dashboardImage.getWidth() / 2), screenHeight - dashboardImage.getHeight());


            steeringWheelSprite.setPosition(screenWidth / 2 - (steeringImage.getWidth() / 2), screenHeight - steeringImage.getHeight());






            // initialize carList
            carData = levelData.movingCars;
            // The thread array is sized from the table, and entries are read by the keys "0" up to
            // size-1. A gap in the keys gives null props and fails at the first index.
            cars = new SpawnerThread[carData.size()];
            for (int bm = 0; bm < carData.size(); bm++) {
                MovingSprite temp = null;
                String key = "" + bm;
                int[] props = (int[]) carData.get(key);

                Image image = null;
                try {
                    // If the image fails to load, the error is printed and a null image is passed
                    // on to the sprite.
                    image = Image.createImage("/res/car" + props[3] + ".png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                temp = new MovingSprite(image, props[2], props[4], props[0], props[1], props[5]);
                // Each moving car gets its own SpawnerThread, started at once and given the shared
                // LayerManager.
                SpawnerThread sp = new SpawnerThread(temp, layers);
                cars[bm] = sp;
                cars[bm].start();

            }

            //initialize Pedestrailarlist
            pedestrianData = levelData.pedestrians;
            // Pedestrians follow the same keyed-table pattern as the cars, with AnimatedSprite
            // built from ten property slots.
            pedestrians = new SpawnerThread[pedestrianData.size()];

            for (int bm = 0; bm < pedestrianData.size(); bm++) {
                AnimatedSprite temp = null;
                String key = "" + bm;
                int[] props = (int[]) pedestrianData.get(key);
                Image image = null;
                try {
                    image = Image.createImage("/res/pedestrian" + props[5] + ".png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                temp = new AnimatedSprite(image, props[8], props[9], props[4], props[6], props[0], props[1], props[2], props[3], props[7]);
                SpawnerThread sp = new SpawnerThread(temp, layers);
                pedestrians[bm] = sp;
                pedestrians[bm].start();

            }





            // Add objects to layerManager (in decreasing priority order)
            layers.append(startHintSprite);
            // Appended from front to back: the hint, crash and car stay above the spot, parked
            // cars, barriers and lines, which all draw over the road and lanes, with grass at the
            // very bottom.
            layers.append(crashSprite);
            layers.append(carSprite);
            layers.append(parkingSpot);

            for (int loop = 0; loop < parkedCarSprites.length; loop++) {
                layers.append(parkedCarSprites[loop]);
            }

            for (int loop = 0; loop < barrierSprites.length; loop++) {
                layers.append(barrierSprites[loop]);
            }

            for (int loop = 0; loop < parkLineSprites.length; loop++) {
                layers.append(parkLineSprites[loop]);
            }

            layers.append(roadLayer);

            for (int loop = 0; loop < laneLayers.length; loop++) {
                layers.append(laneLayers[loop]);
            }

            layers.append(grassLayer);

        }

        // The crash sprite is hidden for each new attempt.
        crashSprite.setVisible(false);
        // A new Car is built from the level's start position and direction each time, so no motion
        // state from an earlier attempt carries over.
        this.car = new Car(this,
                (Integer) levelData.levelProps.get("carStartX"),
                (Integer) levelData.levelProps.get("carStartY"),
                (Integer) levelData.levelProps.get("carStartDir"),
                levelData);
        // Each attempt starts with the engine off, so the countdown does not run until the player
        // starts it.
        engineOn = false;
        engineState = "OFF";

        // New Timers are created because a cancelled java.util.Timer cannot schedule further
        // tasks.
        updateTimer = new Timer();
        crashTimer = new Timer();
        hintTimer = new Timer();

        // Level scoring and the shared collision counters are reset here, not in scoreParking, so
        // the summary shown before this call still has the finished level's figures.
        parkAccuracy = 0;
        levelScore = 0;
        timeBonusText = "RemaininG time ";
        CollisionChecker.getInstance().crashCount = 0;
        CollisionChecker.getInstance().scrapeCount = 0;
        // The level property is stored as an Integer; its value in seconds is unboxed into the
        // double used for the countdown.
        levelTime = (Integer) levelData.levelProps.get("levelTime");
        // Reside car image to its startup position
        carSprite.setPosition(car.posX, car.posY);
        // Cleared here as well, so a restart cannot inherit a completed state.
        levelComplete = false;

        // BounceFrameTask starts right away and then runs every 125 ms for the rest of the level.
        updateTimer.schedule(new BounceFrameTask(this), 0, 125);

    }
}
