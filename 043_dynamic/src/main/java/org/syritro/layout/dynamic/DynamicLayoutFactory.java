/*
 * Extends ChildUnitFactory without adding any members.
 */
package org.syritro.layout.dynamic;

import org.syritro.graph.data.ChildUnitFactory;

public interface DynamicLayoutFactory extends ChildUnitFactory
{

}
