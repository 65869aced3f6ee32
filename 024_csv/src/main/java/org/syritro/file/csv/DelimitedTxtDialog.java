/*
 * Runs a modal four-page wizard that previews a delimited text file, collects import settings, and
 * then loads the file into a Sparksee-backed workspace graph as nodes, edges or attributes. parse
 * reads up to DEFAULT_PREVIEW_LINES lines with a CSVReader into previewLine and builds one index
 * header and one attribute header per column of the widest line. The pages read this shared state,
 * and the index setters push changes back through previewUpdate, which refreshes every page and
 * revalidates the one on screen. When done runs, it checks the settings with validateSettings,
 * creates a workspace graph if none was given, and calls loadFileDEX. loadFileDEX selects or
 * creates the types and attributes, pairs each attribute with its file column, and then, by mode,
 * hands readers to the ObservableGraph import methods. The dialog is also the
 * FilePreviewPanelProvider that colors preview columns by their role.
 */
package org.syritro.file.csv;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.AttributeKind;
import com.sparsity.sparksee.gdb.AttributeList;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Int32List;
import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.TypeList;
import com.sparsity.sparksee.gdb.Value;
import com.sparsity.sparksee.io.CSVReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.syritro.dex.CollectionsEdgeReader;
import org.syritro.dex.CollectionsNodeReader;
import org.syritro.dex.ObservableGraph;
import org.syritro.file.csv.gui.AttributeSettingsHeader;
import org.syritro.file.csv.gui.AttributeSettingsPage;
import org.syritro.file.csv.gui.CSVSettingsPage;
import org.syritro.file.csv.gui.ColumnType;
import org.syritro.file.csv.gui.FilePreviewPanelProvider;
import org.syritro.file.csv.gui.HeaderSettingsPage;
import org.syritro.file.csv.gui.IndexSelectionHeader;
import org.syritro.file.csv.gui.IndexSelectionPage;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.frame.Wizard;
import org.syritro.gui.swing.frame.WizardListener;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

/**
 * The main launch point for tab delimited text file import. This class pops up an import
 * wizard that chains up several wizard pages, which in turn lead users step-by-step into
 * establishing their import settings around a delimited file.
 * @see Wizard
 *
 */
public class DelimitedTxtDialog extends JDialog implements WizardListener, FilePreviewPanelProvider {

    // The page navigation control.
    Wizard wizard = new Wizard();

    // The component wizard pages.
    public CSVSettingsPage csvSettingsPage;
    /**
     * headerSettingsPage, indexSelectionPage and attributeSettingsPage stay null until after the
     * constructor's first parse, and previewUpdate calls all four pages, so nothing may trigger a
     * preview update before the constructor has built every page.
     */
    public HeaderSettingsPage headerSettingsPage;
    public IndexSelectionPage indexSelectionPage;
    public AttributeSettingsPage attributeSettingsPage;
    
    // Help text for each of the wizard pages
    private String page1Text = "<html><body><h2>CSV Settings</h2>" +
                "<hr><p>Select the CSV settings.</p>" +
                "<br>" +
                "<br>" +
                "</body></html>";

    private String page2Text = "<html><body><h2>Set Header Information</h2>" +
                "<hr><p>Some tab-delimited files have header lines reserved for describing the information contained within. " +
                "Please indicate how many lines, if any, are being used for this purpose. These lines will be ignored during the " +
                "loading process.</p>" +
                "<br><p>You may also indicate a 'Title Row', a tab-delimited line that contains the names of the columns " +
                "you wish to import. This can be used later to make column naming easier.</p>" +
                "<br></body></html>";

    private String page3Text = "<html><body><h2>Set Node ID Columns</h2>" +
                "<hr><p>For every imported tab-delimited file, two columns must be specified, whose contents indicate the " +
                "unique ID's of the nodes to join with edges in the graph.</p>" +
                "<br><p>Use the column headers below to specify which columns should be used for ID's.</p>" +
                "<br></body></html>";

    private String page4Text = "<html><body><h2>Set Attribute Import Columns</h2>" +
                "<hr><p>Data can be imported by indicating the Attribute Type (Text, Double Number, etc), Attribute Object " +
                "(Node A, Node B or Edge), and a unique Attribute Name by which to reference the imported Attribute.</p><br></body></html>";
    
    // Colors to represent different kinds of nodes
    public static Color HEAD_COLOR = SwingGUIConstants.primaryMedium;
    public static Color TAIL_COLOR = SwingGUIConstants.aColorMedium;
    public static Color NODE_COLOR = SwingGUIConstants.primaryMedium;
    
    // Lines of the file to show in the table preview
    public static int DEFAULT_PREVIEW_LINES = 40;
    /**
     * The file is read twice: parse reads its first lines for the preview, and loadFileDEX opens
     * it again from the start for the actual import.
     */
    protected File file;
    
    // The workspace graph that is importing files
    private WorkspaceGraph graph;
    
    // The workspace containing component objects
    protected WorkspaceService workspace;
    
    /* These fields contain information about delimited file. */
    // preview lines in file
    public StringList[] previewLine = new StringList[50]; 
    // number of lines read for the preview
    public int lineCount = 0; 
    // max column split count for any previewed line
    public int maxSplits = 0; 
    // information about column index for import
    public IndexSelectionHeader[] indexSelectionHeader = new IndexSelectionHeader[0];
    // information about column attribute settings for import
    public AttributeSettingsHeader[] attributeSelectionHeader = new AttributeSettingsHeader[0];

    // Column index containing the Head Node IDs for import. Not set if edges aren't being imported.
    private int headIdIndex = -1;
    // Column index containing the Tail Node IDs for import. Not set if edges aren't being imported.
    private int tailIdIndex = -1;

    /**
     * Returns -1 until a column is chosen as head. validateSettings rejects edge modes while this
     * is -1, and getColor never matches it because column numbers start at 0.
     */
    public int getHeadIdIndex() {
           return headIdIndex;
       }
    
    /**
     * Every change repaints all page previews, so the column colors from getColor follow the new
     * head column at once.
     */
    public void setHeadIdIndex(int headIdIndex) {
        this.headIdIndex = headIdIndex;
        previewUpdate();
    }
    
    public int getTailIdIndex() {
        return tailIdIndex;
    }
    
    public void setTailIdIndex(int tailIdIndex) {
        this.tailIdIndex = tailIdIndex;
        previewUpdate();
    }
    
    /**
     * @return number of header lines at the beginning of the file.
     */
    @Override
    public int getHeaderLines() {
        // The same count becomes the CSVReader start line for edge reading in loadFileDEX, so
        // those lines are skipped there, while parse keeps them in the preview.
        return headerSettingsPage.getHeaderLines(); 
    }
    
    /** 
     * Constructs a new DelimitedTxtDialog that launches a wizard interface to import
     * a delimited file.
     * @param appFrame The container frame for the wizard.
     * @param file The file being imported.
     * @param graph The workspace graph that is the subject of the import.
     * @param workspace The workspace service manager that contains the graph.
     */
    public DelimitedTxtDialog(JFrame appFrame, File file, WorkspaceGraph graph, WorkspaceService workspace){
        super(appFrame, "Open Tab-delimited File");
        this.appFrame = appFrame;
        this.workspace = workspace;
        
        // set the content pane 
        setContentPane(wizard);
        // When the wizard calls pageChanged on this listener, it runs update, which validates
        // whichever page is now showing.
        wizard.setWizardListener(this);
        
        this.file = file;
        this.graph = graph;
        
        // Set up the wizard pages 
        csvSettingsPage = new CSVSettingsPage(this);
        csvSettingsPage.pageName = "1. CSV Settings";
        csvSettingsPage.instructions = page1Text;
        wizard.addWizardPage(csvSettingsPage);
        
        // load the delimited file
        parse();
        
        // parse runs just before this page is created because it needs csvSettingsPage for its
        // locale and delimiter. The remaining pages are therefore built only after previewLine and
        // both column header arrays have been filled.
        headerSettingsPage = new HeaderSettingsPage(this);
        headerSettingsPage.pageName = "2. Set Header";
        headerSettingsPage.instructions = page2Text;
        wizard.addWizardPage(headerSettingsPage);
        
        indexSelectionPage = new IndexSelectionPage(this);
        indexSelectionPage.pageName = "3. Set Node ID Columns";
        indexSelectionPage.instructions = page3Text;
        wizard.addWizardPage(indexSelectionPage);
        
        attributeSettingsPage = new AttributeSettingsPage(this);
        attributeSettingsPage.pageName = "4. Set Attribute Import";
        attributeSettingsPage.instructions = page4Text;
        wizard.addWizardPage(attributeSettingsPage);
        
        wizard.validateControls();
        
        // Set the preview components
        previewUpdate();
        
        // Sizes the dialog to 60% of the screen width and 80% of its height, e.g. a 1920x1080
        // screen gives a 1152x864 dialog.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(new Dimension((int) (dim.width*0.6), (int) (dim.height*0.8)));
        setLocationRelativeTo(appFrame);
        
        // Because the dialog is modal, setVisible(true) blocks until the dialog is hidden (done
        // and cancel both hide it). The constructor therefore returns only after the user leaves
        // the wizard and, if done went ahead, after the import has run.
        setModal(true);
        setVisible(true);
    }
    
    public DelimitedTxtMode getMode() {
        // The mode is read from the CSV page on every call rather than cached, so each check sees
        // the page's current choice.
        return csvSettingsPage.getMode();
    }
    
    /**
     * @return true if edge type information is being imported
     */
    public boolean loadEdges() {
        // The three edge modes answer true. IMPORT_ALL_NODES and IMPORT_NODE_ATTRIBUTES fall
        // through to false, which sends loadFileDEX down the node-type path that uses nodeIndex.
        if (getMode() == DelimitedTxtMode.IMPORT_ALL_EDGES
          || getMode() == DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH
          || getMode() == DelimitedTxtMode.IMPORT_EDGE_ATTRIBUTES) {
            return true;
        }
        return false;
    }
    
    /**
     * Initializes the header arrays for the columns of the previewed data.
     */
    public void initColumns() {
        // The arrays are replaced, not resized, so any column roles or attribute settings picked
        // before a reparse are discarded. Their length is the widest preview line: lines of 3, 5
        // and 4 fields give five headers of each kind.
        indexSelectionHeader = new IndexSelectionHeader[maxSplits];
        attributeSelectionHeader = new AttributeSettingsHeader[maxSplits];
        
        for (int i = 0; i < indexSelectionHeader.length; i++) {
            indexSelectionHeader[i] = new IndexSelectionHeader(this);
            indexSelectionHeader[i].setOpaque(true);
        }
        
        for (int i = 0; i < attributeSelectionHeader.length; i++) {
            attributeSelectionHeader[i] = new AttributeSettingsHeader(this);
            attributeSelectionHeader[i].panel.setOpaque(true);
        }
    }
    
    public void findIndexes() {
        // All three indexes are reset first, so a role that no column picks stays -1. If two
        // columns pick the same role, the later column wins because the scan overwrites. Each
        // setter also runs previewUpdate, so the pages refresh once per role found.
        headIdIndex = -1;
        tailIdIndex = -1;
        nodeIndex = -1;
        for (int i = 0; i < indexSelectionHeader.length; i++) {
            if (indexSelectionHeader[i].comboBox.getSelectedItem() == "Head Index") {
                setHeadIdIndex(i);
            } else if (indexSelectionHeader[i].comboBox.getSelectedItem() == "Tail Index") {
                setTailIdIndex(i);
            } else if (indexSelectionHeader[i].comboBox.getSelectedItem() == "Node Index") {
                setNodeIndex(i);
            }
        }
    }
    
    /**
     * Forces each of the wizard pages to refresh its preview.
     */
    public void previewUpdate() {
        // fill preview columns
        csvSettingsPage.previewUpdate();
        attributeSettingsPage.previewUpdate();
        indexSelectionPage.previewUpdate();
        headerSettingsPage.previewUpdate();
        // After every page has refreshed its preview, update validates only the page the wizard is
        // showing.
        update();
    }
    
    public void setMode(DelimitedTxtMode mode) {
        // Before parse has filled the header arrays they are empty and these loops do nothing. The
        // headers are switched first, and indexSelectionPage.init runs last.
        for (IndexSelectionHeader header : indexSelectionHeader) {
            header.setMode(mode);
        }
        for (AttributeSettingsHeader columnSettingsHeader : attributeSelectionHeader) {
            columnSettingsHeader.setMode(mode);
        }
        indexSelectionPage.init();
    }
    
    /**
     * Checks the current state of the wizard and validates settings, if applicable.
     */
    public void update() {
        
        // Page indexes 0 to 3 follow the order in which the constructor added the pages. Any other
        // index validates no page but still validates the wizard.
        System.out.println("DelimitedTxtDialog.update() "+wizard.getPageIndex());
        if (wizard.getPageIndex() == 0) {
            csvSettingsPage.validate();
        } else if (wizard.getPageIndex() == 1) {
            headerSettingsPage.validate();
        } else if (wizard.getPageIndex() == 2) {
            indexSelectionPage.validate();
        } else if (wizard.getPageIndex() == 3) {
            attributeSettingsPage.validate();
        }
        
        wizard.validate();
    }
    
    public boolean validateSettings() {
        
        // Compares every ordered pair of distinct columns. A pair clashes when the first has a
        // selected attribute, both share the same column-type index above 0, both select the same
        // attribute, and their names are equal. For example, columns 2 and 5 both set to the same
        // object type and both named "weight" clear allUnique, and the last clashing name found is
        // kept for the message.
        boolean allUnique = true;
        String attributeName ="";

        for (int i = 0; i < attributeSelectionHeader.length; i++) {
            for (int j = 0; j < attributeSelectionHeader.length; j++) {
                if (i != j) {
                    if (attributeSelectionHeader[i].selectAttribute() != Attribute.InvalidAttribute) {
                        if (attributeSelectionHeader[i].columnTypeComboBox.getSelectedIndex() == attributeSelectionHeader[j].columnTypeComboBox.getSelectedIndex())
                            if (attributeSelectionHeader[i].columnTypeComboBox.getSelectedIndex() > 0) {
                                if (attributeSelectionHeader[i].selectAttribute() == attributeSelectionHeader[j].selectAttribute()) {
                                    String iString = attributeSelectionHeader[i].getAttributeName();
                                    String jString = attributeSelectionHeader[j].getAttributeName();
                                    
                                    if (iString.equals(jString)) {
                                        attributeName = attributeSelectionHeader[i].getAttributeName();
                                        allUnique = false;
                                    }
                                }
                            }
                    }
                }
            }
        }

        // This warning also makes the validation fail, as does a duplicate attribute name.
        if (getMode() == DelimitedTxtMode.IMPORT_ALL_EDGES
            || getMode() == DelimitedTxtMode.IMPORT_EDGE_ATTRIBUTES
            || getMode() == DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH) {
            // In edge modes both ID columns must be chosen. This check returns false at once,
            // before any duplicate-name warning. Always-on-top is lowered around the message box
            // and then set to true again.
            if (getHeadIdIndex() == -1 || getTailIdIndex() == -1) { // if the node ID columns haven't been selected
                setAlwaysOnTop(false);
                String msg = "You must select a column representing both Node A and B ID's";
                String title = "Unloadable format";
                JOptionPane.showMessageDialog(null, msg, title, JOptionPane.WARNING_MESSAGE);
                setAlwaysOnTop(true);
                return false;
            }
        }        
            
        // A duplicate name only shows a warning here; it is the false result that makes done skip
        // the load and leave the dialog open.
        if (allUnique == false) { // if your attribute names aren't unique.
            setAlwaysOnTop(false);
            String msg = "Attribute names must be unique. Duplicate Attribute Name: '" + attributeName + "'";
            String title = "Unloadable format";
            JOptionPane.showMessageDialog(null,msg,title, JOptionPane.WARNING_MESSAGE);
            setAlwaysOnTop(true);
        }        

        return allUnique;
    }
    
    JFrame appFrame;

    /**
     * @param observableGraph - graph to be loaded
     * @return observableGraph - the graph that was loaded
     * @throws Exception
     */
    public ObservableGraph loadFileDEX(ObservableGraph observableGraph) throws Exception {
        
        // The start time feeds the elapsed time printed at the end of the load.
        long start = System.nanoTime();
        
        int headIdAttribute = Attribute.InvalidAttribute;
        int tailIdAttribute = Attribute.InvalidAttribute;
        int nodeIdAttribute = Attribute.InvalidAttribute;
        
        // Edge modes need a head type, a tail type, their ID attributes and an edge type. Node
        // modes need only a node type and its ID attribute. Each is selected or created through
        // the index page and stored in the type fields for the later import steps.
        if (loadEdges()) {
            // When head and tail share a type, the tail type and its ID attribute serve both ends,
            // so both ID columns are matched through one attribute.
            if (indexSelectionPage.getSameTypeTailAndHead()) {
                tailType = indexSelectionPage.selectOrCreateTailType();
                tailIdAttribute = indexSelectionPage.selectOrCreateTailAttribute(tailType);
                
                System.out.println("Created new node attribute: "+tailIdAttribute);
                headType = tailType;
                headIdAttribute = tailIdAttribute;
                
            } else {
                headType = indexSelectionPage.selectOrCreateHeadType();
                tailType = indexSelectionPage.selectOrCreateTailType();
                
                headIdAttribute = indexSelectionPage.selectOrCreateHeadAttribute(headType);
                System.out.println("Created new head attribute: "+headIdAttribute);
                tailIdAttribute = indexSelectionPage.selectOrCreateTailAttribute(tailType);
                System.out.println("Created new tail attribute: "+tailIdAttribute);
            }
            
            edgeType = indexSelectionPage.selectOrCreateEdgeType();
            
        } else {
            nodeType = indexSelectionPage.selectOrCreateNodeType();
            nodeIdAttribute = indexSelectionPage.selectOrCreateNodeAttribute(nodeType);

        }
        System.out.println("LoadFileDEX");
        System.out.println("\t nodeType:"+nodeType);
        System.out.println("\t headType:"+headType);
        System.out.println("\t tailType:"+tailType);
        System.out.println("\t headIdAttribute:"+headIdAttribute);
        System.out.println("\t tailIdAttribute:"+tailIdAttribute);
        
        // Each AttributeList pairs with the Int32List after it: entry k of the index list is the
        // file column that holds the values for attribute k. The ID attribute always goes first,
        // with its chosen ID column.
        AttributeList headAttributeList = new AttributeList();
        Int32List headAttributeIndexList = new Int32List();
        AttributeList tailAttributeList = new AttributeList();
        Int32List tailAttributeIndexList = new Int32List();
        AttributeList nodeAttributeList = new AttributeList();
        Int32List nodeAttributeIndexList = new Int32List();
        
        AttributeList edgeAttributeList = new AttributeList();
        Int32List edgeAttributeIndexList = new Int32List();
        
        if (loadEdges()) {
            headAttributeList.add(headIdAttribute);
            headAttributeIndexList.add(getHeadIdIndex());
            
            tailAttributeList.add(tailIdAttribute); 
            tailAttributeIndexList.add(getTailIdIndex());
        } else {
            nodeAttributeList.add(nodeIdAttribute);
            nodeAttributeIndexList.add(getNodeIndex());
        }

        // objectType serves only as a null check. The type fields start null and only the branch
        // above sets them, so on a first load a HEAD, TAIL or EDGE column is skipped in a node
        // mode, and a NODE column is skipped in an edge mode. For example, with column 3 set to
        // EDGE, the edge lists get that column's attribute and index 3, and edgeAttributeCount
        // becomes 1.
        int edgeAttributeCount = 0;
        int[] attribute = new int[attributeSelectionHeader.length];
        for(int x = 0; x < attributeSelectionHeader.length; x++) {
            Object headerObjectType = attributeSelectionHeader[x].columnTypeComboBox.getSelectedItem();
            Integer objectType = null;
            if (headerObjectType == ColumnType.HEAD) {
                objectType = headType;
            } else if (headerObjectType == ColumnType.TAIL) {
                objectType = tailType;
            } else if (headerObjectType == ColumnType.NODE) {
                objectType = nodeType;
            } else if (headerObjectType == ColumnType.EDGE) {
                objectType = edgeType;
            }
                
            if (objectType != null) {
                attribute[x] = attributeSelectionHeader[x].selectOrCreateAttribute(graph.getObservableGraph());
                
                if (headerObjectType == ColumnType.NODE) {
                    nodeAttributeList.add(attribute[x]);
                    nodeAttributeIndexList.add(x);
                } else if (headerObjectType == ColumnType.HEAD) {
                    headAttributeList.add(attribute[x]);
                    headAttributeIndexList.add(x);
                } else if (headerObjectType == ColumnType.TAIL) {
                    tailAttributeList.add(attribute[x]);
                    tailAttributeIndexList.add(x);
                } else if (headerObjectType == ColumnType.EDGE) {
                    // This assert is checked only when assertions are enabled.
                    assert loadEdges();
                    edgeAttributeList.add(attribute[x]);
                    edgeAttributeIndexList.add(x);
                    edgeAttributeCount++;
                }
            }
        }
        
        // Dumps every attribute in the graph to the console. A lookup that throws is printed and
        // the dump moves on to the next attribute.
        for(Integer attributeId : getGraph().getObservableGraph().getAttributes()) {
            try {
                Attribute attributeData = getGraph().getObservableGraph().getAttribute(attributeId);
                System.out.println(attributeId + " : " +attributeData.getName() + " " + attributeData.getDataType() + " " + attributeData.getKind());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        System.out.println("Locale: "+ csvSettingsPage.getCsvLocale());
        System.out.println("Delimiter: "+ csvSettingsPage.getCsvDelimiter());
        // Imports all rows in three passes over the file: head nodes keyed by the head ID column,
        // then tail nodes keyed by the tail ID column, then edges. The node passes come first so
        // that the edge pass can find both ends through their ID attributes.
        if (getMode() == DelimitedTxtMode.IMPORT_ALL_EDGES) {
            NodeRowReader rr = new NodeRowReader(this);
            rr.loadFile(file, headType, headIdAttribute, getHeadIdIndex(), csvSettingsPage.getCsvLocale(), csvSettingsPage.getCsvDelimiter());

            getGraph().getObservableGraph().importNodes(rr, headType, headAttributeList, headAttributeIndexList, csvSettingsPage.getCsvLocale(), 1);
            System.out.println("Head Type Load Finished.");

            // With a shared type, the same reader is reloaded on the tail column, and the tail
            // nodes go into headType, which equals tailType here.
            if (indexSelectionPage.getSameTypeTailAndHead()) {

                rr.loadFile(file, headType, headIdAttribute, getTailIdIndex(), csvSettingsPage.getCsvLocale(), csvSettingsPage.getCsvDelimiter());
                getGraph().getObservableGraph().importNodes(rr, headType, tailAttributeList, tailAttributeIndexList, csvSettingsPage.getCsvLocale(), 1);
            } else {
                NodeRowReader trr = new NodeRowReader(this);
                trr.loadFile(file, tailType, tailIdAttribute, getTailIdIndex(), csvSettingsPage.getCsvLocale(), csvSettingsPage.getCsvDelimiter());
                getGraph().getObservableGraph().importNodes(trr, tailType, tailAttributeList, tailAttributeIndexList, csvSettingsPage.getCsvLocale(), 1);
            }
            
            System.out.println(observableGraph.countNodes() + " nodes loaded");
            
            // A fresh CSVReader is used for the edges, with its start line set to skip the header
            // lines.
            CSVReader rr2 = new CSVReader();
            rr2.setStartLine(getHeaderLines());
            rr2.setLocale(csvSettingsPage.getCsvLocale());
            rr2.setSeparator(csvSettingsPage.getCsvDelimiter());
            
            // An IOException from open is thrown again, so it reaches done, which shows it and
            // clears the graph.
            try {
                rr2.open(file.getAbsolutePath());
            } catch (IOException e2) {
                throw e2;
            }
            
            for(Integer attributeX : edgeAttributeList) {
                try {
                    System.out.println("Attribute: " +attributeX+" "+getGraph().getObservableGraph().getAttribute(attributeX).getName());
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            for(Integer indexX : edgeAttributeIndexList) {
                System.out.println("Index: " +indexX);
            }
            
            System.out.println("Edge Type: " + edgeType);
            System.out.println("Head ID Attribute:"+headIdAttribute +" Index: "+getHeadIdIndex());
            System.out.println("Tail ID Attribute:"+tailIdAttribute +" Index: "+getTailIdIndex());
            System.out.println("Edge Attribute Count: "+edgeAttributeCount);
            try {
            // The final argument is 0 when no column is set to EDGE and 1 otherwise; apart from
            // that, both calls are identical.
            if (edgeAttributeCount == 0) {
                getGraph().getObservableGraph().importEdges(rr2, edgeType, edgeAttributeList, edgeAttributeIndexList, getHeadIdIndex(), getTailIdIndex(),
                                                                headIdAttribute, tailIdAttribute, csvSettingsPage.getCsvLocale(), 0);

            } else {
                getGraph().getObservableGraph().importEdges(rr2, edgeType, edgeAttributeList, edgeAttributeIndexList, getHeadIdIndex(), getTailIdIndex(),
                                headIdAttribute, tailIdAttribute, csvSettingsPage.getCsvLocale(), 1);

            }
            
            try {
                System.out.println("CSVReader rows read: " + rr2.getRow());
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            } finally {
            // The finally block closes the reader whether importEdges returns or throws. A failure
            // to close is only printed, so it does not hide an import error.
            try {
                rr2.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            }


        } else if (getMode() == DelimitedTxtMode.IMPORT_EDGE_ATTRIBUTES) { // Existing edges, new attributes
            // Adds attributes to existing edges. The EdgeRowReader's inner reader is given the
            // locale and delimiter before loadFile reads anything. Errors from the import run are
            // shown in the exception dialog instead of being thrown, so done still treats this
            // load as finished.
            EdgeRowReader rr3 = new EdgeRowReader(graph.getObservableGraph(), headIdAttribute, tailIdAttribute, edgeType, getHeaderLines());
            rr3.rr.setLocale(csvSettingsPage.getCsvLocale());
            rr3.rr.setSeparator(csvSettingsPage.getCsvDelimiter());
            rr3.loadFile(file, getHeadIdIndex(), getTailIdIndex(), headIdAttribute, tailIdAttribute, edgeType);
            ImportAttribute importer = new ImportAttribute(rr3, edgeType, edgeAttributeList, edgeAttributeIndexList, getHeadIdIndex(), getTailIdIndex(),
                    headIdAttribute, tailIdAttribute);
            
            try {
                graph.getObservableGraph().run(importer);
            } catch (Exception e) {
                SwingExceptionDialog.getInstance().setText(e);
            }
        } else if (getMode() == DelimitedTxtMode.IMPORT_EDGES_BY_DEPTH) {
            // The same ignore set is handed to every pass, so anything depthImport records in it
            // carries over to later passes.
            Set<Integer> ignore = new HashSet<Integer>();
            CSVReader rr = new CSVReader();
            rr.setStartLine(getHeaderLines());
            rr.setLocale(csvSettingsPage.getCsvLocale());
            rr.setSeparator(csvSettingsPage.getCsvDelimiter());
            
            try {
                rr.open(file.getAbsolutePath());
                try {
                    ObservableGraph.DepthImport depthImport;
                    // Each pass imports the new head nodes, then the new tail nodes, then the new
                    // edges that depthImport returned. For example, a search depth of 2 runs two
                    // passes and reads the file twice.
                    if (csvSettingsPage.getSearchDepth() > 0) {
                        for (int i = 0; i < csvSettingsPage.getSearchDepth(); i++) {
                            depthImport = observableGraph.depthImport(ignore, csvSettingsPage.includeIncoming(), csvSettingsPage.includeOutgoing(),
                                    headIdAttribute, tailIdAttribute, getHeadIdIndex(), getTailIdIndex(), edgeType, rr);
                            observableGraph.importNodes(new CollectionsNodeReader(depthImport.newHeadIds), headType, headAttributeList, headAttributeIndexList, csvSettingsPage.getCsvLocale(), 1);
                            observableGraph.importNodes(new CollectionsNodeReader(depthImport.newTailIds), tailType, tailAttributeList, tailAttributeIndexList, csvSettingsPage.getCsvLocale(), 1);
                            observableGraph.importEdges(new CollectionsEdgeReader(depthImport.newEdges), edgeType, edgeAttributeList, edgeAttributeIndexList, getHeadIdIndex(), getTailIdIndex(),
                                    headIdAttribute, tailIdAttribute, csvSettingsPage.getCsvLocale(), 1);
                            // The reset rewinds the reader so that the next pass rereads the file
                            // from its start.
                            rr.reset();
                            System.out.println("DepthReader run.");
                        }
                    } else { 
                        // A depth of 0 or less still runs one pass, but with incoming and outgoing
                        // both turned off.
                        depthImport = observableGraph.depthImport(ignore, false, false, headIdAttribute, tailIdAttribute, getHeadIdIndex(), getTailIdIndex(), edgeType, rr);
                        observableGraph.importNodes(new CollectionsNodeReader(depthImport.newHeadIds), headType, headAttributeList, headAttributeIndexList, csvSettingsPage.getCsvLocale(), 1);
                        observableGraph.importNodes(new CollectionsNodeReader(depthImport.newTailIds), tailType, tailAttributeList, tailAttributeIndexList, csvSettingsPage.getCsvLocale(), 1);
                        observableGraph.importEdges(new CollectionsEdgeReader(depthImport.newEdges), edgeType, edgeAttributeList, edgeAttributeIndexList, getHeadIdIndex(), getTailIdIndex(),
                                headIdAttribute, tailIdAttribute, csvSettingsPage.getCsvLocale(), 1);
                    }
                } catch (Exception e) {
                    // An error in any pass is shown and ends the remaining passes. The reader is
                    // still closed just below, because the catch sits inside the outer try.
                    SwingExceptionDialog.getInstance().setText(e);
                }
                // close is reached only when open succeeded; if open fails, control jumps straight
                // to the outer catch.
                rr.close();
            } catch (IOException e1) {
                SwingExceptionDialog.getInstance().setText(e1);
            }

        } else if (getMode() == DelimitedTxtMode.IMPORT_ALL_NODES) {
            // Imports every row as a node of nodeType, keyed by the node ID column, with the NODE
            // columns as its attributes.
            NodeRowReader rr = new NodeRowReader(this);
            rr.loadFile(file, nodeType, nodeIdAttribute, getNodeIndex(), csvSettingsPage.getCsvLocale(), csvSettingsPage.getCsvDelimiter());
            getGraph().getObservableGraph().importNodes(rr, nodeType, nodeAttributeList, nodeAttributeIndexList, csvSettingsPage.getCsvLocale(), 1);

        } else if (getMode() == DelimitedTxtMode.IMPORT_NODE_ATTRIBUTES) {
            // Adds the NODE column attributes to nodes that already exist, matched by the node ID
            // column. As in the edge-attribute mode, errors are shown rather than thrown.
            NodeRowReader rr = new NodeRowReader(this);
            rr.loadFile(file, nodeType, nodeIdAttribute, getNodeIndex(), csvSettingsPage.getCsvLocale(), csvSettingsPage.getCsvDelimiter());
            ImportAttribute importer = new ImportAttribute(rr, nodeType, getNodeIndex(), nodeAttributeList, nodeAttributeIndexList);
            
            try {
                graph.getObservableGraph().run(importer);
            } catch (Exception e) {
                SwingExceptionDialog.getInstance().setText(e);
            }
        }
        
        // The elapsed nanoseconds are divided by 1E9, so 2,500,000,000 ns prints as 2.5 s.
        System.out.println("loadFileDEX.finished in "+ ((System.nanoTime() - start) / 1E9) + " s");
 
    // Returns the same graph object it was given.
    return observableGraph;   
    }
    
    /**
     * Prints one block per type to the console. The first line holds the type name followed by
     * tab-separated attribute ids, and each later line holds an object id followed by its values
     * in the same attribute order. Any exception stops the dump and is printed.
     */
    public static void printGraph( ObservableGraph graph) {
        
        try {
            TypeList types = graph.findTypes();
            for (Integer type : types) {
                com.sparsity.sparksee.gdb.Type typeData = graph.getType(type);
                System.out.print(typeData.getName());
                Set<Integer> attributes = graph.getAttributesFromType(type);
                for (Integer attribute : attributes) {
                    graph.getAttribute(attribute.intValue());
                    System.out.print("\t"+attribute);
                }
                System.out.println();
                Set<Long> objects = graph.select(type);
                for (long object : objects) {
                    System.out.print(object);
                    for (Integer attribute : attributes) {
                        Value value =  graph.getAttribute(object, attribute.intValue());
                        System.out.print("\t"+value);
                    }
                System.out.println();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    
        
    }
    
    public Value getValue(WorkspaceGraph graph, String valueString, Attribute attributeData) {
        Value value;
        value = new Value();
        // Parses the text according to the attribute's data type: "TRUE" gives true, while "yes"
        // gives false because parseBoolean accepts only "true" in any case. A non-numeric Double,
        // Integer or Long text throws NumberFormatException, and any other data type returns an
        // empty Value.
        if (attributeData.getDataType() == DataType.Boolean) {
            value.setBoolean(Boolean.parseBoolean(valueString));
        } else if (attributeData.getDataType() == DataType.Double) {
            value.setDouble(Double.parseDouble(valueString));
        } else if (attributeData.getDataType() == DataType.Integer) {
            value.setInteger(Integer.parseInt(valueString));
        } else if (attributeData.getDataType() == DataType.Long) {
            value.setLong(Long.parseLong(valueString));
        } else if (attributeData.getDataType() == DataType.String) {
            value.setString(valueString);
        }
        return value;
    }
    
    // Looks up the object id whose attribute holds the given value.
    public long findOid(WorkspaceGraph graph, String valueString, int attribute) throws Exception {
        
        Attribute attributeData = graph.getObservableGraph().getAttribute(attribute);
        
        // These asserts run only when assertions are enabled; without them, any attribute kind or
        // type is passed on to getValue and findObject.
        assert attributeData.getKind() == AttributeKind.Indexed;
        assert attributeData.getDataType() == DataType.String;
        assert attributeData.getDataType() != DataType.Integer;
        
        Value value = getValue(graph, valueString, attributeData);
        
        return graph.getObservableGraph().findObject(attribute, value);
    }
    
    
    public void cancel() {
        // Clearing graph makes getGraph return null after a cancel, even when a graph was passed
        // to the constructor.
        setVisible(false);
        graph = null;
        dispose();
    }
    
    public void done() {
        
        // On valid settings the dialog is hidden before the load. This ends the modal wait in the
        // constructor only after the rest of done, including the import, has finished.
        if (validateSettings() == true) {
            setVisible(false);
            
            if (getGraph() == null) {
                try {
                    // A new workspace graph is made only when none was passed in. It is named
                    // after the file, e.g. "data.txt".
                    graph = workspace.newWorkspaceGraph(file.getName());
                } catch (IOException e) {
                    SwingExceptionDialog.getInstance().setText(e);
                    return;
                }
            }
            
            // A load error is shown, and the dialog then holds no graph, so a partly loaded new
            // graph is not opened.
            try {
                loadFileDEX(graph.getObservableGraph());
            } catch (Exception e) {
                SwingExceptionDialog.getInstance().setText(e);
                graph = null;
                return;
            }
            // Reached only after a load that did not throw. Modes that show their own errors also
            // end up here.
            System.out.println("Graph Loaded: Nodes: "+getGraph().getObservableGraph().countNodes()+ " Edges: "+getGraph().getObservableGraph().countEdges());
        } else {
            // The dialog stays visible, so the user can correct the settings and finish again.
            System.err.println("Settings not validated");
        }
    }
    
    public void pageChanged(int pageIndex) {
        // The page index is ignored, because update reads the current index from the wizard
        // itself.
        update();
    }

    public WorkspaceGraph getGraph() {
        return graph;
    }
    
    public int getNodeIndex() {
        // Returns -1 unless a column has been chosen as the node ID column.
        return nodeIndex;
    }

    public void setNodeIndex(int nodeIndex) {
        this.nodeIndex = nodeIndex;
        previewUpdate();
    }
    /**
     * Read by getColor and by the two node modes of loadFileDEX, which pass it to the reader as
     * the ID column.
     */
    private int nodeIndex = -1; // The column index containing Node IDs, only if applicable.
    
    public int selectEdgeType() {
        // After loadFileDEX has set the type, that type is returned. Before then, the index page's
        // current choice is used.
        if (edgeType != null) {
            return edgeType.intValue();
        }
        return indexSelectionPage.selectEdgeType();
    }

    public int selectNodeType() {
        if (nodeType != null) {
            return nodeType.intValue();
        }
        return indexSelectionPage.selectNodeType();
    }
    
    public int selectHeadType() {
        if (headType != null) {
            return headType.intValue();
        }
        return indexSelectionPage.selectHeadType();
    }
    
    public int selectTailType() {
        if (tailType != null) {
            return tailType.intValue();
        }
        return indexSelectionPage.selectTailType();
    }
    
    // Types selected or created during the import; null until loadFileDEX sets them.
    Integer nodeType = null;
    Integer headType = null;
    Integer tailType = null;
    Integer edgeType = null;
    
    
    @Override
    public Color getHeaderColor() {
        // Every header uses the same light color, whatever the column's role.
        return SwingGUIConstants.primaryLight;
    }
    
    // The parameter x here refers to a column, not a row.
    @Override
    public Color getColor(int x) { 
        // The checks run in priority order: head, tail, node ID, then any column with an attribute
        // type, then white. A column that is both head and tail shows the head color. x must be
        // below maxSplits, the length of attributeSelectionHeader.
        if (x == getHeadIdIndex()) {
            return SwingGUIConstants.primaryLight;
        } else if (x == getTailIdIndex()) {
            return SwingGUIConstants.aColorLight;
        } else if (x == getNodeIndex()) {
            return SwingGUIConstants.primaryLight;
        } else if (attributeSelectionHeader[x].columnTypeComboBox.getSelectedItem() != ColumnType.NONE) {
            return SwingGUIConstants.bColorLight;
        }
        return Color.WHITE;
    }
    @Override
    public StringList[] getPreviewLines() {
        // Returns the live array of 50 slots. After parse, only the first lineCount slots hold
        // read lines and the rest are empty lists.
        return previewLine;
    }
    
    // Line of the preview holding the column names.
    @Override
    public int getNameLine() {
        // The name line comes from the header page, counted in lines of the preview.
        return headerSettingsPage.getHeaderLine();
    }
    
    public boolean createSubset() {
        return csvSettingsPage.createSubset();
    }

    @Override
    public Component getHeaderComponent(int column) {
        // No custom header component is supplied for any column.
        return null;
    }
    @Override
    public void reparse() {
        // Re-reads the preview with the current CSV settings. Because parse rebuilds the column
        // headers, any column choices made earlier are lost before the pages refresh.
        parse();
        previewUpdate();
    }

    /**
     * Reads up to DEFAULT_PREVIEW_LINES lines of the file into the preview and
     * rebuilds the column headers.
     */
    private void parse() {
        // Every slot is reset to an empty list first, so lines from a previous parse do not
        // survive when the new read returns fewer lines.
        for(int x = 0; x < previewLine.length; x++) {
            previewLine[x] = new StringList();
        }
        int i = 0;
        // This local shadows the field. The field is assigned only once reading ends, whether it
        // ends normally or with a read error.
        int maxSplits = 0;
        
        CSVReader rr = new CSVReader();
        // No start line is set here, so the preview begins at the first line of the file and
        // header lines stay visible to the header page.
        rr.setLocale(csvSettingsPage.getCsvLocale());
        rr.setSeparator(csvSettingsPage.getCsvDelimiter());
        try {
            rr.open(file.getAbsolutePath());
            try {
                // Reading stops at the end of the file or after DEFAULT_PREVIEW_LINES lines,
                // whichever comes first. For example, a 12-line file leaves i at 12.
                for (i = 0; i < DEFAULT_PREVIEW_LINES; i++) {
                    StringList t = new StringList();
                    if (!rr.read(t)) break;
                    // This guard keeps each stored line within the 50-slot array. maxSplits is the
                    // widest stored line, e.g. 5 for lines of 3, 5 and 4 fields.
                    if (i < previewLine.length) {
                        previewLine[i] = t;
                        int s = t.count();
                        if (s > maxSplits) maxSplits = s;
                    }
                }
                rr.close();

                // In this path i is the number of lines read, at most DEFAULT_PREVIEW_LINES. In the catch below it is the number
                // of reads completed before the failure.
                lineCount = i;
                this.maxSplits = maxSplits;
            
                // The headers are rebuilt to match the new maxSplits.
                initColumns();
            }catch (IOException e1) {
                // On a read failure, the lines read so far are kept as the preview, and the
                // headers are still rebuilt before the error is shown.
                rr.close();
                lineCount = i;
                this.maxSplits = maxSplits;
                initColumns();
                SwingExceptionDialog.getInstance().setText(e1);
            }
          
        } catch (IOException e2) {
            // If open fails, the preview holds only the empty lists set above, while lineCount,
            // maxSplits and the headers keep their previous values.
            SwingExceptionDialog.getInstance().setText(e2);
        }
    }


    
}
