/*
 * Builds the input form for an IID query and holds the user's choices until the dialog reads them
 * back. Before any widget is created, initialize asks the IID server for its species and their
 * tissues; if that request fails, it returns false and the panel stays empty. The form then offers
 * choosers for the node and edge types and their attributes, species and tissue filters, and a
 * source for query IDs. The getters read those widgets after initialize has succeeded.
 * actionPerformed keeps each attribute chooser pointed at the currently chosen type, and limits
 * the tissue choices to those shared by every ticked species.
 */
package org.syritro.database.iid;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;

import java.awt.Color;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.panel.SelectOrCreateAttributePanel;
import org.syritro.gui.swing.panel.SelectOrCreateEdgeTypePanel;
import org.syritro.gui.swing.panel.SelectOrCreateNodeTypePanel;
import org.syritro.gui.swing.util.GUIUtils;

public class IIDPanel extends JPanel implements ActionListener {

	// Tissues available for each species, as reported by the IID server
	private Map<String, Set<String>> speciesTissue;
	/**
	 * These three radio buttons share one ButtonGroup, and the selected one decides where getIds
	 * reads its IDs.
	 */
	private JRadioButton useGraphButton;
	private JRadioButton useGraphSelectionButton;
	private JRadioButton useTextBoxButton;
	private JScrollPane idInputScroll;
	private JTextArea idInputArea;
	
	/**
	 * The node attribute panels are tied to whatever type nodeType selects, and the edge attribute
	 * panels to whatever type edgeType selects.
	 */
	private SelectOrCreateNodeTypePanel nodeType;
	private SelectOrCreateAttributePanel nodeQueryID;
	private SelectOrCreateAttributePanel nodeUniProt;
	private SelectOrCreateAttributePanel nodeSymbol;
	private SelectOrCreateEdgeTypePanel edgeType;
	private SelectOrCreateAttributePanel edgesSpecies;
	private SelectOrCreateAttributePanel edgesEvidenceType;

	private JCheckBox conservedInSpeciesBox;
	private StringParameterPanel speciesPanel;
    private JCheckBox conservedInTissuesBox;
	private StringParameterPanel tissuesPanel;
	
    /**
     * Node IDs selected in the graph view when the dialog opened; only the "Use Graph Selection"
     * source reads them.
     */
    List<Long> objects;
    /**
     * May be null; initialize then disables both graph-based ID sources.
     */
    ObservableGraph graph;

	public int getNodeType() {
		return nodeType.selectOrCreate();
	}

	/**
	 * Re-targets the chooser only when the given type differs, then selects or creates the
	 * attribute on that type; callers pass the value from getNodeType, so the attribute is tied to
	 * the chosen node type.
	 */
	public int getNodeQueryId(int objectType) {
		if(nodeQueryID.getObjectType() != objectType) {
			nodeQueryID.setObjectType(objectType);
		}
		return nodeQueryID.selectOrCreate();
	}

	public int getNodeUniProt(int objectType) {
		if(nodeUniProt.getObjectType() != objectType) {
			nodeUniProt.setObjectType(objectType);
		}
		return nodeUniProt.selectOrCreate();
	}

	public int getNodeSymbol(int objectType) {
		if(nodeSymbol.getObjectType() != objectType) {
			nodeSymbol.setObjectType(objectType);
		}
		return nodeSymbol.selectOrCreate();
	}

	public int getEdgeType() {
		return edgeType.selectOrCreate();
	}

	public int getEdgeSpecies(int objectType) {
		if(edgesSpecies.getObjectType() != objectType) {
			edgesSpecies.setObjectType(objectType);
		}
		return edgesSpecies.selectOrCreate();
	}

	public int getEdgeEvidenceType(int objectType) {
		if(edgesEvidenceType.getObjectType() != objectType) {
			edgesEvidenceType.setObjectType(objectType);
		}
		return edgesEvidenceType.selectOrCreate();
	}

	/**
	 * In manual mode the text area is returned as typed. Otherwise the query attribute's value is
	 * read from each node and the values are joined with commas: two nodes holding "A" and "B"
	 * build ",A,B", which becomes "A,B". A node without the attribute is skipped, with a message
	 * on standard error.
	 */
	public String getIds() {
		// Manual entry
		if(useTextBoxButton.isSelected()) {
			return idInputArea.getText();
		} else {
			Collection<Long> nodes = null;
			String searchString = "";

			// Get the node attribute to perform the search on
			int attribute = nodeQueryID.select();

			// Get entries by graph or graph selection
			if(useGraphButton.isSelected()) {
				// When neither graph button is selected, the manual branch above has already
				// returned, because the three buttons form one group and initialize always selects
				// one of them.
				nodes = graph.selectNodes();
			} else if(useGraphSelectionButton.isSelected()) {
				nodes = objects;
			}

			// For each node in the graph extract the relevant attribute and
			// generate the search string
			for(Long node : nodes) {
				if(graph.getAttributes(node).contains(attribute)) {
					searchString += "," + graph.getAttribute(node, attribute);
				} else {
					System.err.println("Attribute " + attribute + " does not exist");
				}
			}

			// Remove the leading comma
			if(searchString.length() > 0) {
				searchString = searchString.substring(1);
			}

			return searchString;
		}
	}

	public void setIds(String ids) {
		idInputArea.setText(ids);
	}

	/**
	 * Only stores the inputs; every widget field stays null until initialize returns true, so the
	 * getters must not be called before then.
	 */
	public IIDPanel(List<Long> objects, ObservableGraph graph ) {
        this.objects = objects;
        this.graph = graph;
	}

	/**
	 * The server is queried first, so a failed request returns false before any layout is added to
	 * this panel.
	 */
	protected boolean initialize() {

		// Check the query parameters
		if(!getQueryParameters()) {
			return false;
		}

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JPanel graphPanel = new JPanel();
        graphPanel.setLayout(new GridLayout(1, 2));

        /// Create the node representation info
        JPanel nodePanel = new JPanel();
        nodePanel.setLayout(new BoxLayout(nodePanel, BoxLayout.PAGE_AXIS));

        GUIUtils.addAligned(nodePanel, new JLabel("Node Type:"), 0.0f);
		nodeType = new SelectOrCreateNodeTypePanel(graph, true);
		nodeType.setShowInvalid(false);
		GUIUtils.addAligned(nodePanel, nodeType, 0.0f);

        GUIUtils.addAligned(nodePanel, new JLabel("Node Query ID Attribute:"), 0.0f);
		nodeQueryID = new SelectOrCreateAttributePanel(graph, DataType.String, AttributeKind.Indexed);
		nodeQueryID.setShowInvalid(false);
		// Each attribute chooser starts on the type that is preselected now; the listeners added
		// below keep it in step afterwards.
		nodeQueryID.setObjectType(nodeType.select());
		GUIUtils.addAligned(nodePanel, nodeQueryID, 0.0f);

        GUIUtils.addAligned(nodePanel, new JLabel("Node UniProt Attribute:"), 0.0f);
		nodeUniProt = new SelectOrCreateAttributePanel(graph, DataType.String, AttributeKind.Indexed);
		nodeUniProt.setObjectType(nodeType.select());
		GUIUtils.addAligned(nodePanel, nodeUniProt, 0.0f);

        GUIUtils.addAligned(nodePanel, new JLabel("Node Symbol Attribute:"), 0.0f);
		nodeSymbol = new SelectOrCreateAttributePanel(graph, DataType.String, AttributeKind.Basic);
        nodeSymbol.setObjectType(nodeType.select());
		GUIUtils.addAligned(nodePanel, nodeSymbol, 0.0f);

        /// Create the edge representation info
        JPanel edgePanel = new JPanel();
        edgePanel.setLayout(new BoxLayout(edgePanel, BoxLayout.PAGE_AXIS));

        GUIUtils.addAligned(edgePanel, new JLabel("Edge Type:"), 0.0f);
		edgeType = new SelectOrCreateEdgeTypePanel(graph, false, false);
		GUIUtils.addAligned(edgePanel, edgeType, 0.0f);

        GUIUtils.addAligned(edgePanel, new JLabel("Edge Species Attribute:"), 0.0f);
		edgesSpecies = new SelectOrCreateAttributePanel(graph, DataType.String, AttributeKind.Basic);
        edgesSpecies.setObjectType(edgeType.select());
		GUIUtils.addAligned(edgePanel, edgesSpecies, 0.0f);

        GUIUtils.addAligned(edgePanel, new JLabel("Edge Evidence Type Attribute:"), 0.0f);
		edgesEvidenceType = new SelectOrCreateAttributePanel(graph, DataType.String, AttributeKind.Basic);
        edgesEvidenceType.setObjectType(edgeType.select());
		GUIUtils.addAligned(edgePanel, edgesEvidenceType, 0.0f);

		// Listeners are attached only after the defaults are chosen; from here on, user changes to
		// either type re-target the matching attribute choosers.
		attemptDefaultSelect();
        nodeType.addActionListener(this);
        edgeType.addActionListener(this);

		graphPanel.add(nodePanel);
		graphPanel.add(edgePanel);
		GUIUtils.addAligned(this,graphPanel,0.0f);

		// Species come from the map keys, and the tissue list is the union over all species, so
		// every tissue is offered until a species is ticked.
		Set<String> species = new HashSet<String>();
		Set<String> tissues = new HashSet<String>();
		for(Map.Entry<String, Set<String>> speciesEntry : speciesTissue.entrySet()) {
			species.add(speciesEntry.getKey());
			System.out.println("Species: " + speciesEntry.getKey());
			for(String tissue : speciesEntry.getValue()) {
				System.out.println("\t" + tissue);
				tissues.add(tissue);
			}
		}

        GUIUtils.addAligned(this, new JLabel("Filter By Species:"), 0.0f);
		conservedInSpeciesBox = new JCheckBox("Conserved In Species");
        GUIUtils.addAligned(this, conservedInSpeciesBox,  0.0f);
		speciesPanel = new StringParameterPanel(species);
		// Only the species check boxes report to this panel; ticking one triggers updateTissues,
		// while the tissue boxes and the two "Conserved In" boxes have no listener here.
		for(JCheckBox checkBox : speciesPanel.strings) {
			checkBox.addActionListener(this);
		}
		GUIUtils.addAligned(this,speciesPanel,0.0f);

        GUIUtils.addAligned(this, new JLabel("Filter By Tissue:"), 0.0f);
		conservedInTissuesBox = new JCheckBox("Conserved In Tissue");
        GUIUtils.addAligned(this, conservedInTissuesBox,  0.0f);
		tissuesPanel = new StringParameterPanel(tissues);
		GUIUtils.addAligned(this, tissuesPanel, 0.0f);

        JPanel iidPanel = new JPanel();
        iidPanel.setLayout(new BoxLayout(iidPanel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel("Node ID Entry");
        label.setAlignmentX(Component.RIGHT_ALIGNMENT);
        label.setMaximumSize(new Dimension(Integer.MAX_VALUE, label.getMaximumSize().height));
        iidPanel.add(label);

        idInputScroll = new JScrollPane();
        idInputScroll.setPreferredSize(new Dimension(250, 80));
        idInputScroll.setMinimumSize(new Dimension(250, 80));
        idInputScroll.setAlignmentX(Component.CENTER_ALIGNMENT);
        idInputArea = new JTextArea();
        idInputArea.setLineWrap(true);
        idInputArea.setWrapStyleWord(true);
        idInputArea.setDisabledTextColor(Color.gray);
        idInputScroll.setViewportView(idInputArea);
        iidPanel.add(idInputScroll);

        JPanel idOptions = new JPanel();
        useGraphButton = new JRadioButton("Use Graph");
        useGraphSelectionButton = new JRadioButton("Use Graph Selection");
        useTextBoxButton = new JRadioButton("Manual Entry");
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(useGraphButton);
        buttonGroup.add(useGraphSelectionButton);
        buttonGroup.add(useTextBoxButton);
        useGraphButton.addActionListener(this);
        useGraphSelectionButton.addActionListener(this);
        useTextBoxButton.addActionListener(this);
        idOptions.add(useGraphButton);
        idOptions.add(useGraphSelectionButton);
        idOptions.add(useTextBoxButton);
        idOptions.setAlignmentX(Component.CENTER_ALIGNMENT);

        // Without a graph, manual entry is the only possible source. With a graph, the whole graph
        // is the default source and the text area stays disabled until "Manual Entry" is picked.
        if(graph == null) {
            useGraphButton.setEnabled(false);
            useGraphSelectionButton.setEnabled(false);
            useTextBoxButton.setSelected(true);
        }
        else {
            useGraphButton.setSelected(true);
            idInputArea.setEnabled(false);
            idInputArea.setBackground(SwingGUIConstants.activeElementBackground);
        }
        iidPanel.add(idOptions);
        GUIUtils.addAligned(this, iidPanel, 0.0f);

		return true;
	}

    public boolean getSpeciesConserved() {
        return conservedInSpeciesBox.isSelected();
    }

    public String getSpecies() {
        return speciesPanel.getStrings();
    }

    public boolean getTissuesConserved() {
        return conservedInTissuesBox.isSelected();
    }

    public String getTissues() {
        return tissuesPanel.getStrings();
    }

	/**
	 * Reads the tab-separated species list from the configured URL plus application plus
	 * "Species/". If the response has several lines, each replaces the previous split, so the last
	 * line decides. It then requests "Tissues/<species>" for each species; the response
	 * "human\tmouse" leads to two requests. Any I/O or URL error is shown in the exception dialog
	 * and returns false.
	 */
	private boolean getQueryParameters() {

		this.speciesTissue = new HashMap<String, Set<String>>();

		URL url = null;
		BufferedReader in = null;
		String[] speciesArray = new String[0];
		String line;

		try {
			url = new URL(Activator.iidPreferences.getUrl() + Activator.iidPreferences.getApplication() + "Species" + "/");
			in = new BufferedReader(new InputStreamReader(url.openStream()));

			while ((line = in.readLine()) != null) {
				speciesArray = line.split("\t");
			}
			in.close();

			for(String species : speciesArray) {
				url = new URL(Activator.iidPreferences.getUrl() + Activator.iidPreferences.getApplication() + "Tissues" + "/" + species);
				in = new BufferedReader(new InputStreamReader(url.openStream()));

				while ((line = in.readLine()) != null) {
					String[] tissueArray = line.split("\t");
					Set<String> tissues = new HashSet<String>();
					for(String tissue : tissueArray) {
						tissues.add(tissue);
					}
					// Each line replaces the set stored for this species, so only the last line is
					// kept. A species whose response has no lines gets no entry in the map.
					speciesTissue.put(species, tissues);
				}

				in.close();
			}
		} catch (MalformedURLException e) {
			// handle undefined URL
			SwingExceptionDialog.getInstance().setText(e);
			return false;
		} catch (UnknownHostException e) {
			SwingExceptionDialog.getInstance().setText(e);
			return false;
		} catch (IOException e) {
			// handle io exception
			SwingExceptionDialog.getInstance().setText(e);
			return false;
		} finally {
			// Closes a reader left open when an exception stopped a read partway through.
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	/**
	 * Tries the usual name for each type and attribute. It runs at setup and again whenever the ID
	 * source changes, so the defaults are reapplied each time.
	 */
	private void attemptDefaultSelect() {
		nodeType.attemptDefaultSelect("Protein", true);
		nodeQueryID.attemptDefaultSelect("Query ID", true);
		nodeUniProt.attemptDefaultSelect("UniProt ID", true);
		nodeSymbol.attemptDefaultSelect("Symbol", true);
		edgeType.attemptDefaultSelect("Interaction", true);
		edgesSpecies.attemptDefaultSelect("Species", true);
		edgesEvidenceType.attemptDefaultSelect("Evidence Type", true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The two graph sources disable the text area and hide invalid entries in the node
		// choosers; manual entry enables the text area and shows them.
		if(e.getSource() == useGraphButton) {
			idInputArea.setEnabled(false);
			idInputArea.setBackground(SwingGUIConstants.activeElementBackground);
			nodeType.setShowInvalid(false);
			nodeQueryID.setShowInvalid(false);
			attemptDefaultSelect();
		} else if(e.getSource() == useGraphSelectionButton) {
			idInputArea.setEnabled(false);
			idInputArea.setBackground(SwingGUIConstants.activeElementBackground);
			nodeType.setShowInvalid(false);
			nodeQueryID.setShowInvalid(false);
			attemptDefaultSelect();
		} else if(e.getSource() == useTextBoxButton) {
			idInputArea.setEnabled(true);
			idInputArea.setBackground(Color.white);
			nodeType.setShowInvalid(true);
			nodeQueryID.setShowInvalid(true);
			attemptDefaultSelect();
		} else if(e.getSource() == nodeType) {
			int objectType = nodeType.select();
			nodeQueryID.setObjectType(objectType);
			nodeUniProt.setObjectType(objectType);
			nodeSymbol.setObjectType(objectType);
		} else if(e.getSource() == edgeType) {
			edgesSpecies.setObjectType(edgeType.select());
			edgesEvidenceType.setObjectType(edgeType.select());
		} else {
            // The only other components registered here are the species check boxes; a non-null
            // string from the species panel triggers the tissue refresh.
            String speciesString = speciesPanel.getStringFromActionEvent(e);
            if(speciesString != null) {
                updateTissues();
            }
		}
	}

	/**
	 * Updates the tissue selection box to only have legal choices based on
	 * the species that are currently selected
	 */
	private void updateTissues() {
		// Intersects the tissue sets of the ticked species. For example, human {brain, liver} and
		// mouse {liver, heart} leave only {liver} enabled. With no species ticked, every tissue is
		// enabled again.
		Set<String> speciesSet = speciesPanel.getStringSet();
		if(speciesSet.size() != 0) {
			Set<String> enabledSet = null;
			for(String specie : speciesSet) {
				Set<String> tissues = this.speciesTissue.get(specie);
				if(enabledSet == null) {
					enabledSet = new HashSet<String>();
					enabledSet.addAll(tissues);
				} else {
					enabledSet.retainAll(tissues);
				}
			}
			tissuesPanel.setEnabled(enabledSet);
		} else {
			tissuesPanel.enableAll();
		}
	}
}
