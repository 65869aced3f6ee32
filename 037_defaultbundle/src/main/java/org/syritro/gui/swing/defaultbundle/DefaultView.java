/*
 * Abstract base for views: it stores the owning SwingFrame and leaves the icon, panel name and
 * displayed component to each subclass.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Component;

import javax.swing.Icon;

import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.view.View;

public abstract class DefaultView implements View {
	protected SwingFrame guiFrame;
	
	public SwingFrame getSwingFrame() {
		return guiFrame;
	}

	public void setSwingFrame(SwingFrame guiFrame) {
		this.guiFrame = guiFrame;
	}

	public abstract Icon getIcon();
	public abstract String getPanelName();
	public abstract Component getComponent();
}
