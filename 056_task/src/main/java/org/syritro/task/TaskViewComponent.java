/*
 * Panel with the task table above a row holding a "Show completed" checkbox and a Cancel button;
 * TaskMonitor fills the table and reads the checkbox.
 */
package org.syritro.task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TaskViewComponent extends JPanel {

	private static final long serialVersionUID = 4308645735803550075L;

	protected TaskManager taskManager;

	JTable table;

	JCheckBox showCompletedBox;

	TaskViewComponent(TaskManager taskManager) {
		super();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		this.taskManager = taskManager;
		table = new JTable();
		add(new JScrollPane(table));

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Column 0 holds the Long task id put there by TaskMonitor; each selected task is
				// cancelled in turn, with one observer notification per task.
				for (int row : table.getSelectedRows()) {
					long taskId = (Long) (table.getValueAt(row, 0));
					taskManager.cancel(taskId);
				}
			}
		});

		showCompletedBox = new JCheckBox("Show completed");
		// Starts checked, so finished tasks are listed until the user unchecks it.
		showCompletedBox.setSelected(true);

		JPanel controlPanel = new JPanel();
		controlPanel.setLayout(new BoxLayout(controlPanel, BoxLayout.X_AXIS));
		controlPanel.add(showCompletedBox);
		controlPanel.add(cancelButton);

		add(controlPanel);
	}

}
