/*
 * Accepts a text component holding a date readable by the default locale's default date format, or
 * only whitespace. On failure it paints the component pink with a tooltip; on success it paints it
 * white and clears the tooltip. The parsed date is discarded.
 */
package org.syritro.gui.swing.input;

import java.awt.Color;
import java.text.DateFormat;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class TimeStampInputValidator extends InputVerifier 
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
					// DateFormat.parse(String) reads from the start of the text and may stop
					// early, so a valid date followed by extra characters still passes.
					DateFormat.getDateInstance().parse(comp.getText());
				}
				catch(NumberFormatException e)
				{
					arg0.setBackground(Color.PINK);
					arg0.setToolTipText("Input is not a valid timestamp value.");
					return false;
				} 
				catch (ParseException e) 
				{
					// Gives the same result as the NumberFormatException branch: either failure
					// marks the field the same way.
					arg0.setBackground(Color.PINK);
					arg0.setToolTipText("Input is not a valid timestamp value.");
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
