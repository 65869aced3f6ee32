package org.syritro.analysis.swing;

/**
 * Handler of a real dynamic attribute.
 */
public abstract class RealDynamicAttributeHandler  {
	/**
	 * Package-private and abstract, so only subclasses in this package can implement it.
	 */
	abstract int getAttribute();

}
