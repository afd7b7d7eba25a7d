package unnamed;

import java.util.Hashtable;

/**
 * <code>GameConfig</code> holds game-specific information other than
 * <code>RecordSettings</code> does.
 * 
 */
public final class GameConfig {
	/**
	 * The player's name.
	 */
	private String playerName;
	/**
	 * The player's token.
	 */
	private String playerToken;
	/**
	 * The identifier of game.
	 */
	private String gameId;
	/**
	 * The JBF version.
	 */
	private String jbfVersion;
	/**
	 * The core version.
	 */
	private String coreVersion;
	/**
	 * The game version.
	 */
	private String gameVersion;
	
	/**
	 * Fonts used throughout the game.
	 */
	private Hashtable fonts;

	/**
	 * Constructs a new <code>GameConfig</code> with given player information.
	 * 
	 * @param playerName
	 *            The player's name.
	 * @param playerToken
	 *            The player's token.
	 */
	public GameConfig(String playerName, String playerToken) {
		fonts = new Hashtable();
		this.playerName = playerName;
		this.playerToken = playerToken;
		loadConfig();
	}
	
	/**
	 * Reads /res/config.enc once, at construction. Any exception is printed and swallowed. Fields
	 * read before the failure keep their values, later ones stay null, and fonts may hold only the
	 * blocks parsed so far.
	 */
	private void loadConfig(){
		try {
			String textContent = TextUtil.readResource("/res/config.enc");
			gameId = Car.getXmlValue(textContent, "game_id");
			Car.getXmlValue(textContent, "resolution");
			jbfVersion = Car.getXmlValue(textContent, "jbf_version");
			coreVersion = Car.getXmlValue(textContent, "core_version");
			gameVersion = Car.getXmlValue(textContent, "game_version");
			// load fonts
			while (textContent.indexOf("</font>") != -1) {
				// Each pass cuts out the first <font>...</font> block. The substring at the end of
				// the loop then drops everything through that closing tag, so the loop ends once
				// no closing tag remains.
				String data = textContent.substring(textContent.indexOf("<font>"), textContent.indexOf("</font>") + "</font>".length());
				String fName = Car.getXmlValue(data, "name");
				String fType = Car.getXmlValue(data, "type");
				String fPng = Car.getXmlValue(data, "png_file");
				String fIdx = Car.getXmlValue(data, "index_file");
				// Type "HEX", in any letter case, gives a BitmapFont; any other type gives an
				// ImageFont. A repeated name replaces the earlier font.
				if (fType.equalsIgnoreCase("HEX")){
					fonts.put(fName, new BitmapFont(fPng, fIdx));
				} else {
					fonts.put(fName, new ImageFont(fPng, fIdx));
				}
				textContent = textContent.substring(textContent.indexOf("</font>") + "</font>".length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns associated player's name.
	 * 
	 * @return The player's name.
	 */
	public final String getPlayerName() {
		return playerName;
	}

	/**
	 * Returns associated player's token.
	 * 
	 * @return The player's token.
	 */
	public final String getPlayerToken() {
		return playerToken;
	}
	
	/**
	 * Returns the identifier of game.
	 * 
	 * @return The identifier of game.
	 */
	public final String getGameId() {
		return gameId;
	}
	
	/**
	 * Return the core version.
	 * 
	 * @return The core version.
	 */
	public final String getCoreVersion() {
		return coreVersion;
	}
	
	/**
	 * Returns the game version.
	 * 
	 * @return The game version.
	 */
	public final String getGameVersion() {
		return gameVersion;
	}
	
	/**
	 * Returns JBF version.
	 * 
	 * @return The JBF version.
	 */
	public final String getJbfVersion() {
		return jbfVersion;
	}
	
	/**
	 * An unknown id falls back to whichever font the Hashtable enumerates first, and that order is
	 * not defined. With no fonts loaded, nextElement throws NoSuchElementException.
	 */
	public final TextRenderer findFont(String id) {
		TextRenderer renderer = (TextRenderer) fonts.get(id);
		if (renderer == null){
			renderer = (TextRenderer) fonts.elements().nextElement();
		}
		return renderer;
	}
}
