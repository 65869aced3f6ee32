/*
 * Builds a Swing panel with three bottom tabs, for the node, edge and subset containers of a
 * BarChartGraphView. Each tab holds a bar chart panel inside a scroll pane that scrolls only
 * horizontally. The component listens to its own resizing, to mouse wheel events on each scroll
 * pane and to viewport changes, so a wheel turn zooms the selected chart instead of scrolling it.
 * After any bounds, zoom or viewport change, updateRenderExtents copies the selected tab's visible
 * rectangle into that chart's container and asks for relayout and repaint. A resize instead pushes
 * each viewport's height into its inner panel size.
 */
package org.syritro.gui.swing.barchartview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.gui.swing.panel.HeaderFooterPanel;

/**
 * This class shows the node, edge and subset bar charts for a given graph view.
 */
public class BarChartGraphViewComponent extends JPanel implements ActionListener, MouseWheelListener, ComponentListener, ChangeListener {
    
    /** The graph view. */
    protected BarChartGraphView view;
    
    JTabbedPane tabbedPane;
    
    BarChartPanel nodeBarChartPanel;
    BarChartPanel edgeBarChartPanel;
    BarChartPanel subsetBarChartPanel;
    
    JScrollPane nodeScrollPane;
    JScrollPane edgeScrollPane;
    JScrollPane subsetScrollPane;
    
    JButton exportButton;
    
    /**
     * @param view The graph view.
     */
    public BarChartGraphViewComponent(BarChartGraphView view) {
        this.view = view;
        
        this.setLayout(new GridBagLayout());
        
        JPanel headerPanel = new JPanel();
        FlowLayout headLayout = new FlowLayout(FlowLayout.TRAILING);
        headLayout.setVgap(1);
        headerPanel.setLayout(headLayout);
        
        this.setMinimumSize(new Dimension(1, 1));
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.setBackground(Color.WHITE);
        this.setVisible(true);
        
        
        // Tabs sit at the bottom, and the tab labels wrap to extra rows rather than scrolling when
        // they do not fit.
        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM, JTabbedPane.WRAP_TAB_LAYOUT);
        this.add(tabbedPane, HeaderFooterPanel.centerConstraints);
        
        // The component listens to its own resizes so that componentResized can resize all three
        // inner panels.
        this.addComponentListener(this);

        // The tabs must be added in this order (nodes, edges, subsets), because
        // getSelectedBarChartPanel and getSelectedScrollPane map indices 0, 1 and 2 back to these
        // fields.
        nodeBarChartPanel = new BarChartPanel(view.nodeBarChartContainer);
        nodeScrollPane = buildJScrollPane(nodeBarChartPanel);
        tabbedPane.addTab("Nodes", nodeScrollPane);
        
        edgeBarChartPanel = new BarChartPanel(view.edgeBarChartContainer);
        edgeScrollPane = buildJScrollPane(edgeBarChartPanel);
        tabbedPane.addTab("Edges", edgeScrollPane);
        
        subsetBarChartPanel = new BarChartPanel(view.subsetBarChartContainer);
        subsetScrollPane = buildJScrollPane(subsetBarChartPanel);
        tabbedPane.addTab("Subsets", subsetScrollPane);
        
        tabbedPane.revalidate();
    }
    
    /**
     * Every bounds change of this component re-derives the render extent of the chart in the
     * selected tab.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        this.updateRenderExtents();
    }
    
    /**
     * Wraps a bar chart panel in a horizontally scrolling pane whose wheel
     * events and viewport changes are handled by this component.
     */
    private JScrollPane buildJScrollPane(BarChartPanel barChartPanel) {

        JScrollPane scrollPane = new JScrollPane(barChartPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Wheel scrolling is turned off so that wheel events do not move the viewport. They reach
        // mouseWheelMoved and change the zoom instead.
        scrollPane.setWheelScrollingEnabled(false);
        scrollPane.addMouseWheelListener(this);
        // The viewport fires a change whenever its view position or extent changes, so each
        // horizontal scroll ends in updateRenderExtents.
        scrollPane.getViewport().addChangeListener(this);
        return scrollPane;
    }
    
    /**
     * Returns null when no tab is selected (index -1) or the index is above 2.
     */
    private BarChartPanel getSelectedBarChartPanel() {
        if (tabbedPane.getSelectedIndex() == 0) {
            return nodeBarChartPanel;
        } else if (tabbedPane.getSelectedIndex() == 1) {
            return edgeBarChartPanel;
        } else if (tabbedPane.getSelectedIndex() == 2) {
            return subsetBarChartPanel;
        } else {
            return null;
        }
    }
    
    private JScrollPane getSelectedScrollPane() {
        if (tabbedPane.getSelectedIndex() == 0) {
            return nodeScrollPane;
        } else if (tabbedPane.getSelectedIndex() == 1) {
            return edgeScrollPane;
        } else if (tabbedPane.getSelectedIndex() == 2) {
            return subsetScrollPane;
        } else {
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
    
    /**
     * Tells the selected chart's container which part of its content is visible. For example, a
     * viewport scrolled to (300, 0) with an 800x200 extent gives setRenderExtent(300, 0, 800,
     * 200).
     */
    private void updateRenderExtents() {
        
        BarChartPanel panel = getSelectedBarChartPanel();
        JScrollPane scrollPane = getSelectedScrollPane();
        
        Point point = scrollPane.getViewport().getViewPosition();
        Dimension dimension = scrollPane.getViewport().getExtentSize();
        
        panel.container.setRenderExtent(point.x, point.y, dimension.width, dimension.height);
        
        // Revalidation and repaint run on the panel, its scroll pane and this component, so the
        // new extent shows up at every level.
        panel.revalidate();
        panel.repaint();
        scrollPane.revalidate();
        scrollPane.repaint();
        this.revalidate();
        this.repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        BarChartPanel panel = getSelectedBarChartPanel();
        // The wheel rotation is passed unchanged: it is negative when the wheel turns away from
        // the user and positive toward the user. After the zoom changes, the extents are
        // recomputed at once.
        panel.container.incrementZoom( e.getWheelRotation());
        updateRenderExtents();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        updateSize();
    }
    
    /**
     * Each inner panel is sized from its own viewport's height, for all three tabs and not only
     * the selected one.
     */
    public void updateSize(){
        nodeBarChartPanel.panel.setPanelSize(nodeScrollPane.getViewport().getHeight());
        edgeBarChartPanel.panel.setPanelSize(edgeScrollPane.getViewport().getHeight());
        subsetBarChartPanel.panel.setPanelSize(subsetScrollPane.getViewport().getHeight());
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Only the three viewports register this listener, so this runs on scroll or viewport-size
     * changes.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        updateRenderExtents();
    }
    
}
