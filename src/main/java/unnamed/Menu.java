/*
 * Keeps a menu's layout settings and its full list of entries, and works out from a filter string
 * which entries are shown and what message goes with them. Callers add entries with addEntry, then
 * call filterEntries to rebuild the visible list. The selection moved by nextEntry and
 * previousEntry indexes that visible list, not the full one. filterEntries reads shared game
 * settings and static texts of VersionChecker and ScoreSubmitter, and ScoreSubmitter calls it from
 * its own thread once a score request ends.
 */
package unnamed;

import java.util.Vector;

import com.rennolix.jbf.GameManager;

public final class Menu {
	private String title;

	private String message;

	private Vector backgrounds;

	private int marginLeft;

	private int marginTop;

	private int marginRight;

	private int marginBottom;

	private int spacing;

	private String alignment;

	/**
	 * Every entry ever added, in order; filterEntries copies a subset of these into visibleEntries
	 * and never removes any from here.
	 */
	private Vector entries;

	/**
	 * The entries now shown, emptied and refilled by each filterEntries call; getVisibleEntries
	 * returns this same Vector, so a held reference sees later rebuilds.
	 */
	private Vector visibleEntries;

	/**
	 * Position within visibleEntries, brought back to 0 by filterEntries when out of range and
	 * wrapped by nextEntry and previousEntry.
	 */
	private int selectedIndex;
	
	private String font;
	
	private String button;
	
	private String buttonSelected;
	

	/**
	 * Starts with an empty message, margins of 5, spacing of 50, left alignment and no entries;
	 * font and button names stay null until set.
	 */
	public Menu(String title) {
		this.message = "";
		this.backgrounds = new Vector();
		this.marginLeft = 5;
		this.marginTop = 5;
		this.marginRight = 5;
		this.marginBottom = 5;
		this.spacing = 50;
		this.alignment = "left";
		this.entries = new Vector();
		this.visibleEntries = new Vector();
		this.selectedIndex = 0;
		this.title = title;
	}

	public final String getTitle() {
		return title;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final Vector getBackgrounds() {
		return backgrounds;
	}

	public final void addBackground(Background background) {
		backgrounds.addElement(background);
	}
	
	public final int getMarginLeft() {
		return marginLeft;
	}

	public final void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public final int getMarginTop() {
		return marginTop;
	}

	public final void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}

	public final int getMarginRight() {
		return marginRight;
	}

	public final void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public final int getMarginBottom() {
		return marginBottom;
	}

	public final void setMarginBottom(int marginBottom) {
		this.marginBottom = marginBottom;
	}

	public final int getSpacing() {
		return spacing;
	}

	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public final String getAlignment() {
		return alignment;
	}

	public final void setAlignment(String alignment) {
		this.alignment = alignment;
	}
	
	public final void addEntry(MenuElement element) {
		entries.addElement(element);
	}
	
	public final Vector getEntries() {
		return entries;
	}
	
	public final Vector getVisibleEntries() {
		return visibleEntries;
	}

	/**
	 * A null filter shows entries whose condition is null or names a game setting that is present.
	 * Each known check: or top: filter keeps either all entries or only those whose action is
	 * VN:M0 (check:success:Y also keeps GO:download), and replaces message with the matching
	 * static text. Any other string shows all entries and leaves message as it was.
	 */
	public final void filterEntries(String filter) {
		visibleEntries.removeAllElements();
		if (filter != null) {
			if (filter.equals("check:start")){
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					if (temp.getAction() != null && temp.getAction().equals("VN:M0")){
						visibleEntries.addElement(temp);
					}
				}
				message = VersionChecker.checkStartText;
			} else if (filter.equals("check:success:A")){
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					visibleEntries.addElement(temp);
				}
				message = VersionChecker.checkSuccessAText;
			} else if (filter.equals("check:success:Y")){
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					if (temp.getAction() != null && (temp.getAction().equals("VN:M0") || temp.getAction().equals("GO:download"))){
						visibleEntries.addElement(temp);
					}
				}
				message = VersionChecker.checkSuccessYText;
			} else if (filter.equals("check:success:N")){
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					if (temp.getAction() != null && temp.getAction().equals("VN:M0")){
						visibleEntries.addElement(temp);
					}
				}
				message = VersionChecker.checkSuccessNText;
			} else if (filter.equals("check:error")) {
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					if (temp.getAction() != null && temp.getAction().equals("VN:M0")){
						visibleEntries.addElement(temp);
					}
				}
				message = VersionChecker.checkErrorText;
			} else if (filter.equals("top:start")) {
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					visibleEntries.addElement(temp);
				}
				// Builds a semicolon-separated message: the header, the last and top scores where
				// saved, one extra separator, then each saved score from score:top1 to
				// score:top10. With header H, last 120, no saved top and only score:top1 = A, the
				// result is H;<lastLabel> : 120;;A.
				String title = ScoreSubmitter.header;
				String last = GameManager.getInstance().gameSettings.get("score:mylast");
				String mytop = GameManager.getInstance().gameSettings.get("score:mytop");
				if (last != null) {
					title = title + ";" + ScoreSubmitter.lastLabel + " : " + last;
				}
				if (mytop != null) {
					title = title + ";" + ScoreSubmitter.topLabel + " : " + mytop;
				}
				title += ";";
				String token;
				for (int i = 1; i <= 10; i++){
					if ((token = GameManager.getInstance().gameSettings.get("score:top" + i)) != null) {
						title += (";" + token);
					}
				}
				message = title;
			} else if (filter.equals("top:error")) {
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					if (temp.getAction() != null && temp.getAction().equals("VN:M0")){
						visibleEntries.addElement(temp);
					}
				}
				message = ScoreSubmitter.errorText;
			} else if (filter.equals("top:success")) {
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					if (temp.getAction() != null && temp.getAction().equals("VN:M0")){
						visibleEntries.addElement(temp);
					}
				}
				// Same message as top:start, but only VN:M0 entries stay visible.
				String title = ScoreSubmitter.header;
				String last = GameManager.getInstance().gameSettings.get("score:mylast");
				String mytop = GameManager.getInstance().gameSettings.get("score:mytop");
				if (last != null) {
					title = title + ";" + ScoreSubmitter.lastLabel + " : " + last;
				}
				if (mytop != null) {
					title = title + ";" + ScoreSubmitter.topLabel + " : " + mytop;
				}
				title += ";";
				String token;
				for (int i = 1; i <= 10; i++){
					if ((token = GameManager.getInstance().gameSettings.get("score:top" + i)) != null) {
						title += (";" + token);
					}
				}
				message = title;
			} else {
				for (int i = 0; i < entries.size(); i++) {
					MenuElement temp = (MenuElement) entries.elementAt(i);
					visibleEntries.addElement(temp);
				}
			}
		} else {
			for (int i = 0; i < entries.size(); i++) {
				MenuElement temp = (MenuElement) entries.elementAt(i);
				if (temp.getCondition() == null
						|| GameManager.getInstance().gameSettings.get(temp.getCondition()) != null) {
					visibleEntries.addElement(temp);
				}
			}
		}
		// Keeps the selection valid after the list shrinks: with index 4 and two visible entries,
		// it falls back to 0.
		if (selectedIndex > visibleEntries.size() - 1) {
			selectedIndex = 0;
		}
	}

	/**
	 * Moves the selection forward and wraps to 0 past the last visible entry, so with three
	 * visible entries index 2 goes to 0; with no entries at all it returns 0 and leaves the index
	 * alone.
	 */
	public final int nextEntry() {
		if (entries.size() == 0){
			return 0;
		}
		selectedIndex++;
		if (selectedIndex > visibleEntries.size() - 1) {
			selectedIndex = 0;
		}
		return selectedIndex;
	}

	/**
	 * Moves the selection back and wraps to the last visible entry below 0, so with three visible
	 * entries index 0 goes to 2; with no entries it returns 0 unchanged.
	 */
	public final int previousEntry() {
		if (entries.size() == 0){
			return 0;
		}
		selectedIndex--;
		if (selectedIndex < 0) {
			selectedIndex = visibleEntries.size() - 1;
		}
		return selectedIndex;
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
	
	public final String getFont() {
		return font;
	}
	public final void setFont(String font) {
		this.font = font;
	}
	public final String getButton() {
		return button;
	}
	public final void setButton(String button) {
		this.button = button;
	}
	public final String getButtonSelected() {
		return buttonSelected;
	}
	public final void setButtonSelected(String buttonSelected) {
		this.buttonSelected = buttonSelected;
	}
}
