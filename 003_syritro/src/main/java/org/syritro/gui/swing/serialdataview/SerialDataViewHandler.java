/*
 * Saves and restores a SerialDataView by Java serialization of its parameters. saveData writes one
 * HashMap holding the data key and header attribute under the names of
 * SerialDataViewParameters.Keys; loadData reads that map through a class-filtering
 * ObjectInputStream and builds a new view from new SerialDataViewParameters(options). I/O failures
 * become UncheckedIOException and an unknown class becomes IllegalStateException.
 */
package org.syritro.gui.swing.serialdataview;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.util.HashMap;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

/**
 * 
 * Handler to save and load SerialDataView objects.
 * 
 */
public class SerialDataViewHandler implements DataHandler<SerialDataView> {

	/**
	 * The class name, used both as the registration property in Activator and as the service name
	 * in the factory's BundledService.
	 */
	public static final String SERVICE_NAME = SerialDataViewHandler.class.getName();

	@Override
	@SuppressWarnings("unchecked")
	public SerialDataView loadData(InputStream input) {
		HashMap<String, Serializable> options = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(input) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// only the JDK's and the program's own classes are read, as the options hold no other
					Class<?> cl = super.resolveClass(desc);
					Class<?> type = cl;
					// Arrays are checked by their element type, so String[][] is tested as String.
					while (type.isArray())
						type = type.getComponentType();
					// java.lang.Integer passes, as does any org.syritro class; a class from any
					// other package throws InvalidClassException, an IOException, which loadData
					// rethrows as UncheckedIOException.
					if (!type.isPrimitive() && !type.isEnum() && !type.getName().startsWith("java.")
							&& !type.getName().startsWith("org.syritro."))
						throw new InvalidClassException(desc.getName(), "class not permitted in serial data view options");
					return cl;
				}
			};
			options = (HashMap<String, Serializable>) ois.readObject();
		} catch (ClassNotFoundException ex) {
			throw new IllegalStateException(ex);
		} catch (FileNotFoundException ex) {
			throw new UncheckedIOException(ex);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		} finally {
			// Closing ois also closes the input stream; a failure there is only printed, so
			// options already read are still returned.
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return new SerialDataView(new SerialDataViewParameters(options));
	}

	@Override
	public void saveData(OutputStream output, SerialDataView graphData) {
		try {
			// The stream is flushed but not closed, leaving the caller's output open.
			ObjectOutputStream oos = new ObjectOutputStream(output);

			HashMap<String, Serializable> options = new HashMap<String, Serializable>();
			SerialDataViewParameters params = graphData.getParameters();
			options.put(SerialDataViewParameters.Keys.DATA_KEY.toString(), params.dataKey);
			options.put(SerialDataViewParameters.Keys.HEADER_ATTRIBUTE.toString(), params.headerAttribute);
			oos.writeObject(options);
			oos.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

	}

	/**
	 * Matches the version 1.0.0 that the factory puts in each view's BundledService.
	 */
	public Version getMinimumVersion() {
		return new Version(1, 0, 0);
	}

	public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
		return null;
	}
}
