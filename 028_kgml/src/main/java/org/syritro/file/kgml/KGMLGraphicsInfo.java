/*
 * Created by KGMLElement from a DOM node when graphics reading is requested.
 */
package org.syritro.file.kgml;

import org.w3c.dom.Node;

public class KGMLGraphicsInfo {

	public KGMLGraphicsInfo(Node kgmlNode) {
	}


}
