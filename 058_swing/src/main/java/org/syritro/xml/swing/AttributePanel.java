/*
 * Builds the input widgets for the attribute copy: a choice of XML graph data, an XPath query, a
 * search type of attribute or text, a target attribute, the trace-to-root flag and two RDF follow
 * flags. AttributeDialog reads these package-private fields directly when OK is pressed. The Test
 * button runs the same query as the dialog against the selected document. It prints each match to
 * standard output instead of copying anything, so a query can be checked first.
 */
package org.syritro.xml.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.jdom2.Attribute;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.GraphDataComboBoxModel;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;

/**
 * The attribute panel is part of the actual widget that allows users to 
 * do the copy.
 *
 */
public class AttributePanel
    extends JPanel
    implements ActionListener
{
    
    JTextArea queryTextArea = new JTextArea(3,40);
    
    JComboBox<String> xmlGraphDataComboBox = new JComboBox<String>();

    JComboBox<Integer> attributeComboBox = new JComboBox<Integer>();
    
    /**
     * Holds the ATTRIBUTE and TEXT constants themselves, so callers compare the selected item with
     * == against these constants.
     */
    JComboBox<String> searchTypeBox = new JComboBox<String>();
    public static final String ATTRIBUTE = "Attribute";
    public static final String TEXT = "Text";
    
    
    JCheckBox traceToRootBox = new JCheckBox("Trace to Root");
    JCheckBox followRdfIdBox = new JCheckBox("ID");
    JCheckBox followRdfAboutBox = new JCheckBox("About");
    
    JButton testButton = new JButton("Test");
    
    WorkspaceGraph graph;
    
    public AttributePanel(WorkspaceGraph graph)
    {
        assert(graph != null);
        this.graph = graph;
        
        // Lists only the data of the graph's collection that are XMLGraphData; the selected item
        // is the name later passed to getData.
        xmlGraphDataComboBox.setModel(new GraphDataComboBoxModel(
            graph.getDataCollection(), XMLGraphData.class, false));
        add(xmlGraphDataComboBox);
        add(queryTextArea);
        
        testButton.addActionListener(this);
        
        searchTypeBox.addItem(ATTRIBUTE);
        searchTypeBox.addItem(TEXT);
        add(searchTypeBox);
        
        add(testButton);
        
        AttributeComboBoxModel abm = new AttributeComboBoxModel(
            graph.getObservableGraph(), true, false);
        attributeComboBox.setRenderer(
            new AttributeListCellRenderer(graph.getObservableGraph(),null));
        attributeComboBox.setModel(abm);
        // Each object type found in the observable graph is registered with the attribute model
        // and printed to standard output.
        for(Integer type : graph.getObservableGraph().findTypes()) {
            System.out.println("ObjectType added: "+type);
            ((AttributeComboBoxModel)attributeComboBox.getModel()).addObjectType(type);
        }
        add(attributeComboBox);
        add(traceToRootBox);
        
        
        add(new JLabel("Follow RDF: "));
        add(followRdfIdBox);
        add(followRdfAboutBox);
        
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        XMLGraphData xmlGraphData = (XMLGraphData)
            graph.getDataCollection().getData(
                (String)(xmlGraphDataComboBox.getSelectedItem()));

        // Binds the namespaces in scope at the root in the same way as the dialog, so a query that
        // works here compiles the same way there.
        List<Namespace> namespaces = XMLSearchDialog.replaceBlankNamespaces(xmlGraphData.getDocument()
            .getRootElement().getNamespacesInScope());
        
        if (searchTypeBox.getSelectedItem() == ATTRIBUTE) {
            XPathExpression<Attribute> expr =
                XPathFactory.instance().compile(queryTextArea.getText(),
                    Filters.attribute(), null, namespaces);

            List<Attribute> selection = expr.evaluate(
                xmlGraphData.getDocument().getRootElement());
             for (Attribute a : selection) {
                 System.out.println(a.getName()+"="+a.getValue());
             }
        } else if (searchTypeBox.getSelectedItem() == TEXT) {
            XPathExpression<Text> expr =
                XPathFactory.instance().compile(queryTextArea.getText(),
                    Filters.text(), null, namespaces);
            
            List<Text> selection = expr.evaluate(
                xmlGraphData.getDocument().getRootElement());
            for (Text a : selection) {
                // Text matches are printed with the name of their parent element, since a text
                // node has no name of its own.
                System.out.println(a.getParent().getName()+"="+
                    a.getText());
            }
            
        }
        
        
    }
    
}
