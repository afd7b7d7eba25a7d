package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Draws texts with the glyphs of a font sheet: a PNG picture that holds one
 * glyph per cell, side by side, in the order of the font's index file.
 */
public abstract class TextRenderer {

	private int[] pixels;
	private String characters;
	private int cellWidth;
	private int height;
	private int sheetWidth;
	/**
	 * The width of each glyph: up to its last column that is not transparent;
	 * a third of a cell for a blank glyph.
	 */
	private int[] glyphWidths;

	/**
	 * Loads the glyph sheet for the given characters.
	 * 
	 * @param png
	 *            The path of the glyph sheet.
	 * @param characters
	 *            The characters of the sheet, in the order of their glyphs.
	 */
	protected TextRenderer(String png, String characters) throws IOException {
		Image sheet = Image.createImage(png);
		this.characters = characters;
		sheetWidth = sheet.getWidth();
		height = sheet.getHeight();
		cellWidth = sheetWidth / characters.length();
		pixels = new int[sheetWidth * height];
		sheet.getRGB(pixels, 0, sheetWidth, 0, 0, sheetWidth, height);
		glyphWidths = new int[characters.length()];
		for (int i = 0; i < glyphWidths.length; i++) {
			glyphWidths[i] = cellWidth / 3;
			for (int x = 0; x < cellWidth; x++) {
				for (int y = 0; y < height; y++) {
					if ((pixels[y * sheetWidth + i * cellWidth + x] >>> 24) != 0) {
						glyphWidths[i] = x + 1;
					}
				}
			}
		}
	}

	/**
	 * Reads a plain text resource.
	 */
	protected static String readIndex(String path) throws IOException {
		InputStream in = TextRenderer.class.getResourceAsStream(path);
		StringBuffer buffer = new StringBuffer();
		int data;
		while ((data = in.read()) != -1) {
			buffer.append((char) data);
		}
		in.close();
		return buffer.toString();
	}

	/**
	 * Renders a text into a new image as tall as the glyph sheet, transparent
	 * around the glyphs. A space, and a character the sheet lacks, is blank.
	 */
	public final Image renderText(String text) {
		int[] cells = new int[text.length()];
		int[] widths = new int[text.length()];
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			cells[i] = characters.indexOf(text.charAt(i));
			widths[i] = (cells[i] == -1 ? cellWidth / 3 : glyphWidths[cells[i]]) + 1;
			width += widths[i];
		}
		int[] rgb = new int[Math.max(width, 1) * height];
		int x = 0;
		for (int i = 0; i < text.length(); i++) {
			if (cells[i] != -1) {
				for (int y = 0; y < height; y++) {
					System.arraycopy(pixels, y * sheetWidth + cells[i] * cellWidth, rgb, y * width + x, widths[i] - 1);
				}
			}
			x += widths[i];
		}
		return Image.createRGBImage(rgb, Math.max(width, 1), height, true);
	}
}
