/*
 * Provides a Swing panel for switching which ColorScheme a ColorSchemeFilter depends on, or
 * creating a new one, and shows the current scheme's own component in its center. Picking a key in
 * the combo box rewrites the filter's dependencies: each existing filter-to-ColorScheme dependency
 * is removed and a dependency on the chosen key is set. The combo model observes the filter's data
 * collection so it updates automatically. deleteListeners detaches that model and is called by the
 * filter when its collection is set to null.
 */
package org.seltarix.gui.opengl.renderer.filter.colorscheme;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitManager;
import org.syritro.gui.swing.GraphDataComboBoxModel;
import org.syritro.gui.swing.defaultbundle.ColorScheme;
import org.syritro.gui.swing.defaultbundle.ColorSchemeDialog;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.workspace.LoggableObject;
import org.syritro.workspace.WorkspaceGraph;

public class ColorSchemeFilterPanel extends JPanel implements ActionListener {

	private ColorSchemeFilter colorSchemeFilter;

	private JComboBox<String> graphDataBox = new JComboBox<String>();
	private GraphDataComboBoxModel graphDataComboBoxModel;
	
	private JButton newColorSchemeButton = new JButton("Add New Color Scheme");
	
	WorkspaceGraph graph;
	
	BorderLayout borderLayout;
	
	public ColorSchemeFilterPanel(ColorSchemeFilter colorSchemeFilter, WorkspaceGraph graph){
		this.graph = graph;
		borderLayout = new BorderLayout();
		setLayout(borderLayout);
		
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
		
		this.colorSchemeFilter = colorSchemeFilter;
		// This requires the filter to already have a data collection. The panel also reads the
		// filter's package-private fields dataCollection and colorScheme directly.
		graphDataComboBoxModel = new GraphDataComboBoxModel(this.colorSchemeFilter.getDataCollection(), ColorScheme.class, false);
		//Enable Automatic Update
		this.colorSchemeFilter.dataCollection.addObserver(graphDataComboBoxModel);
		graphDataBox.setModel(graphDataComboBoxModel);
		graphDataBox.addActionListener(this);
		GUIUtils.addAligned(topPanel, new JLabel("Color Scheme:"), 0.0f);
		GUIUtils.addAligned(topPanel, graphDataBox, 0.0f);
		
		newColorSchemeButton.addActionListener(this);
		GUIUtils.addAligned(topPanel, newColorSchemeButton, 0.0f);
		
		add(topPanel, BorderLayout.NORTH);
		
		updateControlPanel();
	}

	private void updateControlPanel() {
		// The old center component is removed first so that switching schemes replaces the scheme
		// component rather than stacking another one.
		Component oldComponent = borderLayout.getLayoutComponent(BorderLayout.CENTER);
		if(oldComponent != null){
			remove(oldComponent);
		}
		if(colorSchemeFilter.colorScheme != null)
			this.add(colorSchemeFilter.colorScheme.getComponent(), BorderLayout.CENTER);
		invalidate();
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(arg0.getSource() == graphDataBox){
			String dataKey = (String)(graphDataBox.getSelectedItem());
			if(dataKey != null){
				assert(colorSchemeFilter != null);
				assert(colorSchemeFilter.getDataCollection() != null) : colorSchemeFilter;
				//Get key for colorSchemeFilter
				String filterKey = colorSchemeFilter.getDataCollection().getDataKey(colorSchemeFilter);
				//Remove existing dependency to data
				List<String> children= colorSchemeFilter.getDependencyCollection().getChildren(filterKey);
				for(String child : children){
					Data data = colorSchemeFilter.getDataCollection().getData(child);
					if(data instanceof ColorScheme){
						DataDependency toRemove = new org.syritro.graph.data.DataDependency(filterKey, child);
						colorSchemeFilter.getDependencyCollection().removeDataDependency(toRemove);
					}
				}
				//Add new dependency
				DataDependency dataDependency = new DataDependency(filterKey, dataKey);
				// After this, the filter depends on exactly one ColorScheme: the one just
				// selected.
				colorSchemeFilter.getDependencyCollection().setDataDependency(dataDependency);
				
				updateControlPanel();
			}
		}else if(arg0.getSource() == newColorSchemeButton){
			ColorSchemeDialog dialog = new ColorSchemeDialog(colorSchemeFilter.getDataCollection(), colorSchemeFilter.getDependencyCollection());
			
			// The listener is detached while the dialog runs and the unit is added, so no
			// selection change in that window runs the graphDataBox branch above.
			graphDataBox.removeActionListener(this);
			String dataName = null;
			if(dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK){
				Unit unit = dialog.getUnit();
				
				if(unit != null){
				
					// The unit is added only when graph is a LoggableObject. graph must then also
					// be a UnitManager, or the cast below throws ClassCastException.
					if(graph instanceof LoggableObject){
						Logger logger =  ((LoggableObject)graph).getLogger();
						logger.info("Adding new data to graph.");
						for(String key : unit.dataCollection.getDataKeys()){
							logger.info("New data: " + key + " " + unit.dataCollection.getBundledData(key).getDataHandler().getDisplayName());
						}
					
						((UnitManager)graph).addUnit(unit);
						// When the unit holds several ColorSchemes, the last key iterated is
						// selected; when it holds none, dataName stays null and nothing is
						// selected.
						for(Map.Entry<String, ColorScheme> entry : unit.dataCollection.getData(ColorScheme.class).entrySet()){
							dataName = entry.getKey();
						}
					}
					
				}
			}
			graphDataBox.addActionListener(this);
			
			// This comes after the listener is re-added, so the selection reaches actionPerformed
			// and links the filter to the new scheme.
			if(dataName != null)
				graphDataBox.setSelectedItem(dataName);
		}
	}
	
	public void deleteListeners() {
		colorSchemeFilter.dataCollection.deleteObserver(graphDataComboBoxModel);
	}
	
	@Override
	protected void finalize(){
		System.err.println("Finalizing ColorSchemeFilterPanel");
	}
}
