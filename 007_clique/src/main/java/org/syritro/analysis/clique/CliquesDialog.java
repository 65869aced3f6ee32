/*
 * Builds and shows a fixed-size dialog where the user picks objects to exclude, node and edge
 * types, minimal clique size and output prefix. Pressing Search copies these into the given
 * CliquesOptions, runs CliquesSearch, outputs the results and then disposes the dialog. The
 * constructor itself makes the dialog visible, so creating it is all a caller needs to do.
 */
package org.syritro.analysis.clique;

import com.sparsity.sparksee.gdb.Type;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ObjectsTextField;
import org.syritro.gui.swing.typedriventables.EdgeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.NodeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.TablePanel;
import org.syritro.workspace.WorkspaceGraph;

/**
 * Dialog box for selecting nodes and edges to include in 
 * the cliques search
 *
 */
public class CliquesDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private WorkspaceGraph wg;
	private ObservableGraph og;
	private ObjectsTextField excludeObjectsText; 
	private JPanel topPanel;
	private JPanel bottomPanel;
	private NodeTypeDrivenTable nodeTypeTable;
	private EdgeTypeDrivenTable edgeTypeTable;
	private JSpinner minSizeSpinner;
	private CliquesOptions options;
	private JTextField prefixText;
	
	public CliquesDialog(WorkspaceGraph wg, CliquesOptions options) {
		super();
		this.setMaximumSize(new Dimension(320,400));
		this.setMinimumSize(new Dimension(320,400));
		this.wg = wg;
		this.og = wg.getObservableGraph();
		this.options = options;

		this.setTitle("Cliques search");
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		Container c = this.getContentPane();
		c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
		c.setSize(320,400);
		
		//Exclude nodes top panel
        topPanel = new JPanel();
        c.add(topPanel);
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        topPanel.setLayout(new GridLayout(1,2));
        topPanel.add(new JLabel("Exclude objects"));
        excludeObjectsText = new ObjectsTextField(og, true, true, false, false);
        topPanel.add(excludeObjectsText);

        bottomPanel = new JPanel();
        c.add(bottomPanel);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));

		//Node type selection drop down menu
        nodeTypeTable = new NodeTypeDrivenTable(og,false,true);
        // New rows default to InvalidType, which CliquesSearch reads as all node types, so an
        // added row left unchanged widens the search rather than narrowing it.
        nodeTypeTable.setDefaultNewRow(new Object[] {com.sparsity.sparksee.gdb.Type.InvalidType});
        TablePanel ntp = new TablePanel(nodeTypeTable);
        ntp.setBorder(BorderFactory.createTitledBorder("Limit To Node Types"));
        bottomPanel.add(ntp);
        
		//Edge type selection drop down menu
        edgeTypeTable = new EdgeTypeDrivenTable(og,false,true);
        edgeTypeTable.setDefaultNewRow(new Object[] {com.sparsity.sparksee.gdb.Type.InvalidType});
        TablePanel etp = new TablePanel(edgeTypeTable);
        etp.setBorder(BorderFactory.createTitledBorder("Limit To Edge Types"));
        bottomPanel.add(etp);

		//Output options
        JPanel outputPanel = new JPanel();
        c.add(outputPanel);
        
        outputPanel.add(new JLabel("Minimal Size"));
        // The spinner starts at the options' current minimum, which is 3 when opened from the
        // Advanced action with fresh options. It accepts 1 to 99 in steps of 1.
        SpinnerModel sm = new SpinnerNumberModel(options.getMinSize(),1,99,1);
        minSizeSpinner = new JSpinner(sm);
        outputPanel.add(minSizeSpinner);
        
        outputPanel.add(new JLabel("Output Prefix"));
        prefixText = new JTextField();
        prefixText.setText(options.getPrefix());
        outputPanel.add(prefixText);
        
        // GridLayout(2,2) places the two label and field pairs in two rows, in the order they were
        // added.
        outputPanel.setLayout(new GridLayout(2,2));
        outputPanel.setBorder(BorderFactory.createTitledBorder("Output Options"));

		//Run button
        JButton runButton = new JButton("Search");
        runButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				run();
			}
        });
        c.add(runButton);

		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	/**
	 * Node and edge types are gathered into sets, so duplicate rows collapse. An empty table
	 * leaves the option null, which CliquesSearch treats as all types.
	 */
	private void run() {
		// CliquesSearch removes the excluded ids from both the candidate nodes and the candidate
		// edges before it builds the adjacency map.
		options.setExcludeObjects(excludeObjectsText.getObjects());
        Set<Integer> nodeTypes = new HashSet<Integer>();
        for (int i = 0; i < nodeTypeTable.getRowCount(); i++) {
        	nodeTypes.add(nodeTypeTable.getType(i));
        }
        if (!nodeTypes.isEmpty()) {
        	options.setNodeTypes(nodeTypes);
        }
        
        Set<Integer> edgeTypes = new HashSet<Integer>();
        for (int i = 0; i < edgeTypeTable.getRowCount(); i++) {
        	edgeTypes.add(edgeTypeTable.getType(i));
        }
        if (!edgeTypes.isEmpty()) {
        	options.setEdgeTypes(edgeTypes);
        }
        // The number model holds Integer values here, so the cast unboxes the chosen size.
        options.setMinSize((Integer)minSizeSpinner.getValue());
        options.setPrefix(prefixText.getText());
        
		// The search runs on the button handler's thread and blocks on the task's result before
		// output. The dialog is disposed only after both have finished.
		CliquesSearch search = new CliquesSearch(wg,options);
		search.run();
		search.output();
		
		this.dispose();	
	}
}
