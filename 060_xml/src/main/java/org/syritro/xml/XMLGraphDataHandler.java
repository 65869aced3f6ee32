/*
 * Writes an XMLGraphData to a byte stream and reads it back. saveData writes the header, the raw
 * document and the oid lines in that order, and loadData reads them in the same order. loadData
 * rebuilds the document before the lines, because each line names elements by their child-index
 * path, which getElement resolves against that document. Elements are restored by position in the
 * tree, not by identity.
 */
package org.syritro.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * Stream format: a header line "XMLGraphData &lt;document bytes&gt; &lt;map lines&gt;", the document
 * as UTF-8 XML, then one line per object id: the oid and the paths of its elements, tab
 * separated. The counts let the handler read exactly its own part of the stream.
 */
public class XMLGraphDataHandler implements DataHandler<XMLGraphData> {

	/**
	 * The fully qualified class name; the Activator registers the handler with it as the
	 * SERVICE_NAME property.
	 */
	public static final String SERVICE_NAME = XMLGraphDataHandler.class.getName();

	static final String HEADER = "XMLGraphData";
	static final String DELIMITER = "\t";

	/**
	 * Reads up to '\n' as UTF-8 and drops the newline; null at the end of the stream.
	 */
	private static String readLine(InputStream inputStream) throws IOException {
		// Reads byte by byte so nothing past the newline is consumed; a buffered reader could read
		// ahead into the document bytes that follow. A '\r' before the newline stays in the line.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int value = inputStream.read();
		// Tells the end of the stream apart from an empty line, which returns "".
		if (value == -1) {
			return null;
		}
		while (value != -1 && value != '\n') {
			line.write(value);
			value = inputStream.read();
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	@Override
	public XMLGraphData loadData(InputStream inputStream) throws Exception {
		String header = readLine(inputStream);
		// An empty stream gives a null header, which becomes zero columns and fails the check
		// below.
		String[] columns = header == null ? new String[0] : header.split(" ");
		if (columns.length != 3 || !HEADER.equals(columns[0])) {
			throw new IOException("Not XML graph data: " + header);
		}
		// A count that is not a number throws NumberFormatException, not IOException.
		int documentLength = Integer.parseInt(columns[1]);
		int lineCount = Integer.parseInt(columns[2]);

		byte[] bytes = new byte[documentLength];
		int offset = 0;
		// A single read may return fewer bytes than asked, so the loop continues until the whole
		// declared length is in the array.
		while (offset < documentLength) {
			int read = inputStream.read(bytes, offset, documentLength - offset);
			if (read == -1) {
				throw new IOException("Unexpected end of stream: " + (documentLength - offset) + " of "
						+ documentLength + " bytes missing");
			}
			offset += read;
		}

		SAXBuilder builder = new SAXBuilder();
		// The document was stored by saveData; nothing outside it is fetched
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = builder.build(new ByteArrayInputStream(bytes));

		XMLGraphData output = new XMLGraphData(document);
		for (int i = 0; i < lineCount; i++) {
			String line = readLine(inputStream);
			if (line == null) {
				throw new IOException("Unexpected end of stream: " + (lineCount - i) + " of " + lineCount
						+ " lines missing");
			}
			// A line "7\t/\t/0/3" maps oid 7 to the root and to the fourth child of the root's
			// first child. A line holding only an oid adds nothing, since put loops over an empty
			// list.
			String[] fields = line.split(DELIMITER);
			long oid = Long.parseLong(fields[0]);
			List<Element> elements = new LinkedList<Element>();
			for (int f = 1; f < fields.length; f++) {
				elements.add(XMLGraphData.getElement(document, fields[f]));
			}
			output.put(oid, elements);
		}
		return output;
	}

	@Override
	public void saveData(OutputStream outputStream, XMLGraphData data) throws Exception {
		// Buffered first because the header must hold the document's byte length before the
		// document is written.
		ByteArrayOutputStream document = new ByteArrayOutputStream();
		XMLOutputter xmlOutput = new XMLOutputter(Format.getRawFormat().setEncoding("UTF-8"));
		xmlOutput.output(data.getDocument(), document);

		StringBuilder lines = new StringBuilder();
		for (Map.Entry<Long, Set<Element>> entry : data.getNodeMap().entrySet()) {
			lines.append(entry.getKey());
			for (Element element : entry.getValue()) {
				lines.append(DELIMITER).append(XMLGraphData.getPath(element));
			}
			lines.append('\n');
		}

		// size() counts bytes, which is what loadData reads back; the line count equals the
		// nodeMap entries, one line each.
		String header = HEADER + " " + document.size() + " " + data.getNodeMap().size() + "\n";
		outputStream.write(header.getBytes(StandardCharsets.UTF_8));
		document.writeTo(outputStream);
		outputStream.write(lines.toString().getBytes(StandardCharsets.UTF_8));
		// Flushed but not closed, so the caller's stream stays open
		outputStream.flush();
	}

	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}

}
