/*
 * Maps appearance property names to node setters and applies them, reconciling one combined size
 * with separate width and height. createAppearanceSetter builds the setter for each known name,
 * and each setter shares the graph, object type and node index held here. applyAppearance works on
 * a copy of the inherited setterMap. It drops the size entries that would overlap, then calls
 * applyAppearance on each remaining non-null setter.
 */
package org.syritro.file.cys;

import java.util.HashMap;
import java.util.Map;

import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.OIDNodeIndex;
import org.syritro.workspace.WorkspaceGraph;

public class NodeAppearanceParser extends AppearanceParser {
	
	private final WorkspaceGraph wg;
	private final int type;
	private final OIDNodeIndex nodeIndex;

	public NodeAppearanceParser(WorkspaceGraph wg, int type, GraphIndex graphIndex) {
		super(wg, type, graphIndex);
		this.wg = wg;
		this.type = type;
		nodeIndex = graphIndex.getNodeIndex();
	}

	@Override
	public AppearanceSetter createAppearanceSetter(String name) {
		// Matching is exact and case-sensitive, and any unrecognised name yields null;
		// applyAppearance skips null entries.
		if (name.equals("NODE_FILL_COLOR"))
			return new NodeColorSetter(wg, type, nodeIndex);
		else if (name.equals("NODE_SIZE"))
			return new NodeSizeSetter(wg, type, nodeIndex);
		else if (name.equals("NODE_WIDTH"))
			return new NodeWidthSetter(wg, type, nodeIndex);
		else if (name.equals("NODE_HEIGHT"))
			return new NodeHeightSetter(wg, type, nodeIndex);
		else if (name.equals("NODE_SHAPE"))
			return new NodeShapeSetter(wg, type, nodeIndex);
		else if (name.equals("NODE_BORDER_WIDTH")) {
			return new NodeBorderWidthSetter(wg, type, nodeIndex);
		}
		else if (name.equals("NODE_BORDER_PAINT")) {
			return new NodeBorderColorSetter(wg, type, nodeIndex);
		}
		else if (name.equals("NODE_TRANSPARENCY"))
			return new NodeTransparencySetter(wg, type, nodeIndex);
		else
			return null;
	}

	@Override
	public void applyAppearance() {
		// Removals are made on this copy, so setterMap itself keeps every registered setter.
		Map<String, AppearanceSetter> map = new HashMap<String, AppearanceSetter>(
				setterMap);
		// join size (node width + height) and individual settings (node width,
		// node height)
		if (map.containsKey("NODE_SIZE") && map.containsKey("NODE_WIDTH")
				&& map.containsKey("NODE_HEIGHT")) {
			// If NODE_SIZE has rules, a width or height setter without rules is dropped so it
			// cannot overwrite the size. Otherwise NODE_SIZE is dropped, and the separate width
			// and height setters act alone.
			if (map.get("NODE_SIZE").hasRules()) {
				if (!map.get("NODE_HEIGHT").hasRules())
					map.remove("NODE_HEIGHT");
				if (!map.get("NODE_WIDTH").hasRules())
					map.remove("NODE_WIDTH");
			} else
				map.remove("NODE_SIZE");
		}

		// HashMap iteration order is unspecified, so setters that write the same field have no
		// fixed order.
		for (AppearanceSetter aps : map.values())
			if (aps != null)
				aps.applyAppearance();
	}

}
