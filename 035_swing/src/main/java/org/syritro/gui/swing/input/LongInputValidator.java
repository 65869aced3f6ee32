/*
 * Accepts a text component holding a long value or only whitespace. On failure it paints the
 * component pink with an error tooltip; on success it paints it white and clears the tooltip.
 */
package org.syritro.gui.swing.input;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class LongInputValidator extends InputVerifier
{

	@Override
	public boolean verify(JComponent arg0) 
	{
		if(arg0 instanceof JTextComponent)
		{
			JTextComponent comp = (JTextComponent)arg0;
			if(comp.getText().trim().length() > 0)
			{
				try
				{
					// Parses the untrimmed text, so "9223372036854775808" (one past the long
					// maximum) and " 7" both fail.
					Long.valueOf(comp.getText());
				}
				catch(NumberFormatException e)
				{
					arg0.setBackground(Color.PINK);
					arg0.setToolTipText("Input is not a valid long value.");
					return false;
				}				
			}
			arg0.setBackground(Color.WHITE);
			arg0.setToolTipText("");
			return true;
		}
			
		// A component that is not a text component is rejected and keeps its colour and tooltip.
		return false;
	}
}
