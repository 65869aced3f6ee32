/*
 * Writes the shape index that ShapeConverter produces into both the node's normal shape and its
 * highlight shape.
 */
package org.syritro.file.cys;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;

public class NodeShapeSetter extends AppearanceSetter{

	private DefaultNodeRenderLayer nodeData;
	private ShapeConverter converter;

	public NodeShapeSetter(WorkspaceGraph wg, int objectType, OIDIndex index) {
		super(wg, objectType, index);
		nodeData = wg.getDataCollection().getData(DefaultNodeRenderLayer.class).values().iterator().next();
		converter = new ShapeConverter();
	}

	@Override
	public void setAppearance(int index, Object appearance) {
			// The same index goes to both, so the highlight that the border setters size and
			// colour takes the node's own outline.
			nodeData.setShape(index, (Integer)appearance);
			nodeData.setHighlightShape(index, (Integer)appearance);
	}

	@Override
	public Converter getConverter() {
		return converter;
	}

}
