package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

import com.rennolix.jbf.GameManager;

/**
 * <code>SplashCanvas</code> shows a tiled background with a list of text
 * messages until a key is pressed.
 * 
 */
public final class SplashCanvas extends Canvas implements Runnable {
	/**
	 * The MIDlet to which this canvas belongs.
	 */
	private ParkingGameMidlet midlet;

	/**
	 * The displayable to return after this screen.
	 */
	private Displayable returnScreen;

	/**
	 * The thread which synchronizes paint tasks.
	 */
	private Thread animThread;
	
	private Image tileImage;
	
	private Vector messageImages;
	
	private Vector messageTypes;
	
	private TiledLayer floor;
	
	private int centerX;
	
	private int centerY;
	
	private int exitState = 0;
	
	private boolean blinkOn = true;

	/**
	 * Constructs a new <code>SplashCanvas</code> with given MIDlet.
	 * 
	 * @param midlet
	 *            The MIDlet to which this canvas belongs.
	 */
	public SplashCanvas(ParkingGameMidlet midlet) {
		init(midlet);
	}

	private void init(ParkingGameMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		// By default, returns to whatever was on screen when the canvas was built.
		returnScreen = Display.getDisplay(midlet).getCurrent();
		
		try {
			tileImage = Image.createImage("/res/zeminTile.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A 6 by 7 grid of 28-pixel tiles makes a 168 by 196 pixel floor, centred on each paint.
		floor = new TiledLayer(6, 7, tileImage, 28, 28);
		// Tiles 1, 2, 3 and 4 fill the top-left, top-right, bottom-left and bottom-right corners;
		// every other cell uses tile 5.
		int[] data = {
				1,5,5,5,5,2,
				5,5,5,5,5,5,
				5,5,5,5,5,5,
				5,5,5,5,5,5,
				5,5,5,5,5,5,
				5,5,5,5,5,5,
				3,5,5,5,5,4};
		for(int i = 0; i < data.length; i++){
			// The data is row-major; for example, i = 13 gives x = 1, y = 2.
			int x = i%6;
			int y = ((i-x)/6);
			floor.setCell(x, y, data[i]);
		}
		
		messageImages = new Vector();
		
		messageTypes = new Vector();
		
		// The centre is taken once, after full-screen mode is set, and is not updated on a later
		// size change.
		centerX = getWidth() / 2;
		
		centerY = getHeight() / 2;
	}
	
	/**
	 * Sets the exit state of this canvas.
	 * <p>
	 * <ul>
	 * <li>0 : Waiting for a key press</li>
	 * <li>1 : Key presses are ignored</li>
	 * <li>2 : Return to the previous screen</li>
	 * </ul>
	 * @param state
	 *            The state to set.
	 */
	public final void setState(int state){
		exitState = state;
	}
	/**
	 * Sets the displayable to return after this screen.
	 * 
	 * @param returnScreen
	 *            The displayable to return after this screen.
	 */
	public final void setReturnScreen(Displayable returnScreen) {
		this.returnScreen = returnScreen;
	}

	/**
	 * Adds a message to be shown on canvas.
	 * 
	 * @param message
	 *            The message to add.
	 */
	public final void addMessage(String message, String textColor) {
		// Every added message is type 0, which is always drawn. Type 1 is drawn only on alternate
		// frames.
		messageTypes.addElement(new Integer(0));
		messageImages.addElement(GameManager.getInstance().getCachedImage(message, "10x10-" + textColor));
	}

	public final void show() {
		Display.getDisplay(midlet).setCurrent(this);
		animThread = new Thread(this);
		animThread.start();
	}

	public final void paint(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		floor.setPosition((getWidth()/2) - (floor.getWidth()/2), (getHeight()/2) - (floor.getHeight()/2));
		floor.paint(g);
		for (int i = messageImages.size() - 1; i >= 0; i--) {
			switch (((Integer) messageTypes.elementAt(i)).intValue()) {
			case 0:
				// Rows sit 10 pixels apart and the block is centred vertically. For example, with
				// 3 messages and centerY 160, the rows are at 152, 162 and 172.
				g.drawImage((Image) messageImages.elementAt(i), centerX, centerY - (messageImages.size() * 5) + (i * 10) + 7, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1:
				if (!blinkOn) {
					g.drawImage((Image) messageImages.elementAt(i), centerX, centerY - (messageImages.size() * 5) + (i * 10) + 7, Graphics.HCENTER | Graphics.VCENTER);
				}
				break;
			default:
				break;
			}
		}
		// Flips on every paint, so type 1 messages alternate between drawn and hidden.
		blinkOn = !blinkOn;
	}

	/**
	 * State 1 ignores keys. Any other state moves to 2, so run switches back to returnScreen
	 * within about 250 ms.
	 */
	protected final void keyPressed(int keyCode) {
		if (exitState != 1){
			exitState = 2;
		}
	}

	/**
	 * Repaints every 250 ms until state 2, then shows returnScreen and ends. Each call to show
	 * starts a new thread.
	 */
	public final void run() {
		while (true) {
			if (exitState == 2) {
				Display.getDisplay(midlet).setCurrent(returnScreen);
				break;
			} else {
				repaint();
			}
			try {
				Thread.sleep(250L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
