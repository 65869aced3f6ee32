/*
 * Sets a node's border thickness as the render layer's highlight size and switches highlighting on
 * for that node.
 */
package org.syritro.file.cys;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;

public class NodeBorderWidthSetter extends AppearanceSetter{

	private DefaultNodeRenderLayer nodeData;
	private DoubleConverter converter;
	public NodeBorderWidthSetter(WorkspaceGraph wg, int objectType, OIDIndex index) {
		super(wg, objectType, index);
		nodeData = wg.getDataCollection().getData(DefaultNodeRenderLayer.class).values().iterator().next();
		converter = new DoubleConverter();
	}

	@Override
	public void setAppearance(int index, Object appearance) {
		// The number is truncated, so 2.7 becomes 2. Only a positive width takes effect; 0 or a
		// negative value leaves the highlight size and state unchanged.
		int w = ((Number)appearance).intValue();
		if (w > 0){
		   nodeData.setHighlightSize(index, ((Number)appearance).intValue());
		   nodeData.setHighlighted(index, true);
		}
	}

	@Override
	public Converter getConverter() {
		return converter;
	}

}
