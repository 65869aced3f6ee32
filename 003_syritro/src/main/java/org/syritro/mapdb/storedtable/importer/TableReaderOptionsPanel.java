/*
 * Builds the import options form: a grid of labelled controls for the charset name, column
 * separator, header size, title row, and key and value cell types, followed by the data preview
 * table. The controls are package-visible fields, open to other classes in the package, and the
 * panel registers itself as change listener on both spinners.
 */
package org.syritro.mapdb.storedtable.importer;

import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.gui.swing.ascii.Ascii;
import org.syritro.gui.swing.ascii.AsciiChar;
import org.syritro.gui.swing.ascii.AsciiListCellRenderer;

public class TableReaderOptionsPanel extends JPanel implements ChangeListener
{
    private static final long serialVersionUID = 1L;
	JComboBox<AsciiChar> delimiterComboBox;

	JSpinner headerSpinner;
	JSpinner idSpinner;

	JTextField encodingTextField;

	private PreviewTable previewTable;
	JComboBox<StringParser> keyTypeCombo;
	JComboBox<StringParser> valueTypeCombo;


	TableReaderOptionsPanel()
	{
		super();

		JPanel upperPanel = new JPanel();
		
		upperPanel.add(new JLabel("Locale"));
		encodingTextField = new JTextField ();
		// Prefilled with the JVM's file.encoding property, which holds a charset name.
		encodingTextField.setText(System.getProperty("file.encoding"));
		upperPanel.add(encodingTextField);
		
		upperPanel.add(new JLabel("Column Separator"));
		delimiterComboBox = new JComboBox<AsciiChar>();
		delimiterComboBox.setRenderer(new AsciiListCellRenderer());
		delimiterComboBox.setModel(new DefaultComboBoxModel<AsciiChar>(Ascii.array));
		delimiterComboBox.setSelectedItem(Ascii.specialChars[9]); //9="TABULATOR"
		upperPanel.add(delimiterComboBox);

		upperPanel.add(new JLabel("Header Size (rows): "));
		// Starts at 1, minimum 1, no upper bound, step 1.
		headerSpinner = new JSpinner(new SpinnerNumberModel(1, 1, null, 1));
		headerSpinner.setMaximumSize(headerSpinner.getPreferredSize());
		headerSpinner.addChangeListener(this);
		upperPanel.add(headerSpinner);

		upperPanel.add(new JLabel("Title Row: "));
		idSpinner = new JSpinner(new SpinnerNumberModel(1, 1, null, 1));
		// Uses the header spinner's preferred size so both spinners get the same maximum.
		idSpinner.setMaximumSize(headerSpinner.getPreferredSize());
		idSpinner.addChangeListener(this);
		upperPanel.add(idSpinner);

		upperPanel.add(new JLabel("Key Data Type: "));
		keyTypeCombo = new JComboBox<StringParser>();
		keyTypeCombo.addItem(new BooleanStringParser());
		keyTypeCombo.addItem(new ByteStringParser());
		keyTypeCombo.addItem(new IntegerStringParser());
		keyTypeCombo.addItem(new LongStringParser());
		keyTypeCombo.addItem(new FloatStringParser());
		keyTypeCombo.addItem(new DoubleStringParser());
		keyTypeCombo.addItem(new StringStringParser());

		// Index -1 leaves no key type chosen, so getSelectedItem gives null until the user picks
		// one, like TableReader's null key parser case where rows get counter keys.
		keyTypeCombo.setSelectedIndex(-1);
		upperPanel.add(keyTypeCombo);
		
		upperPanel.add(new JLabel("Value Data Type: "));
		// Keeping this instance lets setSelectedItem below choose the very object added to the
		// list, making Double the default value type.
		StringParser defaultParser = new DoubleStringParser();
		valueTypeCombo= new JComboBox<StringParser>();

		valueTypeCombo.addItem(new BooleanStringParser());
		valueTypeCombo.addItem(new ByteStringParser());
		valueTypeCombo.addItem(new IntegerStringParser());
		valueTypeCombo.addItem(new LongStringParser());
		valueTypeCombo.addItem(new FloatStringParser());
		valueTypeCombo.addItem(defaultParser);
		valueTypeCombo.addItem(new StringStringParser());

		valueTypeCombo.setSelectedItem(defaultParser);
		upperPanel.add(valueTypeCombo);


		// The twelve components form six label-control rows; GridLayout takes no constraints, so
		// setting it after the adds still places them in order.
		upperPanel.setLayout(new GridLayout(6, 2));
		this.add(upperPanel);


		// JPanel's default FlowLayout places the preview after the options grid.
		previewTable = new PreviewTable();
		this.add(previewTable);

	}

	@Override
	public void stateChanged(ChangeEvent e) 
	{
		
	}
}
