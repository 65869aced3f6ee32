/*
 * Keeps a category-name-to-colour map and colours nodes through the OBOCategoryOIDMap it is bound
 * to. getColor looks up a node's category name, then that name's colour. The binding is transient
 * and comes from the data collection: setDataCollection and setDependencyCollection run before
 * addParent, which finds the map by its key. The legend draws one row per colour entry, in entry
 * order.
 */
package org.syritro.obo.swing.categorizer.colorscheme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Map;
import java.util.Observer;

import javax.swing.JPanel;

import org.syritro.boundobject.ChildObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.gui.swing.defaultbundle.ColorScheme;
import org.syritro.obo.swing.OBOColorScheme;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMap;

/**
 * The colours of an OBO filter: a node takes the colour of its category in the parent
 * OBOCategoryOIDMap, and has none when it has no category or the category no colour.
 */
public class OBOColorSchemeGraphData extends OBOColorScheme implements ColorScheme, ChildObject, DataCollectionBoundObject {

	private static final long serialVersionUID = 1L;

	static final int LEGEND_ROW = 16;
	static final int LEGEND_WIDTH = 240;

	/**
	 * Transient, so a loaded scheme colours nothing until addParent binds the map again.
	 */
	private transient OBOCategoryOIDMap categoryMap;
	private transient ObservableGraph graph;
	private transient DataCollection dataCollection;
	private transient DataDependencyCollection dependencyCollection;

	public OBOColorSchemeGraphData() {
	}

	@Override
	public Color getColor(Long oid) {
		if (categoryMap == null) {
			return null;
		}
		String category = categoryMap.get(oid);
		return category != null ? get(category) : null;
	}

	/**
	 * Binds the category map; parents already bound (such as the filter this scheme colours, which
	 * may have taken the scheme before the map) are told to update.
	 */
	@Override
	public void addParent(String parent) {
		// dataCollection is used without a null check, so it must already be set.
		Data data = dataCollection.getData(parent);
		if (data instanceof OBOCategoryOIDMap) {
			categoryMap = (OBOCategoryOIDMap) data;
			String key = dataCollection.getDataKey(this);
			if (key != null && dependencyCollection != null) {
				for (String other : dependencyCollection.getParents(key)) {
					Data otherData = dataCollection.getData(other);
					// Only parents that are Observers are told, and they get null arguments.
					if (otherData instanceof Observer) {
						((Observer) otherData).update(null, null);
					}
				}
			}
		}
	}

	@Override
	public void deleteParent(String parent, Data dependency) {
		// Compared by identity, so dropping any other parent keeps the map.
		if (dependency == categoryMap) {
			categoryMap = null;
		}
	}

	@Override
	public void paintLegend(Graphics2D g) {
		// Row i starts at y = 16i, with a 12-pixel swatch at (2, y + 2) outlined in black. The
		// name is drawn at x = 20 on baseline y + 12.
		int y = 0;
		for (Map.Entry<String, Color> entry : entrySet()) {
			g.setColor(entry.getValue());
			g.fillRect(2, y + 2, LEGEND_ROW - 4, LEGEND_ROW - 4);
			g.setColor(Color.BLACK);
			g.drawRect(2, y + 2, LEGEND_ROW - 4, LEGEND_ROW - 4);
			g.drawString(entry.getKey(), LEGEND_ROW + 4, y + LEGEND_ROW - 4);
			y += LEGEND_ROW;
		}
	}

	@Override
	public Dimension getLegendSize() {
		// The height is one row per entry; for example, 3 categories give 240 by 48.
		return new Dimension(LEGEND_WIDTH, LEGEND_ROW * size());
	}

	@Override
	public Component getComponent() {
		JPanel legend = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				paintLegend((Graphics2D) g);
			}
		};
		// The preferred size is taken once here. Later entries are painted but do not resize the
		// panel.
		legend.setPreferredSize(getLegendSize());
		return legend;
	}

	@Override
	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}

	@Override
	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	@Override
	public DataCollection getDataCollection() {
		return dataCollection;
	}

	@Override
	public void setDependencyCollection(DataDependencyCollection dependencyCollection) {
		this.dependencyCollection = dependencyCollection;
	}

	@Override
	public DataDependencyCollection getDependencyCollection() {
		return dependencyCollection;
	}
}
