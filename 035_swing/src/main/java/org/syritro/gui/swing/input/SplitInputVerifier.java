/*
 * Validates delimited text by splitting it on one character and running a wrapped verifier on each
 * piece, gathering every failure into one tooltip. Each piece goes into a throwaway JTextField, so
 * the sub-verifier's colouring lands there and not on the real component; only the combined
 * outcome is applied to the real field.
 */
package org.syritro.gui.swing.input;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class SplitInputVerifier extends InputVerifier
{
	InputVerifier subVerifier;
	char character;
	
	public SplitInputVerifier(InputVerifier subVerifier, char characer)
	{
		this.subVerifier = subVerifier;
		this.character = characer;
	}
	
	@Override
	public boolean verify(JComponent component) 
	{
		if(component instanceof JTextComponent)
		{
			JTextComponent comp = (JTextComponent)component;
			
			// Pattern.quote makes characters such as '.' or '|' literal, and split drops trailing
			// empty pieces, so "1,2," checks only "1" and "2".
			String[] lines = comp.getText().split(Pattern.quote(String.valueOf(character)));
			
			boolean pass = true;
			String toolTip = "";
			
			// each line is checked separately by the sub-verifier
			for(String line : lines)
			{
				JTextField tempField = new JTextField(); 
				tempField.setText(line);
				
				if(!subVerifier.verify(tempField))
				{
					pass = false;
					// Reuses the tooltip the sub-verifier left on the temporary field, giving for
					// example "Error at x: Input is not a valid integer value."
					toolTip += "Error at " + line + ": " + tempField.getToolTipText() + "\n";
				}
			}
			
			if(!pass)
			{
				component.setBackground(Color.PINK);
				component.setToolTipText(toolTip);
				return false;
			}
			
			component.setBackground(Color.WHITE);
			component.setToolTipText("");
			return true;
		}
		
		return false;
	}

}
