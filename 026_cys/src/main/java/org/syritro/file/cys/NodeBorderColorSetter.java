/*
 * Writes a node's border colour into the render layer's highlight RGB channels, from a Color that
 * its ColorConverter parses.
 */
package org.syritro.file.cys;

import java.awt.Color;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.workspace.WorkspaceGraph;
import org.seltarix.renderer.node.DefaultNodeRenderLayer;

public class NodeBorderColorSetter extends AppearanceSetter {

	private DefaultNodeRenderLayer nodeData;
	private ColorConverter converter;
	public NodeBorderColorSetter(WorkspaceGraph wg, int objectType, OIDIndex index) {
		super(wg, objectType, index);
		// Uses the first DefaultNodeRenderLayer in the workspace data collection; if there is
		// none, next() throws NoSuchElementException.
		nodeData = wg.getDataCollection().getData(DefaultNodeRenderLayer.class).values().iterator().next();
		converter = new ColorConverter();
	}

	@Override
	public void setAppearance(int index, Object appearance) {
		Color c = (Color) appearance;
		// Each 0–255 channel is scaled to 0–1, so red 128 becomes about 0.502; alpha is never
		// written.
		nodeData.setrColorHighlight(index, (float)c.getRed() / 255.f);
		nodeData.setgColorHighlight(index, (float)c.getGreen()/ 255.f);
		nodeData.setbColorHighlight(index, (float)c.getBlue()/ 255.f);
	}

	@Override
	public Converter getConverter() {
		return converter;
	}

}
