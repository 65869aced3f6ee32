/*
 * Supplies a new AttributeRenderer for AttributeDescriptor values; the class array is shared by
 * all instances.
 */
package org.syritro.parameter;

/**
 * Renderer provider for database attributes.
 * 
 *
 */
public class AttributeRendererProvider implements RendererProvider {

	static Class<?>[] classes = { AttributeDescriptor.class };

	@Override
	public ItemRenderer getRenderer(Class<?> renderedClass) {
		return new AttributeRenderer();
	}

	@Override
	public Class<?>[] getRenderedClasses() {
		return classes;
	}

}
