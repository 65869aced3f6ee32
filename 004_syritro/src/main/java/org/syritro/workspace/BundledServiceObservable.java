package org.syritro.workspace;

import java.util.Observable;
import java.util.Observer;

import org.syritro.osgi.AllBundledServiceList;
import org.syritro.osgi.BundledService;
import org.osgi.framework.BundleException;

/**
 * BundledServiceObservable is an Observable object that also contains an AllBundledServiceList.  Before notifying
 * the Observers of the Observable object, the update method of every BundledService in parent is called.
 */
public class BundledServiceObservable<K extends Observer> extends Observable {
    AllBundledServiceList<K> parent;

    public void setAllBundledServiceList(AllBundledServiceList<K> input) {
        this.parent = input;
    }

    /**
     * Every service in parent gets update() first, even when setChanged was not called. super only
     * notifies plain Observers if the object is marked changed.
     */
    @Override
    public void notifyObservers(Object arg) {
        if (parent != null) {
            for (BundledService<K> o : parent) {
                try {
                    o.getServiceFromBundle().update(this, arg);
                } catch (BundleException e) {
                    e.printStackTrace();
                }
            }
        }
        super.notifyObservers(arg);
    }
}
