/*
 * Reads and writes an APSPOIDMap as text: a first line holding the Type name, then one line per
 * object with its OID and count separated by a tab. saveData writes exactly the format loadData
 * parses, so a saved map reloads with the same type and counts.
 */
package org.syritro.analysis.swing.dynamicattribute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class APSPOIDMapHandler implements DataHandler<APSPOIDMap> {

    @Override
    public APSPOIDMap loadData(InputStream inputStream) {
        APSPOIDMap output = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        try {
            line = in.readLine();
            Map<Long, Double> apspCount = new HashMap<Long, Double>();
            // A first line matching none of the three names leaves output null.
            if(line.equals(APSPOIDMap.Type.SOURCE.name)) {
                output = new APSPOIDMap(APSPOIDMap.Type.SOURCE);
            } else if(line.equals(APSPOIDMap.Type.TARGET.name)) {
                output = new APSPOIDMap(APSPOIDMap.Type.TARGET);
            } else if(line.equals(APSPOIDMap.Type.UNDIRECTED.name)) {
                output = new APSPOIDMap(APSPOIDMap.Type.UNDIRECTED);
            }
            line = in.readLine();
            while(line != null) {
                String[] column = line.split("\t");
                long oid = Long.valueOf(column[0]);
                Double value = Double.valueOf(column[1]);
                apspCount.put(oid, value);
                line = in.readLine();
            }
            // A file with no count rows leaves the map's counts null, so they are computed when a
            // graph is set.
            if(apspCount.size() > 0) output.initializeAPSPCount(apspCount);
            return output;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After an IOException, whatever was built so far is returned, which may be a map without
        // counts or null.
        return output;
    }

    @Override
    public void saveData(OutputStream outputStream, APSPOIDMap data) {
        PrintWriter out = new PrintWriter(outputStream);
        out.println(data.type.name);
        for(long oid : data.getKeySet()) {
            out.println(oid + "\t" + data.get(oid));
        }
        // The stream is flushed but not closed, so it stays with the caller.
        out.flush();
    }

    public Version getMinimumVersion() {
        return new Version(1, 0, 0);
    }

    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
        return null;
    }

}
