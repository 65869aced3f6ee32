/*
 * Preferences panel that lists the stored web links and offers add, remove and edit buttons. Add
 * and edit open a WebLinkDialog and, when its status is OK, save the entered name, wildcard and
 * URL through SwingDefaultPreferences. After every button press the list is reloaded from the
 * stored preferences, so the display mirrors what was saved rather than what was typed.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.syritro.gui.swing.defaultbundle.web.WebLink;
import org.syritro.gui.swing.defaultbundle.web.WebLinkDialog;
import org.syritro.gui.swing.defaultbundle.web.WebLinkListCellRenderer;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.gui.swing.util.GUIUtils;
import org.osgi.service.prefs.Preferences;

public class SwingDefaultPreferencesComponent extends JPanel implements
		ActionListener {
	JList webLinkList = new JList();
	JButton addButton = new JButton("+");
	JButton removeButton = new JButton("-");
	JButton editButton = new JButton("Edit");

	public SwingDefaultPreferencesComponent(Preferences preferences) {
		super();

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		webLinkList.setCellRenderer(new WebLinkListCellRenderer());
		// Fills the list at construction; the same method reloads it after each button press.
		updateListModel();

		GUIUtils.addAligned(this, new JLabel("Web Links"), Component.LEFT_ALIGNMENT);
		GUIUtils.addAligned(this, new JScrollPane(webLinkList), Component.LEFT_ALIGNMENT);
		JPanel buttonPanel = new JPanel();
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		editButton.addActionListener(this);
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(editButton);
		GUIUtils.addAligned(this, buttonPanel, Component.LEFT_ALIGNMENT);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == removeButton) {
			// selected links are not removed
			webLinkList.getSelectedIndices();
		} else if (event.getSource() == addButton) {
			WebLinkDialog dialog = new WebLinkDialog(null);
			// The dialog's status is read as soon as its constructor returns, and the link is
			// stored only for OK, so cancelling adds nothing.
			if (dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
				SwingDefaultPreferences.addWebLink(dialog.nameField.getText(),
						dialog.wildcardField.getText(),
						dialog.urlField.getText());
			}
		} else if (event.getSource() == editButton) {
			int[] indices = webLinkList.getSelectedIndices();
			// Edit acts only when exactly one row is selected, so the loop body runs once. The row
			// index doubles as the position in the stored list because the model is built from
			// getWebLinks in order.
			if (indices.length == 1) {
				for (int index : indices) {
					WebLink webLink = (WebLink) webLinkList.getModel()
							.getElementAt(index);
					WebLinkDialog dialog = new WebLinkDialog(null,
							webLink.getName(), webLink.getWildcard(),
							webLink.getUrl());
					if (dialog.okCancelPanel.getStatus() == OkCancelPanel.Status.OK) {
						SwingDefaultPreferences.editWebLink(index,
								dialog.nameField.getText(),
								dialog.wildcardField.getText(),
								dialog.urlField.getText());
					}
				}
			}
		}
		// Rebuilding the model after every press, whichever branch ran, keeps the list in step
		// with the preferences; setting a new model also clears the selection.
		updateListModel();
	}

	private void updateListModel() {
		DefaultListModel<WebLink> listModel = new DefaultListModel<WebLink>();
		List<WebLink> list = SwingDefaultPreferences.getWebLinks();
		for (WebLink webLink : list) {
			listModel.addElement(webLink);
		}
		webLinkList.setModel(listModel);
	}
}
