/*
 * Builds class-keyed lookup tables from the OSGi service registry, mapping each class to the
 * registered provider that renders or edits it. Each method reads every service of one provider
 * type through the shared bundle context, which must be set first.
 */
package org.syritro.parameter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class Util {
	
	/**
	 * Returns a new map on each call; when two providers claim one class, the one iterated later
	 * replaces the earlier entry.
	 */
	public static Map<Class<?>, RendererProvider> getRendererProviders() throws InvalidSyntaxException {
		Map<Class<?>, RendererProvider> rendererProviders = new HashMap<Class<?>, RendererProvider>();
		// A null filter matches every registered renderer provider; none registered yields an
		// empty map.
		Collection<ServiceReference<RendererProvider>> serviceReferences = Activator.bundleContext.getServiceReferences(RendererProvider.class, null);
		for (ServiceReference<RendererProvider> serviceReference : serviceReferences) {
			RendererProvider rendererProvider =  Activator.bundleContext.getService(serviceReference);
			for (Class<?> cls : rendererProvider.getRenderedClasses()) {
				rendererProviders.put(cls, rendererProvider);
			}
		}
		return rendererProviders;
	}

	public static Map<Class<?>, EditorProvider> getEditorProviders() throws InvalidSyntaxException {
		Map<Class<?>, EditorProvider> editorProviders = new HashMap<Class<?>, EditorProvider>();
		Collection<ServiceReference<EditorProvider>> serviceReferences = Activator.bundleContext.getServiceReferences(EditorProvider.class, null);
		for (ServiceReference<EditorProvider> serviceReference : serviceReferences) {
			// Prints the DISPLAY_NAME property, or "null" when the service was registered without
			// it.
			System.out.println("display name: " + serviceReference.getProperty("DISPLAY_NAME"));
			EditorProvider editorProvider =  Activator.bundleContext.getService(serviceReference);
			for (Class<?> cls : editorProvider.getEditedClasses()) {
				editorProviders.put(cls, editorProvider);
			}
		}
		return editorProviders;
	}
}
