/*
 * Shows a stored table from the workspace graph's data collection as a Swing table: one column per
 * graph object, one row per key, with the keys in a row header and the key header in the top-left
 * corner. The panel observes three sources. The parameters pick which data key to show and which
 * attribute labels the columns; the data collection triggers a rebuild or the panel's removal; and
 * the stored table currently shown appends rows as records arrive. updateTable swaps the observed
 * table and rebuilds the model, and the header renderers and row header are reapplied after each
 * model change.
 */
package org.syritro.gui.swing.serialdataview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.table.DefaultTableModel;

import org.syritro.dex.ObservableGraph;
import org.syritro.dex.ObservableObjects;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataEvent;
import org.syritro.gui.swing.SwingFramework;
import org.syritro.gui.swing.TableCopyPasteAdapter;
import org.syritro.gui.swing.frame.SwingTabbedPanel;
import org.syritro.mapdb.storedtable.StoredTable;
import org.syritro.mapdb.storedtable.StoredTableEvent;
import org.syritro.workspace.GUIFramework;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.ServiceReference;

public class SerialDataViewPanel extends JPanel implements Observer
{
	private static final long				serialVersionUID	= 1L;
	WorkspaceGraph							wg;
	private ObservableGraph						og;
	private SerialDataView					view;
	private JTable								table;
	/**
	 * Object ids of the table's columns, in column order; updateHeadersRenderer uses element i as
	 * the header for column i.
	 */
	List<Long>								objects;
	/**
	 * Row keys in row order; the row header list reads element i from here for table row i.
	 */
	List<Object>							keyList;
	/**
	 * The stored table currently observed, or null when the data key is unset or names other data;
	 * updateTable(StoredTable) moves the observer registration whenever it changes.
	 */
	private StoredTable						storedTable;
	ObservableObjects selectedObjects;
	DataCollection dataCollection;
	private Object keyHeader;
	private JScrollPane scroll;
	private SerialDataViewParameters parameters;

	public SerialDataViewPanel( SerialDataView serialDataView, SerialDataViewParameters parameters )
	{
		this.view = serialDataView;
		this.wg = view.getWorkspaceGraph();
		this.og = wg.getObservableGraph();
		this.selectedObjects = og.getObservableObjects();
		this.parameters = parameters;
		parameters.addObserver(this);
		
		//main panel: control panel on top, table below
		JPanel mainPanel = new JPanel();
		add( mainPanel );
		setLayout( new GridLayout( 1, 1 ) );
		setMinimumSize( new Dimension( 1, 1 ) );
		setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		setBackground( Color.WHITE );
		setVisible( true );
		mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.PAGE_AXIS ) );
		
		//table creation
		table = new JTable(0,0);
		table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		table.getTableHeader().setReorderingAllowed(false);
		table.setVisible( true );
		table.setCellSelectionEnabled( true );
		new TableCopyPasteAdapter(table,true,true,false);
		
		scroll = new JScrollPane( table );
		
		//controls panel
		SerialDataViewControlPanel controlPanel = new SerialDataViewControlPanel( wg, parameters );
		controlPanel.setMaximumSize( new Dimension( 800, 50 ) );
		
		//listen changes in dataCollection
		dataCollection = wg.getDataCollection();
		dataCollection.addObserver( this );
		
		//add subpanels
		mainPanel.add( controlPanel, BorderLayout.NORTH );
		
		//row header showing the table keys
		scroll.setRowHeaderView(this.getRowHeader());
		
		mainPanel.add( scroll, BorderLayout.CENTER );
		
		// Runs last because it uses the table and scroll pane built above.
		updateTable();
	}
	
	@Override
	public void update(Graphics g)
	{
		super.update(g);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void update( Observable observable, Object arg )
	{
		// Events are told apart by their source, since one update method serves the stored table,
		// the data collection and the parameters.
		if ( observable == storedTable )
		{
			if ( arg instanceof StoredTableEvent )
			{
				StoredTableEvent event = (StoredTableEvent) arg;
				if ( event.type == StoredTableEvent.Type.RECORD_ADDED )
				{
					((DefaultTableModel)table.getModel()).addRow((Vector<Object>)event.objects[1]);
					// The row header's list model fires no change events, so a fresh list is built
					// to pick up the new row count.
					scroll.setRowHeaderView(this.getRowHeader());
					//repaint the enclosing container so the new row shows up
					table.getParent().getParent().repaint();
				}
			}
		}
		else
		if ( observable == dataCollection )
		{
			DataEvent event = (DataEvent) arg;
			// Removing the data this panel shows closes the panel; any other data change,
			// including removal of other keys, rebuilds the table from the current key.
			if ( (event.getType() == org.syritro.graph.data.DataEvent.Type.REMOVE_DATA)
				&& (event.getObjects().containsKey( parameters.dataKey )) )
				
			{
				removeSelf();
			}
			else
				updateTable();
		}
		else
		if ( observable == parameters )
		{
			SerialDataViewParametersEvent event = (SerialDataViewParametersEvent)arg;
			if ( event.type == SerialDataViewParametersEvent.Type.DATA_KEY_CHANGED )
			{
				updateTable();
			}
			else
			if ( event.type == SerialDataViewParametersEvent.Type.HEADER_ATTRIBUTE_CHANGED )
			{
				updateHeadersRenderer();
			}
		}
	}
	
	/**
	 * Asks the GUI framework service from the bundle context to drop this view; only a Swing
	 * framework is handled, and the panel's parent must be the tabbed panel holding it.
	 */
	void removeSelf()
	{
    	ServiceReference guiService = Activator.getBundleContext().getServiceReference(GUIFramework.class.getName());
    	assert guiService != null;
		GUIFramework guiFramework = (GUIFramework)Activator.getBundleContext().getService(guiService);
		if ( guiFramework instanceof SwingFramework )
		{
			SwingFramework swingFramework = (SwingFramework) guiFramework;
			swingFramework.getCurrentSwingFrame().removeGraphView( view, (SwingTabbedPanel)getParent() );
		}
		
	}
	
	/**
	 * Resolves the current data key to a stored table, passing null when the key is unset or its
	 * data is not a StoredTable, so that the table is cleared.
	 */
	public void updateTable()
	{
		StoredTable storedTable = null;
		if ( parameters.dataKey != null )
		{
			Data data = wg.getDataCollection().getData( parameters.dataKey );
			if ( data instanceof StoredTable )
				storedTable = (StoredTable) data;
		}
		updateTable( storedTable );
	}

	void updateTable( StoredTable storedTable )
	{
		// Stops listening to the previous table first, so its record events no longer append rows
		// to the new model.
		if ( this.storedTable != null )
			this.storedTable.deleteObserver(this);
		this.storedTable = storedTable;
		if ( storedTable != null )
		{
			storedTable.addObserver( this );
			objects = storedTable.getObjects();
			keyHeader = storedTable.getKeyHeader();
			keyList = storedTable.getKeyList();
			
			//create new table model
			DefaultTableModel model = new DefaultTableModel(0,objects.size());
			
			for ( Object key : keyList )
			{
				@SuppressWarnings("unchecked")
				Vector<Object> value = (Vector<Object>) storedTable.get( key );
				model.addRow( value );
			}
			
			table.setModel( model );
		}
		else
		{
			table.setModel( new DefaultTableModel(0,0) );
		}
		
		// Must follow setModel, since a new model makes JTable recreate its columns and drop
		// renderers set before.
		updateHeadersRenderer();
		scroll.setRowHeaderView(this.getRowHeader());
		
		this.repaint();
	}
	
	public ObservableObjects getSelectedObjects()
	{
		return selectedObjects;
	}
	
    /**
     * Builds a fixed-width list whose size tracks the table's row count and whose cell height
     * matches the table's row height, so each key lines up with its row.
     */
    private JList<Object> getRowHeader()
    {
        ListModel<Object> lm = new AbstractListModel<Object>()
        {
			private static final long	serialVersionUID	= 1L;

			@Override
			public int getSize()
            {
                return SerialDataViewPanel.this.table.getRowCount();
            }

            @Override
            public Object getElementAt(int index)
            {
                return keyList.get(index);
            }
        };
        JList<Object> rowHeader = new JList<Object>(lm);
        rowHeader.setFixedCellWidth(80);

        rowHeader.setFixedCellHeight(table.getRowHeight());

        rowHeader.setCellRenderer( new SimpleRowHeaderRenderer() );
        return rowHeader;
    }

	private void updateHeadersRenderer()
	{
		if ( storedTable != null )
		{
			// Each column gets its own renderer for the header attribute and holds its object id
			// as header value.
			for ( int i = 0; i < table.getColumnCount(); i++ )
			{
				table.getColumnModel().getColumn( i).setHeaderRenderer(
					new ColumnHeaderRenderer( og, parameters.headerAttribute ));
				table.getColumnModel().getColumn( i).setHeaderValue( objects.get(i) );
			}
			scroll.setCorner("UPPER_LEFT_CORNER",
				new JLabel(keyHeader.toString()));
		}
		else
			scroll.setCorner("UPPER_LEFT_CORNER", new JLabel( "") );
	}
}
