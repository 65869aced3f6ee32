// Stand-in for the OBO library's model (not served by any registry): a term as the parser builds it.
package org.obo.datamodel;

import java.util.LinkedHashSet;
import java.util.Set;

public class Term implements LinkedObject, SynonymedObject {

	private final String id;
	private String name;
	private final Set<Synonym> synonyms = new LinkedHashSet<Synonym>();

	public Term(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Set<Synonym> getSynonyms() {
		return synonyms;
	}

	public void addSynonym(final String text) {
		synonyms.add(new Synonym() {
			@Override
			public String getText() {
				return text;
			}
		});
	}

	@Override
	public String toString() {
		return id;
	}

	/** A relationship type. */
	public static class Property extends Term implements OBOProperty {

		public Property(String id, String name) {
			super(id, name);
		}
	}
}
