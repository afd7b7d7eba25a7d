package unnamed;

import com.rennolix.jbf.GameManager;

/**
 * <code>ScoreSubmitter</code> is a <code>Thread</code> implementation which
 * deals with sending encrypted score data to the server.
 * 
 */
public final class ScoreSubmitter extends Thread {
	/**
	 * The header text to show before <code>Top Scores</code>.
	 */
	public static String header = "";
	/**
	 * The label text of the player's last score in <code>Top Scores</code>.
	 */
	public static String lastLabel = "";
	/**
	 * The label text of the player's top score in <code>Top Scores</code>.
	 */
	public static String topLabel = "";
	/**
	 * The error text to display when any error related to network connection occurs.
	 */
	public static String errorText = "";
	
	/**
	 * Sent as the second colon-separated field of every submission.
	 */
	public static String maxTop = "3";
	
	/**
	 * The URLs of score submission scripts of game server
	 * It searchs for all servers one by one, starting from first
	 * one; if there is no response, then next server is searched.
	 */
	private static String[] serverUrls = TextUtil.servers(new String[] { 
		"http://203.0.113.1/",
		"http://203.0.113.2/",
		"http://203.0.113.3/" 
	});

	/**
	 * The <code>Menu</code> which initiated this thread.
	 */
	private final Menu listener;

	/**
	 * Constructs a new <code>ScoreSubmitter</code> with given <code>listener</code>.
	 * 
	 * @param listener
	 *            The <code>Menu</code> which initialized this thread.
	 */
	public ScoreSubmitter(Menu listener) {
		this.listener = listener;
	}

	/**
	 * Null or empty text is sent as "NA". The output is the signed decimal bytes joined by ':';
	 * for example, bytes {5, -3, 12} give "5:-3:12".
	 */
	private static String encrypt(String text) {
		if (text == null || text.equals("")) {
			text = "NA";
		}
		XteaCipher cipher = new XteaCipher("ENCRYPTION_KEY_PLACEHOLDER".getBytes());
		byte[] encrypted = cipher.encrypt(text.getBytes());
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < encrypted.length; i++) {
			buffer.append(encrypted[i]);
			if (i != encrypted.length - 1) {
				buffer.append(":");
			}
		}
		return buffer.toString();
	}

	/**
	 * Servers are tried in order, and the first non-null reply wins. If every server fails, the
	 * menu switches to "top:error". The menu is updated from this thread.
	 */
	public final void run() {
		GameConfig config = GameManager.getInstance().getServerConfig();
		String response = null;

		for (int i = 0; i < serverUrls.length; i++) {
			// A null setting is concatenated as the text "null".
			String data = config.getGameId() + ":" + maxTop + ":" + GameManager.getInstance().gameSettings.get("score:myname") + ":"+
			GameManager.getInstance().gameSettings.get("score:mytop") + ":" + config.getPlayerToken() + ":" + config.getJbfVersion() + ":" + 
			config.getCoreVersion() + ":" + config.getGameVersion() + ":" + config.getPlayerName();
			String request = new StringBuffer(serverUrls[i]).append(
			"submit_en.jsp?en=").append(encrypt(data)).toString();
			try {
				response = TextUtil.httpGet(request).trim();
			} catch (Exception ignored) {
			}
			if (response != null) {
				break;
			}
		}
		
		if (response == null) {
			listener.filterEntries("top:error");
			return;
		}
		
		String[] scores = TextUtil.split(response, '@');
		
		try {
			for (int i = 0; i < scores.length; i++) {
				// The reply is stored as score:top1, score:top2 and so on. The menu reads only the
				// first 10, and keys left over from an earlier, longer reply are not removed.
				GameManager.getInstance().gameSettings.put("score:top" + (i + 1), scores[i]);
			}
			listener.filterEntries("top:success");
		} catch (Exception e) {
			listener.filterEntries("top:error");
			e.printStackTrace();
		}
	}
}
