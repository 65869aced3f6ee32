/*
 * Draws a grid preview of parsed file lines inside a scroll pane, taking everything from a
 * FilePreviewPanelProvider: the line arrays, how many lines are header, which line is the title,
 * the column colours and optional header components. previewUpdate discards the old grid and
 * rebuilds it. Grid column 0 gets labels that span the header, title and data row ranges, the
 * header lines follow cell by cell, and then addColumn fills each data column. As an Observer, the
 * panel runs the same rebuild on any notification.
 */
package org.syritro.file.csv.gui;

import com.sparsity.sparksee.gdb.StringList;
import com.sparsity.sparksee.gdb.StringListIterator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.syritro.gui.swing.SwingGUIConstants;

/**
 * Panel to show the header and data lines of a parsed file.
 *
 */
public class FilePreviewPanel extends JPanel implements Observer {
  
    /**
     * Holds every preview cell; previewUpdate empties and refills it, and the scroll pane wraps
     * it.
     */
    protected JPanel table;
    
    public static enum HeaderMode {NO_HEADER, INDEX_HEADER, FEATURE_HEADER};
        
    /**
     * Title line from the last rebuild; it stays as it was when the name line is out of range.
     */
    StringList headerLine = new StringList();

    FilePreviewPanelProvider provider;
    
    public FilePreviewPanel(FilePreviewPanelProvider provider) {
        this.provider = provider;

        setLayout(new BorderLayout());
        table = new JPanel();
        table.setBackground(Color.LIGHT_GRAY);
        table.setVisible(true);
        
        this.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(10, 10, 2, 2), "Data Preview"));
        
        // Implement the scroll pane with the preview
        JScrollPane scrollPane = new JScrollPane(table);
        // Wide files scroll sideways instead of squeezing their columns.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        add(scrollPane, BorderLayout.CENTER);
        validate();
    }

    
    public void previewUpdate() {
        // The name line is only taken when it is a valid index into the preview lines.
        if (provider.getNameLine() < provider.getPreviewLines().length) {
            headerLine = provider.getPreviewLines()[provider.getNameLine()];
        }

        // Get data
        Vector<Vector<String>> previewCells = new Vector<>();
        // Data rows start right after the header lines; when the header count is at least the line
        // count, no rows are collected.
        for (int i = provider.getHeaderLines(); i < provider.getPreviewLines().length; i++) {
            StringList previewColumns = provider.getPreviewLines()[i];
            Vector<String> previewVector = new Vector<String>();
            for(String column: previewColumns) {
                previewVector.add(column);
            }
            previewCells.add(previewVector);
        }
        
        // Old components are removed and the layout is reset so that repeated updates don't stack
        // labels.
        table.removeAll();
        table.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(1,1,0,0);
        
        c.gridy = 0;c.gridx = 0;
        c.fill = GridBagConstraints.BOTH;
        if (provider.getHeaderLines()> 0) {
            // Rows above the title row get one spanning label. Example: with 3 header lines and
            // the title at 1, 'Header Rows' sits at row 0 with height 1, 'Title Row' at row 1, and
            // a second 'Header Rows' at row 2 with height 3-(1+1)=1.
            if (provider.getNameLine() > 0) {
                JLabel headerLabel = new JLabel("Header Rows");
                headerLabel.setBackground(SwingGUIConstants.primaryLight);
                headerLabel.setOpaque(true);
                c.gridy = 0;
                c.gridheight = provider.getNameLine();
                table.add(headerLabel, c);
            }
            c.gridheight = 1;
            c.gridy = provider.getNameLine();
            JLabel titleLabel = new JLabel("Title Row");
            titleLabel.setBackground(SwingGUIConstants.primaryMedium);
            titleLabel.setOpaque(true);
            table.add(titleLabel, c);
        
            int postTitle = provider.getHeaderLines() - (provider.getNameLine()+1);
            if (postTitle> 0) {
                JLabel headerLabel = new JLabel("Header Rows");
                headerLabel.setBackground(SwingGUIConstants.primaryLight);
                headerLabel.setOpaque(true);
                c.gridy = provider.getNameLine()+1;
                c.gridheight = postTitle;
                table.add(headerLabel, c);
            }
        }
        // The data label starts at the first data row and spans the remaining lines; 10 lines with
        // 3 header lines give a height of 7.
        c.gridy = provider.getHeaderLines();
        JLabel dataLabel = new JLabel("Data Rows");
        dataLabel.setBackground(SwingGUIConstants.primaryLight);
        dataLabel.setOpaque(true);
        c.gridheight = provider.getPreviewLines().length - provider.getHeaderLines();
        table.add(dataLabel, c);
        
        
        // From here on cells take single rows; header cells start at grid column 1, leaving column
        // 0 for the range labels, and the loop stops at the smaller of the header count and the
        // line count.
        c.gridheight = 1;
       
        // Headers
        for (int i = 0; i < Math.min(provider.getHeaderLines(), provider.getPreviewLines().length); i++) { 
                           
            StringList headerCol = provider.getPreviewLines()[i];
            StringListIterator it = headerCol.iterator();
            for (int j = 0; j < headerCol.count(); j++) {
                String columnName;                 
                
                c.gridy = i;
                c.gridx = j+1;
                c.fill = GridBagConstraints.BOTH;
                JLabel cell = new JLabel();
                cell.setOpaque(true);
                
                // Title row cells use the medium colour and other header rows the light one,
                // matching the range labels in column 0.
                if (i == provider.getNameLine()) {
                    cell.setBackground(SwingGUIConstants.primaryMedium);
                } else {
                    cell.setBackground(SwingGUIConstants.primaryLight);
                }
                    
                // The iterator advances once per counted column, so count and iteration must
                // agree.
                columnName = (""+it.next());
                cell.setText(" "+columnName+" ");
                table.add(cell, c);
                
              
            }
                 
        }

        // The column count comes from the first data line; later rows with more fields are cut to
        // that count, and shorter rows get grey filler from addColumn.
        if (provider.getPreviewLines().length > provider.getHeaderLines()) {    // If this is not an empty file           

            for (int i = 0; i < provider.getPreviewLines()[provider.getHeaderLines()].count(); i++) {

               addColumn(c, i, provider.getHeaderLines(), previewCells );
                
            }
        }
        
        // Components were added after the panel was shown, so it needs both a layout pass and a
        // repaint.
        table.validate();
        table.repaint();
    }





    /**
     * Puts the provider's header component for column x, or an empty label when the provider
     * returns null, at grid row y, then one cell per preview row below it, all in grid column x+1.
     */
    public void addColumn(GridBagConstraints c, int x, final int y, Vector<Vector<String>> previewCells ) {
        c.gridy = y;
        c.gridx = x + 1;
        c.fill = GridBagConstraints.BOTH;
            
        Color color = provider.getColor(x);
            
            
        Component component = provider.getHeaderComponent(x);
        if (component == null) {
            component = new JLabel();
        }
        table.add(component, c);
            
        
        c.gridy++;
        for (int i = 0; i < previewCells.size(); i++) {
            final JLabel cell = new JLabel();
            cell.setOpaque(true);
            

            Vector<String> previewRow = previewCells.get(i);

            // Rows with x or fewer fields get a grey blank cell so the grid stays rectangular.
            if (previewRow == null || x >= previewRow.size()) {
                cell.setBackground(Color.GRAY);
                cell.setText("");

            } else {
                cell.setBackground(color);

                String string = previewCells.get(i).get(x);

                // Values longer than 20 characters show their first 20 followed by '...'; a
                // 25-character value loses its last 5.
                if (string.length() >20) {
                    string = string.substring(0,20) + "...";
                }
                cell.setText(" "+string+" ");
            }

            table.add(cell, c);
            c.gridy++;
        }
    }

    
    @Override
    public void update(Observable obs, Object arg) {
        // Both arguments are ignored; any notification rebuilds the whole grid.
        this.previewUpdate();
    }
    
}
