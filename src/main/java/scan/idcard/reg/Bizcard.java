/*
 * Holds recognized business-card fields as nine arrays of MAX_ITEMS strings, plus the raw text.
 * Construction calls clear, which fills every slot with an empty string. Each getter joins its
 * array's non-empty slots with commas in index order, and returns null rather than an empty string
 * when every slot is empty.
 */
package scan.idcard.reg;

/**
 * Business card fields, each holding up to {@link #MAX_ITEMS} values.
 */
public class Bizcard {
	/**
	 * Sets the size of every array and the bound of the clear loop; the getters iterate the
	 * arrays, so they follow it too.
	 */
	public static final int MAX_ITEMS = 5;

	public String names[] = new String[MAX_ITEMS];

	public String titles[] = new String[MAX_ITEMS];

	public String companies[] = new String[MAX_ITEMS];

	public String addresses[] = new String[MAX_ITEMS];

	public String phones[] = new String[MAX_ITEMS];

	public String emails[] = new String[MAX_ITEMS];

	public String faxes[] = new String[MAX_ITEMS];

	public String websites[] = new String[MAX_ITEMS];

	public String mobiles[] = new String[MAX_ITEMS];

	// original text
	public String text;

	public Bizcard() {
		clear();
	}

	/**
	 * Only the empty string counts as unset in the getters. A null slot passes the check: in first
	 * place it leaves ret null, so the next value starts the result, and later it is appended as
	 * the text null.
	 */
	public void clear() {
		for (int i = 0; i < MAX_ITEMS; i++) {
			names[i] = "";
			titles[i] = "";
			companies[i] = "";
			addresses[i] = "";
			phones[i] = "";
			emails[i] = "";
			faxes[i] = "";
			websites[i] = "";
			mobiles[i] = "";
		}
		text = "";
	}

	/**
	 * Example: {"a", "", "b", "", ""} gives "a,b", while five empty slots give null.
	 */
	public String getNames() {
		String ret = null;
		for (String s : names) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}

	/**
	 * Same joining rule as getNames, and the same rule holds for every getter below it.
	 */
	public String getTitles() {
		String ret = null;
		for (String s : titles) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}

	public String getCompanies() {
		String ret = null;
		for (String s : companies) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}

	public String getAddresses() {
		String ret = null;
		for (String s : addresses) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}

	public String getPhones() {
		String ret = null;
		for (String s : phones) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}

	public String getEmails() {
		String ret = null;
		for (String s : emails) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}

	public String getFaxes() {
		String ret = null;
		for (String s : faxes) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}

	public String getWebsites() {
		String ret = null;
		for (String s : websites) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}

	public String getMobiles() {
		String ret = null;
		for (String s : mobiles) {
			if (!"".equals(s)) {
				if (ret != null) {
					ret += "," + s;
				} else {
					ret = s;
				}
			}
		}
		return ret;
	}
}
