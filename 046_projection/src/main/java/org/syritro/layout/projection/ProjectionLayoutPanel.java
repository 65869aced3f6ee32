/*
 * Builds a Swing grid with one row per node type of the workspace graph, where the user picks an
 * attribute for the X and Y axes plus a scale and an offset for each. The update method creates
 * the widgets and records each combo box and text document in maps keyed by the widget, with the
 * row's node type as the value. The shared listener methods look up the event source in those maps
 * to find the node type and the setting it edits, then write the new value into the layout's
 * per-type settings map. A settings object is created on the first edit of a type and stored back
 * in the layout.
 */
package org.syritro.layout.projection;

import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Type;
import com.sparsity.sparksee.gdb.TypeList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;

public class ProjectionLayoutPanel extends JPanel implements ActionListener, DocumentListener {
	ProjectionLayout layout;
	
	/**
	 * Each X combo box maps to its row's node type, so actionPerformed knows whose attributeX to
	 * set.
	 */
	private Map<JComboBox<Integer>, Integer> attributeXComboBoxes;
	private Map<JComboBox<Integer>, Integer> attributeYComboBoxes;
	
	/**
	 * Keys are the filtered documents of the text fields. Which of the four maps holds a document
	 * is what tells updateDocument which setting that document edits.
	 */
	private Map<Document, Integer> xScaleField;
	private Map<Document, Integer> yScaleField;
	
	private Map<Document, Integer> xOffsetField;
	private Map<Document, Integer> yOffsetField;
	
	/**
	 * Matches any character other than a digit, '-' or '.'; the filter deletes such characters, so
	 * typing "1a.5" leaves "1.5".
	 */
	private static final String filterRegEx = "[^\\d-.]";
	
	/**
	 * The maps must exist before update runs, since update fills them.
	 */
	public ProjectionLayoutPanel(ProjectionLayout layout) {
		this.attributeXComboBoxes = new HashMap<>();
		this.attributeYComboBoxes = new HashMap<>();
		
		this.xScaleField = new HashMap<>();
		this.yScaleField = new HashMap<>();
		this.xOffsetField = new HashMap<>();
		this.yOffsetField = new HashMap<>();
		
		this.layout = layout;
		this.setLayout(new GridBagLayout());
		this.update();
	}
	
	/**
	 * Replaces the field's document, so it must run before that document is listened to or stored
	 * in a map; update keeps that order.
	 */
	private void setDocumentFilter(JTextField field) {
		PlainDocument doc = new PlainDocument();
		doc.setDocumentFilter(new DocumentFilter() {
	    	@Override
	        public void insertString(FilterBypass fb, int off, String str, AttributeSet attr) throws BadLocationException {
	            fb.insertString(off, str.replaceAll(filterRegEx, ""), attr);
	        }

	        @Override
	        public void replace(FilterBypass fb, int off, int len, String str, AttributeSet attr) throws BadLocationException {
	            fb.replace(off, len, str.replaceAll(filterRegEx, ""), attr);
	        }
	    });
		
		field.setDocument(doc);
	}
	
	/**
	 * Lists the graph's attributes for the given node type, leaving out Boolean, OID, String and
	 * Text attributes, and shows them through a renderer built from the same graph with the text
	 * "NONE".
	 */
	private void setModel(JComboBox<Integer> comboBox, int type) {
		AttributeComboBoxModel comboBoxModel = new AttributeComboBoxModel(this.layout.getWorkspaceGraph().getObservableGraph(), true, true);
		comboBoxModel.addIgnoreDataType(DataType.Boolean);
		comboBoxModel.addIgnoreDataType(DataType.OID);
		comboBoxModel.addIgnoreDataType(DataType.String);
		comboBoxModel.addIgnoreDataType(DataType.Text);
		comboBoxModel.addObjectType(type);
		
		AttributeListCellRenderer cellRenderer = new AttributeListCellRenderer(this.layout.getWorkspaceGraph().getObservableGraph(), "NONE");
		
		comboBox.setModel(comboBoxModel);
		comboBox.setRenderer(cellRenderer);
	}
	
	/**
	 * Updates the layout panel, displaying all the node types contained with 
	 * the graph with a combo box to select attributes to represent the nodes X
	 * and Y values. 
	 */
	protected void update() {
		// Clearing first keeps a repeated update from stacking rows on top of the old ones.
		this.removeAll();
		
		// One constraints object is reused for every cell; only gridx and gridy change, and each
		// is set just before its add call.
		GridBagConstraints c = new GridBagConstraints();
		
		TypeList types = layout.getWorkspaceGraph().getObservableGraph().findNodeTypes();
		
		int row = 1;
		
		for(Integer type : types) {
			Type typeData = layout.getWorkspaceGraph().getObservableGraph().getType(type);
			// Null for a type never edited; its widgets then keep their defaults: no selection and
			// empty fields.
			TypeSettings typeSettings = this.layout.typeSettings.get(type);

			/* ---------- ATTRIBUTE X ---------- */
			{
				c.gridy = row;
				c.gridx = 0;
				this.add(new JLabel(typeData.getName() + " X Position = "), c);
				
				c.gridx = 1;
				JComboBox<Integer> xComboBox = new JComboBox<>();
				this.setModel(xComboBox, type);
				
				if(typeSettings != null) {
					// The selection is made before the listener is attached, so filling the box
					// does not fire actionPerformed and write back.
					xComboBox.setSelectedItem(typeSettings.attributeX);
				}
				
				xComboBox.addActionListener(this);
				this.attributeXComboBoxes.put(xComboBox, type);
				this.add(xComboBox, c);
			}
			
			c.gridx = 2;
			this.add(new JLabel("X"), c);
			
			c.gridx = 3;
			JTextField xScaleTextField = new JTextField(3);
			this.setDocumentFilter(xScaleTextField);
			if(typeSettings != null) {
				// The text is set before the document listener is added, so showing a stored 1.0
				// as "1.0" does not trigger updateDocument.
				xScaleTextField.setText(Float.toString(typeSettings.scaleX));
			}
			xScaleTextField.getDocument().addDocumentListener(this);
			this.xScaleField.put(xScaleTextField.getDocument(), type);
			this.add(xScaleTextField, c);
			
			c.gridx = 4;
			this.add(new JLabel("+"), c);
			
			c.gridx = 5;
			JTextField xOffsetTextField = new JTextField(3);
			this.setDocumentFilter(xOffsetTextField);
			if(typeSettings != null) {
				xOffsetTextField.setText(Float.toString(typeSettings.offsetX));
			}
			xOffsetTextField.getDocument().addDocumentListener(this);
			this.xOffsetField.put(xOffsetTextField.getDocument(), type);
			this.add(xOffsetTextField, c);
			
			
			/* ---------- ATTRIBUTE Y ---------- */
			c.gridx = 6;
			this.add(new JLabel(" Y Position = "), c);
			
			c.gridx = 7;
			JComboBox<Integer> yComboBox = new JComboBox<>();
			this.setModel(yComboBox, type);
			
			if(typeSettings != null) {
				yComboBox.setSelectedItem(typeSettings.attributeY);
			}
			
			yComboBox.addActionListener(this);
			this.attributeYComboBoxes.put(yComboBox, type);
			this.add(yComboBox, c);
			
			c.gridx = 8;
			this.add(new JLabel("X"), c);
			
			c.gridx = 9;
			JTextField yScaleTextField = new JTextField(3);
			this.setDocumentFilter(yScaleTextField);
			if(typeSettings != null) {
				yScaleTextField.setText(Float.toString(typeSettings.scaleY));
			}
			yScaleTextField.getDocument().addDocumentListener(this);
			this.yScaleField.put(yScaleTextField.getDocument(), type);
			this.add(yScaleTextField, c);
			
			c.gridx = 10;
			this.add(new JLabel("+"), c);
			
			c.gridx = 11;
			JTextField yOffsetTextField = new JTextField(3);
			this.setDocumentFilter(yOffsetTextField);
			if(typeSettings != null) {
				yOffsetTextField.setText(Float.toString(typeSettings.offsetY));
			}
			yOffsetTextField.getDocument().addDocumentListener(this);
			this.yOffsetField.put(yOffsetTextField.getDocument(), type);
			this.add(yOffsetTextField, c);
	
			row++;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// The source is tested against the X map first, then the Y map; the matching map supplies
		// the node type.
		if(this.attributeXComboBoxes.containsKey(event.getSource())) {
			JComboBox<Integer> comboBox = (JComboBox<Integer>)event.getSource();
			int type = this.attributeXComboBoxes.get(comboBox);
			TypeSettings typeSettings = this.layout.typeSettings.get(type);
			
			// A fresh settings object starts with default values and only becomes visible to the
			// layout through the put below.
			if(typeSettings == null) {
				typeSettings = new TypeSettings();
			}
			
			typeSettings.attributeX = (Integer) comboBox.getSelectedItem();
			this.layout.typeSettings.put(type, typeSettings);

		} else if(this.attributeYComboBoxes.containsKey(event.getSource())) {
			JComboBox<Integer> comboBox = (JComboBox<Integer>)event.getSource();
			int type = this.attributeYComboBoxes.get(comboBox);
			TypeSettings typeSettings = this.layout.typeSettings.get(type);
			
			if(typeSettings == null) {
				typeSettings = new TypeSettings();
			}

			typeSettings.attributeY = (Integer) comboBox.getSelectedItem();
			this.layout.typeSettings.put(type, typeSettings);
		}
	}
	
	/**
	 * A document sits in only one of the four maps, so at most one of these calls changes a
	 * setting.
	 */
	private void updateDocument(Document document) {
		this.updateDocument(document, this.xScaleField);
		this.updateDocument(document, this.yScaleField);
		this.updateDocument(document, this.xOffsetField);
		this.updateDocument(document, this.yOffsetField);
	}
	
	private void updateDocument(Document document, Map<Document, Integer> map) {
		// Documents from other maps fall through here without effect.
		if(map.containsKey(document)) {
			int type = map.get(document);
			TypeSettings typeSettings = this.layout.typeSettings.get(type);
			
			if(typeSettings == null) {
				typeSettings = new TypeSettings();
			}
			
			try {
				Float value;
				
				try {
					// The whole text is parsed on each change. Empty text, a lone "-" or "." fails
					// to parse and is stored as 0, so clearing a scale field sets that scale to 0.
					value = Float.valueOf(document.getText(0, document.getLength()));
				} catch(NumberFormatException e) {
					value = 0.0f;
				}
				
				// The map is compared by identity to choose which of the four fields receives the
				// value.
				if(map == this.xScaleField) {
					typeSettings.scaleX = value;
				} else if (map == this.yScaleField) {
					typeSettings.scaleY = value;
				} else if (map == this.xOffsetField) {
					typeSettings.offsetX = value;
				} else if (map == this.yOffsetField) {
					typeSettings.offsetY = value;
				}
				// Stores the object even when it already existed, which also registers one created
				// just above.
				this.layout.typeSettings.put(type, typeSettings);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		Document document = e.getDocument();
		this.updateDocument(document);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		// A deletion re-parses the remaining text the same way, so removing the "5" from "2.5"
		// stores 2.
		Document document = e.getDocument();
		this.updateDocument(document);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		// Delegates the same way as inserts and removals, so every kind of document event goes
		// through one path.
		Document document = e.getDocument();
		this.updateDocument(document);
	}
	
}
