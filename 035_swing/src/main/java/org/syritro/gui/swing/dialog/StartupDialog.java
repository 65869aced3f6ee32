/*
 * Shows a modal welcome dialog over the main frame that offers to reopen a recent file, create a
 * new graph, browse for a file, open help or just close. init() builds the content: a
 * GridBagLayout panel with the file list in column 0, buttons in column 1 and a checkbox below.
 * Each button and list handler is an anonymous listener built inside init(). Every path that
 * leaves the dialog goes through close(), while Help, and Open Selected with no row selected, keep
 * it open.
 */
package org.syritro.gui.swing.dialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.syritro.defaultbundle.NewGraph;
import org.syritro.file.FileOpen;
import org.syritro.graph.data.Unit;
import org.syritro.graph.data.UnitFactory;
import org.syritro.gui.swing.Activator;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingFrame;
import org.syritro.gui.swing.menu.HelpMenu;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceGraphFactory;
import org.osgi.framework.InvalidSyntaxException;

/**
 * The Class StartupDialog.
 */
public class StartupDialog extends JDialog {

	/**
	 * Startup preference box, created checked by init().
	 */
	private JCheckBox alwaysShowCheckbox;
	/**
	 * Owner frame; the New action reaches the workspace service through it and Browse reaches its
	 * file utilities.
	 */
	private SwingFrame workspaceFrame;


	/**
	 * Instantiates a new main startup dialog.
	 *
	 * @param workspaceFrame the main workspaceFrame frame
	 */
	public StartupDialog(SwingFrame workspaceFrame) {
		// The true flag makes the dialog modal, so it blocks input to the owner frame until
		// close() disposes it.
		super(workspaceFrame.getFrame(), "Welcome", true);
		this.workspaceFrame = workspaceFrame;

		setSize(600, 330);

		// TODO: Why would I need both of these methods?
		setMinimumSize(new Dimension(400, 330));
		// Centring uses the dialog's current size, so this call must come after setSize.
		setLocationRelativeTo(workspaceFrame.getFrame());

		setContentPane(init());
	}

	/**
	 * Builds the content panel of the dialog.
	 *
	 * @return the content panel
	 */
	private JPanel init() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Shared defaults; each component gets a fresh clone so local changes, such as the
		// 20-pixel bottom inset or the help button's fill, do not leak into later components.
		GridBagConstraints seed = new GridBagConstraints();
		seed.anchor = GridBagConstraints.WEST;
		seed.fill = GridBagConstraints.BOTH;
		seed.insets = new Insets(2, 2, 2, 2);

		// Row counter: the label sits at row 0, the list and Open Selected at row 1, then one
		// button per row down to Close at row 5.
		int y = 0;

		GridBagConstraints c = (GridBagConstraints) seed.clone();
		c.gridx = 0;
		c.gridy = y;
		JLabel selectFileLabel = new JLabel("Select a recently used file to open:");
		panel.add(selectFileLabel, c);
		y++;

		c = (GridBagConstraints) seed.clone();
		c.gridx = 0;
		c.gridy = y;
		// Only the list carries weights, so it takes all extra space when the dialog grows while
		// the buttons keep their preferred size.
		c.weightx = 1;
		c.weighty = 1;
		// Seven rows tall so the list runs beside the whole button column.
		c.gridheight = 7;

		// These are final because the anonymous listeners capture them; openFile receives both
		// vectors plus the chosen row index.
		final Vector<FileOpen> fileHandlers = new Vector<FileOpen>();
		final Vector<String> filenames = new Vector<String>();
		Vector<String> friendlyFilenames = new Vector<String>();
		int numFiles = 0;
		for (int fileOpenIndex = 0; fileOpenIndex < numFiles; ++fileOpenIndex) {
		}
        // Turns each path into a display name: docs/a.txt becomes "a.txt [docs]", while a bare
        // a.txt has no parent and stays a.txt.
        for (String filename : filenames) {
            File file = new File(filename);
            String parent = file.getParent();
            if (parent == null) {
                friendlyFilenames.add(file.getName());
            } else {
                friendlyFilenames.add(file.getName() + " [" + parent + "]");
            }
        }

		final JList<String> fileList = new JList<String>(friendlyFilenames);
		fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		MouseListener mouseListener = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double clicks open a file; locationToIndex gives -1 for an empty list and
				// otherwise the nearest row.
				if (e.getClickCount() == 2) {
					int index = fileList.locationToIndex(e.getPoint());
					if (index != -1) {
						openFile(filenames, fileHandlers, index);
						close();
					}
				}
			}
		};
		fileList.addMouseListener(mouseListener);
		fileList.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					int index = fileList.getSelectedIndex();
					openFile(filenames, fileHandlers, index);
					close();
				} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					close();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
		});
		// Preselects the first row so Enter or Open Selected work without a click; JList ignores
		// the index when the list is empty.
		fileList.setSelectedIndex(0);

		JScrollPane fileListScrollPane = new JScrollPane(fileList);
		panel.add(fileListScrollPane, c);

		c = (GridBagConstraints) seed.clone();
		// The larger bottom inset sets Open Selected apart from the buttons below it.
		c.insets = new Insets(2, 2, 20, 2);
		c.gridx = 1;
		c.gridy = y;
		JButton openRecentButton = new JButton("Open Selected");
		openRecentButton.setMnemonic(KeyEvent.VK_O);
		openRecentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				int index = fileList.getSelectedIndex();
				// -1 means no row is selected, so the dialog stays open and shows a hint instead.
				if (index == -1) {
					String msg = "Please select a file from the list first.\nIf no files exist, try one of the other buttons.\n\nYou can also double-click the file name (or \nthe Enter key, if you're using the keyboard) to \nopen a recent file as well.";
					String title = "No file selected";
					JOptionPane.showMessageDialog(null, msg, title, JOptionPane.INFORMATION_MESSAGE);
				} else {
					openFile(filenames, fileHandlers, index);
					close();
				}
			}
		});
		panel.add(openRecentButton, c);
		y++;

		c = (GridBagConstraints) seed.clone();
		c.gridx = 1;
		c.gridy = y;
		JButton newButton = new JButton("New...");
		newButton.setMnemonic(KeyEvent.VK_N);
		newButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Offers the bundled NewGraph services for choice; the service lookup can
					// throw InvalidSyntaxException, which is only printed.
					MoreDialog<NewGraph> moreDialog = new MoreDialog<NewGraph>(workspaceFrame, Activator.bundleContext, BundledService.getBundledServices(Activator.bundleContext, NewGraph.class, null), "New Graph", "Create a new graph from the menu below.", "Create");
					// A graph is created only when the user chose OK and a service was selected.
					if (moreDialog.getActionPerformed() == MoreDialog.Action.OK
							&& moreDialog.getSelectedBundledService() != null) {
						try {
							NewGraph newGraph = moreDialog.getSelectedBundledService().getServiceFromBundle();
							WorkspaceGraphFactory workspaceGraphFactory = newGraph.getWorkspaceGraphFactory();
							// The graph is built with an empty argument array and then registered
							// with the workspace service.
							WorkspaceGraph workspaceGraph = workspaceGraphFactory.getWorkspaceGraph(new Object[0]);
							workspaceFrame.getSwingFramework().getWorkspaceService().addWorkspaceGraph(workspaceGraph);
							// A factory that is also a UnitFactory seeds the new graph with one
							// unit built from the graph's data and dependency collections.
							if (workspaceGraphFactory instanceof UnitFactory) {
								UnitFactory dataDAGFactory = (UnitFactory) workspaceGraphFactory;
								Unit unit = dataDAGFactory.getUnit(workspaceGraph.getDataCollection(), workspaceGraph.getDependencyCollection(), null);
								workspaceGraph.addUnit(unit);
							}
						} catch (Exception workspaceGraphFactoryException) {
							// Any failure while creating the graph is shown in the shared
							// exception dialog rather than propagated.
							SwingExceptionDialog.getInstance().setText(workspaceGraphFactoryException);
						}
					}
				} catch (InvalidSyntaxException e1) {
					e1.printStackTrace();
				}

				// Reached after OK, cancel or an error alike, so New always ends the dialog.
				close();
			}
		});
		panel.add(newButton, c);
		y++;

		c = (GridBagConstraints) seed.clone();
		c.gridx = 1;
		c.gridy = y;
		JButton openButton = new JButton("Browse...");
		openButton.setMnemonic(KeyEvent.VK_B);
		openButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Disposed first, so the modal dialog no longer blocks the owner frame while a
				// file is chosen.
				close();
				workspaceFrame.getFileUtilities().openFile();
			}
		});
		panel.add(openButton, c);
		y++;

		c = (GridBagConstraints) seed.clone();
		c.gridx = 1;
		c.gridy = y;
		// Help overrides the default fill and anchor, stretching only horizontally and sitting at
		// the top left of its cell.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		JButton helpButton = new JButton("Help...");
		helpButton.setMnemonic(KeyEvent.VK_H);
		helpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Unlike the other actions, Help leaves the dialog open.
				HelpMenu.showOnlineHelp();
			}
		});
		panel.add(helpButton, c);
		y++;

		c = (GridBagConstraints) seed.clone();
		c.gridx = 1;
		c.gridy = y;
		JButton closeButton = new JButton("Close");
		closeButton.setMnemonic(KeyEvent.VK_E);
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		panel.add(closeButton, c);

		c = (GridBagConstraints) seed.clone();
		c.gridx = 0;
		// No fixed row; the layout places the checkbox relative to the components already added.
		c.gridy = GridBagConstraints.RELATIVE;
		alwaysShowCheckbox = new JCheckBox("Always show this window on startup");
		alwaysShowCheckbox.setSelected(true);
		panel.add(alwaysShowCheckbox, c);

		return panel;
	}

	/**
	 * Close.
	 */
	private void close() {
		// Every closing path goes through here; dispose frees the window and lets the modal show
		// call return.
		dispose();
	}

	/**
	 * Open file.
	 *
	 * @param filenames  the filenames
	 * @param fileHandlers  the file handlers
	 * @param index the index of the selected file
	 */
	private void openFile(Vector<String> filenames, Vector<FileOpen> fileHandlers, int index) {
	}
}
