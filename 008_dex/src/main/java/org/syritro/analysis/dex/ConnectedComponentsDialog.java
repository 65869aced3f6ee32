/*
 * Shows a dialog for setting up a connected components search: connectivity type, default edge
 * direction, objects to exclude, node and edge type limits, and output type and prefix, each
 * prefilled from the options object passed in. The constructor builds every panel and makes the
 * dialog visible itself, so creating the instance is enough to show it. Pressing Run copies the
 * widget values into that same options object, which the caller also holds and which is changed in
 * place. It then runs a ConnectedComponentsSearch, writes its output, closes it and disposes the
 * dialog.
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Type;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ObjectsTextField;
import org.syritro.gui.swing.input.OIDUtilities;
import org.syritro.gui.swing.typedriventables.EdgeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.NodeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.TablePanel;
import org.syritro.workspace.WorkspaceGraph;

public class ConnectedComponentsDialog extends JDialog{

	private static final long serialVersionUID = -2645142427030619747L;
	
	/**
	 * Target graph; og below is taken from it once and feeds the type tables, the object field and
	 * the OID splitting in run.
	 */
	WorkspaceGraph wg;
	ObservableGraph og;
	
	JComboBox<ConnectivityType> connectivityCombo;
	JComboBox<OutputType> outputCombo;
	JComboBox<EdgesDirection> directionCombo;
	
	JTextField outputPrefix;
	
	ObjectsTextField excludeObjectsText;
	
	JPanel advancedPanel;
	JPanel outputPanel;
	
	NodeTypeDrivenTable nodeTypeTable;
	EdgeTypeDrivenTable edgeTypeTable;
	
	JButton runButton;
	
	/**
	 * Shared with the caller and overwritten by run, so the caller's instance ends up holding the
	 * user's choices.
	 */
	private ConnectedComponentsOptions options;
	
	public ConnectedComponentsDialog(WorkspaceGraph graph, ConnectedComponentsOptions options){
		setSize(new Dimension(400,460));
		wg = graph;
		// A null graph throws here, before any widget is built.
		og = wg.getObservableGraph();
		this.options = options;
		setTitle("Connected components search");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		
		Container container = getContentPane();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		
		advancedPanel = new JPanel();
		container.add(advancedPanel);	
		
		advancedPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		JPanel advancedTopPanel = new JPanel();
		advancedTopPanel.add(new JLabel("Connectivity Type"));
		// Each combo starts at the value already held in options, so the dialog opens on the
		// current defaults.
		connectivityCombo = new JComboBox<ConnectivityType>(ConnectivityType.values());
		connectivityCombo.setSelectedItem(options.getConnectivityType());
		advancedTopPanel.add(connectivityCombo);
		
		advancedTopPanel.add(new JLabel("Exclude Objects"));
		excludeObjectsText = new ObjectsTextField(og,true,true,false,false);
		advancedTopPanel.add(excludeObjectsText);
		
		advancedTopPanel.add(new JLabel("Default Direction"));
		directionCombo = new JComboBox<EdgesDirection>(EdgesDirection.values());
		directionCombo.setSelectedItem(options.getDirection());
		advancedTopPanel.add(directionCombo);
		
		// The layout is set after the widgets are added; GridLayout places them when laid out, so
		// the three label/control pairs still fill three rows of two in the order added.
		advancedTopPanel.setLayout(new GridLayout(3,2));
		
		advancedPanel.add(advancedTopPanel);
		
		// Bottom panel
		JPanel advancedBottomPanel = new JPanel();
		
		
		nodeTypeTable = new NodeTypeDrivenTable(og,false,false);
		// New rows start with InvalidType in their single column until the user picks a node type.
		nodeTypeTable.setDefaultNewRow(new Object[]{com.sparsity.sparksee.gdb.Type.InvalidType});
		TablePanel ntp = new TablePanel(nodeTypeTable);
		ntp.setMaximumSize(new Dimension(400,120));
		ntp.setBorder(BorderFactory.createTitledBorder("Limit To Node Types"));
		advancedBottomPanel.add(ntp);
		
		edgeTypeTable = new EdgeTypeDrivenTable(og,false,false);
		edgeTypeTable.addDirectionColumn();
		// Edge rows get a second direction column, defaulting to Any; run reads it back with
		// getValueAt(i,1).
		edgeTypeTable.setDefaultNewRow(new Object[]{com.sparsity.sparksee.gdb.Type.InvalidType,EdgesDirection.Any});
		TablePanel etp = new TablePanel(edgeTypeTable);
		etp.setMaximumSize(new Dimension(400,120));
		etp.setBorder(BorderFactory.createTitledBorder("Limit To Edge Types"));
		advancedBottomPanel.add(etp);
		
		
		advancedBottomPanel.setLayout(new BoxLayout(advancedBottomPanel, BoxLayout.Y_AXIS));
		
		advancedPanel.add(advancedBottomPanel);
		
		
		// Stacks the type/direction grid above the two type tables.
		advancedPanel.setLayout(new BoxLayout(advancedPanel, BoxLayout.Y_AXIS));
		
		//
		// Output panel
		//
		outputPanel = new JPanel();
		container.add(outputPanel);
		
		outputPanel.add(new JLabel("Output Type"));
		outputCombo = new JComboBox<OutputType>(OutputType.values());
		outputCombo.setSelectedItem(options.getOutputType());
		outputPanel.add(outputCombo);
		
		outputPanel.add(new JLabel("Output Prefix"));
		outputPrefix = new JTextField();
		outputPrefix.setText(options.getPrefix());
		
		outputPanel.setBorder(BorderFactory.createTitledBorder("Output Options"));
		// Two rows of two fill row by row, so the prefix field, added last, lands beside its label
		// in the bottom-right cell.
		outputPanel.setLayout(new GridLayout(2,2));
		outputPanel.add(outputPrefix);
		
		// Button panel
		runButton = new JButton("Run");
		// The listener runs on the Swing event thread, so the whole search and its output run
		// there and the dialog stays busy until they finish.
		runButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent arg0) {
				run();
				
			}
			
		});
		
		container.add(runButton);
		
		// A null argument centres the dialog on screen.
		setLocationRelativeTo(null);		
		setVisible(true);
	}
	
	/**
	 * Reads every widget into options, then runs the search and its output with them; the dialog
	 * is disposed afterwards.
	 */
	void run(){
		
		// Add general options
		options.setConnectivityType((ConnectivityType) connectivityCombo.getSelectedItem());
		options.setDirection((EdgesDirection) directionCombo.getSelectedItem());
		options.setPrefix(outputPrefix.getText());
		options.setOutputType((OutputType) outputCombo.getSelectedItem());
		
		// Holds node and edge ids together; they are split into separate sets further down.
		Collection<Long> excluded = excludeObjectsText.getObjects();
		
		// Add node types
		if (nodeTypeTable.getRowCount() > 0){
			// Filled only when the table has rows; with no rows the node types in options stay as
			// they were, and the search treats null as all node types.
			List<Integer> types = new ArrayList<Integer>();
			for (int i = 0; i < nodeTypeTable.getRowCount(); i++){
				types.add(nodeTypeTable.getType(i));
			}
			options.setNodeTypes(types);
		}
		
		// Add edge types
		if(edgeTypeTable.getRowCount() > 0){
			List<Integer> types = new ArrayList<Integer>();
			Map<Integer,EdgesDirection> directionMap = new HashMap<Integer,EdgesDirection>();
			
			// Duplicate type rows add the type twice while the map keeps the last row's direction:
			// rows (5, Outgoing) then (5, Any) give types [5, 5] and map {5: Any}.
			for (int i = 0; i < edgeTypeTable.getRowCount(); i++){
				int type = edgeTypeTable.getType(i);
				EdgesDirection direction = (EdgesDirection) edgeTypeTable.getValueAt(i,1);
				types.add(type);
				directionMap.put(type,direction);
			}			
			options.setEdgeTypes(types, directionMap);
		}
		
		// Add excluded objects
		Set<Long> exEdges = OIDUtilities.getEdgeSet(excluded,og);
		// Empty sets are never stored, so the exclusion options stay as they were and the search
		// skips any exclusion that is null.
		if (!exEdges.isEmpty()){
			options.setExcludeEdges(exEdges);
		}
		
		Set<Long> exNodes = OIDUtilities.getNodeSet(excluded,og);
		if (!exNodes.isEmpty()){
			options.setExcludeNodes(exNodes);
		}
		
		// Uses the options just filled in; output writes into the graph as soon as run returns.
		ConnectedComponentsSearch search = new ConnectedComponentsSearch(wg,options);
		search.run();
		search.output();
		try {
			search.close();
		} catch (IOException e) {
			// A failed close is only reported to stderr; the dialog is still disposed after it.
			System.err.println(getClass() + ". Closing search failed");
			e.printStackTrace();
		}
		
		// Close the dialog
		dispose();		
	}
}
