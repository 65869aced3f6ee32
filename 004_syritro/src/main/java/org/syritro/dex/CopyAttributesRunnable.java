/*
 * For each old-to-new object pair in oldToNew, reads every attribute the old object has in the
 * source graph, maps the attribute id through attributeMap, and writes the old value onto the new
 * object in the session's graph. Text attributes go through the graph's setAttributeTextInternal,
 * while other data types are read as a Value and set directly. Each completed write is recorded in
 * output as a ValueChange. Keys and values of oldToNew must be Long oids, and attributeMap must
 * map Integer attribute ids to Integer ids.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Session;
import com.sparsity.sparksee.gdb.Value;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class CopyAttributesRunnable extends
		 WriteSessionRunnable {
	CopyAttributesRunnable(ObservableGraph graph,
			Map oldToNew,
			ObservableGraph source,
			Map attributeMap,
			Collection output) {
		this.graph = graph;
		this.oldToNew = oldToNew;
		this.source = source;
		this.attributeMap = attributeMap;
		this.output = output;
	}
	final ObservableGraph graph;
	private final Map oldToNew;
	private final ObservableGraph source;
	private final Map attributeMap;
	private final Collection output;
	
	@Override
	public void write(Session session) {
		for (Iterator entryIterator = this.oldToNew.entrySet().iterator(); entryIterator.hasNext();) {
			Map.Entry entry = (Map.Entry) entryIterator.next();
			Set attributes = this.source.getAttributes(
					((Long) entry.getKey()).longValue());
			for (Iterator attributeIterator = attributes.iterator(); attributeIterator.hasNext();) {
				Integer oldAttributeOid = (Integer) attributeIterator.next();
				Integer newAttributeOid = (Integer) this.attributeMap
						.get(oldAttributeOid);
				// Attributes with no mapping or a mapping to InvalidAttribute are not copied; for
				// example, an old attribute 5 absent from attributeMap is skipped.
				if ((newAttributeOid == null)
						|| (newAttributeOid.intValue() == Attribute.InvalidAttribute))
					continue;
				Attribute oldAttribute = null;
				Attribute newAttribute = null;
				try {
				 oldAttribute = this.source.getAttribute(oldAttributeOid
						.intValue());
				 newAttribute = session.getGraph().getAttribute(
						newAttributeOid.intValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// These checks only run when assertions are enabled with -ea; a lookup that throws
				// above is printed and leaves its attribute null.
				assert oldAttribute != null;
				assert newAttribute != null;
				assert (oldAttribute.getDataType() == newAttribute
						.getDataType());
				// Text values are read with getAttributeText and written through the graph's
				// internal text setter instead of as a Value.
				if (oldAttribute.getDataType() == DataType.Text) {
					String value = this.source.getAttributeText(
							((Long) entry.getKey()).longValue(),
							oldAttributeOid.intValue());
					this.graph.setAttributeTextInternal(session,
							((Long) entry.getValue()).longValue(),
							newAttributeOid.intValue(), value);
					// ValueChange is an inner class, so it is created bound to this.graph and
					// records the new object oid with the new attribute id.
					this.output.add(this.graph.new ValueChange(((Long) entry
							.getValue()).longValue(), newAttributeOid.intValue()));
				} else {
					try {
					 Value value = this.source.getAttribute(((Long)
							entry.getKey()).longValue(), oldAttributeOid.intValue());
					 System.out.println("Setting attribute value: "+value);
					 session.getGraph().setAttribute(
							((Long) entry.getValue()).longValue(),
							newAttributeOid.intValue(), value);
					 this.output.add(this.graph.new ValueChange(((Long) entry
							.getValue()).longValue(), newAttributeOid.intValue()));
					} catch (Exception e) {
						// On failure the pair is logged, no ValueChange is added, and the loop
						// carries on with the next attribute.
						System.err.println("Tail: "+entry.getKey());
						System.err.println("Attribute: "+oldAttribute.getName()+"("+oldAttribute.getDataType()+")");
						System.err.println("Head"+entry.getValue());
						System.err.println("Attribute: "+newAttribute.getName()+"("+oldAttribute.getDataType()+")");

						e.printStackTrace();
					}
				}
			}
		}
	
	
	}
}
