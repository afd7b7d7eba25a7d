package unnamed;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The player's car: its place, angle, wheel and speed on the level.
 */
public final class Car {

    private static final int MAX_SPEED = 3;
    // how far the free camera moves a frame
    private static final int VIEW_STEP = 4;

    private final ParkingGameCanvas canvas;
    private final LevelData levelData;

    int posX;
    int posY;
    // degrees, clockwise; 0 as the car picture stands
    int angle;
    // the wheel, from -3 (full left) to 3 (full right)
    int steer;
    // up on the updates that turn the wheel, so that the loop redraws it
    boolean wheelTurned;
    // pixels a frame along the angle; below 0 when reversing
    int speed;
    // the speed of the last move, so that the loop checks every move for hits
    private int moved;
    // the parts of a pixel left over from the last moves
    private double restX;
    private double restY;

    public Car(final ParkingGameCanvas canvas, final int x, final int y,
            final int angle, final LevelData levelData) {
        this.canvas = canvas;
        this.levelData = levelData;
        this.posX = x;
        this.posY = y;
        this.angle = angle;
    }

    /**
     * Returns the text between the first <code>&lt;tag&gt;</code> and its
     * closing tag; "" where the tag is absent.
     */
    public static String getXmlValue(final String xml, final String tag) {
        final int start = xml.indexOf("<" + tag + ">");
        if (start == -1) {
            return "";
        }
        // The closing tag is searched only after the opening one, so an earlier stray closing tag
        // is passed over.
        final int end = xml.indexOf("</" + tag + ">", start);
        if (end == -1) {
            return "";
        }
        // Adding 2 skips the "<" and ">" around the tag. For example, with tag "x" in "<x>5</x>",
        // start is 0 and the value runs from 3 to 4, giving "5".
        return xml.substring(start + tag.length() + 2, end);
    }

    /**
     * Returns the number between the first <code>&lt;tag&gt;</code> and its
     * closing tag; 0 where the tag is absent.
     */
    public static int getXmlInt(final String xml, final String tag) {
        final String value = getXmlValue(xml, tag).trim();
        // Text that is not a number throws NumberFormatException.
        return value.equals("") ? 0 : Integer.parseInt(value);
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    /**
     * Returns the speed at which the car moved in this frame.
     */
    public final int getSpeed() {
        return moved;
    }

    /**
     * Reads the keys: in the car camera UP and DOWN drive forward and back,
     * LEFT and RIGHT turn the wheel; in the free camera they move the view.
     */
    public final void update() {
        int keys = canvas.getKeyStates();
        final Camera camera = Camera.getInstance();
        // State 0 is the free camera. Clearing the keys below lets the car coast to a stop with
        // its wheel held.
        if (camera.getState() == 0) {
            if ((keys & GameCanvas.LEFT_PRESSED) != 0) {
                camera.viewX -= VIEW_STEP;
            } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0) {
                camera.viewX += VIEW_STEP;
            }
            if ((keys & GameCanvas.UP_PRESSED) != 0) {
                camera.viewY -= VIEW_STEP;
            } else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
                camera.viewY += VIEW_STEP;
            }
            // The view stays inside the level. The height leaves out the steering picture's strip.
            // If the level is smaller than the screen, the view is held at 0.
            camera.viewX = Math.max(0, Math.min(camera.viewX,
                    levelData.getLevelWidth() - canvas.getWidth()));
            camera.viewY = Math.max(0, Math.min(camera.viewY,
                    levelData.getLevelHeight() - (canvas.getHeight() - canvas.steeringImage.getHeight())));
            keys = 0;
        }
        if ((keys & GameCanvas.UP_PRESSED) != 0) {
            // Speed changes by 1 per update, within -3..3. With neither key pressed it falls one
            // step towards 0.
            speed = Math.min(speed + 1, MAX_SPEED);
        } else if ((keys & GameCanvas.DOWN_PRESSED) != 0) {
            speed = Math.max(speed - 1, -MAX_SPEED);
        } else if (speed != 0) {
            speed -= speed > 0 ? 1 : -1;
        }
        // The old wheel is kept so that only a real change sets wheelTurned.
        final int wheel = steer;
        if ((keys & GameCanvas.LEFT_PRESSED) != 0 && steer > -3) {
            steer--;
        } else if ((keys & GameCanvas.RIGHT_PRESSED) != 0 && steer < 3) {
            steer++;
        }
        wheelTurned = steer != wheel;
        // The car turns steer * speed degrees per update, so reversing turns the other way. The
        // product is at most 9 in size, so adding 360 keeps the result from going negative. For
        // example, angle 5 with steer 3 and speed -3 gives (5 - 9 + 360) % 360 = 356.
        angle = (angle + steer * speed + 360) % 360;
        // This is set afresh on every update, and is true only while the engine runs and the car
        // stands.
        canvas.parkRequested = canvas.engineOn && speed == 0;
    }

    /**
     * Moves the car by its speed along its angle, inside the level.
     */
    public final void move() {
        // the hit flag tells the loop of a hit in the last move only
        canvas.crashed = false;
        final double radians = Math.toRadians(angle);
        moved = speed;
        // Screen y grows downward, so angle 0 moves up and 90 moves right. The fractions add up:
        // at 30 degrees and speed 1, x grows by 0.5 a frame, so the car moves a pixel every second
        // frame.
        restX += Math.sin(radians) * speed;
        restY -= Math.cos(radians) * speed;
        posX = Math.max(0, Math.min(posX + (int) restX,
                levelData.getLevelWidth() - canvas.carSprite.getWidth()));
        posY = Math.max(0, Math.min(posY + (int) restY,
                levelData.getLevelHeight() - canvas.carSprite.getHeight()));
        // The int cast cuts towards zero, so the leftover keeps its sign and stays below one pixel
        // in size.
        restX -= (int) restX;
        restY -= (int) restY;
    }
}
