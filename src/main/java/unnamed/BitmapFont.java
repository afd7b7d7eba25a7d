package unnamed;

import java.io.IOException;

/**
 * A font whose index file lists its characters as hexadecimal codes,
 * separated by spaces, in the order of their glyphs.
 */
public final class BitmapFont extends TextRenderer {

	public BitmapFont(String png, String index) throws IOException {
		super(png, decode(readIndex(index).trim()));
	}

	private static String decode(String codes) {
		String[] hex = TextUtil.split(codes, ' ');
		StringBuffer characters = new StringBuffer();
		for (int i = 0; i < hex.length; i++) {
			characters.append((char) Integer.parseInt(hex[i], 16));
		}
		return characters.toString();
	}
}
