/*
 * Gathers import options in a modal dialog and runs the import when Import is pressed. Reader
 * options come from the options panel, while this dialog adds the object type, the id attribute
 * and whether to open a view. The type combo filters the attribute combo through
 * updateAttributeCombo, and without a graph both combos stay disabled. Because the dialog is
 * application modal, making it visible at the end of the constructor blocks until it is disposed.
 */
package org.syritro.mapdb.storedtable.importer;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.ascii.AsciiChar;
import org.syritro.workspace.WorkspaceGraph;

/**
 * A dialog for parameters to import serial data.
 */
public class ImporterDialog extends JDialog implements ActionListener, ChangeListener, Observer
{
	private static final long serialVersionUID = 1L;

	JComboBox<Integer> typeCombo;
	JComboBox<Integer> attributeCombo;
	TableReaderOptionsPanel readerOptionsPanel;
	private WorkspaceGraph graph;
	private ObservableGraph og;
	private JCheckBox openViewCheckBox;
	/**
	 * Created anew on each Import press from the options current at that moment.
	 */
	Importer importer;

	public ImporterDialog( final File file, WorkspaceGraph currentGraph )
	{
		
		graph = currentGraph;
		setTitle( "Serial Data Import Options" );
		if ( graph != null)
		{
			og = graph.getObservableGraph();
		}
		setLayout( new BoxLayout( this.getContentPane(), BoxLayout.Y_AXIS ) );
		this.setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
		this.setSize( 400, 400 );
		readerOptionsPanel = new TableReaderOptionsPanel( );
		this.add( readerOptionsPanel );
		readerOptionsPanel.setLayout( new BoxLayout( readerOptionsPanel, BoxLayout.Y_AXIS ) );
		
		// customize ID related options
		JPanel graphPanel = new JPanel();
		graphPanel.setLayout( new GridLayout( 3, 2 ) );
		
		graphPanel.add( new JLabel( "Object type" ) );
		typeCombo = new JComboBox<Integer>();
		// The type model and renderer both read the graph, so without one the combo is left empty
		// and disabled.
		if ( og != null )
		{
			typeCombo.setModel( new TypeComboBoxModel( graph.getObservableGraph(), true, false, true, false ) );
			typeCombo.setRenderer( new TypeListCellRenderer( graph.getObservableGraph(), null ) );
		}
		else
		{
			typeCombo.setEnabled( false );
		}
		typeCombo.addActionListener(this);
		graphPanel.add( typeCombo );
		
		graphPanel.add( new JLabel( "ID attribute" ) );
		attributeCombo = new JComboBox<Integer>();
		if ( og != null )
		{
			attributeCombo.setModel( new AttributeComboBoxModel( graph.getObservableGraph(), true, false ) );
			attributeCombo.setRenderer( new AttributeListCellRenderer( graph.getObservableGraph(), null ) );
		}
		else
		{
			attributeCombo.setEnabled( false );
		}
		// Filters attributes by the type initially selected, since no action event has fired yet.
		updateAttributeCombo();
		graphPanel.add( attributeCombo );

		graphPanel.add( new JLabel( "Open output view" ) );
		openViewCheckBox = new JCheckBox();
		openViewCheckBox.setSelected( false );
		graphPanel.add( openViewCheckBox );

		add( graphPanel );
		
		JButton importButton = new JButton( "Import" );
		importButton.addActionListener(	new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent arg0 )
			{
				importer = new Importer( 
					file, 
					readerOptionsPanel.encodingTextField.getText(),
					graph );

				importer.setKeyParser( (StringParser)readerOptionsPanel.keyTypeCombo.getSelectedItem() );
				importer.setDataParser( (StringParser)readerOptionsPanel.valueTypeCombo.getSelectedItem() );
				// The delimiter entry's index is used as a character code, e.g. 44 gives a comma
				// separator.
				importer.setSeparator( ((char)(((AsciiChar)readerOptionsPanel.delimiterComboBox.getSelectedItem()).index) ) + "" );
				importer.setHeaderRowCount( (Integer)readerOptionsPanel.headerSpinner.getValue() );
				// The spinner counts rows from 1 and the reader from 0, e.g. 1 selects row 0.
				importer.setIdRow( ((Integer)readerOptionsPanel.idSpinner.getValue()) - 1 );
				importer.setAttribute( (Integer)attributeCombo.getSelectedItem() );
				importer.setOpenView( openViewCheckBox.isSelected() );
				// Runs before dispose, so the dialog stays open until the import finishes.
				importer.run();
				
				dispose();
			}
		});
		add( importButton );
		
		this.pack();
		// Keeps the packed height but fixes the width at 400.
		this.setSize( new Dimension( 400, this.getSize().height ) );
		this.setLocationRelativeTo( null );
		this.setVisible( true );
	}

	@Override
	public void actionPerformed( ActionEvent arg0 )
	{
		if ( arg0.getSource() == typeCombo )
		{
			updateAttributeCombo();
		}
	}

	/**
	 * Updates the attribute combo box for the selected type
	 */
	private void updateAttributeCombo()
	{
	    // Only an AttributeComboBoxModel can filter; without a graph the combo keeps its default
	    // model and nothing changes.
	    if ( !( attributeCombo.getModel() instanceof AttributeComboBoxModel ) )
	    {
	        return;
	    }
	    AttributeComboBoxModel model = ((AttributeComboBoxModel)attributeCombo.getModel());
	    // Clears earlier types first, so attributes of previously selected types are not kept.
	    model.removeAllObjectTypes();
		model.addObjectType( (Integer)typeCombo.getSelectedItem() );
    }

	@Override
	public void update( Observable arg0, Object arg1 )
	{
	}

	@Override
	public void stateChanged( ChangeEvent arg0 )
	{
	}
}
