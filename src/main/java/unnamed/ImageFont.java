package unnamed;

import java.io.IOException;

/**
 * A font whose index file holds its characters themselves, in the order of
 * their glyphs.
 */
public final class ImageFont extends TextRenderer {

	public ImageFont(String png, String index) throws IOException {
		super(png, readIndex(index).trim());
	}
}
