/*
 * Reads the visualProperty elements of an appearance element and sends each one, by name, to an
 * AppearanceSetter that a subclass creates. Setters are cached in setterMap, so parse and
 * parseLockedProperties share one setter per name. applyAppearance then has every non-null setter
 * write its values to the graph, so it should run after both parsing calls.
 */
package org.syritro.file.cys;

import java.util.HashMap;
import java.util.Map;

import org.syritro.defaultbundle.GraphIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AppearanceParser {
	final Map<String, AppearanceSetter> setterMap;

	final int type;
	final GraphIndex graphIndex;
	final WorkspaceGraph wg;

	public AppearanceParser(WorkspaceGraph wg, int type, GraphIndex graphIndex) {
		this.wg = wg;
		this.type = type;
		this.graphIndex = graphIndex;

		setterMap = new HashMap<String, AppearanceSetter>();
	}

	public abstract AppearanceSetter createAppearanceSetter(String name);

	/**
	 * A null result for an unsupported name is also stored, so containsKey is true afterwards and
	 * createAppearanceSetter is not asked again for that name.
	 */
	public AppearanceSetter getAppearanceSetter(String name) {
		if (!setterMap.containsKey(name)) {
			// Create on demand
			AppearanceSetter setter = createAppearanceSetter(name);
			setterMap.put(name, setter);
			return setter;
		} else
			return setterMap.get(name);
	}

	public void applyAppearance() {
		for (AppearanceSetter setter : setterMap.values()) {
			if (setter != null)
				setter.applyAppearance();
		}
	}

	public void parse(Element appearanceElement) {
		NodeList visualPropList = appearanceElement.getElementsByTagName(CysFile.VISUAL_PROPERTY);
		for (int i = 0; i < visualPropList.getLength(); i++) {
			Element visualPropElement = (Element) visualPropList.item(i);
			String name = visualPropElement.getAttribute(CysFile.NAME);
			AppearanceSetter setter = getAppearanceSetter(name);
			if (setter == null) {
				System.err.println("Appearance setter could not have beet created for name " + name);
				continue;
			}

			String defaultValue = visualPropElement.getAttribute(CysFile.DEFAULT);
			// A missing default attribute reads as empty, and the setter's default is then left as
			// it was.
			if (defaultValue.length() > 0)
				setter.setDefault(defaultValue);

			Element discreteRuleElement = findElement(visualPropElement, CysFile.DISCRETE_MAPPING);
			if (discreteRuleElement != null)
				setter.setDiscreteRule(discreteRuleElement);

			Element continuousRuleElement = findElement(visualPropElement, CysFile.CONTINUOUS_MAPPING);
			if (continuousRuleElement != null)
				setter.setContinuousRule(continuousRuleElement);
		}
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, so this returns the
	 * first match in document order, or null if there is none.
	 */
	public static Element findElement(Element element, String elementName) {
		NodeList nodeList = element.getElementsByTagName(elementName);
		if (nodeList.getLength() == 0)
			return null;
		else
			return (Element) nodeList.item(0);
	}

	/**
	 * index selects the node or edge that these locked values apply to; each att child names a
	 * setter and supplies its value, and names with no setter are ignored.
	 */
	public void parseLockedProperties(Element lockedPropertiesElement, int index) {
		NodeList attList = lockedPropertiesElement.getElementsByTagName(CysFile.ATT);
		for (int i = 0; i < attList.getLength(); i++) {
			Element attElement = (Element) attList.item(i);
			String attName = attElement.getAttribute(CysFile.NAME);
			AppearanceSetter setter = getAppearanceSetter(attName);
			if (setter != null)
				setter.addLockedAppearance(index, attElement.getAttribute(CysFile.VALUE));
		}
	}

}
