/*
 * Builds a modal-style dialog that runs a Sparksee Context search from one start node and shows or
 * stores the resulting object set. The Run button calls run(), which calls search() and then
 * output(). search() turns the form fields and the two type tables into calls on a Context inside
 * a SessionRunnable, copying the computed ids into a plain set. output() replaces the current
 * view's selection with those ids and, if the subset box is ticked, records them as a graph
 * subset. The node field carries the start node from search() to output()'s log messages.
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.algorithms.Context;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Session;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.LogManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.SessionRunnable;
import org.syritro.gui.swing.ObjectsTextField;
import org.syritro.gui.swing.SwingFramework;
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

public class ContextDialog_ extends JDialog {

	private static final long serialVersionUID = 1L;
	
	WorkspaceGraph wg;
	ObservableGraph og;
	ObjectsTextField excludeObjectsText;
	ObjectsTextField nodeText;
	JTextField maxHopsText;
	JPanel topPanel;
	JPanel bottomPanel;
	NodeTypeDrivenTable nodeTypeTable;
	EdgeTypeDrivenTable edgeTypeTable;
	JCheckBox includeCheckBox;
	JCheckBox outputSubsetCheckBox;
	
	static final String defaultVirtualEdgeTypeName = "Virtual Edge";
	static final String defaultContextSubsetNodeTypeName = "Context";
	static final String defaultMaxHopsValue = "";
	
	/**
	 * Set by search() and read again by output(), so output() must run after search() on the same
	 * dialog.
	 */
	Long node;

	/**
	 * The dialog makes itself visible at the end of construction, so a caller only needs to create
	 * it with a workspace graph.
	 */
	public ContextDialog_(WorkspaceGraph inWorkspaceGraph) {
		setMaximumSize(new Dimension(400,520));
		setMinimumSize(new Dimension(400,520));
		wg = inWorkspaceGraph;
		og = wg.getObservableGraph();
		
		setTitle("Context search");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		Container c = getContentPane();

		c.setLayout(new BoxLayout(c,BoxLayout.Y_AXIS));
		
		c.setSize(400,520);
		
		//add panel with text fields
		topPanel = new JPanel();
		c.add(topPanel);
		topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		topPanel.setLayout(new GridLayout(6,2));
		
		topPanel.add(new JLabel("Node"));
		nodeText = new ObjectsTextField(og,true,false,true,true);
		topPanel.add(nodeText);
		
		topPanel.add(new JLabel("Include"));
		includeCheckBox = new JCheckBox();
		includeCheckBox.setSelected(true);
		topPanel.add(includeCheckBox);
		
		topPanel.add(new JLabel("Exclude objects"));
		excludeObjectsText = new ObjectsTextField(og,true,true,false,false);
		topPanel.add(excludeObjectsText);
		
		topPanel.add(new JLabel("Maximum hops"));
		maxHopsText = new JTextField();
		maxHopsText.setInputVerifier(new IntegerInputValidator());
		topPanel.add(maxHopsText);
		
		topPanel.add(new JLabel("Subset output"));
		outputSubsetCheckBox = new JCheckBox();
		outputSubsetCheckBox.setSelected(false);
		topPanel.add(outputSubsetCheckBox);
		
		//add node and edge type tables
		bottomPanel = new JPanel();
		c.add(bottomPanel);
		bottomPanel.setLayout(new BoxLayout(bottomPanel,BoxLayout.Y_AXIS));
		
		// Each table starts with one row whose type is Type.InvalidType, which search() reads as
		// "all types", so an untouched form searches every node type and every edge type in any
		// direction.
		nodeTypeTable = new NodeTypeDrivenTable(og,false,true);
		Object[] defaultNewRowArray = new Object[1];
		defaultNewRowArray[0] = com.sparsity.sparksee.gdb.Type.InvalidType;
		nodeTypeTable.setDefaultNewRow(defaultNewRowArray);
		nodeTypeTable.newRow();
		TablePanel ntp = new TablePanel(nodeTypeTable);
		ntp.setBorder(BorderFactory.createTitledBorder("Node Types"));
		bottomPanel.add(ntp);
		
		edgeTypeTable = new EdgeTypeDrivenTable(og,false,true);
		// Adds column 1, which search() casts to EdgesDirection for each row.
		edgeTypeTable.addDirectionColumn();
		defaultNewRowArray = new Object[2];
		defaultNewRowArray[0] = com.sparsity.sparksee.gdb.Type.InvalidType;
		defaultNewRowArray[1] = EdgesDirection.Any;
		edgeTypeTable.setDefaultNewRow(defaultNewRowArray);
		edgeTypeTable.newRow();
		TablePanel etp = new TablePanel(edgeTypeTable);
		etp.setBorder(BorderFactory.createTitledBorder("Edge Types"));
		bottomPanel.add(etp);
		
		JButton runButton = new JButton("Run");
		runButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent arg0) {
				run();
			}
		});
		c.add(runButton);
		
		setVisible(true);
	}
	
	/**
	 * The dialog stays open only when search returns null, which happens when no start node is
	 * entered or the graph session fails. Otherwise output runs and the dialog closes, even if
	 * the result set is empty.
	 */
	void run(){
		Set<Long> result = search();
		if(result == null)return;
		output(result);
		dispose();
	}
	
	
	/**
	 * Returns null when no start node is given or the session run throws, and an empty set when
	 * either type table has no rows or the hop text is not an integer.
	 */
	private Set<Long> search(){
		
		if(nodeText.getObjects().isEmpty()){
			String message = "Invalid Node entry";
			LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(message);
			return null;
		}
		
		final Set<Long> output = new HashSet<Long>();
		
		// Only the first entered object is used as the start node; any others are ignored.
		node = nodeText.getObjects().iterator().next();
		final Collection<Long> excluded = excludeObjectsText.getObjects();
		
		
		// With an empty type table no search runs and the empty output set is returned, so
		// output() just logs that no context was found.
		if(nodeTypeTable.getRowCount() > 0 && edgeTypeTable.getRowCount() > 0){
			SessionRunnable graphRunnable = new SessionRunnable(){

				public void run(Session s){
					Context context = new Context(s, node);
					
					try{
						// An empty hop field leaves the Context's own hop setting in place; the
						// include check box value is passed with the limit.
						if(!maxHopsText.getText().isEmpty()){
							context.setMaximumHops(Integer.parseInt(maxHopsText.getText()), includeCheckBox.isSelected());
						}
					}catch(NumberFormatException e){
						String message = maxHopsText.getText() + " is not an Integer";
						LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(message);
						// The Context is closed before returning because it holds session
						// resources; output stays empty.
						context.close();
						return;
					}
					
					// Every row is applied in order, so a row of Type.InvalidType adds all types
					// alongside any specific ones, e.g. rows [InvalidType, 5] add all node types
					// and then type 5 again.
					for ( int j = 0; j < nodeTypeTable.getRowCount(); j++){
						int nodeType = nodeTypeTable.getType(j);
						if ( nodeType == com.sparsity.sparksee.gdb.Type.InvalidType ){
							context.addAllNodeTypes();
						}else{
							context.addNodeType(nodeType);
						}
					}
					
					for ( int j = 0; j < edgeTypeTable.getRowCount(); j++){
						int edgeType = edgeTypeTable.getType(j);
						// The direction is per row, so two rows with the same edge type but
						// different directions both reach the Context.
						EdgesDirection direction = (EdgesDirection)edgeTypeTable.getValueAt(j,1);
						if ( edgeType == com.sparsity.sparksee.gdb.Type.InvalidType ){
							context.addAllEdgeTypes(direction);
						}else{
							context.addEdgeType(edgeType, direction);
						}
					}
					
					Objects excludedEdges = null;
					Objects excludedNodes = null;
					// The mixed exclusion ids are split with og into edge ids and node ids,
					// because the Context takes the two kinds separately.
					if(excluded != null){
						excludedEdges = s.newObjects();
						excludedEdges.addAll(OIDUtilities.getEdgeSet(excluded, og));
						context.excludeEdges(excludedEdges);
						excludedNodes = s.newObjects();
						excludedNodes.addAll(OIDUtilities.getNodeSet(excluded, og));
						context.excludeNodes(excludedNodes);
					}
					
					Objects resultObjects = context.compute();
					context.close();
					if(excludedEdges != null)excludedEdges.close();
					if(excludedNodes != null)excludedNodes.close();
					// The ids are copied into a Java set before resultObjects is closed, since the
					// set must outlive the session.
					output.addAll(resultObjects);
					resultObjects.close();
				}

			};
			
			// A failure is printed and logged, and search returns null so no partial result is
			// shown and the dialog stays open.
			try{
				og.run(graphRunnable);
			}catch (Exception ex){
				ex.printStackTrace();
				String message = "Context search failed for " + node + ": " + ex.getMessage();
				LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(message);
				return null;
			}
		}
		
		return output;
		
	}

	/**
	 * A non-empty result replaces the selection of the current graph view, but only when that view
	 * is an ObjectsSelectorView.
	 */
	private void output(Set<Long> result){
		if(result.size() > 0){
			ServiceReference sr = org.syritro.osgi.Activator.getBundleContext().getServiceReference(GUIFramework.class.getName());
			GUIFramework guiFramework = (GUIFramework) org.syritro.osgi.Activator.getBundleContext().getService(sr);
			
			GraphView graphView = ((SwingFramework)guiFramework).getCurrentSwingFrame().getCurrentGraphViewComponent();
			if (graphView instanceof ObjectsSelectorView ){
				ObjectsSelectorView objectsSelector = (ObjectsSelectorView) graphView; 
				objectsSelector.getSelectedObjects().clear();
				objectsSelector.getSelectedObjects().add(result);
			}
			if(outputSubsetCheckBox.isSelected()){
				// The "Context" node type is looked up first and created only if missing, so
				// repeated runs share one type.
				int type = og.findType(defaultContextSubsetNodeTypeName);
				if(type == com.sparsity.sparksee.gdb.Type.InvalidType){
					type = og.newNodeType(defaultContextSubsetNodeTypeName);
				}
				// Each run with the subset box ticked creates a new node of that type and
				// registers the result set under it in the graph hierarchy.
				long n = og.newNode(type);
				wg.getGraphHierarchy().addGraphSubset(result, n);
				String message = "Created subset " + n + " for context of " + node;
				LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(message);
			}
		}else{
			// Reached for an empty result, including the empty-table and bad-hop-count cases.
			String message = "Could not find context for " + node;
			LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(message);
		}
	}
}
