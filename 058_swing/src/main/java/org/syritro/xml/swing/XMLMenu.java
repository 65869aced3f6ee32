package org.syritro.xml.swing;

import java.util.Map;

import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.SwingMenu;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.xml.XMLGraphData;

/**
 * The XML menu holds the XML functions, such as the attribute copy tool.
 *
 */
public class XMLMenu
    extends SwingMenu
    implements GUIMenuItem, GraphViewAwareComponent
{

    /**
     * Hidden until a view whose graph carries XML data is set.
     */
    public XMLMenu()
    {
        super("XML");
        setVisible(false);
    }

    /**
     * Shows the menu only when the graph of the given view has XML data.
     * @param graphView
     */
    public void setCurrentGraphView(GraphView graphView) {
        // A null view means no current view, so the menu hides.
        if (graphView != null) {
                Map<String, XMLGraphData> dataMap = graphView.getWorkspaceGraph()
                    .getDataCollection().getData(XMLGraphData.class);
                // A single XMLGraphData entry is enough to show the menu.
                if (dataMap.size() > 0) {
                    this.setVisible(true);
                } else {
                    this.setVisible(false);
                }
        } else {
            this.setVisible(false);
        }
    }

}
