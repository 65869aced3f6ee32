package org.syritro.obo.swing.categorizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import org.obo.datamodel.LinkedObject;
import org.syritro.boundobject.DataCollectionBoundObject;
import org.syritro.dex.ObservableGraph;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.mapdb.OIDAttributeMap;
import org.syritro.mapdb.OIDMap;
import org.syritro.mapdb.ontology.OntologyID;
import org.syritro.obo.OBOService;
import org.syritro.obo.OBOUtils;

/**
 * Maps each node to the name of its OBO category. A node's ontology term IDs come either from the
 * graph data named sourceKey (an OIDMap, e.g. a list of ontology IDs per node) or, without one,
 * from a node attribute (one or several IDs in a string). A term belongs to a category when the
 * category lists it or one of its ancestors in the ontology of the URL; a node whose terms fall in
 * several categories takes the first of them in scheme order. The map is built when the graph is
 * set.
 */
public class OBOCategoryOIDMap implements OIDMap<String>, Iterable<OBOCategory>, DataCollectionBoundObject {

	private static final long serialVersionUID = 1L;

	private final String url;
	private final List<OBOCategory> categories;
	private final String sourceKey;
	private final int attribute;

	private transient ObservableGraph graph;
	private transient DataCollection dataCollection;
	private final Map<Long, String> categoryOf = new HashMap<Long, String>();

	public OBOCategoryOIDMap(String url, List<OBOCategory> categories, String sourceKey, int attribute) {
		this.url = url;
		this.categories = new ArrayList<OBOCategory>(categories);
		this.sourceKey = sourceKey;
		this.attribute = attribute;
	}

	public String getURL() {
		return url;
	}

	public List<OBOCategory> getCategories() {
		return categories;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public int getAttribute() {
		return attribute;
	}

	@Override
	public Iterator<OBOCategory> iterator() {
		return categories.iterator();
	}

	private void categorize() {
		categoryOf.clear();
		// term ID -> index of the first category covering it
		Map<String, Integer> termCategory = new HashMap<String, Integer>();
		OBOService service = url != null ? OBOUtils.getOBOService(url) : null;
		for (int i = 0; i < categories.size(); i++) {
			for (String id : categories.get(i).getIDs()) {
				if (!termCategory.containsKey(id)) {
					termCategory.put(id, i);
				}
				if (service != null) {
					for (LinkedObject term : service.getDescendants(id)) {
						if (!termCategory.containsKey(term.getID())) {
							termCategory.put(term.getID(), i);
						}
					}
				}
			}
		}

		OIDMap<?> source = source();
		if (source == null) {
			return;
		}
		for (long oid : source.getKeySet()) {
			Set<String> ids = new LinkedHashSet<String>();
			addIDs(source.get(oid), ids);
			Integer best = null;
			for (String id : ids) {
				Integer index = termCategory.get(id);
				if (index != null && (best == null || index < best)) {
					best = index;
				}
			}
			if (best != null) {
				categoryOf.put(oid, categories.get(best).getName());
			}
		}
	}

	private OIDMap<?> source() {
		if (sourceKey != null) {
			Data data = dataCollection != null ? dataCollection.getData(sourceKey) : null;
			return data instanceof OIDMap ? (OIDMap<?>) data : null;
		}
		try {
			return OIDAttributeMap.getInstance(attribute, graph);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The IDs of a value: each element of a list (an OntologyID by its ID), or the words of a
	 * string separated by blanks, commas, semicolons or bars.
	 */
	static void addIDs(Object value, Set<String> ids) {
		if (value instanceof Iterable) {
			for (Object element : (Iterable<?>) value) {
				addIDs(element, ids);
			}
		} else if (value instanceof OntologyID) {
			ids.add(((OntologyID) value).getId());
		} else if (value != null) {
			for (String id : value.toString().split("[\\s,;|]+")) {
				if (!id.isEmpty()) {
					ids.add(id);
				}
			}
		}
	}

	@Override
	public void update(Observable o, Object arg) {
	}

	@Override
	public void setObservableGraph(ObservableGraph graph) {
		this.graph = graph;
		categorize();
	}

	@Override
	public ObservableGraph getObservableGraph() {
		return graph;
	}

	@Override
	public void setDataCollection(DataCollection dataCollection) {
		this.dataCollection = dataCollection;
	}

	@Override
	public DataCollection getDataCollection() {
		return dataCollection;
	}

	@Override
	public Set<Long> getKeySet() {
		return categoryOf.keySet();
	}

	@Override
	public String get(long oid) {
		return categoryOf.get(oid);
	}

	@Override
	public void put(long oid, String value) {
		// the categories follow from the ontology IDs
	}

	@Override
	public Class<String> valueClass() {
		return String.class;
	}

	@Override
	public boolean containsNodes() {
		return true;
	}

	@Override
	public boolean containsEdges() {
		return false;
	}
}
