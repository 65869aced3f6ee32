/*
 * JUnit 4 tests of ObservableGraph, each run against a fresh Sparksee database that setUp creates
 * in a temporary file and tearDown closes. The tests check that type lookup returns something and
 * that removeAttribute rejects both id 1 and Attribute.InvalidAttribute with
 * IllegalArgumentException. They also check that one attribute added to a new node type becomes
 * the only member of getAttributes. suite() wraps the class so JUnit 3 style runners can run it.
 */
package org.syritro.developer.junit.unit;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Database;
import com.sparsity.sparksee.gdb.Sparksee;
import com.sparsity.sparksee.gdb.SparkseeConfig;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.syritro.dex.ObservableGraph;

public class ObservableGraphTestSuite {
	Sparksee sparksee;
	SparkseeConfig dexConfig;
	ObservableGraph observableGraph;

	@Before
	public void setUp () {
		try {
			//Create  observablegraph
			dexConfig = new SparkseeConfig();
			dexConfig.setLogFile("dex.log");
			dexConfig.setCacheMaxSize(200);
			sparksee = new Sparksee(dexConfig);
			
			// createTempFile makes an empty file whose path becomes the database path, and
			// deleteOnExit removes it only when the JVM exits, not after each test.
			final File tempFile = File.createTempFile("graphPool", ".temp");
			tempFile.deleteOnExit();
			final String dexFile = tempFile.getAbsolutePath();
			System.out.println ("Dex file:" + dexFile);
			Database database = sparksee.create(dexFile,"dex_test");
			observableGraph = new ObservableGraph (sparksee, dexConfig, database, tempFile, dexFile, 1);
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@After
	public void tearDown () {
		// The graph closes its sessions before its database; Sparksee aborts on a database closed
		// under open sessions.
		if (observableGraph != null) {
			observableGraph.close();
			observableGraph = null;
		}
		// JUnit runs @After even when @Before failed part way, so either field may still be null
		// here.
		if (sparksee != null) {
			sparksee.close();
			sparksee = null;
		}
	}

	public static Test suite() {
		return new JUnit4TestAdapter(ObservableGraphTestSuite.class);
	}

	@org.junit.Test
	public void objectTypes () {
		Assert.assertNotNull("get", observableGraph.findTypes());
	}

	@org.junit.Test (expected=IllegalArgumentException.class)
	public void removeNonExistingAttributeTest () {
		// Id 1 stands for an attribute that does not exist: the attributes test shows a fresh
		// database starts with zero attributes.
		int invalidAttribute = 1;
		observableGraph.removeAttribute(invalidAttribute);
	}

	@org.junit.Test (expected=IllegalArgumentException.class)
	public void removeInvalidAttributeTest () {
		int invalidAttribute = Attribute.InvalidAttribute;
		observableGraph.removeAttribute(invalidAttribute);
	}

	@org.junit.Test
	public void attributes () {
		Assert.assertNotNull("getAttributes() returns empty set", observableGraph.getAttributes());
		// Every test gets its own database, so the count starts at 0 whatever order the tests run
		// in.
		Assert.assertEquals("getAttributes() returns empty set", 0, observableGraph.getAttributes().size());

		int nodeType = observableGraph.newNodeType("Dummy Node Type");
		int dummyAttribute = observableGraph.newAttribute(nodeType, "Dummy Attribute Type", DataType.Boolean, AttributeKind.Basic);


		Set<Integer> attributes = observableGraph.getAttributes();

		Assert.assertNotNull("getAttributes() doesn't return empty set after dummy attribute", attributes);
		// The count must be exactly 1, so creating the node type must not add an entry to
		// getAttributes.
		Assert.assertEquals("getAttributes", 1, attributes.size());
		Assert.assertTrue("", attributes.contains(dummyAttribute));
	}
}
