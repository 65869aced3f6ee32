/*
 * Shows the preference editors as a single-selection list on the left, with their components
 * stacked in a CardLayout in the centre. Selecting an item shows the card keyed to that editor.
 * The dialog builds, packs and shows itself from the constructor.
 */
package org.syritro.gui.swing.preferences;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.SwingGUIConstants;
import org.osgi.framework.InvalidSyntaxException;

public class PreferencesDialog extends JDialog implements ListSelectionListener {
	PreferenceList preferencesEditorList;
	CardLayout cardLayout;
	JPanel editorPanel;

	public PreferencesDialog(SwingFrame owner) {
		super(owner.getFrame());
		if (!initialize())
			return;
		this.setLocationRelativeTo(owner.getFrame());
		this.pack();
		this.setVisible(true);
	}

	private boolean initialize() {
		getContentPane().setLayout(new BorderLayout());

		try {
			preferencesEditorList = new PreferenceList(Activator.bundleContext);
			add(new JScrollPane(preferencesEditorList), BorderLayout.WEST);
		} catch (InvalidSyntaxException e) {
			e.printStackTrace();
		}

		preferencesEditorList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		preferencesEditorList.addListSelectionListener(this);

		cardLayout = new CardLayout();
		editorPanel = new JPanel(cardLayout);
		editorPanel.setBackground(SwingGUIConstants.activeElementBackground);

		// Each editor's component becomes a card under the same key that valueChanged later looks
		// up, so both must come from editorKeyGenerator.
		for (int i = 0; i < preferencesEditorList.getModel().getSize(); i++) {
			PreferenceEditor editor = preferencesEditorList.getModel().getElementAt(i);
			editorPanel.add(editor.getComponent(), editorKeyGenerator(editor));
		}

		add(editorPanel, BorderLayout.CENTER);
		// Selecting index 0 fires valueChanged, which shows the first card. On an empty list JList
		// ignores this call.
		preferencesEditorList.setSelectedIndex(0);
		return true;
	}

	private String editorKeyGenerator(PreferenceEditor preferencesEditor) {
		// The key is the bundle id, a tab, then the name, as in 12\tGeneral, so equal names from
		// different bundles get separate cards.
		return (preferencesEditor.getBundle().getBundleId() + "\t" + preferencesEditor.getName());
	}

	@Override
	public void valueChanged(ListSelectionEvent arg0) {
		PreferenceEditor editor = preferencesEditorList.getSelectedValue();
		// The selected value is null when the selection is cleared, and the current card then
		// stays shown.
		if (editor != null)
			cardLayout.show(editorPanel, editorKeyGenerator(editor));

	}
}
