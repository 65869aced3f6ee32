/*
 * Draws an adjacency matrix whose columns are the view's head nodes and whose rows are its tail
 * nodes, putting a dot in each cell where findEdges(tail, head) returns edges, colored per edge by
 * the view. Painting takes one of three paths: the whole matrix in paint-all mode, the visible
 * render window cell by cell at zoom 0.75 or above, or below that a scaled crop of a cached image
 * with one pixel per cell. Mouse press, drag and release track a rectangle of cell indices that
 * toggles head and tail selections in the view. The cached image is dropped on graph notifications
 * or invalidateImage and rebuilt on the next low-zoom paint.
 */
package org.syritro.gui.swing.matrixview;

import com.sparsity.sparksee.gdb.EdgeData;
import com.sparsity.sparksee.gdb.Type;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.Scrollable;

import org.syritro.dex.GraphObserver;
import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.util.GUIUtils;

/**
 * Main panel of the Matrix view that displays all the matrix.
 */
public class MatrixPanel extends JPanel implements MouseListener, MouseMotionListener, Scrollable, GraphObserver {

	/**
	 * Size of the buffered image to be drawn in the component
	 */
	Dimension offscreensize;

	/**
	 * Buffered graphics to be drawn in
	 */
	Graphics2D offgraphics;

	/**
	 * View instance where is contained
	 */
	MatrixView view;

	/**
	 * Initial node index after a MOUSE_PRESSED event
	 */
	Integer startXIndex = null;

	/**
	 * Initial node index after a MOUSE_PRESSED event
	 */
	Integer startYIndex = null;

	/**
	 * End index after a MOUSE_MOVED or MOUSE_DRAGGED event
	 */
	Integer endXIndex = null;
	
	/**
	 * End index after a MOUSE_MOVED or MOUSE_DRAGGED event
	 */
	Integer endYIndex = null;
	
	/**
	 * Head default color
	 */
	public static final Color DEFAULT_HEAD_COLOR = new Color(0,255,255);
	
	/**
	 * Tail default color
	 */
	public static final Color DEFAULT_TAIL_COLOR = new Color(255,0,255);

	/**
	 * Class constructor
	 * @param view the view instance that owns it
	 */
	public MatrixPanel(MatrixView view) {
		// Registering for both listener kinds lets press, release and click as well as drag and
		// move events reach the handlers below.
		addMouseListener(this);
		addMouseMotionListener(this);
		this.view = view;
	}

	/**
	 * Paints the graphics of the graph into the panel
	 */
	@Override
	public synchronized void paintComponent(Graphics g) {
		// While the graph is saving nothing is drawn, so the panel keeps its previous pixels.
		if (view.graph.isSaving()) return;
		// The Swing Graphics is used directly; white is the background fill for the first
		// fillRect.
		offgraphics = (Graphics2D)g;
		offgraphics.setColor(Color.white);
		if (view.getPaintAll()) {
			offgraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			Dimension d = getPreferredSize();
			// Clearing the clip lets the whole preferred area be painted, not just the damaged
			// region.
			offgraphics.setClip(null);
			offgraphics.fillRect(0, 0, d.width, d.height);
			// These locals shadow the drag fields and span every cell, index 0 through size - 1.
			int startXIndex = 0;
			int xPos = startXIndex * view.getCellSize();
			int endXIndex = view.headNodes.size()-1;
			int startYIndex = 0;
			int yPos = startYIndex * view.getCellSize();
			int endYIndex = view.tailNodes.size()-1;
			for (int headIndex = startXIndex; headIndex <= endXIndex; headIndex++) {
				long head = view.headNodes.get(headIndex);
				// Cells are visited column by column, so the row position restarts at the top for
				// each head.
				yPos = startYIndex * view.getCellSize();
				for (int tailIndex = startYIndex; tailIndex <= endYIndex; tailIndex++) {
					long tail = view.tailNodes.get(tailIndex);
					if (view.getPaintAll() || 
							(xPos > view.renderStartX && xPos < view.renderEndX &&
							 yPos > view.renderStartY && yPos < view.renderEndY)) {
						// Each edge sets its color and fills the same oval, so with several edges
						// between the pair only the last one drawn shows.
						Set<Long> edges = view.getWorkspaceGraph().getObservableGraph().findEdges(tail, head);
						for (long edge: edges) {
							offgraphics.setColor(view.getEdgeObjectColor(edge));
							offgraphics.fillOval(xPos+1, yPos+1, view.getNodeSize(), view.getNodeSize());
						}
					}
					yPos += view.getCellSize();
				}
				xPos += view.getCellSize();
			}
			// Selected head columns get a translucent cyan stripe over the full height, using the
			// grid alpha.
			offgraphics.setColor(new Color(DEFAULT_HEAD_COLOR.getRed(), DEFAULT_HEAD_COLOR.getGreen(), DEFAULT_HEAD_COLOR.getBlue(), view.getGridAlpha()));
			for (int x: view.getHeadSelectionIterable()) {
				offgraphics.fillRect(x * view.getCellSize(), 0, view.getCellSize(), d.height);
			}
			offgraphics.setColor(new Color(DEFAULT_TAIL_COLOR.getRed(), DEFAULT_TAIL_COLOR.getGreen(), DEFAULT_TAIL_COLOR.getBlue(), view.getGridAlpha()));
			for (int y: view.getTailSelectionIterable()) {
				offgraphics.fillRect(0, y * view.getCellSize(), d.width, view.getCellSize());
			}
		}
		else {
			Dimension d = getPreferredSize();
			offgraphics.fillRect(0, 0, d.width, d.height);
			// At zoom 0.75 and above cells are drawn individually; below, the cached pixel image
			// is scaled instead.
			if (view.zoom>=0.75) {
			offgraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			// Only columns and rows covering the render window are iterated; for example,
			// startXIndex 9 with cell size 10 starts xPos at 90.
			int startXIndex = view.getXIndex(view.renderStartX);
			int xPos = startXIndex * view.getCellSize();
			int endXIndex = view.getXIndex(view.renderEndX);
			int startYIndex = view.getYIndex(view.renderStartY);
			int yPos = startYIndex * view.getCellSize();
			int endYIndex = view.getYIndex(view.renderEndY);
			for (int headIndex = startXIndex; headIndex <= endXIndex; headIndex++) {
				long head = view.headNodes.get(headIndex);
				yPos = startYIndex * view.getCellSize();
				for (int tailIndex = startYIndex; tailIndex <= endYIndex; tailIndex++) {
					long tail = view.tailNodes.get(tailIndex);
					// A cell is drawn only when its top-left corner lies strictly inside the
					// render bounds.
					if (view.getPaintAll() || 
							(xPos > view.renderStartX && xPos < view.renderEndX &&
							 yPos > view.renderStartY && yPos < view.renderEndY)) {
						Set<Long> edges = view.getWorkspaceGraph().getObservableGraph().findEdges(tail, head);
						for (long edge: edges) {
							offgraphics.setColor(view.getEdgeObjectColor(edge));
							offgraphics.fillOval(xPos+1, yPos+1, view.getNodeSize(), view.getNodeSize());
						}
					}
					yPos += view.getCellSize();
				}
				xPos += view.getCellSize();
			}
			}
			else {
				// low zoom: crop the one-pixel-per-cell image and scale it to the visible extent
				double scale = view.headNodes.size() / d.getWidth();
				// Scale is head count over preferred width, which equals 1 / cellSize; e.g. 200
				// heads at cell size 4 give width 800 and scale 0.25, so an extent x of 400 crops
				// from image column 100.
				int cropX = (int)(view.renderExtentX * scale);
				int cropY = (int)(view.renderExtentY * scale);
				int cropWidth = (int) (view.renderExtentWidth * scale);
				// The crop is clamped so getSubimage never reaches past the image's right or
				// bottom edge.
				if (cropWidth > view.headNodes.size() - cropX)
					cropWidth = view.headNodes.size() - cropX;
				int cropHeight = (int) (view.renderExtentHeight * scale);
				if (cropHeight> view.tailNodes.size() - cropY)
					cropHeight = view.tailNodes.size() - cropY;
								
				// getImage builds the one-pixel-per-cell image lazily on first use after
				// invalidation.
				BufferedImage zoomArea = getImage().getSubimage(cropX, cropY, cropWidth, cropHeight);
				AffineTransform at = new AffineTransform();
				// Scaling by 1 / scale restores the cell size; nearest neighbour keeps each cell a
				// solid block.
				at.scale(1/scale, 1/scale);
				AffineTransformOp scaleOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
				
				// The destination matches the visible extent, which is then drawn at the extent's
				// origin.
				BufferedImage scaledImage = new BufferedImage(
					view.renderExtentWidth,
					view.renderExtentHeight,
					BufferedImage.TYPE_INT_ARGB);
				
				scaledImage = scaleOp.filter(zoomArea, scaledImage);
				offgraphics.drawImage(scaledImage, view.renderExtentX, view.renderExtentY, null);
			}
			// In this branch the selection stripes cover only the visible extent, not the whole
			// matrix.
			offgraphics.setColor(new Color(DEFAULT_HEAD_COLOR.getRed(), DEFAULT_HEAD_COLOR.getGreen(), DEFAULT_HEAD_COLOR.getBlue(), view.getGridAlpha()));
			for (int x: view.getHeadSelectionIterable()) {
				offgraphics.fillRect(x * view.getCellSize(), view.renderExtentY, view.getCellSize(), view.renderExtentHeight);
			}
			offgraphics.setColor(new Color(DEFAULT_TAIL_COLOR.getRed(), DEFAULT_TAIL_COLOR.getGreen(), DEFAULT_TAIL_COLOR.getBlue(), view.getGridAlpha()));
			for (int y: view.getTailSelectionIterable()) {
				offgraphics.fillRect(view.renderExtentX, y * view.getCellSize(), view.renderExtentWidth, view.getCellSize());
			}
		}
		offgraphics.setColor(new Color(view.getSelectionColor().getRed(), view.getSelectionColor().getGreen(), view.getSelectionColor().getBlue(), 50));
		// The drag rectangle needs both a press start and a moved end; its size is inclusive, so
		// start 3 and end 1 give minX 1 and a width of 3 cells.
		if (startXIndex != null && startYIndex != null && endXIndex != null && endYIndex!= null ) {
			int minX = Math.min(startXIndex, endXIndex); int minY = Math.min(startYIndex, endYIndex);

			offgraphics.fillRect(minX * view.getCellSize(), minY * view.getCellSize(), (1+ Math.abs(endXIndex - startXIndex)) * view.getCellSize(), (1+Math.abs(endYIndex - startYIndex)) * view.getCellSize());
		}
		// Each visible column is tinted with the view's color for its head node at grid alpha.
		if (view.showHorizontalColors && view.showHorizontalHighlight) {
			int startXIndex = view.getXIndex(view.renderStartX);
			int xPos = startXIndex * view.getCellSize();
			int endXIndex = view.getXIndex(view.renderEndX);
			for (int headIndex = startXIndex; headIndex <= endXIndex; headIndex++) {
				long head = view.headNodes.get(headIndex);
				Color headColor = view.getHorizontalObjectColor(head);
				Color newColor = new Color(headColor.getRed(), headColor.getGreen(), headColor.getBlue(), view.getGridAlpha());
				offgraphics.setColor(newColor);
				offgraphics.fillRect(xPos, view.renderExtentY, view.getCellSize(), view.renderExtentHeight);
				xPos += view.getCellSize();
			}
		}
		// Each visible row is tinted with the view's color for its tail node, mirroring the column
		// tint.
		if (view.showVerticalColors && view.showVerticalHighlight) {
			int startYIndex = view.getYIndex(view.renderStartY);
			int yPos = startYIndex * view.getCellSize();
			int endYIndex = view.getYIndex(view.renderEndY);
			for (int tailIndex = startYIndex; tailIndex <= endYIndex; tailIndex++) {
				long tail = view.tailNodes.get(tailIndex);
				Color tailColor = view.getVerticalObjectColor(tail);
				Color newColor = new Color(tailColor.getRed(), tailColor.getGreen(), tailColor.getBlue(), view.getGridAlpha());
				offgraphics.setColor(newColor);
				offgraphics.fillRect(view.renderExtentX, yPos, view.renderExtentWidth, view.getCellSize());
				yPos += view.getCellSize();
			}
		}
	}
	
	/**
	 * Cache with one pixel per cell, width head count and height tail count; null means it must be
	 * rebuilt.
	 */
	BufferedImage image = null;
	private BufferedImage getImage() {
		if (image == null) {
			image = new BufferedImage(view.headNodes.size(), view.tailNodes.size(), BufferedImage.TYPE_INT_ARGB);
			// Reverse maps place each edge in constant time; edges whose endpoints are not on the
			// axes give null and are skipped.
			Map<Long, Integer> tailToIndex = new HashMap<Long, Integer>();
			for (int i=0; i < view.tailNodes.size(); i++) {
				tailToIndex.put(view.tailNodes.get(i), i);
			}
			Map<Long, Integer> headToIndex = new HashMap<Long, Integer>();
			for (int i=0; i < view.headNodes.size(); i++) {
				headToIndex.put(view.headNodes.get(i), i);
			}
			// Every edge of every edge type in the graph is scanned, not only edges between nodes
			// in the matrix.
			for (int edgeType: view.graph.findEdgeTypes()) {
				Type type = view.graph.getType(edgeType);
				for (long edge: view.graph.select(edgeType)) {
					EdgeData edgeData = view.graph.getEdgeData(edge);
					Integer xPos = headToIndex.get(edgeData.getHead());
					Integer yPos = tailToIndex.get(edgeData.getTail());
					if (xPos != null && yPos != null) {
						image.setRGB(xPos, yPos, view.getEdgeObjectColor(edge).getRGB());
					}
					// Undirected edges are also set at the transposed cell, so they appear from
					// either endpoint.
					if (!type.getIsDirected()) {
						// undirected edges are also painted at the mirrored position
						Integer xPos2 = headToIndex.get(edgeData.getTail());
						Integer yPos2 = tailToIndex.get(edgeData.getHead());
						if (xPos2 != null && yPos2 != null) {
							// An out-of-range pixel only prints its position and trace, and
							// painting of the remaining edges continues.
							try {
								image.setRGB(xPos2, yPos2, view.getEdgeObjectColor(edge).getRGB());
							}
							catch(ArrayIndexOutOfBoundsException e) {
								System.err.println("xPos="+xPos2+" width="+image.getWidth()+" yPos="+yPos2+" height="+image.getHeight());
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return image;
	}

	/**
	 * Right click shows the matrix context menu
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		// The right button opens the matrix context menu and consumes the event.
		if (event.getButton() == MouseEvent.BUTTON3) {
			view.panel.matrixMenu.show(this, event.getX(), event.getY());	
			event.consume();
		}
	}

	@Override
	/**
	 * not required now
	 */
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	/**
	 * not required now
	 */
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// A left press records the starting cell indices for the selection rectangle.
		if (event.getButton() == MouseEvent.BUTTON1) {
			int x = event.getX(); int y = event.getY();
			startXIndex = view.getXIndex(x); startYIndex = view.getYIndex(y);
			repaint();
		}
		else if (event.getButton() == MouseEvent.BUTTON3) {
			// The right button also opens the menu on press.
			view.panel.matrixMenu.show(this, event.getX(), event.getY());
			event.consume();
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (event.getButton() == MouseEvent.BUTTON1) {
			// add to the view the appropriate elements
			if (!event.isControlDown()) {
				// Without Ctrl both selections are cleared first; with Ctrl the rectangle toggles
				// into the existing selection.
				view.clearHeadSelection(); view.clearTailSelection();
			}
			if (startXIndex != null && startYIndex != null && endXIndex != null && endYIndex != null) {
				int minX = Math.min(startXIndex, endXIndex); int minY = Math.min(startYIndex, endYIndex);
				// Each row and column inside the rectangle is toggled, removed if selected and
				// added otherwise; start row 5 and end row 2 visit rows 2 to 5.
				for (int selectedY = minY; selectedY <= minY + Math.abs(startYIndex-endYIndex); selectedY++) {
					if (view.containsTailSelection(selectedY)) view.removeTailSelection(selectedY);
					else view.addTailSelection(selectedY);
				}
				for (int selectedX = minX; selectedX <= minX + Math.abs(startXIndex-endXIndex); selectedX++) {
					if (view.containsHeadSelection(selectedX)) view.removeHeadSelection(selectedX);
					else view.addHeadSelection(selectedX);
				}
			}
			// Only the start indices are reset, so the rectangle disappears while the end indices
			// keep following the mouse.
			startXIndex = null; startYIndex = null;
			repaint();
		}
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		int x = event.getX(); int y = event.getY();
		int xIndex = view.getXIndex(x); int yIndex = view.getYIndex(y);
		// End indices update on every drag, but repainting happens only after a press set a start.
		endXIndex = xIndex; endYIndex = yIndex;
		if (startXIndex != null && startYIndex != null)
			repaint();
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		int x = event.getX(); int y = event.getY();
		int xIndex = view.getXIndex(x); int yIndex = view.getYIndex(y);
		endXIndex = xIndex; endYIndex = yIndex;
		// The bounds check keeps the list lookups in range; the tooltip lists edges under the
		// cursor or is cleared.
		if (xIndex >= 0 && yIndex >= 0 && xIndex < view.headNodes.size() && yIndex < view.tailNodes.size()) {
			long head = view.headNodes.get(xIndex);
			long tail = view.tailNodes.get(yIndex);
			Set<Long> edges = view.getWorkspaceGraph().getObservableGraph().findEdges(tail, head);
			if (edges.size() > 0) {
				String tip = GUIUtils.getObjectsToolTip(view.getWorkspaceGraph().getObservableGraph(), edges);
				setToolTipText(tip);
			}
			else {
				setToolTipText(null);
			}
		}
		else {
			setToolTipText(null);
		}
	}


	
	@Override
	public int getWidth() {
		// Width and height come from matrix size times cell size, so the scroll pane sees the
		// whole matrix.
		return view.headNodes.size() * view.getCellSize();
	}
	@Override
	public int getHeight() {
		return view.tailNodes.size() * view.getCellSize();
	}
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(getWidth(), getHeight());
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();	
	}
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// Unit and block scrolling both move by one cell.
		return view.getCellSize();
	}
	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		return view.getCellSize();
	}
	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Not tracking the viewport keeps the panel at its own size so scrollbars appear.
		return false;
	}
	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	public void invalidateImage() {
		// Header images are invalidated along with the matrix image so all three are rebuilt from
		// the same data.
		image = null;
		view.panel.horizontalHeader.invalidateImages();
		view.panel.verticalHeader.invalidateImages();
	}

	public void update(Observable o, Object arg) {
		// Only graph notifications drop the cached image; every notification triggers a repaint.
		if (o instanceof ObservableGraph) {
			image = null;
		}
		repaint();
	}
}
