/*
 * Draws a strip of colored cells, one per horizontal or vertical object held by the grandparent
 * panel (parent.parent), and lets the user select ranges of those objects by dragging. paint
 * either fills every cell, fills only the cells inside the render window, or, below zoom 0.75,
 * scales a cached one-pixel-per-object image built by getImage. Selected and dragged ranges are
 * then overlaid in a translucent selection color. A left press sets startIndex, moves and drags
 * set endIndex and the tool tip, and a release writes the range into the grandparent's selection
 * and clears startIndex. The cached image is reused until invalidateImage clears it, so changes to
 * the object lists or their colors need that call to show up when zoomed out.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;
import java.awt.Dimension;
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

/**
 * Panel for color rows and columns of the multi visualization on top of the graph.
 * 
 */
public class ObjectVisualizationColorPanel extends JPanel implements
		MouseListener, MouseMotionListener {

	/**
	 * Update values for Selection
	 */
	public void updateValues() {
		// Only schedules a repaint; paint reads the current selection from the grandparent each
		// time.
		repaint();
	}

	/**
	 * Offscreen image
	 */
	Image offscreen;
	/**
	 * Offscreen image size
	 */
	Dimension offscreensize;
	/**
	 * Graphics used while painting
	 */
	Graphics offgraphics;

	/**
	 * Start index of current selection (that is dragged)
	 */
	Integer startIndex;
	/**
	 * End index of current selection
	 */
	Integer endIndex;
	/**
	 * Orientation of this color panel
	 */
	private ObjectVisualizationPanel.Orientation orientation;

	/**
	 * Parent panel
	 */
	ObjectVisualizationMultiPanel parent;

	/**
	 * Initialize the view with the given parent.
	 * 
	 * @param parent
	 *            the parent {@link ObjectVisualizationMultiPanel}.
	 */
	public ObjectVisualizationColorPanel(ObjectVisualizationMultiPanel parent,
			ObjectVisualizationPanel.Orientation orientation) {
		// The panel is its own listener, which is why the handlers below compare e.getSource()
		// with this.
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.parent = parent;
		this.orientation = orientation;
		updateValues();
	}

	/**
	 * Paints this panel
	 * 
	 * Paints horizontal or vertical lines, colored by objects
	 */
	@Override
	public void paint(Graphics g) {
		// While the graph reports that it is saving, paint returns without drawing anything.
		if (parent.getOIDList().getGraph().getObservableGraph().isSaving()) {
			return;
		}
		// offgraphics is simply the Graphics passed in, so all drawing goes straight to the screen
		// target.
		offgraphics = g;
		Graphics2D g2 = (Graphics2D) offgraphics;
		Dimension d;
		// Both branches yield the same size, because getPreferredSize is built from the overridden
		// getWidth and getHeight; paint-all mode also removes the clip so the whole strip is
		// drawn.
		if (parent.parent.getPaintAll()) {
			d = new Dimension(getWidth(), getHeight());
			g2.setClip(null);
		} else {
			d = getPreferredSize();
		}

		 // Antialiasing is turned on only when zoomed out below 1.
		 if (parent.parent.getZoom()<1d) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		 }
		// The white background comes first, so any cell skipped below stays white.
		offgraphics.setColor(Color.white);
		if (orientation == Orientation.HORIZONTAL) {
			offgraphics.fillRect(0, 0, d.width, d.height);
			if (parent.parent.getPaintAll()) {
				int xPos = 0;
				for (long node : parent.parent.getHorizontalObjects()) {
					offgraphics
							.setColor(parent.parent
									.getHorizontalObjectColor(node));
					offgraphics.fillRect(xPos, 0, parent.parent.getCellSize(),
							parent.parent.getCellSize());
					xPos += parent.parent.getCellSize();
				}
			} else {
				if (parent.parent.getZoom()>=0.75) {
					int xPos = 0;
					for (long node : parent.parent.getHorizontalObjects()) {
						// The bounds are strict: with cellSize 10 and renderStartX 20, the cell at
						// xPos 20 is skipped and the one at 30 is drawn.
						if (xPos > parent.parent.getRenderStartX()
								&& xPos < parent.parent.getRenderEndX()) {
							offgraphics.setColor(parent.parent
									.getHorizontalObjectColor(node));					
							offgraphics.fillRect(xPos, 0, parent.parent.getCellSize(),
									parent.parent.getCellSize());
						}
						xPos += parent.parent.getCellSize();
					}					
				} else {
					// zoomed out: scale the one-pixel-per-object image to the visible extent
					double scale = parent.parent.getHorizontalObjects().size() / d.getWidth();
					// d.width is the object count times cellSize, so scale works out to
					// 1/cellSize: 200 objects at cellSize 4 give 800 px and scale 0.25. It is
					// capped at 1.
					if (scale>1.0) scale = 1.0;
					// Turns the visible pixel extent into image columns: extent x 400 and width
					// 200 at scale 0.25 give columns 100 to 149.
					int cropX = (int) (parent.parent.getRenderExtentX()*scale);
					int cropWidth = (int) (parent.parent.getRenderExtentWidth()*scale);
					// Shortens the crop so that getSubimage stays inside the image, which is one
					// column per object wide.
					if (cropWidth > parent.parent.getHorizontalObjects().size()-cropX) {
						cropWidth = parent.parent.getHorizontalObjects().size()-cropX;
					}
					BufferedImage zoomArea = this.getImage().getSubimage(cropX, 0, cropWidth, 1);
					AffineTransform at = new AffineTransform();
					// Stretches each column back to 1/scale pixels (4 in the example) and
					// stretches the one-pixel row to the panel height.
					at.scale( 1.0/scale, this.getHeight());
					AffineTransformOp scaleOp = new AffineTransformOp( at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
					// The destination is sized to the render extent by one cell; filter draws into
					// it and returns it.
					BufferedImage scaledImage = new BufferedImage(parent.parent.getRenderExtentWidth(), parent.parent.getCellSize(), BufferedImage.TYPE_INT_ARGB);
					scaledImage = scaleOp.filter(zoomArea, scaledImage);
					offgraphics.drawImage(scaledImage, parent.parent.getRenderExtentX(), 0, null);					
				}
			}

			// Alpha 50 out of 255 keeps the object colors visible under the selection shading.
			offgraphics.setColor(new Color(
					parent.parent.getSelectionColor().getRed(),
					parent.parent.getSelectionColor().getGreen(),
					parent.parent.getSelectionColor().getBlue(), 50));
			for (int cell : parent.parent.getHorizontalSelection()) {
				offgraphics.fillRect(cell * parent.parent.getCellSize(), 0,
						parent.parent.getCellSize(), parent.parent.getCellSize());
			}

			// Shades the range of the drag in progress: start 5 and end 2 shade 4 cells starting
			// at cell 2.
			if (startIndex != null && endIndex != null) {
				int min = Math.min(startIndex, endIndex);
				offgraphics.fillRect(min * parent.parent.getCellSize(), 0,
						(1 + Math.abs(endIndex - startIndex))
								* parent.parent.getCellSize(), d.height);
			}
		} else if (orientation == Orientation.VERTICAL) {
			offgraphics.fillRect(0, 0, d.width, d.height);
			if (parent.parent.getPaintAll()) {
				int yPos = 0;
				for (long node : parent.parent.getVerticalObjects()) {
					offgraphics.setColor(parent.parent.getVerticalObjectColor(node));
					offgraphics.fillRect(0, yPos, parent.parent.getCellSize(), parent.parent.getCellSize());
					yPos += parent.parent.getCellSize();
				}
			} else {
				// In this branch paint-all is false, so only the zoom threshold decides.
				if (parent.parent.getPaintAll()||parent.parent.getZoom()>=0.75) {
					int yPos = 0;
					for (long node : parent.parent.getVerticalObjects()) {
						if (parent.parent.getPaintAll() || (yPos > parent.parent.getRenderStartY() && yPos < parent.parent.getRenderEndY())) {
							offgraphics.setColor(parent.parent.getVerticalObjectColor(node));
							offgraphics.fillRect(0, yPos, parent.parent.getCellSize(), parent.parent.getCellSize());
						}
						yPos += parent.parent.getCellSize();
					}
				} else {
					// zoomed out: scale the one-pixel-per-object image to the visible extent
					double scale = parent.parent.getVerticalObjects().size() / d.getHeight();
					if (scale>1.0) scale = 1.0;
					int cropY = (int) (parent.parent.getRenderExtentY()*scale);
					int cropHeight = (int) (parent.parent.getRenderExtentHeight()*scale);
					if (cropHeight > parent.parent.getVerticalObjects().size()-cropY) {
						cropHeight = parent.parent.getVerticalObjects().size()-cropY;
					}
					BufferedImage zoomArea = this.getImage().getSubimage(0, cropY, 1, cropHeight);
					AffineTransform at = new AffineTransform();
					at.scale( getWidth(), 1.0/scale);
					AffineTransformOp scaleOp = new AffineTransformOp( at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
					BufferedImage scaledImage = new BufferedImage(parent.parent.getCellSize(), parent.parent.getRenderExtentHeight(), BufferedImage.TYPE_INT_ARGB);
					scaledImage = scaleOp.filter(zoomArea, scaledImage);
					offgraphics.drawImage(scaledImage, 0, parent.parent.getRenderExtentY(), null);					
				}
			}

			offgraphics.setColor(new Color(
					parent.parent.getSelectionColor().getRed(),
					parent.parent.getSelectionColor().getGreen(),
					parent.parent.getSelectionColor().getBlue(), 50));
			// Vertical selection bands span the full panel width, while horizontal ones are one
			// cell tall.
			for (int cell : parent.parent.getVerticalSelection()) {
				offgraphics.fillRect(0, cell * parent.parent.getCellSize(),
						d.width, parent.parent.getCellSize());
			}

			if (startIndex != null && endIndex != null) {
				int min = Math.min(startIndex, endIndex);
				offgraphics.fillRect(0, min * parent.parent.getCellSize(),
						d.width, (1 + Math.abs(endIndex - startIndex))
								* parent.parent.getCellSize());
			}
		}
	}
	
	/**
	 * Width comes from the object count and cell size, not from layout bounds; painting and
	 * getPreferredSize rely on it.
	 */
	@Override
	public int getWidth() {
		if (orientation == Orientation.HORIZONTAL) {
			return parent.parent.getHorizontalObjects().size()*parent.parent.getCellSize();
		} else {
			return parent.parent.getCellSize();
		}
	}
	
	/**
	 * Height mirrors getWidth: the vertical strip is count times cellSize tall, and the horizontal
	 * strip is one cell.
	 */
	@Override
	public int getHeight() {
		if (orientation == Orientation.VERTICAL) {
			return parent.parent.getVerticalObjects().size()*parent.parent.getCellSize();
		} else {
			return parent.parent.getCellSize();
		}
	}

	/**
	 * Lazily built image with one pixel per object along the strip, used only by the zoomed-out
	 * paint path.
	 */
	BufferedImage image = null;
	
	/**
	 * Drops the cache so the next zoomed-out paint rebuilds it from the current objects and
	 * colors.
	 */
	public void invalidateImage() {
		image = null;
	}
	
	private BufferedImage getImage() {
		if (image == null) {
		if (orientation == Orientation.HORIZONTAL) {
			// The width equals the object count; BufferedImage rejects a width of zero, so an
			// empty list makes this throw.
			image = new BufferedImage(parent.parent.getHorizontalObjects().size(), 1, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = image.createGraphics();			
			int xPos = 0;
			for (long head : parent.parent.getHorizontalObjects()) {
				g2d
						.setColor(parent.parent
								.getHorizontalObjectColor(head));
				g2d.drawLine(xPos, 0, xPos, 1);
				xPos++;
			}
			g2d.dispose();
		} else if (orientation == Orientation.VERTICAL) {
			image = new BufferedImage(1, parent.parent.getVerticalObjects().size(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = image.createGraphics();				
			int yPos = 0;
			for (long tail : parent.parent.getVerticalObjects()) {
				g2d.setColor(parent.parent.getVerticalObjectColor(tail));
				g2d.drawLine(0, yPos, 1, yPos);
				yPos += 1;
			}
			g2d.dispose();
		}			
		}
		return image;
	}

	/**
	 * Gets the preferred size of this view.
	 * 
	 * @see JComponent#getPreferredSize()
	 */	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getWidth(), getHeight());
	}
	/**
	 * Mouse click listener, shows popup menu on right mouse button
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON3) {
			// Right clicks show the shared menu here and also in mousePressed.
			parent.menu.show(this, e.getX(), e.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Mouse press listener, starts a selection on the left button and shows
	 * the popup menu on the right mouse button
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		// Only startIndex is set here; endIndex still holds the value from the last mouse move,
		// which is normally the same cell.
		if (e.getSource() == this && e.getButton() == MouseEvent.BUTTON1) {
			int x = e.getX();
			int y = e.getY();
			if (orientation == Orientation.HORIZONTAL) {
				int xIndex = parent.parent.getXIndex(x);
				startIndex = xIndex;
			} else if (orientation == Orientation.VERTICAL) {
				int yIndex = parent.parent.getYIndex(y);
				startIndex = yIndex;
			}
			repaint();
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			parent.menu.show(this, e.getX(), e.getY());
			// Consuming the event stops other listeners from acting on the right press.
			e.consume();
		}
	}

	/**
	 * Mouse release listener, handles selection of the dragged range of colored objects
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == this && e.getButton() == MouseEvent.BUTTON1) {
			// A plain release replaces the selection; with Ctrl held, each index in the range is
			// toggled instead.
			if (!e.isControlDown()) {
				if (orientation == Orientation.HORIZONTAL) {
					parent.parent.clearHorizontalSelection();
				} else if (orientation == Orientation.VERTICAL) {
					parent.parent.clearVerticalSelection();
				}
			}
			if (startIndex != null && endIndex != null) {
				// Clamps the range to the list: start -2 and end 12 with 10 objects become 0 to 9.
				// With no objects, max becomes -1 and nothing is selected.
				int min = Math.min(startIndex, endIndex);
				if (min < 0)
					min = 0;
				int max = Math.max(startIndex, endIndex);
				int size = orientation == Orientation.VERTICAL
						? parent.parent.getVerticalObjects().size()
						: parent.parent.getHorizontalObjects().size();
				if (max >= size)
					max = size - 1;
				if (orientation == Orientation.HORIZONTAL) {
					for (int selected = min; selected <= max; selected++) {
						if (e.isControlDown()
								&& parent.parent
										.containsHorizontalSelection(selected)) {
							parent.parent.removeHorizontalSelection(selected);
						} else {
							parent.parent.addHorizontalSelection(selected);
						}
					}
				} else if (orientation == Orientation.VERTICAL) {
					for (int selected = min; selected <= max; selected++) {
						if (e.isControlDown()
								&& parent.parent
										.containsVerticalSelection(selected)) {
							parent.parent.removeVerticalSelection(selected);
						} else {
							parent.parent.addVerticalSelection(selected);
						}
					}
				}
			}
			// Clearing startIndex alone is enough to hide the drag overlay, because paint needs
			// both indexes to be set.
			startIndex = null;
			repaint();
		}
	}

	/**
	 * Mouse drag listener
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// Dragging moves endIndex, and the repaint shows the growing range.
		updateTipAndSelection(e);
		repaint();
	}

	/**
	 * Updates the tool tip text and the end index of the selection.
	 */
	private void updateTipAndSelection(MouseEvent e) {
		// Maps the mouse position to an object index through the grandparent and always stores it
		// as endIndex, even when it is out of range.
		if (e.getSource() == this) {
			int x = e.getX();
			int y = e.getY();
			if (orientation == Orientation.HORIZONTAL) {
				int xIndex = parent.parent.getXIndex(x);
				endIndex = xIndex;
				// A tool tip is shown only for an index inside the object list; otherwise it is
				// removed.
				if (xIndex >= 0 && xIndex < parent.parent.getHorizontalObjects().size()) {
					long node = parent.parent.getHorizontalObjects().get(xIndex);
					this.setToolTipText(GUIUtils.getObjectToolTip(
							parent.parent.getObservableGraph(), node));
				} else {
					this.setToolTipText(null);
				}
			} else if (orientation == Orientation.VERTICAL) {
				int yIndex = parent.parent.getYIndex(y);
				endIndex = yIndex;
				if (yIndex >= 0 && yIndex < parent.parent.getVerticalObjects().size()) {
					long node = parent.parent.getVerticalObjects().get(yIndex);
					this.setToolTipText(GUIUtils.getObjectToolTip(
							parent.parent.getObservableGraph(), node));
				} else {
					this.setToolTipText(null);
				}
			} else {
				// An orientation other than horizontal or vertical gets no tool tip.
				this.setToolTipText(null);
			}
		}
	}

	/**
	 * Mouse move listener
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// Moving also updates endIndex and the tool tip but does not repaint, since no drag
		// overlay is shown without a start index.
		updateTipAndSelection(e);
	}
}
