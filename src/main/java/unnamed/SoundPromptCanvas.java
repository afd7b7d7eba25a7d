package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.rennolix.jbf.GameManager;

/**
 * <code>SoundPromptCanvas</code> asks the player whether the game plays its
 * sounds: the arrows move between the two answers and FIRE picks one.
 * 
 */
public final class SoundPromptCanvas extends Canvas {
	/**
	 * The MIDlet to which this canvas belongs.
	 */
	private ParkingGameMidlet midlet;

	/**
	 * The answer under the cursor: 1 plays the sounds, 0 does not.
	 */
	private int choice = 1;

	private boolean answered = false;

	public SoundPromptCanvas(ParkingGameMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	public final void show() {
		Display.getDisplay(midlet).setCurrent(this);
	}

	/**
	 * Blocks until the player has picked an answer.
	 */
	public final synchronized void waitForExit() {
		// The loop waits again after an interrupt or a spurious wakeup, until FIRE has set
		// answered.
		while (!answered) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public final int getChoice() {
		return choice;
	}

	public final void paint(Graphics g) {
		GameManager manager = GameManager.getInstance();
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// The question stands 15 px above the centre, and the answers 15 px below it and 30 px to
		// either side.
		g.drawImage(manager.getCachedImage("Enable sound?", "10x10-beyaz"), getWidth() / 2, getHeight() / 2 - 15, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(manager.getCachedImage("YES", "10x10-" + (choice == 1 ? "sari" : "beyaz")), getWidth() / 2 - 30, getHeight() / 2 + 15, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(manager.getCachedImage("NO", "10x10-" + (choice == 0 ? "sari" : "beyaz")), getWidth() / 2 + 30, getHeight() / 2 + 15, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * This is synchronized so that notifyAll holds the monitor that waitForExit waits on.
	 */
	protected final synchronized void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case FIRE:
			// The answer keeps the choice under the cursor. answered is never cleared, so a later
			// waitForExit returns at once.
			answered = true;
			notifyAll();
			break;
		case UP:
		case DOWN:
		case LEFT:
		case RIGHT:
			// There are only two answers, so any arrow flips 1 to 0 and back.
			choice = 1 - choice;
			repaint();
			break;
		default:
			break;
		}
	}
}
