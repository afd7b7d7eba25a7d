package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Background item for menu elements
 * 
 */
public final class Background {

	/**
	 * Image path; MenuLoader also passes it to GameManager as a resource request.
	 */
	private String path;
	private int x = 0;
	private int y = 0;
	/**
	 * Defaults to a left/top anchor; MenuLoader replaces these only when the alignh or alignv tag
	 * is non-empty.
	 */
	private int alignH = Graphics.LEFT;
	private int alignV = Graphics.TOP;

	/**
	 * Constructs new Background item
	 * 
	 * @param path
	 *            image path of the item
	 */
	public Background(String path) {
		// The path is fixed at construction; only the offsets and anchors have setters.
		this.path = path;
	}

	/**
	 * Returns horizontal alignment of the item
	 * 
	 * @return alignment of the item
	 */
	public final int getAlignH() {
		return alignH;
	}

	/**
	 * Sets horizontal alignment of the item
	 * 
	 * @param alignH
	 *            alignment of the item
	 */
	public final void setAlignH(int alignH) {
		this.alignH = alignH;
	}

	/**
	 * Returns vertical alignment of the item
	 * 
	 * @return alignment of the item
	 */
	public final int getAlignV() {
		return alignV;
	}

	/**
	 * Sets vertical alignment of the item
	 * 
	 * @param alignV
	 *            alignment of the item
	 */
	public final void setAlignV(int alignV) {
		this.alignV = alignV;
	}

	/**
	 * Returns image path of the item
	 * 
	 * @return image path
	 */
	public final String getPath() {
		return path;
	}

	/**
	 * Returns relative X offset of the item
	 * 
	 * @return X offset of the item
	 */
	public final int getX() {
		return x;
	}

	/**
	 * Sets relative X offset of the item on the screen
	 * 
	 * @param x
	 *            offset of the item
	 */
	public final void setX(int x) {
		this.x = x;
	}

	/**
	 * Returns relative Y offset of the item
	 * 
	 * @return Y offset of the item
	 */
	public final int getY() {
		return y;
	}

	/**
	 * Sets relative Y offset of the item on the screen
	 * 
	 * @param y
	 *            offset of the item
	 */
	public final void setY(int y) {
		this.y = y;
	}

}
