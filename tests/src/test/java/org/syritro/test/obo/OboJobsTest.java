package org.syritro.test.obo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.syritro.test.obo.OboFixture.*;

import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;

import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataHandler;
import org.syritro.mapdb.MetaSerializer;
import org.syritro.mapdb.OIDKeyedDatabase;
import org.syritro.mapdb.OIDKeyedDatabaseHandler;
import org.syritro.mapdb.ontology.OntologyID;
import org.syritro.mapdb.ontology.OntologyIDList;
import org.syritro.mapdb.ontology.OntologyIDListBinding;
import org.syritro.mapdb.ontology.OntologyIDListMetaBinding;
import org.syritro.obo.OBOService;
import org.syritro.obo.OBOUtils;
import org.syritro.osgi.BundledService;
import org.syritro.osgi.OSGiUtils;
import org.syritro.test.Framework;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.test.Ui;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

/** One test per OBO job (050, 052, 053; the colour filter in OboColorFilterJobTest), each as a user reaches it in the running program. */
public class OboJobsTest {
	@Rule
	public final Graphs graphs = new Graphs();

	/** 053: File > Open an .obo file: one node per term (ID, name, synonyms), one "link" edge parent to child. */
	@Test
	public void openOboFileAsGraph() throws Exception {
		WorkspaceGraph graph = graphs.add(open(Program.sample("obo/sample.obo")));
		ObservableGraph g = graph.getObservableGraph();
		assertEquals("Imported OBO Ontology", graph.toString());
		assertEquals(13, g.select(g.findType("Identified Object")).size());
		assertEquals("DNA repair", text(g, node(g, "GO:0006281"), "name"));
		assertEquals("apoptosis; type I programmed cell death", text(g, node(g, "GO:0006915"), "synonyms"));
		// a term without synonyms imports an empty value, which the graph keeps as none
		assertNull(text(g, node(g, "GO:0008150"), "synonyms"));
		assertEquals(8, g.select(g.findType("link")).size());
		long edge = g.findEdges(node(g, "GO:0008150"), node(g, "GO:0009987")).iterator().next();
		assertEquals(node(g, "GO:0008150"), g.getEdgeData(edge).getTail());
		assertTrue(g.findEdges(node(g, "GO:0009987"), node(g, "GO:0008150")).isEmpty());
	}

	/** 053: the same graph from a folder whose name holds a blank. */
	@Test
	public void openOboFileInFolderWithBlank() throws Exception {
		File dir = new File(Files.createTempDirectory("obo").toFile(), "my dir");
		dir.mkdir();
		File file = Files.copy(Program.sample("obo/sample.obo").toPath(), dir.toPath().resolve("small.obo")).toFile();
		ObservableGraph g = graphs.add(open(file)).getObservableGraph();
		assertEquals(13, g.select(g.findType("Identified Object")).size());
		assertEquals(8, g.select(g.findType("link")).size());
	}

	/** 052: Preferences > OBO Ontologies: add, edit and remove an ontology, kept when the bundle starts again. */
	@Test
	public void ontologyListKeptAcrossRestart() throws Exception {
		Program.workspace();
		String url = Program.sample("obo/sample.obo").toURI().toString();
		String edited = Program.sample("obo/sample.obo").toURI().toString();
		addOntology("Sample GO", url, "SGO");
		OBOService service = OBOUtils.getOBOService(url);
		assertEquals("SGO", service.getPrefix());
		// descendants of "cellular process": itself, cell death, programmed cell death, apoptotic process
		assertEquals(4, service.getDescendants("GO:0009987").size());

		Container page = (Container) preferencePage("OBO Ontologies");
		select(page, "Sample GO");
		Ui.clickLater(Ui.button(page, "Edit"));
		fillOntologyDialog(null, edited, "SGO2");
		restart();
		assertNull(OBOUtils.getOBOService(url));
		assertEquals("Sample GO", OBOUtils.getOBOService(edited).getName());
		assertEquals("SGO2", OBOUtils.getOBOService(edited).getPrefix());

		Container again = (Container) preferencePage("OBO Ontologies");
		select(again, "Sample GO");
		Ui.onEdt(() -> {
			Ui.button(again, "-").doClick();
			return null;
		});
		restart();
		assertNull(OBOUtils.getOBOService(edited));
	}

	/** 050: ontology term IDs stored per node are shown by name; an ID no ontology knows shows as itself. */
	@Test
	public void ontologyIdsStoredPerNodeShownByName() throws Exception {
		Program.workspace();
		addOntology("GO names", Program.sample("obo/sample.obo").toURI().toString(), "GO");
		WorkspaceGraph graph = graphs.add(Program.workspace().newWorkspaceGraph("proteins"));
		ObservableGraph g = graph.getObservableGraph();
		int protein = g.newNodeType("protein");
		int name = g.newAttribute(protein, "name", DataType.String, AttributeKind.Indexed);
		long p53 = g.newNode(protein);
		g.setAttribute(p53, name, new Value().setString("P53"));
		// as 020's DR lines store them
		OIDKeyedDatabase<OntologyIDList, OntologyIDListBinding> ids = new OIDKeyedDatabase<OntologyIDList, OntologyIDListBinding>(
				new BundledService<MetaSerializer<OntologyIDList, OntologyIDListBinding>>(OntologyIDListMetaBinding.class.getName(),
						MetaSerializer.class.getName(), "org.syritro.mapdb.ontology", new Version(1, 0, 0), Framework.start()),
				true, false, new Object[] { true });
		graph.getDataCollection().addData("GO", new BundledData<OIDKeyedDatabase<OntologyIDList, OntologyIDListBinding>>(ids,
				new BundledService<DataHandler<OIDKeyedDatabase<OntologyIDList, OntologyIDListBinding>>>(
						OIDKeyedDatabaseHandler.class.getName(), DataHandler.class.getName(), "org.syritro.mapdb",
						new Version(1, 0, 0), Framework.start())));
		OntologyIDList list = new OntologyIDList();
		list.add(new OntologyID("GO:0006281"));
		list.add(new OntologyID("GO:9999999"));
		ids.put(p53, list);
		assertEquals("[DNA repair, GO:9999999]", ids.get(p53).toString());
		assertEquals("GO:0006281", ids.get(p53).get(0).getId());
	}

	/** Selects the ontology listed under this name on the page. */
	private static void select(Container page, String name) throws Exception {
		Ui.onEdt(() -> {
			@SuppressWarnings("unchecked")
			JList<BundledService<OBOService>> list = Ui.find(page, JList.class, c -> true);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (name.equals(list.getModel().getElementAt(i).getDisplayName())) {
					list.setSelectedIndices(new int[] { i });
				}
			}
			assertEquals(name, list.getSelectedValue().getDisplayName());
			return null;
		});
	}

	/** Stops and starts the OBO bundle, which registers the ontologies listed in its preferences again. */
	private static void restart() throws Exception {
		Bundle bundle = OSGiUtils.getBundle("org.syritro.obo");
		bundle.stop();
		bundle.start();
	}
}
