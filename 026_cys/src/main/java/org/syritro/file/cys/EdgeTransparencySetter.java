/*
 * Parses values with DoubleConverter and stores each as an alpha in 0..1 on the first
 * DefaultNodeRenderLayer of the workspace, at the index passed in.
 */
package org.syritro.file.cys;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;

public class EdgeTransparencySetter extends AppearanceSetter {
	private final DefaultNodeRenderLayer nodeData;
	private DoubleConverter converter;
	public EdgeTransparencySetter(WorkspaceGraph wg, int type,OIDIndex oidIndex) {
		super(wg, type,oidIndex);
		nodeData = wg.getDataCollection().getData(DefaultNodeRenderLayer.class).values().iterator().next();
		converter = new DoubleConverter();
	}
	
	@Override
	public void setAppearance(int index, Object value) {
		// A value of 255 gives an alpha of 1.0, 0 gives 0.0, and 127.5 gives 0.5.
		nodeData.setAlpha(index, ((Number)value).floatValue()/255f);
	}

	@Override
	public Converter getConverter() {
		return converter;
	}

}
