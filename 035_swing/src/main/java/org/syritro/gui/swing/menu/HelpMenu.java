/*
 * Builds the Help menu with two items, each opening a web address in the system's default browser
 * through Desktop: one for the online help document and one for an about page.
 */
package org.syritro.gui.swing.menu;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JMenuItem;

/**
 * 
 * Help menu (online help, about page)
 */
@SuppressWarnings("serial")
public class HelpMenu extends SwingMenu implements ActionListener {

	private JMenuItem onlineHelp;
	private JMenuItem aboutMenuItem;

	/**
	 * Constructor default
	 */
	public HelpMenu() {
		super("Help");
		buildHelpMenu();
	}

	private void buildHelpMenu() {
		onlineHelp = new JMenuItem("Online Help");
		onlineHelp.addActionListener(this);
		add(onlineHelp);

		aboutMenuItem = new JMenuItem("About N3E");
		aboutMenuItem.addActionListener(this);
		add(aboutMenuItem);

		onlineHelp.setMnemonic(KeyEvent.VK_R);
		aboutMenuItem.setMnemonic(KeyEvent.VK_A);
		setMnemonic(KeyEvent.VK_H);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == onlineHelp) {
			// showOnlineHelp is static, so other code can open the help without a menu instance.
			this.showOnlineHelp();
		} else if (e.getSource() == aboutMenuItem) {
			try{
				URI uri = new URI("http://project.example/");
				Desktop.getDesktop().browse(uri);
	        }
	        catch(IOException | URISyntaxException ex){
	            // A browse failure or a malformed address is only printed to standard error; the
	            // user sees nothing.
	            ex.printStackTrace();
	        }
		}
	}
	
	public static void showOnlineHelp() {
		try{
            // Failures are handled the same way as for the about item: printed and otherwise
            // ignored.
            URI uri = new URI("http://docs.project.example/manual.pdf");
            Desktop.getDesktop().browse(uri);
        }
        catch(IOException | URISyntaxException e){
            e.printStackTrace();
        }
	}
}
