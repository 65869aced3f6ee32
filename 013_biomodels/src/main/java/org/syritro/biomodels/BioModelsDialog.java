package org.syritro.biomodels;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.syritro.file.sbml.SBMLFileParser;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

import uk.ac.ebi.biomodels.ws.BioModelsWSException;
import uk.ac.ebi.biomodels.ws.SimpleModel;

/**
 * Dialog where the user selects the model to import from EBI's BioModels
 * database.
 * 
 * See class constructor for more elements.
 */
class BioModelsDialog extends JDialog {

	/**
	 * Any graph the dialog creates is handed to the caller through getGraph after the dialog
	 * closes.
	 */
	private static final long serialVersionUID = 1L;

	// Graph that will be created from the selected model
	WorkspaceGraph wg;

	// Combo to select the filtering option
	JComboBox<ModelFilters> filterCombo;

	// Field to get filter text from
	JTextField filterText;

	// List of retrieved models
	JList<String> modelListText;

	// Displays some details of selected model
	JTextArea previewArea;

	// EBI Web Services API client
	final BioModelsWSClient client;

	// Currently selected model
	SimpleModel simpleModel;

	/**
	 * Placeholder shown when a search finds nothing. refreshPreview treats it as "no model", so
	 * Open does nothing while it is selected.
	 */
	public static final String NO_MATCH = "No match found";

	/**
	 * Dialog constructor
	 * 
	 * @param ws
	 *            instance of the {@link WorkspaceService} used to actually open
	 *            the model when requested
	 */
	BioModelsDialog(WorkspaceService ws) {

		setTitle("BioModels");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Application-modal, so the setVisible(true) call at the end of the constructor blocks
		// until dispose is called.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(true);
		setSize(500, 400);

		client = new BioModelsWSClient();

		Container container = getContentPane();

		// 1/2 : Selection side

		JPanel selectorPanel = new JPanel();
		container.add(selectorPanel);

		// Search options combo
		filterCombo = new JComboBox<ModelFilters>(ModelFilters.values());
		filterCombo.setBorder(BorderFactory.createTitledBorder("Category"));
		filterCombo.setMaximumSize(new Dimension(1000, 15));
		selectorPanel.add(filterCombo);

		// Text filter
		JPanel filterTextPanel = new JPanel();
		filterText = new JTextField();
		filterTextPanel.add(filterText);
		filterTextPanel.setMaximumSize(new Dimension(1000, 15));
		filterTextPanel.setBorder(BorderFactory
				.createTitledBorder("Filter text"));
		filterTextPanel.setLayout(new GridLayout(1, 1));
		selectorPanel.add(filterTextPanel);

		// List matching models
		modelListText = new JList<String>();
		modelListText.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				// On model select update preview panel
				if (modelListText.getSelectedValue() == null)
					refreshPreview(NO_MATCH);
				else
					refreshPreview(modelListText.getSelectedValue());
			}
		});
		modelListText.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		modelListText.setSize(200, 300);
		modelListText.setBorder(BorderFactory
				.createTitledBorder("Matching models"));
		selectorPanel.add(new JScrollPane(modelListText));

		// The BoxLayout needs the panel that owns it, so it is created here rather than with the
		// panel.
		selectorPanel.setLayout(new BoxLayout(selectorPanel, BoxLayout.Y_AXIS));

		// Button panel: search and open the selected model

		JPanel buttonPanel = new JPanel();

		JButton searchButton = new JButton("Search");
		searchButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				search();
			}
		});
		buttonPanel.add(searchButton);

		JButton openButton = new JButton("Open");
		openButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				open(ws);
			}
		});
		buttonPanel.add(openButton);

		buttonPanel.setMaximumSize(new Dimension(1000, 20));
		selectorPanel.add(buttonPanel);

		// 2/2 : Model preview side

		previewArea = new JTextArea();
		previewArea.setEditable(false);
		previewArea.setBorder(BorderFactory.createTitledBorder("Preview"));
		container.add(new JScrollPane(previewArea));

		// Two columns: the selector panel added first on the left and the preview on the right.
		container.setLayout(new GridLayout(1, 2));

		// Show dialog

		setLocationRelativeTo(null);
		// Must stay the last step. Because the dialog is modal, this call blocks, and nothing
		// after it runs until the dialog is disposed.
		setVisible(true);
	}

	// Updates the preview panel
	void refreshPreview(String id) {
		// Clears simpleModel so that Open ignores the placeholder entry.
		if (id == null)
			return;
		if (id.equals(NO_MATCH)) {
			previewArea.setText("");
			simpleModel = null;
			return;
		}
		try {
			// Network lookup of the model. On failure simpleModel and the preview text are
			// cleared.
			simpleModel = client.getSimpleModelById(id);
			if (simpleModel == null)
				return;

			String previewString = new StringBuilder("Authors: ")
					.append(simpleModel.getAuthors()).append("\n")
					.append("Encoders: ").append(simpleModel.getEncoders())
					.append("\n").append("ID: ").append(simpleModel.getId())
					.append("\n").append("Modified: ")
					.append(simpleModel.getLastModificationDateStr())
					.append("\n").append("Name: ")
					.append(simpleModel.getName()).append("\n")
					.append("Publication ID: ")
					.append(simpleModel.getPublicationId()).append("\n")
					.append("Submission ID: ")
					.append(simpleModel.getSubmissionId()).toString();
			previewArea.setText(previewString);
		} catch (BioModelsWSException e) {
			simpleModel = null;
			previewArea.setText("");
			e.printStackTrace();
		}
	}

	/**
	 * Fills the model list for the selected category. Only the categories that take a query read
	 * filterText. UNIPROT_IDS splits it on whitespace into several IDs.
	 */
	void search() {
		String[] modelList = null;
		try {
			switch ((ModelFilters) filterCombo.getSelectedItem()) {
			case PUBLISHED:
				modelList = client.getAllModelsId();
				break;
			case CURATED:
				modelList = client.getAllCuratedModelsId();
				break;
			case NON_CURATED:
				modelList = client.getAllNonCuratedModelsId();
				break;
			case CHEBI_ID:
				modelList = client.getModelsIdByChEBIId(filterText.getText());
				break;
			case CHEBI_TEXT:
				modelList = client.getModelsIdByChEBI(filterText.getText());
				break;
			case GO_ID:
				modelList = client.getModelsIdByGOId(filterText.getText());
				break;
			case GO_TEXT:
				modelList = client.getModelsIdByGO(filterText.getText());
				break;
			case MODEL_NAME:
				modelList = client.getModelsIdByName(filterText.getText());
				break;
			case PERSON_NAME:
				modelList = client.getModelsIdByPerson(filterText.getText());
				break;
			case PUBLICATION_TEXT:
				modelList = client
						.getModelsIdByPublication(filterText.getText());
				break;
			case TAXONOMY_ID:
				modelList = client
						.getModelsIdByTaxonomyId(filterText.getText());
				break;
			case TAXONOMY_TEXT:
				modelList = client.getModelsIdByTaxonomy(filterText.getText());
				break;
			case UNIPROT_ID:
				modelList = client.getModelsIdByUniprotId(filterText.getText());
				break;
			case UNIPROT_TEXT:
				modelList = client.getModelsIdByUniprot(filterText.getText());
				break;
			case UNIPROT_IDS:
				modelList = client.getModelsIdByUniprotIds(filterText.getText()
						.split("\\s"));
				break;
			default:
				break;
			}
		} catch (BioModelsWSException e) {
			e.printStackTrace();
		}

		// A failed call leaves modelList null, so errors and empty results both show the NO_MATCH
		// entry.
		if (modelList == null || modelList.length == 0)
			modelListText.setListData(new String[] { NO_MATCH });
		else
			modelListText.setListData(modelList);
	}

	/**
	 * Does nothing when no model is selected. Otherwise dispose always runs at the end, even after
	 * an error, so the dialog closes. A failure leaves wg null, so getGraph returns no graph.
	 */
	void open(WorkspaceService ws) {

		// No selected model in list
		if (simpleModel == null)
			return;

		// Create WorkspaceGraph in the WorkspaceService and retrieve the
		// model in SBML format
		try {
			wg = ws.newWorkspaceGraph(simpleModel.getId());

			String sbml = client.getModelSBMLById(modelListText
					.getSelectedValue().toString());

			// Save SBML to a file named after the model ID
			File file = new File(simpleModel.getId() + ".sbml");

			// The parser reads from a File, so the SBML is written to a file in the working
			// directory and deleted once parsing finishes.
			try {
				PrintWriter out = new PrintWriter(file, "UTF-8");
				out.println(sbml);
				out.close();
			} catch (FileNotFoundException e) {
				throw e;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Parse with SBML file parser
			SBMLFileParser parser = new SBMLFileParser(file, wg);
			// Parsing fills the data and dependency collections of wg, which the Unit step below
			// reads.
			try {
				parser.buildGraph();
			} finally {
				file.delete();
			}

			// Turn the DependencyCollection into a Unit
			if (parser instanceof UnitFactory) {
				UnitFactory u = (UnitFactory) parser;
				Unit dataDAG = u.getUnit(wg.getDataCollection(),
						wg.getDependencyCollection(), null);
				wg.addUnit(dataDAG);
			}

		} catch (BioModelsWSException | IOException e) {
			// The graph is not handed back, so it is closed here.
			if (wg != null)
				wg.getObservableGraph().close();
			wg = null;
			e.printStackTrace();
		}

		// Dispose dialog
		dispose();
	}

	// Called by BioModelsAction once the modal dialog has closed
	WorkspaceGraph getGraph() {
		return wg;
	}
}
