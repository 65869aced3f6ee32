/*
 * Edge variant of AppearanceParser that creates its setters against the graph index's edge index,
 * so setter indices refer to edges.
 */
package org.syritro.file.cys;

import org.syritro.defaultbundle.GraphIndex;
import org.syritro.defaultbundle.OIDEdgeIndex;
import org.syritro.workspace.WorkspaceGraph;

public class EdgeAppearanceParser extends AppearanceParser {

	private OIDEdgeIndex edgeIndex;

	public EdgeAppearanceParser(WorkspaceGraph wg, int type, GraphIndex graphIndex) {
		super(wg, type,graphIndex);
		this.edgeIndex = graphIndex.getEdgeIndex();
	}

	@Override
	public AppearanceSetter createAppearanceSetter(String name) {
		// Only EDGE_COLOR and EDGE_WIDTH get setters; any other name returns null, which the base
		// class caches and skips.
		if (name.equals(CysFile.EDGE_COLOR))
			return new EdgeColorSetter(wg, type,edgeIndex);
		else if (name.equals(CysFile.EDGE_WIDTH))
			return new EdgeWidthSetter(wg, type,edgeIndex);
		else
			return null;
	}
}
