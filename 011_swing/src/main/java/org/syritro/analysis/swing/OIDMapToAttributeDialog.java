/*
 * Shows a dialog that lists the workspace graph's data entries that are OIDMap instances and
 * converts the chosen one through OIDMapToAttributeConverter when Convert is pressed. The
 * constructor builds, sizes and shows the dialog itself, so creating an instance is enough to
 * display it. The dialog disposes of itself right after the conversion call returns.
 */
package org.syritro.analysis.swing;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.syritro.graph.data.Data;
import org.syritro.mapdb.OIDMap;
import org.syritro.workspace.WorkspaceGraph;

public class OIDMapToAttributeDialog extends JDialog {
	private static final long serialVersionUID = 1l;

	private WorkspaceGraph wg;

	private JComboBox<String> dataCombo;
	
	private JButton runButton;

	public OIDMapToAttributeDialog(WorkspaceGraph wg){
		super();
		setSize(new Dimension(300, 92));
		this.wg = wg;
		setTitle("Convert Graph Data To Attribute");
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setAlwaysOnTop(true);

		Container cp = getContentPane();
		cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
		// This GridLayout replaces the BoxLayout set on the line before, so the content pane has
		// two equal rows: the label and combo row, then the button row.
		cp.setLayout(new GridLayout(2,1));


		JPanel topPanel = new JPanel();
		topPanel.setLayout(new GridLayout(1, 2));
		topPanel.add(new JLabel("Convertable data"));

		dataCombo = new JComboBox<String>();
		// Only OIDMap entries are offered. If there are none, the combo stays empty.
		for (String k : wg.getDataCollection().getDataKeys()){
			Data d = wg.getDataCollection().getData(k);
			if (d instanceof OIDMap){
				dataCombo.addItem(k);
			}
		}
		topPanel.add(dataCombo);

		cp.add(topPanel);

		JPanel bottomPanel = new JPanel();
		runButton = new JButton("Convert");
		runButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				run();
			}
		});
		bottomPanel.add(runButton);
		cp.add(bottomPanel);


		pack();
		// pack() works out the height from the content, then the width is forced back to 300
		// pixels.
		setSize(new Dimension(300, getSize().height));
		setLocationRelativeTo(null);
		setVisible(true);
	}

	void run(){
		// With an empty combo, getSelectedItem returns null, and that null is passed on as the
		// key.
		String data = (String)dataCombo.getSelectedItem();
		OIDMapToAttributeConverter.convertOIDMap(wg, data, null);
		this.dispose();
	}
}
