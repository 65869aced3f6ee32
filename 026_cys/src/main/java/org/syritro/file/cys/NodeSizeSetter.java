/*
 * Applies one numeric size to both width and height of a node in the first DefaultNodeRenderLayer.
 */
package org.syritro.file.cys;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;

public class NodeSizeSetter extends AppearanceSetter {
	
	private final DefaultNodeRenderLayer nodeData;
	private DoubleConverter converter;



	public NodeSizeSetter(WorkspaceGraph wg, int objectType, OIDIndex index) {
		super(wg, objectType, index);
		nodeData = wg.getDataCollection().getData(DefaultNodeRenderLayer.class).values().iterator().next();
		converter = new DoubleConverter();
	}

	@Override
	public void setAppearance(int index, Object value) {
			// 40.0 gives width 40 and height 40. NodeAppearanceParser drops this setter when it
			// has no rules, or drops the separate width and height setters when they have none.
			nodeData.setWidth(index, ((Number)value).intValue());
			nodeData.setHeight(index, ((Number)value).intValue());
	}

	@Override
	public Converter getConverter() {
		return converter;
	}

}
