/*
 * Builds a "Head Label" or "Tail Label" menu listing map entries of an EdgeTableModel's graph;
 * choosing an entry sets the model's head or tail map entry, and None clears it. init collects the
 * graph's node types plus the global type, asks OIDMapEntry for the matching entries, and checks
 * the one the model already uses for this menu's end. It reruns on each table-model, change or
 * observer event. When matchHeadAndTail is set, a choice in either menu writes both ends.
 */
package org.syritro.gui.swing.defaultbundle.menu;

import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.syritro.gui.swing.defaultbundle.table.EdgeTableModel;
import org.syritro.mapdb.OIDMapEntry;

public class MapDBEdgeLabelsMenu extends JMenu implements ActionListener, Observer, ChangeListener, TableModelListener {

	/**
	 * Chooses which end of the edge this menu edits and which title it gets.
	 */
	public enum Type {
		HEAD, TAIL;
	}
	
	EdgeTableModel edgeTableModel;
	
	Set<JMenuItem> attributeItems = new HashSet<JMenuItem>();

	JMenuItem noneMenuItem = new JMenuItem("None");
	
	/**
	 * Off by default; when true, every selection, None included, is also written to the opposite
	 * end.
	 */
	private boolean matchHeadAndTail = false;
	
	/**
	 * Captured in the constructor before the first init changes the popup, so it can be restored
	 * when the entries drop to 20 or fewer.
	 */
	public final LayoutManager defaultLayout;

	Type type;
	
	public MapDBEdgeLabelsMenu(EdgeTableModel edgeTableModel, Type type) {
		// getName is static because it must run inside the super call, before the instance exists.
		super(getName(type));
		this.type = type;
		
		defaultLayout = getPopupMenu().getLayout();
		
		this.edgeTableModel = edgeTableModel;
		this.edgeTableModel.addTableModelListener(this);
		
		noneMenuItem.addActionListener(this);
		
		init();
	}
	
	public void setMatchHeadAndTail(boolean matchHeadAndTail) {
		this.matchHeadAndTail = matchHeadAndTail;
	}
	
	public static String getName(Type type) {
		if(type == Type.HEAD) {
			return "Head Label";
		}
		return "Tail Label";
	}
	
	public void init() {
		removeAll();
		attributeItems.clear();
		
		List<OIDMapEntry> attributes = new ArrayList<OIDMapEntry>();
		
		Set<Integer> nodeTypes = new HashSet<Integer>();
		
		// A set drops repeated type ids before the global type is added.
		for(Integer type : edgeTableModel.getGraph().getObservableGraph().findNodeTypes()) {
			nodeTypes.add(type);
		}
		
		nodeTypes.add(com.sparsity.sparksee.gdb.Type.GlobalType);
		
		attributes.addAll(OIDMapEntry.getAllEntries(edgeTableModel.getGraph(), nodeTypes,  true, false));
		
		// Above 20 entries the popup becomes a grid of size / 20 columns, e.g. 60 entries give 3;
		// None plus columns - 1 transparent panels fill the first row, so the entries begin on the
		// next row.
		if(attributes.size() > 20) {
			int columns = attributes.size() / 20;
			getPopupMenu().setLayout(new GridLayout(0, columns));
			add(noneMenuItem);
			for(int i = 1; i < columns; i++) {
				JPanel panel = new JPanel();
				panel.setOpaque(false);
				add(panel);
			}
		} else {
			getPopupMenu().setLayout(defaultLayout);
			add(noneMenuItem);
			addSeparator();
		}
		
		// Stays null when the model has no entry for this end, which leaves every item unchecked.
		OIDMapEntry selectedMapEntry = null;
		if(this.type == Type.HEAD) {
			selectedMapEntry = edgeTableModel.getHeadMapEntry();
		} else if(this.type == Type.TAIL) {
			selectedMapEntry = edgeTableModel.getTailMapEntry();
		}

		// The group lets at most one entry item be checked at a time; None is a plain item outside
		// the group.
		ButtonGroup buttonGroup = new ButtonGroup();
		for(OIDMapEntry attribute : attributes) {
			try {
                OIDMapMenuItem labelItem = 
                	new OIDMapMenuItem(
                			attribute.getName(), 
                			attribute, 
                			selectedMapEntry != null && selectedMapEntry.equals(attribute));
                
                buttonGroup.add(labelItem);
                
                add(labelItem);
                
                attributeItems.add(labelItem);
                
                labelItem.addActionListener(this);
                
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
       	getPopupMenu().doLayout();
		
        validate();
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only items built by the latest init are in the set, so stale sources fall through to the
		// None check.
		if(attributeItems.contains(e.getSource())) {
	        OIDMapMenuItem attributeMenuItem = (OIDMapMenuItem) e.getSource();
  		
	        if(type == Type.HEAD) {
		        edgeTableModel.setHeadMapEntry(attributeMenuItem.oidMap);
		        
		        if(matchHeadAndTail) {
		        	edgeTableModel.setTailMapEntry(attributeMenuItem.oidMap);
		        }
		        
	        } else if(type == Type.TAIL) {
	        	edgeTableModel.setTailMapEntry(attributeMenuItem.oidMap);
	        
	        	if(matchHeadAndTail) {
	        		edgeTableModel.setHeadMapEntry(attributeMenuItem.oidMap);
	        	}
	        }
		} else if(noneMenuItem == e.getSource()) {
	        if(type == Type.HEAD) {
		        edgeTableModel.setHeadMapEntry(null);
		        
		        if(matchHeadAndTail) {
		        	edgeTableModel.setTailMapEntry(null);
		        }
	        	
	        } else if(type == Type.TAIL) {
	        	edgeTableModel.setTailMapEntry(null);
	        
	        	if(matchHeadAndTail) {
	        		edgeTableModel.setHeadMapEntry(null);
	        	}
	        }
		}
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		init();
	}

	@Override
	public void stateChanged(ChangeEvent arg0) {
		init();
	}

	@Override
	public void tableChanged(TableModelEvent arg0) {
		init();
	}

}
