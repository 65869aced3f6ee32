package org.syritro.gui.swing.dialog;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.ObjectType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;
import com.sparsity.sparksee.gdb.Value;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.ExistingNameVerifier;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;

/**
 * Maps nodes from one sparksee to nodes in another sparksee.  The nodes being mapped all belong to the
 * same node type in the sparksee with the objects to be mapped.  Includes a combo box to choose the 
 * corresponding node type in the other sparksee and a reference to all of the attribute panels. 
 * 
 * Mediates between combo box selection, new name field, and attribute map panels.
 */
public class ObjectMapPanel extends JPanel implements ActionListener, DocumentListener
{
	/**
	 * Holds target type ids. Selecting Type.InvalidType stands for a new type, whose name is taken
	 * from newNameField.
	 */
	private JComboBox<Integer> targetTypeComboBox = new JComboBox<Integer>();
	
	/** If a new name is needed for the object this is the text field to write it to */
	protected JTextField newNameField = new JTextField(20);
	/**
	 * Loaded in the constructor with every type name in the target graph. isNewName and
	 * suggestValidName are checked against that set.
	 */
	protected ExistingNameVerifier nameVerifier = new ExistingNameVerifier();
	
	/** Holds the type id of the source type this panel handles */
	private int sourceType;
	
	public int getSourceType()
    {
		return sourceType;
    }

	/**
	 * The target type of the objects.  Set by createObjectsAndAttributes, which creates a new type
	 * when Type.InvalidType is selected.
	 */
	public int getTargetType()
    {
		return targetType;
    }

	/**
	 * Stays 0 until createObjectsAndAttributes runs, so getTargetType is meaningful only after
	 * that call.
	 */
	private int targetType;
	
	/** Holds all attribute map panels for a single object type map */
	protected List<AttributeMapPanel> attributeMapPanels;
	
	/** Sparksee the object data is moving from */
	ObservableGraph sourceGraph;
	/** Sparksee the object data is moving to */
	ObservableGraph targetGraph;
	
	/** North Panel for holding type combo box and the new name field */
	JPanel northPanel;
	
	/** The name of the type we're mapping from */
	protected String sourceTypeName;
	
	/** Maps from source attributes (Integer) to target attributes (Integer). */
	Map<Integer, Integer> attributeMap;
	
	/**
	 * Constructor for a type map panel
	 * 
	 * @param sourceGraph Sparksee the object data is moving from
	 * @param targetGraph Sparksee the object data is moving to
	 * @param sourceType type id of the source type this panel handles
	 */
	public ObjectMapPanel(ObservableGraph sourceGraph, ObservableGraph targetGraph, 
			int sourceType
	) {
		this.sourceGraph = sourceGraph;
		this.targetGraph = targetGraph;
		
		this.setLayout(new BorderLayout());
		
		this.sourceType = sourceType;
		
		Type type = sourceGraph.getType(sourceType);
		this.sourceTypeName = type.getName();
		
		boolean isNode = sourceGraph.isTypeNode(sourceType);
		
		northPanel = new JPanel();
		northPanel.add(new JLabel(sourceTypeName));
		
		TypeComboBoxModel typeModel = new TypeComboBoxModel(targetGraph, false, true, isNode, !isNode);
		TypeListCellRenderer typeRenderer = new TypeListCellRenderer(targetGraph, "New");
		
		targetTypeComboBox  = new JComboBox<Integer>();
		targetTypeComboBox.setModel(typeModel);
		targetTypeComboBox.setRenderer(typeRenderer);
		
		northPanel.add(targetTypeComboBox);
		
		// Node and edge type names go into one set, so a new type cannot reuse the name of a
		// target type of either kind.
		Set<String>typeNames = new HashSet<String>();
		TypeList typeList = targetGraph.findTypes();
		
		for (Integer targetType: typeList)
			typeNames.add(targetGraph.getType(targetType).getName());
		
		nameVerifier.setNames(typeNames);
		
		newNameField.getDocument().addDocumentListener(this);
		newNameField.setInputVerifier(nameVerifier);
		northPanel.add(newNameField);
		
		this.add(northPanel, BorderLayout.NORTH);
		
		this.attributeMapPanels = new ArrayList<AttributeMapPanel>();
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
		
		Set<Integer> attributes = sourceGraph.findAttributes(sourceType);
		
		for (Integer attribute: attributes) {
			AttributeMapPanel attributeMapPanel = 
				new AttributeMapPanel(sourceGraph, targetGraph, attribute);
			
			// Each panel starts with the combo box's first selection. attemptDefaultSelect below
			// sets the final target type on all panels again.
			int targetType = (Integer) this.targetTypeComboBox.getSelectedItem();
			attributeMapPanel.setTargetType(targetType);
			
			centerPanel.add(attributeMapPanel);
			attributeMapPanels.add(attributeMapPanel);
		}
		
		System.out.println(attributeMapPanels.size() + " attribute panels added");
		
		// Runs before this panel is added as the combo box's listener, so the programmatic
		// selection fires no actionPerformed and notifies no outside listener during construction.
		this.attemptDefaultSelect(type.getName());
		
		// Only now make sure we add the listener
		this.targetTypeComboBox.addActionListener(this);
		
		this.add(centerPanel, BorderLayout.CENTER);
		this.add(Box.createHorizontalStrut(16), BorderLayout.WEST);
	}
	
	/**
	 * Selects the same-named target type only if it is of the same kind (node or edge). Otherwise
	 * it selects "New" and proposes a name. For example, a node type "Person" facing an edge type
	 * "Person" gets "New", with a name from suggestValidName because "Person" is taken.
	 */
	public void attemptDefaultSelect(String typeName)
    {
		// If a type of the same kind with the given name already exists then select it
		if (this.targetGraph != null) {
			int type = this.targetGraph.findType(typeName);
			if (type != Type.InvalidType && this.targetGraph.isTypeNode(type) == this.sourceGraph.isTypeNode(sourceType)) {
				this.targetTypeComboBox.setSelectedItem(type);
			} else {
				this.targetTypeComboBox.setSelectedItem(Type.InvalidType);
			}
		}
		
		// Unboxing throws NullPointerException if the combo box has no selection.
		int targetType = (Integer) this.targetTypeComboBox.getSelectedItem();
		
		// If the new type option is selected then propose a valid name for the new type
		if (targetType == Type.InvalidType) {
			this.newNameField.setEnabled(true);
			
			if (this.nameVerifier.isNewName(typeName)) {
				newNameField.setText(typeName);
			} else {
				newNameField.setText(this.nameVerifier.suggestValidName(typeName));
			}
		} else {
			this.newNameField.setEnabled(false);
		}
		
		this.updateAttributeMapPanels(targetType);
    }
	
	/**
	 * Only the "New" choice can be invalid here. Attribute panels are checked separately by their
	 * own areSettingsValid.
	 */
	public boolean areSettingsValid()
    {
		// Check if the object panel settings are valid
		if ((Integer) this.targetTypeComboBox.getSelectedItem() == Type.InvalidType) {
			// A new type is to be created, so its name must pass the verifier
			return this.newNameField.getInputVerifier().verify(newNameField);
		}
		
	    return true;
    }
	
	public void addActionListener(ActionListener listener)
    {
		// Uses JComponent's listenerList, so registered listeners receive the events this panel
		// forwards from its combo box and name field.
		this.listenerList.add(ActionListener.class, listener);
    }
	
	public void removeActionListener(ActionListener listener)
	{
		this.listenerList.remove(ActionListener.class, listener);
	}
	
	/**
	 * Creates the target type and any new attributes if necessary and fills the attribute map.
	 */
	public void createObjectsAndAttributes()
	{
		// Create the object if necessary
		this.targetType = (Integer) this.targetTypeComboBox.getSelectedItem();
		
		// With "New" selected, every call issues newNodeType or newEdgeType on the target graph.
		if (this.targetType == Type.InvalidType) {
			Type typeData = this.sourceGraph.getType(sourceType);
	
			// An edge type copies directedness and neighbor indexing from the source type. Only
			// the name comes from the text field.
			if (typeData.getObjectType() == ObjectType.Node) {
				targetType = this.targetGraph.newNodeType(newNameField.getText());
			} else {
				targetType = this.targetGraph.newEdgeType(
					newNameField.getText(), 
					typeData.getIsDirected(), 
					typeData.getAreNeighborsIndexed()
				);
			}
		}
		
		// Rebuilt on every call. getAttributeMap returns null before the first call.
		this.attributeMap = new HashMap<Integer, Integer>();
		
		for (AttributeMapPanel attributeMapPanel: this.attributeMapPanels) {
			// If selected with no target attribute then the attribute to map to has not been created yet
			if (attributeMapPanel.isSelected() && attributeMapPanel.getTargetAttribute() == Attribute.InvalidAttribute) {
				// Attempt to create the new attribute
				try {
					// If creation throws, the exception is passed on to the caller so the
					// map is never left incomplete.
					Attribute attributeData = 
							this.sourceGraph.getAttribute(attributeMapPanel.sourceAttribute);
					
					Value defaultValue = sourceGraph.getDefaultValue(attributeMapPanel.sourceAttribute);
	
					int targetAttribute;
					
					// A null default value selects the newAttribute overload without a default.
					if (defaultValue == null) {
						targetAttribute = this.targetGraph.newAttribute(targetType, 
							attributeMapPanel.getNewAttributeName(), attributeData.getDataType(), 
							attributeData.getKind()
						);
					} else {
						targetAttribute = this.targetGraph.newAttribute(targetType, 
							attributeMapPanel.getNewAttributeName(), attributeData.getDataType(), 
							attributeData.getKind(), defaultValue
						);
					}
					
					this.attributeMap.put(attributeMapPanel.sourceAttribute, targetAttribute);
					
				} catch (Exception e2) {
                    throw new RuntimeException(e2);
                }
			} else {
				// Unselected panels are entered as well, with whatever getTargetAttribute returns.
				this.attributeMap.put(attributeMapPanel.sourceAttribute, attributeMapPanel.getTargetAttribute());
			}
		}
	}
	
	/**
	 * Null until createObjectsAndAttributes has run.
	 */
	public Map<Integer, Integer> getAttributeMap()
    {
		return this.attributeMap;
    }
	
	/**
	 * @param targetType the type the attribute map panels should map to.
	 */
	private void updateAttributeMapPanels(int targetType)
	{	
		for (AttributeMapPanel attributeMapPanel: this.attributeMapPanels) {			
			attributeMapPanel.setTargetType(targetType);
		}
	}

	@Override
    public void actionPerformed(ActionEvent event)
    {
		// Switch the enabled state of the new type name field and update attribute mappings
		int targetType = (Integer) targetTypeComboBox.getSelectedItem();
		
		this.updateAttributeMapPanels(targetType);
		
		this.newNameField.setEnabled(targetType == Type.InvalidType);
		
		// Enabling or disabling fields can change sizes, so this panel and two levels of ancestors
		// are laid out again. The panel must therefore have a parent and a grandparent when this
		// runs.
		validate();
		repaint();
		
		// Validate and repaint all parents
		this.getParent().validate();
		this.getParent().repaint();
		
		this.getParent().getParent().validate();
		this.getParent().getParent().repaint();
		
		// When the object selection changes the validation may change as well. Pass
		// the selection change event along.
		for (ActionListener actionListener: listenerList.getListeners(ActionListener.class))
            actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
    }

	/**
	 * All three document callbacks forward the same event, so any edit to the new name
	 * revalidates.
	 */
	@Override
    public void changedUpdate(DocumentEvent event)
	{
		// When the name text field is change the validation also changes
		for (ActionListener actionListener: listenerList.getListeners(ActionListener.class))
            actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
    }

	@Override
    public void insertUpdate(DocumentEvent event)
    {
		// When the name text field is change the validation also changes
		for (ActionListener actionListener: listenerList.getListeners(ActionListener.class))
            actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
    }

	@Override
    public void removeUpdate(DocumentEvent event)
    {
		// When the name text field is change the validation also changes
		for (ActionListener actionListener: listenerList.getListeners(ActionListener.class))
            actionListener.actionPerformed(new ActionEvent(this, 0, "Hodor."));
    }
}
