/*
 * Background thread that once a second rebuilds a TaskViewComponent's table from the TaskManager's
 * shared id map. Each rebuild runs on the Swing thread, keeps the user's row selection by task id
 * and honors the show-completed checkbox. Setting the component to null ends the loop.
 */
package org.syritro.task;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

class TaskMonitor extends Thread {

	private TaskViewComponent component;

	Map<Long, Task> taskMap;

	long timeStep;

	Set<Long> selectedTasks;

	TaskMonitor(TaskViewComponent component) {
		super();
		this.component = component;
		this.taskMap = component.taskManager.taskMap;
		this.timeStep = 1000;
		this.selectedTasks = new HashSet<Long>();
	}

	public void setComponent(TaskViewComponent component) {
		this.component = component;
	}

	public void run() {
		// Checked once per pass, so after setComponent(null), which TaskView.close calls, the
		// thread ends within one sleep.
		while (component != null) {
			// Skips work while the view is hidden or not yet realized. The table is rebuilt on the
			// Swing thread, which paints it and takes the user's input.
			if (component.isDisplayable() && component.isVisible()) {
				try {
					SwingUtilities.invokeAndWait(this::updateTable);
				} catch (InterruptedException | InvocationTargetException e) {
					e.printStackTrace();
				}
			}

			try {
				sleep(timeStep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	void updateTable() {
		// Selected rows are saved as ids from column 0 before the model is replaced, because
		// replacing the data clears the selection.
		selectedTasks.clear();
		for (int selectedRow : component.table.getSelectedRows()) {
			selectedTasks
					.add((Long) (component.table.getValueAt(selectedRow, 0)));
		}
		long currentTime = System.nanoTime();
		Vector<Object[]> dataVector = new Vector<Object[]>();
		for (Map.Entry<Long, Task> entry : taskMap.entrySet()) {
			Future<?> future = entry.getValue().future;
			if (component.showCompletedBox.isSelected() || !future.isDone()) {
				Object[] v = new Object[4];
				v[0] = entry.getKey();
				v[1] = entry.getValue().name;

				if (future.isCancelled()) {
					v[2] = "cancelled";
				} else if (future.isDone()) {
					v[2] = "done";
				} else {
					// Whole seconds since submit, by integer division: a task submitted
					// 2,500,000,000 ns ago shows "running 2 s".
					v[2] = "running "
							+ (currentTime - entry.getValue().submitted)
							/ (1000 * 1000 * 1000) + " s";
				}

				final Progress progress = entry.getValue().progress;
				if (progress != null) {
					// A finished job shows "na" rather than its last progress value, as does a
					// task with no progress source.
					if (future.isDone()) {
						v[3] = "na";
					} else {
						v[3] = progress.getProgress();
					}
				} else {
					v[3] = "na";
				}

				dataVector.add(v);
			}
		}

		Object[] headers = { "ID", "Name", "Status", "Progress" };
		Vector<Object> columnIdentifiers = new Vector<Object>();
		columnIdentifiers.addAll(Arrays.asList(headers));

		((DefaultTableModel) component.table.getModel()).setDataVector(
				dataVector.toArray(new Object[dataVector.size()][3]), headers);

		// restore the selection of rows that are still present
		for (int row = 0; row < component.table.getRowCount(); row++) {
			// Rows are matched by id, so a selected task is reselected even if its row index
			// changed; ids no longer listed are dropped.
			if (selectedTasks.contains(component.table.getValueAt(row, 0))) {
				component.table.addRowSelectionInterval(row, row);
			}
		}

		component.table.repaint();
		component.repaint();
	}

}
