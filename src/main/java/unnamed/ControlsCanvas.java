/*
 * Shows a controls screen: a tiled backdrop, a centred board of tiles, an optional column of
 * button pictures, and a stack of text lines turned into images. Callers queue lines through
 * addImage or addTypedImage, then call start, which puts this canvas on screen and runs a thread
 * that repaints every 250 ms. A key press sets state 2 unless state is 1, and the thread then
 * shows the saved return screen and ends. The thread and the key handler share only the state
 * field.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import com.rennolix.jbf.GameManager;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class ControlsCanvas extends Canvas implements Runnable {
    private ParkingGameMidlet midlet;

    private Displayable returnScreen;

    private Thread thread;

    private Image button1Image;

    private Image button3Image;

    private Image fireButtonImage;

    private Image tileImage;

    private Image movementsButtonImage;

    private Image spaceButtonImage;

    private Image pButtonImage;

    private Image wButtonImage;

    private Image eButtonImage;

    /**
     * Kept in step with lineTypes: each add puts one entry in both, and each removal takes one
     * from both, so the same index names one line in each.
     */
    private Vector lineImages;

    private Vector lineTypes;

    private TiledLayer background;
    private TiledLayer board;
    private int centerX;
    private int centerY;
    // 2 closes the canvas; 1 ignores key presses
    private int state;
    // lines of type 1 are drawn only every other frame
    private boolean blinkOn;
    boolean showButtons;

    public ControlsCanvas(ParkingGameMidlet midlet, int level) {
        this.state = 0;
        this.blinkOn = true;
        init(midlet);
    }

    private void init(ParkingGameMidlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Grabbed before start makes this canvas current, so by default the thread returns to
        // whatever was showing when the canvas was built; setReturnScreen replaces it.
        this.returnScreen = Display.getDisplay(midlet).getCurrent();
        try {
            this.tileImage = Image.createImage("/res/zeminTile.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Button pictures load only when the platform has no pointer control; otherwise these
        // fields stay null.
        if (midlet.platform.pointerControl == null) {
            if (!PlatformInfo.getInstance().getPlatform().equals("blackberry")) {
                try {
                    this.button1Image = Image.createImage("/res/buton1.png");
                    this.button3Image = Image.createImage("/res/buton3.png");
                    this.fireButtonImage = Image.createImage("/res/butonFire.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    this.movementsButtonImage = Image.createImage("/res/butonMovements.png");
                    this.spaceButtonImage = Image.createImage("/res/butonSpace.png");
                    this.pButtonImage = Image.createImage("/res/butonP.png");
                    this.wButtonImage = Image.createImage("/res/butonW.png");
                    this.eButtonImage = Image.createImage("/res/butonE.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Image image = null;
        try {
            image = Image.createImage("/res/back1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // One extra column and row cover the remainder: a 240 px wide screen with 64 px tiles
        // gives 240/64 + 1 = 4 columns, 256 px.
        int width = (getWidth() / image.getWidth()) + 1;
        int height = (getHeight() / image.getHeight()) + 1;
        this.background = new TiledLayer(width, height, image, image.getWidth(), image.getHeight());
        // Tile index 1 is the first tile of the image, so every cell repeats it.
        this.background.fillCells(0, 0, width, height, 1);
        if (PlatformInfo.getInstance().getPlatform().equals("blackberry")) {
                // Nine rows of 28 px tiles make a 168 x 252 board; the other branch uses seven
                // rows, 168 x 196.
                this.board = new TiledLayer(6, 9, this.tileImage, 28, 28);
                // Fifty-four entries, one per cell of the 6 x 9 grid: tiles 1 to 4 sit in the
                // corners and 5 fills the rest.
                int[] cells = {1, 5, 5, 5, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5, 5, 5, 4};
                for (int i = 0; i < cells.length; i++) {
                    // Row-major fill: i = 8 gives column 8 % 6 = 2 and row (8 - 2) / 6 = 1.
                    this.board.setCell(i % 6, (i - (i % 6)) / 6, cells[i]);
                }
        } else {
                this.board = new TiledLayer(6, 7, this.tileImage, 28, 28);
                int[] cells = {1, 5, 5, 5, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 3, 5, 5, 5, 5, 4};
                for (int i = 0; i < cells.length; i++) {
                    this.board.setCell(i % 6, (i - (i % 6)) / 6, cells[i]);
                }
        }
        this.lineImages = new Vector();
        this.lineTypes = new Vector();
        // Cached once, so button and text positions do not follow a later size change, though
        // paint recentres the board on each frame.
        this.centerX = getWidth() / 2;
        this.centerY = getHeight() / 2;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setReturnScreen(Displayable displayable) {
        this.returnScreen = displayable;
    }

    public final void addImage(String text, String color) {
        addTypedImage(text, 0, color);
    }

    public final void addTypedImage(String text, int type, String color) {
        this.lineTypes.addElement(new Integer(type));
        this.lineImages.addElement(GameManager.getInstance().getCachedImage(text, "10x10-" + color));
    }

    /**
     * Drops the most recently added lines first; asking for more than are stored makes
     * removeElementAt get index -1 and throw.
     */
    public final void removeImages(int count) {
        for (int i = 0; i < count; i++) {
            this.lineImages.removeElementAt(this.lineImages.size() - 1);
            this.lineTypes.removeElementAt(this.lineTypes.size() - 1);
        }
    }

    /**
     * Must be called for anything to show; each call starts another thread running the same loop.
     */
    public final void start() {
        Display.getDisplay(this.midlet).setCurrent(this);
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void paint(Graphics graphics) {
        this.background.paint(graphics);
        this.board.setPosition((getWidth() / 2) - (this.board.getWidth() / 2), (getHeight() / 2) - (this.board.getHeight() / 2));
        this.board.paint(graphics);
        if (this.showButtons) {
            if (!PlatformInfo.getInstance().getPlatform().equals("blackberry")) {
                graphics.drawImage(this.fireButtonImage, this.centerX - 43, this.centerY - 53, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.button1Image, this.centerX - 43, this.centerY - 33, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.button3Image, this.centerX - 43, this.centerY - 15, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                graphics.drawImage(this.movementsButtonImage, this.centerX - 43, this.centerY - 83, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.spaceButtonImage, this.centerX - 43, this.centerY - 53, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.pButtonImage, this.centerX - 43, this.centerY - 33, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.wButtonImage, this.centerX - 43, this.centerY - 13, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(this.eButtonImage, this.centerX - 43, this.centerY + 7, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        // Line i is drawn at centerY - size*5 + i*10 + 7, so lines sit 10 px apart around the
        // centre: with 3 lines and centerY 160, they fall at 152, 162 and 172.
        for (int i = this.lineImages.size() - 1; i >= 0; i--) {
            switch (((Integer) this.lineTypes.elementAt(i)).intValue()) {
                case 0:
                    graphics.drawImage((Image) this.lineImages.elementAt(i), this.centerX, (this.centerY - (this.lineImages.size() * 5)) + (i * 10) + 7, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    // Type 1 lines appear only when blinkOn is false; since paint flips blinkOn
                    // every time, they show on every other 250 ms frame.
                    if (!this.blinkOn) {
                        graphics.drawImage((Image) this.lineImages.elementAt(i), this.centerX, (this.centerY - (this.lineImages.size() * 5)) + (i * 10) + 7, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
            }
        }
        this.blinkOn = !this.blinkOn;
    }

    /**
     * Any key counts; state 1 keeps the screen open until setState changes it.
     */
    protected final void keyPressed(int keyCode) {
        if (this.state != 1) {
            this.showButtons = false;
            this.state = 2;
        }
    }

    /**
     * State is checked once per pass, so a dismissal takes effect up to 250 ms after the key
     * press, and returning ends the thread.
     */
    public final void run() {
        while (true) {
            if (this.state == 2) {
                Display.getDisplay(this.midlet).setCurrent(this.returnScreen);
                return;
            }
            repaint();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
