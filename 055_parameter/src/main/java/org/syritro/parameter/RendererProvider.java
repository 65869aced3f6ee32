/*
 * Supplies an ItemRenderer for each value class listed in getRenderedClasses.
 */
package org.syritro.parameter;

public interface RendererProvider {

	public ItemRenderer getRenderer(Class<?> renderedClass);
	
	public Class<?>[] getRenderedClasses();
	
}
