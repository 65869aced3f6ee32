/*
 * Builds a modal Swing dialog that runs one-way mirDIP queries and writes the interactions it
 * returns into the graph. It sends the ID strings of chosen input nodes to the service through
 * mirDIP_Http, then links those nodes to their partners with new edges. The constructor wires the
 * combos so that picking a node type refills its attribute combo, and each change re-checks
 * whether Run may be enabled. run resolves or creates the node types, ID attributes, missing nodes
 * and edge type, adds one edge per result row, and stores score, source count and sources as new
 * stamped edge attributes. queryType picks the direction: 0 (TAIL) searches on genes held at the
 * HEAD end, and 1 (HEAD) searches on microRNAs held at the TAIL end.
 */
package org.syritro.database.mirdip;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;
import com.sparsity.sparksee.gdb.Values;
import com.sparsity.sparksee.gdb.ValuesIterator;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.WorkspaceGraph;

public class UnidirectionalDialog extends JDialog	
{
	private static final long serialVersionUID = 1L;
	
	// Selected objects.
	List<Long> selection;
	
	/**
	 * Graph shared by every combo model, renderer and lookup, and the one that run mutates.
	 */
	private final ObservableGraph og;
	
	private final JComboBox<String> scopeCombo;
	/**
	 * These combos hold type or attribute ids; InvalidType and InvalidAttribute stand for an unset
	 * choice, which the renderers show as "Not set" or "Create new".
	 */
	private final JComboBox<Integer> inputNodeTypeCombo;
	private final JComboBox<Integer> inputAttributeCombo;
	private final JComboBox<Integer> edgeTypeCombo;
	private final JComboBox<Integer> outputNodeTypeCombo;
	private final JCheckBox newNodesCheckBox;
	private final JComboBox<Score> scoreCombo;
	
	private final JButton runButton;
	
	// Only ids can be created for a previously non-existing type.
	private JComboBox<Integer> outputAttributeCombo;
	
	/**
	 * TAIL and HEAD index nodeTypes, idAttributes and nodeIdMaps in run, and they equal the two
	 * queryType values, so an array indexed by queryType picks the output end.
	 */
	private static final int TAIL = 0;
	private static final int HEAD = 1;
	
	/**
	 * The constructor of the dialog that runs the queries.
	 */
	public UnidirectionalDialog(GraphView view, WorkspaceGraph graph, final int queryType)	
	{
		// Main window features.
		setTitle(GUIConstants.TITLE[queryType]);
		setMinimumSize(new Dimension(100, 100));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Because the dialog is application-modal and setVisible(true) is the constructor's last
		// step, the constructor does not return until the dialog is disposed.
		setModalityType(ModalityType.APPLICATION_MODAL);
		
		// The observable graph that is queried and modified.
		og = graph.getObservableGraph();
		
		// The query source is either all attribute values or the selected attribute values.
		scopeCombo = new JComboBox<String>(GUIConstants.QUERY_SCOPE);

		
		if (view instanceof ObjectsSelectorView)
		{
			// selection stays null for any other view, which leaves the scope combo disabled on
			// ALL_NETWORK; SELECTION_ONLY can therefore only be chosen when selection is
			// non-empty.
			selection = ((ObjectsSelectorView)view).getSelectedObjects().nodeVector();
		}
		
		if (selection != null && !selection.isEmpty())
		{	// There are selected objects.
			scopeCombo.setEnabled(true);
			scopeCombo.setSelectedItem(GUIConstants.QUERY_SCOPE[GUIConstants.SELECTION_ONLY]);
		} 
		else 
		{	// No objects are selected.
			scopeCombo.setEnabled(false);
			scopeCombo.setSelectedItem(GUIConstants.QUERY_SCOPE[GUIConstants.ALL_NETWORK]);
		}
		scopeCombo.setBorder(BorderFactory.createTitledBorder("Query scope"));
		scopeCombo.setBackground(getContentPane().getBackground());
		
		// The panel on whose components the query parameters are collected.
		JPanel queryPanel = new JPanel();
		queryPanel.setBorder(BorderFactory.createTitledBorder("Query parameters"));
		
		// The node type of the input nodes.
		inputNodeTypeCombo = new JComboBox<Integer>();
		// Input labels index the constants with queryType, and output labels with 1 - queryType,
		// which swaps 0 and 1 so that they name the opposite side.
		inputNodeTypeCombo.setBorder(BorderFactory.createTitledBorder(
				GUIConstants.NODE_TYPE[queryType]+ " " + "node type"));
		inputNodeTypeCombo.setBackground(getContentPane().getBackground());
		inputNodeTypeCombo.setModel(new TypeComboBoxModel(og, false, false, true, false));
		inputNodeTypeCombo.setRenderer(new TypeListCellRenderer(og, "Not set"));
		inputNodeTypeCombo.setSelectedItem(com.sparsity.sparksee.gdb.Type.InvalidType);
		inputNodeTypeCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// A new input type resets the attribute choice, so an ID attribute from the
				// previous type can never remain selected.
				setAttributeComboBoxType(inputAttributeCombo, (Integer) inputNodeTypeCombo.getSelectedItem());
			}
		});
		
		inputAttributeCombo = new JComboBox<Integer>();
		// This model is only a placeholder; setAttributeComboBoxType replaces it with one limited
		// to the chosen node type.
		inputAttributeCombo.setModel(new AttributeComboBoxModel(og, false, true));
		inputAttributeCombo.setRenderer(new AttributeListCellRenderer(og, "Not set"));
		inputAttributeCombo.setBackground(getContentPane().getBackground());
		inputAttributeCombo.setSelectedItem(Attribute.InvalidAttribute);
		inputAttributeCombo.setBorder(BorderFactory.createTitledBorder(
				GUIConstants.NODE_ATTRIBUTE[queryType]+ " " + " attribute"));
		inputAttributeCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateRunButton();	
			}
		});
		
		// The selected constant's toString is sent as the minimum score in run.
		scoreCombo = new JComboBox<Score>(Score.values());
		scoreCombo.setBackground(getContentPane().getBackground());
		scoreCombo.setSelectedItem(Score.veryHigh);
		scoreCombo.setBorder(BorderFactory.createTitledBorder("Score class"));
		
		queryPanel.add(scopeCombo);
		queryPanel.add(inputNodeTypeCombo);
		queryPanel.add(inputAttributeCombo);
		queryPanel.add(scoreCombo);
		queryPanel.setLayout(new GridLayout(4, 1));
		queryPanel.setBackground(getContentPane().getBackground());
		getContentPane().add(queryPanel);
		
		// The panel on whose components the parameters of the database update are collected:
		// the node type and ID attribute of the result nodes, whether missing nodes are created,
		// and the edge type of the silencing relation between microRNA and gene.
		outputNodeTypeCombo = new JComboBox<Integer>();
		// Leaving the output type as InvalidType ("Create new") makes run create a new node type
		// together with a new ID attribute for it.
		outputNodeTypeCombo.setModel(new TypeComboBoxModel(graph.getObservableGraph(), false, true, true, false));
		outputNodeTypeCombo.setRenderer(new TypeListCellRenderer(graph.getObservableGraph(), "Create new"));
		outputNodeTypeCombo.setBorder(BorderFactory.createTitledBorder(
				GUIConstants.NODE_TYPE[1 - queryType] + " " + "node type"));
		outputNodeTypeCombo.setBackground(getContentPane().getBackground());
		outputNodeTypeCombo.setSelectedItem(com.sparsity.sparksee.gdb.Type.InvalidType);
		outputNodeTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				setAttributeComboBoxType(outputAttributeCombo, (Integer) outputNodeTypeCombo.getSelectedItem());
			}
		});
		
		outputAttributeCombo = new JComboBox<Integer>();
		outputAttributeCombo.setModel(new AttributeComboBoxModel(og, false, true));
		outputAttributeCombo.setRenderer(new AttributeListCellRenderer(og, "Not set"));
		outputAttributeCombo.setBackground(getContentPane().getBackground());
		outputAttributeCombo.setSelectedItem(Attribute.InvalidAttribute);
		outputAttributeCombo.setBorder(BorderFactory.createTitledBorder(
				GUIConstants.NODE_ATTRIBUTE[1 - queryType] + " " + " attribute"));
		outputAttributeCombo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Without an output ID attribute, existing output nodes cannot be looked up, so
				// node creation is forced on and the box is locked. Choosing an attribute only
				// unlocks the box and keeps its current tick.
				if((Integer) outputAttributeCombo.getSelectedItem() == Attribute.InvalidAttribute)
				{
					newNodesCheckBox.setSelected(true);
					newNodesCheckBox.setEnabled(false);
				} 
				else {
					newNodesCheckBox.setEnabled(true);
				}
				updateRunButton();	
			}
		});
		
		JPanel newNodesPanel = new JPanel();
		newNodesPanel.setBorder(BorderFactory.createTitledBorder(GUIConstants.MISSING_NODES[1 - queryType]));
		// The outputAttributeCombo listener reads this field, so it must be assigned before the
		// constructor's closing setAttributeComboBoxType calls, which can fire that listener.
		newNodesCheckBox = new JCheckBox();
		newNodesCheckBox.setSelected(true);
		newNodesCheckBox.setEnabled(false);
		newNodesPanel.add(newNodesCheckBox);

		
		edgeTypeCombo = new JComboBox<Integer>();
		// An unset edge type makes run create a new edge type named "Silencing_" plus the run
		// stamp.
		edgeTypeCombo.setModel(new TypeComboBoxModel(graph.getObservableGraph(), false, true, false, true));
		edgeTypeCombo.setRenderer(new TypeListCellRenderer(graph.getObservableGraph(), "Create new"));
		edgeTypeCombo.setBorder(BorderFactory.createTitledBorder(
				"Edge type"));
		edgeTypeCombo.setBackground(getContentPane().getBackground());
		edgeTypeCombo.setSelectedItem(com.sparsity.sparksee.gdb.Type.InvalidType);

		
		JPanel outputPanel = new JPanel();
		outputPanel.setBorder(BorderFactory.createTitledBorder("Output parameters"));
		outputPanel.setLayout(new GridLayout(4, 1));
		outputPanel.setBackground(getContentPane().getBackground());
		outputPanel.add(outputNodeTypeCombo);
		outputPanel.add(outputAttributeCombo);
		outputPanel.add(newNodesPanel);
		outputPanel.add(edgeTypeCombo);
		getContentPane().add(outputPanel);
		
		// The main control buttons for submitting parameters and closing the dialog.
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener( new ActionListener()	{
			public void actionPerformed(ActionEvent event) 	{
				dispose();
			}
		});
			
		runButton = new JButton("Run");
		// Run starts disabled; only updateRunButton turns it on.
		runButton.setEnabled(false);
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// queryType is captured from the final constructor parameter and fixes the query
				// direction for the life of the dialog.
				run(queryType);
			}
		});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(closeButton);
		buttonPanel.add(runButton);
		buttonPanel.setLayout(new GridLayout(1, 2));
		getContentPane().add(buttonPanel);
		
		// Set the ID attributes on the basis of the already set node types.
		setAttributeComboBoxType(inputAttributeCombo, (Integer) inputNodeTypeCombo.getSelectedItem());
		setAttributeComboBoxType(outputAttributeCombo, (Integer) outputNodeTypeCombo.getSelectedItem());
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		pack();
		// pack sets the height, then the width is forced to 300 pixels while that packed height is
		// kept.
		setSize(300, getSize().height);
		setLocationRelativeTo(null);
		this.setVisible(true);

	}
	
	/**
	 * Set the ID attribute on the basis of the selected node type.
	 * 
	 * @param comboBox the combo box to be reset
	 * @param type the selected node type
	 */
	private void setAttributeComboBoxType(JComboBox<Integer> comboBox, int type) {
		// The selection is cleared first in both branches. An unset type only disables the combo
		// and leaves its old model in place.
		comboBox.setSelectedItem(Attribute.InvalidAttribute);
		if (type == com.sparsity.sparksee.gdb.Type.InvalidType) {
			comboBox.setEnabled(false);
		} else {
			// The model is restricted to attributes of the one chosen type through addObjectType.
			AttributeComboBoxModel model = new AttributeComboBoxModel(og, false, false);
			model.addObjectType(type);
			comboBox.setModel(model);
			comboBox.setEnabled(true);
		}
		updateRunButton();
	}
	
	/**
	 * Enables or disables the "run" button based on the state of the dialog.
	 */
	protected void updateRunButton()
	{
		// Run needs an input attribute. Given that, an unset output type is accepted because run
		// creates both the type and its attribute, but a chosen output type without an output
		// attribute is refused. For example, input attribute set, output type set and output
		// attribute unset leaves Run disabled.
		if (inputAttributeCombo.getSelectedItem().equals(Attribute.InvalidAttribute))
		{
			runButton.setEnabled(false);
			return;
		} 
		if (!outputNodeTypeCombo.getSelectedItem().equals(com.sparsity.sparksee.gdb.Type.InvalidType)
				&& outputAttributeCombo.getSelectedItem().equals(Attribute.InvalidAttribute))
		{
			runButton.setEnabled(false);
			return;
		}
		runButton.setEnabled(true);
	}
	
	/*
	 * Initiates running the queries.
	 */
	protected void run(int queryType) {
		// List.toString gives "[a, b]", and dropping the first and last characters leaves the
		// comma-separated form "a, b" that is sent to the service.
		String symbols = getInputStrings().toString();
		symbols = symbols.substring(1, symbols.length() - 1);
		String minimumScore = scoreCombo.getSelectedItem().toString();
		mirDIP_Http http = new mirDIP_Http();
		int responseCode = 0;
		if (queryType == TAIL)
		{
			responseCode = http.unidirectionalSearchOnGenes(symbols, minimumScore);
		} else if (queryType == HEAD)
		{
			responseCode = http.unidirectionalSearchOnMicroRNAs(symbols, minimumScore);
		}
		// Any code other than 200 prints diagnostics to standard error and returns before the
		// graph is touched, leaving the dialog open.
		if (responseCode != 200)
		{
			System.err.println("mirDIP error: Response Code : " + responseCode);
			System.err.println("Symbols : " + symbols);
			System.err.println("Minimum score : " + minimumScore);
			return;
		}
		// Each row is a String array read through the MirDIPResults index constants.
		List<String[]> dataList = MirDIPResults.parseResults(http.getResuls(),
				MirDIPResults.UNIDIRECTIONAL_RESULT_COLUMNS);
		
		List<String> missingIds = null;
		// missingIds stays null when the box is unticked, which also skips the node-creation block
		// below.
		if (newNodesCheckBox.isSelected()) missingIds = new ArrayList<String>();
		// Two maps, indexed by TAIL and HEAD, from ID string to node OID for that edge end.
		List<Map<String, Long>> nodeIdMaps = new ArrayList<Map<String, Long>>();
		nodeIdMaps.add(new HashMap<String, Long>());
		nodeIdMaps.add(new HashMap<String, Long>());
		
		// One stamp is shared by every type and attribute name created in this run, so they can be
		// recognised as belonging together.
		String stamp = MirDIPResults.createTimeStampString();
		// Node types are resolved before ID attributes because a new ID attribute is created on
		// the node type resolved for its end.
		int[] nodeTypes = new int[]{getNodeType(queryType, TAIL, stamp), getNodeType(queryType, HEAD, stamp)};
		int[] idAttributes = new int[]{
				getNodeIdAttribute(queryType, TAIL, nodeTypes[TAIL], stamp),
				getNodeIdAttribute(queryType, HEAD, nodeTypes[HEAD], stamp)};
		
		// START MUTATING THE GRAPH HERE!
		MirDIPResults.findIds(og, dataList, idAttributes, nodeIdMaps, missingIds);
		if (missingIds != null)
		{	// Create the missing nodes.
			Map<Long, Value> valueMap = new HashMap<Long, Value>();
			int i = 0;
			// nodeTypes[queryType] is the output end: query 0 creates microRNA nodes at TAIL,
			// query 1 creates gene nodes at HEAD. New OIDs are paired with missingIds by position
			// through i, recorded in the map, and their IDs are written in one batch.
			for (long node: og.newNodes(missingIds.size(), nodeTypes[queryType]))
			{
				String id = missingIds.get(i++);
				nodeIdMaps.get(queryType).put(id, node);
				valueMap.put(node, new Value().setString(id));
			}
			og.setAttributes(idAttributes[queryType], valueMap);
		}
		
		// The edge type is resolved only after every node exists, so each row's two OIDs can be
		// looked up when the edges are built.
		int edgeType = getEdgeType(stamp);
		List<ObservableGraph.PotentialEdge> peList = new ArrayList<ObservableGraph.PotentialEdge>();
		Map<Long, Value> scoreMap = new HashMap<Long, Value>();
		Map<Long, Value> sourceCountMap = new HashMap<Long, Value>();
		Map<Long, Value> sourcesMap = new HashMap<Long, Value>();
		
		// Create the edges between the source and target nodes.
		for (String[] data: dataList)
		{
			// Each result row becomes one tail-to-head edge; both ends are looked up by the ID
			// strings the row holds for TAIL and HEAD.
			peList.add(og.new PotentialEdge(edgeType, 
					nodeIdMaps.get(TAIL).get(MirDIPResults.getNode(data, TAIL)),
					nodeIdMaps.get(HEAD).get(MirDIPResults.getNode(data, HEAD))));
		}
		// Edges are added in one batch, and their OIDs are then recovered with findEdge on the
		// same type, tail and head so that the attribute maps can be keyed by edge.
		og.newEdges(peList);
		
		// Set up the maps for setting the edge attributes: score, source count and sources string.
		for (String[] data: dataList)
		{
			long edge = og.findEdge(edgeType, 
					nodeIdMaps.get(TAIL).get(MirDIPResults.getNode(data, TAIL)),
					nodeIdMaps.get(HEAD).get(MirDIPResults.getNode(data, HEAD)));
			// A row whose score or source count is not numeric makes parseDouble or parseInt throw
			// at this point, after the edges already exist.
			scoreMap.put(edge, new Value().setDouble(Double.parseDouble(data[MirDIPResults.INTEGRATED_SCORE_INDEX])));
			sourceCountMap.put(edge, new Value().setInteger(Integer.parseInt(data[MirDIPResults.NUMBER_OF_SOURCES_INDEX])));
			sourcesMap.put(edge, new Value().setString(data[MirDIPResults.SOURCES_INDEX]));
		}
		// Each run adds three new edge attributes named by column and stamp, so repeated runs on
		// the same edge type keep separate values instead of overwriting them.
		og.setAttributes(newScoreAttribute(og, edgeType, stamp), scoreMap);
		og.setAttributes(newSourceCountAttribute(og, edgeType, stamp), sourceCountMap);
		og.setAttributes(newSourcesAttribute(og, edgeType, stamp), sourcesMap);
		// STOP MUTATING THE GRAPH HERE!
		
		dispose();
	}

	/**
	 * Tries the name P, where P is the column header plus "_" plus stamp, and then P(0), P(1) and
	 * so on. It creates the first free one as a Basic String edge attribute; if P and P(0) are
	 * taken, P(1) is created. The two methods below follow the same steps with a different column
	 * and data type.
	 */
	private int newSourcesAttribute(ObservableGraph og, int edgeType, String stamp) 
	{
		final String prefix = MirDIPResults.UNIDIRECTIONAL_RESULT_COLUMNS[MirDIPResults.SOURCES_INDEX] + "_" + stamp;
		String attributeName = prefix;
		for (int i = 0; i < Integer.MAX_VALUE; i++)
		{
			int id = og.findAttribute(edgeType, attributeName);
			if (id == Attribute.InvalidAttribute)
			{
				return og.newAttribute(edgeType, attributeName, DataType.String, AttributeKind.Basic);
			}
			attributeName = prefix + "(" + i + ")";
		}
		return Attribute.InvalidAttribute;
	}

	/**
	 * Same name search as newSourcesAttribute, creating a Basic Integer attribute for the source
	 * count.
	 */
	private int newSourceCountAttribute(ObservableGraph og, int edgeType, String stamp) 
	{
		final String prefix = MirDIPResults.UNIDIRECTIONAL_RESULT_COLUMNS[MirDIPResults.NUMBER_OF_SOURCES_INDEX] + "_" + stamp;
		String attributeName = prefix;
		for (int i = 0; i < Integer.MAX_VALUE; i++)
		{
			int id = og.findAttribute(edgeType, attributeName);
			if (id == Attribute.InvalidAttribute)
			{
				return og.newAttribute(edgeType, attributeName, DataType.Integer, AttributeKind.Basic);
			}
			attributeName = prefix + "(" + i + ")";
		}
		return Attribute.InvalidAttribute;
	}

	/**
	 * Same name search as newSourcesAttribute, creating a Basic Double attribute for the
	 * integrated score.
	 */
	private int newScoreAttribute(ObservableGraph og, int edgeType, String stamp) 
	{
		final String prefix = MirDIPResults.UNIDIRECTIONAL_RESULT_COLUMNS[MirDIPResults.INTEGRATED_SCORE_INDEX] + "_" + stamp;
		String attributeName = prefix;
		for (int i = 0; i < Integer.MAX_VALUE; i++)
		{
			int id = og.findAttribute(edgeType, attributeName);
			if (id == Attribute.InvalidAttribute)
			{
				return og.newAttribute(edgeType, attributeName, DataType.Double, AttributeKind.Basic);
			}
			attributeName = prefix + "(" + i + ")";
		}
		return Attribute.InvalidAttribute;
	}
	
	/**
	 * Find the nodes in the graph based on the list of ID strings.
	 * 
	 * @param og The observable graph to work with
	 * @param idAttribute The id string attribute of the nodes
	 * @param idSet The list of IDs found in the result
	 * @param missingIDSet The list of missing IDs
	 * @param idMap The map of ID strings and database entity OIDs
	 */
	public static void findMissingIDs(ObservableGraph og, int idAttribute, Set<String> idSet,
			Set<String> missingIDSet, Map<String, Long> idMap) 
	{
		// Each ID goes either into missingIDSet, when no object holds it in idAttribute, or into
		// idMap with its OID, but never into both.
		for (String idString : idSet)
		{
			long oid = og.findObject(idAttribute, new Value().setString(idString));
			if (oid == Objects.InvalidOID) {
				missingIDSet.add(idString);
			} else {
				idMap.put(idString, oid);
			}
		}
	}

	List<String> getInputStrings() 
	{
		// Returns null when the input type or attribute is unset; otherwise returns a list that
		// may be empty, including when the scope matches neither constant.
		int type = (Integer) inputNodeTypeCombo.getSelectedItem();
		if (type == com.sparsity.sparksee.gdb.Type.InvalidType) return null;
		int attribute = (Integer) inputAttributeCombo.getSelectedItem();
		if (attribute == Attribute.InvalidAttribute) return null;
		List<String> list = new LinkedList<>();
		if (scopeCombo.getSelectedItem().equals(GUIConstants.QUERY_SCOPE[GUIConstants.ALL_NETWORK]))
		{
			Values values = og.getValues(attribute);
			// The nested finally blocks close the iterator and then the Values, even if reading a
			// value throws.
			try
			{
				ValuesIterator vi = values.iterator();
				try
				{
					while (vi.hasNext())
					{
						list.add(vi.next().getString());
					}
				}
				finally
				{
					vi.close();
				}
			}
			finally
			{
				values.close();
			}
		}
		else if (scopeCombo.getSelectedItem().equals(GUIConstants.QUERY_SCOPE[GUIConstants.SELECTION_ONLY]))
		{
			// Only selected objects of the chosen input type contribute, so selected nodes of
			// other types are skipped silently.
			for (long oid: selection)
			{
				if (og.getObjectType(oid) == type)
				{
					list.add(og.getAttribute(oid, attribute).getString());
				}
			}
		}
		return list;
	}
	
	// Returns the node type at the given edge end; the output node type is created if it is not set.
	// A new type gets the prefix name, or the prefix with an index appended if that name is taken.
	int getNodeType(int queryType, int edgeEnd, String stamp) 
	{
		// The query is on genes, so the input combos give the HEAD end and the output combos give
		// the microRNA TAIL end. An unset output type creates "Micro RNA_" plus stamp; any other
		// queryType or edgeEnd pair returns InvalidType.
		if (queryType == 0)
		{
			if (edgeEnd == HEAD)
			{	// Reading for genes.
				return (Integer) inputNodeTypeCombo.getSelectedItem();
			} else if (edgeEnd == TAIL) 
			{	// Reading for microRNAs.
				int id = (Integer) outputNodeTypeCombo.getSelectedItem();
				if (id == com.sparsity.sparksee.gdb.Type.InvalidType)
				{
					final String prefix = "Micro RNA_" + stamp;
					return newNodeType(og, prefix);
				} else return id;
			}
		} else if (queryType == 1)
		{
			if (edgeEnd == TAIL)
			{	// Reading for microRNAs.
				return (Integer) inputNodeTypeCombo.getSelectedItem();
			} else if (edgeEnd == HEAD) 
			{	// Reading for genes.
				int id = (Integer) outputNodeTypeCombo.getSelectedItem();
				if (id == com.sparsity.sparksee.gdb.Type.InvalidType)
				{
					final String prefix = "Gene Symbol_" + stamp;
					return newNodeType(og, prefix);
				} else return id;
			}
		}
		return com.sparsity.sparksee.gdb.Type.InvalidType;
	}
	
	// Returns the ID attribute at the given edge end; the output ID attribute is created if it is not set.
	// A new attribute gets the prefix name, or the prefix with an index appended if that name is taken.
	int getNodeIdAttribute(int queryType, int edgeEnd, int nodeType, String stamp)
	{
		// Mirrors getNodeType. A new output ID attribute is created on nodeType, which may be the
		// type getNodeType has just created for that end.
		if (queryType == 0)
		{
			if (edgeEnd == HEAD)
			{	// Reading for genes.
				return (Integer) inputAttributeCombo.getSelectedItem();
			} else if (edgeEnd == TAIL) 
			{	// Reading for microRNAs.
				int id = (Integer) outputAttributeCombo.getSelectedItem();
				if (id == Attribute.InvalidAttribute)
				{
					final String prefix = "Micro RNA Symbol_" + stamp;
					return newAttribute(og, nodeType, prefix);
				} else return id;
			}
		} else if (queryType == 1)
		{
			if (edgeEnd == TAIL)
			{	// Reading for microRNAs.
				return (Integer) inputAttributeCombo.getSelectedItem();
			} else if (edgeEnd == HEAD) 
			{	// Reading for genes.
				System.out.println("outputAttributeCombo.selected=" + outputAttributeCombo.getSelectedItem());
				int id = (Integer) outputAttributeCombo.getSelectedItem();
				if (id == Attribute.InvalidAttribute)
				{
					final String prefix = "Gene Symbol_" + stamp;
					return newAttribute(og, nodeType, prefix);
				} else return id;
			}
		}
		return Attribute.InvalidAttribute;
	}

	/**
	 * Returns the first free type name in the sequence prefix, prefix(0), prefix(1) and so on. If
	 * "Gene Symbol_S" is taken and "Gene Symbol_S(0)" is free, the node type is created as "Gene
	 * Symbol_S(0)". A new gene ID attribute can share the prefix because attribute names are
	 * checked per type with findAttribute.
	 */
	static int newNodeType(ObservableGraph og, final String prefix) 
	{
		String typeName = prefix;
		for (int i = 0; i < Integer.MAX_VALUE; i++)
		{
			int id = og.findType(typeName);
			if (id == com.sparsity.sparksee.gdb.Type.InvalidType)
			{
				 return og.newNodeType(typeName);
			}
			typeName = prefix + "(" + i + ")";
		}
		return com.sparsity.sparksee.gdb.Type.InvalidType;
	}
	
	int getEdgeType(String stamp) 
	{
			// An unset edge choice creates a new edge type through newEdgeType; otherwise the
			// chosen type is reused and the new edges are added to it.
			int id = (Integer) edgeTypeCombo.getSelectedItem();
			if (id == com.sparsity.sparksee.gdb.Type.InvalidType)
			{
				final String prefix = "Silencing_" + stamp;
				return newEdgeType(og, prefix);
			} else return id;
	}
	
	/**
	 * Uses the same free-name search as newNodeType but creates an edge type.
	 */
	static int newEdgeType(ObservableGraph og, final String prefix) 
	{
		String typeName = prefix;
		for (int i = 0; i < Integer.MAX_VALUE; i++)
		{
			int id = og.findType(typeName);
			if (id == com.sparsity.sparksee.gdb.Type.InvalidType)
			{
				 return og.newEdgeType(typeName, true, true);
			}
			typeName = prefix + "(" + i + ")";
		}
		return com.sparsity.sparksee.gdb.Type.InvalidType;
	}
	
	/**
	 * Uses the same free-name search, scoped to the given type, and creates a String attribute of
	 * kind Unique for node IDs, unlike the Basic kind used for the edge attributes.
	 */
	static int newAttribute(ObservableGraph og, int type, final String prefix) 
	{
		String attributeName = prefix;
		for (int i = 0; i < Integer.MAX_VALUE; i++)
		{
			int id = og.findAttribute(type, attributeName);
			if (id == Attribute.InvalidAttribute)
			{
				 return og.newAttribute(type, attributeName, DataType.String, AttributeKind.Unique);
			}
			attributeName = prefix + "(" + i + ")";
		}
		return com.sparsity.sparksee.gdb.Type.InvalidType;
	}
}
