/*
 * Declares one call that builds a TemplateNode list from a set of Long ids and a layout.
 */
package org.syritro.layout.template;

import java.util.List;
import java.util.Set;

import org.syritro.layout.Layout;

public interface MultiTemplateLayout {
	
	public List<TemplateNode> getTemplate(Set<Long> origin, Layout layout);

}
