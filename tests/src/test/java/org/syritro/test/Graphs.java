package org.syritro.test;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.syritro.workspace.WorkspaceGraph;

/** A JUnit rule: the running program's workspace (Sparksee assumed) and the graphs a test adds, closed after it. */
public final class Graphs extends ExternalResource {
	private final List<WorkspaceGraph> graphs = new ArrayList<WorkspaceGraph>();

	@Override
	protected void before() {
		Program.workspace();
	}

	@Override
	protected void after() {
		for (WorkspaceGraph graph : graphs) {
			Program.close(graph);
		}
		graphs.clear();
	}

	/** The graph, closed after the test. */
	public WorkspaceGraph add(WorkspaceGraph graph) {
		graphs.add(graph);
		return graph;
	}

	/** A new empty graph added to the workspace, closed after the test. */
	public WorkspaceGraph make(String name) throws Exception {
		WorkspaceGraph graph = Program.workspace().newWorkspaceGraph(name);
		Program.workspace().addWorkspaceGraph(graph);
		return add(graph);
	}
}
