/*
 * Serves an ObjectsTextField as both its mouse and its action listener. A right-button press opens
 * a popup whose two items report back to actionPerformed, which tells them apart by their command
 * string. Paste inserts from the clipboard. The other item looks up the GUIFramework service
 * through OSGi and joins the current view's selected IDs with spaces. Both then select all the
 * text and fire an "OBJECTS" property change.
 */
package org.syritro.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.syritro.dex.ObservableObjects;
import org.syritro.gui.swing.view.GraphView;
import org.syritro.gui.swing.view.ObjectsSelectorView;
import org.syritro.osgi.Activator;
import org.syritro.workspace.GUIFramework;
import org.osgi.framework.ServiceReference;

/**
 * The listener for the ObjectsTextField.
 * @see ObjectsTextField
 *
 */
class ObjectsTextFieldListener extends MouseAdapter implements ActionListener {

	ObjectsTextField text;
	/**
	 * Built once per listener, and each item's action listener is this object.
	 */
	private JPopupMenu popup;
	
	private static final String PASTE = "Paste";
	private static final String PASTE_ACTIVE_SELECTION = "Paste active selection";
	
	/**
	 * Creates the listener for the ObjectsTextField
	 * @param text
	 */
	public ObjectsTextFieldListener(ObjectsTextField text) {
		this.text = text;
		popup = new JPopupMenu();
		JMenuItem menuItem;
		
		//Paste
		menuItem = new JMenuItem(ObjectsTextFieldListener.PASTE);
		menuItem.addActionListener(this);
		popup.add(menuItem);
		
		//Use Active Selection
		menuItem = new JMenuItem(ObjectsTextFieldListener.PASTE_ACTIVE_SELECTION);
		menuItem.addActionListener(this);
		popup.add(menuItem);
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		// Reacts only to a press of the third button, at the mouse position.
		if (e.getButton() == MouseEvent.BUTTON3)
			popup.show(e.getComponent(), e.getX(), e.getY());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Pressing Enter in the field also arrives here, with the field's text as the command.
		// Unless that text equals an item label, neither branch runs and only the property change
		// below fires.
		if (e.getActionCommand().equals(ObjectsTextFieldListener.PASTE)) {
			text.paste();
			text.setSelectionStart(0);
			text.setSelectionEnd(text.getText().length());
		} else if (e.getActionCommand().equals(ObjectsTextFieldListener.PASTE_ACTIVE_SELECTION)){
			
			String s = "";
			// The service is released after the view is read. The cast requires the registered
			// GUIFramework to be a SwingFramework.
			ServiceReference<GUIFramework> bref = (ServiceReference<GUIFramework>) Activator
					.getBundleContext().getServiceReference(
							GUIFramework.class.getName());
			GUIFramework frame = Activator.getBundleContext()
					.getService(bref);
			GraphView view = ((SwingFramework)frame).getCurrentSwingFrame().getCurrentGraphViewComponent();
			Activator.getBundleContext().ungetService(bref);
			if (view instanceof ObjectsSelectorView) {
				ObservableObjects oo = ((ObjectsSelectorView)view).getSelectedObjects();
				// The IDs are joined with single spaces, so 4, 7 and 9 become "4 7 9". An empty
				// selection, or a view that is not an ObjectsSelectorView, leaves the text empty.
				if (oo.size() > 0) {
					Iterator<Long> i = oo.iterator();
					s = i.next().toString();
					while (i.hasNext()) {
						s += " " + i.next().toString();
					}
				}
			}
			// Goes through ObjectsTextField.setText, so the new text is parsed as well.
			text.setText(s);
			text.setSelectionStart(0);
			text.setSelectionEnd(text.getText().length());
		}
		// Old and new values are false and true and always differ, so listeners are always
		// notified.
		text.firePropertyChange("OBJECTS",false,true);
	}

}
