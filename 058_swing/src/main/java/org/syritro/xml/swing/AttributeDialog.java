/*
 * Modal dialog that pairs an AttributePanel with an OK/Cancel panel and, on OK, copies values from
 * the XML document into a graph attribute. The XML graph data is looked up by the name selected in
 * the panel. The XPath query from the panel's text area selects attributes or text nodes,
 * depending on the search type. The XML graph data converts each match into object-id to value
 * pairs, and all pairs are written to the chosen attribute in one setAttributes call. Because the
 * dialog is modal, the constructor returns only after the dialog is closed.
 */
package org.syritro.xml.swing;

import com.sparsity.sparksee.gdb.Value;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdom2.Attribute;
import org.jdom2.Namespace;
import org.jdom2.Text;
import org.jdom2.filter.Filters;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.xml.XMLGraphData;

/**
 * The attribute dialog is used to graphically select the attribute to copy
 * and set the other flags for the copy operation.
 *
 */
public class AttributeDialog
    extends JDialog
    implements ActionListener
{
    AttributePanel attributePanel;
    OkCancelPanel  okCancelPanel = new OkCancelPanel("Add");
    
    
    public AttributeDialog(WorkspaceGraph graph)
    {
        attributePanel = new AttributePanel(graph);
        this.setContentPane(new JPanel());
        getContentPane().add(attributePanel);
        okCancelPanel.addActionListener(this);
        getContentPane().add(okCancelPanel);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);
        setModal(true);
        setSize(100,100);
        // pack replaces the size set just above with the preferred size of the two panels;
        // setVisible then blocks until dispose, because the dialog is modal.
        pack();
        setVisible(true);
        
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okCancelPanel.okButton) {
            XMLGraphData xmlGraphData = (XMLGraphData)
                attributePanel.graph.getDataCollection().getData(
                    (String)(attributePanel.xmlGraphDataComboBox.getSelectedItem()));
            
            // Namespaces in scope at the root are bound for the XPath, so prefixes declared there
            // can be used in the query; a default namespace is bound to "blank", as in XML Search.
            List<Namespace> namespaces = XMLSearchDialog.replaceBlankNamespaces(xmlGraphData.getDocument()
                .getRootElement().getNamespacesInScope());

            // Collects the pairs from every match; when two matches yield the same object id, the
            // later one wins through putAll.
            Map<Long, Value> add = new HashMap<Long, Value>();
            if (attributePanel.searchTypeBox.getSelectedItem() ==
                AttributePanel.ATTRIBUTE) {
                XPathExpression<Attribute> expr = 
                    XPathFactory.instance().compile(attributePanel.queryTextArea.getText(),
                        Filters.attribute(),null, namespaces);
                List<Attribute> selection = expr.evaluate(xmlGraphData.getDocument().getRootElement());
                for (Attribute a : selection) {
                    // The '|' separator, the trace-to-root flag and the two RDF follow flags go
                    // straight from the panel to the conversion in XMLGraphData, which decides
                    // what they mean.
                    Map<Long, Value> l = xmlGraphData.convertAttribute(a,
                        (Integer)(attributePanel.attributeComboBox.getSelectedItem()),
                        '|',
                        attributePanel.traceToRootBox.isSelected(),
                        attributePanel.followRdfIdBox.isSelected(),
                        attributePanel.followRdfAboutBox.isSelected());
                    add.putAll(l);
                }
            } else if (attributePanel.searchTypeBox.getSelectedItem() ==
                AttributePanel.TEXT) {
                XPathExpression<Text> expr = 
                    XPathFactory.instance().compile(attributePanel.queryTextArea.getText(),
                        Filters.text(),null, namespaces);
                List<Text> selection = expr.evaluate(xmlGraphData.getDocument().getRootElement());
                 for (Text a : selection) {
                     Map<Long, Value> l = xmlGraphData.convertText(a,
                         (Integer) (attributePanel.attributeComboBox.getSelectedItem()),
                         '|',
                         attributePanel.traceToRootBox.isSelected(),
                         attributePanel.followRdfIdBox.isSelected(),
                         attributePanel.followRdfAboutBox.isSelected());
                     add.putAll(l);
                 }
            }

            // The target attribute is the one chosen in the panel, the same type id passed to each
            // conversion above; when nothing matched, the map passed here is empty.
            xmlGraphData.graph.setAttributes(
                (Integer)(attributePanel.attributeComboBox.getSelectedItem()),add);
            dispose();
        } else if (e.getSource() == okCancelPanel.cancelButton) {
            dispose();
        }
    }
}
