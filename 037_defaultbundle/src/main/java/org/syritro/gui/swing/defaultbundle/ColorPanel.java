/*
 * Edits a color and, optionally, an opacity, and reports edits to its own action and change
 * listeners. The color button opens a modal chooser; on OK the new color is stored, shown as the
 * button background and sent as an action event. Opacity is kept in alpha as a float from 0 to 1,
 * while the text field and the popup slider show it as a whole percent from 0 to 100. Each control
 * updates the other with its own listener briefly removed so the sync does not loop, and each
 * opacity edit by the user fires a change event.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import org.syritro.gui.swing.SwingGUIConstants;

public class ColorPanel extends JPanel implements ActionListener, ChangeListener, DocumentListener {
	
	/// BUTTONS
	
	/**
	 * Button that lets the user choose a color.
	 */
	protected JButton colorButton;
	
	/**
	 * Slider with the alpha value.
	 */
	protected JSlider alphaSlider;
	
	/**
	 * Edit box with the numeric value of to the alpha value;
	 */
	protected JTextField alphaTextField;
	
	/**
	 * A button to show the popup menu with the alpha as a slider.
	 */
	protected JButton menuButton;
	
	/// VALUES
	
	/**
	 * Selected color value.
	 */
	public Color color;
	
	/**
	 * Alpha value of the selected color.
	 */
	public Float alpha;
	
    /**
     * Created on the first fireStateChanged and reused for every later change event.
     */
    protected transient ChangeEvent changeEvent = null;
    
    /**
     * Likewise created lazily by fireAction and shared by all later action events.
     */
    protected transient ActionEvent actionEvent = null;
    
    /**
     * Holds the alpha slider; stays null when the panel is built without alpha.
     */
    public JPopupMenu popup;
	
	/**
	 * With useAlpha false only the color row is built and the alpha fields stay null, so setAlpha,
	 * setTextField and filterText must not be called on such a panel.
	 */
	public ColorPanel(boolean useAlpha) {
				
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
				
	    add(new JLabel("Color: "), c);
	    
	    // The color button spans the two columns that the opacity text field and popup button take
	    // in the second row.
	    c.gridwidth = 2;
	    c.gridx = 1;
		c.gridy = 0;	
	    c.fill = GridBagConstraints.HORIZONTAL;
		
	    colorButton = new JButton("      ");
	    colorButton.addActionListener(this);
	    
	    add(colorButton, c);
	    
	    /// ALPHA
	    
        if (useAlpha) {

        	c.fill = GridBagConstraints.NONE;
	    	c.gridx = 0;
			c.gridy = 1;	
			c.gridwidth = 1;
			
			add(new JLabel("Opacity: "), c);

		    c.gridx = 1;

		    alphaTextField = new JTextField(3);
		    PlainDocument doc = new PlainDocument();
		    // The filter keeps the field to digits from 0 to 100, and this panel listens to the
		    // resulting edits to move the slider.
		    doc.setDocumentFilter(new NumericFilter());
		    doc.addDocumentListener(this);
		    alphaTextField.setDocument(doc);

		    add(alphaTextField, c);
		    
		    c.gridx = 2;
		    c.fill = GridBagConstraints.VERTICAL;
		    
		    popup = new JPopupMenu();
		    
		    menuButton = new JButton(SwingGUIConstants.MENU_BULLET);
		    menuButton.addActionListener(this);
		    add(menuButton, c);
		    
			alphaSlider = new JSlider(0, 100);
			alphaSlider.addChangeListener(this);
			// With ticks only at the ends, the painted labels are just 0 and 100.
			alphaSlider.setMajorTickSpacing(100);
			alphaSlider.setMinorTickSpacing(0);
			alphaSlider.setPaintLabels(true);
			alphaSlider.setPreferredSize(
					new Dimension(133, alphaSlider.getPreferredSize().height));

			popup.add(alphaSlider);
        }
	}
	
	/**
	 * Tries each edit on a copy of the document before applying it: non-digits are stripped, and
	 * if the resulting text is empty, unparseable or above 100 the whole field is set to "0" or
	 * "100" instead. For example, typing 5 after "100" previews "1005" and the field becomes
	 * "100"; deleting the only digit previews "" and the field becomes "0".
	 */
	class NumericFilter extends DocumentFilter {

        private PlainDocument previewDocument(Document document) {
            PlainDocument newDocument = new PlainDocument();
            try {
                // Copies the whole current text, so the edit can be tried on the copy without
                // touching the field.
                newDocument.insertString(0, document.getText(0, document.getLength()), null);
            } catch (BadLocationException ignore) {
            	ignore.printStackTrace();
            }
            try {
                assert(document.getText(0, document.getLength()).equals(newDocument.getText(0, newDocument.getLength())));
            } catch (BadLocationException ignore) {
            	ignore.printStackTrace();
            }
            return newDocument;
        }

        /**
         * 
         * @param fb
         * @param newDocument
         * @return Returns true if replaces the text by another one. 
         * @throws BadLocationException
         */
        public boolean update(FilterBypass fb, Document newDocument) throws BadLocationException {

        	// -1 stands for text that does not parse, including empty text and digit runs too long
        	// for an int, so those cases fall into the "0" branch.
        	int value = -1;
        	try{
        		value = Integer.valueOf(newDocument.getText(0, newDocument.getLength()));
        	} catch (NumberFormatException ignore) {
        		
        	}
        	
            if (value < 0) {
            	replace(fb, "0");
            	return true;
            	
            } else if (value > 100) {
            	replace(fb, "100");
            	return true;
            	
            } else {
            	return false;
            }
        }

		private void replace(FilterBypass fb, String string)
				throws BadLocationException {
			
			// fb.replace fires a remove and then an insert event; while isReplace is set,
			// filterText ignores both, so listeners never see the empty text in between, and
			// filterText then runs once on the final text.
			isReplace = true;
        	fb.replace(0, fb.getDocument().getLength(),	string, null);
            isReplace = false;
            
            filterText();
		}

        @Override
        public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
           
        	PlainDocument previewDocument = previewDocument(fb.getDocument());
            previewDocument.remove(offset, length);
            
            // When update has already rewritten the field, the original removal must not be
            // applied as well.
            if (!update(fb, previewDocument)) {
                fb.remove(offset, length);
            }
        }

        @Override
        public void insertString(FilterBypass fb, int off, String str, AttributeSet attr) throws BadLocationException {
            // The possessive \D++ pattern drops every non-digit, so pasted "4a2" becomes "42".
            String newString = str.replaceAll("\\D++", "");

            PlainDocument previewDocument = previewDocument(fb.getDocument());
            previewDocument.insertString(off, newString, attr);
            
            if (!update(fb, previewDocument)) {
                fb.insertString(off, newString, attr);
            }
        }

        @Override
        public void replace(FilterBypass fb, int off, int len, String str, AttributeSet attr) throws BadLocationException {
            String newString = str.replaceAll("\\D++", "");

            PlainDocument previewDocument = previewDocument(fb.getDocument());
            previewDocument.replace(off, len, newString, attr);
            
            if (!update(fb, previewDocument)) {
                // Same guard as in the replace helper: the two listener events from this replace
                // are skipped, and filterText runs once afterwards.
                isReplace = true;
            	fb.replace(off, len, newString, attr);
                isReplace = false;
                
                filterText();
            }
        }
    }
	
	/**
	 * Shared by the filter and the document listener methods; true only around a replace so that
	 * the events in between are skipped.
	 */
	boolean isReplace = false;

	@Override
	public void setEnabled(boolean enabled) {
		colorButton.setEnabled(enabled);
		// the alpha controls only exist when the panel was built with alpha
		if (alphaSlider != null)
			alphaSlider.setEnabled(enabled);
		if (alphaTextField != null)
			alphaTextField.setEnabled(enabled);
		if (menuButton != null)
			menuButton.setEnabled(enabled);
	}

	private void setSlider(float alpha) {
		
		assert (alpha >= 0 && alpha <= 1);
		
		// remove the listener so that it does not change the text box value;
		alphaSlider.removeChangeListener(this);
		// Truncates to a whole percent: an alpha of about 0.555 gives about 55.5, and the slider
		// gets 55.
		alphaSlider.setValue((int)(alpha * 100));
		alphaSlider.addChangeListener(this);
	}

	/**
	 * Puts a new opacity into both controls without firing a change event, because the slider and
	 * document listeners are detached during the updates; alpha must be non-null and within 0 to
	 * 1.
	 */
	public void setAlpha(Float alpha) {
		this.alpha = alpha;
		setSlider(alpha);
		setTextField(alpha);
}

	public void setTextField(float value) {
		
		assert (value >= 0 && value <= 1);
		
		// Detaching the listener keeps setText from reaching filterText and pushing a value back
		// to the slider.
		alphaTextField.getDocument().removeDocumentListener(this);
		
		((PlainDocument)alphaTextField.getDocument()).setDocumentFilter(null);
		// A fresh document with no filter takes the text, so the filter cannot rewrite it; a new
		// filter and the listener are attached only after the text is set.
		PlainDocument doc = new PlainDocument();
		alphaTextField.setDocument(doc);
		
		// For example, 0.25 becomes "25".
		String string = Integer.toString( (int)(value * 100) );
		alphaTextField.setText(string);
		
		doc.setDocumentFilter(new NumericFilter());
	    doc.addDocumentListener(this);
		
		
	}
	
	public void setColor(Color color) {
		this.color = color;
		// The button background serves as the color swatch.
		colorButton.setBackground(color);
	}
	
	@Override
	public void stateChanged(ChangeEvent arg0) {
		if (arg0.getSource() == alphaSlider) {
			// A slider value of 25 gives alpha 0.25.
			alpha = alphaSlider.getValue() / 100f;
			setTextField(alpha);
		}
		
		// Fired whatever the source, so listeners hear about every slider move.
		fireStateChanged();
	}
	
    /**
     * Listens to the color chooser's OK button and records that it was pressed.
     */
    private class OKActionListener implements ActionListener {
    	
    	/**
    	 * Set only when the chooser's OK button is pressed; cancelling or closing the dialog
    	 * leaves it false.
    	 */
    	public boolean ok = false;
    	
        @Override
        public void actionPerformed(ActionEvent e) {
            ok = true;
        }
    }

	@Override
	public void actionPerformed(ActionEvent arg0) {
		
		if (arg0.getSource() == colorButton) {

			JColorChooser chooser = PaletteColorChooserPanel.getPaletteColorChooser();
			OKActionListener ok = new OKActionListener();
			
			// The dialog is modal, so setVisible below blocks until the user closes it, and ok.ok
			// is settled by the time it is read.
			JDialog colorDialog = JColorChooser.createDialog(this, "Color", true, chooser, ok, null);
			
			colorDialog.setVisible(true);
			
			if (ok.ok) {
				Color newColor = chooser.getColor();		
				setColor(newColor);
				fireAction();
			}
			
			
		} else if (arg0.getSource() == menuButton) {
			
			Dimension size = menuButton.getSize();
			// Opens the slider popup right below the button.
			popup.show(menuButton, 0, size.height);
		}
		
		
	}
	
	protected void fireAction() {
        // EventListenerList stores class and listener in alternating entries, so the loop steps by
        // two from the end and notifies the most recently added listeners first.
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ActionListener.class) {
                if (actionEvent == null) {
                    actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Hodor.");
                }
                ((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
            }
        }
    }
	
	/**
     * Notifies the registered change listeners.
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
            }
        }
    }
    
    public void addActionListener(ActionListener l) {
        // Listeners are kept in the component's shared listenerList, where fireAction finds them
        // by class.
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }
    
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}
	
	
	@Override
	public void changedUpdate(DocumentEvent arg0) {
		// Every text change goes to filterText, which returns early during a replace made by the
		// filter.
		filterText();
	}  // Listens for any changes to the textfield contents
	
	@Override
	public void insertUpdate(DocumentEvent arg0) {
		filterText();
	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
		filterText();
	}
	
	public void filterText(){
		
		if (!isReplace) {
			String text = alphaTextField.getText();
			int value = 0;
			// An empty field counts as 0; any other text has been kept to digits by the filter, so
			// valueOf can parse it.
			if (text.length() > 0)
				value  = Integer.valueOf(text);
			
			// Text "75" gives alpha 0.75; the slider then moves to 75 without echoing back into
			// the field.
			alpha = value / 100f;
			setSlider(alpha);
			fireStateChanged();
		}
	}
}
