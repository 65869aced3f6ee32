/*
 * Reads and writes a Layout as text, persisting only its coordinates. saveData hands the
 * coordinates to IndexedArrayHandler under the section name "coordinates". loadData reads line by
 * line, and when a line matches that name it lets IndexedArrayHandler.load fill the coordinates
 * from the same reader. A loaded Layout has no graph index until one is set.
 */
package org.syritro.layout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.syritro.defaultbundle.IndexedArrayHandler;
import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class LayoutHandler implements DataHandler<Layout> {
    public static final String SERVICE_NAME = LayoutHandler.class.getName();
    public static final String COORDINATES = "coordinates";

    @Override
    public Layout loadData(InputStream in) {
        Layout result = new Layout();
        BufferedReader input = new BufferedReader(new InputStreamReader(in));
        try {
            String line;
            line = input.readLine();
            while (line != null) {
                if (IndexedArrayHandler.equals(line, COORDINATES)) {
                    // load reads from the same reader, so scanning resumes after the lines it
                    // consumed; lines outside a coordinates section are skipped.
                    IndexedArrayHandler.load(result.coordinates, input);
                }
                line = input.readLine();
            }
            input.close();
        }
        catch (IOException e) {
            // loadData declares no checked exceptions, so read failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
        return result;
    }

    @Override
    public void saveData(OutputStream out, Layout data) {
        PrintWriter printer = new PrintWriter(out);
        IndexedArrayHandler.save(data.coordinates, COORDINATES, printer);
        // Flushing pushes the buffered text into out, and the stream itself is left open for the
        // caller.
        printer.flush();
    }

    @Override
    public Version getMinimumVersion() {
        return new Version(1, 0, 0);
    }

    @Override
    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
        return null;
    }

}
