package torrafen;

import java.util.Map;
import java.util.TreeMap;

/** collects key/value string pairs in a map sorted by key */
class StringParser {
	String			name;
	int				column;
	Map<Long, String>	map;

	StringParser(String name) {
		this.name = name;
		map = new TreeMap<Long, String>();
	}

	/**
	 * A repeated key replaces its earlier value.
	 */
	public void parse(Long key, String value) {
		map.put(key, value);
	}

	/**
	 * Iterates in ascending key order; callers get the live map.
	 */
	public Map<Long, String> getValueMap() {
		return map;
	}

}
