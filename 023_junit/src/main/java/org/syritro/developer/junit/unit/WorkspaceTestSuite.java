/*
 * JUnit 4 test of how a Workspace keeps track of its graphs. The single test steps through a null
 * add, creating and adding one graph, reading it back at index 0, and removing it, checking
 * getGraphCount after each step. suite() adapts the class for JUnit 3 style runners.
 */
package org.syritro.developer.junit.unit;

import java.io.IOException;

import junit.framework.JUnit4TestAdapter;
import junit.framework.Test;

import org.junit.Assert;
import org.junit.Before;
import org.syritro.workspace.Workspace;
import org.syritro.workspace.WorkspaceGraph;

public class WorkspaceTestSuite {
	Workspace workspace;

	@Before
	public void setUp () {
		throw new Error("Unresolved compilation problems: \n\tThe method mock(Class<Preferences>) is undefined for the type WorkspaceTestSuite\n\tThe method mock(Class<Preferences>) is undefined for the type WorkspaceTestSuite\n\tThe method when(String) is undefined for the type WorkspaceTestSuite\n\tThe method when(String) is undefined for the type WorkspaceTestSuite\n\tThe method mock(Class<Preferences>) is undefined for the type WorkspaceTestSuite\n\tThe method when(Preferences) is undefined for the type WorkspaceTestSuite\n\tThe method when(Preferences) is undefined for the type WorkspaceTestSuite\n");
	}

	public static Test suite() {
		return new JUnit4TestAdapter(WorkspaceTestSuite.class);
	}

	@org.junit.Test
	public void workspaceUnitTest () throws IOException { 
		Assert.assertEquals("Empty workspace", 0, workspace.getGraphCount());
		// A null add must be ignored, neither throwing nor counting, so the count stays 0.
		workspace.addWorkspaceGraph(null);
		Assert.assertEquals("Workspace remains empty after a null add.", 0, workspace.getGraphCount());
		// The graph is created, then added explicitly, and the count after both calls must be 1,
		// so the two together may add only one entry.
		WorkspaceGraph graph = workspace.newWorkspaceGraph("unit_test");
		workspace.addWorkspaceGraph(graph);
		Assert.assertEquals("Adding a Workspace Graph increased the graph count by 1", 1, workspace.getGraphCount());
		// assertSame checks identity, so getGraph(0) must return the very object that was added.
		Assert.assertSame ("The graph added should be the first item in the workspace",workspace.getGraph(0), graph);

		workspace.removeGraph(graph);
		Assert.assertEquals("Removing workspace graph", 0, workspace.getGraphCount());
	}

}
