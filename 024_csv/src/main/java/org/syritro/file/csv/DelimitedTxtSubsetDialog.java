/*
 * Runs a three-page modal wizard that imports a delimited file as a subset: CSV settings first,
 * then header lines, then which columns hold the parent and child IDs. parse() reads the file with
 * the chosen locale and separator into at most fifty preview rows. It also builds one column
 * header control for each column of the widest row. reparse and the two column setters refresh
 * every page through previewUpdate. The constructor blocks in setVisible until the wizard ends.
 * done() then rereads the file past the header lines and passes the chosen types, attributes and
 * columns to ImportSubset on the target graph.
 */
package org.syritro.file.csv;

import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.io.CSVReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.syritro.dex.GraphHierarchy;
import org.syritro.file.csv.gui.CSVSubsetSettingsPage;
import org.syritro.file.csv.gui.FilePreviewPanelProvider;
import org.syritro.file.csv.gui.HeaderSubsetSettingsPage;
import org.syritro.file.csv.gui.IndexSelectionSubsetHeader;
import org.syritro.file.csv.gui.IndexSelectionSubsetPage;
import org.syritro.gui.swing.SwingExceptionDialog;
import org.syritro.gui.swing.SwingGUIConstants;
import org.syritro.gui.swing.frame.Wizard;
import org.syritro.gui.swing.frame.WizardListener;
import org.syritro.workspace.WorkspaceGraph;
import org.syritro.workspace.WorkspaceService;

public class DelimitedTxtSubsetDialog extends JDialog implements WizardListener, FilePreviewPanelProvider {

    public enum Type {
        Node, Edge
    }

    Wizard wizard = new Wizard( );

    /**
     * Empty until parse calls initColumns, so findIndexes finds no columns before the first parse.
     */
    public IndexSelectionSubsetHeader[] indexSelectionHeader = new IndexSelectionSubsetHeader[0];

    public CSVSubsetSettingsPage csvSettingsPage;
    public HeaderSubsetSettingsPage headerSettingsPage;
    public IndexSelectionSubsetPage indexSelectionPage;

    private String page1Text = "<html><body>" //
            + "<h2>CSV Settings</h2>" + "<hr>" //
            + "<p>Select the CSV settings.</p>" + "<br>" + "<br>" //
            + "</body></html>";

    private String page2Text = "<html><body>" //
            + "<h2>Set Header Information</h2>" + "<hr>" //
            + "<p>Some tab-delimited files have header lines reserved for describing "
            + "the information contained within. " + "Please indicate how many lines, if any,"
            + " are being used for this purpose. These lines will be ignored during "
            + "the loading process.</p>" + "<br>"
            + "<p>You may also indicate a 'Title Row', a tab-delimited line that "
            + "contains the names of the columns you wish to import. This can be used later to make"
            + " column naming easier.</p>" + "<br>" + "</body></html>";
    private String page3Text = "<html><body>" //
            + "<h2>Set Node ID Columns</h2>" + "<hr>" //
            + "<p>For every imported tab-delimited file, two columns must be specified, whose contents indicate the unique ID's of the nodes to join with edges in the graph.</p>"
            + "<br>"
            + "<p>Use the column headers below to specify which columns should be used for ID's.</p>"
            + "<br>" + "</body></html>";

    protected File file;
    private WorkspaceGraph graph;
    protected WorkspaceService workspace;

    /**
     * Delegates to the header page. That page stays null until the constructor creates it after
     * the first parse, so this method must not be called earlier.
     */
    public @Override int getHeaderLines( ) {
        return headerSettingsPage.getHeaderLines( );
    }

    /**
     * parse first fills every slot with a new empty list, so slots past the end of a short file
     * read as empty rather than holding rows from an earlier parse.
     */
    public StringList[] previewLine = new StringList[50];
    /**
     * Set from parse's counter, which goes up on every read call, including the last one that
     * returns false.
     */
    public int lineCount = 0;
    /**
     * The column count of the widest stored preview row; it sets how many header controls
     * initColumns creates.
     */
    public int maxSplits = 0;

    JFrame appFrame;
    int indexAttribute;

    public DelimitedTxtSubsetDialog( JFrame appFrame, final File file, WorkspaceGraph graph,
            WorkspaceService workspace ) {

        super( appFrame, "Open Tab-delimited File" );

        this.appFrame = appFrame;
        this.workspace = workspace;

        setContentPane( wizard );
        wizard.setWizardListener( this );
        this.file = file;
        this.graph = graph;

        /*
         * Supply page text input
         */

        csvSettingsPage = new CSVSubsetSettingsPage( this );
        // The CSV page is built before parsing because parse reads its locale and delimiter.
        csvSettingsPage.pageName = "1. CSV Settings";
        csvSettingsPage.instructions = page1Text;

        // Added first, it becomes wizard page 0, which update() checks by index.
        wizard.addWizardPage( csvSettingsPage );

        /*
         * INITIATE PARSING
         */
        parse( );

        // Created after the first parse has filled the preview rows and built the column headers.
        headerSettingsPage = new HeaderSubsetSettingsPage( this );
        headerSettingsPage.pageName = "2. Set Header";
        headerSettingsPage.instructions = page2Text;

        indexSelectionPage = new IndexSelectionSubsetPage( this );
        indexSelectionPage.pageName = "3. Set Indexes";
        indexSelectionPage.instructions = page3Text;

        // Added in this order, these become pages 1 and 2; update() treats page 1 as the header
        // page.
        wizard.addWizardPage( headerSettingsPage );
        wizard.addWizardPage( indexSelectionPage );

        wizard.validateControls( );

        // This call touches all three pages, so it must come after they exist.
        previewUpdate( );

        Dimension dim = Toolkit.getDefaultToolkit( ).getScreenSize( );
        // Takes 60% of the screen's width and 80% of its height, for example 1152 by 864 on a 1920
        // by 1080 screen.
        setSize( new Dimension( (int) ( dim.width * 0.6 ), (int) ( dim.height * 0.8 ) ) );
        setLocationRelativeTo( appFrame );
        // The dialog is made modal before it is shown, so setVisible blocks the caller, and with
        // it importFile, until the dialog is hidden again.
        setModal( true );
        setVisible( true );

    }

    /**
     * Replaces any earlier header controls with new ones, one per column of the widest preview
     * row; when maxSplits is 0 the array is empty.
     */
    public void initColumns( ) {

        indexSelectionHeader = new IndexSelectionSubsetHeader[maxSplits];

        for ( int i = 0; i < indexSelectionHeader.length; i++ ) {
            indexSelectionHeader[i] = new IndexSelectionSubsetHeader( this );
            indexSelectionHeader[i].setOpaque( true );
        }
    }

    /**
     * Resets both roles to -1 and then scans the headers from left to right. If two columns carry
     * the same label, the rightmost one wins. Each match calls a setter that refreshes the
     * preview.
     */
    public void findIndexes( ) {

        indexColumn = -1;
        childIndexColumn = -1;

        for ( int i = 0; i < indexSelectionHeader.length; i++ ) {
            if ( indexSelectionHeader[i].comboBox.getSelectedItem( ) == "Parent Index" ) {
                setIndexColumn( i );
            } else if ( indexSelectionHeader[i].comboBox.getSelectedItem( ) == "Child Index" ) {
                setChildIndexColumn( i );
            }
        }

    }

    /**
     * Refreshes the three pages in order and then validates the current page. It runs from the
     * constructor, from reparse and from both column setters.
     */
    public void previewUpdate( ) {
        csvSettingsPage.previewUpdate( );
        headerSettingsPage.previewUpdate( );
        indexSelectionPage.previewUpdate( );
        update( );
    }

    /**
     * Only pages 0 and 1 get a page-level validate; on the index page only the wizard itself is
     * validated.
     */
    public void update( ) {
        System.out.println( "DelimitedTxtDialog.update() " + wizard.getPageIndex( ) );
        if ( wizard.getPageIndex( ) == 0 ) { // CSV page
            csvSettingsPage.validate( );
        } else if ( wizard.getPageIndex( ) == 1 ) { // header page
            headerSettingsPage.validate( );
        }

        wizard.validate( );
    }

    /**
     * Accepts any settings, so done always takes the import branch.
     */
    public boolean validateSettings( ) {
        return true;
    }

    public void cancel( ) {
        setVisible( false );
        // After a cancel, getGraph returns null.
        graph = null;
        dispose( );
    }

    public int getIndexAttribute( ) {
        return indexAttribute;
    }

    public void setIndexAttribute( int indexAttribute ) {
        this.indexAttribute = indexAttribute;
    }

    public int getIndexColumn( ) {
        return indexColumn;
    }

    /**
     * Unlike the attribute setters, the column setters refresh the preview, so the column colours
     * follow each change.
     */
    public void setIndexColumn( int indexColumn ) {
        this.indexColumn = indexColumn;
        previewUpdate( );
    }

    public int getChildIndexAttribute( ) {
        return childIndexAttribute;
    }

    public void setChildIndexAttribute( int childIndexAttribute ) {
        this.childIndexAttribute = childIndexAttribute;
    }

    public int getChildIndexColumn( ) {
        return childIndexColumn;
    }

    public void setChildIndexColumn( int childIndexColumn ) {
        this.childIndexColumn = childIndexColumn;
        previewUpdate( );
    }

    /**
     * -1 means no column has this role; findIndexes resets both column fields to -1 before each
     * scan.
     */
    int indexColumn = -1;
    Integer childIndexAttribute = null;
    int childIndexColumn = -1;

    GraphHierarchy graphHierarchy;

    /**
     * Hiding the dialog first releases the blocked constructor. A second reader then starts after
     * the chosen header lines, unlike parse, which previews from the start of the file.
     */
    public void done( ) {
        if ( validateSettings( ) ) {
            setVisible( false );

            CSVReader rr = new CSVReader( );
            rr.setLocale( csvSettingsPage.getCsvLocale( ) );
            rr.setSeparator( csvSettingsPage.getCsvDelimiter( ) );
            rr.setNumLines( 0 );
            rr.setStartLine( headerSettingsPage.getHeaderLines( ) );

            try {
                rr.open( file.getAbsolutePath( ) );

                // The parent type is resolved first because its attribute is selected or created
                // within that type.
                int parentType = indexSelectionPage.selectOrCreateParentType( );
                int parentAttribute = indexSelectionPage.selectOrCreateParentAttribute( parentType );
                int childType = indexSelectionPage.selectChildType( );
                int childAttribute = indexSelectionPage.selectChildAttribute( );
                assert graph != null;
                System.err.println( "parent type: " + parentType );
                System.err.println( "parent attribute: " + parentAttribute );
                System.err.println( "child type: " + childType );
                System.err.println( "child attribute: " + childAttribute );
                System.err.println( "secondary delimiter: " + csvSettingsPage.getSecondaryCsvDelimiter( ) );
                assert csvSettingsPage != null;

                // The column indexes are passed as findIndexes last left them, with -1 for any
                // role that no column was labelled with.
                ImportSubset importer = new ImportSubset( rr, graph.getObservableGraph( ), graph.getGraphHierarchy( )
                        , parentType, parentAttribute, indexColumn
                        , childType, childAttribute, childIndexColumn
                        , csvSettingsPage.getSecondaryCsvDelimiter( ) );

                // The dialog is already hidden by then, so an IOException from open is shown.
                importer.run( );

            } catch ( IOException e ) {
                SwingExceptionDialog.getInstance( ).setText( e );
            }
        } else {
            System.err.println( "Settings not validated" );
        }
    }

    @Override
    public void pageChanged( int pageIndex ) {
        update( );
    }

    public WorkspaceGraph getGraph( ) {
        return graph;
    }

    @Override
    public Color getHeaderColor( ) {
        return SwingGUIConstants.primaryLight;
    }

    /**
     * The parent column is checked first, so a column that holds both roles gets the parent
     * colour. For example, with the parent in column 0 and the child in column 2, column 2 gets
     * primaryLight, the same colour as the header. All other columns are white.
     */
    @Override
    public Color getColor( int column ) {

        if ( column == getIndexColumn( ) )
            return SwingGUIConstants.aColorLight;
        if ( column == getChildIndexColumn( ) )
            return SwingGUIConstants.primaryLight;

        return Color.WHITE;
    }

    @Override
    public StringList[] getPreviewLines( ) {
        return previewLine;
    }

    /**
     * The title row comes from the header page; it is separate from the count of skipped header
     * lines.
     */
    @Override
    public int getNameLine( ) {
        return headerSettingsPage.getHeaderLine( );
    }

    @Override
    public Component getHeaderComponent( int column ) {
        // No column gets a custom header component.
        return null;
    }

    @Override
    public void reparse( ) {
        // parse rebuilds the preview rows and header controls before the pages refresh, so the
        // pages read the new data.
        parse( );
        previewUpdate( );
    }

    /**
     * Reads the whole file, not just the fifty stored rows, so lineCount covers every line while
     * maxSplits reflects only the stored rows.
     */
    private void parse( ) {
        for ( int i = 0; i < previewLine.length; i++ )
            previewLine[i] = new StringList( );

        // This local value shadows the field. The field is assigned only after a full read
        // succeeds, so a failed read leaves the earlier width in place.
        int maxSplits = 0;

        CSVReader rr = new CSVReader( );
        rr.setLocale( csvSettingsPage.getCsvLocale( ) );
        rr.setSeparator( csvSettingsPage.getCsvDelimiter( ) );

        try {
            rr.open( file.getAbsolutePath( ) );
            int index = 0;
            try {
                StringList column;
                boolean run = false;
                do {
                    column = new StringList( );
                    run = rr.read( column );
                    // Rows after the fiftieth are read and counted but neither stored nor
                    // measured.
                    if ( run && index < previewLine.length ) {
                        previewLine[index] = column;
                        int split = column.count( );
                        if ( split > maxSplits )
                            maxSplits = split;
                    }
                    index++;
                } while ( run );
                rr.close( );
                lineCount = index;
                this.maxSplits = maxSplits;

                // Skipped when reading fails, leaving the previous headers, or none on the first
                // parse.
                initColumns( );

            } catch ( IOException e ) {
                // The inner handler covers read failures and the outer one covers open failures;
                // both only show the error, so lineCount and maxSplits keep their earlier values.
                SwingExceptionDialog.getInstance( ).setText( e );
            }
        } catch ( IOException e2 ) {
            SwingExceptionDialog.getInstance( ).setText( e2 );
        }
    }

}
