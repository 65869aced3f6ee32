package org.syritro.defaultbundle.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.syritro.dex.GraphHierarchy;
import org.syritro.file.FileSave;
import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * Saves a workspace graph as a native .n3e file: a zip holding the graph database, one entry per
 * graph data written by its handler, and a manifest that names the graph and lists the data with
 * their handlers, the dependencies between the data and the subset hierarchy. NativeFileHandler
 * reads it back. Subclasses name the matching open service.
 */
public abstract class NativeFileSave implements FileSave {

	public static final String EXTENSION = ".n3e";

	/**
	 * The manifest is a UTF-8 text entry of tab separated lines: "name", "data" key handler,
	 * "dependency" parent child, and "subset" id followed by the ids of its children.
	 */
	static final String MANIFEST = "manifest.txt";
	static final String DATABASE = "graph.dex";
	static final String DATA = "data/";
	static final String NAME = "name";
	static final String DATA_LINE = "data";
	static final String DEPENDENCY = "dependency";
	static final String SUBSET = "subset";

	/**
	 * Keeps the zip open when a writer closes the stream it was given.
	 */
	private static class EntryOutputStream extends FilterOutputStream {
		EntryOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
		}

		@Override
		public void close() throws IOException {
			flush();
		}
	}

	/**
	 * The database is written first and the data after it, never interleaved, because writing the
	 * database closes and reopens the graph. A data entry whose handler fails is left out of the
	 * file, together with its dependencies, and the save then ends with an exception naming it,
	 * after the rest has been written.
	 */
	@Override
	public void save(WorkspaceService workspaceService, WorkspaceGraph modelGraph, File outputFile) throws Exception {
		List<String> savedKeys = new ArrayList<String>();
		List<String> failedKeys = new ArrayList<String>();
		StringBuilder manifest = new StringBuilder();
		manifest.append(NAME).append('\t').append(clean(modelGraph.toString())).append('\n');

		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(outputFile));
		try {
			zip.putNextEntry(new ZipEntry(DATABASE));
			modelGraph.writeDEX(new EntryOutputStream(zip));
			zip.closeEntry();

			DataCollection dataCollection = modelGraph.getDataCollection();
			for (String key : new ArrayList<String>(dataCollection.getDataKeys())) {
				BundledData<?> bundledData = dataCollection.getBundledData(key);
				zip.putNextEntry(new ZipEntry(DATA + key));
				try {
					bundledData.saveData(new EntryOutputStream(zip));
					manifest.append(DATA_LINE).append('\t').append(key).append('\t')
							.append(bundledData.getDataHandler().toString()).append('\n');
					savedKeys.add(key);
				} catch (Exception e) {
					failedKeys.add(key);
					modelGraph.getLogger().log(Level.WARNING, "Cannot save data " + key, e);
				}
				zip.closeEntry();
			}

			DataDependencyCollection dependencies = modelGraph.getDependencyCollection();
			for (String parent : dependencies.getAllParents()) {
				for (String child : dependencies.getChildren(parent)) {
					if (savedKeys.contains(parent) && savedKeys.contains(child)) {
						manifest.append(DEPENDENCY).append('\t').append(parent).append('\t').append(child).append('\n');
					}
				}
			}

			GraphHierarchy graphHierarchy = modelGraph.getGraphHierarchy();
			for (long subset : new LinkedHashSet<Long>(graphHierarchy.findSubsets())) {
				manifest.append(SUBSET).append('\t').append(subset);
				Set<Long> children = graphHierarchy.getChildren(subset);
				for (long child : children) {
					manifest.append('\t').append(child);
				}
				manifest.append('\n');
			}

			zip.putNextEntry(new ZipEntry(MANIFEST));
			Writer writer = new BufferedWriter(new OutputStreamWriter(new EntryOutputStream(zip), StandardCharsets.UTF_8));
			writer.write(manifest.toString());
			writer.flush();
			zip.closeEntry();
		} finally {
			zip.close();
		}

		if (!failedKeys.isEmpty()) {
			throw new IOException("Saved " + outputFile.getName() + " without the data " + failedKeys);
		}
	}

	/**
	 * Tabs and line breaks would split a manifest line, so they become spaces.
	 */
	private static String clean(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("[\\t\\r\\n]", " ");
	}

	/**
	 * Appends the extension when it is missing; a trailing dot is dropped first, so "g." and "g"
	 * both give "g.n3e".
	 */
	@Override
	public String fileName(String name) {
		if (!name.endsWith(EXTENSION)) {
			if (name.endsWith(".")) {
				name = name.substring(0, name.length() - 1);
			}
			name += EXTENSION;
		}
		return name;
	}
}
