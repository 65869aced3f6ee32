// Stand-in for the OBO library's parser (not served by any registry): reads OBO 1.2 flat files
// ([Term] and [Typedef] stanzas with id, name, synonym, is_a and relationship lines) into its parser's session.
package org.obo.dataadapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLDecoder;

import org.obo.datamodel.OBOProperty;
import org.obo.datamodel.Session;
import org.obo.datamodel.Term;

public class OBOParseEngine {

	private final DefaultOBOParser parser;
	private String path;

	public OBOParseEngine(DefaultOBOParser parser) {
		this.parser = parser;
	}

	/** A file path (a file URL's path, whose %XX escapes are decoded), or a URL with its scheme. */
	public void setPath(String path) {
		this.path = path;
	}

	public void parse() throws IOException, OBOParseException {
		InputStream in = path.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? new URL(path).openStream() : new FileInputStream(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8"));
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			Session session = parser.session;
			String stanza = null;
			Term current = null;
			String line;
			for (int number = 1; (line = reader.readLine()) != null; number++) {
				line = stripComment(line).trim();
				if (line.isEmpty()) {
					continue;
				}
				if (line.startsWith("[")) {
					if (!line.endsWith("]")) {
						throw new OBOParseException("line " + number + ": unclosed stanza name: " + line);
					}
					stanza = line.substring(1, line.length() - 1);
					current = null;
					continue;
				}
				int colon = line.indexOf(':');
				if (colon < 0) {
					throw new OBOParseException("line " + number + ": no tag: " + line);
				}
				if (!"Term".equals(stanza) && !"Typedef".equals(stanza)) {
					continue; // the header and other stanzas hold nothing the program reads
				}
				String tag = line.substring(0, colon).trim();
				String value = stripModifiers(line.substring(colon + 1)).trim();
				// Only id, name, the synonym tags, is_a and relationship are kept here, and is_a
				// and relationship only in a Term stanza. Any other tag, such as def or xref, is
				// dropped in this stub, whereas the OBO library's parser also records such tags on
				// the objects it builds.
				if (tag.equals("id")) {
					current = "Term".equals(stanza) ? session.term(value) : session.property(value);
				} else if (current == null) {
					throw new OBOParseException("line " + number + ": " + tag + " before the stanza's id");
				} else if (tag.equals("name")) {
					current.setName(value);
				} else if (tag.equals("synonym") || tag.endsWith("_synonym")) {
					int start = value.indexOf('"');
					int end = value.indexOf('"', start + 1);
					if (start < 0 || end < 0) {
						throw new OBOParseException("line " + number + ": synonym without quoted text: " + line);
					}
					current.addSynonym(value.substring(start + 1, end));
				} else if (tag.equals("is_a") && "Term".equals(stanza)) {
					session.link(current, OBOProperty.IS_A, session.term(firstWord(value)));
				} else if (tag.equals("relationship") && "Term".equals(stanza)) {
					String[] words = value.split("\\s+");
					if (words.length < 2) {
						throw new OBOParseException("line " + number + ": relationship needs a type and a target: " + line);
					}
					session.link(current, session.property(words[0]), session.term(words[1]));
				}
			}
		}
	}

	/** Drops a "! comment" that stands outside quotes. */
	private static String stripComment(String line) {
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\\') {
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (c == '!' && !quoted) {
				return line.substring(0, i);
			}
		}
		return line;
	}

	/** Drops a trailing "{...}" modifier list. */
	private static String stripModifiers(String value) {
		String trimmed = value.trim();
		int brace = trimmed.lastIndexOf('{');
		return trimmed.endsWith("}") && brace >= 0 ? trimmed.substring(0, brace) : trimmed;
	}

	private static String firstWord(String value) {
		return value.split("\\s+")[0];
	}
}
