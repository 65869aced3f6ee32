package org.syritro.gui.swing.view;

import java.awt.Component;

import javax.swing.Icon;

import org.syritro.gui.swing.frame.SwingFrameBoundObject;

/**
 * A displayable panel with an icon, a name and a component.
 */
public interface View extends SwingFrameBoundObject {
	
	public Icon getIcon();
	
	public String getPanelName();

    /**
     * Gets the component shown by the view.
     *
     * @return the shown component.
     */
    public Component getComponent();
    
    void close();
    
}
