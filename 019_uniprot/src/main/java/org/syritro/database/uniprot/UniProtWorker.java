/*
 * Background task that fetches a UniProt text entry for each chosen node and passes its lines to
 * the selected LineParsers. endQuery calls startParse on every parser, then downloads the entry
 * for each node that has the ID attribute and hands each line to the parsers by its two-letter
 * prefix, then calls endParse. A failure in one parser's start or end, or in one download, is
 * printed and skipped, and the run continues.
 */
package org.syritro.database.uniprot;

import com.sparsity.sparksee.gdb.Value;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.workspace.PreferenceUtils;
import org.syritro.workspace.WorkspaceGraph;

public class UniProtWorker extends SwingWorker<Boolean,String> {

	GraphView graphView;
	UniProtDialog dialog;
	File file;
	
	public UniProtWorker(GraphView graphView, UniProtDialog dialog){
		
		this.dialog = dialog;
		this.graphView = graphView;
		
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		publish("Start");
		setProgress(0);
		// All the work happens in endQuery on the worker thread; progress is set to 0 before it
		// and to 100 after it.
		endQuery();
		publish("Complete");
		setProgress(100);
		return true;
	}
	public void endQuery(){
		
		// The dialog enables OK only for a valid selected attribute, which is what makes this
		// unboxing safe to rely on.
		int attributeId = (Integer) dialog.idAttribute.getSelectedItem();
		
		for(LineParser lineParser:dialog.getLineParsers()){
			try{
				// The type id given to the parsers is the type that owns the ID attribute, looked
				// up from the attribute id.
				lineParser.startParse(graphView.getWorkspaceGraph(),graphView.getWorkspaceGraph().getObservableGraph().getAttribute(attributeId).getTypeId());
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		Set<Long> oids;
		// With selection only, a view that is not an ObjectsSelectorView gives an empty set, and
		// nothing is fetched.
		if(dialog.getUseSelectionOnly()){
			oids = new HashSet<Long>();
			if(graphView instanceof ObjectsSelectorView){
				oids.addAll(((ObjectsSelectorView)graphView).getSelectedObjects().nodeVector());
			}
		}else
		oids=graphView.getWorkspaceGraph().getObservableGraph().selectNodes();
		
		int i=0;
		int j=0;
		System.currentTimeMillis();
		for(Long suid : oids)
		{
			// Cancellation is checked once per node, so a download that has already started runs
			// to its end first.
			if(isCancelled()){
				Logger.getLogger("WORKSPACE_LOGGER").info("UniProt query was cancelled.");
				break;
			}
			if(graphView.getWorkspaceGraph().getObservableGraph().getAttributes(suid).contains(attributeId))
			{
				Value value = graphView.getWorkspaceGraph().getObservableGraph().getAttribute(suid,attributeId);
				findAttributes(graphView.getWorkspaceGraph(), dialog.getLineParsers() , suid, value.getString());
			}
			i++;
			j++;
			// Report progress every 10 nodes.
			if(i==10)
			{
				// Progress is the share of nodes visited, sent every 10 nodes: with 250 nodes, the
				// 10th node gives 1000/250 = 4 and the 250th gives 100.
				int pr = (j*100)/(oids.size());
				firePropertyChange("progress", 0, pr);
				i=0;
			}
		}
		
		for(LineParser lineParser:dialog.getLineParsers()){
			try{
				lineParser.endParse();
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	public void findAttributes(WorkspaceGraph graph, List<LineParser> lineParsers, long oid, String id){
		// Makes one HTTP request per node, with the ID appended to the URL as it is. The base is the
		// bundle preference UNIPROT_URL (ending in "/"), by default UniProt's own server.
		String urlString = new StringBuilder(PreferenceUtils.getPreferences(Activator.bundleContext.getBundle()).get("UNIPROT_URL", "https://www.uniprot.org/uniprot/")).append(id).append(".txt").toString();
		try {
			URL url=new URL(urlString);
			try (InputStreamReader inputStream = new InputStreamReader(url.openStream());
					BufferedReader in=new BufferedReader(inputStream)) {
				String line;
				for(line= in.readLine(); line != null; line = in.readLine()){
					// Each line is given to every parser whose prefix set holds its first two
					// characters, with the text from index 5 onward. A line shorter than that
					// throws, which ends this node's entry through the outer catch.
					for(LineParser lineParser: lineParsers)
					if(lineParser.getPrefix().contains(line.substring(0, 2)))
					lineParser.parseLine(oid, line.substring(0, 2), line.substring(5));
				}
				return;
			} catch (FileNotFoundException e) {
				System.err.println(new StringBuilder("URL String").append(urlString).toString());
				e.printStackTrace();
			}	
		} catch (Exception e) {
			System.err.println(new StringBuilder("URL String").append(urlString).toString());
			e.printStackTrace();
		}
	}
	
	@Override
	protected void done() {
		

	}

	@Override
	protected void process(List<String> chunks) {
		
	}
}
