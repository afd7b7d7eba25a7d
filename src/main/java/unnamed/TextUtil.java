package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * <code>TextUtil</code> holds frequently used helper functions for
 * <code>String</code> objects, HTTP requests and encrypted resources.
 */
public class TextUtil {

	/**
	 * Empty parts are kept: "a,,b" with ',' gives {"a", "", "b"}, and a trailing separator gives a
	 * trailing "".
	 */
	public static final String[] split(String text, char separator) {
		if (text.indexOf(separator) == -1){
			return new String[] {text};
		}
		Vector vector = new Vector();
		while (text.indexOf(separator) != -1) {
			vector.addElement(text.substring(0, text.indexOf(separator)));
			text = text.substring(text.indexOf(separator)+1);
		}
		vector.addElement(text);
		return toStringArray(vector);
	}
	
	private static String[] toStringArray(Vector vector){
		String[] array = new String[vector.size()];
		for (int i = 0; i < vector.size(); i++){
			array[i] = (String) vector.elementAt(i);
		}
		return array;
	}
	
	/**
	 * Requests the content of a URL address as text.
	 * 
	 * @param url
	 *            The URL address of which data to request.
	 * @return The content of <code>url</code>.
	 */
	public static String httpGet(String url) throws IOException {
		HttpConnection connection = null;
		InputStream inputStream = null;
		StringBuffer buffer = new StringBuffer();
		int data;

		try {
			connection = (HttpConnection) Connector.open(url);

			inputStream = connection.openInputStream();
			while ((data = inputStream.read()) != -1){
				// Each byte becomes the char of the same value, 0..255. Multi-byte UTF-8 text
				// therefore arrives as several chars.
				buffer.append((char) data);
			}
		} finally {
			// The stream is closed before its connection, even when the read throws.
			if (inputStream != null) {
				inputStream.close();
			}
			if (connection != null) {
				connection.close();
			}
		}
		return buffer.toString();
	}

	/**
	 * Encodes a value for a URL's query: letters, digits and "-_.~" stay, each
	 * other byte of its UTF-8 form becomes %XX. A null value is "null", as
	 * the concatenation wrote it.
	 */
	public static String urlEncode(String value) {
		byte[] bytes;
		try {
			bytes = String.valueOf(value).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// CLDC 1.1 devices all have UTF-8
			throw new RuntimeException(e.getMessage());
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// The mask is needed because Java bytes are signed. For example, "é" is C3 A9 in UTF-8
			// and becomes "%C3%A9", and a space becomes "%20".
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) != -1) {
				buffer.append((char) b);
			} else {
				buffer.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Returns the game servers: the one that the system property
	 * <code>jbf.server</code> names (such as http://localhost:8080/), where
	 * it is given; <code>urls</code> otherwise.
	 */
	public static String[] servers(String[] urls) {
		String server = System.getProperty("jbf.server");
		// When the property is set, it replaces the whole list, not only its first entry.
		return server == null ? urls : new String[] { server };
	}

	/**
	 * Reads a resource and returns its decrypted content.
	 */
	public static String readResource(String path) throws IOException {
		InputStream inputStream = TextUtil.class.getResourceAsStream(path);
		// The whole resource is read into memory, because it is decrypted in one piece.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int data;
		while ((data = inputStream.read()) != -1){
			stream.write(data);
		}
		inputStream.close();
		stream.close();
		XteaCipher cipher = new XteaCipher("ENCRYPTION_KEY_PLACEHOLDER".getBytes());
		// The decrypted bytes are turned into text in the platform's default encoding.
		return new String(cipher.decrypt(stream.toByteArray()));
	}
}
