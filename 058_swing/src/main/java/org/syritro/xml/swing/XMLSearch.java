/*
 * Search that asks the user for XML element selections through a modal dialog and turns them into
 * graph object ids. For each graph data key with a non-null element list, the matching
 * XMLGraphData maps each element to object ids, using the follow-to-root and RDF id flags. All ids
 * are merged into one set, so an object found from several elements appears once.
 */
package org.syritro.xml.swing;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Element;
import org.syritro.analysis.Search;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;

/**
 * Translates the selected XML elements of each graph data into object ids.
 *
 */
public class XMLSearch
    implements Search<XMLSearchArguments>
{

    @Override
    public Collection<Long> search(WorkspaceGraph graph,
        XMLSearchArguments arguments)
    {
        Set<Long> oids = new HashSet<Long>();
        for(Map.Entry<String, List<Element>> me : arguments.elementMap.entrySet())
        {
            if (me.getValue() != null) {
                XMLGraphData xmlGraphData = (XMLGraphData)
                    graph.getDataCollection().getData(me.getKey());
                
                for (Element e : me.getValue()) {
                    oids.addAll(xmlGraphData.findOids(e,
                        arguments.followToRoot, arguments.rdfIDSearch,
                        true));
                    // Logs after each element, so the reported count is the running total over all
                    // elements so far.
                    graph.getLogger().info("XML Search translated results to " +
                        " " + oids.size()+" objects with parameters " +
                        "followToRoot="+arguments.followToRoot+", rdfIDSearch="+
                        arguments.rdfIDSearch);
                }
            }
        }
        return oids;
    }

    @Override
    public XMLSearchArguments getArguments(WorkspaceGraph graph)
    {
        // The dialog is modal, so its arguments are set (or null after Cancel) once it returns.
        XMLSearchDialog searchDialog = new XMLSearchDialog(graph);
        return searchDialog.xmlSearchArguments;
    }

    @Override
    public XMLSearchArguments getArguments(WorkspaceGraph graph, String[] args)
    {
        return null;
    }

}
