package unnamed;

import java.util.Vector;

/**
 * Menu element definition
 * 
 */
public final class MenuElement {

	/**
	 * ID of the element
	 */
	private String id;
	/**
	 * Action text of the element
	 */
	private String action;
	/**
	 * Condition of the element
	 */
	private String condition = null;
	/**
	 * Short cut key of the element
	 */
	private String key = "-";
	/**
	 * Option list of the element
	 */
	private Vector options = new Vector();
	/**
	 * Selected option index
	 */
	private int optionIndex = 0;

	/**
	 * Creates a new Menu element
	 * 
	 * @param id
	 *            element's id
	 */
	public MenuElement(String id) {
		// MenuLoader passes the element's title text as this id.
		this.id = id;
	}

	/**
	 * Returns ID of the elements
	 * 
	 * @return id of the element
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Returns action the element
	 * 
	 * @return action string
	 */
	public final String getAction() {
		return action;
	}

	/**
	 * Sets action of the entry
	 * 
	 * @param action
	 *            of the element
	 */
	public final void setAction(String action) {
		this.action = action;
	}

	/**
	 * Returns condition of the element
	 * 
	 * @return condition string
	 */
	public final String getCondition() {
		return condition;
	}

	/**
	 * Sets condition of the element
	 * 
	 * @param condition
	 *            string of the element
	 */
	public final void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Sets key of the element
	 * 
	 * @param key
	 *            of the element
	 */
	public final void setKey(String key) {
		this.key = key;
	}

	/**
	 * Returns key of the element
	 * 
	 * @return key of the element
	 */
	public final String getKey() {
		return key;
	}

	/**
	 * Adds new option to the element
	 * 
	 * @param option
	 *            to add
	 */
	public final void addOption(String option) {
		// Guards against a null option list, although the field is initialised at declaration.
		if (options == null) {
			options = new Vector();
		}

		options.addElement(option);

	}

	/**
	 * Retrieves next option from the list
	 * 
	 * @return Next option from the list
	 */
	public final String nextOption() {
		// With no options this returns "NA" and leaves optionIndex unchanged.
		if (options == null || options.size() == 0) {
			return "NA";
		}
		optionIndex++;

		// Wraps past the end. For example, with 3 options, index 2 moves to 0.
		if (optionIndex > options.size() - 1) {
			optionIndex = 0;
		}

		return (String) options.elementAt(optionIndex);
	}

	/**
	 * Retrieves previous option from the list
	 * 
	 * @return Previous option from the list
	 */
	public final String previousOption() {
		if (options == null || options.size() == 0) {
			return "NA";
		}

		optionIndex--;

		// Wraps before the start. For example, with 3 options, index 0 moves to 2.
		if (optionIndex < 0) {
			optionIndex = options.size() - 1;
		}

		return (String) options.elementAt(optionIndex);
	}

	/**
	 * Selects option from the list
	 * 
	 * @param option
	 *            to select
	 */
	public final void selectOption(String option) {
		// The match is case-sensitive. An option that isn't in the list leaves the current
		// selection as it is.
		for (int i = 0; i < options.size(); i++) {
			if (((String) options.elementAt(i)).equals(option)) {
				optionIndex = i;
				return;
			}
		}
	}
	
	/**
	 * Returns selected option
	 * @return selected option
	 */
	public final String getSelectedOption() 
	{
		// Expects at least one option; an empty list makes elementAt throw, as there is no "NA"
		// fallback here.
		return (String) options.elementAt(optionIndex);
	}
}
