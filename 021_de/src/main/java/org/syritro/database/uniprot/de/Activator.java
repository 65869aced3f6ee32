/*
 * Registers this bundle's DE services with the OSGi framework when the bundle starts. These are
 * storage bindings and meta serializers for single DE entries and for entry lists, a table cell
 * renderer and editor for DEEntry columns, and the DE line parser. Each registration carries
 * SERVICE_NAME and DISPLAY_NAME properties, so other bundles can pick a specific implementation by
 * name. The context is kept in a static field because DEParser later needs it to build
 * BundledService lookups, so start must run before any parse begins.
 */
package org.syritro.database.uniprot.de;

import java.util.Hashtable;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.syritro.database.uniprot.LineEntryCellEditor;
import org.syritro.database.uniprot.LineEntryCellRenderer;
import org.syritro.database.uniprot.LineParser;
import org.syritro.gui.swing.defaultbundle.table.GenericListCellEditor;
import org.syritro.gui.swing.defaultbundle.table.MapDBTable;
import org.syritro.mapdb.Binding;
import org.syritro.mapdb.MetaSerializer;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Set in start and read through getBundleContext; it stays null until the bundle has started.
	 */
	public static BundleContext bundleContext;

	public void start(final BundleContext bundleContext) throws Exception {
		Activator.bundleContext = bundleContext;
		{
			final DEEntryListBinding mapDB = new DEEntryListBinding();
			final Hashtable<String, String> characteristics = new Hashtable<String, String>();
			characteristics.put("SERVICE_NAME", DEEntryListBinding.class.getName());
			characteristics.put("DISPLAY_NAME", "DE Entry List");
			bundleContext.registerService(Binding.class.getName(), mapDB, characteristics);
		}
		{
			// DEParser looks this serializer up by the MetaSerializer interface plus this class
			// name, so the SERVICE_NAME here must remain the class name.
			final DEEntryListMetaBinding metaMapDB = new DEEntryListMetaBinding();
			final Hashtable<String, String> characteristics = new Hashtable<String, String>();
			characteristics.put("SERVICE_NAME", DEEntryListMetaBinding.class.getName());
			characteristics.put("DISPLAY_NAME", "DE Entry List MetaBinding");
			bundleContext.registerService(MetaSerializer.class.getName(), metaMapDB, characteristics);
		}
		{
			final DEEntryBinding mapDB = new DEEntryBinding();
			final Hashtable<String, String> characteristics = new Hashtable<String, String>();
			characteristics.put("SERVICE_NAME", DEEntryBinding.class.getName());
			characteristics.put("DISPLAY_NAME", "DE Entry");
			bundleContext.registerService(Binding.class.getName(), mapDB, characteristics);
		}
		{
			final DEEntryMetaBinding metaMapDB = new DEEntryMetaBinding();
			final Hashtable<String, String> characteristics = new Hashtable<String, String>();
			characteristics.put("SERVICE_NAME", DEEntryMetaBinding.class.getName());
			characteristics.put("DISPLAY_NAME", "DE Entry MetaBinding");
			bundleContext.registerService(MetaSerializer.class.getName(), metaMapDB, characteristics);
		}
		{
            final LineEntryCellRenderer renderer = new LineEntryCellRenderer();
            final Hashtable<String, Object> characteristics = new Hashtable<String, Object>();
            characteristics.put("DISPLAY_NAME", "DE Entry Cell Renderer");
            characteristics.put("SERVICE_NAME", LineEntryCellRenderer.class.getName() + "." + DEEntry.class.getName());
            // MapDBTable.COLUMN_CLASS ties the renderer to table columns whose values are DEEntry;
            // the editor below uses the same key.
            characteristics.put(MapDBTable.COLUMN_CLASS, DEEntry.class);
            bundleContext.registerService(TableCellRenderer.class.getName(), renderer, characteristics);
        }
		{
			final LineEntryCellEditor editor = new LineEntryCellEditor();
			final Hashtable<String, Object> characteristics = new Hashtable<String, Object>();
			characteristics.put("DISPLAY_NAME", "DE Entry Cell Editor");
			characteristics.put("SERVICE_NAME", GenericListCellEditor.class.getName() + "." + DEEntry.class.getName());
			characteristics.put(MapDBTable.COLUMN_CLASS, DEEntry.class);
			bundleContext.registerService(TableCellEditor.class.getName(), editor, characteristics);
		}
		{
			final Hashtable<String, Object> characteristics = new Hashtable<String, Object>();
			characteristics.put("DISPLAY_NAME", "Name Line Parser (DE)");
			characteristics.put("SERVICE_NAME", DEParser.class.getName());
			// Advertised as a LineParser; DEParser itself reports which line prefixes it handles.
			bundleContext.registerService(LineParser.class.getName(), new DEParser(), characteristics);
		}
	}

	/**
	 * Nothing is undone here: the OSGi framework unregisters a bundle's services when it stops,
	 * and bundleContext keeps its old value.
	 */
	public void stop(final BundleContext bundleContext) throws Exception {
	}

	public static BundleContext getBundleContext() {
		return bundleContext;
	}
}
