/*
 * Renders GraphDataDescriptor values with a new LabelRenderer, which shows the descriptor's
 * toString, that is, its data key.
 */
package org.syritro.parameter;

public class GraphDataRendererProvider implements RendererProvider {

	static Class<?>[] classes = { GraphDataDescriptor.class };
	
	public GraphDataRendererProvider() {
		
	}

	@Override
	public ItemRenderer getRenderer(Class<?> renderedClass) {
		return new LabelRenderer();
	}

	@Override
	public Class<?>[] getRenderedClasses() {
		return classes;
	}

}
