/*
 * Sets a node's height in the first DefaultNodeRenderLayer from a number parsed by
 * DoubleConverter, leaving the width alone.
 */
package org.syritro.file.cys;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;

public class NodeHeightSetter extends AppearanceSetter {
	
	private final DefaultNodeRenderLayer nodeData;
	private DoubleConverter converter;



	public NodeHeightSetter(WorkspaceGraph wg, int objectType, OIDIndex index) {
		super(wg, objectType, index);
		nodeData = wg.getDataCollection().getData(DefaultNodeRenderLayer.class).values().iterator().next();
		converter = new DoubleConverter();
	}

	@Override
	public void setAppearance(int index, Object value) {
			// The value is truncated to an int, so 30.9 gives a height of 30.
			nodeData.setHeight(index, ((Number)value).intValue());
	}

	@Override
	public Converter getConverter() {
		return converter;
	}

}
