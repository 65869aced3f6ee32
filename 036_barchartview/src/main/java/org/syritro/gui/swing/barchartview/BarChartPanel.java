/*
 * Wraps a horizontally oriented ObjectVisualizationMultiPanel over a BarChartContainer and makes
 * it Scrollable in steps of one cell. The reported width is the container's oid count times its
 * cell size; for example, 40 entries at 12 pixels give 480. The reported height is the inner
 * panel's height. Neither dimension tracks the viewport, so a horizontal scrollbar appears once
 * that width exceeds the visible area.
 */
package org.syritro.gui.swing.barchartview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

import org.syritro.gui.swing.defaultbundle.ObjectVisualizationMultiPanel;
import org.syritro.gui.swing.defaultbundle.ObjectVisualizationPanel;

public class BarChartPanel extends JPanel implements Scrollable {

    ObjectVisualizationMultiPanel panel;
    BarChartContainer container;

    public BarChartPanel(BarChartContainer container) {
        this.setLayout(new BorderLayout());
        this.container=container;
        panel = new ObjectVisualizationMultiPanel(container, ObjectVisualizationPanel.Orientation.HORIZONTAL);
        this.add(panel, BorderLayout.CENTER);
    }
    
    /**
     * The width comes from the container's content, not from the bounds set by layout, so
     * getPreferredSize reflects the full chart length.
     */
    public int getWidth() {
        return container.oidList.size()*container.getCellSize();
    }

    @Override
    public int getHeight() {
        return panel.getHeight();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(getWidth(), getHeight());
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * Both the unit and block increments are one cell, so an arrow click and a track click each
     * scroll by exactly one bar.
     */
    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return container.getCellSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return container.getCellSize();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

}
