/*
 * Accepts a text component holding a short value or only whitespace. On failure it paints the
 * component pink with an error tooltip; on success it paints it white and clears the tooltip.
 */
package org.syritro.gui.swing.input;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class ShortInputValidator extends InputVerifier 
{

	public boolean verify(JComponent arg0) 
	{
		if(arg0 instanceof JTextComponent)
		{
			JTextComponent comp = (JTextComponent)arg0;
			if(comp.getText().trim().length() > 0)
			{
				try
				{
					// Parses the untrimmed text, so "70000" (above 32767) and " 5" both fail.
					Short.valueOf(comp.getText());
				}
				catch(NumberFormatException e)
				{
					arg0.setBackground(Color.PINK);
					arg0.setToolTipText("Input is not a valid short value.");
					return false;
				}				
			}
			arg0.setBackground(Color.WHITE);
			arg0.setToolTipText("");
			return true;
		}
			
		return false;
	}	
}
