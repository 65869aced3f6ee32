/*
 * Swing dialog that collects the parameters of a context search on a workspace graph, writes them
 * into a shared ContextOptions object, then runs ContextSearch and its output before closing
 * itself. The constructor fills the form from the options' current node, depth and prefix and
 * shows the dialog at once. The Run button calls run(), which reads each control back into that
 * same options instance. Node types, edge types and excluded objects are passed on only when some
 * are given, so otherwise whatever the options already held is left untouched.
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.LogManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ObjectsTextField;
import org.syritro.gui.swing.input.OIDUtilities;
import org.syritro.gui.swing.typedriventables.EdgeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.NodeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.TablePanel;
import org.syritro.workspace.WorkspaceGraph;

public class ContextDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private WorkspaceGraph wg;
	private ObservableGraph og;
	private ObjectsTextField nodeText;
	private ObjectsTextField excludeObjectsText;
	private JPanel topPanel;
	private JPanel advancedPanel;
	private JPanel outputPanel;
	private NodeTypeDrivenTable nodeTypeTable;
	private EdgeTypeDrivenTable edgeTypeTable;
	private JButton runButton;
	private JCheckBox includeCheckBox;
	private JCheckBox outputSubsetCheckBox;
	private JTextField outputPrefix;
	/**
	 * Caller's options: read in the constructor for default values and then changed in place by
	 * run().
	 */
	private ContextOptions options;
	private JSpinner maxDepthSpinner;
	
	public ContextDialog(WorkspaceGraph graph, ContextOptions options) {
		// This size is temporary, since resizeDialog() sets the final height before the dialog is
		// shown.
		setSize(new Dimension(400, 460));
		
		wg = graph;
		og = wg.getObservableGraph();
		this.options = options;
		
		//General
		setTitle("Context search");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		
		Container container = getContentPane();
		container.setLayout(new BoxLayout(container,BoxLayout.Y_AXIS));

		//Node
		topPanel = new JPanel();
		container.add(topPanel);
		topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		topPanel.add(new JLabel("Node(s)"));
		// A 2x2 grid fills in adding order: node label and field on the first row, depth label and
		// spinner on the second.
		topPanel.setLayout(new GridLayout(2, 2));
		
		nodeText = new ObjectsTextField(og, true, false, false, true);
		// Pre-fills the field with the node id currently held in options.
		nodeText.setText(Long.toString(options.getNode()));
		topPanel.add(nodeText);
		
		container.add(topPanel);
			
		//Layers
		topPanel.add(new JLabel("Maximal Depth"));
		// Starts at the options' hop count and allows 1 to 99 in steps of 1. SpinnerNumberModel
		// throws IllegalArgumentException if that starting value lies outside this range.
		SpinnerModel depthModel = new SpinnerNumberModel(options.getMaxHops(), 1, 99, 1);
		maxDepthSpinner = new JSpinner(depthModel);
		topPanel.add(maxDepthSpinner);
		
		//Advanced panel
		advancedPanel = new JPanel();
		container.add(advancedPanel);
		advancedPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel advTP = new JPanel();
		advTP.add(new JLabel("Include"));
		includeCheckBox = new JCheckBox();
		// Include is checked by default, whatever value the options held before.
		includeCheckBox.setSelected(true);
		advTP.add(includeCheckBox);
		
		advTP.add(new JLabel("Exclude Objects"));
		excludeObjectsText = new ObjectsTextField(og, true, true, false, false);
		advTP.add(excludeObjectsText);
		
		advTP.setLayout(new GridLayout(2,2));
		advancedPanel.add(advTP);
		
		JPanel advBP = new JPanel();

		nodeTypeTable = new NodeTypeDrivenTable(og, false, false);
		Object[] nodeTypeRow = new Object[1];
		// A newly added node-type row starts as InvalidType until the user chooses a real type.
		nodeTypeRow[0] = com.sparsity.sparksee.gdb.Type.InvalidType;
		nodeTypeTable.setDefaultNewRow(nodeTypeRow);
		TablePanel nodeTypePanel = new TablePanel(nodeTypeTable);
		nodeTypePanel.setMaximumSize(new Dimension(400, 120));
		nodeTypePanel.setBorder(BorderFactory.createTitledBorder("Limit To Node Types"));
	
		advBP.add(nodeTypePanel);
		
		edgeTypeTable = new EdgeTypeDrivenTable(og, false, false);
		edgeTypeTable.addDirectionColumn();
		Object[] edgeTypeRow = new Object[2];
		edgeTypeRow[0] = com.sparsity.sparksee.gdb.Type.InvalidType;
		// A newly added edge-type row starts with an invalid type and direction Any.
		edgeTypeRow[1] = EdgesDirection.Any;
		edgeTypeTable.setDefaultNewRow(edgeTypeRow);
		TablePanel edgeTypePanel = new TablePanel(edgeTypeTable);
		edgeTypePanel.setMaximumSize(new Dimension(400, 120));
		edgeTypePanel.setBorder(BorderFactory.createTitledBorder("Limit To Edge Types"));
		advBP.add(edgeTypePanel);
		advBP.setLayout(new BoxLayout(advBP,BoxLayout.Y_AXIS));
		advancedPanel.add(advBP);
		
		advancedPanel.setLayout(new BoxLayout(advancedPanel,BoxLayout.Y_AXIS));
		
		//Output panel
		outputPanel = new JPanel();
		container.add(outputPanel);
		outputPanel.add(new JLabel("Output Subsets"));
		outputSubsetCheckBox = new JCheckBox();
		outputSubsetCheckBox.setSelected(false);
		outputPanel.add(outputSubsetCheckBox);
		outputPanel.add(new JLabel("Output Prefix"));
		outputPrefix = new JTextField();
		outputPrefix.setText(options.getPrefix());
		outputPanel.add(outputPrefix);
		outputPanel.setLayout(new GridLayout(2,2));
		outputPanel.setBorder(BorderFactory.createTitledBorder("Output Options"));
		
		//Run button
		runButton = new JButton("Run");
		runButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// All search work runs from this click, on the Swing event thread.
				ContextDialog.this.run();
			}
		});
		container.add(runButton);
		
		resizeDialog();
		setLocationRelativeTo(null);
		setVisible(true);
	}
	
	/**
	 * Height is 130 plus 314 for the advanced panel and 26 for the output panel when each is
	 * visible. With both showing, as nothing here hides them, that gives 130+314+26 = 470.
	 */
	void resizeDialog() {
		int height = 130;
		if(advancedPanel.isVisible()) height += 314;
		if(outputPanel.isVisible()) height += 26;
		setSize(new Dimension(400, height));
	}
	
	void run() {
		// With no node entered, the search is not run: the problem is logged and the dialog stays
		// open.
		if(nodeText.getObjects().isEmpty()) {
			LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("Invalid Node entry");
			return;
		}
		// Only the first object the field returns becomes the start node, and any others are
		// ignored.
		options.setNode(nodeText.getObjects().iterator().next());
		// The cast holds because the model was built with int arguments, so its values are
		// Integers.
		options.setMaxHops((Integer)maxDepthSpinner.getValue());
		options.setInclude(includeCheckBox.isSelected());
		Collection<Long> excluded = excludeObjectsText.getObjects();
		
		if(nodeTypeTable.getRowCount() > 0) {
			Set<Integer> types = new HashSet<Integer>();
			// Collecting into a set merges duplicate rows of the same type.
			for(int i = 0; i < nodeTypeTable.getRowCount(); i++) {
				int type = nodeTypeTable.getType(i);
				types.add(type);
			}
			options.setNodeTypes(types);
		}
			
		
		if(edgeTypeTable.getRowCount() > 0) {
			Set<Integer> types = new HashSet<Integer>();
			Map<Integer,EdgesDirection> directionMap = new HashMap<Integer, EdgesDirection>();
			for(int i = 0; i < edgeTypeTable.getRowCount(); i++) {
				int type = edgeTypeTable.getType(i);
				// Column 1 is the direction column added by addDirectionColumn(). If one type
				// appears in two rows, the later row's direction replaces the earlier one in the
				// map.
				EdgesDirection direction = (EdgesDirection)edgeTypeTable.getValueAt(i, 1);
				types.add(type);
				directionMap.put(type, direction);
			}
			options.setEdgeTypes(types, directionMap);
		}
		
		// The excluded ids are split into edges and nodes against the graph. Each setter is called
		// only for a non-empty result.
		Set<Long> exEdges = OIDUtilities.getEdgeSet(excluded, og);
		if(!exEdges.isEmpty()) options.setExcludeEdges(exEdges);
		Set<Long> exNodes = OIDUtilities.getNodeSet(excluded, og);
		if(!exNodes.isEmpty()) options.setExcludeNodes(exNodes);
		
		options.setOutputSubset(outputSubsetCheckBox.isSelected());
		options.setPrefix(outputPrefix.getText());
		
		// The search and its output run synchronously before the dialog is disposed, so the window
		// stays up until both finish.
		ContextSearch search = new ContextSearch(wg,options);
		search.run();
		search.output();
		dispose();
	}

}
