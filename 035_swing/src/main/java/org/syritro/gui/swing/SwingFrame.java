/*
 * Wraps one JFrame as an Observable application window that holds a tree of panes, either tabbed
 * panels or split panes, plus the menu system and the edit, file and select helpers. The pane tree
 * and the window size are restored from an OSGi Preferences node, and both are written back when
 * the layout changes or the window is resized. Graph and view changes go out as GUIFrameworkEvents
 * to the frame itself, the menu system and any graph view that implements GUIFrameworkObserver.
 * Each notification is preceded by setChanged, because Observable ignores notifyObservers while
 * unchanged. Window activation and focus make this the framework's current frame and the menu
 * system's target.
 */
package org.syritro.gui.swing;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.syritro.application.NavigatorEquinoxApplication;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.frame.GUIFrameworkEvent;
import org.syritro.gui.swing.frame.GUIFrameworkObserver;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.gui.swing.menu.SwingMenuSystem;
import org.syritro.gui.swing.util.EditUtilities;
import org.syritro.gui.swing.util.FileUtilities;
import org.syritro.gui.swing.util.SelectUtilities;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.gui.swing.view.View;
import org.syritro.workspace.WorkspaceEvent;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class SwingFrame extends Observable implements WindowListener,
		ComponentListener, Observer, WindowFocusListener, SwingPaneOwner {

	/**
	 * Preference keys: PANE names the child node that holds the pane layout, and WIDTH and HEIGHT
	 * store the window size in pixels.
	 */
	public final static String PANE = "PANE";
	public final static String SIZE = "SIZE";
	public final static String WIDTH = "WIDTH";
	public final static String HEIGHT = "HEIGHT";
	public final static String NEW_GRAPH_VIEW_TARGET = "NEW_GRAPH_VIEW_TARGET";
	
	private SwingMenuSystem menuSystem;

	private EditUtilities editUtilities;
	private FileUtilities fileUtilities;
	private SelectUtilities selectUtilities;

	private final JFrame jFrame;
	private final JPanel contentPanel;
	/**
	 * Root of the pane tree. It is replaced by setPane and splitPane, and getView assumes it is a
	 * SwingSplitPane.
	 */
	public SwingPane pane;

	private final SwingFramework swingFramework;
	private View currentView;
	
	protected SwingPaneAdapter swingPaneAdapter;
	/**
	 * Graph view last selected through setCurrentView; removeGraphView sets it back to null.
	 */
	private GraphView currentGraphViewComponent;
	
	protected Preferences preferences;

	public SwingMenuSystem getMenuSystem() {
		return menuSystem;
	}

	public SelectUtilities getSelectUtilities() {
		return this.selectUtilities;
	}

	public SwingFramework getSwingFramework() {
		return swingFramework;
	}

	public SwingPaneAdapter getSwingPaneAdapter() {
		return swingPaneAdapter;
	}

	public void setSwingPaneAdapter(SwingPaneAdapter swingPaneAdapter)
	{
		this.swingPaneAdapter = swingPaneAdapter;
	}

	public Preferences getPreferences()
	{
		return preferences;
	}
	
	/**
	 * Constructs a new frame with a SwingMenuSystem and a pane restored from the preferences.
	 */
	@SuppressWarnings("unchecked")
	public SwingFrame(SwingFramework swingFramework, Preferences preferences) {
		
		this.preferences = preferences;
				this.swingFramework = swingFramework;

				LogManager.getLogManager().getLogger("WORKSPACE_LOGGER").info("ApplicationFrame Start");
				
		jFrame = new JFrame("N3E ("
				+ NavigatorEquinoxApplication.getVersion() + ")");
		
		// Closing only reaches windowClosing, which hands the decision to the framework through
		// closeSwingFrame.
		jFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jFrame.addWindowListener(this);
		jFrame.addWindowFocusListener(this);
		jFrame.setLocationByPlatform(true);
		
		// Workspace events arrive in update(Observable, Object), where they are only checked by an
		// assert.
		swingFramework.workspaceService.getObservable().addObserver(this);
		
		editUtilities = new EditUtilities(this);
		fileUtilities = new FileUtilities(Activator.bundleContext);
		selectUtilities = new SelectUtilities();  
		
		addObserver(this);

		contentPanel = new JPanel();
		contentPanel.setOpaque(true);
		contentPanel.setBackground(SwingGUIConstants.primaryLight);
		contentPanel.setLayout(new BorderLayout());
		jFrame.setContentPane(contentPanel);

		menuSystem = new SwingMenuSystem(this.swingFramework);
		addObserver(menuSystem);
		
		swingPaneAdapter = new SwingPaneAdapter(this);
		// Rebuilds the saved layout from the PANE child node, and the assert expects a pane back.
		SwingPane s = swingPaneAdapter.fromPreferences(preferences.node(PANE));
		assert s != null;
		pane = s;
		
		contentPanel.add(s.getComponent(), BorderLayout.CENTER);
		
	    s.setOwner(this, preferences.node(PANE));
		
		jFrame.addComponentListener(this);

		getFrame().setJMenuBar(menuSystem.frameMenuBar);

		// Add new graph setting
		preferences.get(SwingFrame.NEW_GRAPH_VIEW_TARGET, null);
		// Without a stored size the window opens at 1000 by 600.
		int width = preferences.getInt(SwingFrame.WIDTH, 1000);
		int height = preferences.getInt(SwingFrame.HEIGHT, 600);
		
		jFrame.pack();
		// setSize after pack overrides the packed size, so the stored or default size wins.
		jFrame.setSize(width, height);
		jFrame.setVisible(true);
	}

	/**
	 * Walks split panes down to a tabbed panel, taking bPanel of a horizontal split and aPanel
	 * otherwise. For example, a horizontal split whose b side is a vertical split returns that
	 * split's a side. Any other pane type fails the assert and yields null.
	 */
	private SwingTabbedPanel findFirstTabbedPane(SwingPane pane) {
		if (pane instanceof SwingTabbedPanel) {
			return (SwingTabbedPanel) pane;
		} else 	if (pane instanceof SwingSplitPane) {
			SwingSplitPane p2 = (SwingSplitPane) pane;
			
			if (p2.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				return findFirstTabbedPane(p2.bPanel);
			}
			else {
				return findFirstTabbedPane(p2.aPanel);
			}
		} else {
			assert false;
		}
		return null;
	}	

	/**
	 * When the removed view is the current graph view, the reference is cleared first and
	 * GRAPH_VIEW_CHANGED goes out with a one-element array holding null. GRAPH_VIEW_REMOVED
	 * follows after the tab has been removed.
	 */
	public void removeGraphView(GraphView view, SwingTabbedPanel tabbedPane) {
		if (view == currentGraphViewComponent) {
			System.out.println("Current GraphView " + view.getClass().getName() + " is being set to null");
			setChanged();
			currentGraphViewComponent = null;
			notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED, new Object[1]));
		}
		// notifyObservers clears the changed flag, so each event needs its own setChanged.
		setChanged();
		tabbedPane.removePanelView(view);
		notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.GRAPH_VIEW_REMOVED, view));
	}

	public void removeGraphViews(WorkspaceGraph graph) {
		pane.removeGraphViews(graph);
	}

	public void updateTabLabels() {
		pane.updateTabLabels();
	}

	/**
	 * Registers the view as an observer before notifying, so the view receives its own
	 * GRAPH_VIEW_ADDED and GRAPH_VIEW_CHANGED events. The view goes into the first tabbed pane
	 * that findFirstTabbedPane finds. currentGraphViewComponent is not changed here; only
	 * setCurrentView and removeGraphView set it.
	 */
	public void addGraphView(WorkspaceGraph graph, GraphView view) {
		assert graph != null;
		setChanged();
		System.out.println("Adding graph view " + view.getClass().getName() + ": " + view.getPanelName());
		assert view != null;
		
		if (view instanceof GUIFrameworkObserver) {
			addObserver((Observer) view);
		}
		
		// New graph views go into the first tabbed pane of the layout
		SwingTabbedPanel tabbedPane = findFirstTabbedPane(pane);
		tabbedPane.addGraphView(view);
		notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.GRAPH_VIEW_ADDED, view));
		setChanged();
		// Selects the tab at index 0 of that pane.
		tabbedPane.setSelectedIndex(0);
		notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED, view));
	}
	
	/**
	 * Replaces the reference, the owner node and the pane shown in the content panel. A failed
	 * flush is only printed.
	 */
	public void setPane(SwingPane pane) {
		// The pane is given the same PANE node before it is shown. revalidate and repaint are
		// needed after swapping children so Swing lays out and draws the new pane.
		this.pane = pane;
		pane.setOwner(this, preferences.node(PANE));
		contentPanel.removeAll();
		contentPanel.add(pane.getComponent(), BorderLayout.CENTER);
		contentPanel.revalidate();
		contentPanel.repaint();
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
	
	public List<View> getAllViews() {
		return pane.getViews();
	}

	@Override
	public void componentHidden(ComponentEvent componentEvent) {
	}

	@Override
	public void componentMoved(ComponentEvent componentEvent) {
		jFrame.getExtendedState();
	}

	@Override
	public void componentResized(ComponentEvent componentEvent) {
		// Every resize writes and flushes the size, which the constructor reads back on the next
		// start.
		preferences.putInt(WIDTH, jFrame.getWidth());
		preferences.putInt(HEIGHT, jFrame.getHeight());
		try {
			preferences.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void componentShown(ComponentEvent componentEvent) {
	}

	public EditUtilities getEditUtilities() {
		return editUtilities;
	}

	public FileUtilities getFileUtilities() {
		return fileUtilities;
	}
	
	public JFrame getFrame() {
		return jFrame;
	}
	
	/**
	 * Handles typed framework events, but only logs additions and removals of graph views at fine
	 * level.
	 */
	public void update(Observable o, GUIFrameworkEvent event) {
		assert o instanceof SwingFrame;

		if (event.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_ADDED) {
			Logger logger = LogManager.getLogManager().getLogger("WORKSPACE_LOGGER");
			logger.fine("Graph View Added.");
		}
		else if (event.getType() == GUIFrameworkEvent.Type.GRAPH_VIEW_REMOVED) 
		{
			Logger logger = LogManager.getLogManager().getLogger("WORKSPACE_LOGGER");
			logger.fine("Graph View Removed.");
		}
	}

	public void update(Observable o, Object arg) {
		// A wait cursor is shown while the event is handled and reset to the default afterwards.
		// Only GUIFrameworkEvents are handled further; workspace events are only asserted on.
		jFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		if (arg instanceof GUIFrameworkEvent) {
			assert o == this;
			update(o, (GUIFrameworkEvent) arg);
		}
		else if (arg instanceof WorkspaceEvent) {
			assert o == swingFramework.workspaceService;
		}
		
		jFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		jFrame.repaint();
		jFrame.validate();
	}

	public void windowActivated(WindowEvent arg0) {
		// Activation makes this the framework's current frame, which the exception dialog and
		// handler later read.
		swingFramework.setCurrentSwingFrame(this);
	}

	public void windowClosed(WindowEvent arg0) {
	}

	public void windowClosing(WindowEvent arg0) {
		swingFramework.closeSwingFrame(this);
	}

	public void windowDeactivated(WindowEvent arg0) {
	}

	public void windowDeiconified(WindowEvent arg0) {
	}

	public void windowIconified(WindowEvent arg0) {
	}
	
	public void windowOpened(WindowEvent arg0) {
	}

	/**
	 * Binds the view to this frame and announces it. The view is not placed into the pane tree
	 * here.
	 */
	public void addView(View view) {
		view.setSwingFrame(this);
		setChanged();
		notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.VIEW_ADDED, view));
	}

	/**
	 * Only announces the removal; the pane tree is unchanged.
	 */
	public void removeView(View view) {
		setChanged();
		notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.VIEW_REMOVED, view));
	}

	/**
	 * Does nothing when the view is unchanged. Otherwise VIEW_CHANGED goes out, and a GraphView is
	 * also stored and announced as GRAPH_VIEW_CHANGED; a non-graph view leaves the previous graph
	 * view stored.
	 */
	public void setCurrentView(View currentView) {
		if (currentView != this.currentView) {
			setChanged();
			this.currentView = currentView;
			notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.VIEW_CHANGED, currentView));
			
			if (currentView instanceof GraphView) {
				setChanged();
				GraphView graphView = (GraphView) currentView;
				currentGraphViewComponent = graphView;
				notifyObservers(new GUIFrameworkEvent(GUIFrameworkEvent.Type.GRAPH_VIEW_CHANGED, currentGraphViewComponent));
			}
		}
	}

	public View getCurrentView() {
		return currentView;
	}

	public GraphView getCurrentGraphViewComponent() {
		return currentGraphViewComponent;
	}

	/**
	 * Asks the factory for a unit built from the graph's data and dependency collections, with no
	 * extra arguments. When the factory returns null, nothing is added.
	 */
	public void addGraphView(WorkspaceGraph workspaceGraph, GraphViewFactory graphViewFactory) {
		assert graphViewFactory != null;
		
		Unit chunk = graphViewFactory.getUnit(workspaceGraph.getDataCollection(),
				workspaceGraph.getDependencyCollection(), new Object[0]);
		if (chunk != null) {
			workspaceGraph.addUnit(chunk);
			
			// Show every graph view the factory produced
			for (String key : chunk.dataCollection.getDataKeys()) {
				Data graphData = chunk.dataCollection.getData(key);
				if (graphData instanceof GraphView) {
					addGraphView(workspaceGraph, (GraphView) graphData);
				}
			}
			return;
		}
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		// Points the shared menu system at this frame, so menu actions act on the window that has
		// focus.
		menuSystem.setSwingFrame(this);
		getFrame().repaint();
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		
	}

	/**
	 * Clears the content panel and rebuilds the PANE preferences node from scratch before writing
	 * the new orientation, so the old layout's keys do not survive. The old child then becomes
	 * side A of the new split. If the preferences store fails, newPane stays null and the previous
	 * pane is put back unchanged.
	 */
	@Override
	public void splitPane(SwingTabbedPanel child, boolean vertical) {
		contentPanel.removeAll();
		
		SwingSplitPane newPane = null;
		Preferences node;
		try {
			node = preferences.node(PANE);
			node.clear();
			node.removeNode();
			node = preferences.node(PANE);

			if (vertical) {
				node.put(SwingSplitPane.ORIENTATION, SwingSplitPane.VERTICAL);
				newPane = new SwingSplitPane(this, node);
			} else {
				node.put(SwingSplitPane.ORIENTATION, SwingSplitPane.HORIZONTAL);
				newPane = new SwingSplitPane(this, node);
			}
			
			newPane.setOwner(this, node);
			
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
		
		if (newPane == null) {
			contentPanel.add(pane.getComponent(), BorderLayout.CENTER);
			contentPanel.validate();
			contentPanel.repaint();
			return;
		}
		newPane.setComponentA(child);
		pane = newPane;
		contentPanel.add(newPane, BorderLayout.CENTER);
		jFrame.validate();
		jFrame.repaint();
		contentPanel.validate();
		contentPanel.repaint();
		
	}

	/**
	 * Merging has no effect; the layout stays as it is.
	 */
	@Override
	public void merge(SwingTabbedPanel child) {
	}
	
	/**
	 * Works only when the root pane is a SwingSplitPane; a tabbed root makes the cast throw
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <K extends View> K getView(Class<K> c) {
		return ((SwingSplitPane)pane).getView(c);
	}
}
