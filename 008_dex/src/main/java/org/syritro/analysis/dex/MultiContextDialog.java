/*
 * Builds a Swing dialog that, for every member node of a chosen graph subset, computes a Sparksee
 * Context and counts how many of those contexts contain each object. The dialog collects a node
 * set, an Include flag, objects to exclude, a hop limit, and node and edge type rows. Pressing Run
 * calls search, which checks the inputs and then passes a SessionRunnable to the observable graph;
 * that runnable fills a map shared with search. If any counts were found, output writes them as a
 * new integer attribute on the global type and the dialog is disposed.
 */
package org.syritro.analysis.dex;

import com.sparsity.sparksee.algorithms.Context;
import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.EdgesDirection;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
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
import org.syritro.gui.swing.input.IntegerInputValidator;
import org.syritro.gui.swing.input.OIDUtilities;
import org.syritro.gui.swing.typedriventables.EdgeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.NodeTypeDrivenTable;
import org.syritro.gui.swing.typedriventables.TablePanel;
import org.syritro.workspace.WorkspaceGraph;

public class MultiContextDialog extends JDialog {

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
  
  static final String defaultVirtualEdgeTypeName = "Virtual Edge";
  static final String defaultContextSubsetNodeTypeName = "Context";
  static final String defaultMaxHopsValue = "";
  /**
   * Placed after the subset id in the attribute name, so subset 42 at 14:05:09 gives "42 contexts
   * count_14_5_9".
   */
  static final String defaultCountText = " contexts count";

  /**
   * Id of the subset node taken from the node set by the last search; output reuses it for the
   * attribute name and the log message.
   */
  Long node;

  /**
   * constructor
   * @param wg the workspace graph to search
   */
  public MultiContextDialog(WorkspaceGraph wg) {
	// Setting both the minimum and maximum size to the same value keeps the dialog at 400x520.
	setMaximumSize(new Dimension(400, 520));
	setMinimumSize(new Dimension(400, 520));
    this.wg = wg;
    og = wg.getObservableGraph();
    setTitle("Multi-context search");
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    Container c = this.getContentPane();
    c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
    c.setSize(400, 520);

    topPanel = new JPanel();
    c.add(topPanel);


    topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // Five rows of label/field pairs are allowed, but only four pairs are added, filled row by
    // row.
    topPanel.setLayout(new GridLayout(5,2));

    topPanel.add(new JLabel("Node set"));
    nodeText = new ObjectsTextField(og, true, false, true, true);
    topPanel.add(nodeText);

    topPanel.add(new JLabel("Include"));
    includeCheckBox = new JCheckBox();
    includeCheckBox.setSelected(true);
    topPanel.add(includeCheckBox);

    topPanel.add(new JLabel("Exclude objects"));
    excludeObjectsText = new ObjectsTextField(og, true, true, false, false);
    topPanel.add(excludeObjectsText);

    topPanel.add(new JLabel("Maximum hops"));
    maxHopsText = new JTextField();    
    maxHopsText.setInputVerifier(new IntegerInputValidator());
    topPanel.add(maxHopsText);

    bottomPanel = new JPanel();
    c.add(bottomPanel);
    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.Y_AXIS));
    // The default row holds InvalidType, which search reads as "all node types", so a fresh table
    // selects every node type.
    nodeTypeTable = new NodeTypeDrivenTable (og, false, true);
    Object[] defaultRow = new Object[1];
    defaultRow[0] = com.sparsity.sparksee.gdb.Type.InvalidType;
    nodeTypeTable.setDefaultNewRow(defaultRow);
    nodeTypeTable.newRow();
    TablePanel ntp = new TablePanel(nodeTypeTable);
    ntp.setBorder(BorderFactory .createTitledBorder("Node Types"));
    bottomPanel.add(ntp);

    edgeTypeTable = new EdgeTypeDrivenTable (og, false, true);
    edgeTypeTable.addDirectionColumn();
    // Column 1 holds the direction that search casts to EdgesDirection; the default row means
    // every edge type in any direction.
    defaultRow = new Object[2];
    defaultRow[0] = com.sparsity.sparksee.gdb.Type.InvalidType;
    defaultRow[1] = EdgesDirection.Any;
    edgeTypeTable.setDefaultNewRow(defaultRow);
    edgeTypeTable.newRow();
    TablePanel etp = new TablePanel(edgeTypeTable);
    etp.setBorder(BorderFactory.createTitledBorder("Edge Types"));
    bottomPanel.add(etp);

    JButton runButton = new JButton("Run");
    runButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        run();
      }
    });
    c.add(runButton);

    // The constructor shows the dialog itself, so callers only need to construct it.
    setVisible(true);
  }

  /**
   * search and output results
   */
  void run() {
	// A null map means nothing was counted, so the dialog stays open and the user can change the
	// inputs.
	Map<Long, Integer> countMap = search();
	if (countMap == null) return;
    output(countMap);
    dispose();
  }
  

  /**
   * run the multi-context search for all nodes in the subset
   * @return number of contexts each object was found in, or null if none
   */
  private Map<Long, Integer> search() {
	
    if (nodeText.getObjects().isEmpty()) {
      LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("Invalid Node entry");
      return null;
    }
    
    // Only the first object of the node set is used, and it must name a subset.
    this.node = nodeText.getObjects().iterator().next();
    
    final Collection<Long> excluded = excludeObjectsText.getObjects();

    // These checks return without logging; the tables start with one row, so the row checks fail
    // only if the user removes every row.
    if (!og.isNode(node)) return null;
    
    if (nodeTypeTable.getRowCount() < 1) return null;
    if (edgeTypeTable.getRowCount() < 1) return null;
    
    if (!wg.getGraphHierarchy().isGraphSubset(node))
    {      
      LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(node + " is not a subset");
      return null;
    }

    
    final Collection<Long> nodes = wg.getGraphHierarchy().getNodes(node);
    LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("found " + nodes.size() + " nodes in the subset");


    // Shared with the runnable: the key is an object id and the value is the number of member
    // contexts that contain it. For example, an object reached from 3 of 5 members maps to 3.
    final Map<Long, Integer> countMap = new HashMap<Long, Integer>();
    
    SessionRunnable graphRunnable = new SessionRunnable() {
		
      public void run(Session session) {
    	int done = 0;
    	// Inside this loop, node is the member id, not the field; each member starts its own
    	// Context.
    	for(long node : nodes)
    	{
    		done++;
    		System.out.println("Done " + done + " out of " + nodes.size());
    	
	    	Context context = new Context(session, node);
	
	    	try {
	    		// Blank text leaves the hop limit unset; the Include box is passed as the second
	    		// argument to setMaximumHops.
	    		if (!maxHopsText.getText().isEmpty()) 
	    			context.setMaximumHops(Integer.parseInt(maxHopsText.getText()), includeCheckBox.isSelected());
	    	} catch (NumberFormatException nfe) {
	    		// An unparseable value closes this context and returns from the runnable, so no
	    		// later members are counted, but counts already added are kept.
	    		LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info(maxHopsText.getText() + " is not an Integer");
	    		context.close();
	    		return; 
	    	}

	    	int type = com.sparsity.sparksee.gdb.Type.InvalidType;
	    	for (int i = 0; i < nodeTypeTable.getRowCount(); i++) {
	    		type = nodeTypeTable.getType(i);
	    		// A row with InvalidType adds all node types; other rows add only their own type.
	    		if (type == com.sparsity.sparksee.gdb.Type.InvalidType) context.addAllNodeTypes();
	    		else                          context.addNodeType(type);
	    	}

	    	for (int i = 0; i < edgeTypeTable.getRowCount(); i++) {
	    		type = edgeTypeTable.getType(i);
	    		EdgesDirection direction = (EdgesDirection)edgeTypeTable.getValueAt(i, 1);
	    		if (type == com.sparsity.sparksee.gdb.Type.InvalidType) context.addAllEdgeTypes(direction);
	    		else                          context.addEdgeType(type, direction);	    		
	    	}
	
	    	// The exclusion sets are rebuilt for every member. OIDUtilities splits the excluded
	    	// objects into edge ids and node ids before they are passed to the context.
	    	Objects excludedEdgeIds=null, excludedNodeIds=null;
	
	    	if (excluded != null) {
		        excludedEdgeIds = session.newObjects();
		        excludedEdgeIds.addAll(OIDUtilities.getEdgeSet(excluded, og));
		        context.excludeEdges(excludedEdgeIds);
	
		        excludedNodeIds = session.newObjects();
		        excludedNodeIds.addAll(OIDUtilities.getNodeSet(excluded, og));
		        context.excludeNodes(excludedNodeIds);
	    	}
	
	    	Objects objects = context.compute();
		    	for (Long resultBoxed : objects) {
		          long resultNode = resultBoxed;
		          // A first sighting stores 1; each later context that holds the same object adds
		          // 1.
		          Integer count = countMap.get(resultNode);
		          if (count == null) countMap.put(resultNode, 1);
		          else countMap.put(resultNode, count + 1);
		        }
	
		        // The Context and Objects instances are closed on every pass so that no Sparksee
		        // resources stay open across the loop.
		        context.close();
		        if (excludedEdgeIds != null) excludedEdgeIds.close(); 
		        if (excludedNodeIds != null) excludedNodeIds.close(); 
		        objects.close();
    		}
      	}
    };

    try {
      // og.run supplies the session; any exception is printed, and whatever counts were already
      // collected are still returned.
      og.run(graphRunnable);
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    // An empty map is turned into null so that run skips output.
    if (countMap.size() > 0) return countMap;
    else return null;
    
  }


  private void output(Map<Long, Integer> countMap) {
	  
	// Called from run only with a non-empty map, so the else branch is reached only by other
	// callers.
	if (countMap.size() > 0) {
	  Date date = new Date();
      final String attributeNameString = node + defaultCountText + "_" + date.getHours() + '_' + date.getMinutes() + '_' + date.getSeconds();
      // An attribute with the same name is reused, which happens when the same subset is run again
      // within the same second.
      int countAttribute = og.findAttribute(com.sparsity.sparksee.gdb.Type.GlobalType, attributeNameString);
      
      if (countAttribute == Attribute.InvalidAttribute)
    	  countAttribute = og.newAttribute(com.sparsity.sparksee.gdb.Type.GlobalType, attributeNameString, DataType.Integer, AttributeKind.Basic);
      
      // A TreeMap orders the values by object id, and setAttributes writes each integer count onto
      // its object.
      Map<Long, Value> valueMap = new TreeMap<Long, Value>();
      for (Map.Entry<Long, Integer> entry : countMap.entrySet())
        valueMap.put(entry.getKey(), new Value().setInteger(entry.getValue()));
      og.setAttributes(countAttribute, valueMap);
    
	}
	else LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("Could not find context for " + node);

  }
  
}
