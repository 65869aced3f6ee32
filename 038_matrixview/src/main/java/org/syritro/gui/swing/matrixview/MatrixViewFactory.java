/*
 * Creates a Unit whose output collection holds a new MatrixView under the key "Matrix". The view
 * is wrapped in BundledData together with a service descriptor that names MatrixViewHandler's
 * service, the DataHandler interface, this package's bundle at version 2.0.0 and the activator's
 * bundle context. The input collections and extra arguments are not read, and the unit declares no
 * dependencies.
 */
package org.syritro.gui.swing.matrixview;

import java.util.HashSet;
import java.util.Set;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.DataCollection;
import org.syritro.graph.data.DataDependency;
import org.syritro.graph.data.DataDependencyCollection;
import org.syritro.graph.data.DataHandler;
import org.syritro.graph.data.Unit;
import org.syritro.gui.swing.view.GraphViewFactory;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class MatrixViewFactory implements GraphViewFactory
{
  public static final String MATRIX_VIEW_KEY = "Matrix";
  
  @Override
  public Unit getUnit(DataCollection dataCollection, DataDependencyCollection dataDependencyCollection, Object... args)
  {
    DataCollection output = new DataCollection();
    
    MatrixView panel = new MatrixView();
    
    // The descriptor is built from the raw BundledService type, which is why unchecked and
    // raw-type warnings are suppressed here.
    @SuppressWarnings({ "unchecked", "rawtypes" })
    BundledService<? extends DataHandler<MatrixView>> matrixViewBundledClass = new BundledService(
            MatrixViewHandler.SERVICE_NAME, 
            DataHandler.class.getName(), 
            "org.syritro.gui.swing.matrixview", 
            new Version(2,0,0), 
            Activator.getBundleContext());
    
    output.addData(MATRIX_VIEW_KEY, new BundledData(panel, matrixViewBundledClass));
    
    // The empty set means the created unit needs no input data from other units.
    Set<DataDependency> dependencySet = new HashSet<DataDependency>();
    return new Unit(output, dependencySet);
  }
}
