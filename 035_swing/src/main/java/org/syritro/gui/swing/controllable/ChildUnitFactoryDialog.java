/*
 * Acts as a ChildUnitFactory by showing a modal dialog. getUnit makes the dialog visible, which
 * blocks until actionPerformed handles OK or Cancel. On OK the user's single chosen factory
 * suggests a child name, the name dialog confirms it, and that factory builds the unit.
 * actionPerformed then disposes the dialog, setVisible returns, and getUnit hands back the unit
 * field. The collections, parent and arguments come from the constructor; getUnit's own parameters
 * are ignored.
 */
package org.syritro.gui.swing.controllable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.syritro.graph.data.ChildUnitFactory;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.dialog.GraphDataNameDialog;
import org.syritro.gui.swing.panel.MultiUnitFactoryPanel;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;

public class ChildUnitFactoryDialog<K extends ChildUnitFactory> extends JDialog 
implements ActionListener, ChildUnitFactory 
{
	AllBundledServiceList<K> bundledServices;
	
	protected MultiUnitFactoryPanel<K> factoryPanel;
	
	protected OkCancelPanel okCancelPanel;
	protected boolean save;
	
	Object[] factoryArguments;
	
	String parent;
	
	/**
	 * Result of the last button press. It is null after Cancel, a cancelled name dialog or a load
	 * failure.
	 */
	Unit unit;
	
	DataCollection dataCollection;
	DataDependencyCollection dataDependencyCollection;
	
	public ChildUnitFactoryDialog(Class<K> bundleClass, DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent, Object... factoryArguments)
	{
		assert bundleClass != null;
		assert dataCollection != null;
		assert dataDependencyCollection != null;
		
		unit = null;
		
		this.dataCollection  = dataCollection;
		this.dataDependencyCollection = dataDependencyCollection;
		
		this.parent = parent;
		this.factoryArguments = factoryArguments;
		
		// Each argument is printed for inspection; a null argument throws NullPointerException
		// from getClass.
		for(Object o : factoryArguments)
			System.out.println("\tFactory Argument: " + o.getClass() + "=" + o.toString());
		
		bundledServices = new AllBundledServiceList<K>(Activator.bundleContext, bundleClass);
		// SINGLE selection is what lets actionPerformed expect exactly one chosen factory.
		factoryPanel = new MultiUnitFactoryPanel<K>(bundleClass, MultiUnitFactoryPanel.SelectionType.SINGLE);
		getContentPane().add(factoryPanel, BorderLayout.CENTER);
		
		// save is still its default false at this point, so the button reads "Add".
		if(save)
		{
			okCancelPanel = new OkCancelPanel("OK");
		} else
		{
			okCancelPanel = new OkCancelPanel("Add");
		}
			
		okCancelPanel.addActionListener(this);
		getContentPane().add(okCancelPanel, BorderLayout.SOUTH);
	
		setTitle("Select Default Layers");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Throws ArrayIndexOutOfBoundsException if no Frame exists yet.
		setLocationRelativeTo(Frame.getFrames()[0]);
		// Modality is what makes setVisible in getUnit wait until dispose.
		setModal(true);
		
		pack();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// Any other source, such as the cancel button, falls to the else branch and clears the
		// unit.
		if( e.getSource() == okCancelPanel.okButton )
		{
			
			List<BundledService<K>> factories = this.factoryPanel.getBundledServices();

			assert factories.size() == 1;

			// The assert is skipped when assertions are off. With any size other than one, unit
			// keeps its prior value.
			if (factories.size() == 1) {
				try {
					ChildUnitFactory bundle = factories.get(0).getServiceFromBundle();

					// The factory's suggestion pre-fills the name dialog.
					String childName = bundle.suggestChildName();

					GraphDataNameDialog nameDialog = new GraphDataNameDialog(dataCollection, "Graph Data Name", childName);
					if (nameDialog.name != null) {
						unit = bundle.getUnit(this.dataCollection, this.dataDependencyCollection, this.parent, nameDialog.name, this.factoryArguments);
					} else {
						//a null name means the name dialog was cancelled
						unit = null;
					}

				} catch (BundleException e1) {
					// On failure no unit is returned, the user is told, and the dialog still closes.
					e1.printStackTrace();
					unit = null;
					JOptionPane.showMessageDialog(this, "The selected factory could not be loaded: " + e1.getMessage(), "Factory Error", JOptionPane.ERROR_MESSAGE);
				}
			}

		} else
		{
			unit = null;
		}
		
		// Disposing ends the modal wait, so getUnit can return the unit chosen above.
		this.dispose();
	}

	@Override
	public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, String parent, String child, Object... args) 
	{
		// The arguments are ignored; the constructor's values are used instead.
		this.setVisible(true);
		return this.unit;
	}

	@Override
	public String suggestChildName() 
	{
		// Offers no suggestion; the chosen inner factory supplies one in actionPerformed.
		return null;
	}

}
