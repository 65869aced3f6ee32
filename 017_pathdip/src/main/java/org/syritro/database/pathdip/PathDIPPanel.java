/*
 * Builds the Swing form for a PathDIP query and returns the chosen values as request strings and
 * type ids. The constructor only creates the widgets that the server lookup fills. initialize must
 * run next: it fetches the ID types, data sets and tables from the server, and if that fetch fails
 * it returns false without building the form. After that, actionPerformed keeps the attribute
 * lists in step with the node type and result type boxes. The getters read the current selections,
 * and getIds collects attribute values either from the graph or from the node ids it was given.
 */
package org.syritro.database.pathdip;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.panel.SelectOrCreateAttributePanel;
import org.syritro.gui.swing.panel.SelectOrCreateNodeTypePanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.workspace.WorkspaceGraph;

public class PathDIPPanel extends JPanel implements ActionListener {

	/*GUI elements*/
	private JButton selectAllButton,deselectAllButton;
	private JRadioButton useGraphButton,useGraphSelectionButton;
	private JComboBox<Integer> nodeTypePanel;
	private JComboBox<Integer> nodeAttributePanel;
	private JComboBox<String> idType;
	private JLabel idTypeLabel;	
	/**
	 * Holds one check box per data set name read from the server, in server order; getDataSets and
	 * the select and deselect buttons walk this list.
	 */
	private ArrayList<JCheckBox> dataSet;
	private JComboBox<String> tables;
	private JPanel dataSetPanel;
	/**
	 * Holds the node ids passed in by the caller; getIds reads them when Use Graph Selection is
	 * chosen.
	 */
	List<Long> objects;
	

	private SelectOrCreateNodeTypePanel 	subsetTypePanel;
	private SelectOrCreateAttributePanel 	namePanel;
	private SelectOrCreateAttributePanel	sourcePanel;
	private SelectOrCreateAttributePanel	pValuePanel;

	/**
	 * The graph used for the query
	 */
	WorkspaceGraph graph;
	/**
	 * Kept as a field so actionPerformed can replace its object type when the node type changes.
	 */
	AttributeComboBoxModel attributeModel;
	
	// keywords of query parameters.
	public static final String TYPES="Types";
	public static final String DATASETS = "DataSets";
	public static final String TABLES = "Tables"; 
	
	/*
	 * Getter for pathway type.
	 */
	public int getPathwayType() {
		return subsetTypePanel.selectOrCreate();
	}
	
	/**
	 * When namePanel's select() result differs from nodeType, namePanel is pointed at nodeType
	 * before selectOrCreate is taken; getSourceType and getpValueType follow the same steps for
	 * their own panels.
	 */
	public int getNameType(int nodeType) {
		if(namePanel.select()!=nodeType){
			namePanel.setObjectType(nodeType);
		}
		return namePanel.selectOrCreate();
	}
	
	public int getSourceType(int nodeType) {
		if(sourcePanel.select()!=nodeType){
			sourcePanel.setObjectType(nodeType);
		}
		return sourcePanel.selectOrCreate();
	}
	
	public int getpValueType(int nodeType) {
		if(pValuePanel.select()!=nodeType){
			pValuePanel.setObjectType(nodeType);
		}
		return pValuePanel.selectOrCreate();
	} 
	
	
	/**
	 * Every whitespace character is replaced, not only spaces: for example, "Gene Symbol" becomes
	 * "Gene%20Symbol", and other characters are left unchanged.
	 */
	public String getIdTypeRequest() {
		// The ID types cannot have spaces between words as a whole
		return ((String) idType.getSelectedItem()).replaceAll("\\s", "%20");
	}

	public String getIdType() {
		return (String) idType.getSelectedItem();
	}
	
	/**
	 * Lists every item in the ID type box, in order, whichever one is selected.
	 */
	public List<String> getIdTypes() {
		
		List<String> output = new ArrayList<String>();
		
		for (int i = 0; i < idType.getItemCount(); i++) {
			output.add(idType.getItemAt(i));
		}
		
		return output; 
	}
	
	public String getTable() {
		// The table names cannot have spaces between words as a whole
		return ((String) tables.getSelectedItem()).replaceAll("\\s", "%20");
	}
	/**
	 * Joins the texts of the checked boxes with commas and no spaces. For example, with KEGG and
	 * Reactome checked it returns "KEGG,Reactome", and with none checked it returns an empty
	 * string. Unlike getTable, it leaves spaces inside names as they are.
	 */
	public String getDataSets() {
		String output = "";
		boolean first = true;
		for (JCheckBox checkBox: dataSet) {
			if (checkBox.isSelected()) {
				if ( first ) {
					output = checkBox.getText();
					first = false;
				} else {
					output = output + "," + checkBox.getText();
				}
			}
		}
		return output;
	}
	
	/**
	 * Unboxes the selected Integer, so the box needs a selection when this is called.
	 */
	public int getNodeType() {
		return (int) nodeTypePanel.getSelectedItem();
	}
	
	public int getNodeAttribute() {
		return (int) nodeAttributePanel.getSelectedItem();
	}
	
	/**
	 * Returns the chosen attribute's value for each node, trimmed and joined by commas; for
	 * example, two nodes holding BDNF and HMBOX1 give "BDNF,HMBOX1".
	 */
	public String getIds() {
		
		Collection<Long> nodes = null; 
		String searchString = "";
		
		int attribute = (int) nodeAttributePanel.getSelectedItem(); 
		
		// The radio buttons choose the node source: either the nodes returned by selectNodes on
		// the observable graph, or the ids passed to the constructor.
		if ( useGraphButton.isSelected() ) {
			nodes = graph.getObservableGraph().selectNodes();
		} else if ( useGraphSelectionButton.isSelected() ) {
			nodes = objects; 
		}
		
		// Piece together the searchString using the attribute string values of the selected nodes
		boolean first = true;
		
		// Nodes lacking the attribute are skipped with a note on stderr, so the result can hold
		// fewer values than there are nodes; the first flag makes commas appear only between
		// values.
		for ( Long node : nodes ) {
			if ( graph.getObservableGraph().getAttributes(node).contains(attribute) ) {
				if ( first ) 
					first = false; 
				else
					searchString += ",";
				
				searchString += graph.getObservableGraph().getAttribute(node, attribute).toString().trim();
			} else {
				System.err.println("Attribute " + attribute + " does not exist");
			}
		}
		return searchString;
	}

	/* Constructor
	 * init fields and set layout  */
	public PathDIPPanel(List<Long> objects, WorkspaceGraph workspaceGraph) {
		selectAllButton=new JButton("Select All Data Sets");
		deselectAllButton=new JButton("Deselect All Data Sets");
		this.objects = objects;
		this.graph = workspaceGraph; 
		// These containers must exist before initialize, because getQueryParameters adds the
		// server's values to them.
		dataSet=new ArrayList<JCheckBox>();
		idType=new JComboBox<String>();
		tables=new JComboBox<String>();
		dataSetPanel=new JPanel();
		// Uses two columns, with rows added as needed, for the data set check boxes.
		dataSetPanel.setLayout(new GridLayout(0,2));
	}

	/* 
	 * Put things on panel
	 * called at start of funtion		 
	 */
	protected boolean initialize() {
		
		// On failure no layout is built and the widgets created later in this method stay unset.
		if ( !getQueryParameters() ) {
			return false;
		}
		
		setLayout( new BoxLayout(this, BoxLayout.Y_AXIS ));
				
		JPanel graphPanel = new JPanel();
		graphPanel.setLayout( new GridLayout(1,2));

		JPanel nodePanel = new JPanel();
		nodePanel.setLayout( new BoxLayout(nodePanel, BoxLayout.PAGE_AXIS) );

		
		GUIUtils.addAligned(nodePanel, new JLabel("Node Type:"), 0.0f);

		nodeTypePanel = new JComboBox<Integer>();
		TypeComboBoxModel model = new TypeComboBoxModel(graph.getObservableGraph(), false, false, true, false);
		TypeListCellRenderer renderer = new TypeListCellRenderer(graph.getObservableGraph(), "Meh.");

		// Default to Nodes, Proteins, or Genes for the node type.
		model.attemptSelectionByName(new String[]{"Node", "Protein", "Gene"}, false);
						
		nodeTypePanel.setModel(model);
		nodeTypePanel.setRenderer(renderer);
		// Node type changes reach actionPerformed, which replaces attributeModel's object type
		// with the new selection.
		nodeTypePanel.addActionListener(this);
	
		GUIUtils.addAligned(nodePanel, nodeTypePanel, 0.0f);

		GUIUtils.addAligned(nodePanel, new JLabel("Node Index Attribute:"), 0.0f);
		nodeAttributePanel = new JComboBox<Integer>();
		attributeModel = new AttributeComboBoxModel(graph.getObservableGraph(), true, false);
		AttributeListCellRenderer attributeRenderer = new AttributeListCellRenderer(graph.getObservableGraph(), "Meh.");

		// Add the currently selected node type
		attributeModel.addObjectType((Integer) nodeTypePanel.getSelectedItem());

		// Attempt to select a known identifier attribute by default
		attributeModel.attemptSelectionByName(new String[]{"Uniprot ID", "Uniprot Name", "Uniprot", "Gene ID", "Gene Name", "Gene Symbol", "Gene", "ID", "Symbol", "Name"}, false);
		
		nodeAttributePanel.setModel(attributeModel);
		nodeAttributePanel.setRenderer(attributeRenderer);
	
		GUIUtils.addAligned(nodePanel, nodeAttributePanel, 0.0f);

		graphPanel.add(nodePanel);
		
		GUIUtils.addAligned(this, graphPanel, 0.0f);
		
		
		JPanel dbPanel = new JPanel();
		dbPanel.setLayout(new BoxLayout(dbPanel, BoxLayout.Y_AXIS));
		JLabel label = new JLabel("Node ID Entry");
		label.setAlignmentX(Component.RIGHT_ALIGNMENT );
		label.setMaximumSize(new Dimension(Integer.MAX_VALUE, label.getMaximumSize().height));
		
		dbPanel.add(label);
		

		JPanel idOptions = new JPanel(); 
		useGraphButton = new JRadioButton("Use Graph");
		useGraphSelectionButton = new JRadioButton("Use Graph Selection");
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(useGraphButton);
		buttonGroup.add(useGraphSelectionButton);
		
		useGraphButton.addActionListener(this);
		useGraphSelectionButton.addActionListener(this);
		
		idOptions.add(useGraphButton);
		idOptions.add(useGraphSelectionButton);
		idOptions.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		// If no graph is available then disable the graph options. 
		if ( graph == null ) {
			useGraphButton.setEnabled(false);
			useGraphSelectionButton.setEnabled(false);
		} else {
			useGraphButton.setSelected(true);
		}

		dbPanel.add(idOptions);
		
		idTypeLabel = new JLabel("Id Type:");
		idTypeLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE,idTypeLabel.getMaximumSize().height));
		idTypeLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		dbPanel.add(idTypeLabel);
		
		dbPanel.add(idType);

		GUIUtils.addAligned(this, dbPanel, 0.0f);
		
		

		JPanel selectPanel=new JPanel(new GridLayout(1,2));
		selectPanel.add(selectAllButton);
		selectPanel.add(deselectAllButton);
		GUIUtils.addAligned(this, selectPanel, 0.0f);

		selectAllButton.addActionListener(this);
		deselectAllButton.addActionListener(this);
		
		
		GUIUtils.addAligned(this, dataSetPanel, 0.0f);
		GUIUtils.addAligned(this, new JLabel("Table:"), 0.0f);
		GUIUtils.addAligned(this, tables, 0.0f);
		
		GUIUtils.addAligned(this, new JLabel("Result Node Type"), 0.0f);
		// The result node type is chosen or created here; its current selection sets the object
		// type of the three attribute panels below, and its changes reach actionPerformed.
		subsetTypePanel = new SelectOrCreateNodeTypePanel(graph.getObservableGraph(), true);
		subsetTypePanel.attemptDefaultSelect("PathDIP Result", true);
		subsetTypePanel.addActionListener(this);
		GUIUtils.addAligned( this, subsetTypePanel, 0.0f );
		
		GUIUtils.addAligned(this, new JLabel("Result Name Attribute:"), 0.0f);
		// The name and source attributes are strings and the p value is a double, each given a
		// PathDIP default name through attemptDefaultSelect.
		namePanel = new SelectOrCreateAttributePanel(graph.getObservableGraph(), DataType.String, AttributeKind.Basic);
		namePanel.setObjectType(subsetTypePanel.select());
		namePanel.attemptDefaultSelect("PathDIP Result Name", true);
		GUIUtils.addAligned( this, namePanel, 0.0f );
		
		GUIUtils.addAligned(this, new JLabel("Result Source Attribute:"), 0.0f);
		sourcePanel = new SelectOrCreateAttributePanel(graph.getObservableGraph(), DataType.String, AttributeKind.Basic);
		sourcePanel.setObjectType(subsetTypePanel.select());
		sourcePanel.attemptDefaultSelect("PathDIP Result Source", true);
		GUIUtils.addAligned( this, sourcePanel, 0.0f );
		
		GUIUtils.addAligned(this, new JLabel("Result P Value Attribute:"), 0.0f);
		pValuePanel = new SelectOrCreateAttributePanel(graph.getObservableGraph(), DataType.Double, AttributeKind.Basic);
		pValuePanel.setObjectType(subsetTypePanel.select());
		pValuePanel.attemptDefaultSelect("PathDIP P Value", true);
		GUIUtils.addAligned( this, pValuePanel, 0.0f );
		
		// Keeps the current maximum height while allowing the panel to take any width.
		this.setMaximumSize(new Dimension( Integer.MAX_VALUE, this.getMaximumSize().height));

		return true;
	}
	
	/*
	 * Fetch query parameters (ID types, data sets, tables) from the query servlet.
	 * */

	private boolean getQueryParameters(){
		
		URL url=null;
		String urlString;
		BufferedReader in=null;
		String line;
		String[] split_line;
		String key;
		String[] values;
		
		
		try{
			
			// The server base is the preferences' URL followed by the application path, the same
			// base that PathDIPQuery uses; it reads the static field that Activator.start sets.
			urlString= Activator.pathdipPreferences.getUrl() + Activator.pathdipPreferences.getApplication()
					+"ServletPwNavigator?who=navigator_1";
			url=new URL(urlString);
			in=new BufferedReader(new InputStreamReader(url.openStream()));

			
			// Each line is expected as key=value1,value2; for example, "Tables=KEGG10" adds one
			// item to the table box.
			line=in.readLine();
			while(line!=null){
				
				// One line at a time, set each parameter
				
				split_line=line.split("=");
				// A line that does not split into exactly two parts, including one with a second
				// equals sign, ends the reading; values added so far are kept and the method still
				// returns true.
				if(split_line.length!=2) break;
				key=split_line[0];
				values=split_line[1].split(",");
				
				// Unknown keys are ignored, and a repeated key adds its values again, so the same
				// item can appear twice.
				if (key.equals(TYPES)) {
					for (String value: values) {
						idType.addItem(value);
					}
				}
				else if(key.equals(DATASETS)){
					for (String value: values) {
						// Every data set starts out checked.
						JCheckBox temp=new JCheckBox(value, true);
						dataSetPanel.add(temp);
						dataSet.add(temp);
					}
				}
				else if(key.equals(TABLES)){
					for (String value: values) {
						tables.addItem(value);
					}
				}
				
				line=in.readLine();
			}

			/* close the connection*/
			in.close();
			return true; 
				
		}catch(MalformedURLException e){
			// For each failure, the exception is shown in the shared dialog and false is returned;
			// items read before the failure stay in the widgets.
			SwingExceptionDialog.getInstance().setText(e);
			return false;
		}catch(UnknownHostException e){
			SwingExceptionDialog.getInstance().setText(e);
			return false;
		}catch(IOException e){
			SwingExceptionDialog.getInstance().setText(e);
			return false;
		}finally{
			// Runs on every exit, including after the close above; an error from this close is
			// ignored.
			if(in!=null){
				try{
					in.close();
				}catch(IOException e){
				}
			}
		}
		

	}

	/* React to node type, result type and data set selection changes */
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == nodeTypePanel) {
			// Clearing before adding leaves the attribute model holding only the newly selected
			// node type.
			attributeModel.removeAllObjectTypes();
			attributeModel.addObjectType((Integer) nodeTypePanel.getSelectedItem());
		}
		else if (e.getSource() == subsetTypePanel) {
			// All three result attribute panels follow the result node type's current selection.
			pValuePanel.setObjectType(subsetTypePanel.select());
			namePanel.setObjectType(subsetTypePanel.select());
			sourcePanel.setObjectType(subsetTypePanel.select());

		} 
		else if(e.getSource().equals(selectAllButton)){
			// Checks every data set box; the deselect branch below clears them all, and
			// getDataSets reads the result later.
			for(JCheckBox dataSet:this.dataSet){
				dataSet.setSelected(true);
			}
		}
		else if(e.getSource().equals(deselectAllButton)){
			for(JCheckBox dataSet:this.dataSet){
				dataSet.setSelected(false);
			}
		}
	}
}
