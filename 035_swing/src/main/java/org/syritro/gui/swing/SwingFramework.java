/*
 * Sets up the Swing side of the workspace. The constructor rewrites the global UIManager fonts,
 * colours and borders and starts listening to every mouse event in the process. bindToWorkspace
 * then restores the frames from preferences and subscribes to workspace events. A mouse click is
 * traced up the component tree to the view that contains it, and that view becomes the current
 * frame's current view. Added graphs get their views in the current frame only, while removed
 * graphs are cleared from every frame. Closing the last frame, after a confirmation when graphs
 * exist, hands control to the workspace service to stop OSGi.
 */
package org.syritro.gui.swing;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

import org.syritro.boundobject.WorkspaceBoundObject;
import org.syritro.defaultbundle.PreferencesList;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.View;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceEvent;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceObserver;
import org.syritro.workspace.WorkspaceService;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class SwingFramework implements Iterable<SwingFrame>, WorkspaceBoundObject, GUIFramework, AWTEventListener,
        WorkspaceObserver {

    /** These define keys in the user preferences */
    protected static final String FRAMES = "FRAMES";
    protected static final String FRAME = "FRAME";
    /**
     * Boolean preference read by the constructor; when true, changeFonts multiplies each font
     * resource size by 1.5.
     */
    protected static final String LARGE_FONTS = "LARGE_FONTS";

    /**
     * Open frames in the order they were restored from preferences; getView and mouse handling
     * search them in this order, and emptying the list triggers shutdown in closeSwingFrame.
     */
    private List<SwingFrame> swingFrames;
    /**
     * Frame that receives new graph views and click-selected views; it stays null until
     * setCurrentSwingFrame is called, and eventDispatched does nothing while it is null.
     */
    private SwingFrame currentSwingFrame;
    protected Preferences swingPreferences;
    /**
     * Null until bindToWorkspace runs, so closing the last frame before binding cannot reach the
     * graph count.
     */
    protected WorkspaceService workspaceService;

    /**
     * Static, so the value read by the most recent constructor applies to changeFonts and to every
     * caller of isLargeFonts.
     */
    static boolean largeFonts = false;

    /**
     * Every change made here goes into static UIManager and System state, so a second instance
     * repeats these settings for the whole application.
     */
    public SwingFramework(Preferences swingPreferences) {
        this.swingPreferences = swingPreferences;
        SwingFramework.largeFonts = swingPreferences.getBoolean(LARGE_FONTS, false);

        swingFrames = new LinkedList<SwingFrame>();

        Toolkit tk = Toolkit.getDefaultToolkit();
        long eventMask = AWTEvent.MOUSE_EVENT_MASK;
        // Registers for mouse events from every AWT component in the application, not only this
        // framework's frames; eventDispatched does the filtering.
        tk.addAWTEventListener(this, eventMask);

        // cycle through the installed look and feels adjusting fonts, then settle on Metal
        String sysname = System.getProperty("os.name");
        // On Mac OS the look-and-feel loop and the anti-aliasing properties are skipped, so the
        // platform look and feel stays; changeFonts below still runs.
        if (!(sysname.toLowerCase().startsWith("mac"))) { // deactivate next few lines for Mac OS
            try {
                for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                    // Each installed look and feel is made active in turn so that its defaults can
                    // be rewritten; afterwards Metal is chosen explicitly.
                    UIManager.setLookAndFeel(info.getClassName());
                    System.out.println("GUIFrame: LookAndFeel classname " + info.getClassName());
                    UIDefaults defaults = UIManager.getDefaults();

                    for (Enumeration<Object> newKeys = defaults.keys(); newKeys.hasMoreElements();) {
                        Object obj = newKeys.nextElement();
                        Object current = UIManager.get(obj);
                        // Font resources are rederived at 12 points and kept as FontUIResource, so
                        // changeFonts later catches them; plain Font values shrink to 8 points and
                        // changeFonts leaves them alone.
                        if (current instanceof FontUIResource) {
                            FontUIResource resource = (FontUIResource) current;
                            defaults.put(obj, new FontUIResource(resource.deriveFont(12.0f)));
                        } else if (current instanceof Font) {
                            Font resource = (Font) current;
                            defaults.put(obj, resource.deriveFont(8.0f));
                        }
                    }

                }

                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");

            } catch (UnsupportedLookAndFeelException e) {
                // Any failure aborts the rest of the loop and the switch to Metal; the error is
                // only printed and construction continues.
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            System.setProperty("awt.useSystemAAFontSettings", "on");
            System.setProperty("swing.aatext", "true");

        }

        // Runs on every platform; with largeFonts a 12-point resource becomes size 18, and an
        // 11-point one becomes (int) 16.5 = 16.
        changeFonts(sysname);
        // Heavyweight popups give menus and tooltips their own native windows, so they can appear
        // above heavyweight components.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

        // Captured before Panel.background is overwritten with white below, so split and tabbed
        // panes keep the look and feel's original panel colour.
        Color background = UIManager.getColor("Panel.background");

        UIManager.put("Table.shadow", Color.white);
        UIManager.put("Table.scrollPaneBorder", new LineBorder(Color.gray, 1));
        UIManager.put("ScrollPane.background", Color.white);

        UIManager.put("Button.border", new CompoundBorder(new LineBorder(Color.gray, 1),
                new EmptyBorder(1, 2, 1, 2)));
        // Metal gradient spec of two ratios followed by three colours; with all three colours
        // white, button and toggle-button gradients render flat white.
        List<Object> list = new ArrayList<Object>();
        list.add(new Double(0.3));
        list.add(new Double(0.0));
        list.add(new ColorUIResource(Color.white));
        list.add(new ColorUIResource(Color.white));
        list.add(new ColorUIResource(Color.white));
        UIManager.put("Button.gradient", list);
        UIManager.put("RadioButton.background", Color.white);
        UIManager.put("ToggleButton.border", new CompoundBorder(new LineBorder(Color.gray, 1), new EmptyBorder(1, 2, 1,
                2)));
        UIManager.put("ToggleButton.gradient", list);
        UIManager.put("List.background", Color.white);
        UIManager.put("CheckBox.background", Color.white);
        UIManager.put("Slider.background", Color.white);

        UIManager.put("SplitPane.background", background);
        UIManager.put("OptionPane.background", Color.white);
        UIManager.put("SplitPane.border", new EmptyBorder(0, 0, 0, 0));

        UIManager.put("SplitPane.dividerSize", 8);
        UIManager.put("SplitPaneDivider.border", new EmptyBorder(0, 0, 0, 0));

        UIManager.put("TabbedPane.selected", Color.white);
        UIManager.put("TabbedPane.background", background);
        UIManager.put("TabbedPane.tabInsets", new Insets(0, 6, 0, 6));
        UIManager.put("TabbedPane.selectedTabInsets", new Insets(0, 6, 0, 6));
        UIManager.put("TabbedPane.tabAreaBackground", background);

        UIManager.put("TabbedPane.borderHightlightColor", Color.white);
        UIManager.put("TabbedPane.contentAreaColor", Color.white);
        UIManager.put("TabbedPane.focus", Color.white);
        UIManager.put("TabbedPane.highlight", Color.white);
        UIManager.put("TabbedPane.shadow", Color.white);
        UIManager.put("TabbedPane.darkShadow", background);

        UIManager.put("TabbedPane.selected", Color.white);
        UIManager.put("Panel.background", Color.white);

        // The icon fields are read at this moment; if SwingGUIConstants.loadImages has not run
        // yet, both tree icons are set to null.
        UIManager.put("Tree.closedIcon", SwingGUIConstants.DOCUMENT_SMALL);
        UIManager.put("Tree.openIcon", SwingGUIConstants.DOCUMENT_SMALL);

        UIManager.put("ToolBar.background", Color.white);

        Runnable installExceptionHandler = new Runnable() {
            @Override
            public void run() {
                // invokeLater runs this on the event dispatch thread, so the handler is attached
                // to that thread only and exceptions on other threads bypass it.
                Thread.currentThread().setUncaughtExceptionHandler(new SwingExceptionHandler());
            }
        };

        SwingUtilities.invokeLater(installExceptionHandler);

    }

    /**
     * Replaces each FontUIResource default with a plain Font of one per-OS family, keeping the
     * size or scaling it by 1.5. Because the replacements are plain Font objects, a later call no
     * longer matches those keys and does not rescale them again.
     */
    void changeFonts(String sysname) {
        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        gEnv.getAvailableFontFamilyNames();

        String[] fontKeys = new String[]{"Button.font", "ToggleButton.font", "RadioButton.font", "CheckBox.font",
                "ColorChoose.font", "ComboBox.font", "ComboBoxItem.font", "InternalFrame.titleFont", "Label.font",
                "List.font", "MenuBar.font", "Menu.font", "MenuItem.font", "RadioButtonMenuItem.font",
                "CheckBoxMenuItem.font", "PopupMenu.font", "OptionPanel.font", "Panel.font", "ProgressBar.font",
                "ScrollPane.font", "Viewport", "TabbedPane.font", "TableHeader.font", "TextField.font",
                "PasswordField.font", "TextArea.font", "EditorPane.font", "TitledBorder.font", "ToolBar.font",
                "ToolTip.font", "Tree.font"};

        String defaultFont = "Segoe UI";
        // os.name is matched exactly for Linux and by prefix for Mac; every other system gets the
        // first family.
        if (sysname.equalsIgnoreCase("Linux")) {
            defaultFont = "Noto Sans";
        } else if (sysname.toLowerCase().startsWith("mac")) {
            defaultFont = "Menlo";
        }

        for (Enumeration<Object> keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);

            if (value instanceof FontUIResource) {
                FontUIResource r = (FontUIResource) value;
                int size = r.getSize();
                if (largeFonts) {
                    // The cast truncates toward zero: 13 * 1.5 = 19.5 becomes 19.
                    size = (int) (size * 1.5);
                }
                UIManager.put(key, new Font(defaultFont, Font.PLAIN, size));
            }
        }
    }

    protected void setCurrentSwingFrame(SwingFrame swingFrame) {
        currentSwingFrame = swingFrame;
    }

    public void closeSwingFrame(SwingFrame swingFrame) {
        boolean close = true;
        // Only the last open frame asks for confirmation, and only when the workspace holds at
        // least one graph; closing any other frame never prompts.
        if (swingFrames.size() == 1) {
            // confirm if user really wants to quit the software
            if (workspaceService.getGraphCount() > 0) {
                String msg = "All unsaved data will be lost.\n\nAre you sure you want to exit?";
                String title = "Exit?";
                int sure = JOptionPane.showConfirmDialog(swingFrame.getFrame(), msg, title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                // Only an explicit No keeps the frame open; dismissing
                // the dialog returns -1 and the close goes ahead.
                if (sure == JOptionPane.NO_OPTION) {
                    close = false;
                }
            }
        }
        if (close) {
            // Removed before dispose so that the emptiness check below sees the updated count.
            swingFrames.remove(swingFrame);
            swingFrame.getFrame().dispose();
            if (swingFrames.size() == 0) {
                // let osgi know that time has come to stop
                getWorkspaceService().osgiShutdown();
            }
        }

    }

    /**
     * Get the first view of the given type found in any frame.
     * 
     * @param viewClass the view type to look for
     * @return the view, or null if none exists
     */
    public <K extends View> K getView(Class<K> viewClass) {
        // Frames are searched in list order, and the first frame that reports a view of the class
        // wins.
        for (SwingFrame swingFrame : swingFrames) {
            K view = swingFrame.getView(viewClass);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * @return the current SwingFrame
     */
    public SwingFrame getCurrentSwingFrame() {
        return currentSwingFrame;
    }

    @Override
    public Iterator<SwingFrame> iterator() {
        // Iterates the live frame list; removing a frame through closeSwingFrame during such an
        // iteration makes the iterator throw ConcurrentModificationException.
        return swingFrames.iterator();
    }


    public WorkspaceService getWorkspaceService() {
        return workspaceService;
    }

    /**
     * Sets the service, subscribes update to workspace events, then builds the frames from
     * preferences. A second call would subscribe again and append a second copy of the stored
     * frames, because the list is never cleared.
     */
    public void bindToWorkspace(WorkspaceService workspaceService) {
        this.workspaceService = workspaceService;
        this.workspaceService.getObservable().addObserver(this);
        getSwingFrames();
    }

    private void getSwingFrames() {
        try {
            // The frames stored under the FRAMES node are read through SwingFrameAdapter, which is
            // given this framework so that each frame can reach it.
            PreferencesList<SwingFrame> frames =
                    new PreferencesList<SwingFrame>(swingPreferences.node(FRAMES), new SwingFrameAdapter(this));
            if (frames.size() > 0) {
                for (SwingFrame frame : frames) {
                    swingFrames.add(frame);
                }
            } else {
                // No fallback frame is created; the list stays empty.
                System.out.println("No Swing Frame available from preferences.");
            }

            // A BackingStoreException from the flush is only printed, and the frames already added
            // stay in the list.
            swingPreferences.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks from suspectComponent up through getParent until it reaches null. It returns true when
     * viewComponent is the suspect itself or any container above it; for a button in a panel
     * inside the view's component, the third step matches.
     */
    public boolean areAncestors(Component viewComponent, Component suspectComponent) {
        Component current = suspectComponent;
        while (current != null) {
            if (viewComponent == current) {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }

    /**
     * Builds a fresh list on each call: frames in load order, and each frame's views in that
     * frame's own order.
     */
    private List<View> getAllViews() {
        List<View> output = new ArrayList<View>();
        for (SwingFrame frame : swingFrames) {
            output.addAll(frame.getAllViews());
        }
        return output;
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            // NOBUTTON drops the enter and exit events that MOUSE_EVENT_MASK also delivers.
            if (mouseEvent.getButton() != MouseEvent.NOBUTTON && currentSwingFrame != null) {
                // Every view containing the clicked component is made current in turn, so with
                // nested views the last match in getAllViews order wins.
                for (View view : getAllViews()) {
                    if (areAncestors(view.getComponent(), mouseEvent.getComponent())) {
                        currentSwingFrame.setCurrentView(view);
                    }
                }
                // Checked only when assertions are enabled.
                assert (!mouseEvent.isConsumed());
            }
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // With assertions off, an argument of another type fails at the cast below instead.
        assert (observable == workspaceService);
        assert (arg instanceof WorkspaceEvent);
        WorkspaceEvent event = (WorkspaceEvent) arg;
        // The first event object is taken as the affected graph; event types other than these two
        // are ignored.
        if (event.getType() == WorkspaceEvent.Type.GRAPH_REMOVED) {
            WorkspaceGraph graph = (WorkspaceGraph) event.getObjects()[0];
            // Removal goes to every frame, while additions below go only to the current frame.
            for (SwingFrame swingFrame : swingFrames) {
                swingFrame.removeGraphViews(graph);
            }
        } else if (event.getType() == WorkspaceEvent.Type.GRAPH_ADDED) {
            WorkspaceGraph graph = (WorkspaceGraph) event.getObjects()[0];
            @SuppressWarnings("unchecked")
            Map<String, GraphView> oglGraphViews = graph.getDataCollection().getData(GraphView.class);
            SwingFrame swingFrame = getCurrentSwingFrame();
            for (GraphView graphView : oglGraphViews.values()) {
                swingFrame.addGraphView(graph, graphView);
            }
        }
    }

    /**
     * Returns the same field as getWorkspaceService.
     */
    public WorkspaceService getWorkspace() {
        return workspaceService;
    }


    public static boolean isLargeFonts() {
        return largeFonts;
    }


}
