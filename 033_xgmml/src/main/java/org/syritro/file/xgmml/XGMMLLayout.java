/*
 * Static assignLayout takes a layout and an element map; its body does nothing.
 */
package org.syritro.file.xgmml;

import java.util.Map;
import java.util.Set;

import org.jdom2.Element;
import org.syritro.layout.Layout;

public class XGMMLLayout {

	public static void assignLayout(Layout layout,
			Map<String, Set<Element>> nodeElementMap) {

	}
}
