package org.syritro.defaultbundle.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataDependencyOrder;
import org.syritro.graph.data.DataDependencyOrder.OrderHint;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.syritro.workspace.WorkspaceService;

/**
 * Opens a native .n3e file written by NativeFileSave. getWorkspaceGraph rebuilds the graph
 * database and its subset hierarchy and loads every graph data through its handler; getUnit then
 * hands over the data with their dependencies, to be added to the graph. The graph is neither
 * added to the workspace nor bound to a save service here.
 */
public class NativeFileHandler implements WorkspaceGraphFactory, UnitFactory {
	protected File file;
	protected WorkspaceService workspace;
	protected List<LogRecord> logRecords = new ArrayList<LogRecord>();
	protected DataCollection dataCollection = new DataCollection();
	protected Map<DataDependency, DataDependencyOrder> dependencies = new LinkedHashMap<DataDependency, DataDependencyOrder>();

	public NativeFileHandler(File file, WorkspaceService workspace) {
		this.file = file;
		this.workspace = workspace;
	}

	/**
	 * A data entry that cannot be loaded, for example because its handler bundle is missing,
	 * becomes a warning, and the entry and its dependencies are skipped.
	 */
	@Override
	public WorkspaceGraph getWorkspaceGraph(Object... params) throws Exception {
		ZipFile zip = new ZipFile(file);
		try {
			ZipEntry manifestEntry = zip.getEntry(NativeFileSave.MANIFEST);
			ZipEntry databaseEntry = zip.getEntry(NativeFileSave.DATABASE);
			if (manifestEntry == null || databaseEntry == null) {
				throw new IOException(file.getName() + " is not a native graph file");
			}
			List<String[]> manifest = readManifest(zip.getInputStream(manifestEntry));

			String name = file.getName();
			for (String[] line : manifest) {
				if (line[0].equals(NativeFileSave.NAME) && line.length > 1 && line[1].length() > 0) {
					name = line[1];
				}
			}

			// the stream is closed by the graph
			WorkspaceGraph graph = workspace.newWorkspaceGraph(name, zip.getInputStream(databaseEntry));
			if (graph == null) {
				throw new IOException("Cannot read the graph database of " + file.getName());
			}

			Map<Long, Set<Long>> subsets = new HashMap<Long, Set<Long>>();
			Map<String, Integer> childCounts = new HashMap<String, Integer>();
			for (String[] line : manifest) {
				if (line[0].equals(NativeFileSave.DATA_LINE) && line.length == 3) {
					loadData(zip, line[1], line[2]);
				} else if (line[0].equals(NativeFileSave.DEPENDENCY) && line.length == 3) {
					// data lines come first, so both ends are loaded by now unless they failed
					if (dataCollection.getData(line[1]) != null && dataCollection.getData(line[2]) != null) {
						Integer childIndex = childCounts.get(line[1]);
						if (childIndex == null) {
							childIndex = 0;
						}
						childCounts.put(line[1], childIndex + 1);
						dependencies.put(new DataDependency(line[1], line[2]),
								new DataDependencyOrder(-1, childIndex, OrderHint.NONE, OrderHint.NONE));
					}
				} else if (line[0].equals(NativeFileSave.SUBSET) && line.length > 1) {
					Set<Long> children = new LinkedHashSet<Long>();
					for (int i = 2; i < line.length; i++) {
						children.add(Long.parseLong(line[i]));
					}
					subsets.put(Long.parseLong(line[1]), children);
				}
			}
			if (!subsets.isEmpty()) {
				graph.getGraphHierarchy().importSubsets(subsets);
			}
			return graph;
		} finally {
			zip.close();
		}
	}

	private static List<String[]> readManifest(InputStream input) throws IOException {
		List<String[]> output = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					output.add(line.split("\t", -1));
				}
			}
		} finally {
			reader.close();
		}
		return output;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadData(ZipFile zip, String key, String handler) {
		try {
			ZipEntry entry = zip.getEntry(NativeFileSave.DATA + key);
			if (entry == null) {
				throw new IOException("missing entry");
			}
			BundledService<DataHandler<Data>> service = BundledService.bundledServiceValue(workspace.getBundleContext(), handler);
			DataHandler<Data> dataHandler = service.getServiceFromBundle();
			if (dataHandler == null) {
				throw new IOException("no bundle " + service.getBundleSymbolicName() + " " + service.getBundleVersion());
			}
			InputStream input = zip.getInputStream(entry);
			Data data;
			try {
				data = dataHandler.loadData(input);
				if (data == null) {
					throw new IOException("no data");
				}
			} finally {
				input.close();
			}
			dataCollection.addData(key, new BundledData(data, service));
		} catch (Exception e) {
			LogRecord logRecord = new LogRecord(Level.WARNING, "Cannot load data " + key + " of " + file.getName() + ": " + e);
			logRecord.setThrown(e);
			logRecords.add(logRecord);
		}
	}

	/**
	 * The data loaded by getWorkspaceGraph and their dependencies, in the order they were saved.
	 */
	@Override
	public Unit getUnit(DataCollection parentDataCollection, DataDependencyCollection dependencyCollection, Object... args) {
		return new Unit(dataCollection, dependencies);
	}

	@Override
	public List<LogRecord> getLogRecords() {
		return logRecords;
	}
}
