/*
 * Reads and writes a ParameterGroup with Java object serialization, and registers groups in a
 * workspace graph's data collection under a key. loadData limits which classes may be resolved,
 * and on any read failure it prints the stack trace and returns null. saveData turns write
 * failures into an UncheckedIOException.
 */
package org.syritro.parameter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.syritro.graph.data.BundledData;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.Version;

public class ParameterDataHandler implements DataHandler<ParameterGroup> {

  @Override
  public ParameterGroup loadData(InputStream inputStream) {
    ObjectInputStream ois=null;
    try{
      ois = new ObjectInputStream(inputStream) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          // only the JDK's and the program's own classes are read, as the parameters hold no other
          Class<?> cl = super.resolveClass(desc);
          Class<?> type = cl;
          // Arrays are unwrapped to their element type, so a String[][] is judged as String.
          while (type.isArray())
            type = type.getComponentType();
          // Primitives and enums from any package pass, and every other class must sit under java.
          // or org.syritro. A rejected class makes readObject throw InvalidClassException, which
          // the IOException catch below handles.
          if (!type.isPrimitive() && !type.isEnum() && !type.getName().startsWith("java.")
              && !type.getName().startsWith("org.syritro."))
            throw new InvalidClassException(desc.getName(), "class not permitted in parameter data");
          return cl;
        }
      };
      // If the root object is not a ParameterGroup, this cast throws a ClassCastException, and
      // none of the catches here handles it.
      return (ParameterGroup) ois.readObject();
      
    }catch (ClassNotFoundException ex){
      ex.printStackTrace();
      return null;
    }catch(FileNotFoundException ex){
      ex.printStackTrace();
      return null;
    }catch (IOException ex){
      ex.printStackTrace();
      return null;
    }finally{
      try{
        // Closing the object stream also closes the caller's input stream.
        if(ois != null)
          ois.close();
      }catch(IOException ex){
        ex.printStackTrace();
      }
    }
  }

  @Override
  public void saveData(OutputStream outputStream, ParameterGroup data) {
    ObjectOutputStream oos;
    try{
      // The stream is flushed but not closed, so the caller's output stream stays open for its
      // owner to close.
      oos = new ObjectOutputStream(outputStream);
      oos.writeObject(data);
      oos.flush();      
    }catch(IOException ex){
      throw new UncheckedIOException(ex);
    }
  }

  public Version getMinimumVersion() {
    return new Version(1, 0, 0);
  }

  public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
    // there is no current handler
    return null;
  }

  public static ParameterGroup findData(WorkspaceGraph graph, String dataKey) {
    return (ParameterGroup) graph.getDataCollection().getData(dataKey);
  }

  public static void addParameters(WorkspaceGraph graph, String dataKey, ParameterGroup parameterList) {
    // The bundled-service entry names this class, the DataHandler interface, bundle
    // org.syritro.parameter at version 1.0.0, and Activator.bundleContext as read at call time.
    graph.getDataCollection().addData(dataKey, new BundledData<>(parameterList,
        new BundledService<ParameterDataHandler>(ParameterDataHandler.class.getName(), DataHandler.class
            .getName(),
            "org.syritro.parameter", new Version(1, 0, 0), Activator.bundleContext)));
  }

}
