/*
 * Runs the preferred static layout on a workspace graph when it reports a change, if the user
 * enabled that in preferences. Nothing happens unless the EXECUTE_LAYOUT flag is true, the event's
 * unit carries at least one Layout, and a PREFERRED_LAYOUT node exists.
 */
package org.syritro.layout.swing;

import java.awt.event.ActionEvent;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.syritro.defaultbundle.BundledServicePreferencesAdapter;
import org.syritro.graph.data.UnitEvent;
import org.syritro.graph.data.UnitManagerObserver;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.view.GraphViewAwareComponent;
import org.syritro.layout.Layout;
import org.syritro.layout.StaticLayoutAction;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class LayoutWorkspaceGraphObserver implements UnitManagerObserver,Observer
{

	SwingFrame guiFrame;

	public void update(Observable o, Object arg) 
	{
		try {
			// nodeExists is checked first because Preferences.node would create a missing node as
			// a side effect.
			if(Activator.preferences.nodeExists(LayoutPreferencesEditor.EXECUTE_LAYOUT))
			{
				Preferences executeLayout=Activator.preferences.node(LayoutPreferencesEditor.EXECUTE_LAYOUT);
				if(executeLayout.getBoolean("VALUE", false))
				{
					assert(o instanceof WorkspaceGraph);
					assert(arg instanceof UnitEvent);
					UnitEvent ue=(UnitEvent)arg;
					Layout layout=null;
					Map<String,Layout> layouts=ue.unit.dataCollection.getData(Layout.class);
					// The loop leaves layout holding the last entry visited; it only serves to
					// tell whether any Layout exists.
					for(Map.Entry<String,Layout> entry : layouts.entrySet())
					{
						layout=entry.getValue();
					}
					if(layout!=null)
					{
						if(Activator.preferences.nodeExists(LayoutPreferencesEditor.PREFERRED_LAYOUT))
						{
							Preferences preferredLayout=Activator.preferences.node(LayoutPreferencesEditor.PREFERRED_LAYOUT);
							@SuppressWarnings("unchecked")
							BundledService<StaticLayoutAction> bundledService=
								(BundledService<StaticLayoutAction>)new BundledServicePreferencesAdapter(Activator.
										getBundleContext()).fromPreferences(preferredLayout);
							try {
								// A BundleException while getting the service is printed and the
								// layout is skipped.
								StaticLayoutAction layoutAction=bundledService.getServiceFromBundle();
								layoutAction.setWorkspaceGraph((WorkspaceGraph)o);
								// Run from an observer there is no graph view, so a view-aware
								// action is given null instead.
								if(layoutAction instanceof GraphViewAwareComponent)
								{
									((GraphViewAwareComponent)layoutAction).setCurrentGraphView(null);
								}
								// The action is triggered with this observer as event source, id 0
								// and no command string.
								layoutAction.actionPerformed(new ActionEvent(this,0,null));
							} catch (BundleException be) {
								be.printStackTrace();
							}
						}
					}
				}
			}
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
