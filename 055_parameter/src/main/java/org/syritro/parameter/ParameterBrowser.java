/*
 * Shows a Parameter tree in a two-column outline table and hooks the value cells up to editors and
 * renderers chosen by each value's class. The constructor wraps the root in ParameterTreeModel and
 * ParameterRowModel to build an outline model. isCellEditable and the column 1 editor and renderer
 * all look in the provider maps, so a value whose class has no editor entry stays read-only. The
 * static helpers build demo provider maps and a demo tree, which main and ParameterDialog's main
 * both reuse.
 */
package org.syritro.parameter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.TreeModel;

import org.syritro.workspace.WorkspaceGraph;
import org.netbeans.swing.outline.DefaultOutlineModel;
import org.netbeans.swing.outline.Outline;
import org.netbeans.swing.outline.OutlineModel;

public class ParameterBrowser extends JPanel {
	private Outline outline;
	Map<Class<?>, EditorProvider> editorProviderMap;
	Map<Class<?>, RendererProvider> rendererProviderMap;
	private WorkspaceGraph graph;

	public ParameterBrowser(WorkspaceGraph graph,
			Parameter group,
			final Map<Class<?>, RendererProvider> rendererProviderMap,
			final Map<Class<?>, EditorProvider> editorProviderMap) {
		this.graph = graph;
		TreeModel treeMdl = new ParameterTreeModel(group);

		// "Name" heads the tree column, column 0; the value column set up below is column 1.
		OutlineModel mdl = DefaultOutlineModel.createOutlineModel(treeMdl, new ParameterRowModel(), true, "Name");
		ClassLoader cl = ClassLoader.getSystemClassLoader();
		// Sets the calling thread's context class loader to the system loader before the Outline
		// is built, and the change stays on this thread after the constructor returns.
		Thread.currentThread().setContextClassLoader(cl);
		outline = new Outline() {

			@Override
			public boolean isCellEditable(int row, int column) {
				Object value = outline.getValueAt(row, column);
				assert value != null;
				Object v = ((Item) value).getValue();
				// A value of a nested or anonymous class is looked up under its enclosing class,
				// and a top-level class under itself. An enum constant with its own body is an
				// anonymous subclass, so it maps back to the enum type, while a Double value has
				// no enclosing class and is looked up as Double.
				Class<?> c = v.getClass().getEnclosingClass();
				if (c == null) {
					c = v.getClass();
				}
				// Matching is on the exact key, so a provider registered under a superclass does
				// not make a subclass value editable.
				return editorProviderMap.containsKey(c);
			}

		};
		// The root group gets no row of its own, so its children are the top rows.
		outline.setRootVisible(false);
		outline.setModel(mdl);

		// Both column 1 delegates receive the graph, which the demo mains pass as null.
		outline.getColumnModel().getColumn(1).setCellEditor(new ItemValueEditor(graph, editorProviderMap));
		outline.getColumnModel().getColumn(1).setCellRenderer(new ItemValueRenderer(graph, rendererProviderMap));
		System.out.println(outline.getLayoutCache().getClass());

		this.setLayout(new BorderLayout());
		this.add(new JScrollPane(outline), BorderLayout.CENTER);

	}

	public Outline getOutline() {
		return outline;
	}

	/**
	 * Walks the model depth first and prints only leaves; inner nodes print nothing, so an empty
	 * group leaves no trace.
	 */
	static void printChildren(Outline outline, Object object) {
		if (!outline.getOutlineModel().isLeaf(object)) {
			for (int i = 0; i < outline.getOutlineModel().getChildCount(object); i++) {
				printChildren(outline, outline.getOutlineModel().getChild(object, i));
			}
		} else {
			if (object instanceof Item) {
				Item value = (Item) object;
				System.out.println(value.getClass() + " " + value + " " + value.getValue());
			} else {
				System.out.println(object.getClass() + " " + object);
			}
		}
	}

	public static void main(String args[]) {
		Parameter param = createParameter();
		final ParameterBrowser browser = new ParameterBrowser(null, param,
				getRendererProviders(),
				getEditorProviders());
		final Outline outline = browser.getOutline();
		JFrame frame = new JFrame() {

			protected void processWindowEvent(WindowEvent e) {
				// Rows and nodes are dumped before super.processWindowEvent, because the
				// superclass handling of the close runs EXIT_ON_CLOSE and ends the JVM.
				if (e.getID() == WindowEvent.WINDOW_CLOSING) {
					System.out.println("rows: ");
					for (int i = 0; i < outline.getRowCount(); i++) {
						// Reads column 1 only for the rows now shown, so children of collapsed
						// groups are missed here; printChildren below still reaches them.
						Object value = outline.getValueAt(i, 1);
						System.out.println(value.getClass() + " " + value + " " + ((Item) value).getValue());
					}
					System.out.println("nodes: ");
					printChildren(outline, outline.getOutlineModel().getRoot());
				}
				super.processWindowEvent(e);
			}
		};
		frame.add(browser);
		// setting window parameters
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle(param.getName());
		frame.getContentPane().setLayout(new GridLayout(1, 1));
		frame.setBounds(20, 20, 700, 400);
		frame.setVisible(true);
	}

	/**
	 * A later put replaces an earlier one, so for a class that both providers list,
	 * ItemListControlProvider wins over DefaultRendererProvider.
	 */
	public static HashMap<Class<?>, RendererProvider> getRendererProviders() {
		HashMap<Class<?>, RendererProvider> map = new HashMap<>();
		DefaultRendererProvider drp = new DefaultRendererProvider();
		for (Class<?> c : drp.getRenderedClasses()) {
			map.put(c, drp);
		}

		ItemListControlProvider ilcp = new ItemListControlProvider();
		for (Class<?> c : ilcp.getRenderedClasses()) {
			map.put(c, ilcp);
		}

		return map;
	}

	/**
	 * Registration order settles conflicts: a class listed by several providers keeps the last
	 * one, so TimeUnitEditorProvider beats the three before it. Type and service descriptors are
	 * not registered, so such cells stay read-only with this map.
	 */
	public static HashMap<Class<?>, EditorProvider> getEditorProviders() {
		HashMap<Class<?>, EditorProvider> map = new HashMap<>();

		DefaultEditorProvider dep = new DefaultEditorProvider();
		for (Class<?> c : dep.getEditedClasses()) {
			map.put(c, dep);
		}

		BooleanEditorProvider bep = new BooleanEditorProvider();
		for (Class<?> c : bep.getEditedClasses()) {
			map.put(c, bep);
		}

		ItemListControlProvider ilcp = new ItemListControlProvider();
		for (Class<?> c : ilcp.getEditedClasses()) {
			map.put(c, ilcp);
		}

		TimeUnitEditorProvider tuep = new TimeUnitEditorProvider();
		for (Class<?> c : tuep.getEditedClasses()) {
			map.put(c, tuep);
		}

		return map;
	}

	/**
	 * Builds a two-level demo. Top Parameters holds a boolean, a long and the nested group pList2,
	 * which holds a boolean, a TimeUnit, a string, a double and an item group over items 3 and 55.
	 * The name bool_p appears at both levels, which getParameterValue tolerates because it
	 * searches only one level.
	 */
	public static ParameterGroup createParameter() {
		ItemList ilist = new ItemList();
		ilist.add(new Item(3));
		ilist.add(new Item(55));
		ItemGroup itemGroup = new ItemGroup("Item List", ilist, new Integer(0));

		ParameterList pList2 = new ParameterList();
		pList2.add(new Parameter("bool_p", true));
		pList2.add(new Parameter("time_unit_p", TimeUnit.SECONDS));
		pList2.add(new Parameter("string_p", "february"));
		pList2.add(new Parameter("double_p", 3.14159d));
		pList2.add(itemGroup);

		ParameterGroup parameters = new ParameterGroup("pList2", pList2);

		ParameterList pList1 = new ParameterList();
		pList1.add(new Parameter("bool_p", false));
		pList1.add(new Parameter("long_p", 33l));
		pList1.add(parameters);
		return new ParameterGroup("Top Parameters", pList1);
	}
}
