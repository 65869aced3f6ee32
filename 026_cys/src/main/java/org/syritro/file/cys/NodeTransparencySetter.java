/*
 * Sets a node's alpha in the render layer from a numeric transparency given on a 0–255 scale.
 */
package org.syritro.file.cys;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;

public class NodeTransparencySetter extends AppearanceSetter {
	
	private final DefaultNodeRenderLayer nodeData;
	private DoubleConverter converter;

	public NodeTransparencySetter(WorkspaceGraph wg, int objectType, OIDIndex index) {
		super(wg, objectType, index);
		nodeData = wg.getDataCollection().getData(DefaultNodeRenderLayer.class).values().iterator().next();
		converter = new DoubleConverter();
	}

	@Override
	public void setAppearance(int index, Object value) {
		// 255 gives 1.0 and 128 gives about 0.502. The value is not clamped, so 300 gives about
		// 1.18.
		nodeData.setAlpha(index, ((Number)value).floatValue() / 255.0f);
	}

	@Override
	public Converter getConverter() {
		return converter;
	}

}
