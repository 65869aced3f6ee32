/*
 * Declares one call that builds a TemplateNode list from a set of Long ids and a layout, with the
 * same signature as MultiTemplateLayout.getTemplate.
 */
package org.syritro.layout.template;

import java.util.List;
import java.util.Set;

import org.syritro.layout.Layout;

public interface TemplateLayout {
	
	public List<TemplateNode> getTemplate(Set<Long> array_objects, Layout layout);

}
