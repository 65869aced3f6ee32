/*
 * Accepts a text component only when the shared ObjectsStringParser turns its text into known
 * identifiers, optionally demanding non-empty text or exactly one identifier. Verifying also
 * updates the parser's stored result, so callers read getParsedObjects afterwards. Unlike the
 * numeric validators, it never changes colour or tooltip.
 */
package org.syritro.gui.swing.input;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class ObjectsStringInputVerifier extends InputVerifier
{
	private boolean single;
	private boolean required;
	private ObjectsStringParser parser;
	
	public ObjectsStringInputVerifier(ObjectsStringParser parser, boolean required, boolean single)
	{
		this.parser = parser;
		this.required = required;
		this.single = single;
	}

	@Override
	public boolean verify(JComponent arg0) 
	{
		if(arg0 instanceof JTextComponent)
		{
			JTextComponent comp = (JTextComponent)arg0;
			
			String objectsString = comp.getText();
			
			if(objectsString.length() == 0)
			{
				// Parsing the empty text still clears the parser's previous result, leaving an
				// empty set even when a required field is rejected.
				parser.parse(objectsString);
	
				if(required)
					return false;
			
				return true;
			}	
			else if(parser.parse(objectsString))
			{
				// With single set, "3 7" fails even when both identifiers are valid.
				if(single && parser.getParsedObjects().size() != 1)
					return false;
				
				return true;
			}
			
			System.out.println("Invalid Objects String");
			return false;
		}
			
		return false;
	}

}
