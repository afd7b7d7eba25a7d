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

    private Displayable returnDisplay;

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

    public ControlsCanvas(ParkingGameMidlet parkingGameMidlet, int i2) {
        this.state = 0;
        this.blinkOn = true;
        init(parkingGameMidlet);
    }

    private void init(ParkingGameMidlet parkingGameMidlet) {
        this.midlet = parkingGameMidlet;
        setFullScreenMode(true);
        this.returnDisplay = Display.getDisplay(parkingGameMidlet).getCurrent();
        try {
            this.tileImage = Image.createImage("/res/zeminTile.png");
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        if (parkingGameMidlet.platform.pointerControl == null) {
            if (!PlatformInfo.getInstance().getPlatform().equals("blackberry")) {
                try {
                    this.button1Image = Image.createImage("/res/buton1.png");
                    this.button3Image = Image.createImage("/res/buton3.png");
                    this.fireButtonImage = Image.createImage("/res/butonFire.png");
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            } else {
                try {
                    this.movementsButtonImage = Image.createImage("/res/butonMovements.png");
                    this.spaceButtonImage = Image.createImage("/res/butonSpace.png");
                    this.pButtonImage = Image.createImage("/res/butonP.png");
                    this.wButtonImage = Image.createImage("/res/butonW.png");
                    this.eButtonImage = Image.createImage("/res/butonE.png");
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
        Image image = null;
        try {
            image = Image.createImage("/res/back1.png");
        } catch (IOException e5) {
            e5.printStackTrace();
        }
        int width = (getWidth() / image.getWidth()) + 1;
        int height = (getHeight() / image.getHeight()) + 1;
        this.background = new TiledLayer(width, height, image, image.getWidth(), image.getHeight());
        this.background.fillCells(0, 0, width, height, 1);
        if (PlatformInfo.getInstance().getPlatform().equals("blackberry")) {
                this.board = new TiledLayer(6, 9, this.tileImage, 28, 28);
                int[] iArr = {1, 5, 5, 5, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 3, 5, 5, 5, 5, 4};
                for (int i3 = 0; i3 < iArr.length; i3++) {
                    this.board.setCell(i3 % 6, (i3 - (i3 % 6)) / 6, iArr[i3]);
                }
        } else {
                this.board = new TiledLayer(6, 7, this.tileImage, 28, 28);
                int[] iArr2 = {1, 5, 5, 5, 5, 2, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 3, 5, 5, 5, 5, 4};
                for (int i4 = 0; i4 < iArr2.length; i4++) {
                    this.board.setCell(i4 % 6, (i4 - (i4 % 6)) / 6, iArr2[i4]);
                }
        }
        this.lineImages = new Vector();
        this.lineTypes = new Vector();
        this.centerX = getWidth() / 2;
        this.centerY = getHeight() / 2;
    }

    public final void setState(int i2) {
        this.state = i2;
    }

    public final void setReturnScreen(Displayable displayable) {
        this.returnDisplay = displayable;
    }

    public final void addImage(String str, String str2) {
        addTypedImage(str, 0, str2);
    }

    public final void addTypedImage(String str, int i2, String str2) {
        this.lineTypes.addElement(new Integer(i2));
        this.lineImages.addElement(GameManager.getInstance().getCachedImage(str, "10x10-" + str2));
    }

    public final void removeImages(int i) {
        for (int i2 = 0; i2 < i; i2++) {
            this.lineImages.removeElementAt(this.lineImages.size() - 1);
            this.lineTypes.removeElementAt(this.lineTypes.size() - 1);
        }
    }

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
                graphics.drawImage(this.fireButtonImage, this.centerX - 43, this.centerY - 53, 3);
                graphics.drawImage(this.button1Image, this.centerX - 43, this.centerY - 33, 3);
                graphics.drawImage(this.button3Image, this.centerX - 43, this.centerY - 15, 3);
            } else {
                graphics.drawImage(this.movementsButtonImage, this.centerX - 43, this.centerY - 83, 3);
                graphics.drawImage(this.spaceButtonImage, this.centerX - 43, this.centerY - 53, 3);
                graphics.drawImage(this.pButtonImage, this.centerX - 43, this.centerY - 33, 3);
                graphics.drawImage(this.wButtonImage, this.centerX - 43, this.centerY - 13, 3);
                graphics.drawImage(this.eButtonImage, this.centerX - 43, this.centerY + 7, 3);
            }
        }
        for (int size = this.lineImages.size() - 1; size >= 0; size--) {
            switch (((Integer) this.lineTypes.elementAt(size)).intValue()) {
                case 0:
                    graphics.drawImage((Image) this.lineImages.elementAt(size), this.centerX, (this.centerY - (this.lineImages.size() * 5)) + (size * 10) + 7, 3);
                    break;
                case 1:
                    if (!this.blinkOn) {
                        graphics.drawImage((Image) this.lineImages.elementAt(size), this.centerX, (this.centerY - (this.lineImages.size() * 5)) + (size * 10) + 7, 3);
                        break;
                    } else {
                        break;
                    }
            }
        }
        this.blinkOn = !this.blinkOn;
    }

    protected final void keyPressed(int i2) {
        if (this.state != 1) {
            this.showButtons = false;
            this.state = 2;
        }
    }

    public final void run() {
        while (true) {
            if (this.state == 2) {
                Display.getDisplay(this.midlet).setCurrent(this.returnDisplay);
                return;
            }
            repaint();
            try {
                Thread.sleep(250);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
    }

}
