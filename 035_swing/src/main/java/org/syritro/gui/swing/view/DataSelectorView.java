package org.syritro.gui.swing.view;

import java.util.Map;

import org.syritro.graph.data.Data;

/**
 * Views that expose their selected data, keyed by string.
 */
public interface DataSelectorView {


    /**
     * Gets the current selected data
     *
     * @return the current selected data
     */
	public Map<String, Data> getSelectedData();  
	
}
