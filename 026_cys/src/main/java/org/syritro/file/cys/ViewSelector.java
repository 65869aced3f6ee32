/*
 * Modal dialog that lists view names in a combo box and blocks in its constructor until the user
 * closes it, after which getView reads the choice.
 */
package org.syritro.file.cys;

import javax.swing.JComboBox;
import javax.swing.JDialog;

public class ViewSelector extends JDialog{


	private static final long serialVersionUID = 1L;

	private JComboBox<String> combo;
	
	public ViewSelector(String title, String[] names){
		this.setTitle(title);

		this.combo = new JComboBox<String>(names);
		this.add(combo);
		this.pack();

		this.setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(null);
		// Because the dialog is modal, this call blocks until the dialog is closed.
		this.setVisible(true);
		
	}

	public String getView(){
		// The first name stays selected unless the user changes it; with an empty array this
		// returns null.
		return (String) combo.getSelectedItem();
	}

}
