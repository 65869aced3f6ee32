/*
 * Registers, on bundle start, the OSGi services that let GN lines be parsed, stored and shown in
 * tables. These are a byte binding for GNEntry, a GN line parser, a meta-serializer that hands out
 * bindings, and a table cell renderer and editor for GNEntry columns. The bundle context is kept
 * in a static field so that GNParser can later build BundledService references to services in this
 * bundle. stop does nothing, so the services stay registered until the framework itself removes
 * them when the bundle stops.
 */
package org.syritro.database.uniprot.gn;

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

public class Activator implements BundleActivator{
	
	/**
	 * Assigned only in start, so getBundleContext returns null until the bundle has started.
	 */
	public static BundleContext bundleContext = null;

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		
		Activator.bundleContext = bundleContext;
		
		GNEntryBinding binding = new GNEntryBinding();
		
		Hashtable<String, String> props = new Hashtable<String, String>();
		// SERVICE_NAME holds the implementing class name, and DISPLAY_NAME is the readable label.
		props.put("SERVICE_NAME", GNEntryBinding.class.getName());
		props.put("DISPLAY_NAME", "GN Entry");

		bundleContext.registerService(Binding.class.getName(), binding, props);
		
		Hashtable<String, Object> parserProps = new Hashtable<String, Object>();
		parserProps.put("DISPLAY_NAME", "Gene Name Line Parser (GN)");
		parserProps.put("SERVICE_NAME", GNParser.class.getName());
		
		bundleContext.registerService(LineParser.class.getName(), 
				new GNParser(),
				parserProps);
		
		GNEntryMetaBinding metaBinding = new GNEntryMetaBinding();
		
		Hashtable<String, String> metaProps = new Hashtable<String, String>();
		// GNParser names this service by the same class name and the MetaSerializer interface when
		// it creates its database.
		metaProps.put("SERVICE_NAME", GNEntryMetaBinding.class.getName());
		metaProps.put("DISPLAY_NAME", "GN Entry MetaBinding");

		bundleContext.registerService(MetaSerializer.class.getName(), metaBinding, metaProps);
		
		LineEntryCellRenderer rend = new LineEntryCellRenderer();
		Hashtable<String, Object> rendProps = new Hashtable<String, Object>();
		rendProps.put("DISPLAY_NAME", "GN Entry Cell Renderer");
		rendProps.put("SERVICE_NAME", LineEntryCellRenderer.class.getName()+"."+GNEntry.class.getName());
		// COLUMN_CLASS marks GNEntry as the value class this renderer is offered for in
		// MapDBTable.
		rendProps.put(MapDBTable.COLUMN_CLASS, GNEntry.class);

		
		bundleContext.registerService(TableCellRenderer.class.getName(), rend, rendProps);
		
		LineEntryCellEditor cE = new LineEntryCellEditor();
		Hashtable<String, Object> cEProps = new Hashtable<String, Object>();
		cEProps.put("DISPLAY_NAME", "GN Entry Cell Editor");
		cEProps.put("SERVICE_NAME", GenericListCellEditor.class.getName()+"."+GNEntry.class.getName());
		cEProps.put(MapDBTable.COLUMN_CLASS, GNEntry.class);
		
		bundleContext.registerService(TableCellEditor.class.getName(), cE, cEProps);
		
		
	}
	

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		
	}
	
	public static BundleContext getBundleContext(){
		return Activator.bundleContext;
	}

}
