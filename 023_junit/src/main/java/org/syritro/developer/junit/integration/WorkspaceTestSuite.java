/*
 * Holds one JUnit 4 test, workspaceIntegrationTest, which checks the add and remove cycle of the
 * WorkspaceService found through Activator's static bundle context. setUp fetches that service
 * before each test. The other public methods carry no test annotation and need a caller that
 * passes a Sparksee instance. Each builds a throwaway graph database in a temporary file,
 * exercises one area of the Sparksee API and returns true when it gets to the end. They return
 * false on IOException, and dexUnitTest also returns false when a count check fails.
 */
package org.syritro.developer.junit.integration;

import com.sparsity.sparksee.algorithms.ConnectedComponents;
import com.sparsity.sparksee.algorithms.WeakConnectivityDFS;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Database;
import com.sparsity.sparksee.gdb.EdgesDirection;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.ObjectsIterator;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Sparksee;
import com.sparsity.sparksee.gdb.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.junit.Assert;
import org.junit.Before;
import org.syritro.developer.junit.Activator;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class WorkspaceTestSuite {

	/**
	 * Replaced by setUp before every test method.
	 */
	WorkspaceService workspace;
	
	@Before
	public void setUp() {
		// Needs this bundle started, so that the static context is set, and a WorkspaceService
		// registered in the framework.
		workspace = (WorkspaceService) Activator.getBundleContext().getService(Activator.getBundleContext().getServiceReference(WorkspaceService.class.getName()));
	}
	
	/**
	 * Adapter that lets JUnit 3 style runners run this JUnit 4 class.
	 */
	public static Test suite() {
		return new JUnit4TestAdapter(WorkspaceTestSuite.class);
	}
 
	@org.junit.Test
	public void workspaceIntegrationTest() throws IOException {
		// Assumes no graphs exist beforehand, because the service instance is shared across runs
		// in the same framework; removing the graph at the end brings the count back to 0 for the
		// next run.
		Assert.assertEquals("Empty workspace", 0, workspace.getGraphCount());

		// A null add must leave the count unchanged.
		workspace.addWorkspaceGraph(null);
		Assert.assertEquals("Workspace remains empty after a null add.", 0, workspace.getGraphCount());

		WorkspaceGraph graph = workspace.newWorkspaceGraph("unit_test");
		workspace.addWorkspaceGraph(graph);
		Assert.assertEquals("Adding a Workspace Graph increased the graph count by 1", 1, workspace.getGraphCount());
		
		// assertSame checks object identity, not equality.
		Assert.assertSame("The graph added should be the first item in the workspace", workspace.getGraph(0), graph);
		
		workspace.removeGraph(graph);
		Assert.assertEquals("Removing workspace graph", 0, workspace.getGraphCount());

	}

	public boolean dexNeighborTest(Sparksee dex) {		
		System.out.println("DEX NEIGHBOR TEST");

		try {
			// The temporary file only provides a unique path; deleteOnExit removes it when the JVM
			// exits.
			File tempFile = File.createTempFile("graphPool", ".temp");
			tempFile.deleteOnExit();
			
			String dexFile = tempFile.getAbsolutePath();
			System.out.println("Dex file:" + dexFile);
			
			Database database = dex.create(dexFile, "dex_test");
			Session session = database.newSession();
			// Changes below belong to this transaction until session.commit.
			session.begin();
			Graph graph = session.getGraph();
			
			int nodeType = graph.newNodeType("Test Node Type");
			long nodeA = graph.newNode(nodeType);
			long nodeB = graph.newNode(nodeType);
			// Per Sparksee's newEdgeType(name, directed, neighbors), an undirected type with
			// neighbor indexing.
			int edgeType = graph.newEdgeType("TestEdgeType", false, true);
			
			graph.newEdge(edgeType, nodeA, nodeB);
			// The returned edge types are discarded; the loop only checks that 10000 repeated
			// calls complete, printing each index.
			for(int i = 0; i < 10000; ++i) {
				System.out.println(i);
				graph.findEdgeTypes();
			}
			session.commit();
			session.close();
			database.close();
			// True only means no IOException was thrown; runtime exceptions from Sparksee
			// propagate to the caller.
			return true;
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean dexBackupTest(Sparksee dex) {		
		System.out.println("DEX BACKUP TEST");

		try {
			File tempFile = File.createTempFile("graphPool", ".temp");
			tempFile.deleteOnExit();
			
			String dexFile = tempFile.getAbsolutePath();
			System.out.println("Dex file:" + dexFile);
			
			Database database = dex.create(dexFile, "dex_test");
			Session session = database.newSession();
			session.begin();
			Graph graph = session.getGraph();
			
			int nodeType = graph.newNodeType("Test Node Type");
			// A unique integer attribute lets findObject below map an index to exactly one node.
			int indexAttribute = graph.newAttribute(nodeType, "Index", DataType.Integer, AttributeKind.Unique);
			// nodeA never gets an Index value, so findObject never returns it and it stays
			// isolated, giving 51 nodes in all.
			long nodeA = graph.newNode(nodeType);
			
			//create 50 nodes, generate 50 edges, randomly select them for removal
			//backup those in the graph, restore the new graph and run weak connectivity on it
			int numNodes = 50;
			int numEdges = 50;
			for(int i = 0; i < numNodes; ++i) {
				long node = graph.newNode(nodeType);
				graph.setAttribute(node, indexAttribute, new Value().setInteger(i));
			}
			
			Random generator = new Random();
			int edgeType = graph.newEdgeType("Default Edge", true, false);
			for(int i = 0; i < numEdges; ++i) {			
				// nextDouble lies in [0, 1), so scaling by 50 and truncating gives 0 to 49, e.g.
				// 0.734 * 50 = 36.7 -> 36; head and tail may coincide, giving a self-loop, and
				// pairs may repeat.
				int indexHead = (int)(generator.nextDouble() * numNodes);
				int indexTail = (int)(generator.nextDouble() * numNodes);
				long head = graph.findObject(indexAttribute, new Value().setInteger(indexHead));
				long tail = graph.findObject(indexAttribute, new Value().setInteger(indexTail));
				
				graph.newEdge(edgeType, tail, head);
			}

			// Ids are collected first and dropped only after the Objects set is closed, so the set
			// is not changed while it is being iterated.
			ArrayList<Long> toDelete = new ArrayList<Long>();
			Objects objects = graph.select(edgeType);
			for(Long oid : objects) {
				// Each edge is marked with probability 0.3, e.g. about 15 of the 50 edges.
				if(generator.nextDouble() > .7)
					toDelete.add(oid);
			}
			objects.close();
			
			for(Long oid : toDelete) {
				graph.drop(oid);
			}
			session.commit();
			
			// The backup is written after the commit and before the session closes; the relative
			// names backup.test and restore.test resolve against the working directory and, unlike
			// the temporary file, are not scheduled for deletion.
			graph.backup("backup.test");
			session.close();
			database.close();
			
			Database restoredDatabase = dex.restore("restore.test", "backup.test");
			Session restoredSession = restoredDatabase.newSession();
			// Runs over every node and edge type of the restored database; the result is never
			// read, so only completion is checked.
			WeakConnectivityDFS connectivity = new WeakConnectivityDFS(restoredSession);
			connectivity.addAllNodeTypes();
			connectivity.addAllEdgeTypes();
			connectivity.run();
			connectivity.close();

			restoredSession.close();
			restoredDatabase.close();
			
			return true;
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean weakConnectivityTest(Sparksee dex) {		
		System.out.println("DEX BACKUP TEST");

		try {
			File tempFile = File.createTempFile("graphPool", ".temp");
			tempFile.deleteOnExit();
			
			String dexFile = tempFile.getAbsolutePath();
			System.out.println("Dex file:" + dexFile);
			
			Database database = dex.create(dexFile, "dex_test");
			Session session = database.newSession();
			session.begin();
			Graph graph = session.getGraph();
			
			int nodeType = graph.newNodeType("Test Node Type");
			int indexAttribute = graph.newAttribute(nodeType, "Index", DataType.Integer, AttributeKind.Unique);
			long nodeA = graph.newNode(nodeType);
			
			//create 50 nodes, generate 50 edges, randomly select them for removal
			//then run weak connectivity on the remaining graph
			int numNodes = 50;
			int numEdges = 50;
			for(int i = 0; i < numNodes; ++i) {
				long node = graph.newNode(nodeType);
				graph.setAttribute(node, indexAttribute, new Value().setInteger(i));
			}
			
			Random generator = new Random();
			int edgeType = graph.newEdgeType("Default Edge", true, false);
			for(int i = 0; i < numEdges; ++i) {			
				int indexHead = (int)(generator.nextDouble() * numNodes);
				int indexTail = (int)(generator.nextDouble() * numNodes);
				long head = graph.findObject(indexAttribute, new Value().setInteger(indexHead));
				long tail = graph.findObject(indexAttribute, new Value().setInteger(indexTail));
				
				graph.newEdge(edgeType, tail, head);
			}

			ArrayList<Long> toDelete = new ArrayList<Long>();
			Objects objects = graph.select(edgeType);
			for(Long oid : objects) {
				if(generator.nextDouble() > .7)
					toDelete.add(oid);
			}
			objects.close();
			
			for(Long oid : toDelete) {
				graph.drop(oid);
			}
			session.commit();
			
			// Runs on the same session after the commit instead of on a restored copy.
			WeakConnectivityDFS connectivity = new WeakConnectivityDFS(session);
			connectivity.addAllEdgeTypes();
			connectivity.addAllNodeTypes();

			connectivity.run();
			ConnectedComponents components = connectivity.getConnectedComponents();
			// The component count is read but never checked.
			components.getCount();
			components.close();
			connectivity.close();
			
			session.close();
			database.close();
			
			return true;
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean dexAttributeTest(Sparksee dex) {		
		System.out.println("DEX ATTRIBUTE TEST");

		try {
			File tempFile = File.createTempFile("graphPool", ".temp");
			tempFile.deleteOnExit();
			
			String dexFile = tempFile.getAbsolutePath();
			System.out.println("Dex file:" + dexFile);
			
			Database database = dex.create(dexFile, "dex_test");
			Session session = database.newSession();
			session.begin();
			Graph graph = session.getGraph();
			
			int nodeType = graph.newNodeType("Test Node Type");
			long nodeA = graph.newNode(nodeType);
			long nodeB = graph.newNode(nodeType);
			int edgeType = graph.newEdgeType("TestEdgeType", false, true);
			
			graph.newEdge(edgeType, nodeA, nodeB);
			// nodeA has no attributes set; 100000 calls are made and each result is discarded,
			// with every index printed.
			for(int i = 0; i < 100000; ++i) {
				System.out.println(i);
				graph.getAttributes(nodeA);
			}
			session.commit();
			session.close();
			database.close();
			return true;
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean dexUnitTest(Sparksee dex) {		
		//basic DEX functionality
		try {
			// Static call; it needs no open database.
			System.out.println("DEX Version: " + Sparksee.getVersion());
			File tempFile = File.createTempFile("graphPool", ".temp");
			tempFile.deleteOnExit();
			
			String dexFile = tempFile.getAbsolutePath();
			System.out.println("Dex file:" + dexFile);
			
			Database database = dex.create(dexFile, "dex_test");
			Session session = database.newSession();
			session.begin();
			Graph graph = session.getGraph();
			
			int nodeType = graph.newNodeType("Test Node Type");
			long nodeA = graph.newNode(nodeType);
			// Both sets hold only nodeA, so union leaves newObjects as {nodeA}, clear empties it,
			// and the second union refills it with {nodeA}.
			Objects objects = session.newObjects();
			objects.add(nodeA);
			
			Objects newObjects = session.newObjects();
			newObjects.add(nodeA);
			ObjectsIterator i = newObjects.iterator();
			i.next();
			i.close();
			newObjects.union(objects);
			newObjects.clear();
			newObjects.union(objects);
			newObjects.close();
			
			long nodeB = graph.newNode(nodeType);
			int edgeType = graph.newEdgeType("Edge", true, false);
			long edgeA = graph.newEdge(edgeType, nodeA, nodeB);
			// Two edges in opposite directions; explode with Any must return both, so any size
			// other than 2 returns false.
			long edgeB = graph.newEdge(edgeType, nodeB, nodeA);
			Objects edges = graph.explode(nodeA, edgeType, EdgesDirection.Any);
			System.out.println("Edges returned:" + edges.size());
			if(edges.size() !=  2) {
				return false;
			}
			
			objects.add(nodeB);
			// Checked only when the JVM runs with assertions enabled (-ea).
			assert objects.size() == 2;
			
			System.out.println("Objects size (pre drop):" + objects.size());
			System.out.println("Graph Edges (pre drop):" + graph.countEdges());
			// Both edges touch nodeB, so dropping it must also remove them, leaving countEdges at
			// 0.
			graph.drop(nodeB);
			System.out.println("Graph Edges (post drop):" + graph.countEdges());
			
			if(graph.countEdges() != 0) {
				return false;
			}
			
		
			// The edges set was taken before the drop and must still report 2, so the test expects
			// the set not to shrink when its members are dropped.
			System.out.println("Edge selection (post drop)" + edges.size());
			if (edges.size() != 2) {
				return false;
			}
			
			edges.close();
			
			System.out.println("Objects size (post drop)" + objects.size());
			// Likewise objects must still report 2 after nodeB is gone.
			assert objects.size() == 2;		
			objects.close();
			
			File tempFile2 = File.createTempFile("graphPool", ".temp");
			tempFile2.deleteOnExit();
			
			System.out.println("Committing changes");
			session.commit();
			System.out.println("Closing session");
			session.close();
			
			System.out.println("Closing database");
			database.close();
			// tempFile2 is still empty here because createTempFile makes a zero-length file.
			System.out.println("Original DEX File: " + tempFile.length() + " dumped DEX File: " + tempFile2.length());
			InputStream in = new FileInputStream(tempFile);
			OutputStream out = new FileOutputStream(tempFile2);
			
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			in.close();
			out.close(); 
			
			// The original is deleted so the reopen below can only read the copy; the next print
			// shows 0 for it, since File.length returns 0 for a missing file.
			tempFile.delete();
			System.out.println("Original DEX File: " + tempFile.length() + " dumped DEX File: " + tempFile2.length());
			
			// Per Sparksee's open(path, readOnly), the copy is opened writable.
			Database database2 = dex.open(tempFile2.getAbsolutePath(), false);
			System.out.println("Loaded saved database.");
			
			Session session2 = database2.newSession();
			session2.begin();
			
			System.out.println("Opened new session.");
			Graph graph2 = session2.getGraph();
			
			System.out.println("Fetched new graph.");
			// Expected to print 1 node (nodeA) and 0 edges, but neither count is checked.
			System.out.println(graph2.countNodes());
			System.out.println(graph2.countEdges());
			
			session2.commit();
			session2.close();
			database2.close();
			
			tempFile2.delete();
			return true;
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
}
