/*
 * Collects flow-solver settings in a Swing dialog, stores them in the workspace's settings map and
 * starts a background flow computation on the workspace graph. The constructor builds the form
 * and, when settings were stored earlier under "FlowSolverSettings", copies them back into the
 * fields through applyOptions. Pressing Run calls solve, which saves the fields with saveData,
 * builds a JUNG graph from the type tables and excluded objects via createBuilder, and turns each
 * row of the variable table into a scope and a ResultID on a ContextHandler. Solving and importing
 * the results run in a thread handed to the TaskManager service, after which the dialog is
 * disposed; on one of the caught errors the dialog reappears with a message.
 */
package org.syritro.analysis.flow;

import com.sparsity.sparksee.gdb.Attribute;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.SparseGraph;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import torrafen.AggregationTypes;
import torrafen.ContextHandler;
import torrafen.FlowSolverOptions;
import torrafen.NodePair;
import torrafen.ResultID;
import torrafen.SimpleVariables;
import torrafen.SolverTypes;
import torrafen.SourceTypes;

import org.syritro.analysis.torrafen.JungGraphBuilder;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ObjectsTextField;
import org.syritro.gui.swing.input.DoubleInputValidator;
import org.syritro.gui.swing.input.IntegerInputValidator;
import org.syritro.gui.swing.input.ObjectsStringParser;
import org.syritro.gui.swing.typedriventables.EdgeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.NodeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.TablePanel;
import org.syritro.osgi.Activator;
import org.syritro.task.TaskManager;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

/**
 * A {@link JDialog} for running flow equation systems
 */
public class FlowDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private javax.swing.JButton runButton;
	private JComboBox<SolverTypes> solverTypeCombo;

	private VariableSelectorPanel variableSelector;
	/**
	 * The workspace this dialog works on; its observable graph, graph hierarchy and data
	 * collection are all read from it.
	 */
	private WorkspaceGraph wg;
	private ObservableGraph og;

	Graph<Integer, Integer> jungGraph;
	
	Map<Integer, Double> resistanceMap;

	private ObjectsTextField excludeObjectsText;
	private JTextField defaultResistanceText;
	
	private JTextField iSmaxIterText;
    private JTextField iSrTolText;
    private JTextField iSaTolText;
    private JTextField iSdTolText;
    
    private JTextField maxIterText;
    private JTextField toleranceText;
	
	HashMap<String, Integer> attributeMap;
	NodeTypeDrivenTable nodeTypeTable;
	EdgeTypeDrivenTable edgeTypeTable;

	/**
	 * Settings map shared with the workspace's data collection, keyed by the names of the Options
	 * constants; saveData writes it and applyOptions reads it back.
	 */
	FlowSolverData data;
	
	JPanel iterativeSolverOptionsPanel;

	int connectivityEdgeType;
	/**
	 * Assigned only at the start of solve, so createBuilder relies on solve having run first to
	 * hand the builder a logger.
	 */
	Logger logger;

	/**
	 * Instantiates a new dialog
	 * @param workspaceGraph the {@link WorkspaceGraph} on which to solve the flow equation system
	 * @throws Exception
	 */
	public FlowDialog(WorkspaceGraph workspaceGraph) throws Exception {
		setTitle("Flow Solver");
		setSize(1000, 400);

		Container mainPanel = getContentPane();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.setMaximumSize(new Dimension(1000, 400));

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(true);

		wg = workspaceGraph;
		og = wg.getObservableGraph();
		
		solverTypeCombo = new JComboBox<SolverTypes>(SolverTypes.values());
		// Direct is preselected, which matches the iterative options panel being hidden when it is
		// created.
		solverTypeCombo.setSelectedItem(SolverTypes.Direct);
		solverTypeCombo.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
					setSolverType((SolverTypes) solverTypeCombo.getSelectedItem());
		    }
		});
		
		// Value rows
		variableSelector = new VariableSelectorPanel(wg);
		variableSelector.setMaximumSize(new Dimension(1000, 180));
		mainPanel.add(variableSelector);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setMaximumSize(new Dimension(1000, 180));
		mainPanel.add(bottomPanel);

		nodeTypeTable = new NodeTypeDrivenTable(og, false, true);
		nodeTypeTable.setDefaultNewRow(new Object[] { com.sparsity.sparksee.gdb.Type.InvalidType });
		// Starts the table with one row carrying the invalid type until the user picks a real node
		// type.
		nodeTypeTable.newRow();
		TablePanel nodeTypePanel = new TablePanel(nodeTypeTable);
		nodeTypePanel.setBorder(BorderFactory.createTitledBorder("Node Types"));
		bottomPanel.add(nodeTypePanel);

		edgeTypeTable = new EdgeTypeDrivenTable(og, false, true);
		edgeTypeTable.addAttributeColumn("Resistance Attribute");
		// Each edge row holds an edge type and, in column 1, the attribute whose values
		// createBuilder collects as weights.
		edgeTypeTable.setDefaultNewRow(new Object[] { com.sparsity.sparksee.gdb.Type.InvalidType, NodeTypeDrivenTable.noAttribute });
		edgeTypeTable.newRow();
		TablePanel edgeTypePanel = new TablePanel(edgeTypeTable);
		edgeTypePanel.setBorder(BorderFactory.createTitledBorder("Edge Types"));
		bottomPanel.add(edgeTypePanel);

		// Three columns: the node and edge type panels take the first two, and the
		// settings-and-Run panel added further down takes the third.
		bottomPanel.setLayout(new GridLayout(1, 3));

		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));

		JPanel commonSettingsPanel = new JPanel();

		JPanel bottomRightPanel = new JPanel();

		// Five rows of label and field pairs: resistance, exclusions, tolerance, max iterations
		// and solver type.
		commonSettingsPanel.setLayout(new GridLayout(5, 2));
		bottomRightPanel.setLayout(new BoxLayout(bottomRightPanel, BoxLayout.Y_AXIS));

		commonSettingsPanel.add(new JLabel("Default Resistance"));
		defaultResistanceText = new JTextField();
		defaultResistanceText.setText("1.0");
		commonSettingsPanel.add(defaultResistanceText);

		commonSettingsPanel.add(new JLabel("Exclude Objects"));
		excludeObjectsText = new ObjectsTextField(og, true, true, false, false);
		commonSettingsPanel.add(excludeObjectsText);
		
		commonSettingsPanel.add(new JLabel("Tolerance"));
		toleranceText = new JTextField();
		toleranceText.setInputVerifier(new DoubleInputValidator());
		toleranceText.setText(Double.toString(FlowSolverOptions.DEFAULT_TOLERANCE));
		commonSettingsPanel.add(toleranceText);
		
		commonSettingsPanel.add(new JLabel("Max Iterations"));
		maxIterText = new JTextField();
		maxIterText.setInputVerifier(new IntegerInputValidator());
		maxIterText.setText(Integer.toString(FlowSolverOptions.DEFAULT_MAX_ITER));
		commonSettingsPanel.add(maxIterText);
		
		commonSettingsPanel.add(new JLabel("Solver Type"));
		commonSettingsPanel.add(solverTypeCombo);
		
		
		
		iterativeSolverOptionsPanel = new JPanel();
		iterativeSolverOptionsPanel.setBorder(BorderFactory.createTitledBorder("Iterative solver options"));
		iterativeSolverOptionsPanel.setLayout(new GridLayout(4, 2));
		
		iterativeSolverOptionsPanel.add(new JLabel("Maximum Iterations"));
		iSmaxIterText = new JTextField();
		iSmaxIterText.setInputVerifier(new IntegerInputValidator());
		iSmaxIterText.setText(Integer.toString(FlowSolverOptions.DEFAULT_MAXIMUM_ITERATIONS));
		iterativeSolverOptionsPanel.add(iSmaxIterText);

		iterativeSolverOptionsPanel.add(new JLabel("Absolute Tolerance"));
		iSaTolText = new JTextField();
		iSaTolText.setInputVerifier(new DoubleInputValidator());
		iSaTolText.setText(Double.toString(FlowSolverOptions.DEFAULT_ABSOLUTE_TOLERANCE));
		iterativeSolverOptionsPanel.add(iSaTolText);

		iterativeSolverOptionsPanel.add(new JLabel("Relative Tolerance"));
		iSrTolText = new JTextField();
		iSrTolText.setInputVerifier(new DoubleInputValidator());
		iSrTolText.setText(Double.toString(FlowSolverOptions.DEFAULT_RELATIVE_TOLERANCE));
		iterativeSolverOptionsPanel.add(iSrTolText);
		
		iterativeSolverOptionsPanel.add(new JLabel("Divergence Tolerance"));
		iSdTolText = new JTextField();
		iSdTolText.setInputVerifier(new DoubleInputValidator());
		iSdTolText.setText(Double.toString(FlowSolverOptions.DEFAULT_DIVERGENCE_TOLERANCE));
		iterativeSolverOptionsPanel.add(iSdTolText);
		
		// Shown again only by setSolverType when Iterative is chosen.
		iterativeSolverOptionsPanel.setVisible(false);
		
		settingsPanel.add(commonSettingsPanel);
		settingsPanel.add(iterativeSolverOptionsPanel);
		
		JScrollPane settingsScrollPane = new JScrollPane(settingsPanel);
		settingsScrollPane.setBorder(BorderFactory.createTitledBorder("Settings"));
		bottomRightPanel.add(settingsScrollPane);
		
		// add run button
		runButton = new JButton("Run");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// These exceptions, and NumberFormatException from the fields, are printed to
				// stderr, and the dialog is shown again with a message.
				try {
					solve();
				} catch (IllegalObjectID e) {
					e.printStackTrace();
					showError(e);
				} catch (NodeNotFound e) {
					e.printStackTrace();
					showError(e);
				} catch (IllegalScopeStringException e) {
					e.printStackTrace();
					showError(e);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					showError(e);
				}
			}
		});
		bottomPanel.add(bottomRightPanel);
		bottomRightPanel.add(runButton);

		// Settings saved by an earlier run of this dialog on the same workspace; when none exist a
		// fresh data object is made and the fields keep their defaults.
		data = (FlowSolverData) wg.getDataCollection().getData("FlowSolverSettings");
		if (data == null) {
			System.out.println(wg);
			System.out.println(wg.getDataCollection());
			data = FlowSolverDataHandler.newFlowSolverData(wg);
		} else
			applyOptions();

		setLocationRelativeTo(null);
		this.setVisible(true);
	}

	private void applyOptions() {
		for (Map.Entry<String, Serializable> entry : data.entrySet()) {
			// Throws IllegalArgumentException for any stored key that is not the name of an
			// Options constant, which would abort the constructor.
			Options option = Options.valueOf(entry.getKey());
			if (option == Options.DEFAULT_RESISTANCE)
				defaultResistanceText.setText(entry.getValue().toString());
			else if (option == Options.EXCLUDE)
				excludeObjectsText.setText(entry.getValue().toString());
			else if (option == Options.TOLERANCE)
			    toleranceText.setText(entry.getValue().toString());
			else if (option == Options.MAX_ITERATIONS)
			    maxIterText.setText(entry.getValue().toString());
			else if (option == Options.SOLVER_TYPE) {
			    // The stored value is the enum name written by saveData, so valueOf maps it back
			    // to the same constant.
			    solverTypeCombo.setSelectedItem(SolverTypes.valueOf(entry.getValue().toString()));
				// Called directly so the iterative panel's visibility follows the restored solver
				// type.
				setSolverType((SolverTypes) solverTypeCombo.getSelectedItem());
			}
			else if (option == Options.IS_MAXIMUM_ITERATIONS)
			    iSmaxIterText.setText(entry.getValue().toString());
			else if (option == Options.IS_ABSOLUTE_TOLERANCE)
			    iSaTolText.setText(entry.getValue().toString());
			else if (option == Options.IS_RELATIVE_TOLERANCE)
			    iSrTolText.setText(entry.getValue().toString());
			else if (option == Options.IS_DIVERGENCE_TOLERANCE)
			    iSdTolText.setText(entry.getValue().toString());
			else if (option == Options.EXCLUDE)
			    excludeObjectsText.setText(entry.getValue().toString());
		}
	}

	@SuppressWarnings("unchecked")
	public void solve() throws IllegalScopeStringException, IllegalObjectID, NodeNotFound {
		logger = LogManager.getLogManager().getLogger("WORKSPACE_LOGGER");
		// Hidden before any work so that showError can bring the dialog back when a step below
		// throws.
		setVisible(false);
		// Runs before any other work, so a field that does not parse throws NumberFormatException
		// here and nothing is built or submitted.
		saveData();
		JungGraphBuilder graphBuilder = createBuilder();
		// Builds the graph on the calling thread, which for the Run button is the Swing event
		// thread, before any background task exists.
		graphBuilder.run();

		ContextHandler handler = new ContextHandler(graphBuilder.getGraph(), graphBuilder.getWeightMap(), logger);
		
		SolverTypes solverType = (SolverTypes) solverTypeCombo.getSelectedItem();
		handler.setSolverType((SolverTypes) solverTypeCombo.getSelectedItem());
		
		handler.setDefaultResistance(Double.parseDouble(defaultResistanceText.getText()));

		FlowSolverOptions solverOptions = new FlowSolverOptions();
		solverOptions.setMaximumIterations(Integer.parseInt(maxIterText.getText()));
		solverOptions.setTolerance(Double.parseDouble(toleranceText.getText()));
        
        // The four iterative settings are passed on only for the iterative solver; for Direct the
        // fields are ignored.
        if (solverType.equals(SolverTypes.Iterative)) {
            solverOptions.setISMaxIter(Integer.parseInt(iSmaxIterText.getText()));
            solverOptions.setISRTol(Double.parseDouble(iSrTolText.getText()));
            solverOptions.setISATol(Double.parseDouble(iSaTolText.getText()));
            solverOptions.setISDTol(Double.parseDouble(iSdTolText.getText()));
        }

		handler.setSolverOptions(solverOptions);

		TreeMap<String, ResultID> resultMap = new TreeMap<String, ResultID>();

		// Columns used per row: 0 variable, 1 and 2 aggregations, 3 and 4 end points, 5 source
		// type, 6 source value.
		JTable table = variableSelector.table;
		for (int i = 0; i < table.getRowCount(); i++) {
			@SuppressWarnings("rawtypes")
			Set[] scopeNodeSets = new Set[2];
			
			List<Long> scopeNodeList = new ArrayList<Long>();
			for (int j = 3; j <= 4; j++) {
				String oidString = table.getValueAt(i, j).toString();
				// The first object parsed from each end point cell must exist, otherwise
				// NodeNotFound stops the run before anything is submitted (the parser gives null for
				// an unknown object). A cell that parses to nothing makes next() throw
				// NoSuchElementException.
				Set<Long> parsed = ObjectsStringParser.parseObjectsString(oidString, "\\s", og.selectNodes());
				Long oid = parsed == null ? null : parsed.iterator().next();

				if (oid == null) {
					throw new NodeNotFound(oidString);
				}
				// A graph subset in the hierarchy stands for all of its nodes; a plain node stands
				// for itself.
				Set<Long> set = new TreeSet<Long>();
				if (wg.getGraphHierarchy().isGraphSubset(oid)) {
					set.addAll(wg.getGraphHierarchy().getNodes(oid));
				} else {
					set.add(oid);
				}
				scopeNodeSets[j - 3] = set;
				
				scopeNodeList.add(oid);
			}
			
			// The text shown in each cell is mapped back to its enum constant through the
			// selector's lookup tables.
			SimpleVariables v = variableSelector.simpleVariableTable.get(table.getValueAt(i, 0).toString());
			AggregationTypes sa = variableSelector.aggregationTypeTable.get(table.getValueAt(i, 1).toString());
			AggregationTypes ma = variableSelector.aggregationTypeTable.get(table.getValueAt(i, 2).toString());
			SourceTypes st = variableSelector.sourceTypeTable.get(table.getValueAt(i, 5).toString());
			double sv = Double.parseDouble(table.getValueAt(i, 6).toString());
			
			int[] endPoints = new int[2];
			for (int j = 0; j < 2; j++) {
				// The end point cell text must itself be a plain integer, otherwise
				// NumberFormatException is raised here and reported by the Run button.
				endPoints[j] = Integer.parseInt((String) table.getValueAt(i, j+3));
			}
			
			long scopeID;
			// With an aggregation other than NON the scope covers every pair between the two
			// expanded end point lists, registered on the handler; with NON the scope is the
			// single node pair.
			if (ma != AggregationTypes.NON) {
				Collection<Integer>[] endPointLists = new Collection[2];
				for (int j = 0; j < 2; j++) {
					LinkedList<Integer> list = new LinkedList<Integer>();
					if (wg.getGraphHierarchy().isGraphSubset(endPoints[j])) {
						// Node OIDs are long and are narrowed to int because the JUNG graph is
						// keyed by Integer.
						for (long node : wg.getGraphHierarchy().getNodes(endPoints[j]))
							list.add((int) node);
					} else list.add(endPoints[j]);
					endPointLists[j] = list;
				}
				Collection<Long> scope = ContextHandler.manyToManyScope(endPointLists[0], endPointLists[1]);
				scopeID = handler.addScope(scope);
			} else {
				scopeID = NodePair.key(endPoints[0], endPoints[1]);
			}
			
			// Example: end points 12 and 40 with source value 2.5 give a name ending in "for 12 to
			// 40. " followed by the source type text, ": 2.5".
			String name = defaultName(v, sa, ma, endPoints[0], endPoints[1], st, sv);
			ResultID resultID = new ResultID(v, sa, ma, scopeID, st, sv);
			
			// Keyed by name, so two rows that produce the same name keep only the later ResultID
			// here, although the handler still received both requests.
			resultMap.put(name, new ResultID(v, sa, ma, scopeID, st, sv));
			handler.requestValues(resultID);
		}

		final ValueImporter transferrer = new ValueImporter(og, handler, resultMap, logger);

		// Import must follow solving, since the importer reads the values the handler computes;
		// both run on this thread, not the event thread.
		Thread thread = new Thread() {
			public void run() {
				System.out.println("thread.run");
				handler.run();
				transferrer.run();
			}
		};

	    // The task manager is looked up as an OSGi service through the bundle context.
	    ServiceReference <TaskManager> reference = Activator.getBundleContext().getServiceReference(TaskManager.class);
		TaskManager manager = Activator.getBundleContext().getService(reference);
		manager.submit(thread, wg.toString() + " flow solver");

		// The thread keeps its own references to the handler and importer, so disposing the dialog
		// here does not affect the submitted task.
		dispose();
	}
	
	public String defaultName(SimpleVariables v, AggregationTypes sa, AggregationTypes ma, int n1, int n2, SourceTypes st, double sv) {
		// Builds the name from the outer aggregation, source aggregation and variable texts,
		// joined by " of ".
		String name = ma.text + " of " + sa.text + " of " + v.text;
		name += " for " + n1 + " to " + n2 + ". " + st.text() + ": " + sv;
		// Removes every "None of " so an aggregation whose text is "None" drops out of the name
		// instead of appearing as a prefix.
		name = name.replaceAll("None of ", "");
		return name;
	}

	/**
	 * Turns the two type tables and the exclusion field into the filters of a builder over a new
	 * empty sparse graph; the caller must still invoke run.
	 */
	JungGraphBuilder createBuilder() {
		JungGraphBuilder builder = new JungGraphBuilder(og, new SparseGraph<Integer, Integer>(), logger);
		Set<Integer> nodeTypes = new HashSet<Integer>();
		Set<Integer> edgeTypes = new HashSet<Integer>();
		Set<Integer> weightAttributes = new HashSet<Integer>();

		Set<Long> excludedNodes = new TreeSet<Long>();
		Set<Long> excludedEdges = new TreeSet<Long>();

		for (int i = 0; i < nodeTypeTable.getRowCount(); i++) {
			// Collected in a set, so duplicate rows of the same type count once.
			nodeTypes.add(nodeTypeTable.getType(i));
		}

		for (int i = 0; i < edgeTypeTable.getRowCount(); i++) {
			edgeTypes.add(edgeTypeTable.getType(i));
			// Rows left at the invalid attribute still add their edge type, but contribute no
			// weight attribute.
			int attribute = (Integer) edgeTypeTable.getValueAt(i, 1);
			if (attribute != Attribute.InvalidAttribute)
				weightAttributes.add( (Integer) edgeTypeTable.getValueAt(i, 1) );
		}
		
		Collection<Long> exclude = excludeObjectsText.getObjects();
		for (long oid : exclude) {
			// Checked independently, so an OID is placed in each set whose kind the graph reports
			// for it.
			if (og.isNode(oid))
				excludedNodes.add(oid);
			if (og.isEdge(oid))
				excludedEdges.add(oid);
		}

		builder.setNodeTypes(nodeTypes);
		builder.setEdgeTypes(edgeTypes);
		builder.setWeightAttributes(weightAttributes);

		builder.setExcludedNodes(excludedNodes);
		builder.setExcludedEdges(excludedEdges);
		
		return builder;
	}

    void setSolverType(SolverTypes type) {
        // The iterative options panel is visible only for the iterative solver; every other type
        // hides it.
        iterativeSolverOptionsPanel.setVisible(type == SolverTypes.Iterative);
    }

    private void showError(Throwable e) {
        // Re-shows the dialog hidden at the start of solve so the user can correct the input and
        // press Run again.
        setVisible(true);
        JOptionPane.showMessageDialog(this, e.toString(), "Flow Solver", JOptionPane.ERROR_MESSAGE);
    }
	
	/**
	 * Saves the settings of this dialog in its {@link FlowSolverData}: <br>
	 * <ol>
	 * <li>Excluded objects (only if any are given)</li>
	 * <li>Default resistance</li>
	 * <li>Solver algorithm type</li>
	 * <li>Maximum number of iterations</li>
	 * <li>Convergence tolerance</li>
	 * <li>Iterative solver options (only for the iterative solver)</li>
	 * </ol>
	 */
	void saveData() {
		// An empty field writes nothing, so any exclusion stored earlier stays in the data and is
		// restored the next time the dialog opens.
		if (excludeObjectsText.getText().length() > 0)
			data.put(Options.EXCLUDE.toString(), excludeObjectsText.getText());
		// Entries are written one by one, so a field that fails to parse leaves the entries
		// written before it already updated.
		data.put(Options.DEFAULT_RESISTANCE.toString(), Double.parseDouble(defaultResistanceText.getText()));
		
		SolverTypes solverType = (SolverTypes) solverTypeCombo.getSelectedItem();
		// Stored as the enum name so that applyOptions can restore it with valueOf.
		data.put(Options.SOLVER_TYPE.toString(), solverType.toString());
		data.put(Options.MAX_ITERATIONS.toString(), Integer.parseInt(maxIterText.getText()));
		data.put(Options.TOLERANCE.toString(), Double.parseDouble(toleranceText.getText()));
		
		// Iterative settings are written only for the iterative solver; for other types any
		// earlier stored values are left unchanged.
		if (solverType.equals(SolverTypes.Iterative)) {
		    data.put(Options.IS_MAXIMUM_ITERATIONS.toString(), Integer.parseInt(iSmaxIterText.getText()));
		    data.put(Options.IS_RELATIVE_TOLERANCE.toString(), Double.parseDouble(iSrTolText.getText()));
		    data.put(Options.IS_ABSOLUTE_TOLERANCE.toString(), Double.parseDouble(iSaTolText.getText()));
		    data.put(Options.IS_DIVERGENCE_TOLERANCE.toString(), Double.parseDouble(iSdTolText.getText()));
		}
	}
}
