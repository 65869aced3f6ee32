/*
 * Parses widths with DoubleConverter and writes them, at the given edge index, to the first
 * DefaultEdgeRenderLayer in the workspace.
 */
package org.syritro.file.cys;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;

public class EdgeWidthSetter extends AppearanceSetter {

	private final DefaultEdgeRenderLayer edgeData;
	private DoubleConverter converter;

	public EdgeWidthSetter(WorkspaceGraph wg, int type,OIDIndex oidIndex) {
		super(wg, type,oidIndex);
		edgeData = wg.getDataCollection()
				.getData(DefaultEdgeRenderLayer.class).values()
				.iterator().next();
		converter = new DoubleConverter();
	}

	@Override
	public void setAppearance(int index, Object value) {
		// intValue truncates toward zero, so a mapped width of 2.9 is stored as 2.
		edgeData.setWidth(index, ((Number)value).intValue(), false);
	}

	@Override
	public Converter getConverter() {
		return converter;
	}



}
