/*
 * Builds and runs the right-click popup menu of a matrix view of graph data. The menu lets the
 * user restrict head and tail objects to a chosen subset, pick attributes for header charts,
 * header labels and edge transparency, toggle highlights and set the grid alpha. It can also
 * export the view to SVG, PNG or plain-text index files. The fixed structure is built once by init
 * on the first show after the view has a workspace graph. Every later show rebuilds the attribute
 * submenus from the graph's node and edge types and re-syncs each check state with the view. The
 * menu is its own listener: actionPerformed dispatches on the event source, and dynamic items are
 * resolved through three item-to-key maps.
 */
package org.syritro.gui.swing.matrixview;

import com.sparsity.sparksee.gdb.Objects;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.DefaultExtensionHandler;
import org.apache.batik.svggen.DefaultImageHandler;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.svggen.SVGGraphics2DIOException;
import org.syritro.gui.swing.defaultbundle.AllSubsetList;
import org.syritro.gui.swing.defaultbundle.dialog.ObjectSelectionDialog;
import org.syritro.mapdb.OIDMap;
import org.syritro.mapdb.OIDMapEntry;
import org.syritro.mapdb.OIDMapKey;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Acts as the action listener for its own items and as the change listener for the grid alpha
 * slider, so every handler compares the event source against its fields.
 */
public class MatrixMenu extends JPopupMenu implements ActionListener, ChangeListener{
	/**
	 * The view whose lists, keys and flags the menu reads when shown and writes when an item
	 * fires.
	 */
	public MatrixView matrixView;
	
	/**
	 * Created in init from the head and tail node lists; show passes the current lists again
	 * before each display, because the view may have replaced them.
	 */
	public MatrixSortMenu headerSortMenu;
	
	public JMenu headerVisualizationMenu = new JMenu("Header Charts");
	/**
	 * Holds the header chart checkboxes created during the latest show. actionPerformed looks up
	 * the event source here to find the attribute to add or remove.
	 */
	public Map<JCheckBoxMenuItem,OIDMapKey> headerVisualizationMap = new HashMap<JCheckBoxMenuItem, OIDMapKey>();

	public JMenu headerLabelMenu = new JMenu("By Attribute");
	/**
	 * Holds the header label items of the latest show; those items share one button group, so at
	 * most one label attribute appears selected.
	 */
	public Map<JCheckBoxMenuItem,OIDMapKey> headerLabelMap = new HashMap<JCheckBoxMenuItem, OIDMapKey>();
	
	public JMenu edgeAlphaAttributeMenu = new JMenu("Edge Alpha");
	/**
	 * A separate popup that holds only the alpha slider; the "Set Highlight Alpha..." item shows
	 * it near the mouse.
	 */
	JPopupMenu popup;
	/**
	 * Holds the edge transparency items of the latest show, keyed by item, for lookup in
	 * actionPerformed.
	 */
	public Map<JCheckBoxMenuItem,OIDMapKey> edgeAlphaAttributeMap = new HashMap<JCheckBoxMenuItem, OIDMapKey>();

	public JCheckBoxMenuItem  headHighlightMenuItem;
	public JCheckBoxMenuItem  tailHighlightMenuItem;
	
	public JMenuItem setHighlightAlphaMenuItem = new JMenuItem("Set Highlight Alpha...");
	
	public JCheckBoxMenuItem headNoLabelAttribute;
	public JCheckBoxMenuItem tailNoLabelAttribute;
	public JCheckBoxMenuItem edgeNoAlphaAttribute;
	
	/**
	 * Selected exactly when the view's head subset oid is Objects.InvalidOID; choosing it resets
	 * the view to that value, which shows all head objects.
	 */
	public JCheckBoxMenuItem noHeadSubsetMenuItem = new JCheckBoxMenuItem("Show All", true);
	public JCheckBoxMenuItem noTailSubsetMenuItem = new JCheckBoxMenuItem("Show All", true);
	
	public JMenuItem selectHeadSubsetMenuItem = new JMenuItem("Show Subset...");
	public JMenuItem selectTailSubsetMenuItem = new JMenuItem("Show Subset...");
	
	public JMenuItem exportMenuItem = new JMenuItem("Export to SVG");
	public JMenuItem exportColumnIndex = new JMenuItem("Export Column Index");
	public JMenuItem exportRowIndex = new JMenuItem("Export Row Index");
	/**
	 * The slider works in percent from 0 to 100, while the view stores grid alpha from 0 to 255;
	 * show and stateChanged convert between the two.
	 */
	protected JSlider alphaSlider;


	/**
	 * These extensions serve both the chooser filters and, for PNG, the ImageIO format name.
	 */
	public static final String SVG = "svg";
	public static final String PNG = "png";
	public static final String TXT = "txt";
	
	public MatrixMenu(MatrixView matrixView) {
		this.matrixView = matrixView;
	}
	
	/**
	 * Set by init so that the fixed items are built once, even though show runs on every popup.
	 */
	boolean isInitialized = false;
	/**
	 * Adds the fixed submenus and items in display order. The attribute submenus are left empty
	 * here because show refills them each time.
	 */
	public void init() {
		JMenu headObjects = new JMenu("Head Objects");
		headObjects.add(noHeadSubsetMenuItem);
		
		
		selectHeadSubsetMenuItem.addActionListener(this);
		headObjects.add(selectHeadSubsetMenuItem);
		
		this.add(headObjects);
		
		
		JMenu tailObjects = new JMenu("Tail Objects");
		tailObjects.add(noTailSubsetMenuItem);
		
		selectTailSubsetMenuItem.addActionListener(this);
		
		tailObjects.add(selectTailSubsetMenuItem);
		this.add(tailObjects);
		
		addSeparator();
		// The sort menu needs both node lists; show refreshes them because the view may have
		// swapped the lists since init.
		headerSortMenu = new MatrixSortMenu("Header Order", matrixView.headNodes, matrixView.tailNodes);
		add(headerSortMenu);
		
		add(headerVisualizationMenu);
		JMenu headTempLabelMenu = new JMenu("Header Labels");
		this.headNoLabelAttribute = new JCheckBoxMenuItem("None");
		headTempLabelMenu.add(headNoLabelAttribute);
		headTempLabelMenu.addSeparator();
		headTempLabelMenu.add(headerLabelMenu);
		
		add(headTempLabelMenu);
		
		addSeparator();
		
		JMenu edgeAlphaMenu = new JMenu("Edge Transparency");
		
		this.edgeNoAlphaAttribute = new JCheckBoxMenuItem("None");
		
		edgeAlphaMenu.add(edgeNoAlphaAttribute);
		edgeAlphaMenu.addSeparator();
		edgeAlphaMenu.add(edgeAlphaAttributeMenu);
		add(edgeAlphaMenu);
		
		popup = new JPopupMenu();
		
		// The major spacing of 100 makes the painted labels appear only at 0 and 100. The
		// preferred width of 133 keeps the popup narrow.
		alphaSlider = new JSlider(0,100);
		alphaSlider.addChangeListener(this);
		alphaSlider.setMajorTickSpacing(100);
		alphaSlider.setMinorTickSpacing(0);
		alphaSlider.setPaintLabels(true);
		
		alphaSlider.setPreferredSize(new Dimension(133, alphaSlider.getPreferredSize().height));
		popup.add(alphaSlider);
		
		this.isInitialized = true;
		addSeparator();

		this.headHighlightMenuItem=new JCheckBoxMenuItem("Show Head Highlights");
		this.tailHighlightMenuItem=new JCheckBoxMenuItem("Show Tail Highlights");
		this.add(headHighlightMenuItem);
		this.add(tailHighlightMenuItem);
				
		
		this.setHighlightAlphaMenuItem.addActionListener(this);
		this.add(this.setHighlightAlphaMenuItem);
		
		addSeparator();
		
		exportMenuItem.addActionListener(this);
		add(exportMenuItem);
		
		JMenu exportToPNGMenu = new JMenu("Export to PNG, Size=");
		// Adds ten size entries, 1000, 2000 and so on up to 10000, each built with this menu and
		// its size.
		for(int i = 1; i <= PNG_MENU_ITEM_COUNT;i++) {
			exportToPNGMenu.add(new PNGMenuItem(this, 1000*i));
		}		
		
		add(exportToPNGMenu);
		
		exportRowIndex.addActionListener(this);
		add(exportRowIndex);		

		exportColumnIndex.addActionListener(this);
		add(exportColumnIndex);
	}
	
	
	private static final int PNG_MENU_ITEM_COUNT = 10;
	
	@Override
	public void show(Component component, int x, int y) {
		if(this.matrixView.workspaceGraph != null && !this.isInitialized) {
			init();
		}
		this.headerSortMenu.setSortableOidList(matrixView.headNodes);
		this.headerSortMenu.setOtherList(matrixView.tailNodes);
		
		// Removing and then re-adding the listener keeps exactly one registration across repeated
		// shows, while the check state is set to match the view.
		this.noHeadSubsetMenuItem.removeActionListener(this);
		this.noHeadSubsetMenuItem.setSelected(matrixView.headOid == Objects.InvalidOID);
		this.noHeadSubsetMenuItem.addActionListener(this);
		
		this.noTailSubsetMenuItem.removeActionListener(this);
		this.noTailSubsetMenuItem.setSelected(matrixView.tailOid == Objects.InvalidOID);
		this.noTailSubsetMenuItem.addActionListener(this);
		
		// Each show drops the old dynamic items and their map entries, so the maps never hold
		// items that are no longer in the menu.
		headerVisualizationMenu.removeAll();
		headerVisualizationMap.clear();
		
		

		headerLabelMenu.removeAll();
		headerLabelMap.clear();
		
		
		edgeAlphaAttributeMenu.removeAll();
		edgeAlphaAttributeMap.clear();

		// Node attribute keys are gathered for the global type plus every node type in the graph.
		Set<Integer> nodeTypes = new HashSet<Integer>();
		nodeTypes.add(Type.GlobalType);               
		TypeList nodeTypeList = matrixView.graph.findNodeTypes();
		for(int type : nodeTypeList) nodeTypes.add(type);   
		List<OIDMapKey> nodeAttributes = OIDMapKey.getAllOIDMapKeys(matrixView.workspaceGraph,
						nodeTypes,false,true,false);

		

		// A fresh group per show; the "None" item joins it so that choosing an attribute clears
		// "None" and the reverse.
		ButtonGroup headLabelButtonGroup = new ButtonGroup();
		headLabelButtonGroup.add(headNoLabelAttribute);
		
		// A chart item is checked only when its key is on both axes. For example, with horizontal
		// keys {a, b} and vertical keys {b}, only b starts checked.
		List<OIDMapKey> mapKeys = new ArrayList<OIDMapKey>();
		for(OIDMapKey mapKey : matrixView.getHorizontalOIDMapKeys()) {
			if(matrixView.getVerticalOIDMapKeys().contains(mapKey)) {
				mapKeys.add(mapKey);
			}
		}
		
		// A label attribute is preselected only when both axes use the same key; otherwise no
		// attribute item starts selected.
		OIDMapKey labelKey = null;
		if(matrixView.getHorizontalLabelKey()!= null) {
			if(matrixView.getHorizontalLabelKey().equals(matrixView.getVerticalLabelKey())) {
				labelKey = matrixView.getHorizontalLabelKey();
			}
		}
		
		
		// Every node attribute gets two items: an independent chart checkbox and a grouped label
		// choice.
		for(OIDMapKey attribute : nodeAttributes) {
			addButton(attribute, this.headerVisualizationMenu, this.headerVisualizationMap, mapKeys);
			
			addButton(attribute, headLabelButtonGroup, this.headerLabelMenu, this.headerLabelMap, labelKey);
		}
		headNoLabelAttribute.removeActionListener(this);
		headNoLabelAttribute.setSelected(matrixView.getHorizontalLabelKey() == null);
		headNoLabelAttribute.addActionListener(this);

		

		Set<Integer> edgeTypes = new HashSet<Integer>();
		edgeTypes.add(Type.GlobalType);               
		TypeList edgeTypeList = matrixView.graph.findEdgeTypes();
		for(int type : edgeTypeList) edgeTypes.add(type);   
		List<OIDMapKey> edgeAttributes = OIDMapKey.getAllOIDMapKeys(matrixView.workspaceGraph, 
						edgeTypes,false,false,true);
		
		// Edge keys come from the global type plus every edge type, and the view's current edge
		// alpha attribute is preselected.
		ButtonGroup edgeAlphaButtonGroup = new ButtonGroup();
		for(OIDMapKey attribute : edgeAttributes) {
			addButton(attribute,edgeAlphaButtonGroup, this.edgeAlphaAttributeMenu, this.edgeAlphaAttributeMap, matrixView.getEdgeAlphaAttribute());
		}
		edgeNoAlphaAttribute.removeActionListener(this);
		edgeNoAlphaAttribute.setSelected(matrixView.getEdgeAlphaAttribute() == null);
		edgeNoAlphaAttribute.addActionListener(this);
		

		headHighlightMenuItem.removeActionListener(this);
		headHighlightMenuItem.setSelected(matrixView.showHorizontalHighlight);
		headHighlightMenuItem.addActionListener(this);
		
		tailHighlightMenuItem.removeActionListener(this);
		tailHighlightMenuItem.setSelected(matrixView.showVerticalHighlight);
		tailHighlightMenuItem.addActionListener(this);	

		// The listener is detached because setValue fires a change event. A grid alpha of 128 maps
		// to 50 percent, and writing that back would give 127, so opening the menu would alter the
		// alpha.
		alphaSlider.removeChangeListener(this);
		alphaSlider.setValue((int)(matrixView.getGridAlpha()/255.0*100.0));
		alphaSlider.addChangeListener(this);

		super.show(component, x, y);
	}

	
	/**
	 * Labels the item with the toString of the attribute's map entry. If that lookup throws, the
	 * trace is printed and the attribute simply has no item, so the menu still opens.
	 */
	private void addButton(OIDMapKey attribute, ButtonGroup buttonGroup, JMenu menu, Map<JCheckBoxMenuItem,OIDMapKey> map, OIDMapKey selectedEntry) {
		try {
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(attribute.getMapEntry(matrixView.graph,
				matrixView.getWorkspaceGraph().getDataCollection()).toString());
			buttonGroup.add(menuItem);
			menu.add(menuItem);
			map.put(menuItem, attribute);
			if(selectedEntry!= null && selectedEntry.equals(attribute)) {
				menuItem.setSelected(true);
			}
			menuItem.addActionListener(this);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Builds an ungrouped checkbox, so several chart attributes can be checked at once; it starts
	 * checked when the key is in selectedKeys.
	 */
	private void addButton(OIDMapKey attribute, JMenu menu, Map<JCheckBoxMenuItem,OIDMapKey> map, List<OIDMapKey> selectedKeys) {
		try {
		JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(attribute.getMapEntry(matrixView.graph,
				matrixView.getWorkspaceGraph().getDataCollection()).toString());
			menu.add(menuItem);
			map.put(menuItem, attribute);
			if(selectedKeys.contains(attribute)) {
				menuItem.setSelected(true);
			}
			
			menuItem.addActionListener(this);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Header labels are one shared setting, so clearing the label clears both the horizontal
		// and the vertical key.
		if(e.getSource() == headNoLabelAttribute) {
			matrixView.setHorizontalLabelKey(null);
			matrixView.setVerticalLabelKey(null);
		}else if(e.getSource()==tailNoLabelAttribute ) {
			matrixView.setVerticalLabelKey(null);
			matrixView.setHorizontalLabelKey(null);
		}else if(e.getSource()== edgeNoAlphaAttribute) {
			matrixView.setEdgeAlphaAttribute(null);
		}else if(e.getSource() == this.setHighlightAlphaMenuItem) {
			Component component = matrixView.getComponent();
			// getMousePosition gives null when the pointer is outside the component. The screen
			// position is then converted into component coordinates, which may lie outside its
			// bounds.
			Point mousePosition = component.getMousePosition();
			if(mousePosition == null) {
				mousePosition = MouseInfo.getPointerInfo().getLocation();
				SwingUtilities.convertPointFromScreen(mousePosition, component);
			}
			popup.show(component, mousePosition.x, mousePosition.y);
			
		}else if(e.getSource() == noHeadSubsetMenuItem) {
			matrixView.setHeadOid(Objects.InvalidOID);
		}else if(e.getSource()==exportMenuItem){
			exportSVG();
		}else if(e.getSource()==exportRowIndex){
			exportRowIndex();
		}else if(e.getSource()==exportColumnIndex){
			exportColumnIndex();
		}else if(e.getSource() == selectHeadSubsetMenuItem) {
			ObjectSelectionDialog dialog = new ObjectSelectionDialog(null, matrixView.workspaceGraph, 
					new AllSubsetList(matrixView.workspaceGraph,null), true, "Select Subset" , "Select");
			// The subset changes only when exactly one object was picked; a cancelled dialog or a
			// multiple pick leaves the view as it was.
			if(dialog.getResults()!= null && dialog.getResults().size()==1) {
				long subsetOid = Objects.InvalidOID;
				// The loop just takes the single element of the results.
				for(long oid : dialog.getResults()) {
					subsetOid = oid;					
				}
				matrixView.setHeadOid(subsetOid);
			}
		}else if(e.getSource() == noTailSubsetMenuItem) {
			matrixView.setTailOid(Objects.InvalidOID);
		}else if(e.getSource() == selectTailSubsetMenuItem) {
			ObjectSelectionDialog dialog = new ObjectSelectionDialog(null, matrixView.workspaceGraph, 
					new AllSubsetList(matrixView.workspaceGraph,null), true, "Select Subset" , "Select");
			if(dialog.getResults()!= null && dialog.getResults().size()==1) {
				long subsetOid = Objects.InvalidOID;
				for(long oid : dialog.getResults()) {
					subsetOid = oid;					
				}
				matrixView.setTailOid(subsetOid);
			}
		}else if(e.getSource() == this.headHighlightMenuItem) {
			// Only a field is written here, so the panel is repainted explicitly for the new flag
			// to show.
			matrixView.showHorizontalHighlight = this.headHighlightMenuItem.isSelected();
			matrixView.panel.repaint();
		}else if(e.getSource() == this.tailHighlightMenuItem) {
			matrixView.showVerticalHighlight = this.tailHighlightMenuItem.isSelected();
			matrixView.panel.repaint();
		}else {
			// isSelected already reflects the toggle that fired this event, so a checked item adds
			// the key to both axes and an unchecked one removes it from both.
			OIDMapKey headAttribute = headerVisualizationMap.get(e.getSource());
			if(headAttribute != null) {
				
				if( ((JCheckBoxMenuItem)e.getSource()).isSelected()) {
					matrixView.addHorizontalOIDMapKey(headAttribute);
					matrixView.addVerticalOIDMapKey(headAttribute);
				}else {
					matrixView.removeHorizontalOIDMapKey(headAttribute);
					matrixView.removeVerticalOIDMapKey(headAttribute);
				}
				
				
			}

			// Items are created per map, so a source matches at most one of the three lookups.
			OIDMapKey headLabel = headerLabelMap.get(e.getSource());
			if(headLabel != null) {
				matrixView.setHorizontalLabelKey(headLabel);
				matrixView.setVerticalLabelKey(headLabel);
			}

			OIDMapKey edgeAlphaAttribute = edgeAlphaAttributeMap.get(e.getSource());
			if(edgeAlphaAttribute != null) {
				matrixView.setEdgeAlphaAttribute(edgeAlphaAttribute);
			}

			
		}
		
		
	}

	

	/**
	 * Directories are accepted so the chooser can still navigate. The name test ignores case, and
	 * the description for "svg" reads "SVG (.svg)".
	 */
	class SnapShotFileFilter extends FileFilter {
        private final String extension;

        SnapShotFileFilter(String extension) {
            this.extension = extension;
        }

        @Override
        public boolean accept(File file) {
            if (file.getName().toLowerCase().endsWith(extension) || file.isDirectory()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String getDescription() {
            return  extension.toUpperCase() + " (." + extension + ")";
        }
    }
	
	

    /**
     * Renders the view's panel through Batik's SVGGraphics2D into an SVG DOM, then streams it as
     * UTF-8 with CSS style attributes. The extension check is case-sensitive, so "a.SVG" is saved
     * as "a.SVG.svg".
     */
    public void exportSVG() {
    	
    	final String FORMAT = ".svg";
        JFileChooser fileChooser = new JFileChooser((File) null);
        fileChooser.setFileFilter(new SnapShotFileFilter(SVG));
        int flag = fileChooser.showSaveDialog(null);
        if (flag == JFileChooser.APPROVE_OPTION) {
             String fileName = fileChooser.getSelectedFile().getPath();
             if (!fileName.endsWith(FORMAT)) {
                 fileName += FORMAT;
             }
             
             try {
          		// The file is opened before rendering, so a path that cannot be created stops the
          		// export before anything is painted.
          		OutputStream out = new FileOutputStream(new File(fileName));
            
            // Get a DOMImplementation.
          	DOMImplementation domImpl =
          	    GenericDOMImplementation.getDOMImplementation();

          	// Create an instance of org.w3c.dom.Document.
          	String svgNS = "http://www.w3.org/2000/svg";
          	Document document = domImpl.createDocument(svgNS, "svg", null);

          	// Create an instance of the SVG Generator.
          	SVGGraphics2D svgGenerator = new SVGGraphics2D(document,
          		new DefaultImageHandler(),
          	    new DefaultExtensionHandler(), false);
          	
          	
      		// The canvas size is taken from the view's component, while the drawing below is done
      		// by its panel.
      		svgGenerator.setSVGCanvasSize(matrixView.getComponent().getPreferredSize());
          	
      		// paintAll is turned on only around the paint call, so the export includes what the
      		// on-screen painting would leave out, and it is reset right after.
      		matrixView.setPaintAll(true);
          	// Render the panel into the SVG Graphics2D implementation.
          	matrixView.panel.paint(svgGenerator);
          	matrixView.setPaintAll(false);
          	boolean useCSS = true; // we want to use CSS style attributes
          	try {
          	// Closing the writer also closes the underlying file stream; stream and encoding
          	// failures are only printed.
          	Writer out_w = new OutputStreamWriter(out, "UTF-8");
				try {
					svgGenerator.stream(out_w, useCSS);
				} catch (SVGGraphics2DIOException svgE) {
					svgE.printStackTrace();
				}
				out_w.close();
		        } catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
             } catch (FileNotFoundException e2) {
     			e2.printStackTrace();
     		}

        }
     }
    	
    
    
    /**
     * Renders the whole panel into an ARGB image whose longer side is size and writes it as PNG.
     */
    public void exportPNG(int size) {
    	
    	final String FORMAT = ".png";
    	
        JFileChooser fileChooser = new JFileChooser((File) null);
        fileChooser.setFileFilter(new SnapShotFileFilter(PNG));
        int flag = fileChooser.showSaveDialog(null);
        if (flag == JFileChooser.APPROVE_OPTION) {
             String fileName = fileChooser.getSelectedFile().getPath();
             if (!fileName.endsWith(FORMAT)) {
                 fileName += FORMAT;
             }    
     		
      		// The same paintAll on and off bracket as in the SVG export surrounds the paint call
      		// below.
      		matrixView.setPaintAll(true);
      		
      		
    		// The longer side of the panel is scaled to size and the other side by the same factor.
    		// For example, size 3000 with a preferred size of 1500 x 500 gives 2.0 and a 3000 x 1000
    		// image.
    		Dimension preferred = matrixView.panel.getPreferredSize();
    		double scale = ((double)size)/((double)Math.max(preferred.width, preferred.height));

    		// Both sides are rounded to the nearest pixel, so 1000 x 333 scaled by 1.5 gives 1500
    		// x 500.
    		BufferedImage bi = new BufferedImage((int) Math.round(preferred.width*scale), (int) Math.round(preferred.height*scale), BufferedImage.TYPE_INT_ARGB);
    		
    	    Graphics2D g = bi.createGraphics();
          	// Scaling the graphics lets the panel paint in its own preferred coordinates while
          	// filling the larger or smaller image.
          	g.scale(scale, scale); 
        	matrixView.panel.paint(g);
        	matrixView.setPaintAll(false);
        	g.dispose();
      		
      		try {
				// A failed write is printed and also shown to the user in an error dialog.
				ImageIO.write(bi, PNG, new File(fileName));
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "Could not write " + fileName + ": " + e.getMessage(),
						"Export to PNG", JOptionPane.ERROR_MESSAGE);
			}
      		
        }
     }
    
    
   
    
/**
 * Writes the tail node list, which forms the rows, in view order. Each line holds one oid, or the
 * oid, a tab and the value of the vertical label attribute when one is set, so oid 42 with value x
 * gives "42\tx".
 */
public void exportRowIndex() {
    	
    	final String FORMAT = ".txt";
    	
        JFileChooser fileChooser = new JFileChooser((File) null);
        fileChooser.setFileFilter(new SnapShotFileFilter(TXT));
        int flag = fileChooser.showSaveDialog(null);
        if (flag == JFileChooser.APPROVE_OPTION) {
             String fileName = fileChooser.getSelectedFile().getPath();
             if (!fileName.endsWith(FORMAT)) {
                 fileName += FORMAT;
             }    
     		
     		
			try {
				// Opening the file may throw FileNotFoundException, which is only printed; an
				// absent map value is written as the text "null" through string concatenation.
				PrintWriter pw = new PrintWriter(fileName);
				
				OIDMapKey key = matrixView.getVerticalLabelKey();
				if(key == null) {
					for(int i = 0; i < matrixView.tailNodes.size();i++) {
						pw.println(matrixView.tailNodes.get(i));
					}
				}else {
					 OIDMapEntry oidMapEntry = key.getMapEntry(matrixView.getObservableGraph(),
					 		matrixView.getWorkspaceGraph().getDataCollection());
					 OIDMap<?> map = oidMapEntry.getMap();
								
					 for(int i = 0; i < matrixView.tailNodes.size();i++) {
						 long oid = matrixView.tailNodes.get(i);
							
						 pw.println(oid+"\t"+map.get(oid));
					}
				}
				
				pw.close();
				
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
             
      		
     }
	
        
       
    	
}

/**
 * Mirrors exportRowIndex for the columns: it writes the head node list and uses the horizontal
 * label key instead of the vertical one.
 */
public void exportColumnIndex() {
	
	final String FORMAT = ".txt";
	
    JFileChooser fileChooser = new JFileChooser((File) null);
    fileChooser.setFileFilter(new SnapShotFileFilter(TXT));
    int flag = fileChooser.showSaveDialog(null);
    if (flag == JFileChooser.APPROVE_OPTION) {
         String fileName = fileChooser.getSelectedFile().getPath();
         if (!fileName.endsWith(FORMAT)) {
             fileName += FORMAT;
         }    
 		
 		
		try {
			PrintWriter pw = new PrintWriter(fileName);
			
			OIDMapKey key = matrixView.getHorizontalLabelKey();
			if(key == null) {
				for(int i = 0; i < matrixView.headNodes.size();i++) {
					pw.println(matrixView.headNodes.get(i));
				}
			}else {
				 OIDMapEntry oidMapEntry = key.getMapEntry(matrixView.getObservableGraph(),
				 		matrixView.getWorkspaceGraph().getDataCollection());
				 OIDMap<?> map = oidMapEntry.getMap();
							
				 for(int i = 0; i < matrixView.headNodes.size();i++) {
					 long oid = matrixView.headNodes.get(i);
						
					 pw.println(oid+"\t"+map.get(oid));
				}
			}
			
			pw.close();
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
         
  		
 }
    
   
    	
}

	@Override
	public void stateChanged(ChangeEvent e) {
		if(e.getSource() == alphaSlider) {
			matrixView.setGridAlpha((int) (alphaSlider.getValue()/100.0*255.0));
		}
	}
}
