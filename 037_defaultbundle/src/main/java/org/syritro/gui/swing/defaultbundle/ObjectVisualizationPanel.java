/*
 * Draws one numeric attribute of graph objects as a strip of bars, with one cell per object along
 * a horizontal or vertical axis, and lets the user select ranges of those objects by dragging.
 * updateValues takes the attribute's range from getMinMaxValues, and getBarScale maps each
 * object's value into that range. paint draws the bars cell by cell when painting everything or at
 * zoom 0.75 and above. Below that zoom it stretches a cached image, built by getImage with one
 * pixel line per object. A press and drag record start and end cell indices, which mouseReleased
 * turns into additions to, or toggles of, the selection held by parent.parent. The cached image is
 * dropped whenever the size, colour or value range changes.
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

import org.syritro.gui.swing.util.GUIUtils;
import org.syritro.mapdb.OIDMapEntry;
import org.syritro.mapdb.OIDMapKey;

/**
 * Handles its own mouse events; equality is by parent panel and attribute key.
 */
public class ObjectVisualizationPanel extends JPanel implements
		MouseListener, MouseMotionListener {
	Image offscreen;
    Dimension offscreensize;
    /**
     * Set to the Graphics passed to the latest paint call; all drawing in paint goes through it.
     */
    Graphics offgraphics;


	public enum Orientation {VERTICAL,HORIZONTAL}
	/**
	 * Pixel depth of the strip across the bar direction, which is also the longest possible bar.
	 */
	private int size = 50;

	/**
	 * Cell index where a left-button press began; null when no drag is in progress, which also
	 * turns off the drag overlay in paint.
	 */
	Integer startIndex;
	/**
	 * Cell index under the pointer, set on every move or drag and never reset, so it can point
	 * outside the object list.
	 */
	Integer endIndex;
	
	public int getPanelSize() {
		return size;
	}
	
	/**
	 * The cached image is cleared because its depth is this size.
	 */
	public void setPanelSize(int headerSize) {
		image = null;
		this.size = headerSize;
	}
	
	

	private Orientation orientation;
	ObjectVisualizationMultiPanel parent;
	OIDMapKey oidMapKey;
	public OIDMapKey getOidMapKey() {
		return oidMapKey;
	}

	/**
	 * Attribute range used by getBarScale to normalise values; refreshed only by updateValues.
	 */
	double minValue;
	double maxValue;

	/**
	 * Keeps the previous range if the key or either graph is missing, but still drops the cached
	 * image and repaints.
	 */
	public void updateValues() {
		if (oidMapKey != null && parent.parent.getObservableGraph()!=null && parent.parent.getWorkspaceGraph()!=null) {
			double[] minMax = getMinMaxValues(oidMapKey.getMapEntry(parent.parent.getObservableGraph(), parent.parent.getWorkspaceGraph().getDataCollection()));
			minValue = minMax[0];
			maxValue = minMax[1];
		}
		image = null;
		repaint();
	}
	
	/**
	 * Only Integer, Double and Long value classes contribute; null entries and other classes yield
	 * NaN and are skipped. With no usable value the result stays {+Infinity, -Infinity}. Example:
	 * values 3, null and 7 give {3.0, 7.0}.
	 */
	public static double[] getMinMaxValues(OIDMapEntry attribute) {
			double minValue = Double.POSITIVE_INFINITY;
			double maxValue = Double.NEGATIVE_INFINITY;
			for (Long oid: attribute.getMap().getKeySet()) {
				Object object = attribute.getMap().get(oid.longValue());
				double value = Double.NaN;
				if (object!=null) {
					if (attribute.getMap().valueClass().equals(Integer.class)) {
						value = ((Integer)object).doubleValue();
					} else if (attribute.getMap().valueClass().equals(Double.class)) {
						value = ((Double)object).doubleValue();
					} else if (attribute.getMap().valueClass().equals(Long.class)) {
						value = ((Long)object).doubleValue();
					}
				}
				if (!Double.isNaN(value) && value>maxValue) {
					maxValue=value;
				}
				if (!Double.isNaN(value) && value<minValue) {
					minValue=value;
				}
			}
		return new double[]{minValue, maxValue};
	}

	/**
	 * Bar colour baked into the cached image; change it through setColor so the cache is dropped.
	 */
	private Color barColor = Color.red;
	
	public ObjectVisualizationPanel(ObjectVisualizationMultiPanel parent, OIDMapKey oidMapKey, Orientation orientation) {
		this.addMouseListener(this);
	    this.addMouseMotionListener(this);
	    this.parent = parent;
	    this.oidMapKey = oidMapKey;
	    this.orientation = orientation;
	    // Needs parent and oidMapKey assigned first, because updateValues reads both to compute
	    // the range before the first paint.
	    updateValues();
	}

	@Override
    public void paint(Graphics g) {
	    // Nothing is drawn while the observable graph is saving.
	    if (parent.getOIDList().getGraph().getObservableGraph().isSaving()) {
	    	return;
	    }
	    offgraphics = g;
	    Graphics2D g2 = (Graphics2D)offgraphics;
	    // Antialiasing is turned on only when zoomed out below 1.0.
	    if (parent.parent.getZoom()<1.0) {
	        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    }
	    Dimension bounds;
	    // In paint-all mode the full component extent is filled and the clip is removed so every
	    // cell is drawn. Otherwise the preferred size, which equals getWidth and getHeight, bounds
	    // the background.
	    if (parent.parent.getPaintAll()) {
	    	bounds = new Dimension(this.getWidth(), this.getHeight());
		    g2.setClip(null);
	    } else {
	    	bounds = this.getPreferredSize(); 
	    }
	    Font font = new Font("SansSerif", Font.PLAIN, parent.parent.getCellContentSize());
	    g2.setFont(font);
	    offgraphics.setColor(Color.white);
	    if (orientation == ObjectVisualizationPanel.Orientation.HORIZONTAL) {
	    	offgraphics.fillRect(0,0,bounds.width, bounds.height);
	    	
	    	if (parent.parent.getPaintAll()) {
		    	int xPos = 0;
		    	for (long node: parent.parent.getHorizontalObjects()) {
					double value = getBarScale(node, oidMapKey.getMapEntry(parent.parent.getObservableGraph(), parent.parent.getWorkspaceGraph().getDataCollection()), minValue, maxValue);
					offgraphics.setColor(barColor);
					// Bars grow up from the bottom edge. Example: size 50 and value 0.75 give
					// barStartY (int)(0.25*50) = 12 and barHeight 38.
					int barStartY = (int)((1.0-value) * size);
					int barHeight = size-barStartY;
					offgraphics.fillRect(xPos,barStartY, parent.parent.getCellSize(), barHeight);
		    		xPos+=parent.parent.getCellSize();
		    	}
	    	} else {
	    		// Only cells whose left edge lies strictly between the render start and end are
	    		// drawn. xPos still advances for skipped cells so later cells keep their
	    		// positions.
	    		if (parent.parent.getZoom()>=0.75) {
			    	int xPos = 0;
			    	for (long node: parent.parent.getHorizontalObjects()) {
			    		if (xPos>parent.parent.getRenderStartX() && xPos<parent.parent.getRenderEndX()) {
							double value = getBarScale(node, oidMapKey.getMapEntry(parent.parent.getObservableGraph(), parent.parent.getWorkspaceGraph().getDataCollection()), minValue, maxValue);
							offgraphics.setColor(barColor);
							int barStartY = (int)((1.0-value) * size);
							int barHeight = size-barStartY;
							offgraphics.fillRect(xPos,barStartY, parent.parent.getCellSize(), barHeight);
			    		}
			    		xPos+=parent.parent.getCellSize();
			    	}
	    		} else {
	    			// Below zoom 0.75 the cached image, one column per object, is used instead.
	    			// bounds is the preferred width, objects × cellSize, so scale works out to
	    			// 1/cellSize, capped at 1. Example: cellSize 4 gives 0.25; a render extent at
	    			// x 400 with width 200 crops columns 100 to 149 and stretches them ×4 back to
	    			// 200 pixels.
	    			double scale = parent.parent.getHorizontalObjects().size()/bounds.getWidth();
	    			if (scale>1.0) {
	    				scale=1.0;
	    			}
	    			int cropX = (int) (parent.parent.getRenderExtentX()*scale);
	    			int cropWidth = (int) (parent.parent.getRenderExtentWidth()*scale);
	    			// Keeps the crop inside the image width, since getSubimage throws when the
	    			// region runs past the raster.
	    			if (cropWidth>parent.parent.getHorizontalObjects().size()-cropX) {
	    				cropWidth = parent.parent.getHorizontalObjects().size()-cropX;
	    			}
	    	        BufferedImage zoomArea = getImage().getSubimage(cropX, 0 , cropWidth, size);
	                AffineTransform at = new AffineTransform();
	                at.scale(1.0/scale, 1.0);
	                AffineTransformOp scaleOp = new AffineTransformOp(at,AffineTransformOp.TYPE_NEAREST_NEIGHBOR);                
	                // The target is sized to the render extent so the stretched strip covers
	                // exactly the visible part, drawn at its x offset.
	                BufferedImage scaledImage = new BufferedImage(parent.parent.getRenderExtentWidth(), size,BufferedImage.TYPE_INT_ARGB);
	                scaledImage = scaleOp.filter(zoomArea, scaledImage);
	                offgraphics.drawImage(scaledImage,parent.parent.getRenderExtentX(),0,null);
	    		}
	    	}
	    	// Selection colour with alpha 50, so the selected cells and the drag range show as a
	    	// translucent wash over the bars.
	    	offgraphics.setColor(new Color(parent.parent.getSelectionColor().getRed(), parent.parent.getSelectionColor().getGreen(), parent.parent.getSelectionColor().getBlue(),50));
	    	for (int x:parent.parent.getHorizontalSelection()) {
	    		offgraphics.fillRect(x*parent.parent.getCellSize(),0, parent.parent.getCellSize(), size);
	    	}
	    	if (startIndex!=null && endIndex!=null) {
		    	int min = Math.min(startIndex, endIndex);
		    	// Covers the drag range in either direction. Example: start 5 and end 2 give min 2
		    	// and a width of (1+3) cells.
		    	offgraphics.fillRect((min)*parent.parent.getCellSize(),0, (1+Math.abs(endIndex-startIndex))*parent.parent.getCellSize(), bounds.height);
	    	}
	    } else if (orientation == ObjectVisualizationPanel.Orientation.VERTICAL) {
	    	offgraphics.fillRect(0,0,bounds.width, bounds.height);
	    	if (parent.parent.getPaintAll()) {
		    	int yPos = 0;
		    	for (long node: parent.parent.getVerticalObjects()) {
					double value = getBarScale(node, oidMapKey.getMapEntry(parent.parent.getObservableGraph(), parent.parent.getWorkspaceGraph().getDataCollection()), minValue, maxValue);
					offgraphics.setColor(barColor);
					int barStartX = (int)((1.0-value) * size);
					int barWidth = size-barStartX;
					offgraphics.fillRect(barStartX,yPos, barWidth, parent.parent.getCellSize());
		    		yPos+=parent.parent.getCellSize();
		    	}
	    	} else {
	    		if (parent.parent.getZoom()>=0.75) {
	    			int yPos = 0;
			    	for (long node: parent.parent.getVerticalObjects()) {
	    				if (yPos>parent.parent.getRenderStartY() && yPos<parent.parent.getRenderEndY()) {
	    					double value = getBarScale(node, oidMapKey.getMapEntry(parent.parent.getObservableGraph(), parent.parent.getWorkspaceGraph().getDataCollection()), minValue, maxValue);
	    					offgraphics.setColor(barColor);	    					
	    					int barStartX = (int)((1.0-value) * size);
	    					int barWidth = size-barStartX;
	    					offgraphics.fillRect(barStartX,yPos, barWidth, parent.parent.getCellSize());
	    				}
	    				yPos+=parent.parent.getCellSize();
	    			}
	    		} else {
	    			// Same zoomed-out path as the horizontal one, cropping rows of the cached
	    			// image and stretching them vertically.
	    			double scale = parent.parent.getVerticalObjects().size()/bounds.getHeight();
	    			if (scale>1.0) {
	    				scale=1.0;
	    			}
	    			int cropY = (int) (parent.parent.getRenderExtentY()*scale);
	    			int cropHeight = (int) (parent.parent.getRenderExtentHeight()*scale);
	    			if (cropHeight>parent.parent.getVerticalObjects().size()-cropY) {
	    				cropHeight = parent.parent.getVerticalObjects().size()-cropY;
	    			}
	    	        BufferedImage zoomArea = getImage().getSubimage(0, cropY , size, cropHeight);
	                AffineTransform at = new AffineTransform();
	                at.scale(1.0, 1.0/scale);
	                AffineTransformOp scaleOp = new AffineTransformOp(at,AffineTransformOp.TYPE_NEAREST_NEIGHBOR);                
	                BufferedImage scaledImage = new BufferedImage(size, parent.parent.getRenderExtentHeight(),BufferedImage.TYPE_INT_ARGB);
	                scaledImage = scaleOp.filter(zoomArea, scaledImage);
	                offgraphics.drawImage(scaledImage,0,parent.parent.getRenderExtentY(),null);
	    		}
	    	}
	    	offgraphics.setColor(new Color(parent.parent.getSelectionColor().getRed(), parent.parent.getSelectionColor().getGreen(), parent.parent.getSelectionColor().getBlue(),50));
	    	for (int y:parent.parent.getVerticalSelection()) {
	    		offgraphics.fillRect(0,y*parent.parent.getCellSize(), bounds.width, parent.parent.getCellSize());
	    	}
	    	if (startIndex!=null && endIndex!=null) {
		    	int min = Math.min(startIndex, endIndex);
		    	offgraphics.fillRect(0,(min)*parent.parent.getCellSize(), bounds.width, (1+Math.abs(endIndex-startIndex))*parent.parent.getCellSize());
	    	}
	    }
	}
	
	/**
	 * Size comes from the data rather than the layout: the object count × cell size along the
	 * axis, and size across it. paint and getPreferredSize rely on this.
	 */
	@Override
	public int getWidth() {
		if (orientation == Orientation.HORIZONTAL) {
			return parent.parent.getHorizontalObjects().size()*parent.parent.getCellSize();
		} else {
			return size;
		}
	}
	
	@Override
	public int getHeight() {
		
		if (orientation == Orientation.VERTICAL) {
			return parent.parent.getVerticalObjects().size()*parent.parent.getCellSize();			
		} else {
			return size;
		}
	}
	
	/**
	 * Cached strip with one pixel per object along the axis; null means getImage rebuilds it on
	 * next use.
	 */
	BufferedImage image = null;
	public void invalidateImage() {
		image = null;
	}
	/**
	 * Builds the image lazily for the current orientation. Each object gets a line of (int)(size ×
	 * value) pixels from the far edge; for example, size 50 and value 0.5 draw from y 25 to 50.
	 */
	private BufferedImage getImage() {
		if (image == null) {
			if (orientation == Orientation.HORIZONTAL) {
				image = new BufferedImage(parent.parent.getHorizontalObjects().size(), size, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = image.createGraphics();
		    	int xPos = 0;
		    	for (long node: parent.parent.getHorizontalObjects()) {
					double value = getBarScale(node, oidMapKey.getMapEntry(parent.parent.getObservableGraph(), parent.parent.getWorkspaceGraph().getDataCollection()), minValue, maxValue);
					g2d.setColor(barColor);
					int pixelSize = (int)(size * value);
					g2d.drawLine(xPos, size-pixelSize,xPos, size);
		    		xPos++;
		    	}
		    	g2d.dispose();
			} else if (orientation == Orientation.VERTICAL) {
				image = new BufferedImage(size, parent.parent.getVerticalObjects().size(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = image.createGraphics();
		    	int yPos = 0;
		    	for (long node: parent.parent.getVerticalObjects()) {
					double value = getBarScale(node, oidMapKey.getMapEntry(parent.parent.getObservableGraph(), parent.parent.getWorkspaceGraph().getDataCollection()), minValue, maxValue);
					g2d.setColor(barColor);
					int pixelSize = (int)(size * value);
					g2d.drawLine(size-pixelSize, yPos, size,yPos);
		    		yPos++;
		    	}
		    	g2d.dispose();
			}
		}
		return image;
	}	

	/**
	 * Normalises as (value − min) / (max − min). A missing entry, a missing value, a String class
	 * or any other class gives 0. Example: min 10, max 30 and value 25 give 0.75.
	 */
	public static double getBarScale(long oid, OIDMapEntry oidMapEntry, double minValue, double maxValue) {
		double barScale = 0.0;
		if (oidMapEntry == null) {
			return 0.0;
		}
		Object value = oidMapEntry.getMap().get(oid);
		if (value==null) {
			return 0.0;
		}
		Class valueClass = oidMapEntry.getMap().valueClass();
		if (valueClass.equals(String.class)) {
			barScale = 0.0;
		} else if (valueClass.equals(Integer.class)) {
			barScale = (((Integer)value).doubleValue()-minValue)/(maxValue-minValue);
		} else if (valueClass.equals(Double.class)) {
			barScale = (((Double)value).doubleValue()-minValue)/(maxValue-minValue);			
		} else if (valueClass.equals(Long.class)) {
			barScale = (((Long)value).doubleValue()-minValue)/(maxValue-minValue);			
		}
		return barScale;
	}	

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(this.getWidth(), this.getHeight());
	}
	
	
  /**
   * A right click opens the parent's popup menu at the pointer.
   */
  public void mouseClicked(MouseEvent event) {
	    if (event.getButton() == MouseEvent.BUTTON3) {
	    	parent.menu.show(this, event.getX(), event.getY());
	    }
	  }

	  public void mouseEntered(MouseEvent event) {
	  }

	  public void mouseExited(MouseEvent event) {
	  }

	  /**
	   * A left press on this panel records the start cell on its own axis. A right press opens the
	   * menu and consumes the event.
	   */
	  public void mousePressed(MouseEvent event) {
		  if (event.getSource() == this && event.getButton() == MouseEvent.BUTTON1) {
			  int x = event.getX();
			  int y=event.getY();
			  if (orientation==Orientation.HORIZONTAL) {
				  int xIndex = parent.parent.getXIndex(x);
				  startIndex = xIndex;
			  } else if (orientation==Orientation.VERTICAL) {
				  int yIndex = parent.parent.getYIndex(y);
				  startIndex = yIndex;
			  }
			  repaint();
		  } else if (event.getButton() == MouseEvent.BUTTON3) {
		    	parent.menu.show(this, event.getX(), event.getY());
		    	event.consume();
			}
		  
	  }

	  /**
	   * Without Ctrl, the selection on this panel's axis is cleared before the range is applied.
	   * With Ctrl, cells already selected are removed and the others are added. mouseMoved also
	   * sets endIndex, so a click without dragging uses the last hovered cell as the end.
	   */
	  public void mouseReleased(MouseEvent event) {
		  if (event.getSource() == this && event.getButton() == MouseEvent.BUTTON1) {
			  if (!event.isControlDown()) {
				  if (orientation == Orientation.HORIZONTAL) {
					  parent.parent.clearHorizontalSelection();
				  } else if (orientation == Orientation.VERTICAL) {
					  parent.parent.clearVerticalSelection();
				  }
			  }
			  if (startIndex!=null && endIndex!=null) {
				  int min = Math.min(startIndex, endIndex);
				  // The range is clamped to valid indices. Example: with 10 objects, start 8 and
				  // end 14 select only cells 8 and 9.
				  if (min<0) {
					  min = 0;
				  }
			  	  int max = Math.max(startIndex, endIndex);
			  	  // clamp to the object count of this panel's own orientation
			  	  int objectCount = orientation == Orientation.VERTICAL
			  			  ? parent.parent.getVerticalObjects().size()
			  			  : parent.parent.getHorizontalObjects().size();
			  	  if (max>=objectCount) {
			  		  max = objectCount-1;
			  	  }
				  if (orientation == Orientation.HORIZONTAL) {
					  for (int i=min; i<=max; i++) {
						  if (event.isControlDown()&& parent.parent.containsHorizontalSelection(i)) {
							  parent.parent.removeHorizontalSelection(i);
						  } else {
							  parent.parent.addHorizontalSelection(i);
						  }
					  }
				  } else if (orientation == Orientation.VERTICAL) {
					  for (int i=min; i<=max; i++) {
						  if (event.isControlDown() && parent.parent.containsVerticalSelection(i)) {
							  parent.parent.removeVerticalSelection(i);
						  } else {
							  parent.parent.addVerticalSelection(i);
						  }
					  }					  
				  }	  
			  }
			  // Clearing startIndex stops the drag overlay in paint.
			  startIndex=null;
			  repaint();
		  }
	  }

	  public void mouseDragged(MouseEvent event) {
		  updateTipAndSelection(event);
		  repaint();
	  }

	/**
	 * Maps the pointer to a cell index and stores it as endIndex, even when it is out of range.
	 * The tooltip describes the object under the pointer, or is cleared outside the list.
	 */
	private void updateTipAndSelection(MouseEvent event) {
		if (event.getSource() == this) {
			int x = event.getX();
			int y = event.getY();
			if (orientation==Orientation.HORIZONTAL) {
				int xIndex = parent.parent.getXIndex(x);
				endIndex=xIndex;
			    if (xIndex>=0 && xIndex<parent.parent.getHorizontalObjects().size()) {
			    	long node = parent.parent.getHorizontalObjects().get(xIndex);
			    	setToolTipText(GUIUtils.getObjectToolTip(parent.parent.getObservableGraph(), node));
			    } else {
			        setToolTipText(null);
			    }
			    
			} else if (orientation==Orientation.VERTICAL) {
				int yIndex = parent.parent.getYIndex(y);
				endIndex=yIndex;
			    if (yIndex>=0 && yIndex<parent.parent.getVerticalObjects().size()) {
			    	long node = parent.parent.getVerticalObjects().get(yIndex);
			    	setToolTipText(GUIUtils.getObjectToolTip(parent.parent.getObservableGraph(), node));
			    } else {
			        setToolTipText(null);
			    }
			    
			} else {
		        setToolTipText(null);
			}
		}
	}

	  public void mouseMoved(MouseEvent event) {
		  updateTipAndSelection(event);
	  }

	/**
	 * The cached image holds the old colour, so it is dropped before repainting.
	 */
	public void setColor(Color color) {
		barColor = color;
		image = null;
		repaint();
	}

	/**
	 * Two panels are equal only when they share the same parent instance and have equal attribute
	 * keys.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof ObjectVisualizationPanel) {
			ObjectVisualizationPanel other = (ObjectVisualizationPanel)object;
			if (this.parent == other.parent) {
				return this.oidMapKey.equals(other.oidMapKey);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
}
