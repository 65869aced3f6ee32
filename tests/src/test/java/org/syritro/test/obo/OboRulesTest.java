package org.syritro.test.obo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.syritro.test.obo.OboFixture.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.obo.datamodel.LinkDatabase;
import org.obo.datamodel.LinkedObject;
import org.obo.datamodel.OBOProperty;
import org.obo.datamodel.SynonymedObject;
import org.syritro.dex.ObservableGraph;
import org.syritro.obo.OBOServiceImpl;
import org.syritro.test.Graphs;
import org.syritro.test.Program;
import org.syritro.workspace.WorkspaceGraph;

import com.sparsity.sparksee.gdb.EdgesDirection;

/** The rules the OBO jobs rest on: obsolete terms, relationship lines, several parents, a line the parser rejects. */
public class OboRulesTest {
	@Rule
	public final Graphs graphs = new Graphs();

	private static OBOServiceImpl service(File file) {
		return new OBOServiceImpl(file.toURI().toString(), "sample", "GO");
	}

	private static Set<String> ids(Set<LinkedObject> terms) {
		Set<String> out = new HashSet<String>();
		for (LinkedObject term : terms) {
			out.add(term.getID());
		}
		return out;
	}

	/** An obsolete term stays a term (and a node) with its name, but nothing links it. */
	@Test
	public void obsoleteTermKeptWithoutLinks() throws Exception {
		File sample = Program.sample("obo/sample.obo");
		LinkDatabase db = service(sample).getLinkDatabase();
		LinkedObject obsolete = (LinkedObject) db.getObject("GO:0000005");
		assertEquals("obsolete ribosomal chaperone activity", obsolete.getName());
		assertFalse(db.hasChildren(obsolete));

		WorkspaceGraph graph = graphs.add(open(sample));
		ObservableGraph g = graph.getObservableGraph();
		assertTrue(g.findEdges(node(g, "GO:0000005"), EdgesDirection.Any).isEmpty());
	}

	/** "relationship: part_of X" links the term to X typed by the Typedef; descendants and edges follow it. */
	@Test
	public void relationshipLinesAreLinksOfTheirType() throws Exception {
		OBOServiceImpl service = service(Program.sample("obo/sample.obo"));
		LinkDatabase db = service.getLinkDatabase();
		assertEquals(1, db.getProperties().size());
		OBOProperty partOf = db.getProperties().iterator().next();
		assertEquals("part_of", partOf.getID());
		assertEquals("part of", partOf.getName());
		assertEquals(2, db.getLinks(partOf).size());
		assertEquals(6, db.getLinks(OBOProperty.IS_A).size());
		assertEquals(set("GO:0005634", "GO:0031981", "GO:0005654"), ids(service.getDescendants("GO:0005634")));
	}

	/** A term with two is_a lines is a child of both parents, and a descendant of each. */
	@Test
	public void termWithSeveralParents() throws Exception {
		File sample = Program.sample("obo/sample.obo");
		OBOServiceImpl service = service(sample);
		assertTrue(ids(service.getDescendants("GO:0006259")).contains("GO:0006281"));
		assertTrue(ids(service.getDescendants("GO:0006974")).contains("GO:0006281"));
		assertTrue(service.getDescendants("GO:0000000").isEmpty());

		WorkspaceGraph graph = graphs.add(open(sample));
		ObservableGraph g = graph.getObservableGraph();
		assertEquals(2, g.findEdges(node(g, "GO:0006281"), EdgesDirection.Ingoing).size());
	}

	/**
	 * A node with several terms takes the first category of the scheme among theirs, and the filter colours it also when
	 * its name sorts before its categories' (the colours then reach the filter before the categories do).
	 */
	@Test
	public void severalTermsTakeTheSchemesFirstCategory() throws Exception {
		Program.workspace();
		useGoFunctionScheme();
		WorkspaceGraph graph = graphs.add(Program.open("CX_FILE_OPEN", Program.sample("obo/go-nodes.cx")));
		graph.addUnit(oboColorFilter(graph, "A filter"));
		// transport (TRANSPORT_AND_SENSING) and DNA repair (GENOME_MAINTENANCE, first in the scheme)
		assertArrayEquals(new int[] { 0xa6, 0xce, 0xe3 }, rgb(graph, "P5"));
		assertArrayEquals(new int[] { 0x6a, 0x3d, 0x9a }, rgb(graph, "SLC2A1"));
	}

	/** A synonym without its quotes stops the parse: what was read before it is kept, the rest is not read. */
	@Test
	public void synonymWithoutQuotesKeepsWhatWasReadBefore() throws Exception {
		File broken = new File(Files.createTempDirectory("obo-broken").toFile(), "broken.obo");
		Files.write(broken.toPath(), ("[Term]\nid: GO:0008150\nname: biological_process\n\n[Term]\nid: GO:0009987\n"
				+ "is_a: GO:0008150\nsynonym: cell process EXACT []\n\n[Term]\nid: GO:0008219\nname: cell death\n")
				.getBytes(StandardCharsets.UTF_8));
		LinkDatabase db = service(broken).getLinkDatabase();
		assertTrue(((SynonymedObject) db.getObject("GO:0009987")).getSynonyms().isEmpty());
		assertEquals(1, db.getLinks(OBOProperty.IS_A).size());
		assertNull(db.getObject("GO:0008219"));
	}

	private static Set<String> set(String... ids) {
		Set<String> out = new HashSet<String>();
		for (String id : ids) {
			out.add(id);
		}
		return out;
	}
}
