/*
 * Accepts text of at most 2048 characters, blank included, and otherwise paints the component pink
 * with a tooltip. A component that is not a text component is rejected without any change of
 * colour or tooltip.
 */
package org.syritro.gui.swing.input;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class StringInputValidator extends InputVerifier 
{

	public boolean verify(JComponent arg0) 
	{
		if(arg0 instanceof JTextComponent)
		{
			JTextComponent comp = (JTextComponent)arg0;
			
			if(comp.getText().length() > 2048)
			{
				arg0.setBackground(Color.PINK);
				arg0.setToolTipText("String length exceeds maximum of 2047 characters.");
				return false;
			}
			arg0.setBackground(Color.WHITE);
			arg0.setToolTipText("");
			return true;
		}
			
		return false;
	}	
}
