/*
 * A modal search dialog hosts an IIDPanel in a scroll pane above a Search/Cancel button row. On
 * Search, it turns the panel's selections into an IIDGraphAttributes and an IIDQuery held in
 * package-visible fields. The constructor builds the layout, and because the dialog is modal,
 * setVisible(true) blocks until a button press disposes it. Once the constructor returns, those
 * fields hold the query if Search was pressed and stay null otherwise. The dialog only builds the
 * query objects; nothing in it runs them.
 */
package org.syritro.database.iid;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.panel.OkCancelPanel;

public class IIDQueryDialog extends JDialog implements ActionListener
{
	private IIDPanel iidPanel;
	private Container commandPanel;
	protected OkCancelPanel okCancelPanel;
	IIDGraphAttributes graphAttributes;
	IIDQuery iidQuery;
	List<Long> objects;
	
	ObservableGraph graph;
	
	public IIDQueryDialog(List<Long> objects, ObservableGraph graph)
	{
		super((Frame) null, "IID Protein-Protein Search", true);
		this.objects = objects;
		this.graph = graph;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// If the panel cannot initialise, an error message is shown and the constructor returns
		// without packing or showing the dialog.
		if (!initialize())
			return;
		
		this.pack();
		this.setLocationRelativeTo(null);
		setVisible(true);
	}

	private boolean initialize()
	{
		((JPanel)getContentPane()).setBorder(new EmptyBorder(5, 5, 5, 5));
		commandPanel = getContentPane();
        commandPanel.setLayout(new GridBagLayout());
		
        iidPanel = new IIDPanel(objects, graph);
        if (!iidPanel.initialize())
        {
        	JOptionPane.showMessageDialog(this, "Unable to connect to IID Server", "IID Error", JOptionPane.ERROR_MESSAGE);
        	return false;
        }
        
        
        // Row 0 holds the scrolled panel with both weights 1, so it takes all extra space on
        // resize. Row 1 reuses the same constraints with weights zeroed and an east anchor,
        // keeping the buttons at the right.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        commandPanel.add(new JScrollPane(iidPanel), c);
        
        okCancelPanel = new OkCancelPanel("Search");
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        okCancelPanel.addActionListener(this);
        
        c.weighty = 0.0;
        c.weightx = 0.0;
        commandPanel.add(okCancelPanel, c);
	    
	    return true;
	}
	
	private void startQuery()
	{
		int nodeType = iidPanel.getNodeType();
		int edgeType = iidPanel.getEdgeType();
		// The node query ID attribute is looked up for the chosen node type. The debug print of
		// its name below is wrapped, so a failed lookup only prints a stack trace and the query is
		// still built.
		int nodeID = iidPanel.getNodeQueryId(nodeType);

		try
		{	
			System.out.println(graph.getAttribute(nodeID).getName() 
					+ " is node id");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		int nodeUniProt = iidPanel.getNodeUniProt(nodeType);
		int nodeSymbol = iidPanel.getNodeSymbol(nodeType);
		int edgeSpecies = iidPanel.getEdgeSpecies(edgeType);
		int edgeEvidenceType = iidPanel.getEdgeEvidenceType(edgeType);
		
		graphAttributes = new IIDGraphAttributes(nodeType, edgeType, nodeID, 
				nodeUniProt, nodeSymbol, edgeSpecies, edgeEvidenceType);
		iidQuery = new IIDQuery(iidPanel.getIds(), iidPanel.getSpeciesConserved(), 
				iidPanel.getSpecies(), iidPanel.getTissuesConserved(), iidPanel.getTissues());
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{	
		// Both buttons end by hiding and disposing the dialog, which releases the blocked
		// constructor; only Search first builds the query.
		if (e.getSource() == okCancelPanel.okButton)
			startQuery();
		else if (e.getSource() == okCancelPanel.cancelButton)
		{
			// does nothing
		}
		setVisible(false);
		dispose();
	}
	
}
