/*
 * Writes a Color to the edge render layer as three float channels in 0..1, and parses defaults and
 * rule values with ColorConverter.
 */
package org.syritro.file.cys;

import java.awt.Color;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.edge.DefaultEdgeRenderLayer;

public class EdgeColorSetter extends AppearanceSetter {

	private ColorConverter converter;
	private DefaultEdgeRenderLayer layer;

	public EdgeColorSetter(WorkspaceGraph wg, int type,OIDIndex oidIndex) {
		super(wg, type,oidIndex);
		// Takes the first DefaultEdgeRenderLayer in the workspace data collection; if none is
		// present, next() throws NoSuchElementException.
		layer = wg.getDataCollection()
				.getData(DefaultEdgeRenderLayer.class).values().iterator().next();

		converter = new ColorConverter();
	}

	@Override
	public void setAppearance(int index, Object value) {
		Color color = (Color) value;
		// Dividing by 255f scales each 0..255 channel, so a red of 128 is stored as about 0.502.
		layer.setrColor(index, color.getRed() / 255f);
		layer.setgColor(index, color.getGreen() / 255f);
		layer.setbColor(index, color.getBlue() / 255f);
	}

	@Override
	public Converter getConverter() {
		return converter;
	}
}
