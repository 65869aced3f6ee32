/*
 * Bundle activator that, when the bundle starts, loads the bundle's preferences, keeps the bundle
 * context in a static field and registers the bundle's default services with the framework. These
 * services are two new-graph generators, an image-icon visualizer, four view factories, frame and
 * popup menus with their items, list cell renderers and editors keyed by column list class, a
 * multi-attribute sort, an attribute statistics menu and a preferences editor. Last, it reads four
 * subset icons from the bundle's images folder into static fields. Other code reaches the context
 * and the icons through the static members, so those members hold values only once start has run.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.syritro.defaultbundle.NewGraph;
import org.syritro.defaultbundle.ObjectSortGenerator;
import org.syritro.gui.swing.JavaObjectVisualizer;
import org.syritro.gui.swing.defaultbundle.menu.CloseGraphMenuItem;
import org.syritro.gui.swing.defaultbundle.menu.DataMenu;
import org.syritro.gui.swing.defaultbundle.menu.DeleteDataMenuItem;
import org.syritro.gui.swing.defaultbundle.menu.GraphMenu;
import org.syritro.gui.swing.defaultbundle.menu.GraphViewMenu;
import org.syritro.gui.swing.defaultbundle.menu.RenameGraphMenuItem;
import org.syritro.gui.swing.defaultbundle.menu.ShowGraphViewMenuItem;
import org.syritro.gui.swing.defaultbundle.menu.VisibilityMenu;
import org.syritro.gui.swing.defaultbundle.table.BooleanListCellRenderer;
import org.syritro.gui.swing.defaultbundle.table.GenericListCellEditor;
import org.syritro.gui.swing.defaultbundle.table.GenericListCellRenderer;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.gui.swing.defaultbundle.table.NumberListCellRenderer;
import org.syritro.gui.swing.defaultbundle.views.ConsoleViewFactory;
import org.syritro.gui.swing.defaultbundle.views.DEXBerkeleyViewFactory;
import org.syritro.gui.swing.defaultbundle.views.DocumentationViewFactory;
import org.syritro.gui.swing.defaultbundle.views.workspacetree.WorkspaceTreeViewFactory;
import org.syritro.gui.swing.menu.GUIMenuItem;
import org.syritro.gui.swing.menu.NewGraphViewMenu;
import org.syritro.gui.swing.preferences.PreferenceEditor;
import org.syritro.gui.swing.view.ViewFactory;
import org.syritro.mapdb.defaultbindings.BooleanList;
import org.syritro.mapdb.defaultbindings.DoubleList;
import org.syritro.mapdb.defaultbindings.IntegerList;
import org.syritro.mapdb.defaultbindings.LongList;
import org.syritro.mapdb.defaultbindings.StringList;
import org.syritro.workspace.PreferenceUtils;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.Preferences;

/**
 * The static fields are assigned here only inside start and keep their last values after stop,
 * since stop clears nothing.
 */
public class Activator implements BundleActivator {

	/**
	 * Bundle-scoped preferences, fetched and flushed at the very start of start; null before that.
	 */
	public static Preferences preferences;
	
	public static BundleContext bundleContext;

	/**
	 * Subset icons, filled at the end of start from PNG resources under images/; they stay null if
	 * start fails before reaching that step.
	 */
	public static ImageIcon SUBSET_MATH_ICON;
	public static ImageIcon SUBSET_MATH_A_ICON;
	public static ImageIcon SUBSET_MATH_AB_ICON;
	public static ImageIcon SUBSET_MATH_B_ICON;
	
	/**
	 * Runs on each bundle start. Each registration below pairs a service object with a property
	 * table whose DISPLAY_NAME and SERVICE_NAME entries identify it; menus and table cells add
	 * further keys.
	 */
	@SuppressWarnings("unchecked")
	public void start(BundleContext context) throws Exception {

		preferences = PreferenceUtils.getPreferences(context.getBundle());
		
		// flush writes the preferences to their backing store at once, and a BackingStoreException
		// thrown here ends start before any service is registered.
		preferences.flush();

		// Stored before any registration so that getBundleContext and the icon loading at the end
		// of start see this context.
		bundleContext = context;

		// Create New Graph Generators
		NewGraphGenerator ngg = new NewGraphGenerator();
		// Both generators are registered under the same NewGraph interface and are told apart only
		// by their SERVICE_NAME and DISPLAY_NAME properties.
		Hashtable<String, String> nggProps = new Hashtable<String, String>();
		nggProps.put("SERVICE_NAME", "NewEmptyGraph");
		nggProps.put("DISPLAY_NAME", "Empty Graph");
		context.registerService(NewGraph.class.getName(), ngg, nggProps);

		RandomGraphGenerator rgg = new RandomGraphGenerator();
		Hashtable<String, String> rggProps = new Hashtable<String, String>();
		rggProps.put("SERVICE_NAME", "NewRandomGraph");
		rggProps.put("DISPLAY_NAME", "Random Graph");
		context.registerService(NewGraph.class.getName(), rgg, rggProps);

		// Register some visualizers
		ImageIconVisualizer iiv = new ImageIconVisualizer();
		// Unlike most registrations here, this visualizer's properties carry only a DISPLAY_NAME.
		Hashtable<String, String> iivProps = new Hashtable<String, String>();
		iivProps.put("DISPLAY_NAME", "Image Icon Default Visualizer");
		context.registerService(
				JavaObjectVisualizer.class.getName(), iiv, iivProps);

		// Register Selection View Factory
		Hashtable<String, String> dexberkeleyProps = new Hashtable<String, String>();
		// The four view factories share the ViewFactory interface. SERVICE_NAME holds each
		// factory's class name and DISPLAY_NAME its label, so each registration can be told apart
		// by either property.
		dexberkeleyProps.put("DISPLAY_NAME", "Selection");
		dexberkeleyProps.put("SERVICE_NAME", DEXBerkeleyViewFactory.class.getName());
		context.registerService(ViewFactory.class.getName(), new DEXBerkeleyViewFactory(), dexberkeleyProps);

		// Register Console View Factory
		Hashtable<String, String> consoleProps = new Hashtable<String, String>();
		consoleProps.put("DISPLAY_NAME", "Console");
		consoleProps.put("SERVICE_NAME", ConsoleViewFactory.class.getName());
		context.registerService(ViewFactory.class.getName(), new ConsoleViewFactory(), consoleProps);

		// Register Documentation View Factory
		Hashtable<String, String> documentationProps = new Hashtable<String, String>();
		documentationProps.put("DISPLAY_NAME", "Documentation");
		documentationProps.put("SERVICE_NAME", DocumentationViewFactory.class.getName());
		context.registerService(ViewFactory.class.getName(), new DocumentationViewFactory(), documentationProps);

		// Register Workspace View Factory
		Hashtable<String, String> workspaceTreeProps = new Hashtable<String, String>();
		workspaceTreeProps.put("DISPLAY_NAME", "Workspace");
		workspaceTreeProps.put("SERVICE_NAME", WorkspaceTreeViewFactory.class.getName());
		context.registerService(ViewFactory.class.getName(), new WorkspaceTreeViewFactory(), workspaceTreeProps);
		
		// Add Visibility Menu
		Hashtable<String, Object> visibilityMenuProps = new Hashtable<String, Object>();
		visibilityMenuProps.put("DISPLAY_NAME", "VisibilityMenu");
		visibilityMenuProps.put("SERVICE_NAME", "VisibilityMenu");
		// Most menu entries use an empty MENU_PATH array; only the new, show, delete and attribute
		// statistics entries name a menu in it.
		visibilityMenuProps.put("MENU_PATH", new String []{});
		visibilityMenuProps.put("POPUP_ELEMENT", true);
		context.registerService(GUIMenuItem.class.getName(), new VisibilityMenu(), visibilityMenuProps);
		
		// Add Graph Menu
		GraphMenu graphMenu = new GraphMenu();
		
		// The Graph menu is built twice: this instance is registered with FRAME_ELEMENT and the
		// next one with POPUP_ELEMENT, so the two registrations never share one object.
		Hashtable<String, Object> graphMenuProps = new Hashtable<String, Object>();
		graphMenuProps.put("DISPLAY_NAME", "GraphMenu");
		graphMenuProps.put("SERVICE_NAME", "GraphMenu");
		graphMenuProps.put("MENU_PATH", new String []{});
		graphMenuProps.put("FRAME_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), graphMenu, graphMenuProps);
		
		// Add Graph Popup Menu
		GraphMenu graphPopupMenu = new GraphMenu();
		
		Hashtable<String, Object> graphPopupMenuProps = new Hashtable<String, Object>();
		graphPopupMenuProps.put("DISPLAY_NAME", "GraphPopupMenu");
		graphPopupMenuProps.put("SERVICE_NAME", "GraphPopupMenu");
		graphPopupMenuProps.put("MENU_PATH", new String []{});
		graphPopupMenuProps.put("POPUP_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), graphPopupMenu, graphPopupMenuProps);
		
		// Add Graph View Menu
		GraphViewMenu graphViewMenu = new GraphViewMenu();
		
		// graphViewMenu is kept in a local variable because the graph operation items below attach
		// themselves to its popup menu as listeners.
		Hashtable<String, Object> graphViewMenuProps = new Hashtable<String, Object>();
		graphViewMenuProps.put("DISPLAY_NAME", "GraphViewMenu");
		graphViewMenuProps.put("SERVICE_NAME", "GraphViewMenu");
		graphViewMenuProps.put("MENU_PATH", new String []{});
		graphViewMenuProps.put("POPUP_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), graphViewMenu, graphViewMenuProps);
		
		// Add Data Menu
		DataMenu dataMenu = new DataMenu();
		
		// dataMenu is kept in a local variable because the delete item below listens on its popup
		// menu.
		Hashtable<String, Object> dataMenuProps = new Hashtable<String, Object>();
		dataMenuProps.put("DISPLAY_NAME", "DataMenu");
		dataMenuProps.put("SERVICE_NAME", "DataMenu");
		dataMenuProps.put("MENU_PATH", new String []{});
		dataMenuProps.put("POPUP_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), dataMenu, dataMenuProps);
		
		// Populate Graph Operations Menu
		NewGraphViewMenu newGraphViewMenu = new NewGraphViewMenu();
		// The items below listen on the Graph View menu's popup (Delete Selected on the Data
		// menu's), so both menus must be built before any of them.
		graphViewMenu.getPopupMenu().addPopupMenuListener(newGraphViewMenu);
		
		Hashtable<String, Object> newGraphViewMenuProps = new Hashtable<String, Object>();
		newGraphViewMenuProps.put("DISPLAY_NAME", "NewGraphViewMenu");
		newGraphViewMenuProps.put("SERVICE_NAME", "NewGraphViewMenu");
		// This item's MENU_PATH holds the single entry "Graph View".
		newGraphViewMenuProps.put("MENU_PATH", new String []{"Graph View"});
		newGraphViewMenuProps.put("POPUP_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), newGraphViewMenu, newGraphViewMenuProps);

		ShowGraphViewMenuItem showGraphViewMenu = new ShowGraphViewMenuItem();
		// Each item from here through the close item is added as a popup listener before it is
		// registered as a service.
		graphViewMenu.getPopupMenu().addPopupMenuListener(showGraphViewMenu);

		Hashtable<String, Object> showGraphViewMenuProps = new Hashtable<String, Object>();
		showGraphViewMenuProps.put("DISPLAY_NAME", "ShowGraphViewMenuItem");
		showGraphViewMenuProps.put("SERVICE_NAME", "ShowGraphViewMenuItem");
		showGraphViewMenuProps.put("MENU_PATH", new String []{"Graph View"});
		showGraphViewMenuProps.put("POPUP_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), showGraphViewMenu, showGraphViewMenuProps);
		
		RenameGraphMenuItem renameGraphViewMenu = new RenameGraphMenuItem();
		graphViewMenu.getPopupMenu().addPopupMenuListener(renameGraphViewMenu);

		Hashtable<String, Object> renameGraphViewMenuProps = new Hashtable<String, Object>();
		renameGraphViewMenuProps.put("DISPLAY_NAME", "RenameGraphMenuItem");
		renameGraphViewMenuProps.put("SERVICE_NAME", "RenameGraphMenuItem");
		// Rename listens on the Graph View popup but is registered with an empty MENU_PATH, as is
		// the close item below.
		renameGraphViewMenuProps.put("MENU_PATH", new String []{});
		renameGraphViewMenuProps.put("POPUP_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), renameGraphViewMenu, renameGraphViewMenuProps);
		
		DeleteDataMenuItem deleteGraphViewMenu = new DeleteDataMenuItem();
		// Delete is the only item wired to the Data menu's popup rather than the Graph View
		// menu's, and its MENU_PATH names "Data".
		dataMenu.getPopupMenu().addPopupMenuListener(deleteGraphViewMenu);

		Hashtable<String, Object> deleteGraphViewMenuProps = new Hashtable<String, Object>();
		deleteGraphViewMenuProps.put("DISPLAY_NAME", "DeleteDataMenuItem");
		deleteGraphViewMenuProps.put("SERVICE_NAME", "DeleteDataMenuItem");
		deleteGraphViewMenuProps.put("MENU_PATH", new String []{"Data"});
		deleteGraphViewMenuProps.put("POPUP_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), deleteGraphViewMenu, deleteGraphViewMenuProps);
		
		CloseGraphMenuItem closeGraphViewMenu = new CloseGraphMenuItem();
		graphViewMenu.getPopupMenu().addPopupMenuListener(closeGraphViewMenu);

		Hashtable<String, Object> closeGraphViewMenuProps = new Hashtable<String, Object>();
		closeGraphViewMenuProps.put("DISPLAY_NAME", "CloseGraphMenuItem");
		closeGraphViewMenuProps.put("SERVICE_NAME", "CloseGraphMenuItem");
		closeGraphViewMenuProps.put("MENU_PATH", new String []{});
		closeGraphViewMenuProps.put("POPUP_ELEMENT", true);		
		context.registerService(GUIMenuItem.class.getName(), closeGraphViewMenu, closeGraphViewMenuProps);
		
		/* Register Table View Cell Renderers */
		BooleanListCellRenderer blcr = new BooleanListCellRenderer();
		// Renderers and editors carry MapDBTable.COLUMN_CLASS as a property whose value is a list
		// class, which pairs each service with one column list type.
		Hashtable<String, Object> blcrProps = new Hashtable<String, Object>();
		blcrProps.put("DISPLAY_NAME", "Boolean List Cell Renderer");
		blcrProps.put("SERVICE_NAME", BooleanListCellRenderer.class.getName());
		blcrProps.put(MapDBTable.COLUMN_CLASS, BooleanList.class);
		context.registerService(TableCellRenderer.class.getName(), blcr, blcrProps);

		// Register Table View Cell Renderer
		NumberListCellRenderer<?> dlcr = new NumberListCellRenderer();
		// A single NumberListCellRenderer instance is registered three times, for DoubleList,
		// IntegerList and LongList. The boxed-class suffix on SERVICE_NAME keeps the three
		// registrations apart, for example the NumberListCellRenderer class name followed by
		// ".java.lang.Integer".
		Hashtable<String, Object> dlcrProps = new Hashtable<String, Object>();
		dlcrProps.put("DISPLAY_NAME", "Double List Cell Renderer");
		dlcrProps.put("SERVICE_NAME", NumberListCellRenderer.class.getName() + "." + Double.class.getName());
		dlcrProps.put(MapDBTable.COLUMN_CLASS, DoubleList.class);
		context.registerService(TableCellRenderer.class.getName(), dlcr, dlcrProps);

		Hashtable<String, Object> ilcrProps = new Hashtable<String, Object>();
		ilcrProps.put("DISPLAY_NAME", "Integer List Cell Renderer");
		ilcrProps.put("SERVICE_NAME", NumberListCellRenderer.class.getName() + "." + Integer.class.getName());
		ilcrProps.put(MapDBTable.COLUMN_CLASS, IntegerList.class);
		context.registerService(TableCellRenderer.class.getName(), dlcr, ilcrProps);

		Hashtable<String, Object> llcrProps = new Hashtable<String, Object>();
		llcrProps.put("DISPLAY_NAME", "Long List Cell Renderer");
		llcrProps.put("SERVICE_NAME", NumberListCellRenderer.class.getName() + "." + Long.class.getName());
		llcrProps.put(MapDBTable.COLUMN_CLASS, LongList.class);
		context.registerService(TableCellRenderer.class.getName(), dlcr, llcrProps);

		// String lists use GenericListCellRenderer rather than the number renderer, and boolean
		// lists have their own renderer above.
		GenericListCellRenderer slcr = new GenericListCellRenderer();
		Hashtable<String, Object> slcrProps = new Hashtable<String, Object>();
		slcrProps.put("DISPLAY_NAME", "String List Cell Renderer");
		slcrProps.put("SERVICE_NAME", GenericListCellRenderer.class.getName() + "." + String.class.getName());
		slcrProps.put(MapDBTable.COLUMN_CLASS, StringList.class);
		context.registerService(TableCellRenderer.class.getName(), slcr, slcrProps);
		
		/* Register Table View Cell Editors */
		GenericListCellEditor<Boolean> blce = new GenericListCellEditor<Boolean>(Boolean.class, true);
		// Unlike the shared number renderer, each editor is a separate GenericListCellEditor typed
		// by its element class, and every one is built with true as its second argument.
		Hashtable<String, Object> blceProps = new Hashtable<String, Object>();
		blceProps.put("DISPLAY_NAME", "Boolean List Cell Editor");
		blceProps.put("SERVICE_NAME", GenericListCellEditor.class.getName() + "." + Boolean.class.getName());
		blceProps.put(MapDBTable.COLUMN_CLASS, BooleanList.class);
		context.registerService(TableCellEditor.class.getName(), blce, blceProps);

		GenericListCellEditor<Double> dlce = new GenericListCellEditor<Double>(Double.class, true);
		Hashtable<String, Object> dlceProps = new Hashtable<String, Object>();
		dlceProps.put("DISPLAY_NAME", "Double List Cell Editor");
		dlceProps.put("SERVICE_NAME", GenericListCellEditor.class.getName() + "." + Double.class.getName());
		dlceProps.put(MapDBTable.COLUMN_CLASS, DoubleList.class);
		context.registerService(TableCellEditor.class.getName(), dlce, dlceProps);

		GenericListCellEditor<Integer> ilce = new GenericListCellEditor<Integer>(Integer.class, true);
		Hashtable<String, Object> ilceProps = new Hashtable<String, Object>();
		ilceProps.put("DISPLAY_NAME", "Integer List Cell Editor");
		ilceProps.put("SERVICE_NAME", GenericListCellEditor.class.getName() + "." + Integer.class.getName());
		ilceProps.put(MapDBTable.COLUMN_CLASS, IntegerList.class);
		context.registerService(TableCellEditor.class.getName(), ilce, ilceProps);

		GenericListCellEditor<Long> llce = new GenericListCellEditor<Long>(Long.class, true);
		Hashtable<String, Object> llceProps = new Hashtable<String, Object>();
		llceProps.put("DISPLAY_NAME", "Long List Cell Editor");
		llceProps.put("SERVICE_NAME", GenericListCellEditor.class.getName() + "." + Long.class.getName());
		llceProps.put(MapDBTable.COLUMN_CLASS, LongList.class);
		context.registerService(TableCellEditor.class.getName(), llce, llceProps);

		GenericListCellEditor<String> slce = new GenericListCellEditor<String>(String.class, true);
		Hashtable<String, Object> slceProps = new Hashtable<String, Object>();
		slceProps.put("DISPLAY_NAME", "String List Cell Editor");
		slceProps.put("SERVICE_NAME", GenericListCellEditor.class.getName() + "." + String.class.getName());
		slceProps.put(MapDBTable.COLUMN_CLASS, StringList.class);
		context.registerService(TableCellEditor.class.getName(), slce, slceProps);

		/* Register default sort */
		MultiAttributeSortGenerator aso = new MultiAttributeSortGenerator();
		// The sort registration uses String-only properties, like the graph generators.
		Hashtable<String , String> asoProps = new Hashtable<String, String>();
		asoProps.put("DISPLAY_NAME", "Multi Attribute Sort");
		asoProps.put("SERVICE_NAME", MultiAttributeSortGenerator.class.getName());
		context.registerService(ObjectSortGenerator.class.getName(), aso, asoProps);

		// Add Attribute Statistics Menu
		AttributeStatisticsMenu attributeStats = new AttributeStatisticsMenu();
		
		// Besides MENU_PATH {"Graph"} and FRAME_ELEMENT, this menu sets MENU_GROUP and uses its
		// class name for both DISPLAY_NAME and SERVICE_NAME.
		Hashtable<String, Object> attrStatsProps = new Hashtable<String, Object>();
		attrStatsProps.put("MENU_GROUP", "");
		attrStatsProps.put("FRAME_ELEMENT", true);
		attrStatsProps.put("MENU_PATH", new String[]{"Graph"});

		attrStatsProps.put("DISPLAY_NAME", AttributeStatisticsMenu.class.getName());
		attrStatsProps.put("SERVICE_NAME", AttributeStatisticsMenu.class.getName());
		context.registerService(GUIMenuItem.class.getName(), attributeStats, attrStatsProps);

		// Register Preferences Editor
		context.registerService(PreferenceEditor.class.getName(), new SwingDefaultPreferencesEditor(), new Hashtable<String, Object>());
		
		// Load subset icons
		SUBSET_MATH_ICON = new ImageIcon(ImageIO.read(bundleContext.getBundle().getResource("images/subset_math.png")));
		// getResource returns null for a missing resource, and ImageIO.read then throws
		// IllegalArgumentException, ending start with the later icons unset. The icons are loaded
		// last, so by this point every service above is already registered.
		SUBSET_MATH_A_ICON = new ImageIcon(ImageIO.read(bundleContext.getBundle().getResource("images/subset_math_a.png")));
		SUBSET_MATH_AB_ICON = new ImageIcon(ImageIO.read(bundleContext.getBundle().getResource("images/subset_math_ab.png")));
		SUBSET_MATH_B_ICON = new ImageIcon(ImageIO.read(bundleContext.getBundle().getResource("images/subset_math_b.png")));		
	}

	/**
	 * There is nothing to undo here: the framework unregisters a stopping bundle's services
	 * itself, and the static fields keep their values.
	 */
	public void stop(BundleContext context) throws Exception {
		return;

	}
	
	/**
	 * Returns the context saved by start, or null if start has not yet run.
	 */
	public static BundleContext getBundleContext() {
		return bundleContext;
	}
}
