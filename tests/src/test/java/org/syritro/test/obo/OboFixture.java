package org.syritro.test.obo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.seltarix.renderer.node.NodeFilterFactory;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.osgi.BundledService;
import org.syritro.test.Framework;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.Value;

/** The running program, the OBO sample and the program's windows driven as a user drives them. */
final class OboFixture {
	static final String GO_URL = "http://purl.obolibrary.org/obo/go.obo";

	private OboFixture() {
	}

	/** File > Open with the FileOpen "OBO File", as FileOpenWorker runs it. */
	static WorkspaceGraph open(File file) throws Exception {
		return Program.open("OBO File", file);
	}

	/** The "Identified Object" node with this ID. */
	static long node(ObservableGraph graph, String id) {
		int attribute = graph.findAttribute(graph.findType("Identified Object"), "ID");
		return graph.findObject(attribute, new Value().setString(id));
	}

	static String text(ObservableGraph graph, long oid, String attribute) {
		Value value = graph.getAttribute(oid, graph.findAttribute(graph.findType("Identified Object"), attribute));
		return value == null || value.isNull() ? null : value.getString();
	}

	/** The component of the preference page listed under this name (Edit > Preferences). */
	static Component preferencePage(String name) throws Exception {
		BundleContext context = Framework.start();
		for (ServiceReference<?> reference : context.getServiceReferences(PreferenceEditor.class.getName(), null)) {
			PreferenceEditor editor = (PreferenceEditor) context.getService(reference);
			if (name.equals(editor.getName())) {
				return Ui.onEdt(editor::getComponent);
			}
		}
		throw new AssertionError("no preference page " + name);
	}

	/** Preferences > OBO Ontologies: "+", the fields of "New OBO Database", "Add". */
	static void addOntology(String name, String url, String prefix) throws Exception {
		// the dialogs of the preference pages open over the current frame, which a user's click on it sets
		Program.frame();
		Container page = (Container) preferencePage("OBO Ontologies");
		Ui.clickLater(Ui.button(page, "+"));
		fillOntologyDialog(name, url, prefix);
	}

	/** Fills the open "New OBO Database" dialog (a null value keeps the field) and presses Add. */
	static void fillOntologyDialog(String name, String url, String prefix) throws Exception {
		Dialog dialog = Ui.dialog("New OBO Database");
		Ui.onEdt(() -> {
			String[] values = { name, url, prefix };
			int i = 0;
			for (Component c : ((Container) ((javax.swing.JDialog) dialog).getContentPane()).getComponents()) {
				if (c instanceof JTextField) {
					if (values[i] != null) {
						((JTextField) c).setText(values[i]);
					}
					i++;
				}
			}
			return null;
		});
		Ui.clickLater(Ui.button(dialog, "Add"));
		Ui.waitFor("dialog closed", () -> !dialog.isShowing());
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * Preferences > OBO Ontologies: GO at its address (read from the bundled copy); Preferences > OBO Filter: "Use
	 * default Color Scheme" ticked, the default being the shipped "GO Function".
	 */
	static void useGoFunctionScheme() throws Exception {
		addOntology("Gene Ontology", GO_URL, "GO");
		Container filterPage = (Container) preferencePage("OBO Filter");
		Ui.onEdt(() -> {
			JCheckBox use = Ui.find(filterPage, JCheckBox.class, c -> true);
			if (!use.isSelected()) {
				use.doClick();
			}
			return null;
		});
	}

	/**
	 * The graph view's Add Node Filter > "OBO Color Filter" named layerKey on the node layer: "New OBO Categories" with
	 * the IDs of the node attribute GO, then "New OBO Filter" with the colours it proposes.
	 */
	static Unit oboColorFilter(WorkspaceGraph graph, String layerKey) throws Exception {
		NodeFilterFactory factory = BundledService.getBundledService(Framework.start(), NodeFilterFactory.class,
				"OBO Color Filter").getServiceFromBundle();
		FutureTask<Unit> task = new FutureTask<Unit>(() -> factory.getUnit(graph.getDataCollection(),
				graph.getDependencyCollection(), "Node Renderer", layerKey));
		new Thread(task).start();
		newOboCategories();
		Ui.clickLater(Ui.button(Ui.dialog("New OBO Filter"), "Create"));
		Unit unit = task.get(20, TimeUnit.SECONDS);
		if (unit == null) {
			throw new AssertionError("no OBO filter made");
		}
		return unit;
	}

	/** The "New OBO Categories" dialog: the IDs of the node attribute GO, Create. */
	static void newOboCategories() {
		Dialog categories = Ui.dialog("New OBO Categories");
		Ui.onEdt(() -> {
			Ui.find(categories, JComboBox.class, c -> true).setSelectedItem("node: GO");
			return null;
		});
		Ui.clickLater(Ui.button(categories, "Create"));
	}

	/** The fill colour the node of this name is shown in, as 0..255 channels. */
	static int[] rgb(WorkspaceGraph graph, String name) {
		ObservableGraph g = graph.getObservableGraph();
		return Program.rgb(graph, g.findObject(g.findAttribute(g.findType("node"), "name"), new Value().setString(name)));
	}
}
