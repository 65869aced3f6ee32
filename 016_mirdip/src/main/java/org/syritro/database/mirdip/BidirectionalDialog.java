/*
 * A modal dialog that runs a two-way mirDIP query between gene nodes and microRNA nodes and writes
 * the results back into the graph as edges. The user picks a node type and symbol attribute for
 * each side, a scope, a score class, source databases and a minimum source count. run() collects
 * symbol lists through getSymbolLists and getSymbolList, sends them over HTTP and parses the
 * returned rows. It then counts rows per microRNA-to-gene pair and creates one edge per pair,
 * under a chosen or new edge type. Each edge gets that count in a new integer attribute, named
 * with the same timestamp as any new edge type.
 */
package org.syritro.database.mirdip;

import static com.sparsity.sparksee.gdb.Attribute.InvalidAttribute;
import static com.sparsity.sparksee.gdb.Type.InvalidType;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Value;
import com.sparsity.sparksee.gdb.Values;
import com.sparsity.sparksee.gdb.ValuesIterator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.WorkspaceGraph;

public class BidirectionalDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/** Selected nodes of the view the dialog was opened from. */
	List<Long> selection;
	/** All network or selection only. */
	private final JComboBox<String> scopeCombo;
	/** List of gene attributes. */
	private final JComboBox<Integer> geneSymbolAttributeCombo;
	/** List of micro RNA attributes. */
	private final JComboBox<Integer> mrnaSymbolAttributeCombo;
	/** List of gene node types. */
	private final JComboBox<Integer> geneNodeTypeCombo;
	/** List of micro RNA node types. */
	private final JComboBox<Integer> mrnaNodeTypeCombo;
	/** List of edge types. */
	private final JComboBox<Integer> edgeTypeCombo;
	/** Number of required sources. */
	private JSpinner numberOfSources;
	/** The graph being queried. */
	private final ObservableGraph og;
	/** Drop down to select a score class. */
	private final JComboBox<Score> scoreCombo;
	/** Panel for the source checkboxes. */
	private JPanel sourcesPanel;

	/**
	 * Builds and shows the whole dialog. Because the modality type is application modal, the
	 * setVisible call at the end blocks until the dialog is disposed.
	 */
	public BidirectionalDialog(GraphView view, WorkspaceGraph graph) {
		setTitle("Bidirectional mirDIP Search");
		setMinimumSize(new Dimension(100, 100));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModalityType(JDialog.DEFAULT_MODALITY_TYPE);
		og = graph.getObservableGraph();
		JPanel queryPanel = new JPanel();
		queryPanel.setBorder(BorderFactory.createTitledBorder("Query parameters"));
		queryPanel.setLayout(new BoxLayout(queryPanel, BoxLayout.Y_AXIS));
		queryPanel.setBackground(getContentPane().getBackground());
		{
			geneNodeTypeCombo = new JComboBox<Integer>();
			geneNodeTypeCombo.setBorder(BorderFactory.createTitledBorder(GUIConstants.NODE_TYPE[GUIConstants.GENE] + " "
					+ GUIConstants.NODE_TYPE_TEXT));
			geneNodeTypeCombo.setBackground(getContentPane().getBackground());
			geneNodeTypeCombo.setModel(new TypeComboBoxModel(og, false, false, true, false));
			geneNodeTypeCombo.setRenderer(new TypeListCellRenderer(og, "Not set"));
			// InvalidType is rendered as "Not set". While it is selected, setAttributeComboBoxType
			// keeps the matching attribute combo disabled.
			geneNodeTypeCombo.setSelectedItem(InvalidType);
			geneNodeTypeCombo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					// A new gene type rebuilds the gene attribute list and clears its selection,
					// so an attribute from the old type is never left selected.
					setAttributeComboBoxType(geneSymbolAttributeCombo, (int) geneNodeTypeCombo.getSelectedItem());
				}
			});
		}
		{
			geneSymbolAttributeCombo = new JComboBox<Integer>();
			geneSymbolAttributeCombo.setRenderer(new AttributeListCellRenderer(og, "Not set"));
			geneSymbolAttributeCombo.setBackground(getContentPane().getBackground());
			geneSymbolAttributeCombo.setSelectedItem(InvalidAttribute);
			geneSymbolAttributeCombo.setBorder(BorderFactory.createTitledBorder(GUIConstants.NODE_ATTRIBUTE[GUIConstants.GENE]
					+ " " + GUIConstants.ATTRIBUTE_TEXT));
			geneSymbolAttributeCombo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					updateRunButton();
				}
			});
		}
		{
			mrnaNodeTypeCombo = new JComboBox<Integer>();
			mrnaNodeTypeCombo.setBorder(BorderFactory.createTitledBorder(GUIConstants.NODE_TYPE[GUIConstants.MRNA] + " "
					+ GUIConstants.NODE_TYPE_TEXT));
			mrnaNodeTypeCombo.setBackground(getContentPane().getBackground());
			mrnaNodeTypeCombo.setModel(new TypeComboBoxModel(og, false, false, true, false));
			mrnaNodeTypeCombo.setRenderer(new TypeListCellRenderer(og, "Not set"));
			mrnaNodeTypeCombo.setSelectedItem(InvalidType);
			mrnaNodeTypeCombo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					setAttributeComboBoxType(mrnaSymbolAttributeCombo, (int) mrnaNodeTypeCombo.getSelectedItem());
				}
			});
		}
		{
			mrnaSymbolAttributeCombo = new JComboBox<Integer>();
			mrnaSymbolAttributeCombo.setRenderer(new AttributeListCellRenderer(og, "Not set"));
			mrnaSymbolAttributeCombo.setBackground(getContentPane().getBackground());
			mrnaSymbolAttributeCombo.setSelectedItem(InvalidAttribute);
			mrnaSymbolAttributeCombo.setBorder(BorderFactory.createTitledBorder(GUIConstants.NODE_ATTRIBUTE[GUIConstants.MRNA]
					+ " " + GUIConstants.ATTRIBUTE_TEXT));
			mrnaSymbolAttributeCombo.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					updateRunButton();
				}
			});
		}
		{
			scoreCombo = new JComboBox<Score>(Score.values());
			scoreCombo.setBackground(getContentPane().getBackground());
			// The score's toString is what run sends as the minimum score.
			scoreCombo.setSelectedItem(Score.veryHigh);
			scoreCombo.setBorder(BorderFactory.createTitledBorder("Score class"));
		}
		{
			scopeCombo = new JComboBox<String>(GUIConstants.QUERY_SCOPE);

			if (view instanceof ObjectsSelectorView) {
				selection = ((ObjectsSelectorView) view).getSelectedObjects().nodeVector();
			}
			// With no selected nodes, only a whole-network query makes sense, so the scope is
			// fixed to all network and locked.
			if ((selection == null) || selection.isEmpty()) {
				scopeCombo.setEnabled(false);
				scopeCombo.setSelectedItem(GUIConstants.QUERY_SCOPE[GUIConstants.ALL_NETWORK]);
			} else {
				scopeCombo.setEnabled(true);
				scopeCombo.setSelectedItem(GUIConstants.QUERY_SCOPE[GUIConstants.SELECTION_ONLY]);
			}

			scopeCombo.setBorder(BorderFactory.createTitledBorder("Query scope"));
			scopeCombo.setBackground(getContentPane().getBackground());
		}
		queryPanel.add(geneNodeTypeCombo);
		queryPanel.add(geneSymbolAttributeCombo);
		queryPanel.add(mrnaNodeTypeCombo);
		queryPanel.add(mrnaSymbolAttributeCombo);
		queryPanel.add(scopeCombo);
		queryPanel.add(scoreCombo);
		// Replaces the box layout with a 3 by 2 grid. In add order this gives rows of gene type
		// and attribute, microRNA type and attribute, then scope and score.
		queryPanel.setLayout(new GridLayout(3, 2));
		
		{
			JPanel filterPanel = new JPanel();
			filterPanel.setBorder(BorderFactory.createTitledBorder("Source filter"));
			sourcesPanel = new JPanel();			
			// Splitting at commas and trimming gives thirty check boxes. Their order sets both the
			// 5 by 6 grid order and the order of names in the sources list sent to the server.
			for (String source : "BCmicrO, BiTargeting, CoMeTa, Cupid, DIANA, ElMMo3, GenMir++, MAMI, MBStar, MirAncesTar, MirMAP, MirSNP, MirTar, Mirza-G, MultiMiTar, PACCMIT, PITA, PicTar, RNA22, RNAhybrid, RepTar, TargetRank, TargetScan, TargetSpy, miRDB, miRTar2GO, miRcode, microrna.org, mirCoX, mirbase".split(",")) {
				sourcesPanel.add(new JCheckBox(source.trim()));
			}
			selectAll(true);
			sourcesPanel.setLayout(new GridLayout(5, 6));
			
			// The range runs from 1 to the number of check boxes, which is 30 here. It does not
			// follow how many boxes are actually checked.
			numberOfSources = new JSpinner(new SpinnerNumberModel(1, 1, sourcesPanel.getComponentCount(), 1));
			
			JPanel filterControlPanel = new JPanel();
			final JButton selectAllButton = new JButton("Select all");
			selectAllButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					selectAll(true);
				}
			});
			final JButton clearButton = new JButton("Clear");
			clearButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					selectAll(false);
				}
			});
			filterControlPanel.add(selectAllButton);
			filterControlPanel.add(clearButton);
			// An empty label that acts as a spacer in the five-column grid.
			filterControlPanel.add(new JLabel());
			filterControlPanel.add(new JLabel("Min sources"));
			filterControlPanel.add(numberOfSources);
			filterControlPanel.setLayout(new GridLayout(1, 5));
			filterPanel.add(sourcesPanel);
			filterPanel.add(filterControlPanel);
			filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.Y_AXIS));
		
			getContentPane().add(queryPanel);
			getContentPane().add(filterPanel);
		}
		{
			edgeTypeCombo = new JComboBox<Integer>();
			edgeTypeCombo.setModel(new TypeComboBoxModel(graph.getObservableGraph(), false, true, false, true));
			edgeTypeCombo.setRenderer(new TypeListCellRenderer(graph.getObservableGraph(), "Create new"));
			edgeTypeCombo.setBorder(BorderFactory.createTitledBorder("Edge type"));
			// Here InvalidType is rendered as "Create new"; getEdgeType turns that choice into a
			// freshly named edge type.
			edgeTypeCombo.setSelectedItem(InvalidType);
			edgeTypeCombo.setBackground(getContentPane().getBackground());
			JPanel outputPanel = new JPanel();
			outputPanel.setBorder(BorderFactory.createTitledBorder("Output parameters"));
			outputPanel.setBackground(getContentPane().getBackground());
			outputPanel.add(edgeTypeCombo);
			outputPanel.setLayout(new GridLayout(1, 3));
			
			getContentPane().add(outputPanel);			
		}
		{
			final JButton closeButton = new JButton("Close");
			closeButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					dispose();
				}
			});
			final JButton runButton = new JButton("Run");
			runButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					run();
				}
			});
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(closeButton);
			buttonPanel.add(runButton);
			buttonPanel.setLayout(new GridLayout(1, 2));
			getContentPane().add(buttonPanel);
		}

		// Stacks the query, filter, output and button panels vertically in the order they were
		// added.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		// Syncs each attribute combo with its initially selected type before the dialog is sized
		// and shown.
		setAttributeComboBoxType(geneSymbolAttributeCombo, (Integer) geneNodeTypeCombo.getSelectedItem());
		setAttributeComboBoxType(mrnaSymbolAttributeCombo, (Integer) mrnaNodeTypeCombo.getSelectedItem());
		
		pack();
		setLocationRelativeTo(null);
		
		setVisible(true);
	}

	/**
	 * Clears the attribute selection, then either disables the combo for an unset type or fills it
	 * with a model limited to that node type's attributes.
	 */
	private void setAttributeComboBoxType(JComboBox<Integer> comboBox, int type) {
		comboBox.setSelectedItem(InvalidAttribute);
		if (type == InvalidType) {
			comboBox.setEnabled(false);
		} else {
			AttributeComboBoxModel model = new AttributeComboBoxModel(og, false, false);
			model.addObjectType(type);
			comboBox.setModel(model);
			comboBox.setEnabled(true);
		}
		updateRunButton();
	}

	/**
	 * Casts every child of sourcesPanel to JCheckBox, so any other component added there would
	 * throw ClassCastException.
	 */
	private void selectAll(boolean option) {
		for (Component component : sourcesPanel.getComponents()) {
			JCheckBox box = (JCheckBox)component;
			box.setSelected(option);
		}
	}
	
	/**
	 * Returns the labels of the checked boxes in panel order, or an empty list when none are
	 * checked.
	 */
	public List<String> getSelectedSources() {
		List<String> list = new LinkedList<String>();
		for (Component component : sourcesPanel.getComponents()) {
			JCheckBox box = (JCheckBox)component;
			if (box.isSelected()) {
				list.add(box.getText());
			}
		}
		return list;
	}
	
	protected void updateRunButton() {
	}

	/**
	 * Runs the query and builds the edges. It disposes the dialog only on success, so every early
	 * return leaves it open for another try.
	 */
	protected void run() {
		List<List<String>> symbolLists = getSymbolLists();
		// A null list means that side's node type or attribute is unset; in that case nothing is
		// sent.
		if (symbolLists.get(0) == null || symbolLists.get(1) == null) {
			return;
		}
		
		// List.toString yields the bracketed comma-separated form, for example [A, B].
		String geneSymbols = symbolLists.get(0).toString();
		String mrnaSymbols = symbolLists.get(1).toString();
		int mrnaSymbolAttribute = (Integer) mrnaSymbolAttributeCombo.getSelectedItem();
		int geneSymbolAttribute = (Integer) geneSymbolAttributeCombo.getSelectedItem();
		String minimumScore = scoreCombo.getSelectedItem().toString();
		String sources = getSelectedSources().toString();
		int occurrences = (Integer) numberOfSources.getValue();
		mirDIP_Http http = new mirDIP_Http();
		int responseCode = http.bidirectionalSearch(geneSymbols, mrnaSymbols, minimumScore, sources, occurrences);

        // Any HTTP status other than 200 OK is logged and nothing is written to the graph.
        if (responseCode != 200) {
            System.out.println("Error: Response Code : " + responseCode);
            System.err.println("Symbols : " + symbolLists);
            System.err.println("Minimum score : " + minimumScore);
            System.err.println("Sources : " + sources);
            System.err.println("Occurences : " + occurrences);
        	return;
        }
        
		List<String[]> dataList = MirDIPResults.parseResults(http.getResuls(), MirDIPResults.BIDIRECTIONAL_RESULT_COLUMNS);
		assert dataList != null;
		
		// Maps microRNA node (tail) to gene node (head) to the number of result rows for that
		// pair.
		Map<Long, Map<Long, Integer>> edgeCountMap = new HashMap<Long, Map<Long, Integer>>();
		// Caches gene lookups by symbol, so each gene symbol is searched once. MicroRNA symbols
		// are searched again on every row.
		Map<String, Long> headOIDMap = new HashMap<String, Long>();
		for (String[] data : dataList) {
			Long tail = og.findObject(mrnaSymbolAttribute, new Value().setString(data[MirDIPResults.MICRORNA_INDEX]));
			String headSymbol = data[MirDIPResults.GENE_SYMBOL_INDEX];
			Long head = headOIDMap.get(headSymbol);
			if (head == null) {
				head = og.findObject(geneSymbolAttribute, new Value().setString(data[MirDIPResults.GENE_SYMBOL_INDEX]));
				headOIDMap.put(headSymbol, head);				
			}

			assert tail != Objects.InvalidOID;
			assert head != Objects.InvalidOID;			
			
			// Example: two rows naming the same microRNA M and gene G give M to {G: 2}, which
			// becomes a single M-to-G edge with count 2.
			Map<Long, Integer> headsMap = edgeCountMap.get(tail);
			if (headsMap == null) {
				// Tail previously unknown
				headsMap = new HashMap<Long, Integer>();
				headsMap.put(head, 1);
				edgeCountMap.put(tail, headsMap);
			} else {
				// Tail previously known
				Integer count = headsMap.get(head);
				if (count == null) {
					// Edge is new
					headsMap.put(head, 1);
				} else {
					// Edge already exists
					headsMap.put(head, count + 1);
				}
			}			
		}
		
		// One stamp names both a new edge type and the new count attribute, so the two can be
		// matched by name.
		String stamp = MirDIPResults.createTimeStampString();
		int edgeType = getEdgeType(stamp);
		assert edgeType != 0;
		
		// Add new edges
		List<ObservableGraph.PotentialEdge> peList = new ArrayList<ObservableGraph.PotentialEdge>();
		// Queues one potential edge per distinct tail-head pair and creates them all in a single
		// newEdges call.
		for (Long tail : edgeCountMap.keySet()) {
			for (Long head : edgeCountMap.get(tail).keySet()) {
				peList.add(og.new PotentialEdge(edgeType, tail, head));
			}
		}
		og.newEdges(peList);

		// Set source count attributes
		Map<Long, Value> valueMap = new HashMap<Long, Value>();
		for (Long tail : edgeCountMap.keySet()) {
			Map<Long, Integer> headMap = edgeCountMap.get(tail);
			for (Long head : headMap.keySet()) {
				// Edges are looked up again after creation to get their ids, which key the
				// attribute values.
				long edge = og.findEdge(edgeType, tail, head);
				valueMap.put(edge, new Value().setInteger(headMap.get(head)));
			}
		}
		// The count attribute is defined on the edge type, so it must come after getEdgeType has
		// fixed that type.
		int countAttribute = newSourceCountAttribute(og, edgeType, stamp);
		og.setAttributes(countAttribute, valueMap);
		
		dispose();
	}

	/**
	 * Returns a two-element list with gene symbols first and microRNA symbols second. Either entry
	 * may be null. Both sides share the same scope.
	 */
	private List<List<String>> getSymbolLists() {
		List<List<String>> output = new LinkedList<List<String>>();
		List<Long> objects = null;
		if (scopeCombo.getSelectedItem().equals(GUIConstants.QUERY_SCOPE[GUIConstants.SELECTION_ONLY])) {
			objects = selection;
		}
		int type = (Integer) geneNodeTypeCombo.getSelectedItem();
		int attribute = (Integer) geneSymbolAttributeCombo.getSelectedItem();
		output.add(getSymbolList(og, objects, type, attribute));

		type = (Integer) mrnaNodeTypeCombo.getSelectedItem();
		attribute = (Integer) mrnaSymbolAttributeCombo.getSelectedItem();
		output.add(getSymbolList(og, objects, type, attribute));
		return output;
	}
	
	/**
	 * Returns the selected edge type, or for "Create new" (InvalidType) a new type named
	 * Silencing_ plus the stamp.
	 */
	int getEdgeType(String stamp) {
		int id = (Integer) edgeTypeCombo.getSelectedItem();
		if (id == InvalidType) {
			return newEdgeType(og, "Silencing_" + stamp);
		} else {
			return id;
		}		
	}
	
	/**
	 * Tries the prefix first, then prefix(0), prefix(1) and so on. Example: if "Silencing_T"
	 * exists but "Silencing_T(0)" does not, the new directed edge type is named "Silencing_T(0)".
	 */
	static int newEdgeType(ObservableGraph og, String prefix) {
		String typeName = prefix;
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			int id = og.findType(typeName);
			if (id == InvalidType) {
				return og.newEdgeType(typeName, true, true);
			}
			typeName = prefix + "(" + i + ")";
		}
		// Reached only if every suffixed name up to Integer.MAX_VALUE is already taken.
		return InvalidType;
	}

	/**
	 * Returns null when the type or attribute is unset; otherwise returns the attribute's string
	 * values.
	 */
	static List<String> getSymbolList(ObservableGraph og, List<Long> selection, int type, int attribute) {
		if (type == InvalidType) {
			return null;
		}
		if (attribute == InvalidAttribute) {
			return null;
		}
		List<String> list = new LinkedList<String>();
		// With no selection, every value stored for the attribute across the graph is read and the
		// type argument is not used to filter.
		if (selection == null) {
			Values values = og.getValues(attribute);
			ValuesIterator vi = values.iterator();
			while (vi.hasNext()) {
				list.add(vi.next().getString());
			}
			// The iterator and the Values collection are closed once iteration is done.
			vi.close();
			values.close();
		} else {
			for (long oid : selection) {
				// In selection mode, selected nodes of any other type are skipped.
				if (og.getObjectType(oid) == type) {
					list.add(og.getAttribute(oid, attribute).getString());
				}
			}			
		}
		return list;
	}
	
	/**
	 * Names a new integer attribute on the edge type after the number-of-sources result column
	 * plus the stamp, adding (0), (1) and so on if that name is already taken.
	 */
	private int newSourceCountAttribute(ObservableGraph og, int edgeType, String stamp) {
		String prefix = MirDIPResults.UNIDIRECTIONAL_RESULT_COLUMNS[MirDIPResults.NUMBER_OF_SOURCES_INDEX] + "_" + stamp;
		String attributeName = prefix;
		for (int i = 0; i < Integer.MAX_VALUE; i++) {
			int id = og.findAttribute(edgeType, attributeName);
			if (id == InvalidAttribute) {
				return og.newAttribute(edgeType, attributeName, DataType.Integer, AttributeKind.Basic);
			}
			attributeName = prefix + "(" + i + ")";
		}
		return InvalidAttribute;
	}
}
