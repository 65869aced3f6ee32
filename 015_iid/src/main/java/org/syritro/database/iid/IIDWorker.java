/*
 * Runs an IIDQuery off the Swing event thread and, once it finishes, loads the downloaded
 * tab-separated interaction table into an ObservableGraph. doInBackground only calls runQuery and
 * records its result in canLoadResults; done, on the event thread, hands that flag to endQuery. On
 * success, endQuery checks that the file holds a data row and splits each row into query nodes,
 * partner nodes and edges. It then updates UniProt and symbol attributes of query nodes already in
 * the graph, and imports new query nodes, new partner nodes and finally the edges. The file is
 * deleted at the end, and failures are shown in message dialogs or printed.
 */
package org.syritro.database.iid;

import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Int32List;
import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Value;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.syritro.dex.CollectionsEdgeReader;
import org.syritro.dex.CollectionsNodeReader;
import org.syritro.dex.EdgeEntry;
import org.syritro.dex.EdgeKey;
import org.syritro.dex.NodeEntry;
import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ValueUtils;

public class IIDWorker extends SwingWorker<Boolean, String>
{	
	ObservableGraph graph;
	IIDQuery iidQuery;
	IIDGraphAttributes graphAttributes;
	File file;
	boolean canLoadResults;
	
	public IIDWorker(ObservableGraph graph, IIDQuery iidQuery, IIDGraphAttributes graphAttributes)
	{		
		this.iidQuery = iidQuery;
		this.graphAttributes = graphAttributes;
		this.graph = graph;
	}
	
	/*
	 * Worker function that starts the search in IID database   
	*/	
	@Override
	protected Boolean doInBackground() throws Exception
	{
		publish("Start");
        setProgress(0);

		// runQuery's false is kept rather than thrown, so doInBackground returns true even when
		// the download failed, and the outcome travels through canLoadResults.
		canLoadResults = iidQuery.runQuery();
		
		publish("Complete");
        setProgress(100);
        
		return true;
	}
	
	/*
	 * after execution loads the results into the database   
	*/
	public void endQuery(boolean ophidQuerySuccess)
	{
		if (ophidQuerySuccess)
		{				
			try
			{
				// A null file or a read error here is printed and loading goes on. The
				// empty-result return deletes the file itself before returning.
				if(iidQuery == null || !(foundResult(iidQuery.getFile())))
				{
					//Show no object found dialog
					JOptionPane.showMessageDialog(null, "Input IDs did not generate any results",
							"Error", JOptionPane.ERROR_MESSAGE);
					if(iidQuery != null)
						iidQuery.getFile().delete();
					return;
				}
				
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			
			// file is assigned only on this path, so the final delete runs after an import
			// attempt. On the failure branch file stays null and nothing is deleted there.
			file = iidQuery.getFile();	
			
			try(BufferedReader in = new BufferedReader(new FileReader(file)))
			{
				// The first line is the header and is read only to be skipped.
				String line = in.readLine();
				/*
				 * Columns of the TSV file in order are:
					0 - query protein ID
					1 - query protein UniProt ID
					2 - partner protein ID
					3 - query protein symbol
					4 - partner protein symbol
					5 - species
					6 - evidence type
				 */
				Map<Long, Value> queryUniProtMap = new HashMap<>();
				Map<Long, Value> querySymbolMap = new HashMap<>();
				
				Map<String, NodeEntry> queryNodes = new HashMap<String, NodeEntry>();
				Map<String, NodeEntry> partnerNodes = new HashMap<String, NodeEntry>();
				List <EdgeEntry> edges = new ArrayList<EdgeEntry>();
				for(line = in.readLine(); line != null; line = in.readLine())
				{
					// split keeps trailing empty fields. A row with fewer than seven fields
					// throws, and the catch below ends the whole import before anything is
					// written.
					String[] column = line.split("\t", -1);
					    
					String queryID = column[0];
					String queryUniProt = column[1];
					String partnerUniProt = column[2];
					String querySymbol = column[3];
					String partnerSymbol = column[4];
					String species = column[5];
					String evidenceType = column[6];				
					
					// For the row Q1, U1, U2, A, B, human, exp, the edge key is (Q1, U2) and its
					// columns are {Q1, U2, human, exp}. Column 1 of the entry is the partner's
					// UniProt, not a node ID.
					EdgeKey edgeKey = new EdgeKey(queryID, partnerUniProt);
					String[] entryColumns = {queryID, partnerUniProt, species, evidenceType};
					
					edges.add(new EdgeEntry(edgeKey, entryColumns));
					
					// A query already in the graph, found by its node ID value, only gets its
					// UniProt and symbol overwritten through the two maps. An unknown query is
					// queued as a new node keyed by its ID, so repeated rows for one query keep a
					// single entry, the last one read.
					long queryNode = graph.findObject(graphAttributes.nodeID, ValueUtils.getValue(queryID, DataType.String));
					if(queryNode != Objects.InvalidOID)
					{
						Value uniProtValue = new Value();
						uniProtValue.setString(queryUniProt);
						Value symbolValue = new Value();
						symbolValue.setString(querySymbol);
						queryUniProtMap.put(queryNode, uniProtValue);
						querySymbolMap.put(queryNode, symbolValue);
					}
					else
						queryNodes.put(queryID, new NodeEntry(queryID, new String[] {queryID, queryUniProt, querySymbol}));
					
					// The partner's UniProt is looked up against the node UniProt attribute.
					if(graph.findObject(graphAttributes.nodeUniProt, ValueUtils.getValue(partnerUniProt, DataType.String)) == Objects.InvalidOID)
						partnerNodes.put(partnerUniProt, new NodeEntry(partnerUniProt, new String[] {partnerUniProt, partnerSymbol}));
				}
				
				graph.setAttributes(graphAttributes.nodeUniProt, queryUniProtMap);
				graph.setAttributes(graphAttributes.nodeSymbol, querySymbolMap);
				
				// This second pass runs after setAttributes. It drops a partner whose UniProt now
				// sits on an existing node, or matches column 1 of a query node queued for import,
				// so the same protein is not created twice.
				Set<String> partnersToRemove = new HashSet<String>();
				for(Map.Entry<String, NodeEntry> partner : partnerNodes.entrySet())
				{
					Value uniProtValue = new Value();
					uniProtValue.setString(partner.getKey());
					long existingNode = graph.findObject(graphAttributes.nodeUniProt, uniProtValue);
					if(existingNode != Objects.InvalidOID)
						partnersToRemove.add(partner.getKey());
					else
					{
						for(NodeEntry nodeEntry : queryNodes.values())
						{
							if(partner.getKey().equals(nodeEntry.getColumns()[1]))
								partnersToRemove.add(partner.getKey());
						}
					}
				}
				
				// Removal is deferred to a separate set so partnerNodes is not modified while its
				// entry set is being iterated.
				for(String key : partnersToRemove)
					partnerNodes.remove(key);
				
				int nodeAttrCount;
				
				AttributeList nodeAttributeList = new AttributeList();
				Int32List nodeAttributeIndexList = new Int32List();
				nodeAttrCount = 0;
				// Query node entries carry three columns, so indexes 0, 1 and 2 map them to the
				// node ID, UniProt and symbol attributes.
				nodeAttributeList.add(graphAttributes.nodeID);
				nodeAttributeIndexList.add(nodeAttrCount++);
				nodeAttributeList.add(graphAttributes.nodeUniProt);
				nodeAttributeIndexList.add(nodeAttrCount++);
				nodeAttributeList.add(graphAttributes.nodeSymbol);
				nodeAttributeIndexList.add(nodeAttrCount++);
				
				graph.importNodes(new CollectionsNodeReader(queryNodes.values()), graphAttributes.nodeType, 
						nodeAttributeList, nodeAttributeIndexList, ".utf8", 1);
				
				AttributeList nodeAttributeList1 = new AttributeList();
				Int32List nodeAttributeIndexList1 = new Int32List();
				nodeAttrCount = 0;
				// Partner entries hold only UniProt and symbol at indexes 0 and 1, so partner
				// nodes are imported without a node ID value.
				nodeAttributeList1.add(graphAttributes.nodeUniProt);
				nodeAttributeIndexList1.add(nodeAttrCount++);
				nodeAttributeList1.add(graphAttributes.nodeSymbol);
				nodeAttributeIndexList1.add(nodeAttrCount++);
				
				graph.importNodes(new CollectionsNodeReader(partnerNodes.values()), graphAttributes.nodeType, 
						nodeAttributeList1, nodeAttributeIndexList1, ".utf8", 1);
								
				
				AttributeList edgeAttributeList = new AttributeList();
				Int32List edgeAttributeIndexList = new Int32List();
				// Edge entry columns are {queryID, partnerUniProt, species, evidenceType}, so the
				// edge attributes start at index 2. Columns 0 and 1 hold the two endpoints and are
				// passed with the node ID and UniProt attributes, matching a query ID and a
				// partner UniProt.
				nodeAttrCount = 2;
				edgeAttributeList.add(graphAttributes.edgeSpecies);
				edgeAttributeIndexList.add(nodeAttrCount++);
				edgeAttributeList.add(graphAttributes.edgeEvidenceType);
				edgeAttributeIndexList.add(nodeAttrCount++);
				
				graph.importEdges(new CollectionsEdgeReader(edges), graphAttributes.edgeType, edgeAttributeList, edgeAttributeIndexList, 
						0, 1, graphAttributes.nodeID, graphAttributes.nodeUniProt, ".utf8", 1);
				
				in.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			String message = iidQuery.getErrors();			
			if (message != null) {
				// Messages over 75 characters are cut: a 120-character message shows its first 75
				// characters followed by " ... ".
				if (message.length() > 75)
					message = message.substring(0, 75) + " ... ";
				JOptionPane.showMessageDialog(null, "Error encountered during ophid root operation:\n" + message,
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		if(file != null)
			file.delete();		
	}
	
	private boolean foundResult(File file) throws IOException,
			FileNotFoundException, NullPointerException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		String line = null;
		int counter = 0;
		
		// Skips the header line and tests the first row. It counts as a result if it starts with "#"
		// and a tab or holds at least two tabs; a header alone means none.
		while ((line = in.readLine()) != null && counter < 1)
		{
			 counter++;
		}
		// The loop condition reads a line before testing counter, so the loop stops with line
		// holding the file's second line. For "header\nQ1\tU1\tU2\t..." that is the Q1 row, which
		// matches the two-tab pattern.
		if ( line != null					
				&& (line.matches("#\t.*") 
						|| line.matches(".*\t.*\t.*")) ) // if .tabular file is empty/has results
		{
			in.close();
			return true;
		}
		
		in.close(); // result is empty
		return false;
	}
	
	@Override
    protected void done()
    {
        try
        {
            // get rethrows a failure in doInBackground as ExecutionException and a cancel as
            // CancellationException, so endQuery runs only after a normal finish. A cancelled
            // worker is ignored without output.
            if (get())
            {       
            	endQuery(canLoadResults);
            }
            
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        } catch (ExecutionException e)
        {
            e.printStackTrace();
        } catch (CancellationException e)
        {
        }
    }	
	
	/*
	 * progress updates are not shown
	*/
	@Override
    protected void process(List<String> chunks)
    {
	
    } 
}
