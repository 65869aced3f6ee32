/*
 * Dockable view listing one XMLPanel per XML document of the graph view currently active in the
 * frame. As a framework observer, it rebuilds its panels on each framework event and moves its
 * observer registration from the previous view's selected-object set to the current one. When the
 * selection changes, refreshObjects shows in each panel the elements that the document's node map
 * links to the selected object ids.
 */
package org.syritro.xml.swing;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdom2.Element;
import org.syritro.dex.ObservableObjects;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.frame.GUIFrameworkEvent;
import org.syritro.gui.swing.frame.GUIFrameworkObserver;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.gui.swing.view.View;
import org.syritro.xml.XMLGraphData;

public class XMLView extends JPanel implements View, ActionListener, GUIFrameworkObserver {

	SwingFrame guiFrame;
	GraphView graphView;
	Map<String,XMLGraphData> xmlGraphData;
	/**
	 * Rebuilt on each framework event; refreshObjects fills exactly these panels.
	 */
	List<XMLPanel> xmlDisplayPanels;
	JPanel elementsPanel;

	public XMLView() {
		super(new GridBagLayout());		
		
		elementsPanel = new JPanel();
		elementsPanel.setLayout(new BoxLayout(elementsPanel, BoxLayout.Y_AXIS));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0;
		c.weightx = 1; c.weighty = 1;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.gridwidth = GridBagConstraints.REMAINDER; c.fill = GridBagConstraints.BOTH;
		this.add(new JScrollPane(elementsPanel),c);
		
		xmlDisplayPanels = new LinkedList<>();
		
		System.out.println("XMLView initialized");
	}

	@Override
	public void setSwingFrame(SwingFrame frame) {		
		this.guiFrame = frame;
	}

	@Override
	public Icon getIcon() {
		// Loads the icon from this bundle's resources through the Activator's bundle context.
		assert (new ImageIcon(Activator.getBundleContext().getBundle().getResource("images/code-2x.png")))!=null;
		return new ImageIcon(Activator.getBundleContext().getBundle().getResource("images/code-2x.png"));
	}

	@Override
	public String getPanelName() {
		return "XML Browser";
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public void close() {
		// Stops listening to the selection so the closed view is no longer updated.
		if(graphView instanceof ObjectsSelectorView){
			((ObjectsSelectorView)graphView).getSelectedObjects().deleteObserver(this);
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		
	}

	@Override
	public void update(Observable o, Object arg) {
		if(arg instanceof GUIFrameworkEvent){
			GUIFrameworkEvent event = (GUIFrameworkEvent)arg;
			// This local shadows the field; after the swap below both refer to the same view.
			GraphView graphView = guiFrame.getCurrentGraphViewComponent();
			if(graphView!=this.graphView){
				if(this.graphView instanceof ObjectsSelectorView){
					ObservableObjects objects = ((ObjectsSelectorView)this.graphView).getSelectedObjects();
					objects.deleteObserver(this);
				}
				this.graphView = graphView;
			}
			// Panels are discarded and rebuilt even when the active view did not change.
			elementsPanel.removeAll();
			xmlDisplayPanels.clear();
			// A removal event, or no active view, leaves the panel empty and clears the field.
			if(event.getType() != GUIFrameworkEvent.Type.GRAPH_VIEW_REMOVED && this.graphView!=null){
				xmlGraphData = graphView.getWorkspaceGraph().getDataCollection().getData(XMLGraphData.class);
				for(Map.Entry<String,XMLGraphData> entry : xmlGraphData.entrySet()){
					XMLPanel xmlPanel = new XMLPanel(entry.getKey(),entry.getValue());
					xmlDisplayPanels.add(xmlPanel);
					elementsPanel.add(xmlPanel);

					// Registration and refresh run once per document; each refresh covers the
					// panels added so far, so after the loop every panel shows the current
					// selection.
					if(graphView instanceof ObjectsSelectorView){
						ObservableObjects objects = ((ObjectsSelectorView)graphView).getSelectedObjects();
						objects.addObserver(this);
						this.refreshObjects(objects);
					}
				}
			}else{
				this.graphView = null;
			}
		}else if(o instanceof ObservableObjects){
			this.refreshObjects((ObservableObjects)o);
		}
		// Needed after removeAll and add so Swing lays out and redraws the changed panels.
		this.validate();
		this.repaint();
	}

	/**
	 * Returns at once if the object set is closed. Each panel collects the elements mapped to
	 * every selected object id; ids with no entry are skipped, and an element linked to two ids
	 * appears twice. An empty selection gives each panel an empty list.
	 */
	public void refreshObjects(ObservableObjects objects) {
		if(objects.isClosed()){
			return;
		}
		for(XMLPanel xmlPanel : xmlDisplayPanels){
			List<Element> elements = new LinkedList<>();
			for(Long oid : objects){
				Set<Element> oidElements = xmlPanel.ftm.parentData.getNodeMap().get(oid);
				if(oidElements!=null)
					elements.addAll(oidElements);
			}
			xmlPanel.setElements(elements);
		}
	}

	@Override
	public SwingFrame getSwingFrame() {
		return guiFrame;
	}

}
