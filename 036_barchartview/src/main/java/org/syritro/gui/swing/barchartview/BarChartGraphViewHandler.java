/*
 * Reads and writes a BarChartGraphView as line-oriented text. saveData writes, for nodes, edges
 * and subsets in turn, a label section, an empty sort section, a visualizations section and a
 * visualization-colors section, each opened by a marker line. loadData reads the lines in order: a
 * line equal to a marker switches the current ReadMode, and any other line is interpreted
 * according to that mode. Key lines are split on tabs and passed to OIDMapKey.getOIDMapKey. Color
 * lines carry the first two columns as the key and an integer RGB value as the third.
 */
package org.syritro.gui.swing.barchartview;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class BarChartGraphViewHandler implements DataHandler<BarChartGraphView> {

    /**
     * There is one mode per section marker; each mode decides how the data lines after its marker
     * are parsed.
     */
    protected enum ReadMode {

        NODE_SORT, NODE_LABEL, NODE_VISUALIZATIONS, NODE_VISUALIZATION_COLORS,
        EDGE_SORT, EDGE_LABEL, EDGE_VISUALIZATIONS, EDGE_VISUALIZATION_COLORS,
        SUBSET_SORT, SUBSET_LABEL, SUBSET_VISUALIZATIONS, SUBSET_VISUALIZATION_COLORS;
    }

    /**
     * The factory uses this name to register the handler as a bundled DataHandler service.
     */
    public static final String SERVICE_NAME = BarChartGraphViewHandler.class.getName();

    public static final String NODE_SORT = "NODE_SORT";
    public static final String NODE_LABEL = "NODE_LABEL";
    public static final String NODE_VISUALIZATIONS = "NODE_VISUALIZATIONS";
    public static final String NODE_VISUALIZATION_COLORS = "NODE_VISUALIZATION_COLORS";

    public static final String EDGE_SORT = "EDGE_SORT";
    public static final String EDGE_LABEL = "EDGE_LABEL";
    public static final String EDGE_VISUALIZATIONS = "EDGE_VISUALIZATIONS";
    public static final String EDGE_VISUALIZATION_COLORS = "EDGE_VISUALIZATION_COLORS";

    public static final String SUBSET_SORT = "SUBSET_SORT";
    public static final String SUBSET_LABEL = "SUBSET_LABEL";
    public static final String SUBSET_VISUALIZATIONS = "SUBSET_VISUALIZATIONS";
    public static final String SUBSET_VISUALIZATION_COLORS = "SUBSET_VISUALIZATION_COLORS";

    @Override
    public BarChartGraphView loadData(InputStream inputStream) {
        // The reader decodes with the platform default charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

        BarChartGraphView output = new BarChartGraphView();

        // Until the first marker, mode is null, so data lines before any marker match no branch
        // and are skipped.
        ReadMode mode = null;
        try {
            String line = in.readLine();

            while (line != null) {

                // Markers are checked before data, so a data line whose text equals a marker name
                // switches sections instead of being read as data.
                if (line.equals(NODE_SORT)) {
                    mode = ReadMode.NODE_SORT;
                } else if (line.equals(NODE_LABEL)) {
                    mode = ReadMode.NODE_LABEL;
                } else if (line.equals(NODE_VISUALIZATIONS)) {
                    mode = ReadMode.NODE_VISUALIZATIONS;
                } else if (line.equals(NODE_VISUALIZATION_COLORS)) {
                    mode = ReadMode.NODE_VISUALIZATION_COLORS;
                } else if (line.equals(EDGE_SORT)) {
                    mode = ReadMode.EDGE_SORT;
                } else if (line.equals(EDGE_LABEL)) {
                    mode = ReadMode.EDGE_LABEL;
                } else if (line.equals(EDGE_VISUALIZATIONS)) {
                    mode = ReadMode.EDGE_VISUALIZATIONS;
                } else if (line.equals(EDGE_VISUALIZATION_COLORS)) {
                    mode = ReadMode.EDGE_VISUALIZATION_COLORS;
                } else if (line.equals(SUBSET_SORT)) {
                    mode = ReadMode.SUBSET_SORT;
                } else if (line.equals(SUBSET_LABEL)) {
                    mode = ReadMode.SUBSET_LABEL;
                } else if (line.equals(SUBSET_VISUALIZATIONS)) {
                    mode = ReadMode.SUBSET_VISUALIZATIONS;
                } else if (line.equals(SUBSET_VISUALIZATION_COLORS)) {
                    mode = ReadMode.SUBSET_VISUALIZATION_COLORS;
                } else {
                    if (mode == ReadMode.NODE_SORT) {
                        //Sort entries are ignored
                    } else if (mode == ReadMode.NODE_LABEL) {
                        // setNodeLabel is called for each line of this section; saveData writes at
                        // most one such line.
                        output.setNodeLabel(OIDMapKey.getOIDMapKey(line.split("\t")));

                    } else if (mode == ReadMode.NODE_VISUALIZATIONS) {

                        output.addNodeAttribute(OIDMapKey.getOIDMapKey(line.split("\t")));
                    } else if (mode == ReadMode.NODE_VISUALIZATION_COLORS) {
                        // For example, a line "a\tb\t-16776961" gives the key from ["a", "b"].
                        // Integer.valueOf parses the signed value that getRGB wrote, -16776961
                        // (0xFF0000FF), and new Color(int) keeps only the low 24 bits, giving
                        // opaque blue. A line with fewer than three columns throws
                        // ArrayIndexOutOfBoundsException, and a non-numeric third column throws
                        // NumberFormatException. Neither is caught by the IOException handler.
                        String[] column = line.split("\t");
                        OIDMapKey oidMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(column, 0, 2));
                        Color color = new Color(Integer.valueOf(column[2]));
                        output.nodeBarChartContainer.colorManager.setVisualizationColor(oidMapKey, color);
                    } else if (mode == ReadMode.EDGE_SORT) {
                        //Sort entries are ignored
                    } else if (mode == ReadMode.EDGE_LABEL) {
                        output.setEdgeLabel(OIDMapKey.getOIDMapKey(line.split("\t")));

                    } else if (mode == ReadMode.EDGE_VISUALIZATIONS) {

                        output.addEdgeAttribute(OIDMapKey.getOIDMapKey(line.split("\t")));
                    } else if (mode == ReadMode.EDGE_VISUALIZATION_COLORS) {

                        // Edge color lines use the same layout as node colors: two key columns,
                        // then the RGB integer.
                        String[] column = line.split("\t");

                        OIDMapKey oidMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(column, 0, 2));

                        Color color = new Color(Integer.valueOf(column[2]));

                        output.edgeBarChartContainer.colorManager.setVisualizationColor(oidMapKey, color);
                    } else if (mode == ReadMode.SUBSET_SORT) {
                        //Sort entries are ignored
                    } else if (mode == ReadMode.SUBSET_LABEL) {
                        output.setSubsetLabel(OIDMapKey.getOIDMapKey(line.split("\t")));

                    } else if (mode == ReadMode.SUBSET_VISUALIZATIONS) {
                        output.addSubsetAttribute(OIDMapKey.getOIDMapKey(line.split("\t")));

                    } else if (mode == ReadMode.SUBSET_VISUALIZATION_COLORS) {

                        // Subset color lines use the same two-key-columns-plus-RGB layout.
                        String[] column = line.split("\t");

                        OIDMapKey oidMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(column, 0, 2));

                        Color color = new Color(Integer.valueOf(column[2]));

                        output.subsetBarChartContainer.colorManager.setVisualizationColor(oidMapKey, color);
                    }
                }

                line = in.readLine();
            }

        } catch (IOException ex) {
            // A read failure is only printed, and whatever sections were read so far are still
            // returned.
            ex.printStackTrace();
        }

        return output;
    }

    @Override
    public void saveData(OutputStream outputStream, BarChartGraphView graphData) {

        // The writer is flushed but never closed, so the caller's stream stays open after saving.
        PrintWriter out = new PrintWriter(outputStream);

        out.println(NODE_LABEL);
        OIDMapKey key = graphData.getNodeLabel();
        // When there is no label, the marker is followed directly by the next marker. loadData
        // then leaves that label unset.
        if (key != null) {
            out.println(key);
        }
        
        // The sort marker is written with no entries; loadData skips sort entries anyway.
        out.println(NODE_SORT);
        out.println(NODE_VISUALIZATIONS);
        for (OIDMapKey oidMapKey : graphData.getNodeAttributes()) {
            out.println(oidMapKey);
        }
        out.println(NODE_VISUALIZATION_COLORS);
        // Colors follow the same attribute list as the section above, with each key's color taken
        // from the container and written as getRGB, alpha bits included.
        for (OIDMapKey oidMapKey : graphData.getNodeAttributes()) {
            out.println(oidMapKey + "\t" + graphData.nodeBarChartContainer.getColor(oidMapKey).getRGB());
        }
        
        out.println(EDGE_LABEL);
        key = graphData.getEdgeLabel();
        if (key != null) {
            out.println(key);
        }

        out.println(EDGE_SORT);
        out.println(EDGE_VISUALIZATIONS);
        for (OIDMapKey oidMapKey : graphData.getEdgeAttributes()) {
            out.println(oidMapKey);
        }
        out.flush();
        out.println(EDGE_VISUALIZATION_COLORS);
        for (OIDMapKey oidMapKey : graphData.getEdgeAttributes()) {
            out.println(oidMapKey + "\t" + graphData.edgeBarChartContainer.getColor(oidMapKey).getRGB());
        }
        
        out.println(SUBSET_LABEL);
        key = graphData.getSubsetLabel();
        if (key != null) {
            out.println(key);
        }
        
        out.println(SUBSET_SORT);
        out.println(SUBSET_VISUALIZATIONS);
        for (OIDMapKey oidMapKey : graphData.getSubsetAttributes()) {
            out.println(oidMapKey);
        }
        out.flush();
        out.println(SUBSET_VISUALIZATION_COLORS);
        for (OIDMapKey oidMapKey : graphData.getSubsetAttributes()) {
            out.println(oidMapKey + "\t" + graphData.subsetBarChartContainer.getColor(oidMapKey).getRGB());
        }
        // This final flush pushes the subset sections, the last buffered output, to the stream.
        out.flush();
    }

    /**
     * Version 1.0.0 is the lowest version this handler declares.
     */
    public Version getMinimumVersion() {
        return new Version(1, 0, 0);
    }

    public BundledService<? extends DataHandler<? extends Data>> currentDataHandler() {
        return null;
    }
}
