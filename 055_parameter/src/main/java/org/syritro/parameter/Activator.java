/*
 * Registers this bundle's services when the OSGi framework starts it: one DataHandler, six
 * EditorProvider implementations and three RendererProvider implementations. Each is registered
 * under its interface name with its own property table. The context passed to start is kept in a
 * static field, so getBundleContext returns it when called on any instance.
 */
package org.syritro.parameter;

import java.util.Hashtable;

import org.syritro.graph.data.DataHandler;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * OSGI bundle activator for bundle org.syritro.parameter
 */
public class Activator implements BundleActivator {
	
	/**
	 * Static, so it is shared by every Activator instance; only start writes it, and it stays null
	 * until start has run.
	 */
	protected static BundleContext bundleContext;
	
	
	@Override
	public void start(BundleContext context) throws Exception {
		
		bundleContext = context;
		
		// register parameter datahandler
		Hashtable<String, Object> serviceProps = new Hashtable<String, Object>();
		DataHandler dh = new ParameterDataHandler();
		serviceProps.put("SERVICE_NAME",
				ParameterDataHandler.class.getName());
		serviceProps.put("DISPLAY_NAME", "Parameter List Handler");
		context.registerService(DataHandler.class.getName(), dh,
				serviceProps);
		
		// All editor providers are registered under EditorProvider's name. They differ only in
		// their properties and in the classes each reports from getEditedClasses.
		Hashtable<String, Object> editorProps = new Hashtable<String, Object>();
		EditorProvider editorProvider = new DefaultEditorProvider();
		editorProps.put("SERVICE_NAME",
				DefaultEditorProvider.class.getName());
		editorProps.put("DISPLAY_NAME", "Default Editor Provider");
		context.registerService(EditorProvider.class.getName(), editorProvider,
				editorProps);

		Hashtable<String, Object> bEditorProps = new Hashtable<String, Object>();
		// The editorProvider variable is reused for each new instance. The previous object was
		// already handed to registerService, so reassigning the variable leaves the earlier
		// service untouched.
		editorProvider = new BooleanEditorProvider();
		bEditorProps.put("SERVICE_NAME",
				BooleanEditorProvider.class.getName());
		bEditorProps.put("DISPLAY_NAME", "Boolean Editor Provider");
		context.registerService(EditorProvider.class.getName(), editorProvider,
				bEditorProps);

		Hashtable<String, Object> tueEditorProps = new Hashtable<String, Object>();
		editorProvider = new TimeUnitEditorProvider();
		tueEditorProps.put("SERVICE_NAME",
				TimeUnitEditorProvider.class.getName());
		tueEditorProps.put("DISPLAY_NAME", "Time Unit Editor Provider");
		context.registerService(EditorProvider.class.getName(), editorProvider,
				tueEditorProps);

		Hashtable<String, Object> teEditorProps = new Hashtable<String, Object>();
		editorProvider = new TypeEditorProvider();
		teEditorProps.put("SERVICE_NAME",
				TypeEditorProvider.class.getName());
		teEditorProps.put("DISPLAY_NAME", "Type Editor Provider");
		context.registerService(EditorProvider.class.getName(), editorProvider,
				teEditorProps);

		Hashtable<String, Object> aEditorProps = new Hashtable<String, Object>();
		editorProvider = new AttributeEditorProvider();
		aEditorProps.put("SERVICE_NAME", AttributeEditorProvider.class.getName());
		aEditorProps.put("DISPLAY_NAME", "Attribute Editor Provider");
		context.registerService(EditorProvider.class.getName(), editorProvider,
				aEditorProps);

		Hashtable<String, Object> seProps = new Hashtable<String, Object>();
		editorProvider = new ServiceEditorProvider();
		seProps.put("SERVICE_NAME",
				ServiceEditorProvider.class.getName());
		seProps.put("DISPLAY_NAME", "Service Editor Provider");
		context.registerService(EditorProvider.class.getName(), editorProvider,
				seProps);
		
		// The renderer providers follow the same pattern under RendererProvider's name. They
		// differ by the classes each reports from getRenderedClasses.
		Hashtable<String, Object> rendererProps = new Hashtable<String, Object>();
		RendererProvider rendererProvider = new DefaultRendererProvider();
		rendererProps.put("SERVICE_NAME",
				DefaultRendererProvider.class.getName());
		rendererProps.put("DISPLAY_NAME", "Default Renderer Provider");
		context.registerService(RendererProvider.class.getName(), rendererProvider,
				rendererProps);

		Hashtable<String, Object> tRendererProps = new Hashtable<String, Object>();
		rendererProvider = new TypeRendererProvider();
		tRendererProps.put("SERVICE_NAME",
				TypeRendererProvider.class.getName());
		tRendererProps.put("DISPLAY_NAME", "Type Renderer Provider");
		context.registerService(RendererProvider.class.getName(), rendererProvider,
				tRendererProps);

		Hashtable<String, Object> aRendererProps = new Hashtable<String, Object>();
		rendererProvider = new AttributeRendererProvider();
		aRendererProps.put("SERVICE_NAME", AttributeRendererProvider.class.getName());
		aRendererProps.put("DISPLAY_NAME", "Attribute Renderer Provider");
		context.registerService(RendererProvider.class.getName(), rendererProvider,
				aRendererProps);

	}

	/**
	 * Nothing is unregistered here. Under OSGi rules, the framework unregisters the services a
	 * bundle registered when that bundle stops.
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
	}
	
	/**
	 * Returns the static context, which is null until start has run.
	 */
	public BundleContext getBundleContext() {
		return bundleContext;
	}
}
