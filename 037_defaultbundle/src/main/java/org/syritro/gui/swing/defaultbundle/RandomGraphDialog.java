/*
 * Modal dialog that asks for a graph name, a graph type, node and edge counts and whether edges
 * are directed. The constructor builds and shows it, and being modal it returns only once the
 * dialog is hidden; the caller then reads graphName and the getters. Create, Enter or the default
 * button store the name and hide; Cancel sets graphName to null, which tells the caller nothing
 * was chosen. Spinner changes reach nodeSize and edgeSize through stateChanged.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.boundobject.WorkspaceBoundObject;

public class RandomGraphDialog extends JDialog implements ActionListener, ChangeListener {

	private JTextField graphNameField;
	private JComboBox<RandomGraphType> randomGraphType;
	private JSpinner nodesSpinner;
	private JSpinner edgesSpinner;
	protected String graphName;
	
	/**
	 * Declaration order sets the index returned by getSelectedGraphType, which callers compare
	 * with ordinal().
	 */
	public enum RandomGraphType {

	    RANDOM_GRAPH("Random Graph"), RANDOM_TREE_GRAPH("Random Tree Graph"), COMPLETE_GRAPH("Complete Graph"), RANDOM_DAG("Random Directed Acyclic Graph"), 
	    RANDOM_CONNECTED_GRAPH("Random Connected Graph");

	    private final String label;
	    
	    private RandomGraphType(String type) {
	        this.label = type;
	    }
	    
	    @Override
	    public String toString(){
	    	return label;
	    }
	    
	}
	
	/**
	 * Start values placed in the spinners; stateChanged keeps them in step afterwards.
	 */
	protected int nodeSize=50;
	protected int edgeSize=50;
	
	private JButton submitButton;
	private JButton cancelButton;

	private JCheckBox directed;
    
	public RandomGraphDialog(WorkspaceBoundObject workspaceFrame) {
		super();
		setTitle("New Random Graph");
		init();
	}

	private void init() {
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints c=new GridBagConstraints();
		
		graphNameField=new JTextField("New Graph",30);
		// Selecting the default text lets typing replace it.
		graphNameField.selectAll();
		graphNameField.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) { }
			@Override
			public void keyReleased(KeyEvent e) { }
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode()==KeyEvent.VK_ENTER) {
					submitAction();
				}
			}
		});
		graphNameField.addActionListener(this);

		randomGraphType=new JComboBox<RandomGraphType>(RandomGraphType.values());
		
		nodesSpinner=new JSpinner();
		nodesSpinner.setValue(nodeSize);
		nodesSpinner.setPreferredSize(new Dimension(80,20));
		nodesSpinner.addChangeListener(this);
		
		edgesSpinner=new JSpinner();
		edgesSpinner.setValue(edgeSize);
		edgesSpinner.setPreferredSize(new Dimension(80,20));
		edgesSpinner.addChangeListener(this);
				
		directed=new JCheckBox("Directed");
		directed.setSelected(true);
		
		c.anchor=GridBagConstraints.WEST;
		c.gridx=0;c.gridy=0;
		add(new JLabel("Graph Name: "),c);
		c.gridx++;add(graphNameField,c);

		c.gridy++;c.gridx=0;
		add(new JLabel("Graph Type: "),c);
		c.gridx++;c.fill=GridBagConstraints.HORIZONTAL;add(randomGraphType,c);
		c.fill=GridBagConstraints.NONE;
		c.gridy++;c.gridx=0;c.gridwidth=2;
		c.anchor=GridBagConstraints.CENTER;
		JPanel nodeEdgePanel=new JPanel();
		nodeEdgePanel.setLayout(new FlowLayout());
		nodeEdgePanel.add(new JLabel(" Nodes: "));
		nodeEdgePanel.add(nodesSpinner);
		nodeEdgePanel.add(new JLabel(" Edges: "));
		nodeEdgePanel.add(edgesSpinner);
		nodeEdgePanel.add(directed);
		add(nodeEdgePanel,c);
		c.gridy++;c.gridx=0;
		JPanel buttonPanel=new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		submitButton=new JButton("Create");		
		submitButton.addActionListener(this);
		getRootPane().setDefaultButton(submitButton);
		buttonPanel.add(submitButton);
		cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);
		add(buttonPanel,c);

		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setAlwaysOnTop(true);
		// Modal plus setVisible(true) below makes the constructor block until submitAction, Cancel
		// or the close button hides the dialog.
		setModal(true);
		setSize(100,100);
		pack();
		// Frame.getFrames() must be non-empty, or indexing element 0 throws.
		setLocationRelativeTo(Frame.getFrames()[0]);
		setVisible(true);

	}

	public void actionPerformed(ActionEvent arg0) {
		if(arg0.getSource()==graphNameField) {
			graphName=graphNameField.getText();
		} else if(arg0.getSource()==submitButton) {
			submitAction();
		} else if(arg0.getSource()==cancelButton) {
			// Null tells the caller that no graph should be made.
			graphName=null;
			setVisible(false);
		}
	}
	
	public int getNodeSize() {
		return nodeSize;
	}

	public int getEdgeSize() {
		return edgeSize;
	}
	
	public boolean getDirected() {
		return directed.isSelected();
	}

	/**
	 * Hiding the dialog ends the modal wait in init and hands control back to the constructor's
	 * caller.
	 */
	private void submitAction() {
		graphName=graphNameField.getText();
		setVisible(false);
	}

	public void stateChanged(ChangeEvent arg0) {
		// Both spinners are read whatever the source, so either change leaves both fields current;
		// the cast holds because a default JSpinner uses an Integer number model.
		nodeSize=(Integer) nodesSpinner.getValue();
		edgeSize=(Integer) edgesSpinner.getValue();
	}

	public int getSelectedGraphType() {
		// Matches RandomGraphType.values() order because the combo box was filled from it; -1 if
		// nothing is selected.
		return randomGraphType.getSelectedIndex();
	}
}
