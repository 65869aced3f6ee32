/*
 * Draws a strip of labels along one axis of an object grid, one cell per graph object, and turns
 * left-button drags on the strip into a selection of object indices. Each label is looked up for
 * an object id through the panel's OIDMapKey; when the key has no map entry, the id itself is
 * used. Object lists, zoom, cell sizes, selection state and render extents all come from
 * parent.parent. This panel keeps only its orientation, thickness, drag range and a cached bar
 * image. When painting everything or at zoom 0.75 and above, labels are drawn as text; below that,
 * a one-pixel-per-object bar image is cropped and stretched instead.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.syritro.gui.swing.defaultbundle.ObjectVisualizationPanel.Orientation;
import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.mapdb.OIDMapEntry;
import org.syritro.mapdb.OIDMapKey;

/**
 * Registers itself as its own mouse and motion listener. Its length along the axis comes from the
 * object count, and its thickness comes from size.
 */
public class ObjectLabelPanel extends JPanel implements MouseListener, MouseMotionListener {

    Image offscreen;
    Dimension offscreensize;
    Graphics2D offgraphics;
    private int size = 50;
    
    /**
     * Cell index where the left-button press began; null when no drag is in progress.
     */
    Integer startIndex;
    /**
     * Cell index under the pointer at the last move or drag. It stays set after release, so only
     * startIndex being null keeps a range from being drawn.
     */
    Integer endIndex;

    private Orientation orientation;
    ObjectVisualizationMultiPanel parent;
    OIDMapKey oidMapEntry;

    /**
     * @return the size of the label panel
     */
    public int getPanelSize() {
        return this.size;
    }

    public void setPanelSize(int headerSize) {
        // Dropping the cached image makes getImage rebuild it at the new thickness, because bar
        // lengths are capped at size.
        image = null;
        this.size = headerSize;
        
    }
    /**
     * @return the oidMapEntry
     */
    public OIDMapKey getOidMapEntry() {
        return oidMapEntry;
    }

    public ObjectLabelPanel(ObjectVisualizationMultiPanel parent, OIDMapKey oidMapEntry, Orientation orientation) {
        addMouseListener(this);
        addMouseMotionListener(this);
        this.parent = parent;
        this.oidMapEntry = oidMapEntry;
        this.orientation = orientation;
    }

    /**
     * Resolves the key's map entry again on every call. With no entry, the result is the decimal
     * id. With an entry whose map holds nothing for this id, the result is null, and the callers
     * then draw nothing for that cell.
     */
    public String getLabel(long oid, OIDMapKey oidMapKey) {
        OIDMapEntry oidMapEntry = oidMapKey.getMapEntry(this.parent.parent.getObservableGraph(), this.parent.parent.getWorkspaceGraph().getDataCollection());
        String label = null;
        if (oidMapEntry == null) {
            label = Long.toString(oid);
        } else {
            // Checked only when assertions are enabled; the key becomes the failure message.
            assert oidMapEntry.getMap() != null : oidMapKey;
            Object object = oidMapEntry.getMap().get(oid);
            if (object != null) {
                label = object.toString();
            }
        }
        return label;
    }

    @Override
    public void paint(Graphics g) {
        // Paints directly onto the component's Graphics; offgraphics and g2 refer to the same
        // object.
        offgraphics = (Graphics2D) g;
        Graphics2D g2 = offgraphics;
        
        // set visualization attributes
        if (parent.parent.getZoom() < 1) {
            // Antialiasing is enabled only when zoomed out below 1.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


        }
        Dimension d;
        // In paint-all mode the clip is cleared so the whole panel is drawn, not just the visible
        // part.
        if (parent.parent.getPaintAll()) {
            d = new Dimension(this.getWidth(), this.getHeight());
            g2.setClip(null);
        } else {
            // getPreferredSize is built from the same getWidth and getHeight, so both branches
            // yield the same dimension.
            d = this.getPreferredSize();
        }

        // Font height follows the cell content size, so text scales with the grid.
        Font font = new java.awt.Font("SansSerif", Font.PLAIN, parent.parent.getCellContentSize());
        
        offgraphics.setColor(Color.white);


        if (orientation == Orientation.HORIZONTAL) {
            // A quadrant rotation of 3 turns the glyphs 270 degrees, so horizontal labels read
            // from bottom to top.
            offgraphics.setFont(font.deriveFont(AffineTransform.getQuadrantRotateInstance(3)));

            offgraphics.fillRect(0, 0, d.width, d.height);

            if (this.parent.parent.getPaintAll()) {
                offgraphics.setColor(Color.black);
                int xPos = 0;
                for (long node : this.parent.parent.getHorizontalObjects()) {
                    String label = this.getLabel(node, oidMapEntry);
                    if (label != null) {
                        // With the rotated font, the baseline lies at the right edge of the cell
                        // and the text rises from the bottom edge at y = size. For example, with
                        // cell size 10, the third object has xPos 20 and its baseline at x 29.
                        offgraphics.drawString(label, parent.parent.getCellSize() + xPos -1, size);
                    }
                    xPos += parent.parent.getCellSize();
                }
            } else if (this.parent.parent.getZoom() >= 0.75) {
                offgraphics.setColor(Color.black);
                int xPos = 0;
                for (long node : this.parent.parent.getHorizontalObjects()) {
                    // Bounds are exclusive, so a cell whose start equals the render start or end
                    // is not labelled.
                    if (xPos > this.parent.parent.getRenderStartX() && xPos < this.parent.parent.getRenderEndX()){
                        String label = this.getLabel(node, oidMapEntry);
                        if (label != null) {
                            offgraphics.drawString(label, parent.parent.getCellSize() + xPos -1, size);
                        }
                    }
                    xPos += parent.parent.getCellSize();
                }
            } else {
                // calculate how much of the image needs to be obtained from

                double scale = this.parent.parent.getHorizontalObjects().size() / d.getWidth();

                // scale is image columns per panel pixel, capped at 1. Because the width is count
                // times cell size, scale equals 1 / cellSize. For example, 200 objects at cell
                // size 4 make the width 800 and the scale 0.25.
                if (scale > 1) {
                    scale = 1;
                }

                // The render extent is measured in panel pixels; multiplying by scale converts it
                // to columns of the one-pixel-per-object image. For example, an extent of 400 at
                // scale 0.25 becomes 100 columns.
                int cropX = (int) (this.parent.parent.getRenderExtentX() * scale);
                int cropWidth = (int) (this.parent.parent.getRenderExtentWidth() * scale);

                // Trims the crop so it ends at the last image column and does not run past it.
                if (cropWidth > this.parent.parent.getHorizontalObjects().size() - cropX) {
                    cropWidth = this.parent.parent.getHorizontalObjects().size() - cropX;
                }

                // getImage builds the bar image on first use and reuses it until invalidated.
                BufferedImage zoomArea = getImage().getSubimage(cropX, 0, cropWidth, size);

                AffineTransform at = new AffineTransform();
                // Stretching by 1 / scale on x only maps columns back to panel pixels, for example
                // 100 columns times 4 gives 400 pixels. Nearest-neighbour sampling keeps the bars
                // hard-edged.
                at.scale(1 / scale, 1);

                AffineTransformOp scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

                // Create a new image with the destination size
                BufferedImage scaledImage = new BufferedImage(this.parent.parent.getRenderExtentWidth(), size, BufferedImage.TYPE_INT_ARGB);

                // Draw the scaled image
                scaledImage = scaleOp.filter(zoomArea, scaledImage);
                // Placed at the extent's left edge so the strip lines up with the visible part of
                // the grid.
                offgraphics.drawImage(scaledImage, this.parent.parent.getRenderExtentX(), 0, null);
            }

            //draw the selection

            offgraphics.setColor(new Color(parent.parent.getSelectionColor().getRed(),
                    parent.parent.getSelectionColor().getGreen(),
                    parent.parent.getSelectionColor().getBlue(), 50));
            // Each selected cell gets an overlay in the selection colour with alpha 50 out of 255,
            // size pixels tall.
            for (int x : this.parent.parent.getHorizontalSelection()) {
                offgraphics.fillRect(x * this.parent.parent.getCellSize(), 0, this.parent.parent.getCellSize(), size);
            }
            //draw the range being dragged

            if (this.startIndex != null && this.endIndex != null) {
                int min = Math.min(startIndex, endIndex);
                // The drag range includes both end cells, hence 1 plus the difference. For
                // example, start 5 and end 2 cover cells 2 to 5, four cells wide. Its height uses
                // d.height rather than size.
                offgraphics.fillRect(min * this.parent.parent.getCellSize(), 0, (1 + Math.abs(endIndex - startIndex)) * this.parent.parent.getCellSize(), d.height);
            }
        } else if (orientation == Orientation.VERTICAL) {

            // Vertical labels use the unrotated font.
            offgraphics.setFont(font);
            

            offgraphics.fillRect(0, 0, d.width, d.height);
            offgraphics.setColor(Color.black);

            if (this.parent.parent.getPaintAll()) {
                int yPos = 0;
                for (long node : this.parent.parent.getVerticalObjects()) {
                    String label = this.getLabel(node, oidMapEntry);
                    if (label != null) {
                        // Text starts 1 pixel from the left edge, with its baseline at the cell's
                        // top plus the content size.
                        offgraphics.drawString(label, 1, yPos + parent.parent.getCellContentSize());
                    }
                    yPos += parent.parent.getCellSize();
                }
            } else if (this.parent.parent.getZoom() >= 0.75) {

                int yPos = 0;
                for (long node : this.parent.parent.getVerticalObjects()) {
                    // Same exclusive bounds as the horizontal case, applied to rows.
                    if (yPos > this.parent.parent.getRenderStartY() && yPos < this.parent.parent.getRenderEndY()){
                        String label = this.getLabel(node, oidMapEntry);
                        if (label != null) {
                            offgraphics.drawString(label, 1, yPos + parent.parent.getCellContentSize());
                        }
                    }
                    yPos += parent.parent.getCellSize();
                }

            } else {
                // calculate how much of the image needs to be obtained from

                double scale = this.parent.parent.getVerticalObjects().size() / d.getHeight();
                // As on the horizontal axis, scale equals 1 / cellSize and is capped at 1.
                if (scale > 1) {
                    scale = 1;
                }

                // Converts the pixel extent on y into rows of the bar image.
                int cropY = (int) (this.parent.parent.getRenderExtentY() * scale);
                int cropHeight = (int) (this.parent.parent.getRenderExtentHeight() * scale);

                if (cropHeight > this.parent.parent.getVerticalObjects().size() - cropY) {
                    cropHeight = this.parent.parent.getVerticalObjects().size() - cropY;
                }

                // The vertical bar image is size wide and has one row per object.
                BufferedImage zoomArea = getImage().getSubimage(0, cropY, size, cropHeight);

                AffineTransform at = new AffineTransform();
                // Stretches only on y, back to panel pixels.
                at.scale(1, 1 / scale);

                AffineTransformOp scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);

                // Create a new image with the destination size
                BufferedImage scaledImage = new BufferedImage(size, this.parent.parent.getRenderExtentHeight(), BufferedImage.TYPE_INT_ARGB);

                // Draw the scaled image
                scaledImage = scaleOp.filter(zoomArea, scaledImage);
                
                // Placed at the extent's top so it lines up with the visible rows.
                offgraphics.drawImage(scaledImage, 0, this.parent.parent.getRenderExtentY(), null);

            }
            //draw the selection
            offgraphics.setColor(new Color(
                    parent.parent.getSelectionColor().getRed(),
                    parent.parent.getSelectionColor().getGreen(),
                    parent.parent.getSelectionColor().getBlue(),
                    50));

            for (int y : this.parent.parent.getVerticalSelection()) {
                // Vertical overlays span the panel's full width.
                offgraphics.fillRect(0, y * this.parent.parent.getCellSize(), d.width, this.parent.parent.getCellSize());
            }
            //draw the range being dragged
            if (startIndex != null && endIndex != null) {
                int min = Math.min(startIndex, endIndex);
                offgraphics.fillRect(0, min * this.parent.parent.getCellSize(), d.width, (1 + Math.abs(endIndex - startIndex)) * this.parent.parent.getCellSize());
            }
            
        }
        
    }

    @Override
    public int getWidth() {
        // Along the axis, the length is object count times cell size, and across it the length is
        // size. For example, 30 objects at cell size 12 give 360 pixels.
        if (orientation == Orientation.HORIZONTAL) {
            return parent.parent.getHorizontalObjects().size() * parent.parent.getCellSize();
        }
        return size;
    }

    @Override
    public int getHeight() {
        if (orientation == Orientation.VERTICAL) {
            return parent.parent.getVerticalObjects().size() * parent.parent.getCellSize();
        }
        return size;
    }

    /**
     * Cached bar image with one pixel per object along the axis; null means the next getImage call
     * rebuilds it.
     */
    BufferedImage image = null;

    public void invalidateImage(){
        // Forces the next zoomed-out paint to rebuild the bars from the current objects and
        // labels.
        image =  null;
    }
    /**
     * Builds the zoomed-out summary. Each object gets a one-pixel line whose length is its label
     * length in characters, capped at size.
     */
    private BufferedImage getImage() {
        if (image == null) {
            if (orientation == Orientation.HORIZONTAL) {
                image = new BufferedImage(parent.parent.getHorizontalObjects().size(), size, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = image.createGraphics();

                int xPos = 0;
                for (long head : parent.parent.getHorizontalObjects()) {
                    String label = this.getLabel(head, oidMapEntry);
                    // A null label keeps pixelSize at 0, so the line starts and ends at y = size,
                    // one row below the image's last row.
                    int pixelSize = 0;
                    if (label != null) {
                        g2d.setColor(Color.black);
                        pixelSize = label.length();
                        if (pixelSize > size){
                            pixelSize = size;
                        }

                    }
                    // The bar runs up from the bottom edge. For example, a 5-character label with
                    // size 50 spans y 45 to 50.
                    g2d.drawLine(xPos, size - pixelSize, xPos, size);
                    xPos++;
                }
                // Releases the Graphics obtained from createGraphics once all bars are drawn.
                g2d.dispose();

            } else if (orientation == Orientation.VERTICAL) {
                image = new BufferedImage(size, parent.parent.getVerticalObjects().size(), BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = image.createGraphics();

                int yPos = 0;
                for (long tail : parent.parent.getVerticalObjects()) {
                    String label = this.getLabel(tail, oidMapEntry);
                    int pixelSize = 0;
                    if (label != null) {
                        g2d.setColor(Color.black);
                       pixelSize = label.length();
                        if (pixelSize > size){
                            pixelSize = size;
                        }

                    }
                    // Vertical bars grow leftward from the right edge, following the same length
                    // rule.
                    g2d.drawLine(size - pixelSize, yPos, size, yPos);
                    yPos++;
                }
                g2d.dispose();
            }
        }
        return image;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(getWidth(), getHeight());
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {
        // A right click opens the parent's popup menu at the click point.
        if (arg0.getButton() == MouseEvent.BUTTON3) {
            parent.menu.show(this, arg0.getX(), arg0.getY());
        }
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
    }

    @Override
    public void mousePressed(MouseEvent arg0) {
        // A left press on this panel records the start cell. Because mouseMoved keeps endIndex on
        // the hovered cell, a one-cell range is painted at once.
        if (arg0.getSource() == this && arg0.getButton() == MouseEvent.BUTTON1) {
            int x = arg0.getX();
            int y = arg0.getY();
            if (orientation == Orientation.HORIZONTAL) {
                int xIndex = parent.parent.getXIndex(x);
                this.startIndex = xIndex;
            } else if (orientation == Orientation.VERTICAL) {
                int yIndex = parent.parent.getYIndex(y);
                this.startIndex = yIndex;
            }
            repaint();
        } else if (arg0.getButton() == MouseEvent.BUTTON3) {
            // A right press also shows the menu and consumes the event.
            parent.menu.show(this, arg0.getX(), arg0.getY());
            arg0.consume();
        }
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
        if (arg0.getSource() == this && arg0.getButton() == MouseEvent.BUTTON1) {

            // Without Ctrl, the existing selection on this axis is cleared first; with Ctrl, the
            // dragged range is toggled against it.
            if (!arg0.isControlDown()) {
                if (orientation == Orientation.HORIZONTAL) {
                    this.parent.parent.clearHorizontalSelection();
                } else if (orientation == Orientation.VERTICAL) {
                    this.parent.parent.clearVerticalSelection();
                }
            }

            if (this.startIndex != null && this.endIndex != null) {
                int min = Math.min(this.startIndex, this.endIndex);
                // The range is clamped to 0 through count - 1 because the drag indices are not
                // bounded. For example, with 40 objects, a drag from 35 to 52 selects 35 to 39,
                // and a start of -3 becomes 0.
                if (min < 0) {
                    min = 0;
                }
                int max = Math.max(this.startIndex, this.endIndex);
                int objectCount = orientation == Orientation.VERTICAL
                        ? this.parent.parent.getVerticalObjects().size()
                        : this.parent.parent.getHorizontalObjects().size();
                if (max >= objectCount) {
                    max = objectCount - 1;
                }

                if (orientation == Orientation.HORIZONTAL) {
                    for (int selected = min; selected <= max; selected++) {

                        // With Ctrl, cells already selected are removed and the rest are added, so
                        // each cell in the range flips.
                        if (arg0.isControlDown() && parent.parent.containsHorizontalSelection(selected)) {
                            parent.parent.removeHorizontalSelection(selected);
                        } else {
                            parent.parent.addHorizontalSelection(selected);
                        }
                    }
                } else if (orientation == Orientation.VERTICAL) {

                    for (int selected = min; selected <= max; selected++) {
                        if (arg0.isControlDown() && parent.parent.containsVerticalSelection(selected)) {
                            parent.parent.removeVerticalSelection(selected);
                        } else {
                            parent.parent.addVerticalSelection(selected);
                        }
                    }

                }
            }

            // Clearing startIndex ends the drag. endIndex is kept and is overwritten by the next
            // move.
            startIndex = null;
            repaint();
        }
    }

    @Override
    public void mouseDragged(MouseEvent arg0) {
        // Updates endIndex and the tooltip, then repaints so the growing range shows.
        this.updateTipAndSelection(arg0);
        repaint();
    }

    private void updateTipAndSelection(MouseEvent arg0) {
        if (arg0.getSource() == this) {
            int x = arg0.getX();
            int y = arg0.getY();
            if (orientation == Orientation.HORIZONTAL) {
                int xIndex = parent.parent.getXIndex(x);
                this.endIndex = xIndex;
                // A tooltip is shown only for an index inside the object list; otherwise it is
                // cleared.
                if (xIndex >= 0 && xIndex < parent.parent.getHorizontalObjects().size()) {
                    long node = parent.parent.getHorizontalObjects().get(xIndex);
                    setToolTipText(GUIUtils.getObjectToolTip(this.parent.parent.getObservableGraph(), node));
                } else {
                    setToolTipText(null);
                }
            } else if (orientation == Orientation.VERTICAL) {
                int yIndex = parent.parent.getYIndex(y);
                this.endIndex = yIndex;
                if (yIndex >= 0 && yIndex < parent.parent.getVerticalObjects().size()) {
                    long node = parent.parent.getVerticalObjects().get(yIndex);
                    setToolTipText(GUIUtils.getObjectToolTip(this.parent.parent.getObservableGraph(), node));
                } else {
                    setToolTipText(null);
                }
            } else {
                setToolTipText(null);
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent arg0) {
        // Moving also updates endIndex but does not repaint, since a range is drawn only while
        // startIndex is set.
        this.updateTipAndSelection(arg0);
    }

    @Override
    public boolean equals(Object object){
        // Panels are equal when they share the same parent object and hold equal keys.
        if (object instanceof ObjectLabelPanel){
            ObjectLabelPanel b = (ObjectLabelPanel)object;
            if (this.parent == b.parent){
                // A null key on this panel makes this call throw NullPointerException.
                return this.oidMapEntry.equals(b.oidMapEntry);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
