/*
 * Loads the data for one numbered level from seven text resources under /res/level<N>/ and turns
 * it into sprites, tiled layers and images for the game canvas. The constructor builds every file
 * name from the level number and then runs all seven loaders. Each loader reads one resource whole
 * and parses its colon-separated lines into a Hashtable keyed by the line's first field. The
 * sprite and layer getters later walk those tables by the keys "0", "1", ... and load one PNG per
 * record, rotating it with ParkingGameCanvas.rotateImage. The info table feeds the scalar getters
 * and the background, obstacle and parking images.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class LevelData
{

    /**
     * Bare file names such as level3Info.txt, set once in the constructor; the loaders prepend
     * /res/level<N>/ to them.
     */
    private String infoFileName;
    private String carsFileName;
    private String parkLinesFileName;
    private String barrierFileName;
    private String seritFileName;
    private String movingCarsFileName;
    private String pedestriansFileName;
    /**
     * Each stationary record maps its key to {x, y, angle, sprite number}, and getCarSprites
     * expects the keys "0" to "n-1".
     */
    private Hashtable cars = new Hashtable(); // int arrays by key name
    /**
     * Each value is boxed as an Integer; the scalar getters unbox them and throw
     * NullPointerException when a key is absent from the info file.
     */
    Hashtable levelProps = new Hashtable(); // Integer properties by key name
    /**
     * Same four-value layout as cars, one record per parking line.
     */
    private Hashtable parkLines = new Hashtable(); // int arrays by key name
    /**
     * Same four-value layout as cars, one record per barrier.
     */
    private Hashtable barriers = new Hashtable(); // int arrays by key name
    /**
     * Same four-value layout as cars; getSeritLayers reads these records.
     */
    private Hashtable serit = new Hashtable(); // int arrays by key name
    /**
     * Six values per record: x, y, angle, sprite number, speed, delay; this table has no getter
     * here, so callers read the arrays directly.
     */
    Hashtable movingCars = new Hashtable(); // int arrays by key name
    /**
     * Ten values per pedestrian: x, y, limitX, limitY, angle, sprite number, speed, delay, frame
     * width, frame height.
     */
    Hashtable pedestrians = new Hashtable(); // int arrays by key name
    /**
     * The level number appears both in each file name and in the resource folder name.
     */
    int level;

    /** Constructor for creating from an int.
     *  This constructor loads all the level data
     *  @param l The level from which level data is to be loaded
     *
     */
    public LevelData(int l)
    {
        // Must be set before the names below are built, since every one of them includes it.
        level = l;

        // For level 3 this gives level3Info.txt, which loadInfo opens as
        // /res/level3/level3Info.txt.
        infoFileName = new StringBuffer("level")
          .append(level)
          .append("Info.txt")
          .toString();
        carsFileName = new StringBuffer("level")
          .append(level)
          .append("CarsInfo.txt")
          .toString();
        parkLinesFileName = new StringBuffer("level")
          .append(level)
          .append("ParkLinesInfo.txt")
          .toString();
        barrierFileName = new StringBuffer("level")
          .append(level)
          .append("BarrierInfo.txt")
          .toString();
        seritFileName = new StringBuffer("level")
          .append(level)
          .append("SeritInfo.txt")
          .toString();
        movingCarsFileName = new StringBuffer("level")
          .append(level)
          .append("MovingCarInfo.txt")
          .toString();
        pedestriansFileName = new StringBuffer("level")
          .append(level)
          .append("PedestrianInfo.txt")
          .toString();

        // Each loader fills only its own table, so their order does not matter; a malformed line
        // throws an unchecked exception out of the constructor, while a missing resource just
        // leaves that table empty.
        loadCars(); // stationary objects
        loadInfo();
        loadParkLines();
        loadBarriers();
        loadSerit();
        loadMovingCars(); // moving objects
        loadPedestrians();
    }

    /** Loads parked car data from the currently active level datafile.
     */
    private void loadCars()
    {
        // Open the file and read the data, raw line per raw-line
        final StringBuffer data = new StringBuffer();
        String text = "";
        InputStream in;
        // A missing resource makes getResourceAsStream return null, so in.read throws
        // NullPointerException; the catch below absorbs it and data stays empty.
        try
        {
            in =
              getClass()
                .getResourceAsStream(
                  new StringBuffer("/res/level")
                    .append(level)
                    .append("/")
                    .append(carsFileName)
                    .toString());
            // Reads in 1000-byte chunks, and each chunk is decoded separately with the platform
            // default encoding.
            byte[] temp = new byte[1000];
            int count;
            while ((count = in.read(temp)) != -1)
            {
                data.append(new String(temp, 0, count));
            }
            in.close();
        }
        catch (Exception e)
        {
            // Errors are only printed; parsing goes on with whatever was read before the failure.
            e.printStackTrace();
        }

        // Trimming drops leading and trailing whitespace and blank lines, and the appended newline
        // makes every remaining line, the last included, end in '\n'.
        text = new StringBuffer(data.toString().trim())
          .append("\n")
          .toString(); // Trailing newline so the last line gets parsed
        // An empty or missing file trims to nothing and leaves just "\n", so no records are
        // parsed.
        if (!text.equals("\n"))
        {
            // Each pass cuts off one line together with its newline, so the loop ends once the
            // appended final newline has been consumed.
            while (text.indexOf('\n') != -1)
            {
                int index = text.indexOf('\n');
                String line = text.substring(0, index);
                text = text.substring(index + 1);
                // A line must look like key:x:y:angle:sprite: with a colon after every value; a
                // missing colon makes indexOf return -1 and substring throw, and a blank line
                // inside the file fails the same way.
                String key = line.substring(0, line.indexOf(':'));
                line = line.substring(line.indexOf(':') + 1);
                // For "0:120:40:90:2:" the steps peel off 120, then 40, 90 and 2, each time
                // cutting the text up to and including the next colon.
                int locX =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int locY =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int angle =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int spriteNo =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                // A repeated key overwrites the earlier record, and anything after the fifth
                // colon, such as a carriage return, is discarded.
                cars.put(key, new int[] { locX, locY, angle, spriteNo});
            }
        }
    }

    /** Loads moving car data from the currently active level datafile.
     */
    private void loadMovingCars()
    {
        // Reads the moving-car resource exactly as loadCars does, but each line carries six values
        // instead of four.
        final StringBuffer data = new StringBuffer();
        String text = "";
        InputStream in;
        try
        {
            in =
              getClass()
                .getResourceAsStream(
                  new StringBuffer("/res/level")
                    .append(level)
                    .append("/")
                    .append(movingCarsFileName)
                    .toString());
            byte[] temp = new byte[1000];
            int count;
            while ((count = in.read(temp)) != -1)
            {
                data.append(new String(temp, 0, count));
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        text = new StringBuffer(data.toString().trim())
          .append("\n")
          .toString(); // Trailing newline so the last line gets parsed
        if (!text.equals("\n"))
        {
            while (text.indexOf('\n') != -1)
            {
                int index = text.indexOf('\n');
                String line = text.substring(0, index);
                text = text.substring(index + 1);
                String key = line.substring(0, line.indexOf(':'));
                line = line.substring(line.indexOf(':') + 1);
                int locX =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int locY =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int angle =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int spriteNo =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                // Speed and delay follow the sprite number, so "0:10:200:180:1:3:500:" gives {10,
                // 200, 180, 1, 3, 500}.
                int speed =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int delay =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                // Nothing here checks the values; their ranges are left to the code that reads
                // movingCars.
                movingCars.put(
                  key,
                  new int[] { locX, locY, angle, spriteNo, speed, delay });
            }
        }
    }

    /** Loads movable pedestrian data from the currently active level datafile.
     */
    private void loadPedestrians()
    {
        // Uses the same reading and line splitting as loadCars, with ten colon-terminated values
        // after the key.
        final StringBuffer data = new StringBuffer();
        String text = "";
        InputStream in;
        try
        {
            in =
              getClass()
                .getResourceAsStream(
                  new StringBuffer("/res/level")
                    .append(level)
                    .append("/")
                    .append(pedestriansFileName)
                    .toString());
            byte[] temp = new byte[1000];
            int count;
            while ((count = in.read(temp)) != -1)
            {
                data.append(new String(temp, 0, count));
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        text = new StringBuffer(data.toString().trim())
          .append("\n")
          .toString(); // Trailing newline so the last line gets parsed
        if (!text.equals("\n"))
        {
            while (text.indexOf('\n') != -1)
            {
                int index = text.indexOf('\n');
                String line = text.substring(0, index);
                text = text.substring(index + 1);
                String key = line.substring(0, line.indexOf(':'));
                line = line.substring(line.indexOf(':') + 1);
                int locX =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int locY =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                // limitX and limitY come right after the position and before the angle, so the
                // stored order differs from the car records.
                int limitX =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int limitY =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int angle =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int spriteNo =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int speed =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int delay =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                // Frame width and height are the last two entries, so a valid line has eleven
                // colons in all.
                int frameWidth =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                int frameHeight =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                pedestrians.put(
                  key,
                  new int[] {
                    locX,
                    locY,
                    limitX,
                    limitY,
                    angle,
                    spriteNo,
                    speed,
                    delay,
                    frameWidth,
                    frameHeight });
            }
        }
    }

    /** Retrieves and parses general level information out of the datafile
     *  and stores into hashtable. */
    private void loadInfo()
    {
        // Parses lines of the form key:value: into levelProps, one Integer per key.
        final StringBuffer data = new StringBuffer();
        String text = "";
        InputStream in;
        try
        {
            in =
              getClass()
                .getResourceAsStream(
                  new StringBuffer("/res/level")
                    .append(level)
                    .append("/")
                    .append(infoFileName)
                    .toString());
            byte[] temp = new byte[1000];
            int count;
            while ((count = in.read(temp)) != -1)
            {
                data.append(new String(temp, 0, count));
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        text = new StringBuffer(data.toString().trim())
          .append("\n")
          .toString(); // Trailing newline so the last line gets parsed
        if (!text.equals("\n"))
        {
            while (text.indexOf('\n') != -1)
            {
                int index = text.indexOf('\n');
                final String line = text.substring(0, index);
                text = text.substring(index + 1);
                // Then extract the key
                final String key = line.substring(0, line.indexOf(':'));
                // Takes the text after the first colon and cuts it at the next colon, so
                // "lvlWidth:240:" yields 240; without that second colon substring gets -1 and
                // throws.
                final int value =
                  Integer.parseInt(
                    line.substring(line.indexOf(':') + 1).substring(
                      0,
                      line.substring(line.indexOf(':') + 1).indexOf(':')));
                // The value is boxed because Hashtable holds only objects; the getters unbox it
                // again.
                levelProps.put(key, new Integer(value));
            }
        }
    }

    /** Loads parking line data from the currently active level datafile.
     */
    private void loadParkLines()
    {
        // Same format and parsing as loadCars, one key:x:y:angle:sprite: line per parking line,
        // stored in parkLines.
        final StringBuffer data = new StringBuffer();
        String text = "";
        InputStream in;
        try
        {
            in =
              getClass()
                .getResourceAsStream(
                  new StringBuffer("/res/level")
                    .append(level)
                    .append("/")
                    .append(parkLinesFileName)
                    .toString());
            byte[] temp = new byte[1000];
            int count;
            while ((count = in.read(temp)) != -1)
            {
                data.append(new String(temp, 0, count));
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        text = new StringBuffer(data.toString().trim())
          .append("\n")
          .toString(); // Trailing newline so the last line gets parsed
        if (!text.equals("\n"))
        {
            while (text.indexOf('\n') != -1)
            {
                int index = text.indexOf('\n');
                String line = text.substring(0, index);
                text = text.substring(index + 1);
                // Then extract the key
                final String key = line.substring(0, line.indexOf(':'));
                line = line.substring(line.indexOf(':') + 1);
                final int locX =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int locY =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int angle =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int spriteNo =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                parkLines.put(key, new int[] { locX, locY, angle, spriteNo });
            }
        }
    }

    /** Loads lane marking (serit) data from the currently active level datafile.
     */
    private void loadSerit()
    {
        // Same format and parsing as loadCars, stored in serit.
        final StringBuffer data = new StringBuffer();
        String text = "";
        InputStream in;
        try
        {
            in =
              getClass()
                .getResourceAsStream(
                  new StringBuffer("/res/level")
                    .append(level)
                    .append("/")
                    .append(seritFileName)
                    .toString());
            byte[] temp = new byte[1000];
            int count;
            while ((count = in.read(temp)) != -1)
            {
                data.append(new String(temp, 0, count));
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        text = new StringBuffer(data.toString().trim())
          .append("\n")
          .toString(); // Trailing newline so the last line gets parsed
        if (!text.equals("\n"))
        {
            while (text.indexOf('\n') != -1)
            {
                int index = text.indexOf('\n');
                String line = text.substring(0, index);
                text = text.substring(index + 1);
                // Then extract the key
                final String key = line.substring(0, line.indexOf(':'));
                line = line.substring(line.indexOf(':') + 1);
                final int locX =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int locY =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int angle =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int spriteNo =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                serit.put(key, new int[] { locX, locY, angle, spriteNo });
            }
        }
    }

    /** Loads barrier data from the currently active level datafile.
     */
    private void loadBarriers()
    {
        // Same format and parsing as loadCars, stored in barriers.
        final StringBuffer data = new StringBuffer();
        String text = "";
        InputStream in;
        try
        {
            in =
              getClass()
                .getResourceAsStream(
                  new StringBuffer("/res/level")
                    .append(level)
                    .append("/")
                    .append(barrierFileName)
                    .toString());
            byte[] temp = new byte[1000];
            int count;
            while ((count = in.read(temp)) != -1)
            {
                data.append(new String(temp, 0, count));
            }
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        text = new StringBuffer(data.toString().trim())
          .append("\n")
          .toString(); // Trailing newline so the last line gets parsed
        if (!text.equals("\n"))
        {
            while (text.indexOf('\n') != -1)
            {
                int index = text.indexOf('\n');
                String line = text.substring(0, index);
                text = text.substring(index + 1);
                // Then extract the key
                final String key = line.substring(0, line.indexOf(':'));
                line = line.substring(line.indexOf(':') + 1);
                final int locX =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int locY =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int angle =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                line = line.substring(line.indexOf(':') + 1);
                final int spriteNo =
                  Integer.parseInt(line.substring(0, line.indexOf(':')));
                barriers.put(key, new int[] { locX, locY, angle, spriteNo });
            }
        }
    }

    /** Returns the steering type setting of the level.
     *  @return The value of the "myDireksiyonType" info parameter
     */
    public final int getDireksiyonType()
    {
        return ((Integer)levelProps.get("myDireksiyonType")).intValue();
    }

    /** Returns the level's obstacle texture
     *  @return The obstacle texture
     */
    public final Image getObstacleImage()
    {
        Image img = null;
        try
        {
            // engelResim selects the file, so a value of 2 loads /res/engel2.png.
            img =
              Image.createImage(
                new StringBuffer("/res/engel")
                  .append(((Integer)levelProps.get("engelResim")).intValue())
                  .append(".png")
                  .toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A failed load yields null, so callers must check the result.
            return null;
        }
        return img;
    }

    /** Returns the level's height
     *  @return The level height
     */
    public final int getLevelHeight()
    {
        // The key is looked up exactly as spelled here, lvlHeigth, so the info file must use that
        // spelling.
        return ((Integer)levelProps.get("lvlHeigth")).intValue();
    }

    /** Returns the level's width
     *  @return The level width
     */
    public final int getLevelWidth()
    {
        return ((Integer)levelProps.get("lvlWidth")).intValue();
    }

    /** Returns the direction of the perfect parking spot.
     *  @return The value of the "perfParkDir" info parameter
     */
    public final int getPerfParkDir()
    {
        // The same value also decides whether getParkImages rotates its strips.
        return ((Integer)levelProps.get("perfParkDir")).intValue();
    }

    /** Returns the level's background texture
     *  @return The background texture
     */
    public final Image getBackground()
    {
        Image img = null;
        try
        {
            // backGResim picks /res/back<N>.png in the same way.
            img =
              Image.createImage(
                new StringBuffer("/res/back")
                  .append(((Integer)levelProps.get("backGResim"))
                    .intValue())
                  .append(".png")
                  .toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        return img;
    }

    /** Returns all the car-sprites
     *  @return All the car sprites
     *  @see loadCars
     */
    public final Sprite[] getCarSprites()
    {
        // The array is sized by the table, so the keys must be exactly "0" to "n-1"; a gap makes
        // get return null and temp[3] throw NullPointerException.
        final Sprite[] spr = new Sprite[cars.size()];
        for (int i = 0; i < cars.size(); i++)
        {
            Image img = null;
            // Builds the decimal key string for record i.
            String index = new StringBuffer("").append(i).toString();
            int[] temp = (int[])cars.get(index);
            try
            {
                img =
                  Image.createImage(
                    new StringBuffer("/res/car")
                      .append(temp[3])
                      .append(".png")
                      .toString());
            }
            catch (IOException e)
            {
                // On failure img stays null and the Sprite constructor below throws with it, so
                // one missing car image stops the whole call.
                e.printStackTrace();
            }
            // The sprite is built from the unrotated image and then given the rotated one as its
            // single whole frame, so its frame size follows the rotated image's dimensions.
            spr[i] = new Sprite(img);
            img =
              ParkingGameCanvas.rotateImage(img, temp[2]); // rotate the image
            spr[i].setImage(img, img.getWidth(), img.getHeight());
            // For the record {120, 40, 90, 2} this yields /res/car2.png turned by 90 and placed at
            // (120, 40).
            spr[i].setPosition(temp[0], temp[1]);
        }
        return spr;
    }

    /** Returns all the barrier-sprites
     *  @return All the barrier sprites
     *  @see loadBarriers
     */
    public final Sprite[] getBarrierSprites()
    {
        // Same steps as getCarSprites, reading /res/barrier<sprite>.png for each record in
        // barriers.
        final Sprite[] spr = new Sprite[barriers.size()];
        for (int i = 0; i < barriers.size(); i++)
        {
            Image img = null;
            String index = new StringBuffer("").append(i).toString();
            int[] temp = (int[])barriers.get(index);
            try
            {
                img =
                  Image.createImage(
                    new StringBuffer("/res/barrier")
                      .append(temp[3])
                      .append(".png")
                      .toString());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            spr[i] = new Sprite(img);
            img =
              ParkingGameCanvas.rotateImage(img, temp[2]); // rotate the image
            spr[i].setImage(img, img.getWidth(), img.getHeight());
            spr[i].setPosition(temp[0], temp[1]);
        }
        return spr;
    }

    /** Returns all the parking-line-sprites
     *  @return All the parking-line sprites
     *  @see loadParkLines
     */
    public final Sprite[] getParkLineSprites()
    {
        // Same steps as getCarSprites, reading /res/parkLine<sprite>.png for each record in
        // parkLines.
        final Sprite[] spr = new Sprite[parkLines.size()];
        for (int i = 0; i < parkLines.size(); i++)
        {
            Image img = null;
            String index = new StringBuffer("").append(i).toString();
            int[] temp = (int[])parkLines.get(index);
            try
            {
                img =
                  Image.createImage(
                    new StringBuffer("/res/parkLine")
                      .append(temp[3])
                      .append(".png")
                      .toString());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            spr[i] = new Sprite(img);
            img =
              ParkingGameCanvas.rotateImage(img, temp[2]); // rotate the image
            spr[i].setImage(img, img.getWidth(), img.getHeight());
            spr[i].setPosition(temp[0], temp[1]);
        }
        return spr;
    }

    /** Returns all the tiledlayer-sprites
     *  @return All the tiledlayer sprites
     *  @see loadSerit
     */

    public final TiledLayer[] getSeritLayers()
    {
        // Like the sprite getters, this needs the keys "0" to "n-1", but it builds a one-cell
        // TiledLayer per record instead of a Sprite.
        final TiledLayer[] layers = new TiledLayer[serit.size()];
        for (int i = 0; i < serit.size(); i++)
        {
            Image img = null;
            String index = new StringBuffer("").append(i).toString();
            int[] temp = (int[])serit.get(index);
            try
            {
                img =
                  Image.createImage(
                    new StringBuffer("/res/serit")
                      .append(temp[3])
                      .append(".png")
                      .toString());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // The tile size equals the whole image, so the image holds exactly one tile, numbered
            // 1.
            layers[i] = new TiledLayer(1, 1, img, img.getWidth(), img.getHeight());
            // Tile indexes start at 1 and 0 means an empty cell, so 1 draws the whole image in the
            // only cell.
            layers[i].setCell(0,0,1);
            layers[i].setPosition(temp[0], temp[1]);
        }
        return layers;
    }

    /** Returns images of the 3 stages of parking needed.
     *  @return The parking images
     */
    public final Image[] getParkImages()
    {
        // There are always three stages, cut side by side from the one park image chosen by
        // parkImg.
        final Image[] temp = new Image[3];
        int width = 0, height = 0, offset = 0;
        for (int i = 0; i < temp.length; i++)
        {
            Image img = null;
            try
            {
                // The same file is loaded on every pass; only the offset changes between passes.
                img =
                  Image.createImage(
                    new StringBuffer("/res/park")
                      .append(((Integer)levelProps.get("parkImg")).intValue())
                      .append(".png")
                      .toString());
                // Integer division: a 180-pixel-wide image gives 60-pixel strips at x 0, 60 and
                // 120, and any remainder pixels on the right are dropped.
                width = img.getWidth() / 3;
                height = img.getHeight();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Transform 0 copies the region unchanged; if loading failed, img is null and this
            // call throws.
            temp[i] = Image.createImage(img, offset, 0, width, height, 0);
            // Moves to the next strip for the following pass.
            offset += width;
            // A direction of 0 leaves the strips as cut; any other value is passed to rotateImage
            // as the angle.
            if (((Integer)levelProps.get("perfParkDir")).intValue() != 0)
            {
                temp[i] =
                  ParkingGameCanvas.rotateImage(
                    temp[i],
                    ((Integer)levelProps.get("perfParkDir")).intValue());
            }
        }
        return temp;
    }

    /** Returns an image which is use to represent you crashed your car
     *  @return An image of a crashed car
     */
    public static Image getCrashImage()
    {
        // Static because it needs no level data; returns null if the file cannot be read.
        try
        {
            return Image.createImage("/res/crash.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
