/*
 * Contract of the workspace service. It hands out the shared Sparksee instance and its
 * configuration, and keeps an indexed collection of WorkspaceGraph objects that can be created,
 * restored from backup, added, removed and iterated. It also holds a clipboard of observable
 * objects paired with a source graph.
 */
package org.syritro.workspace;

import com.sparsity.sparksee.gdb.Sparksee;
import com.sparsity.sparksee.gdb.SparkseeConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Observable;

import org.syritro.dex.ObservableObjects;
import org.osgi.framework.BundleContext;

public interface WorkspaceService extends LoggableObject {

	/**
	 * Performs any necessary shutdown operations.
	 */
	public void osgiShutdown();

	public Sparksee getSparksee();

	public SparkseeConfig getSparkseeConfig();

	public BundleContext getBundleContext();

	public boolean containsWorkspaceGraph(WorkspaceGraph workspaceGraph);

	public void removeGraph(WorkspaceGraph workspaceGraph);

	/**
	 * Graphs are addressed by position, and indexOf answers with the index that getGraph accepts.
	 */
	public WorkspaceGraph getGraph(int i);

	public int indexOf(WorkspaceGraph graph);

	public int getGraphCount();

	public Iterator<WorkspaceGraph> graphIterator();

	public ObservableObjects getClipboard();

	public WorkspaceGraph getClipboardGraph();

	public void setClipboard(ObservableObjects observableObjects, WorkspaceGraph srcGraph);

	public Observable getObservable();

	public WorkspaceGraph newWorkspaceGraph(String name) throws IOException;

	public WorkspaceGraph newWorkspaceGraph(String name, InputStream inputStream);

	/**
	 * The backup path names a Sparksee backup, like the one the WorkspaceGraph backup constructor
	 * restores into its temporary dex file.
	 */
	public WorkspaceGraph restoreWorkspaceGraph(String name, String backupFile) throws FileNotFoundException;

	public void addWorkspaceGraph(WorkspaceGraph graph);

	public String toString();
}
