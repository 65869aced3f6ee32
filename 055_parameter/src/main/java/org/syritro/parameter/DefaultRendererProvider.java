/*
 * Offers one text renderer for nine plain value classes.
 */
package org.syritro.parameter;

import java.util.concurrent.TimeUnit;

/**
 * Shows plain values as text.
 */
public class DefaultRendererProvider implements RendererProvider {

	static Class<?>[] classes = new Class<?>[] {
		String.class, Boolean.class, Byte.class, Short.class, Integer.class, Long.class,
		Float.class, Double.class, TimeUnit.class
	};

	@Override
	public ItemRenderer getRenderer(Class<?> renderedClass) {
		// Returns a new LabelRenderer whatever class is asked for.
		return new LabelRenderer();
	}

	@Override
	public Class<?>[] getRenderedClasses() {
		return classes;
	}

}
