/*
 * A Swing table with a titled "Data Preview" border that TableReaderOptionsPanel places below its
 * options grid; it carries a header mode, starting at NO_HEADER, and can be registered as an
 * Observer.
 */
package org.syritro.mapdb.storedtable.importer;

import com.sparsity.sparksee.gdb.StringList;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JTable;

public class PreviewTable extends JTable implements Observer
{
	public enum HeaderMode{NO_HEADER, INDEX_HEADER,FEATURE_HEADER};
	public HeaderMode headerMode = HeaderMode.NO_HEADER;
	StringList headerLine = new StringList();
	
	public PreviewTable()
	{
		super();
		this.setLayout(new BorderLayout());
	
		// The empty border's insets are 10 top, 10 left, 2 bottom and 2 right, inside the title.
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(10, 10, 2, 2), "Data Preview"));
		this.validate();
	}


	@Override
	public void update(Observable o, Object arg)  {
	 	
	}
}
