/*
 * Runs a pathDIP enrichment search for a list of graph object ids and writes the chosen pathways
 * back into the workspace graph as subsets. The constructor builds the form around a PathDIPPanel
 * and shows the modal dialog. Search hands the panel's ids, id type, table and data sets to a
 * PathDIPQuery. endQuery takes the query outcome and parses the downloaded file into the shared
 * pathways map, P-values section before Results so that member rows find their pathway. It then
 * shows PathDIPResultDialog and turns each selected pathway into a subset carrying name, source
 * and p-value attributes.
 */
package org.syritro.database.pathdip;

import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Value;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

public class PathDIPQueryDialog extends javax.swing.JDialog implements ActionListener, WindowListener {

	private PathDIPPanel pathdipPanel;
	
	// Main panel
	private Container commandPanel;
	// Bottom panel with OK/Cancel buttons
	protected OkCancelPanel okCancelPanel;
	// Thread for performing OPHID query 
	private PathDIPQuery opq;
	
	File file = null;
	List<Long> objects;
	WorkspaceGraph graph;
	private JFrame jFrame;

	
	/**
	 * Because the dialog is modal, setVisible(true) blocks until it is hidden or disposed; if
	 * initialize fails, the dialog is never packed or shown.
	 */
	public PathDIPQueryDialog(JFrame jFrame, List<Long> objects, WorkspaceGraph graph) {
		super(jFrame, "PathDIP Enrichment Search", true);
		this.jFrame = jFrame;
		
		this.objects = objects;
		this.graph = graph;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		this.addWindowListener(this);
		
		if (this.initialize() == false) {
			return;
		}
		
		this.pack();
		this.setLocationRelativeTo(null);
		setVisible(true);
	}
	
	private boolean initialize() {
		/* Create and display the form */
		((JPanel) this.getContentPane()).setBorder(new EmptyBorder(5,5,5,5));
		commandPanel = this.getContentPane();
		commandPanel.setLayout(new GridBagLayout());
		pathdipPanel = new PathDIPPanel(objects, graph);
		
		// A false result means the panel could not reach the server, so the error is shown and the
		// constructor returns without displaying the dialog.
		if (pathdipPanel.initialize() == false) {
			JOptionPane.showMessageDialog(this, "Unable to connect to pathDIP Server",
					"pathDIP Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		commandPanel.add(pathdipPanel, c);
		
		// create the panel for the bottom of the dialog box
		okCancelPanel = new OkCancelPanel("Search");
		// The buttons go in the row below the panel, right-aligned, reusing the same constraints
		// object.
		c.gridy++;
		c.anchor = GridBagConstraints.EAST;
		okCancelPanel.addActionListener(this);
		commandPanel.add(okCancelPanel, c);
		
		return true;
	}
	
	private void startQuery() {
		// Parameters are read from the panel at click time, so the query reflects whatever the
		// user entered; this dialog is passed along with them.
		opq = new PathDIPQuery(this, pathdipPanel.getIds(), pathdipPanel.getIdTypeRequest(), pathdipPanel.getTable(), pathdipPanel.getDataSets());
		opq.run();
	}
	
	/**
	 * Filled by readPValues and only extended, never created, by readPathwayMembers, then handed
	 * to the result dialog.
	 */
	public HashMap<PathwayKey, Pathway> pathways = new HashMap<PathwayKey, Pathway>();
	
	/**
	 * Maps column position to header text from the Results section so each row's cells can be
	 * named; a later header overwrites entries at the same positions.
	 */
	private HashMap<Integer, String> columnIndex = new HashMap<Integer, String>();
	
	public void readPathwayMembers(BufferedReader in) throws IOException {
		// pre: just after "Results", which should be followed by the header
		String header = in.readLine();
		String[] column = header.split("\t");
		for (int i = 0; i < column.length; i++) {
			System.out.println(column[i] + " " + i);
			this.columnIndex.put(i, column[i]);
		}
		
		String line = in.readLine();
		// line should have <SrcColumn><NameColumn><IDs...>
		while (line != null && line.length() > 0) {
			// String.split drops trailing empty strings, so a row ending in blank cells yields
			// fewer cells than the header has columns.
			String[] cells = line.split("\t");
			PathwayKey pathwayKey;
			String pathwaySource = null;
			String pathwayName = null;
			PathwayMember pathwayMember = new PathwayMember();
			
			for (int i = 0; i < cells.length; i++) {
				String columnName = columnIndex.get(i);
				if (columnName.equals("Pathway Source")) {
					pathwaySource = cells[i];
					continue;
				}
				if (columnName.equals("Pathway Name")) {
					pathwayName = cells[i];
					continue;
				}
				// For example, pathwayMember.names.put(Entrez Gene, <value>)
				// The nature of the columnName depends on the IdType that 
				// was submitted by querying pathDIP
				pathwayMember.names.put(columnName, cells[i]);
			}
				
			// A member is kept only when its row gives both source and name and that pathway
			// already came from the P-values section; otherwise the row is dropped.
			if (pathwayName != null && pathwaySource != null) {
				pathwayKey = new PathwayKey(pathwaySource, pathwayName);
				
				Pathway pathway = pathways.get(pathwayKey);
				if (pathway != null) {
					pathway.members.add(pathwayMember);
					this.pathways.put(pathwayKey, pathway);
				}
			}
			
			line = in.readLine();
		}		

	}
	
	public void readPValues(BufferedReader in) throws IOException {
		// Header / Title
		String header = in.readLine();
		// A mismatched header is only reported; parsing continues and still takes column 0 as
		// source, 1 as name and 2 as p-value.
		if (!header.equals("Pathway Source\tPathway Name\tp-value")) {
			System.err.println("Error: header line unexpected: " + header);
		}
		String line = in.readLine();
		
		// Rows end at end of file or at the first empty line, which is left consumed.
		while (line != null && line.length() > 0) {
			String [] column = line.split("\t");
			Double pValue = Double.valueOf(column[2]);
			
			PathwayKey pathwayKey = new PathwayKey(column[0], column[1]);
			Pathway pathway = new Pathway(pathwayKey, pValue);
			
			// A repeated source and name pair replaces the earlier Pathway, along with its empty
			// member list.
			this.pathways.put(pathwayKey, pathway);
			line = in.readLine();		
		}
		System.out.println("Pathways: " + this.pathways.size());

	}
	
	public void endQuery(boolean ophidQuerySuccess) {
		if (ophidQuerySuccess) {
			file = opq.getFile();
			
			try (BufferedReader in = new BufferedReader(new FileReader(file))) {

				// The "P-values" and "Results" segments of the downloaded file
				// are each read by their own method
				String line = in.readLine();
				// Scans for section markers; each reader consumes lines up to its blank terminator
				// and scanning resumes after it. If Results comes before P-values, no members get
				// attached.
				while (line != null) {
					if (line.startsWith("P-values")) {
						readPValues(in);
					}
					else if (line.startsWith("Results")) {
						readPathwayMembers(in);
					}
					line = in.readLine();
				} 
				
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} 
		else {
			String message = opq.getErrors();
			// Long messages are cut to 75 characters, e.g. a 120-character error becomes its first
			// 75 characters followed by " ... "; a null message passes through unchanged.
			if (message != null && message.length() > 75)
				message = message.substring(0, 75) + " ... ";

			JOptionPane.showMessageDialog(null, "Error encountered during database connection:\n" + message, "Error", JOptionPane.ERROR_MESSAGE);
		}

		
		setVisible(false);
		dispose();
		

		// Reached after a failed query too, with whatever pathways were read, possibly none. The
		// modal result dialog blocks here until closed, so getResults is ready afterwards and is
		// null on cancel or window close.
		PathDIPResultDialog r = new PathDIPResultDialog(jFrame, pathways);
		
		System.err.println("Pre-loading");
		if (r.getResults() != null) {
			
			System.err.println("Post-loading:" + r.getResults().size());
			
			// Add the resulting pathways to the graph
			String idType = pathdipPanel.getIdType();
			int pathwayType = pathdipPanel.getPathwayType();
			int nameType = pathdipPanel.getNameType(pathwayType);
			int sourceType = pathdipPanel.getSourceType(pathwayType);
			int pValueType = pathdipPanel.getpValueType(pathwayType);
			
			for(Pathway pathway : r.getResults()) {
				Set<Long> children = new HashSet<Long>();
				for(PathwayMember member : pathway.members) {
					// Member names are keyed by Results header text, so the panel's id type must
					// equal one of those headers for a lookup to find anything.
					String indexValue = member.names.get(idType);
					assert indexValue != null : idType + " idType " + idType;
					Value v = new Value();
					v.setString(indexValue);
					long oid = graph.getObservableGraph().findObject(pathdipPanel.getNodeAttribute(), v);
					// Members with no graph object matching the identifier under the panel's node
					// attribute are skipped, so a subset can have fewer children than members, or
					// none.
					if (oid != Objects.InvalidOID) {
						children.add(oid);
					}
				}
				// The subset is created with the panel's pathway type, and its name, source and
				// p-value attribute types are all derived from that same pathway type.
				long subset = graph.getGraphHierarchy().addGraphSubset(children, pathwayType);

				Value name = new Value();
				name.setString(pathway.key.name);
				Value source = new Value();
				source.setString(pathway.key.source);
				
				graph.getObservableGraph().setAttribute(subset, nameType, name);
				graph.getObservableGraph().setAttribute(subset, sourceType, source);
				
				Value pValue = new Value();
				pValue.setDouble(pathway.pValue);
				graph.getObservableGraph().setAttribute(subset, pValueType, pValue);
			}
			
		}
		
		// Clean up temporary file
		if (file != null)
			file.delete();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Search starts the query and Cancel does nothing extra; in both cases the dialog is
		// disposed afterwards.
		if (e.getSource() == okCancelPanel.okButton) {
			// set up the query elements
			this.startQuery();
		} else if (e.getSource() == okCancelPanel.cancelButton) {

		}
		dispose();
	}
	
	/**
	 * Calls stop on a query that is still alive and not interrupted, then clears opq so later
	 * calls and windowClosing no longer see it.
	 */
	public void dispose() {
		if (opq != null) {
			if (opq.isAlive() && !opq.isInterrupted()) {
				opq.stop();
			}
			opq = null;
		}
		super.dispose();
	}
	
	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// With a query object present, closing first asks for confirmation; without one the dialog
		// simply hides and disposes.
		if (opq != null) {
			int response = JOptionPane.showConfirmDialog(this, "Are you sure you want to cancel the database query?",
					"Confirm", JOptionPane.YES_NO_OPTION);
			if (response == JOptionPane.YES_OPTION) {
				setVisible(false);
				dispose();
			}
		} else {
			setVisible(false);
			dispose();
		}
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}
}
