package unnamed;

import com.rennolix.jbf.GameManager;

/**
 * Checks the game version against the update servers and updates the menu
 * entries according to the answer
 * 
 */
public final class VersionChecker extends Thread {

	/**
	 * These texts start empty; MenuLoader overwrites them with any non-empty texts from the menu
	 * resource.
	 */
	public static String checkStartText = "";
	public static String checkSuccessAText = "";
	public static String checkSuccessYText = "";
	public static String checkSuccessNText = "";
	public static String checkErrorText = "";
	public static String updateInfo = "";
	public static String updateLink = "";

	private final Menu menu;

	private static String[] serverUrls = TextUtil.servers(new String[] { "http://203.0.113.1/",
			"http://203.0.113.2/", "http://203.0.113.3/" });

	/**
	 * Constructs the version checker
	 * 
	 * @param menu
	 *            to be display the corresponding entity on it
	 */
	public VersionChecker(final Menu menu) {
		this.menu = menu;
	}

	/**
	 * Updates menu entities
	 */
	public final void run() {
		GameConfig config = GameManager.getInstance().getServerConfig();
		String update = null;
		// Servers are tried in order, and the first one that answers without an exception ends the
		// loop. Failures are swallowed.
		for (int i = 0; i < serverUrls.length; ++i) {
			String url = serverUrls[i] + "checkversion.jsp?vj="
					+ config.getJbfVersion() + "&vc="
					+ config.getCoreVersion() + "&vg="
					+ config.getGameVersion() + "&id=" + config.getGameId()
					+ "&p=" + TextUtil.urlEncode(config.getPlayerName()) + "&u="
					+ TextUtil.urlEncode(config.getPlayerToken());
			try {
				update = TextUtil.httpGet(url).trim();
			} catch (Exception e) {
			}
			if (update != null) {
				break;
			}
		}
		// update stays null only when every server failed.
		if (update == null) {
			// Error in the version checking
			menu.filterEntries("check:error");
			return;
		}
		// The answer is '@'-separated, with the status letter first. "A" needs three fields and
		// "Y" needs two. A missing field throws, and the error branch runs.
		String updateInfos[] = TextUtil.split(update, '@');
		try {
			if (updateInfos[0].equalsIgnoreCase("A")) {
				// The success filter is applied before the fields are read, so a short "A" answer
				// gets both the success filter and the error filter.
				menu.filterEntries("check:success:A");
				updateInfo = updateInfos[1];
				updateLink = updateInfos[2];
			} else if (updateInfos[0].equalsIgnoreCase("Y")) {
				menu.filterEntries("check:success:Y");
				updateInfo = updateInfos[1];
			} else if (updateInfos[0].equalsIgnoreCase("N")) {
				// A status other than A, Y or N changes neither the menu nor the stored texts.
				menu.filterEntries("check:success:N");
			}
		} catch (Exception e) {
			// Error in the version checking
			menu.filterEntries("check:error");
			e.printStackTrace();
		}
	}
}
