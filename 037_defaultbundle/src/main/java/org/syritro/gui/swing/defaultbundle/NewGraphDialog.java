/*
 * Modal prompt for a new graph's name. The constructor blocks in setVisible until the dialog is
 * hidden. After that, graphName holds the typed text after Create or Enter, or null after Cancel
 * or a window close.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.syritro.boundobject.WorkspaceBoundObject;

public class NewGraphDialog extends JDialog implements ActionListener {
	private JTextField graphNameField;
	protected String graphName;
	private JButton submitButton, cancelButton;
	
	public NewGraphDialog(WorkspaceBoundObject workspaceFrame){
		setTitle("New Graph");
		setLayout(new FlowLayout());
		
		init();	
	}
	
	private void init() {
		graphNameField = new JTextField("New Graph",30);
		graphNameField.selectAll();
		graphNameField.addKeyListener(new KeyListener(){

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter hides the dialog here, and the field's own action event also sets
				// graphName, so both paths give the typed text.
				if(e.getKeyCode() == KeyEvent.VK_ENTER)
					submitAction();
			}

			@Override public void keyReleased(KeyEvent e) { }

			@Override
			public void keyTyped(KeyEvent e) { }
			
		});
		graphNameField.addActionListener(this);
		add(new JLabel("Graph Name: "));
		add(graphNameField);
		
		submitButton = new JButton("Create");
		submitButton.addActionListener(this);
		getRootPane().setDefaultButton(submitButton);
		add(submitButton);
		
		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		add(cancelButton);
		
		// HIDE_ON_CLOSE keeps the dialog alive so the caller can read graphName, then dispose it.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
		setSize(100,100);
		pack();
		// Centres the dialog on the first application frame. Frame.getFrames() must not be empty,
		// or this throws.
		setLocationRelativeTo(Frame.getFrames()[0]);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getSource() == graphNameField){
			graphName = graphNameField.getText();
		} else if(event.getSource() == submitButton){
			submitAction();
		} else if (event.getSource() == cancelButton){
			graphName = null;
			setVisible(false);
		}
	}
	
	private void submitAction(){
		graphName = graphNameField.getText();
		setVisible(false);
	}
}
