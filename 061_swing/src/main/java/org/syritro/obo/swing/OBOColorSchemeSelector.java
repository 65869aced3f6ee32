package org.syritro.obo.swing;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.gui.swing.defaultbundle.Palette;

/**
 * One row per category: its name and a button showing its colour, which a click lets the user
 * change. The colours start from the default OBO colour scheme chosen in the preferences, and from
 * a palette for categories it does not name.
 */
public class OBOColorSchemeSelector extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private final Map<String, JButton> buttons = new LinkedHashMap<String, JButton>();
	private OBOColorScheme defaultScheme;

	public OBOColorSchemeSelector() {
		setLayout(new GridLayout(0, 2, 4, 4));
	}

	public void setOBOCategories(List<String> categories) {
		removeAll();
		buttons.clear();
		defaultScheme = Activator.getDefaultColorScheme();
		for (int i = 0; i < categories.size(); i++) {
			String category = categories.get(i);
			Color color = defaultScheme != null ? defaultScheme.get(category) : null;
			if (color == null) {
				color = Palette.TWELVE_STEP_QUALITATIVE_A[i % Palette.TWELVE_STEP_QUALITATIVE_A.length];
			}
			JButton button = new JButton(" ");
			button.setBackground(color);
			button.setOpaque(true);
			button.addActionListener(this);
			buttons.put(category, button);
			add(new JLabel(category));
			add(button);
		}
		revalidate();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		Color color = JColorChooser.showDialog(this, "Category Color", button.getBackground());
		if (color != null) {
			button.setBackground(color);
		}
	}

	/**
	 * The chosen colours by category, or null when there is no category to colour.
	 */
	public OBOColorScheme getOboColorScheme() {
		if (buttons.isEmpty()) {
			return null;
		}
		OBOColorScheme output = defaultScheme != null
				? new OBOColorScheme(defaultScheme.getName(), defaultScheme.getURL())
				: new OBOColorScheme();
		for (Map.Entry<String, JButton> entry : buttons.entrySet()) {
			output.put(entry.getKey(), entry.getValue().getBackground());
		}
		return output;
	}
}
