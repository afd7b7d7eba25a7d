/*
 * Builds Menu objects from the menu resource text and stores them in a caller-supplied Hashtable.
 * The constructor cuts four tagged sections out of the text and hands each to parseMenu, which
 * walks that section's node blocks one by one. Each node becomes a Menu with backgrounds, layout
 * values, a font, button images and entries built by parseElements and parseElement. Every
 * background and button image path is also enqueued with the GameManager as a Request owned by
 * this loader. Some nodes carry text that is copied into static fields of VersionChecker and
 * ScoreSubmitter.
 */
package unnamed;

import com.rennolix.jbf.GameManager;
import com.rennolix.jbf.Request;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Loads menu items from resource and creates the menu objects according to
 * them.
 * 
 */
public final class MenuLoader {

	/**
	 * Loaded menus, keyed by their title
	 */
	private final Hashtable menus;

	/**
	 * Constructs new menu loader
	 * 
	 * @param menus
	 *            table that receives the loaded menus
	 */
	public MenuLoader(final Hashtable menus) {
		this.menus = menus;
		try {
			String menuStr = TextUtil.readResource("/res/menu.enc");
			// Each section runs from its opening tag through the end of its closing tag; a missing
			// tag gives an index of -1 and substring throws.
			String mainMenuStr = menuStr.substring(
					menuStr.indexOf("<main_menu>"),
					menuStr.indexOf("</main_menu>") + "</main_menu>".length());
			parseMenu(mainMenuStr);
			String pauseMenuStr = menuStr.substring(
					menuStr.indexOf("<pause_menu>"),
					menuStr.indexOf("</pause_menu>") + "</pause_menu>".length());
			parseMenu(pauseMenuStr);
			String updateMenuStr = menuStr.substring(
					menuStr.indexOf("<update_menu>"),
					menuStr.indexOf("</update_menu>")
							+ "</update_menu>".length());
			parseMenu(updateMenuStr);
			String topScoreStr = menuStr.substring(
					menuStr.indexOf("<top_score>"),
					menuStr.indexOf("</top_score>") + "</top_score>".length());
			parseMenu(topScoreStr);
		} catch (Exception ex) {
			// Any failure, including one thrown inside parseMenu, ends loading here: menus already
			// stored stay in the table, and later nodes and sections are skipped.
			ex.printStackTrace();
		}

	}

	/**
	 * Parses menu structure and builds the menu list
	 * 
	 * @param menuStr
	 *            Menu structure as string
	 */

	private void parseMenu(String menuStr) {

		// Consumes the section one node at a time: the first node block is cut out, then the
		// string is trimmed to just past its closing tag, so the loop ends once no closing tag
		// remains.
		while (!(menuStr.indexOf("</node>") == -1)) {

			String nodeStr = menuStr.substring(menuStr.indexOf("<node>"),
					menuStr.indexOf("</node>") + "</node>".length());
			menuStr = menuStr.substring(menuStr.indexOf("</node>")
					+ "</node>".length());

			String id = Car.getXmlValue(nodeStr, "id");
			String title = Car.getXmlValue(nodeStr, "title");
			int titlePadding = Car.getXmlInt(nodeStr, "title_padding");
			int leftSpace = Car.getXmlInt(nodeStr, "left_space");
			int rightSpace = Car.getXmlInt(nodeStr, "right_space");
			int topSpace = Car.getXmlInt(nodeStr, "top_space");
			int bottomSpace = Car.getXmlInt(nodeStr, "bottom_space");
			String align = Car.getXmlValue(nodeStr, "align");

			String font = Car.getXmlValue(nodeStr, "font");
			String button = Car.getXmlValue(nodeStr, "button");
			String buttonSelected = Car.getXmlValue(nodeStr, "button_selected");

			Menu menu = new Menu(id);

			// A node without a backgrounds block makes substring throw, which aborts the whole
			// load through the constructor's catch.
			String bgStr = nodeStr.substring(nodeStr.indexOf("<backgrounds>"),
					nodeStr.indexOf("</backgrounds>")
							+ "</backgrounds>".length());

			String bgTagStr = bgStr;
			Vector backgrounds = new Vector();
			// Same consume-and-trim scan as the node loop, one background block per pass, reading
			// its path, offsets and alignment.
			while (!(bgTagStr.indexOf("</background>") == -1)) {

				String bgItemStr = bgTagStr.substring(bgTagStr
						.indexOf("<background>"), bgTagStr
						.indexOf("</background>") + "</background>".length());

				bgTagStr = bgTagStr.substring(bgTagStr.indexOf("</background>")
						+ "</background>".length());

				String path = Car.getXmlValue(bgItemStr, "path");

				int x = Car.getXmlInt(bgItemStr, "x");
				int y = Car.getXmlInt(bgItemStr, "y");

				String alignH = Car.getXmlValue(bgItemStr, "alignh");

				String alignV = Car.getXmlValue(bgItemStr, "alignv");
				Background backGround = new Background(path);
				backGround.setX(x);
				backGround.setY(y);
				
				// An empty alignh keeps the LEFT default; only 'left' and 'right' map directly,
				// and any other text, such as 'center', becomes HCENTER.
				if (!alignH.equals("")) {
					if (alignH.equals("left"))
						backGround.setAlignH(Graphics.LEFT);
					else if (alignH.equals("right"))
						backGround.setAlignH(Graphics.RIGHT);
					else
						backGround.setAlignH(Graphics.HCENTER);
				}

				// Same rule vertically: empty keeps TOP, 'top' and 'bottom' map directly, and
				// anything else becomes VCENTER.
				if (!alignV.equals("")) {
					if (alignV.equals("top"))
						backGround.setAlignV(Graphics.TOP);
					else if (alignV.equals("bottom"))
						backGround.setAlignV(Graphics.BOTTOM);
					else
						backGround.setAlignV(Graphics.VCENTER);
				}

				backgrounds.addElement(backGround);

			}

			for (int s = 0; s < backgrounds.size(); s++) {

				Background bg = (Background) backgrounds.elementAt(s);
				// Each path is enqueued as a Request owned by this loader in document order, and
				// the background is added to the menu in that same order.
				GameManager.getInstance().enqueue(
						new Request(this, bg.getPath()));
				menu.addBackground(bg);
			}
			menu.setMessage(title);
			menu.setSpacing(titlePadding);
			menu.setMarginLeft(leftSpace);
			menu.setMarginRight(rightSpace);
			menu.setMarginTop(topSpace);
			menu.setMarginBottom(bottomSpace);
			menu.setAlignment(align);
			menu.setFont(font);
			menu.setButton(button);
			menu.setButtonSelected(buttonSelected);
			GameManager.getInstance().enqueue(new Request(this, button));
			GameManager.getInstance()
					.enqueue(new Request(this, buttonSelected));

			String elementsStr = nodeStr.substring(nodeStr
					.indexOf("<elements>"), nodeStr.indexOf("</elements>")
					+ "</elements>".length());
			// Entries are added in the order they appear in the elements block.
			Vector elements = parseElements(elementsStr);
			for (int e = 0; e < elements.size(); e++) {
				menu.addEntry((MenuElement) elements.elementAt(e));
			}

			// read version check messages
			String startStr = Car.getXmlValue(nodeStr, "title_check_start");
			String successAStr = Car.getXmlValue(nodeStr,
					"title_check_success_a");
			String successYStr = Car.getXmlValue(nodeStr,
					"title_check_success_y");
			String successNStr = Car.getXmlValue(nodeStr,
					"title_check_success_n");
			String errorStr = Car.getXmlValue(nodeStr, "title_check_error");
			// A static text changes only when the node supplies a non-empty value; since every
			// node is scanned, the last node with a value wins and nodes without one leave earlier
			// values alone.
			if (!startStr.equals(""))
				VersionChecker.checkStartText = startStr;
			if (!successAStr.equals(""))
				VersionChecker.checkSuccessAText = successAStr;
			if (!successYStr.equals(""))
				VersionChecker.checkSuccessYText = successYStr;
			if (!successNStr.equals(""))
				VersionChecker.checkSuccessNText = successNStr;
			if (!errorStr.equals(""))
				VersionChecker.checkErrorText = errorStr;

			// read score submitter messages
			String recordStartHeader = Car
					.getXmlValue(nodeStr, "title_score_start");
			String recordLastLabel = Car
					.getXmlValue(nodeStr, "title_your_score");
			String recordTopLabel = Car.getXmlValue(nodeStr,
					"title_your_top_score");
			String recordTableHeader = Car.getXmlValue(nodeStr,
					"title_top_scores");
			String recordError = Car.getXmlValue(nodeStr, "title_score_error");
			String topNumber = Car.getXmlValue(nodeStr, "max_top");

			if (!recordStartHeader.equals(""))
				ScoreSubmitter.header = recordStartHeader;
			if (!recordLastLabel.equals(""))
				ScoreSubmitter.lastLabel = recordLastLabel;
			if (!recordTopLabel.equals(""))
				ScoreSubmitter.topLabel = recordTopLabel;
			if (!recordTableHeader.equals(""))
				;
			if (!recordError.equals(""))
				ScoreSubmitter.errorText = recordError;
			if (!topNumber.equals(""))
				ScoreSubmitter.maxTop = topNumber;
			// Hashtable.put replaces any menu already stored under the same key.
			menus.put(menu.getTitle(), menu);

		}
	}

	/**
	 * Parses elements string and build the element vector out of it
	 * 
	 * @param elementsStr
	 *            Element string
	 * @return Element vector
	 */
	private static Vector parseElements(String elementsStr) {

		Vector elementVector = new Vector();

		// Same scan as parseMenu: cut the first element block, trim past its closing tag and
		// repeat until no closing tag is left; a block with no elements yields an empty Vector.
		while (!(elementsStr.indexOf("</element>") == -1)) {

			String elementStr = elementsStr.substring(elementsStr
					.indexOf("<element>"), elementsStr.indexOf("</element>")
					+ "</element>".length());

			elementsStr = elementsStr.substring(elementsStr
					.indexOf("</element>")
					+ "</element>".length());

			elementVector.addElement(parseElement(elementStr));
		}

		return elementVector;
	}

	/**
	 * Parses individual element, and create the element
	 * 
	 * @param elementStr
	 *            Element
	 * @return MenuElement
	 */
	private static MenuElement parseElement(String elementStr) {
		String actionStr = Car.getXmlValue(elementStr, "action");
		String titleStr = Car.getXmlValue(elementStr, "title");
		String conditionStr = Car.getXmlValue(elementStr, "condition");
		String keyStr = Car.getXmlValue(elementStr, "key");
		String[] options;

		String tag = "option";

		// Options are collected only when both the opening and the closing option tag occur;
		// otherwise the element gets no options and keeps its default optionIndex of 0.
		if (elementStr.indexOf("<" + tag + ">") != -1
				&& elementStr.indexOf("</" + tag + ">") != -1) {

			String tagStr = elementStr;
			Vector optionsList = new Vector();
			while (!(tagStr.indexOf("</" + tag + ">") == -1)) {
				// Each pass takes the text between the first pair of option tags and trims past
				// the closing one; for example, '<option>On</option><option>Off</option>' yields
				// On, then Off.
				optionsList.addElement(tagStr.substring(tagStr.indexOf("<" + tag + ">")
						+ ("<" + tag + ">").length(), tagStr.indexOf("</" + tag + ">")));
				tagStr = tagStr.substring(tagStr.indexOf("</" + tag + ">")
						+ ("</" + tag + ">").length());
			}

			options = new String[optionsList.size()];
			for (int i = 0; i < optionsList.size(); i++)
				options[i] = "" + optionsList.elementAt(i);
		} else {
			options = new String[0];
		}

		// The element's id is taken from its title tag, not from a separate id tag.
		MenuElement element = new MenuElement(titleStr);

		// action takes precedence; action_noedit is used only when action is empty, and if both
		// are empty the action stays null.
		if (!actionStr.equals("")) {
			element.setAction(actionStr);
		} else {
			String actionStrNoedit = Car.getXmlValue(elementStr,
					"action_noedit");
			if (!actionStrNoedit.equals(""))
				element.setAction(actionStrNoedit);
		}

		if (!conditionStr.equals(""))
			element.setCondition(conditionStr);

		// An empty key leaves the MenuElement default of '-'.
		if (!keyStr.equals("")) {
			element.setKey(keyStr);
		}

		if (options.length > 0) {
			for (int i = 0; i < options.length; i++) {
				element.addOption(options[i]);
			}
		}

		return element;
	}
}
