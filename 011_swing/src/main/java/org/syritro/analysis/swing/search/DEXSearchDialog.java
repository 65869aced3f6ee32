/*
 * Builds a modal attribute-search form over a WorkspaceGraph and returns the user's query in
 * dexSearchArguments. Choosing an object type refills the attribute list. Choosing an attribute
 * fills the condition list according to its data type and sets the input verifier. Choosing a
 * condition switches searchPanel to the boolean, single-text or lower/upper-bound card. Document
 * edits rerun the verifiers, and the DialogTextValidator notifies update, which enables or
 * disables the Search button. Because the constructor ends with setVisible(true) on an
 * application-modal dialog, it blocks until dispose, so callers read dexSearchArguments once
 * construction returns.
 */
package org.syritro.analysis.swing.search;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Condition;
import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Value;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.syritro.dex.ValueUtils;
import org.syritro.gui.swing.AttributeComboBoxModel;
import org.syritro.gui.swing.AttributeListCellRenderer;
import org.syritro.gui.swing.RegexVerifier;
import org.syritro.gui.swing.TypeComboBoxModel;
import org.syritro.gui.swing.TypeListCellRenderer;
import org.syritro.gui.swing.ascii.AsciiChar;
import org.syritro.gui.swing.ascii.Delimiter;
import org.syritro.gui.swing.ascii.DelimiterListCellRenderer;
import org.syritro.gui.swing.dialog.DialogTextValidator;
import org.syritro.gui.swing.input.DoubleInputValidator;
import org.syritro.gui.swing.input.IntegerInputValidator;
import org.syritro.gui.swing.input.LongInputValidator;
import org.syritro.gui.swing.input.SplitInputVerifier;
import org.syritro.gui.swing.input.StringInputValidator;
import org.syritro.gui.swing.input.TimeStampInputValidator;
import org.syritro.gui.swing.panel.OkCancelPanel;
import org.syritro.workspace.WorkspaceGraph;

public class DEXSearchDialog extends JDialog implements ActionListener, ChangeListener,
		Observer, DocumentListener {
	/**
	 * Card names registered with cardLayout on searchPanel and passed to cardLayout.show to pick
	 * the visible input card.
	 */
	private static final String booleanCard = "BOOLEAN";
	private static final String singleCard = "SINGLE";
	private static final String doubleCard = "DOUBLE";
	
	/**
	 * Switches searchPanel among its three cards. actionPerformed drives the switch from the
	 * selected Condition.
	 */
	public CardLayout cardLayout;
	public JTextArea  textArea;

	/**
	 * Lower and upper bound inputs, read only when the condition is Between. Both share the same
	 * per-type verifier.
	 */
	public JTextField aTextField;
	public JTextField bTextField;
	public JCheckBox booleanCheckBox;
	/**
	 * Holds graph object type ids as Integers. The attribute combo also holds Integer attribute
	 * ids, which actionPerformed unboxes with an int cast.
	 */
	public JComboBox<Integer> objectTypeComboBox;
	public JComboBox<Integer> attributeComboBox;
	public AttributeComboBoxModel attributeComboBoxModel;

	public JPanel searchPanel;
	public JComboBox<Condition> searchTypeBox;

	/**
	 * Tracks extra field checks (the regex check on textArea while RegExp is chosen). Its verify()
	 * result sets whether the Search button is enabled.
	 */
	DialogTextValidator validator;

    RegexVerifier regexVerifier;
	
    WorkspaceGraph graph;
    
	OkCancelPanel okCancelPanel = new OkCancelPanel("Search");

	/**
	 * Result of the dialog, set just before dispose on a valid Search. Cancel sets it to null, and
	 * closing the window leaves it as it was.
	 */
	DEXSearchArguments dexSearchArguments;

	/**
	 * An AsciiChar with index 0 means the query is not split. Any other index is cast to the split
	 * char, so index 44 gives ','.
	 */
	private JComboBox<AsciiChar> delimiterComboBox;

	/**
	 * Type-specific verifier chosen when an attribute is selected. It is shared by both bound
	 * fields and by textArea, either directly or wrapped in a SplitInputVerifier.
	 */
	InputVerifier verifier;

	public DEXSearchDialog(WorkspaceGraph graph){
		this.graph = graph;

	    JPanel panel = new JPanel();
	    
	    panel.setLayout(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
		
		// Row 0 holds the type and attribute pickers. The label columns have weight 0 and the
		// combos weight 1, so the combos take the spare width.
		objectTypeComboBox = new JComboBox<Integer>();
		objectTypeComboBox.addActionListener(this);
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0f;
		c.gridwidth = 1;
		panel.add(new JLabel("Object Type: "), c);
		c.gridx = 1;
		c.weightx = 1f;
		panel.add(objectTypeComboBox, c);
		
		c.gridx = 2;
		c.weightx = 0.0f;
		panel.add(new JLabel("Attribute: "), c);
		attributeComboBox = new JComboBox<Integer>();
		attributeComboBox.addActionListener(this);
		c.gridx = 3;
		c.weightx = 1f;
		panel.add(attributeComboBox, c);
		
		searchTypeBox = new JComboBox<Condition>();
		searchTypeBox.addActionListener(this);
		c.gridy = 1;
		c.gridx = 0;
		c.weightx = 0.0f;
		panel.add(new JLabel("Search Type:"), c);
		c.gridx = 1;
		c.weightx = 1f;
		panel.add(searchTypeBox, c);
		
		// Every condition input lives in this card panel, so only the card matching the chosen
		// condition is shown.
		searchPanel = new JPanel();
		cardLayout = new CardLayout();
		searchPanel.setLayout(cardLayout);
		
        validator = new DialogTextValidator();
        validator.addObserver(this);
		
		textArea = new JTextArea();
		delimiterComboBox = new JComboBox<AsciiChar>();
		delimiterComboBox.setRenderer(new DelimiterListCellRenderer());
		delimiterComboBox.setModel(new DefaultComboBoxModel<AsciiChar>(Delimiter.listDelimiters));
		delimiterComboBox.addActionListener(this);

		
		// The local panel shadows the card-name constant, so the qualified
		// DEXSearchDialog.singleCard is needed when registering it.
		JPanel singleCard = new JPanel();
		singleCard.setLayout(new BorderLayout());

		singleCard.add(new JLabel("Query:"), BorderLayout.NORTH);
		
		
		JPanel delimiterPanel = new JPanel();
		delimiterPanel.setLayout(new GridLayout(1,2));
		delimiterPanel.add(new JLabel("Split By Character: "));
		delimiterPanel.add(delimiterComboBox);
		singleCard.add(delimiterPanel, BorderLayout.SOUTH);
		
		// Each edit of the query text reruns its verifier through the DocumentListener methods.
		textArea.getDocument().addDocumentListener(this);		
		singleCard.add(new JScrollPane(textArea), BorderLayout.CENTER);
		searchPanel.add(singleCard, DEXSearchDialog.singleCard);
		
		
		// Card for Between: two labelled fields laid out in rows 0 and 1 of their own grid.
		JPanel doubleCard = new JPanel();
		doubleCard.setLayout(new GridBagLayout());
		GridBagConstraints tmp = new GridBagConstraints();
		
		tmp.gridx = 0;
		tmp.gridy = 0;
		tmp.fill = GridBagConstraints.NONE;
		tmp.weightx = 0.0f;
		doubleCard.add(new JLabel("Lower Bound: "), tmp);
		aTextField = new JTextField();
		tmp.gridx = 1;
		tmp.weightx = 1.0f;
		tmp.fill = GridBagConstraints.HORIZONTAL;
		aTextField.getDocument().addDocumentListener(this);
		doubleCard.add(aTextField, tmp);
		
		tmp.gridy = 1;
		tmp.gridx = 0;
		tmp.weightx = 0.0f;
		tmp.fill = GridBagConstraints.NONE;
		doubleCard.add(new JLabel("Upper Bound: "), tmp);
		bTextField = new JTextField();
		tmp.gridx = 1;
		tmp.weightx = 1.0f;
		tmp.fill = GridBagConstraints.HORIZONTAL;
		bTextField.getDocument().addDocumentListener(this);
		doubleCard.add(bTextField, tmp);
		searchPanel.add(doubleCard, DEXSearchDialog.doubleCard);

		delimiterComboBox.addActionListener(this);
		
		booleanCheckBox = new JCheckBox("Value");
		searchPanel.add(booleanCheckBox, booleanCard); 
		
		// Row 2 spans all four columns and takes all extra height and width for the card panel.
		c.gridy = 2;
		c.gridx = 0;
		c.gridwidth = 4;
		c.weightx = 1f;
		c.weighty = 1f;
		c.fill = GridBagConstraints.BOTH;
		panel.add(searchPanel, c);
		
		// gridwidth is still 4 from row 2, so with anchor EAST the OK/Cancel panel sits at the
		// right edge of the full width.
		c.gridy = 3;
		c.gridx = 0;
		
		okCancelPanel.addActionListener(this);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0F;
		c.weighty = 0.0F;
		panel.add(okCancelPanel, c);
		
	    // Models are installed after the listeners, so the selection below reaches
	    // actionPerformed.
	    objectTypeComboBox.setModel(new TypeComboBoxModel(graph.getObservableGraph(), true, false, true, true));
		objectTypeComboBox.setRenderer(new TypeListCellRenderer(graph.getObservableGraph(), ""));
		objectTypeComboBox.addActionListener(this);
		
		attributeComboBox.setModel(new AttributeComboBoxModel(graph.getObservableGraph(), true, false));
		attributeComboBox.setRenderer(new AttributeListCellRenderer(graph.getObservableGraph(), null));
		
	    // Seeds the attribute model with whichever type the new type model already has selected.
	    if (objectTypeComboBox.getSelectedIndex() != -1) {
	        ((AttributeComboBoxModel) attributeComboBox.getModel()).addObjectType((Integer)objectTypeComboBox.getSelectedItem());
	      }
		// setSelectedIndex fires an action event, which runs the object-type branch and through it
		// fills the attribute, condition and card state. It throws IllegalArgumentException if the
		// type model is empty.
		objectTypeComboBox.setSelectedIndex(0);
		

	    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setContentPane(panel);
		pack();
		setSize(450, 250);
		setTitle("Attribute Search");
		// Centres over the first open Frame, so at least one Frame must exist.
		setLocationRelativeTo(Frame.getFrames()[0]);
		// Blocks here until dispose because the dialog is application-modal.
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A fresh model per type keeps only that type's attributes. Selecting index 0, or -1 when
		// there are none, fires the attribute branch next.
		if (e.getSource() == objectTypeComboBox) {
			attributeComboBox.setModel(new AttributeComboBoxModel(graph.getObservableGraph(), true, false));
			((AttributeComboBoxModel)attributeComboBox.getModel()).addObjectType((Integer)objectTypeComboBox.getSelectedItem());
			attributeComboBox.setRenderer(new AttributeListCellRenderer(graph.getObservableGraph(), null));
			if (attributeComboBox.getItemCount() > 0) {
				attributeComboBox.setSelectedIndex(0);
			} else {
				attributeComboBox.setSelectedIndex(-1);
			}
		} else if (e.getSource() == attributeComboBox) {
			// With no attributes, the else branch clears and disables the inputs and the Search
			// button.
			if(attributeComboBox.getItemCount() > 0){
				int attribute = (int) attributeComboBox.getSelectedItem();
				textArea.setEnabled(true);

				try {
					Attribute attributeData = graph.getObservableGraph().getAttribute(attribute);

					// Boolean attributes get only Equal and no verifier. Numeric, timestamp and
					// OID types get the six range and compare conditions, and String and Text get
					// the five text conditions.
					verifier = null;
					searchTypeBox.removeAllItems();
					switch(attributeData.getDataType()) {
					  case Boolean: 
					    searchTypeBox.addItem(Condition.Equal);
					    break;
					  case Integer:
						  setNumeric();
						  verifier = new IntegerInputValidator();
						  break;
					  case Long:
						  setNumeric();
						  verifier = new LongInputValidator();
						  break;
					  case Double:
						  setNumeric();
						  verifier = new DoubleInputValidator();
						  break;
					  case Timestamp:
						  setNumeric();
						  verifier = new TimeStampInputValidator();
						  break;
					  case String:
						  setText();
						  verifier = new StringInputValidator();
						  break;
					  case Text:
						  setText();
						  verifier = new StringInputValidator();
						  break;
					  case OID: 
						  setNumeric();
						  verifier = new LongInputValidator();
						  break;
					  default:
					    assert(false);
					    break;
					}
					// Index 0 is Between for numeric types and Equal otherwise, and selecting it
					// runs the searchTypeBox branch to show the matching card.
					searchTypeBox.setSelectedIndex(0);
					
					aTextField.setInputVerifier(verifier);
					bTextField.setInputVerifier(verifier);
					
					// Index 0 verifies the whole text as one value. Otherwise the type verifier is
					// wrapped to split on the delimiter char. verify runs at once so the current
					// text is checked against the new type.
					AsciiChar delimiter = (AsciiChar)delimiterComboBox.getSelectedItem();
					if (delimiter.index != 0) {
						SplitInputVerifier splitInputVerifier = new SplitInputVerifier(verifier, (char)delimiter.index);
						textArea.setInputVerifier(splitInputVerifier);	
						splitInputVerifier.verify(textArea);
					}
					else {
						textArea.setInputVerifier(verifier);	
						verifier.verify(textArea);
					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} else {
				// Empties the condition list too, so no stale condition stays selectable.
				textArea.setEnabled(false);
				textArea.setText("");
				searchTypeBox.removeAllItems();
				okCancelPanel.okButton.setEnabled(false);
				
			}
		} else if (e.getSource() == delimiterComboBox) {
			// The delimiter only matters for the single-text card under Equal. Under other
			// conditions textArea keeps the verifier set earlier.
			if(searchTypeBox.getSelectedItem() == Condition.Equal) {
				AsciiChar delimiter = (AsciiChar)delimiterComboBox.getSelectedItem();
				if (delimiter.index != 0) {
					SplitInputVerifier splitInputVerifier = new SplitInputVerifier(verifier, (char)delimiter.index);
					textArea.setInputVerifier(splitInputVerifier);	
					splitInputVerifier.verify(textArea);
				}
				else {
					textArea.setInputVerifier(verifier);	
					verifier.verify(textArea);
				}
			}
		} else if (e.getSource() == searchTypeBox) {
			// Adding and removing items in the attribute branch can fire this branch mid-fill,
			// including with no selection, hence the -1 guard.
			if(searchTypeBox.getSelectedIndex() != -1){
				
				//used to validate the regex if that's what's selected.
				if (searchTypeBox.getSelectedItem() == Condition.RegExp) {
			    	validator.addField(textArea, new RegexVerifier());
			    }
				else {
					validator.removeField(textArea);
				}
				
				// Runs after the regex field is added or removed, so the button reflects the new
				// set of checks.
				okCancelPanel.okButton.setEnabled(validator.verify());
				
				switch((Condition)searchTypeBox.getSelectedItem()) {
				case Between:
			    	cardLayout.show(searchPanel, doubleCard);
					break;
				// Equal shows the checkbox card for Boolean attributes and the text card for every
				// other type.
				case Equal:
					int attribute = (int) attributeComboBox.getSelectedItem();
					try {
						Attribute attributeData = graph.getObservableGraph().getAttribute(attribute);
					
						if (attributeData.getDataType() == DataType.Boolean) {
							cardLayout.show(searchPanel, booleanCard);
						} else {
							cardLayout.show(searchPanel, singleCard);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				case GreaterEqual:
			    	cardLayout.show(searchPanel, singleCard);
					break;
				case GreaterThan:
			    	cardLayout.show(searchPanel, singleCard);
					break;
				case LessEqual:
			    	cardLayout.show(searchPanel, singleCard);
					break;
				case LessThan:
			    	cardLayout.show(searchPanel, singleCard);
					break;
				case NotEqual:
			    	cardLayout.show(searchPanel, singleCard);
					break;
				case Like:
			    	cardLayout.show(searchPanel, singleCard);
					break;
				case LikeNoCase:
			    	cardLayout.show(searchPanel, singleCard);
					break;
				case RegExp:
			    	cardLayout.show(searchPanel, singleCard);
					break;
				default: 
				    assert(false);
				    break;
					
				}
			}
		} else if (e.getSource() == okCancelPanel.okButton) {
			// Search builds the arguments from the visible card: two typed Values for Between, the
			// checkbox for Boolean, otherwise the raw text plus the delimiter char, which is
			// (char)0 when no split is chosen. The dialog is disposed only if the inputs verify;
			// otherwise an error box is shown and it stays open.
			int attribute = (int) attributeComboBox.getSelectedItem();
			try {
				Attribute attributeData = graph.getObservableGraph().getAttribute(attribute);		
				
				Condition condition = (Condition)searchTypeBox.getSelectedItem();
				
				if(condition == Condition.Between){
					if (aTextField.getInputVerifier().verify(aTextField) && bTextField.getInputVerifier().verify(bTextField)) {

						Value valueA = ValueUtils.getValue(aTextField.getText(), attributeData.getDataType());
						Value valueB = ValueUtils.getValue(bTextField.getText(), attributeData.getDataType());
						dexSearchArguments = new DEXSearchArguments(attribute, condition, valueA, valueB);
						dispose();
					} else {
						JOptionPane.showMessageDialog(this,
							    "One or more text inputs were invalid.",
							    "Invalid Input",
							    JOptionPane.ERROR_MESSAGE);
					}
				} else {
					if (attributeData.getDataType() == DataType.Boolean){
						dexSearchArguments = new DEXSearchArguments(attribute, condition, booleanCheckBox.isSelected());
						dispose();
					} else if (textArea.getInputVerifier().verify(textArea)) {
						AsciiChar delimiter = (AsciiChar)delimiterComboBox.getSelectedItem();
						dexSearchArguments = new DEXSearchArguments(attribute, condition, textArea.getText(), (char)delimiter.index);
						dispose();
					} else {
						JOptionPane.showMessageDialog(this,
							    "One or more text inputs were invalid.",
							    "Invalid Input",
							    JOptionPane.ERROR_MESSAGE);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} else if (e.getSource() == okCancelPanel.cancelButton) {
			// Cancel clears any result so callers can test for null.
			dexSearchArguments = null;
			dispose();
		}
	}
			
	/**
	 * Between comes first so that it is the default after searchTypeBox.setSelectedIndex(0).
	 */
	private void setNumeric(){
		searchTypeBox.addItem(Condition.Between);
		searchTypeBox.addItem(Condition.Equal);
		searchTypeBox.addItem(Condition.GreaterEqual);
		searchTypeBox.addItem(Condition.GreaterThan);
		searchTypeBox.addItem(Condition.LessEqual);
		searchTypeBox.addItem(Condition.LessThan);
	}
	
	/**
	 * Equal comes first so that it is the default for text attributes.
	 */
	private void setText(){
		searchTypeBox.addItem(Condition.Equal);
		searchTypeBox.addItem(Condition.NotEqual);
		searchTypeBox.addItem(Condition.Like);
		searchTypeBox.addItem(Condition.LikeNoCase);
		searchTypeBox.addItem(Condition.RegExp);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}

	/**
	 * Called when the DialogTextValidator notifies its observers, to refresh the Search button.
	 */
	@Override
	public void update(Observable o, Object arg) {
    	okCancelPanel.okButton.setEnabled(validator.verify());
	}

	/**
	 * Reruns the verifier of whichever field owns the changed document. The boolean result is
	 * discarded here.
	 */
	private void verifyTextComponent(DocumentEvent e){
		if(e.getDocument() == aTextField.getDocument()){
			aTextField.getInputVerifier().verify(aTextField);
		}
		else if(e.getDocument() == bTextField.getDocument()){
			bTextField.getInputVerifier().verify(bTextField);
		}
		else if(e.getDocument() == textArea.getDocument()){
			textArea.getInputVerifier().verify(textArea);
		}
	}

	/**
	 * Insert, remove and attribute changes all route to the same check.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		verifyTextComponent(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		verifyTextComponent(e);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		verifyTextComponent(e);
	}
}
