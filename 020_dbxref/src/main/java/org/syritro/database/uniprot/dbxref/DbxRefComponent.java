/*
 * Swing panel that shows one checkbox per DB, labelled with its name, under a text filter.
 * Checkboxes start ticked when their name is in Activator.defaultDbs. Each tick or untick adds the
 * name to that list or removes it, so the choice is saved as a preference. DbxRefParser reads
 * dbCheckBoxes to find the ticked databases.
 */
package org.syritro.database.uniprot.dbxref;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DbxRefComponent extends JPanel implements ActionListener,DocumentListener {
	List<DB> dbList;
	/**
	 * Maps each checkbox to its DB. DbxRefParser reads this map, so it must stay filled for as
	 * long as the panel is in use.
	 */
	protected  Map<JCheckBox, DB> dbCheckBoxes = new HashMap<JCheckBox,DB>();
	protected JTextField filterField=new JTextField(20);
	
	public DbxRefComponent(List<DB> dbList) {
		super(new BorderLayout());
		this.dbList = dbList;
		dbCheckBoxes.clear();
		JPanel dbPanel = new JPanel();
		dbPanel.setLayout(new BoxLayout(dbPanel,BoxLayout.PAGE_AXIS));
		for (DB db : dbList) {
			JCheckBox checkBox = new JCheckBox(db.getName());
			dbCheckBoxes.put(checkBox,db);
			dbPanel.add(checkBox);
			// This needs Activator.start to have run already, because defaultDbs is a static field
			// that start sets.
			if(Activator.defaultDbs.contains(db.getName()))checkBox.setSelected(true);
			checkBox.addActionListener(this);
		}
		JScrollPane scrollPane=new JScrollPane(dbPanel);
		scrollPane.setPreferredSize(new Dimension(100,200));
		
		filterField.getDocument().addDocumentListener(this);
		JPanel filterPanel=new JPanel();
		filterPanel.add(new JLabel("Filter"));
		filterPanel.add(filterField);
		add(filterPanel,BorderLayout.NORTH);
		add(scrollPane,BorderLayout.CENTER);
	}
	/**
	 * Shows a checkbox only when its upper-cased label contains the trimmed, upper-cased filter
	 * text. For example, " uni " becomes "UNI", which matches "UniProt". Empty or blank text shows
	 * every checkbox.
	 */
	public void filter(){
		String text=filterField.getText().trim().toUpperCase();
		if(text.length()>0){
			for (JCheckBox checkBox : dbCheckBoxes.keySet()) {
				checkBox.setVisible(checkBox.getText().toUpperCase().contains(text));
			}
		}else{
			for (JCheckBox checkBox : dbCheckBoxes.keySet()) {
				checkBox.setVisible(true);
			}
		}
		
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The cast is safe because only the checkboxes built in the constructor register this
		// listener.
		JCheckBox checkBox= (JCheckBox) e.getSource();
		if(checkBox.isSelected()){
			// The contains checks keep a name from being stored twice and avoid removing a name
			// that is not there.
			if(!Activator.defaultDbs.contains(checkBox.getText())){
				Activator.defaultDbs.add(checkBox.getText());
			}
		}else{
			if(Activator.defaultDbs.contains(checkBox.getText())){
				Activator.defaultDbs.remove(checkBox.getText());
			}
		}
	}
	/**
	 * All three document events run the filter again, so every edit to the text updates what is
	 * shown.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		filter();
	}
	@Override
	public void insertUpdate(DocumentEvent e) {
		filter();
	}
	@Override
	public void removeUpdate(DocumentEvent e) {
		filter();
	}
	
}
