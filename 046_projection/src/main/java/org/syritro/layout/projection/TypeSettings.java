package org.syritro.layout.projection;

import com.sparsity.sparksee.gdb.Attribute;

/**
 * Projection settings that specify how to project the node against the X and 
 * Y axis. The node's X and Y position can be selected by attribute, each axis
 * can have it's scale and offset adjusted.
 */
public class TypeSettings {
	/**
	 * Defaults give value × 1.0 + 0.0, and InvalidAttribute marks no attribute chosen.
	 */
	protected int attributeX = Attribute.InvalidAttribute;
	protected int attributeY = Attribute.InvalidAttribute;
	
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;
	
	protected float offsetX = 0.0f;
	protected float offsetY = 0.0f;
}
