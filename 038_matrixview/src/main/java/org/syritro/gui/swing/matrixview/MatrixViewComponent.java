/*
 * Builds the matrix screen: a Settings menu button above a scroll pane that shows the matrix
 * panel, with horizontal and vertical header panels as column and row headers and a corner
 * component in the upper-left. Scrolling or resizing the viewport, and turning the mouse wheel,
 * report the visible rectangle to the view through setRenderExtent and then revalidate and repaint
 * the panels. The wheel zooms instead of scrolling. Dragging on the corner resizes the two header
 * panels, and a right click opens the corner menu. A drag only works after mousePressed has stored
 * a start point.
 */
package org.syritro.gui.swing.matrixview;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.syritro.gui.swing.defaultbundle.ObjectVisualizationMultiPanel;
import org.syritro.gui.swing.defaultbundle.ObjectVisualizationPanel;
import org.syritro.gui.swing.menu.MenuButton;
import org.syritro.gui.swing.panel.HeaderFooterPanel;

public class MatrixViewComponent extends JPanel implements ChangeListener, MouseWheelListener, MouseListener, MouseMotionListener
{
  private static final long serialVersionUID = -25734317325073290L;
  
  MatrixView view;
  MatrixPanel matrixPanel;
  ObjectVisualizationMultiPanel horizontalHeader;
  ObjectVisualizationMultiPanel verticalHeader;
  JScrollPane scrollPane;
  MatrixMenu matrixMenu;
  
  MatrixCornerComponent cornerComponent;
  MatrixCornerMenu cornerMenu;
  
  public MatrixViewComponent(MatrixView view)
  {
    this.view = view;
    this.matrixPanel = new MatrixPanel(view);
    
    setLayout(new GridBagLayout());
    
    JPanel headerPanel = new JPanel();
    FlowLayout headLayout = new FlowLayout(FlowLayout.TRAILING);
    headLayout.setVgap(1);
    
    headerPanel.setLayout(headLayout);
    
    matrixMenu = new MatrixMenu(view);
    
    headerPanel.add(new MenuButton(new JButton("Settings"), matrixMenu));
    
    horizontalHeader = new ObjectVisualizationMultiPanel(view, ObjectVisualizationPanel.Orientation.HORIZONTAL);
    verticalHeader = new ObjectVisualizationMultiPanel(view, ObjectVisualizationPanel.Orientation.VERTICAL);
    scrollPane = new JScrollPane(matrixPanel);
    // The scroll pane's own wheel scrolling is switched off so that the wheel listener added next
    // can use every wheel turn for zoom.
    scrollPane.setWheelScrollingEnabled(false);
    scrollPane.getViewport().addMouseWheelListener(this);
    scrollPane.setColumnHeaderView(horizontalHeader);
    scrollPane.setRowHeaderView(verticalHeader);
    // Viewport change events fire on both scrolling and resizing, so the render extent is kept
    // current in both cases.
    scrollPane.getViewport().addChangeListener(this);
    scrollPane.getViewport().getViewPosition();
        
    cornerComponent = new MatrixCornerComponent(this);
    cornerMenu = new MatrixCornerMenu(cornerComponent);
    cornerComponent.addMouseListener(this);
    cornerComponent.addMouseMotionListener(this);
    cornerComponent.setAlignmentX(1.0f);
    cornerComponent.setAlignmentY(1.0f);
    
    scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, cornerComponent);
    
    add(headerPanel, HeaderFooterPanel.headerConstraints);
    add(scrollPane, HeaderFooterPanel.centerConstraints);
  }

  @Override
  public void stateChanged(ChangeEvent e)
  {
    if(e.getSource() == scrollPane.getViewport())
    {
      Point point = scrollPane.getViewport().getViewPosition();
      Dimension dimension = scrollPane.getViewport().getExtentSize();
      // The visible rectangle is passed in view coordinates. For example, a viewport scrolled to
      // (200, 50) with a 400x300 extent passes 200, 50, 400, 300.
      view.setRenderExtent(point.x, point.y, dimension.width, dimension.height);
      
      matrixPanel.revalidate();
      verticalHeader.revalidate();
      horizontalHeader.revalidate();
      matrixPanel.repaint();
      verticalHeader.repaint();
      horizontalHeader.repaint();
      scrollPane.revalidate();
      scrollPane.repaint();
      
      invalidate();
      repaint();
    }
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e)
  {
    // AWT reports a negative rotation when the wheel turns away from the user, so the sign of each
    // notch decides the direction of the zoom step.
    view.incrementZoom(e.getWheelRotation());
    Point point = scrollPane.getViewport().getViewPosition();
    Dimension dimension = scrollPane.getViewport().getExtentSize();
    // The extent is re-sent after zooming because the zoom changes what the same viewport
    // rectangle covers.
    view.setRenderExtent(point.x, point.y, dimension.width, dimension.height);
    
    matrixPanel.revalidate();
    verticalHeader.revalidate();
    horizontalHeader.revalidate();
    matrixPanel.repaint();
    verticalHeader.repaint();
    horizontalHeader.repaint();
    scrollPane.revalidate();
    scrollPane.repaint();
    
    revalidate();
    repaint();
    
  }

  /**
   * Drag anchor in corner-component coordinates. It stays null until a non-right press sets it,
   * and a right press resets it to null.
   */
  Integer startX = null;
  Integer startY = null;
  
  @Override
  public void mouseDragged(MouseEvent e)
  {
    if(startX == null || startY == null)
    {
      return;
    }
    // Deltas are measured from the previous event, not from the press. Moving from x=100 to x=112
    // widens the row header by 12.
    int changeX = e.getX() - startX;
    int changeY = e.getY() - startY;
    // Horizontal motion resizes the vertical (row) header and vertical motion resizes the
    // horizontal (column) header, so the corner follows the pointer.
    verticalHeader.setPanelSize(verticalHeader.getPanelSize() + changeX);
    // Sizes are clamped below by the corner image. With a 40-pixel-wide image, a row header at 60
    // dragged by -30 ends at 40, not 30.
    if(verticalHeader.getPanelSize() < MatrixCornerComponent.img.getWidth())
    {
      verticalHeader.setPanelSize(MatrixCornerComponent.img.getWidth());
    }
    horizontalHeader.setPanelSize(horizontalHeader.getPanelSize() + changeY);
    if(horizontalHeader.getPanelSize() < MatrixCornerComponent.img.getHeight())
    {
      horizontalHeader.setPanelSize(MatrixCornerComponent.img.getHeight());
    }
    if(cornerComponent.lockXY)
    {
      cornerComponent.constrain();      
    }
    // The anchor moves to the current point so that the next drag event adds only the new motion.
    startX = e.getX();
    startY = e.getY();
    revalidateAll();
  }
  
  /**
   * Invalidates and repaints the matrix, both headers and the scroll pane, but not this panel
   * itself. The corner drag uses it after resizing the headers.
   */
  public void revalidateAll()
  {
    matrixPanel.revalidate();
    verticalHeader.revalidate();
    horizontalHeader.revalidate();
    matrixPanel.repaint();
    verticalHeader.repaint();
    horizontalHeader.repaint();
    scrollPane.revalidate();
    scrollPane.repaint();
  }

  @Override
  public void mouseMoved(MouseEvent e) { }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    if(e.getButton() == MouseEvent.BUTTON3)
    {
      cornerMenu.show(cornerComponent, e.getX(), e.getY());
    }
  }

  @Override
  public void mousePressed(MouseEvent e)
  {
    // A right press opens the menu and clears the drag start, so a right drag resizes nothing.
    if(e.getButton() == MouseEvent.BUTTON3)
    {
      cornerMenu.show(cornerComponent, e.getX(), e.getY());
      startX = null;
      startY = null;
    }
    else
    {
      startX = e.getX();
      startY = e.getY();
    }
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
  }

  @Override
  public void mouseEntered(MouseEvent e)
  {
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
  }
}
