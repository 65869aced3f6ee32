/*
 * Reads and writes AttractorLayout settings as plain text lines of the form KEY=value. Each subset
 * is a block that starts with a SUBSET_OID line. saveData writes each block's active flag, width
 * and height in that order, and loadData accepts those keys in any order inside a block.
 */
package org.syritro.layout.attractor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class AttractorLayoutHandler implements DataHandler<AttractorLayout> {

    public static final String SERVICE_NAME = AttractorLayoutHandler.class.getName();

    public static final String SUBSET_OID = "SUBSET_OID";
    public static final String SUBSET_WIDTH = "SUBSET_WIDTH";
    public static final String SUBSET_HEIGHT = "SUBSET_HEIGHT";
    public static final String SUBSET_ACTIVE = "SUBSET_ACTIVE";

    public static final String DELIMITER = "=";

    public AttractorLayout loadData(InputStream inputStream) {
        AttractorLayout output = new AttractorLayout();

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            Long currentOid = null;
            SubsetSettings settings = null;
            // A new SUBSET_OID line closes the previous block. A file with oids 7 then 9 stores 7
            // when the line for 9 is read, and stores 9 after the loop; lines with unknown keys
            // are skipped.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] column = line.split(DELIMITER);
                if (column[0].equals(SUBSET_OID)) {
                    if (settings != null && currentOid != null) {
                        output.activeNodes.put(currentOid, settings);
                    }
                    currentOid = Long.valueOf(column[1]);
                    // Width, height and active keep the constructor's values until their own lines
                    // are read.
                    settings = new SubsetSettings(currentOid, false);

                } else if (column[0].equals(SUBSET_WIDTH)) {
                    float width = Float.valueOf(column[1]);
                    settings.maxWidth = width;

                } else if (column[0].equals(SUBSET_HEIGHT)) {
                    float height = Float.valueOf(column[1]);
                    settings.maxHeight = height;

                } else if (column[0].equals(SUBSET_ACTIVE)) {
                    // Any value other than true, ignoring case, reads as false.
                    boolean active = Boolean.valueOf(column[1]);
                    settings.isActive = active;
                }
            }
            if (settings != null && currentOid != null) {
                output.activeNodes.put(currentOid, settings);
            }
        } catch (IOException e) {
            // Read failures are rethrown unchecked, with the cause attached.
            throw new RuntimeException("Could not read the subset settings", e);
        }

        return output;
    }

    public void saveData(OutputStream outputStream, AttractorLayout graphData) {
        // The stream is flushed but not closed; the caller keeps ownership of it.
        PrintWriter writer = new PrintWriter(outputStream);
        for (Map.Entry<Long, SubsetSettings> entry : graphData.activeNodes.entrySet()) {
            writer.println(SUBSET_OID + DELIMITER + entry.getKey());
            writer.println(SUBSET_ACTIVE + DELIMITER + entry.getValue().isActive);
            writer.println(SUBSET_WIDTH + DELIMITER + entry.getValue().maxWidth);
            writer.println(SUBSET_HEIGHT + DELIMITER + entry.getValue().maxHeight);
        }
        writer.flush();
    }

    /**
     * Version 1.0.0 matches the version the factory puts in its BundledService.
     */
    public Version getMinimumVersion() {
        return new Version(1, 0, 0);
    }

    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
        return null;
    }


}
