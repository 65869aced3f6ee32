/*
 * Modal dialog that runs a typed XPath query against every XML document attached to a workspace
 * graph and lets the user pick results to hand back. The constructor builds the form and creates
 * one XMLPanel per document, keyed by the same names as xmlGraphData. It then blocks in setVisible
 * until the dialog is disposed. The search button fills each panel with elements, attributes or
 * text. OK turns the current results into elements and stores them, with two checkbox states, in
 * xmlSearchArguments; Cancel sets that field to null.
 */
package org.syritro.xml.swing;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;

public class XMLSearchDialog extends JDialog implements ActionListener {
	
	/**
	 * Documents of the graph keyed by name, read once in the constructor, so documents added later
	 * are not searched.
	 */
	Map<String,XMLGraphData> xmlGraphData;
	/**
	 * Result panels keyed by the same names as xmlGraphData, so the search and OK branches can
	 * find each document's panel.
	 */
	Map<String,XMLPanel> xmlDisplayPanels;
	
	JTextArea searchTextArea;
	/**
	 * Result read by the caller once the constructor returns: null until OK is pressed, and set to
	 * null by Cancel.
	 */
	XMLSearchArguments xmlSearchArguments;
	JComboBox<String> searchType = new JComboBox<>();
		/**
		 * actionPerformed compares the selected item with these constants by identity, which holds
		 * because the combo box was filled with these very objects.
		 */
		private final static String ELEMENT = "Element";
		private final static String TEXT = "Text";
		private final static String ATTRIBUTE = "Attribute";
	JCheckBox followToRoot;
	JCheckBox rdfIDSearch;
	JCheckBox rdfAboutSearch;
	JButton searchButton;
	JPanel resultPanel;
	/**
	 * Made visible only when containsBlankPrefix finds a default namespace in at least one
	 * document; the tooltip repeats the text.
	 */
	JLabel prefixWarning = new JLabel("One or more documents contains a blank prefix.\n" +
	"XPath searches for these documents will be of the format blank:element");
	
	WorkspaceGraph graph;
	
	public XMLSearchDialog(WorkspaceGraph graph){
		this.graph = graph;
		JPanel panel = new JPanel();
		xmlDisplayPanels = new HashMap<>();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.weighty = 0; c.fill = GridBagConstraints.BOTH; c.gridwidth = 2;
		panel.add(new JLabel("XPath Query:"),c);
		c.gridy = 1;
		c.weighty = 0.25;
		searchTextArea = new JTextArea(3,40);
		JScrollPane scrollPane = new JScrollPane(searchTextArea);
		panel.add(scrollPane,c);
		c.gridy = 2;
		c.weighty = 0;
		prefixWarning.setToolTipText(prefixWarning.getText());
		prefixWarning.setVisible(false);
		panel.add(prefixWarning,c);
		c.gridy = 3;
		c.gridwidth = 1;
		panel.add(new JLabel("XPath Return Type:"),c);
		c.gridx = 1;
		searchType = new JComboBox<String>();
		searchType.addItem(ELEMENT); searchType.addItem(ATTRIBUTE); searchType.addItem(TEXT);
		panel.add(searchType,c);
		c.gridx = 0; c.gridy = 4;
		c.gridwidth = 2;
		followToRoot = new JCheckBox("Trace to Root");
		panel.add(followToRoot,c);
		c.gridy = 5;
		rdfIDSearch = new JCheckBox("Use RDF links");
		panel.add(rdfIDSearch,c);
		c.gridy = 6;
		searchButton = new JButton("Run XPath");
		searchButton.addActionListener(this);
		panel.add(searchButton,c);
		c.gridy = 7;
		c.weighty = 1;
		resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		JScrollPane resultScrollPane = new JScrollPane(resultPanel);
		panel.add(resultScrollPane,c);
		c.gridy = 8;
		c.weighty = 0;
		// okCancelPanel is a field initialised at its declaration further down; field initialisers
		// run before this constructor body, so it already exists here.
		okCancelPanel.addActionListener(this);
		panel.add(okCancelPanel,c);
		
		xmlDisplayPanels.clear();
		xmlGraphData = graph.getDataCollection().getData(XMLGraphData.class);
		boolean containsBlankPrefix = false;
		// Each document gets its own panel, stacked vertically in the scrollable result area; one
		// document with a default namespace is enough to show the warning.
		for(Map.Entry<String, XMLGraphData> entry : xmlGraphData.entrySet()){
			if(containsBlankPrefix(entry.getValue()))
				containsBlankPrefix = true;
			XMLPanel xmlPanel = new XMLPanel(entry.getKey(),entry.getValue());
			xmlDisplayPanels.put(entry.getKey(), xmlPanel);
			resultPanel.add(xmlPanel);
		}
		prefixWarning.setVisible(containsBlankPrefix);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);
		// With the dialog modal, the setVisible call at the end blocks the constructor until OK or
		// Cancel calls dispose.
		setModal(true);
		setContentPane(panel);
		pack();
		// Centres on the first application frame; at least one frame must exist, or the array
		// index throws.
		setLocationRelativeTo(Frame.getFrames()[0]);
		setTitle("XML Search");
		setVisible(true);
	}

	/**
	 * Gives a default namespace (empty prefix, non-empty URI) the prefix blank, because an
	 * unprefixed XPath name matches only elements in no namespace; a root element in a default
	 * namespace is then found with /blank:root. Prefixed namespaces and the empty no-namespace
	 * entry are copied unchanged, and order is kept.
	 */
	public static List<Namespace> replaceBlankNamespaces(List<Namespace> namespaces) {
		List<Namespace> output = new LinkedList<>();
		for (Namespace namespace : namespaces) {
			if (namespace.getPrefix().length() == 0 && namespace.getURI().length() != 0) {
				Namespace newNamespace = Namespace.getNamespace("blank", namespace.getURI());
				output.add(newNamespace);
			} else {
				output.add(namespace);
			}
		}
		return output;
	}
	
	OkCancelPanel okCancelPanel = new OkCancelPanel("Use Results");
	/**
	 * Tells the search button and okCancelPanel's OK and Cancel buttons apart by event source.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource()==searchButton && this.xmlGraphData!=null){
			for(Map.Entry<String, XMLGraphData> entry : xmlGraphData.entrySet()){
                // Only the root element's in-scope namespaces are bound, so a prefix first
                // declared on a deeper element is unknown to the query.
                List<Namespace> namespaces = replaceBlankNamespaces(entry
                        .getValue().getDocument().getRootElement()
                        .getNamespacesInScope());
                // The catch sits inside the loop, so a query that fails to compile shows one error
                // dialog per document, and each failing document's panel keeps its earlier
                // results.
                try {
                    if (searchType.getSelectedItem() == ELEMENT) {
                        XPathExpression<Element> expression = XPathFactory
                                .instance().compile(searchTextArea.getText(),
                                        Filters.element(), null, namespaces);
                        graph.getLogger()
                                .info("XML Search evaluating Element XPath expression: " + searchTextArea.getText() + " on " + entry.getKey());
                        List<Element> results = expression.evaluate(entry
                                .getValue().getDocument());
                        graph.getLogger().info("XML Search returned " + results.size() + " Elements");
                        xmlDisplayPanels.get(entry.getKey()).setElements(
                                results);
                    } else if (searchType.getSelectedItem() == ATTRIBUTE) {
                        XPathExpression<Attribute> expression = XPathFactory
                                .instance().compile(searchTextArea.getText(),
                                        Filters.attribute(), null, namespaces);
                        graph.getLogger()
                                .info("XML Search evaluating Attribute XPath expression: " + searchTextArea.getText() + " on " + entry.getKey());
                        List<Attribute> attributeList = expression
                                .evaluate(entry.getValue().getDocument());
                        graph.getLogger().info("XML Search returned " + attributeList.size() + " Attributes");
                        xmlDisplayPanels.get(entry.getKey()).setAttributes(
                                attributeList);
                    } else if (searchType.getSelectedItem() == TEXT) {
                        XPathExpression<Text> expression = XPathFactory
                                .instance().compile(searchTextArea.getText(),
                                        Filters.text(), null, namespaces);
                        graph.getLogger()
                                .info("XML Search evaluating Text XPath expression: " + searchTextArea.getText() + " on " + entry.getKey());
                        List<Text> textList = expression
                                .evaluate(entry.getValue().getDocument());
                        graph.getLogger().info("XML Search returned " + textList.size() + " Text results");
                        xmlDisplayPanels.get(entry.getKey()).setText(textList);
                    }
                } catch (IllegalArgumentException e) {
                    JOptionPane.showMessageDialog(this, "Unable to parse query \nReason:\n" + e.getMessage(), "XPath Error", JOptionPane.ERROR_MESSAGE);
                }
            }
		}else if(event.getSource()==okCancelPanel.okButton){
			// Attributes take precedence over texts, and texts over elements; attributes and texts
			// are replaced by their parent element, so two attributes of one element yield that
			// element twice. A panel with no results maps to null, so every panel's key is
			// present.
			Map<String,List<Element>> elementsMap = new HashMap<>();
			for(Map.Entry<String, XMLPanel> entry: xmlDisplayPanels.entrySet()){
				List<Element> elements = null;
				if(entry.getValue().ftm.attributes!=null && entry.getValue().ftm.attributes.size()>0){
					elements = new LinkedList<>();
					for(Attribute attribute : entry.getValue().ftm.attributes){
						elements.add(attribute.getParent());
					}
				}else if(entry.getValue().ftm.texts!=null && entry.getValue().ftm.texts.size()>0){
					elements = new LinkedList<>();
					for(Text text : entry.getValue().ftm.texts){
						elements.add(text.getParent());
					}
				}else if(entry.getValue().ftm.elements!=null && entry.getValue().ftm.elements.size()>0){
					// The panel's own list object is placed in the map, not a copy.
					elements = entry.getValue().ftm.elements;
				}
				elementsMap.put(entry.getKey(), elements);
			}
			xmlSearchArguments = new XMLSearchArguments(followToRoot.isSelected(),rdfIDSearch.isSelected(),elementsMap);
			this.dispose();
		}else if(event.getSource()==okCancelPanel.cancelButton){
			xmlSearchArguments = null;
			this.dispose();
		}
	}
	
	/**
	 * Applies the same default-namespace test as replaceBlankNamespaces to the root's in-scope
	 * namespaces, returning true at the first match.
	 */
	public boolean containsBlankPrefix(XMLGraphData xmlGraphData) {
		List<Namespace> namespaces = xmlGraphData.getDocument()
				.getRootElement().getNamespacesInScope();
		for (Namespace namespace : namespaces) {
			if (namespace.getPrefix().length() == 0 && namespace.getURI().length() != 0) {
				return true;
			}
		}
		return false;
	}
	
}
