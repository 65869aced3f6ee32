/*
 * Drives the Database > BioModels dialog, with DatabaseFixture.start run before each test. Each
 * search picks a filter in the combo box, types into the editable text field, clicks Search and
 * reads back the ids the result list shows. The test then selects a result, checks its preview
 * text and opens it. It waits until a graph named by the model id exists, then counts that graph's
 * species and reaction nodes.
 */
package org.syritro.test.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.syritro.test.Ui.button;
import static org.syritro.test.Ui.clickLater;
import static org.syritro.test.Ui.dialog;
import static org.syritro.test.Ui.find;
import static org.syritro.test.Ui.onEdt;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;
import org.syritro.biomodels.ModelFilters;
import org.syritro.dex.ObservableGraph;
import org.syritro.test.Program;
import org.syritro.test.Ui;

/** Database > BioModels: search the models (stubs/biomodels' client) and open one as an SBML graph. */
public class BioModelsJobsTest {

	@Before
	public void start() throws Exception {
		DatabaseFixture.start();
	}

	/** Searches the category for the text; returns the listed ids. */
	@SuppressWarnings("unchecked")
	static List<String> search(Dialog d, ModelFilters filter, String text) {
		onEdt(() -> {
			find(d, JComboBox.class, b -> true).setSelectedItem(filter);
			find(d, JTextField.class, f -> f.isEditable()).setText(text);
			button(d, "Search").doClick();
			return null;
		});
		// A second onEdt call reads the list only after the event for the Search click has run.
		return onEdt(() -> {
			JList<String> list = find(d, JList.class, l -> true);
			List<String> out = new ArrayList<String>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				out.add(list.getModel().getElementAt(i));
			}
			return out;
		});
	}

	@Test
	public void searchByUniProtIdThenOpenTheModelAsAGraph() throws Exception {
		DatabaseFixture.menu("Database", "BioModels");
		Dialog d = dialog("BioModels");
		assertEquals(List.of("BIOMD0000000002"), search(d, ModelFilters.UNIPROT_ID, "P04637"));
		assertEquals(List.of("BIOMD0000000001", "MODEL0000000001"), search(d, ModelFilters.CHEBI_TEXT, "atp"));
		// Empty search text with the non-curated filter lists the one non-curated model.
		assertEquals(List.of("MODEL0000000001"), search(d, ModelFilters.NON_CURATED, ""));
		// an ID no model has: the list says so and Open does nothing
		assertEquals(List.of("No match found"), search(d, ModelFilters.UNIPROT_ID, "Q99999"));
		onEdt(() -> {
			find(d, JList.class, l -> true).setSelectedIndex(0);
			button(d, "Open").doClick();
			return null;
		});
		// The dialog is still showing, so Open on the "No match found" entry opened nothing.
		assertEquals(true, d.isShowing());

		search(d, ModelFilters.MODEL_NAME, "p53");
		String preview = onEdt(() -> {
			find(d, JList.class, l -> true).setSelectedIndex(0);
			return find(d, JTextArea.class, t -> true).getText();
		});
		assertEquals(true, preview.contains("Name: p53 Mdm2 feedback loop"));
		// Open is clicked without waiting because the graph appears later; waitFor then polls
		// until it exists.
		clickLater(button(d, "Open"));
		Ui.waitFor("the model's graph", () -> Program.graph("BIOMD0000000002") != null);
		ObservableGraph og = Program.graph("BIOMD0000000002").getObservableGraph();
		assertEquals(3, og.select(og.findType("species")).size());
		assertEquals(3, og.select(og.findType("reaction")).size());
		// Only the selected model was opened, so the other model has no graph.
		assertNull(Program.graph("BIOMD0000000001"));
	}
}
