/*
 * Swing dialog that runs a Sparksee single-pair shortest path search between two graph objects
 * picked by the user, then writes the result back into the workspace. The constructor builds the
 * form and shows it. The Run button calls run, which takes the tail and head ids and hands a
 * SessionRunnable to the observable graph. Inside that session, search configures and executes the
 * algorithm, and output then consumes its path and cost. Results can replace the current view's
 * selection, become a "Path" subset node holding the cost, or become a virtual tail-to-head edge
 * carrying the cost.
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.algorithms.SinglePairShortestPath;
import com.sparsity.sparksee.algorithms.SinglePairShortestPathBFS;
import com.sparsity.sparksee.algorithms.SinglePairShortestPathDijkstra;
import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.OIDList;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Set;
import java.util.logging.LogManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;
import org.syritro.gui.swing.ObjectsTextField;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.input.DoubleInputValidator;
import org.syritro.gui.swing.input.IntegerInputValidator;
import org.syritro.gui.swing.input.OIDUtilities;
import org.syritro.gui.swing.typedriventables.EdgeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.NodeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.TablePanel;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

public class ShortestPathDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	WorkspaceGraph				wg;
	ObservableGraph				og;

	JComboBox<SearchAlgorithms>	algorithmCombo;

	ObjectsTextField			tailText, headText;
	ObjectsTextField			excludeObjectsText;
	JCheckBox					outputCostCheckBox, outputNodesCheckBox, outputEdgesCheckBox, outputSubsetCheckBox;
	JTextField					unweightedText;
	JTextField					maxHopsText;

	JPanel						topPanel;
	JPanel						bottomPanel;

	NodeTypeDrivenTable			nodeTypeTable;
	EdgeTypeDrivenTable			edgeTypeTable;

	/**
	 * Filled by run from the first object of each field and read later inside the session by
	 * search and output, including their log messages.
	 */
	Long						tail, head;

	/**
	 * These names are looked up with findType and findAttribute before anything is created, so
	 * repeated runs reuse one virtual edge type, one path node type and one cost attribute per
	 * type.
	 */
	static final String			defaultVirtualEdgeTypeName		= "Directed Virtual Edge";
	static final String			defaultPathSubsetNodeTypeName	= "Path";
	static final String			defaultPathCostAttributeName	= "Path Cost";
	static final String			defaultMaxHopsValue				= "";

	public ShortestPathDialog(WorkspaceGraph graph) {
		// Equal minimum and maximum sizes pin the dialog at 400x680.
		this.setMaximumSize(new Dimension(400, 680));
		this.setMinimumSize(new Dimension(400, 680));
		this.wg = graph;
		this.og = wg.getObservableGraph();
		this.setTitle("Shortest path search");
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Container
		Container container = this.getContentPane();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		container.setSize(400, 680);
		// Top parameters panel
		topPanel = new JPanel();
		container.add(topPanel);
		topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Ten label/control pairs fill this grid exactly; adding another pair without raising the
		// row count makes GridLayout add a third column.
		topPanel.setLayout(new GridLayout(10, 2));
		topPanel.add(new JLabel("Tail"));
		tailText = new ObjectsTextField(og, true, false, true, true);
		topPanel.add(tailText);
		topPanel.add(new JLabel("Head"));
		headText = new ObjectsTextField(og, true, false, true, true);
		topPanel.add(headText);
		topPanel.add(new JLabel("Search Algorithm"));
		algorithmCombo = new JComboBox<SearchAlgorithms>();
		for (SearchAlgorithms algorithm : SearchAlgorithms.values()) {
			algorithmCombo.addItem(algorithm);
		}
		// Dijkstra se selecciona como defecto
		algorithmCombo.setSelectedItem(SearchAlgorithms.Dijkstra);
		topPanel.add(algorithmCombo);
		topPanel.add(new JLabel("Unweighted edge cost"));
		unweightedText = new JTextField();
		// search parses this field with Double.parseDouble only when it is non-empty, so an empty
		// field leaves the algorithm's own unweighted cost.
		unweightedText.setInputVerifier(new DoubleInputValidator());
		topPanel.add(unweightedText);
		topPanel.add(new JLabel("Exclude objects"));
		excludeObjectsText = new ObjectsTextField(og, true, true, false, false);
		topPanel.add(excludeObjectsText);
		topPanel.add(new JLabel("Output cost"));
		outputCostCheckBox = new JCheckBox();
		outputCostCheckBox.setSelected(false);
		topPanel.add(outputCostCheckBox);
		topPanel.add(new JLabel("Output nodes"));
		outputNodesCheckBox = new JCheckBox();
		outputNodesCheckBox.setSelected(true);
		topPanel.add(outputNodesCheckBox);
		topPanel.add(new JLabel("Output edges"));
		outputEdgesCheckBox = new JCheckBox();
		outputEdgesCheckBox.setSelected(true);
		topPanel.add(outputEdgesCheckBox);
		topPanel.add(new JLabel("Output subset"));
		outputSubsetCheckBox = new JCheckBox();
		outputSubsetCheckBox.setSelected(false);
		topPanel.add(outputSubsetCheckBox);
		topPanel.add(new JLabel("Maximum hops"));
		maxHopsText = new JTextField();
		// An empty field means setMaximumHops is never called; otherwise the text is parsed with
		// Integer.parseInt in search.
		maxHopsText.setInputVerifier(new IntegerInputValidator());
		topPanel.add(maxHopsText);
		// Bottom panel
		bottomPanel = new JPanel();
		container.add(bottomPanel);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
		// node type restrictions
		nodeTypeTable = new NodeTypeDrivenTable(og, false, true);
		// search treats an InvalidType row as "all node types", so this pre-added default row
		// searches every node type until the user picks one.
		nodeTypeTable.setDefaultNewRow(new Object[] { com.sparsity.sparksee.gdb.Type.InvalidType });
		// add a new row to allow the user add restrictions right away
		nodeTypeTable.newRow();
		TablePanel nodeTypePanel = new TablePanel(nodeTypeTable);
		nodeTypePanel.setBorder(BorderFactory.createTitledBorder("Node Types"));
		bottomPanel.add(nodeTypePanel);
		// edge type restrictions
		edgeTypeTable = new EdgeTypeDrivenTable(og, false, true);
		// search reads direction from column 1 and the weight attribute from column 2, so these
		// columns must keep this order.
		edgeTypeTable.addDirectionColumn();
		edgeTypeTable.addAttributeColumn("Weight Attribute");
		// edge types have no weight attribute by default
		edgeTypeTable.setDefaultNewRow(new Object[] { com.sparsity.sparksee.gdb.Type.InvalidType, EdgesDirection.Any, NodeTypeDrivenTable.noAttribute });
		// add a new row to allow the user add restrictions right away
		edgeTypeTable.newRow();
		TablePanel edgeTypePanel = new TablePanel(edgeTypeTable);
		edgeTypePanel.setBorder(BorderFactory.createTitledBorder("Edge Types"));
		bottomPanel.add(edgeTypePanel);
		// Run
		JButton runButton = new JButton("Run");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				run();
			}
		});
		container.add(runButton);
		// Showing the dialog here means constructing it is enough to open it.
		this.setVisible(true);
	}

	// Run -------------------------------------------------------------------

	void run() {
		// Only the first object of each field is used. On an empty field the method returns before
		// dispose, leaving the dialog open for correction.
		if (tailText.getObjects().isEmpty()) {
			LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("Invalid Tail entry");
			return;
		}
		else {
			tail = tailText.getObjects().iterator().next();
		}
		if (headText.getObjects().isEmpty()) {
			LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("Invalid Head entry");
			return;
		}
		else {
			head = headText.getObjects().iterator().next();
		}
		// Declared final so the anonymous runnable can capture it.
		final Collection<Long> excluded = excludeObjectsText.getObjects();

		SessionRunnable graphRunnable = new SessionRunnable() {

			public void run(Session session) {

				SinglePairShortestPath sp = search(session, excluded);
				if (sp == null) {
					return;
				}
				output(sp, session);
				// sp is closed only after output, because output still reads the path and cost
				// from it.
				sp.close();
			}
		};
		try {
			// The runnable executes with a session from the graph; any exception is printed and
			// the dialog is still disposed.
			og.run(graphRunnable);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.dispose();
	}

	/**
	 * Builds the chosen algorithm and applies the hop limit, the node and edge type rows and the
	 * exclusions. It then runs the search and returns it still open; the caller closes it.
	 */
	SinglePairShortestPath search(Session session, Collection<Long> excluded) {

		SinglePairShortestPath shortestPath = null;
		// Any selection other than Dijkstra falls back to BFS.
		if (algorithmCombo.getSelectedItem() == SearchAlgorithms.Dijkstra) {
			shortestPath = new SinglePairShortestPathDijkstra(session, tail, head);
		}
		else {
			shortestPath = new SinglePairShortestPathBFS(session, tail, head);
		}
		if (!maxHopsText.getText().isEmpty()) {
			shortestPath.setMaximumHops(Integer.parseInt(maxHopsText.getText()));
		}
		// Rows accumulate: with rows [InvalidType, T] the search gets addAllNodeTypes and then
		// addNodeType(T).
		for (int i = 0; i < nodeTypeTable.getRowCount(); i++) {
			int type = nodeTypeTable.getType(i);
			if (type == com.sparsity.sparksee.gdb.Type.InvalidType) {
				shortestPath.addAllNodeTypes();
			}
			else {
				shortestPath.addNodeType(type);
			}
		}
		for (int i = 0; i < edgeTypeTable.getRowCount(); i++) {
			EdgesDirection direction = (EdgesDirection) edgeTypeTable.getValueAt(i, 1);
			int type = edgeTypeTable.getType(i);
			if (type == com.sparsity.sparksee.gdb.Type.InvalidType) {
				shortestPath.addAllEdgeTypes(direction);
			}
			else {
				// BFS ignores the weight column; only Dijkstra uses it.
				if (shortestPath instanceof SinglePairShortestPathBFS) {
					shortestPath.addEdgeType(type, direction);
				}
				else {
					final Object weightValue = edgeTypeTable.getValueAt(i, 2);
					// A null weight cell adds the type unweighted; otherwise the cell is cast to
					// Integer and used as the weight attribute id.
					if (weightValue == null) {
						shortestPath.addEdgeType(type, direction);
					}
					else {
						int weightAttribute = (Integer) weightValue;
						((SinglePairShortestPathDijkstra) shortestPath).addWeightedEdgeType(type, direction, weightAttribute);
					}
					// This is reached only for Dijkstra rows with a concrete edge type, and it
					// sets the same value again for each such row. If every row is InvalidType,
					// the unweighted cost is never applied.
					if (!unweightedText.getText().isEmpty()) {
						((SinglePairShortestPathDijkstra) shortestPath).setUnweightedEdgeCost(Double.parseDouble(unweightedText.getText()));
					}
				}
			}
		}
		Objects excludedEdges = null;
		Objects excludedNodes = null;
		// The excluded ids are split into edges and nodes because the algorithm takes the two as
		// separate Objects sets.
		if (excluded != null) {
			excludedEdges = session.newObjects();
			excludedEdges.addAll(OIDUtilities.getEdgeSet(excluded, og));
			shortestPath.excludeEdges(excludedEdges);
			excludedNodes = session.newObjects();
			excludedNodes.addAll(OIDUtilities.getNodeSet(excluded, og));
			shortestPath.excludeNodes(excludedNodes);
		}

		// The exclusion sets are closed only after run, since the algorithm is handed them before
		// the search executes.
		shortestPath.run();
		if (excludedEdges != null) {
			excludedEdges.close();
		}
		if (excludedNodes != null) {
			excludedNodes.close();
		}
		return shortestPath;
	}

	// Output
	private void output(SinglePairShortestPath sp, Session session) {
		if (!sp.exists()) {
			LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("Could not find path from " + tail + " to " + head);
		}
		else {
			OIDList oidList = null;
			if (outputNodesCheckBox.isSelected()) {
				// With both boxes checked, the list holds all path nodes followed by all path
				// edges. For example, a path a-e1-b gives [a, b, e1].
				oidList = sp.getPathAsNodes();
			}
			if (outputEdgesCheckBox.isSelected()) {
				if (oidList != null) {
					for (long oid : sp.getPathAsEdges()) {
						oidList.add(oid);
					}
				}
				else {
					oidList = sp.getPathAsEdges();
				}
			}
			// The path becomes the current view's selection, and a subset is built, only when nodes
			// or edges were requested. The cost edge below does not depend on that.
			if (oidList != null) {
				// The combined id list becomes a set used both for the view selection and for the
				// subset.
				Set<Long> oidSet = OIDUtilities.getOIDSet(oidList);
				// The current graph view is reached through the OSGi GUIFramework service, cast to
				// SwingFramework, and the reference is released right after use.
				ServiceReference<GUIFramework> reference = org.syritro.osgi.Activator.getBundleContext().getServiceReference(GUIFramework.class);
				GUIFramework guiFramework = org.syritro.osgi.Activator.getBundleContext().<GUIFramework> getService(reference);
				GraphView graphView = ((SwingFramework) guiFramework).getCurrentSwingFrame().getCurrentGraphViewComponent();
				org.syritro.osgi.Activator.getBundleContext().ungetService(reference);
				// Only views that are ObjectsSelectorView get their selection replaced; other
				// views are left untouched.
				if (graphView instanceof ObjectsSelectorView) {
					((ObjectsSelectorView) graphView).getSelectedObjects().replace(oidSet);
				}
				// Subset
				if (outputSubsetCheckBox.isSelected()) {
					// Data type
					int type = session.getGraph().findType(defaultPathSubsetNodeTypeName);
					// The "Path" node type is created only on first use and reused afterwards.
					if (type == com.sparsity.sparksee.gdb.Type.InvalidType) {
						type = session.getGraph().newNodeType(defaultPathSubsetNodeTypeName);
					}
					// Each subset output creates one new node that represents this path and
					// carries its cost.
					long node = session.getGraph().newNode(type);
					// Cost attribute, reused if the type already has it
					int costAttribute = session.getGraph().findAttribute(type, defaultPathCostAttributeName);
					if (costAttribute == Attribute.InvalidAttribute) {
						costAttribute = session.getGraph().newAttribute(type, defaultPathCostAttributeName, DataType.Double, AttributeKind.Basic);
					}
					// Add objects to subset
					wg.getGraphHierarchy().addGraphSubset(oidSet, node);
					// Add cost
					session.getGraph().setAttribute(node, costAttribute, new Value().setDouble(sp.getCost()));
					// Logs the new subset node id together with the tail and head ids.
					String msg = "Subset " + node + "for path from " + tail + " to " + head + " created";
					LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(msg);
				}
			}
			// Cost
			if (outputCostCheckBox.isSelected()) {
				// Directed virtual edge
				int type = session.getGraph().findType(defaultVirtualEdgeTypeName);
				if (type == com.sparsity.sparksee.gdb.Type.InvalidType) {
					// Created as a directed edge type, so the cost edge points from tail to head.
					type = session.getGraph().newEdgeType(defaultVirtualEdgeTypeName, true, false);
				}
				// Cost attribute
				int pathCostAttribute = session.getGraph().findAttribute(type, defaultPathCostAttributeName);
				if (pathCostAttribute == Attribute.InvalidAttribute) {
					// Edges of this type that never get a cost read as positive infinity by
					// default.
					pathCostAttribute = session.getGraph().newAttribute(type, defaultPathCostAttributeName, DataType.Double, AttributeKind.Basic, new Value().setDouble(Double.POSITIVE_INFINITY));
				}
				// Actual edge
				long edge = session.getGraph().newEdge(type, tail, head);
				session.getGraph().setAttribute(edge, pathCostAttribute, new Value().setDouble(sp.getCost()));
				String msg = "Path cost edge " + edge + " for path from " + tail + " to " + head + " created";
				LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(msg);
			}
		}
	}
}
