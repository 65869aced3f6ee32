/*
 * Turns each Integer edge attribute into a graph subset of the edges where it is set and nonzero.
 * For every edge type and each of its Integer attributes, it collects the OIDs of edges whose
 * value is non-null and nonzero, adds them as a subset in the workspace graph's hierarchy under
 * node type Subset, and writes the attribute's name into the subset's Name attribute. The Subset
 * type and the Name attribute are created on first use and reused afterwards. setWorkspaceGraph
 * must be called before actionPerformed.
 */
package org.syritro.analysis.swing;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.Value;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.syritro.dex.ObservableGraph;
import org.syritro.workspace.AbstractWorkspaceAction;
import org.syritro.workspace.WorkspaceAction;
import org.syritro.workspace.WorkspaceGraph;

public class EdgeSubsetsAction extends AbstractWorkspaceAction implements
		WorkspaceAction {

	private static final long serialVersionUID = 1L;

	private WorkspaceGraph graph;

	private static final String SUBSET_TYPE_NAME = "Subset";
	private static final String SUBSET_NAME = "Name";

	@Override
	public void actionPerformed(ActionEvent event) {
		ObservableGraph og = graph.getObservableGraph();

		for (Iterator iterator = graph.getObservableGraph().findEdgeTypes()
				.iterator(); iterator.hasNext();) {
			Integer typeObject = (Integer) iterator.next();
			int typeId = typeObject;
			Set<Integer> attributes = og.findAttributes(typeId);
			for (Integer attributeObject : attributes) {
				int attributeId = attributeObject;
				Attribute attribute = og.getAttribute(attributeId);
				// Only Integer attributes count; for edges holding 0, 3 and null, only the edge
				// with 3 joins the set.
				if (attribute.getDataType() == DataType.Integer) {
					Set<Long> edges = new HashSet<Long>();
					for(Long edgeObject : og.select(typeId)) {
						long oid = edgeObject;
						Value v = og.getAttribute(oid, attributeId);
						if(!v.isNull() && v.getInteger() != 0) {
							edges.add(oid);
						}
					}
					
					// An attribute set on no edge, or only to zero, makes no subset.
					if(!edges.isEmpty()) {
						// Looked up on each pass, so the type is created once and found on later
						// passes.
						int id = og.findType(SUBSET_TYPE_NAME);
						if(id == Type.InvalidType) {
							id = og.newNodeType(SUBSET_TYPE_NAME);
						}
						
						long subset =
								graph.getGraphHierarchy().addGraphSubset(edges, id);
						
						int sn = og.findAttribute(id, SUBSET_NAME);
						if(sn == Attribute.InvalidAttribute) {
							sn = og.newAttribute(id, SUBSET_NAME, DataType.String, AttributeKind.Basic);
						}
						
						// The subset is named after the attribute, so equal attribute names on two
						// edge types give two subsets with the same Name.
						og.setAttribute(subset, sn, new Value().setString(attribute.getName()));
					}
				}
			}
		}

	}

	@Override
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		this.graph = graph;
	}

}
