/*
 * A Swing list model over the keys a DataCollection holds for one Data class. The keys are copied
 * into a list whose order follows the collection's returned set. When createNew is set,
 * createNewString is shown first and every data index shifts by one. As an Observer, update
 * re-reads the keys and tells listeners the contents changed.
 */
package org.syritro.gui.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractListModel;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataCollection;

public class GraphDataListModel extends AbstractListModel<String> implements
		Observer {

	Class<? extends Data> graphDataClass;
	
	protected List<String> delegate;
	protected DataCollection dataCollection;
	protected boolean createNew;

	/**
	 * The combo model compares against this exact instance, so callers must pass this constant
	 * rather than an equal string.
	 */
	public static final String createNewString = "< New... >";

	public GraphDataListModel(DataCollection dataCollection,
			Class<? extends Data> graphDataClass, boolean createNew) {
		this.graphDataClass = graphDataClass;
		delegate = new ArrayList<String>(dataCollection.getDataKeys(graphDataClass));
		this.dataCollection = dataCollection;
		System.out.println("GraphDataListModel (" + graphDataClass.getName()
				+ "):" + delegate.size());
		this.createNew = createNew;
	}

	@Override
	public String getElementAt(int index) {
		if (createNew) {
			if (index == 0) {
				return createNewString;
			} else {
				// Maps the view index back to the list, so view index 1 is delegate entry 0.
				return delegate.get(index - 1);
			}
		} else {
			return delegate.get(index);
		}
	}

	@Override
	public int getSize() {
		if (createNew) {
			return delegate.size() + 1;
		} else {
			return delegate.size();
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		delegate = new ArrayList<String>(dataCollection.getDataKeys(graphDataClass));
		// The whole list is reported as changed rather than as separate additions or removals. The
		// list is replaced, not edited, so a reader never sees a half-updated list.
		fireContentsChanged(this, 0, delegate.size());
	}

}
