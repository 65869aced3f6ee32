// Stand-in for the OBO library's model (not served by any registry): the terms and links the parser read.
package org.obo.datamodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Session implements OBOSession, LinkDatabase {

	private final Map<String, IdentifiedObject> terms = new LinkedHashMap<String, IdentifiedObject>();
	private final Map<String, OBOProperty> properties = new LinkedHashMap<String, OBOProperty>();
	private final Map<LinkedObject, List<Link>> children = new LinkedHashMap<LinkedObject, List<Link>>();
	private final Map<OBOProperty, List<Link>> links = new LinkedHashMap<OBOProperty, List<Link>>();

	@Override
	public LinkDatabase getLinkDatabase() {
		return this;
	}

	/** The term with this ID, made on first use (a link may name its target before the target's stanza). */
	public Term term(String id) {
		Term term = (Term) terms.get(id);
		if (term == null) {
			term = new Term(id, null);
			terms.put(id, term);
		}
		return term;
	}

	/** The relationship type with this ID, made on first use; the built-in types are returned as they are. */
	public Term.Property property(String id) {
		for (OBOProperty builtin : OBOProperty.BUILTIN_TYPES) {
			if (builtin.getID().equals(id)) {
				return (Term.Property) builtin;
			}
		}
		Term.Property property = (Term.Property) properties.get(id);
		if (property == null) {
			property = new Term.Property(id, null);
			properties.put(id, property);
		}
		return property;
	}

	public void link(final LinkedObject child, final OBOProperty type, final LinkedObject parent) {
		Link link = new Link() {
			@Override
			public LinkedObject getChild() {
				return child;
			}

			@Override
			public LinkedObject getParent() {
				return parent;
			}

			@Override
			public OBOProperty getType() {
				return type;
			}
		};
		add(children, parent, link);
		add(links, type, link);
	}

	private static <K> void add(Map<K, List<Link>> map, K key, Link link) {
		List<Link> list = map.get(key);
		if (list == null) {
			list = new ArrayList<Link>();
			map.put(key, list);
		}
		list.add(link);
	}

	@Override
	public Collection<IdentifiedObject> getObjects() {
		return Collections.unmodifiableCollection(terms.values());
	}

	@Override
	public IdentifiedObject getObject(String id) {
		IdentifiedObject object = terms.get(id);
		return object != null ? object : properties.get(id);
	}

	@Override
	public Collection<Link> getChildren(LinkedObject parent) {
		return children.containsKey(parent) ? children.get(parent) : Collections.<Link>emptyList();
	}

	@Override
	public boolean hasChildren(LinkedObject parent) {
		return children.containsKey(parent);
	}

	@Override
	public Collection<Link> getLinks(OBOProperty type) {
		return links.containsKey(type) ? links.get(type) : Collections.<Link>emptyList();
	}

	@Override
	public Collection<OBOProperty> getProperties() {
		return Collections.unmodifiableCollection(properties.values());
	}
}
