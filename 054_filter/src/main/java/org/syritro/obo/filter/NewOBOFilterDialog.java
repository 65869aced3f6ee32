/*
 * A modal dialog that collects a category map and a colour scheme for a new OBO filter. When no
 * key is passed, a combo box lists the category maps in the data collection, and picking one fills
 * the scheme selector with that map's category names. Otherwise the names come from the map that
 * was passed in, or from the data stored under the key. The constructor blocks at setVisible until
 * OK or Cancel disposes the dialog; after that the caller reads the public fields and
 * okCancelPanel's status.
 */
package org.syritro.obo.filter;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.syritro.graph.data.DataCollection;
import org.syritro.gui.swing.GraphDataComboBoxModel;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.obo.swing.OBOColorSchemeSelector;
import org.syritro.obo.swing.categorizer.OBOCategory;
import org.syritro.obo.swing.categorizer.OBOCategoryOIDMap;

public class NewOBOFilterDialog extends JDialog implements ActionListener
{
	// data structures:
	public JComboBox<String> graphDataComboBox = null;
	/**
	 * The key of the chosen map in dataCollection; a combo box selection overwrites it.
	 */
	String categoryMapKey = null;
	public OBOColorSchemeSelector oboColorSchemeSelector;
	DataCollection dataCollection = new DataCollection( );
	public OkCancelPanel okCancelPanel = new OkCancelPanel( "Create" );
	/**
	 * When non-null, this map takes precedence over looking up categoryMapKey.
	 */
	OBOCategoryOIDMap categoryMap = null;

	public NewOBOFilterDialog( DataCollection dataCollection, String graphDataKey )
	{
		this( null, dataCollection, graphDataKey, null );
	}

	public NewOBOFilterDialog( DataCollection dataCollection, String graphDataKey, OBOCategoryOIDMap categoryMap )
	{
		this( null, dataCollection, graphDataKey, categoryMap );
	}

	public NewOBOFilterDialog( Component owner, DataCollection dataCollection, String categoryMapKey, OBOCategoryOIDMap categoryMap )
	{
		super( );
		setLayout( new BoxLayout( getContentPane( ), BoxLayout.PAGE_AXIS ) );
		setTitle( "New OBO Filter" );
		this.dataCollection = dataCollection;
		this.categoryMapKey = categoryMapKey;
		this.categoryMap = categoryMap;

		// The combo box is only built when no key is given. If the collection has no category
		// maps, the box is created but not shown, and the else branch below fills the selector
		// instead.
		if( categoryMapKey == null )
		{
			// let the user choose among the existing category maps
			graphDataComboBox = new JComboBox<>( );
			graphDataComboBox.setModel( new GraphDataComboBoxModel( dataCollection, OBOCategoryOIDMap.class, false ) );
			graphDataComboBox.addActionListener( this );

			if( graphDataComboBox.getItemCount( ) > 0 )
			{
				getContentPane( ).add( graphDataComboBox );
			}
		}

		JPanel categorizerList = new JPanel( );
		categorizerList.setLayout( new GridLayout( 1, 1 ) );

		// Created before setSelectedIndex, because selecting an item fires actionPerformed, which
		// calls updateOBOCategoryLists on this selector.
		oboColorSchemeSelector = new OBOColorSchemeSelector( );

		if( graphDataComboBox != null && graphDataComboBox.getItemCount( ) > 0 )
		{
			graphDataComboBox.setSelectedIndex( 0 );
		}
		else
		{
			updateOBOCategoryLists( );
		}
		categorizerList.add( oboColorSchemeSelector );
		getContentPane( ).add( categorizerList );

		okCancelPanel.addActionListener( this );

		getContentPane( ).add( okCancelPanel );

		setLocationRelativeTo( owner );
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		setAlwaysOnTop( true );
		// A modal dialog makes setVisible(true) block, so this constructor returns only after the
		// dialog has been disposed.
		setModal( true );
		setSize( 100, 100 );
		pack( );
		setVisible( true );
	}

	@Override
	public void actionPerformed( ActionEvent ae )
	{
		if( ae.getSource( ) == graphDataComboBox )
		{
			if( graphDataComboBox.getSelectedItem( ) != null )
			{
				categoryMapKey = (String)graphDataComboBox.getSelectedItem( );
				updateOBOCategoryLists( );
			}
		}

		else if( ae.getSource( ) == okCancelPanel.okButton )
		{
			dispose( );
		}
		else if( ae.getSource( ) == okCancelPanel.cancelButton )
		{
			dispose( );
		}
	}

	private void updateOBOCategoryLists( )
	{
		List<String> stringList = new ArrayList<String>( );

		// The local variable shadows the field: an explicit map wins, and the keyed lookup only
		// fills it in when none was given.
		OBOCategoryOIDMap categoryMap = this.categoryMap;
		if( categoryMap == null && categoryMapKey != null )
			categoryMap = (OBOCategoryOIDMap)dataCollection.getData( categoryMapKey );

		if( categoryMap != null )
			for( OBOCategory category : categoryMap )
			{
				stringList.add( category.getName( ) );
			}

		// Called with an empty list when no map can be found, so the selector shows no categories.
		oboColorSchemeSelector.setOBOCategories( stringList );

	}
}
