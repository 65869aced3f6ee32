/*
 * Converts a MatrixView to and from a line-based text format in which each section begins with a
 * marker line naming it, followed by that section's values, one per line. saveData writes the
 * sections in a fixed order from the view's fields, its panel headers and its color manager.
 * loadData reads every line, switches a ReadMode when it sees a marker, and parses the other lines
 * according to the current mode. It collects the tail and head OID lists in local lists and passes
 * them to the view only after the whole stream has been read. Colors are stored as the signed int
 * from Color.getRGB.
 */
package org.syritro.gui.swing.matrixview;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.syritro.graph.data.Data;
import org.syritro.graph.data.DataHandler;
import org.syritro.mapdb.OIDMapKey;
import org.syritro.osgi.BundledService;
import org.osgi.framework.Version;

public class MatrixViewHandler implements DataHandler<MatrixView> {
    /**
     * One constant per section marker; the current constant decides how each non-marker line is
     * parsed.
     */
    protected enum ReadMode {TAIL_OID_LIST, TAIL_OID, TAIL_SORT, TAIL_HEADER_SIZE, TAIL_HEADER_SPLIT_LOCATION, TAIL_COLORS, TAIL_COLOR_SCHEME, TAIL_COLORS_VISIBLE, TAIL_HIGHLIGHT_VISIBLE, TAIL_LABEL, TAIL_VISUALIZATIONS, HEAD_OID_LIST, HEAD_OID, HEAD_SORT, HEAD_HEADER_SIZE, HEAD_HEADER_SPLIT_LOCATION, HEAD_COLORS, HEAD_COLOR_SCHEME, HEAD_COLORS_VISIBLE, HEAD_HIGHLIGHT_VISIBLE, HEAD_LABEL, HEAD_VISUALIZATIONS, EDGE_COLORS, VISUALIZATION_COLORS, GRID_ALPHA}

    public static final String SERVICE_NAME = MatrixViewHandler.class.getName();

    /**
     * Markers are matched against whole lines before the current mode is checked, so a data line
     * whose text equals one of these strings is taken as a new section, not as a value.
     */
    public static final String TAIL_SORT = "TAIL_SORT";
    public static final String TAIL_HEADER_SIZE = "TAIL_HEADER_SIZE";
    public static final String TAIL_HEADER_SPLIT_LOCATION = "TAIL_HEADER_SPLIT_LOCATION";
    public static final String TAIL_LABEL = "TAIL_LABEL";
    public static final String TAIL_VISUALIZATIONS = "TAIL_VISUALIZATIONS";
    public static final String HEAD_SORT = "HEAD_SORT";
    public static final String HEAD_HEADER_SIZE = "HEAD_HEADER_SIZE";
    public static final String HEAD_HEADER_SPLIT_LOCATION = "HEAD_HEADER_SPLIT_LOCATION";
    public static final String HEAD_LABEL = "HEAD_LABEL";
    public static final String HEAD_VISUALIZATIONS = "HEAD_VISUALIZATIONS";
    public static final String VISUALIZATION_COLORS = "VISUALIZATION_COLORS";
    public static final String GRID_ALPHA = "GRID_ALPHA";

    public static final String HEAD_OID = "HEAD_OID";
    public static final String TAIL_OID = "TAIL_OID";

    public static final String HEAD_OID_LIST = "HEAD_OID_LIST";
    public static final String TAIL_OID_LIST = "TAIL_OID_LIST";
    public static final String HEAD_COLORS = "HEAD_COLORS";
    public static final String HEAD_COLOR_SCHEME = "HEAD_COLOR_SCHEME";
    public static final String HEAD_COLORS_VISIBLE = "HEAD_COLORS_VISIBLE";
    public static final String TAIL_COLORS_VISIBLE = "TAIL_COLORS_VISIBLE";
    public static final String HEAD_HIGHLIGHT_VISIBLE = "HEAD_HIGHLIGHT_VISIBLE";
    public static final String TAIL_HIGHLIGHT_VISIBLE = "TAIL_HIGHLIGHT_VISIBLE";
    public static final String TAIL_COLORS = "TAIL_COLORS";
    public static final String TAIL_COLOR_SCHEME = "TAIL_COLOR_SCHEME";


    public static final String EDGE_COLORS = "EDGE_COLORS";

    @Override
    public MatrixView loadData(InputStream inputStream) {

        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

        MatrixView output = new MatrixView();

        // Stays null until the first marker, so lines before any marker fall through every branch
        // and are dropped.
        ReadMode mode     = null;

        String[] column;

        Long key;
        Color color;

        List<Long> tailNodes = new ArrayList<Long>();
        List<Long> headNodes = new ArrayList<Long>();

        try {

            // Sections may appear in any order and may repeat, because the mode is reset by each
            // marker line; a later scalar value overwrites an earlier one.
            for (
                String line = in.readLine();
                line != null;
                line = in.readLine()
            ) {

                if (line.equals(TAIL_OID_LIST)) {
                   mode = ReadMode.TAIL_OID_LIST;
                } else if (line.equals(TAIL_OID)) {
                    mode = ReadMode.TAIL_OID;
                } else if (line.equals(TAIL_SORT)) {
                    mode = ReadMode.TAIL_SORT;
                } else if (line.equals(TAIL_HEADER_SIZE)) {
                    mode = ReadMode.TAIL_HEADER_SIZE;
                } else if (line.equals(TAIL_HEADER_SPLIT_LOCATION)) {
                    mode = ReadMode.TAIL_HEADER_SPLIT_LOCATION;
                } else if (line.equals(TAIL_COLORS)) {
                    mode = ReadMode.TAIL_COLORS;
                } else if (line.equals(TAIL_COLOR_SCHEME)) {
                    mode = ReadMode.TAIL_COLOR_SCHEME;
                } else if (line.equals(TAIL_COLORS_VISIBLE)) {
                    mode = ReadMode.TAIL_COLORS_VISIBLE;
                } else if (line.equals(TAIL_HIGHLIGHT_VISIBLE)) {
                    mode = ReadMode.TAIL_HIGHLIGHT_VISIBLE;
                } else if (line.equals(TAIL_LABEL)) {
                    mode = ReadMode.TAIL_LABEL;
                } else if (line.equals(TAIL_VISUALIZATIONS)) {
                    mode = ReadMode.TAIL_VISUALIZATIONS;
                } else if (line.equals(HEAD_OID_LIST)) {
                    mode = ReadMode.HEAD_OID_LIST;
                } else if (line.equals(HEAD_OID)) {
                    mode = ReadMode.HEAD_OID;
                } else if (line.equals(HEAD_SORT)) {
                    mode = ReadMode.HEAD_SORT;
                } else if (line.equals(HEAD_HEADER_SIZE)) {
                    mode = ReadMode.HEAD_HEADER_SIZE;
                } else if (line.equals(HEAD_HEADER_SPLIT_LOCATION)) {
                    mode = ReadMode.HEAD_HEADER_SPLIT_LOCATION;
                } else if (line.equals(HEAD_COLORS)) {
                    mode = ReadMode.HEAD_COLORS;
                } else if (line.equals(HEAD_COLOR_SCHEME)) {
                    mode = ReadMode.HEAD_COLOR_SCHEME;
                } else if (line.equals(HEAD_COLORS_VISIBLE)) {
                    mode = ReadMode.HEAD_COLORS_VISIBLE;
                } else if (line.equals(HEAD_HIGHLIGHT_VISIBLE)) {
                    mode = ReadMode.HEAD_HIGHLIGHT_VISIBLE;
                } else if (line.equals(HEAD_LABEL)) {
                    mode = ReadMode.HEAD_LABEL;
                } else if (line.equals(HEAD_VISUALIZATIONS)) {
                    mode = ReadMode.HEAD_VISUALIZATIONS;
                } else if (line.equals(EDGE_COLORS)) {
                    mode = ReadMode.EDGE_COLORS;
                } else if (line.equals(VISUALIZATION_COLORS)) {
                    mode = ReadMode.VISUALIZATION_COLORS;
                } else if (line.equals(GRID_ALPHA)) {
                    mode = ReadMode.GRID_ALPHA;
                } else if (mode == ReadMode.TAIL_OID) {
                    // Long.valueOf throws NumberFormatException on a blank or non-numeric line,
                    // and the catch below handles only IOException, so the exception reaches the
                    // caller.
                    output.tailOid = Long.valueOf(line);
                } else if (mode == ReadMode.TAIL_OID_LIST) {
                    tailNodes.add(Long.valueOf(line));
                } else if (mode == ReadMode.TAIL_SORT) {
                    // sort section carries no data; lines are skipped
                } else if (mode == ReadMode.TAIL_HEADER_SIZE) {
                    output.verticalHeaderSize = Integer.valueOf(line);
                } else if (mode == ReadMode.TAIL_HEADER_SPLIT_LOCATION) {
                    output.verticalHeaderSplitLocation = Integer.valueOf(line);
                } else if (
                    mode == ReadMode.TAIL_COLORS ||
                    mode == ReadMode.HEAD_COLORS ||
                    mode == ReadMode.EDGE_COLORS
                ) {
                    // A color line is an id and an int joined by a tab; "17\t-16776961" gives key
                    // 17 and the int -16776961, which is 0xFF0000FF.
                    column = line.split("\t");

                    key   = Long.valueOf(column[0]);
                    // Passing true keeps the top byte as alpha, matching the ARGB value that
                    // getRGB wrote; a line without a tab throws ArrayIndexOutOfBoundsException
                    // here.
                    color = new Color(Integer.valueOf(column[1]), true);

                    if (mode == ReadMode.HEAD_COLORS) {
                        output.horizontalColors.put(key, color);
                    } else if (mode == ReadMode.TAIL_COLORS) {
                        output.verticalColors.put(key, color);
                    } else if (mode == ReadMode.EDGE_COLORS) {
                        output.edgeColors.put(key, color);
                    }
                } else if (mode == ReadMode.HEAD_COLOR_SCHEME) {
                    // The scheme section is written only when a scheme was set, so a file without
                    // it leaves the view's default untouched.
                    output.setHorizontalColorScheme(line);
                } else if (mode == ReadMode.TAIL_COLOR_SCHEME) {
                    output.setVerticalColorScheme(line);
                } else if (mode == ReadMode.TAIL_COLORS_VISIBLE) {
                    output.showVerticalColors = Boolean.valueOf(line);
                } else if (mode == ReadMode.HEAD_COLORS_VISIBLE) {
                    output.showHorizontalColors = Boolean.valueOf(line);
                } else if (mode == ReadMode.TAIL_HIGHLIGHT_VISIBLE) {
                    output.showVerticalHighlight = Boolean.valueOf(line);
                } else if (mode == ReadMode.HEAD_HIGHLIGHT_VISIBLE) {
                    output.showHorizontalHighlight = Boolean.valueOf(line);
                } else if (mode == ReadMode.TAIL_LABEL) {
                    // Label and visualization keys are read as tab-separated fields; saveData
                    // writes them by printing the key itself, so the reader splits that printed
                    // form back into its fields.
                    output.setVerticalLabelKey(OIDMapKey.getOIDMapKey(line.split("\t")));
                } else if (mode == ReadMode.TAIL_VISUALIZATIONS) {
                    output.addVerticalOIDMapKey(OIDMapKey.getOIDMapKey(line.split("\t")));
                } else if (mode == ReadMode.VISUALIZATION_COLORS) {

                    column = line.split("\t");
                    // Only the first two fields form the key and the third is the color, which
                    // matches saveData writing the key, a tab and the RGB value on one line.
                    OIDMapKey oidMapKey = OIDMapKey.getOIDMapKey(Arrays.copyOfRange(column, 0, 2));
                    // This constructor is called without the alpha flag, so it treats the value as
                    // opaque RGB and drops the saved alpha byte.
                    color  = new Color(Integer.valueOf(column[2]));

                    output.colorManager.setVisualizationColor(oidMapKey, color);

                } else if (mode == ReadMode.HEAD_OID) {
                    output.headOid = Long.valueOf(line);
                } else if (mode == ReadMode.HEAD_OID_LIST) {
                    headNodes.add(Long.valueOf(line));
                } else if (mode == ReadMode.HEAD_SORT) {
                    // sort section carries no data; lines are skipped
                } else if (mode == ReadMode.HEAD_HEADER_SIZE) {
                    output.horizontalHeaderSize = Integer.valueOf(line);
                } else if (mode == ReadMode.HEAD_HEADER_SPLIT_LOCATION) {
                    output.horizontalHeaderSplitLocation = Integer.valueOf(line);
                } else if (mode == ReadMode.HEAD_LABEL) {
                    output.setHorizontalLabelKey(OIDMapKey.getOIDMapKey(line.split("\t")));
                } else if (mode == ReadMode.HEAD_VISUALIZATIONS) {
                    output.addHorizontalOIDMapKey(OIDMapKey.getOIDMapKey(line.split("\t")));
                } else if (mode == ReadMode.GRID_ALPHA) {
                    // The last section in saveData's order; any line after it that is not a marker
                    // is parsed as a grid alpha integer.
                    output.setGridAlpha(Integer.valueOf(line));
                }
            }

            // The lists are set only after every line is read, so each setter gets the complete
            // list wherever its section appeared; if reading throws, neither list is set.
            output.setTailList(tailNodes);
            output.setHeadList(headNodes);

        } catch (IOException ex) {
            // Wraps I/O failures so the method can keep the interface's signature; the partly
            // filled view is discarded.
            throw new RuntimeException(ex);
        }

        return output;
    }

    @Override
    public void saveData(OutputStream outputStream, MatrixView graphData) {

        // The writer is flushed at the end but never closed, so the caller keeps ownership of the
        // stream and must close it.
        PrintWriter out = new PrintWriter(outputStream);

        out.println(TAIL_OID);
        out.println(graphData.tailOid);

        out.println(TAIL_OID_LIST);
        for (Long oid: graphData.tailNodes) {
            out.println(oid);
        }

        out.println(TAIL_SORT);

        out.println(TAIL_HEADER_SIZE);
        // Header size and split location come from the live panel, not from the view's stored size
        // fields, so the saved file records the layout currently on screen; panel must be set
        // before saving.
        out.println(graphData.panel.verticalHeader.getPanelSize());

        out.println(TAIL_HEADER_SPLIT_LOCATION);
        out.println(graphData.panel.verticalHeader.getSplitLocation());

        out.println(TAIL_COLORS);
        for (Map.Entry<Long, Color> entry: graphData.verticalColors.entrySet()) {
            // The key and the ARGB int are joined by a tab, the same layout the loader splits for
            // TAIL_COLORS, HEAD_COLORS and EDGE_COLORS.
            out.println(entry.getKey() + "\t" + entry.getValue().getRGB());
        }

        if (graphData.verticalColorScheme != null) {
            out.println(TAIL_COLOR_SCHEME);
            out.println(graphData.verticalColorScheme);
        }

        out.println(TAIL_COLORS_VISIBLE);
        out.println(graphData.showVerticalColors);

        out.println(TAIL_HIGHLIGHT_VISIBLE);
        out.println(graphData.showVerticalHighlight);

        // The marker is written even when there is no label, so the section can be empty; loading
        // then leaves the label key unset.
        out.println(TAIL_LABEL);
        OIDMapKey tailLabel = graphData.getVerticalLabelKey();

        if (tailLabel != null) {
            out.println(tailLabel);
        }

        out.println(TAIL_VISUALIZATIONS);
        // Each key is printed on its own line; the loader adds them back one per line in file
        // order.
        for (OIDMapKey mapKey: graphData.getVerticalOIDMapKeys()) {
            out.println(mapKey);
        }

        out.println(HEAD_OID);
        out.println(graphData.headOid);

        out.println(HEAD_OID_LIST);
        for (Long oid: graphData.headNodes) {
            out.println(oid);
        }

        out.println(HEAD_SORT);

        out.println(HEAD_HEADER_SIZE);
        out.println(graphData.panel.horizontalHeader.getPanelSize());

        out.println(HEAD_HEADER_SPLIT_LOCATION);
        out.println(graphData.panel.horizontalHeader.getSplitLocation());

        out.println(HEAD_COLORS);
        for (Map.Entry<Long, Color> entry: graphData.horizontalColors.entrySet()) {
            out.println(entry.getKey() + "\t" + entry.getValue().getRGB());
        }

        // Skipped when null, so the loader never sees an empty scheme section and never calls the
        // scheme setter with nothing.
        if (graphData.horizontalColorScheme != null) {
            out.println(HEAD_COLOR_SCHEME);
            out.println(graphData.horizontalColorScheme);
        }

        out.println(HEAD_COLORS_VISIBLE);
        out.println(graphData.showHorizontalColors);

        out.println(HEAD_HIGHLIGHT_VISIBLE);
        out.println(graphData.showHorizontalHighlight);

        out.println(HEAD_LABEL);
        OIDMapKey headLabel = graphData.getHorizontalLabelKey();

        if (headLabel != null) {
            out.println(headLabel);
        }

        out.println(HEAD_VISUALIZATIONS);
        for (OIDMapKey mapKey: graphData.getHorizontalOIDMapKeys()) {
            out.println(mapKey);
        }

        out.println(EDGE_COLORS);
        for (Map.Entry<Long, Color> entry: graphData.edgeColors.entrySet()) {
            out.println(entry.getKey() + "\t" + entry.getValue().getRGB());
        }

        out.println(VISUALIZATION_COLORS);
        for (OIDMapKey mapKey: graphData.colorManager.getOIDMapKeys()) {
            // Writes one line per key known to the color manager: the printed key, a tab, then
            // getRGB of its color.
            out.println(mapKey + "\t" + graphData.colorManager.getVisualizationColor(mapKey).getRGB());
        }

        out.println(GRID_ALPHA);
        // Written last, so grid alpha is the final section in every saved file.
        out.println(graphData.getGridAlpha());

        // PrintWriter buffers its output; without this flush, data could stay in the writer after
        // the method returns.
        out.flush();
    }

    public Version getMinimumVersion() {
        // A fixed minimum version, the same on every call.
        return new Version(1, 0, 0);
    }

    public BundledService <? extends DataHandler <? extends Data>> currentDataHandler() {
        return null;
    }
}
