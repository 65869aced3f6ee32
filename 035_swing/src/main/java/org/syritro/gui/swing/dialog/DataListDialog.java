package org.syritro.gui.swing.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.gui.swing.GraphDataComboBoxModel;

/**
 * Generic dialog to select data
 *
 * @param <K> the type of data to select
 */
public class DataListDialog<K extends Data> extends JDialog implements ActionListener {

	DataCollection dataCollection;
	
	private JComboBox<String> dataComboBox;
	
	private JButton selectButton;

	boolean status;
	
	/**
	 * Modal, so the constructor returns only once the dialog is closed. The combo box lists the
	 * keys of data of graphDataClass.
	 */
	public DataListDialog(DataCollection dataCollection, Class<K> graphDataClass) {
		
		dataComboBox = new JComboBox<String>();
		selectButton = new JButton("Select");

		status = false;
		
		this.dataCollection = dataCollection;
		
		//Setup dialog layout
		this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.LINE_AXIS));
		this.setTitle("Select data");
		
		// Fill the graph combo box with valid graphs
		dataComboBox.setModel(new GraphDataComboBoxModel(dataCollection,
				graphDataClass, false));
		
		//Add components to layout
		this.getContentPane().add(dataComboBox);
		this.getContentPane().add(selectButton);

		//Add listeners
		selectButton.addActionListener(this);
		
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);
		this.setModal(true);
		this.setSize(100, 100);
		this.pack();
		this.setVisible(true);
	}
	
	/**
	 * Returns the current selection even if the window was closed without pressing Select. Only
	 * status records a press of Select.
	 */
	public String getDataKey() {
		return (String) dataComboBox.getSelectedItem();
	}
	
	/**
	 * Get data based on graph data type.
	 * If there is only 1 element, it is returned, else a dialog box is used.
	 * @param dataCollection the collection to search
	 * @param graphDataClass the type of data wanted
	 * @return the key of the chosen data, or null if there is none
	 */
	public static <K extends Data> String getGraphData(DataCollection dataCollection, Class<K> graphDataClass) {

		// No match gives null. Exactly one match returns its key without any dialog. Two or more
		// open the dialog.
		Map<String, K> map = dataCollection.getData(graphDataClass);
		
		// Pick the data key depending on how many matches exist
        if (map.size() == 0) {
            return null;
        } else if (map.size() == 1) {
            //Get value from map
            for (Map.Entry<String, K> entry : map.entrySet()) {
                return entry.getKey();
            }
            // Unreachable: a map of size one always yields one entry.
            assert false: "This shouldn't ever happen";
            return null;
        } else {
            //Open dialog
            DataListDialog<K> dialog = new DataListDialog<K>(dataCollection, graphDataClass);
            return dialog.getDataKey();
        }

    }

	@Override
	public void actionPerformed(ActionEvent event) {

		// Accept button was pressed
		if (event.getSource() == this.selectButton) {
			status = true;
			this.dispose();
		}
	}
}
