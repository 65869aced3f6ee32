/*
 * Holds a character code with a short and a long name. Equality depends on the code alone, and
 * toString prints one name when both names match.
 */
package org.syritro.gui.swing.ascii;

public class AsciiChar {	

			public final int index;
			public final String shortName;
			public final String longName;
			

			public AsciiChar(int i, String _shortName, String _longName)
			{
				index = i;
				shortName = _shortName;
				longName = _longName;
			}

			public String toString()
			{
				// (10, "LF", "Line Feed") gives "LF (Line Feed)[10]", while (65, "A", "A") gives
				// "A [65]". A null shortName throws NullPointerException here.
				if(shortName.equals(longName))
					return shortName + " [" + index + "]";
				else
				    return shortName + " (" + longName + ")[" + index + "]";
			}	
			
			/* Return true if both have the same index */
			public boolean equals(Object obj)
			{
				// The names are ignored, so two entries with the same code but different names are
				// equal.
				if(obj instanceof AsciiChar)
				{
					if(index == ((AsciiChar)obj).index) return true;
					return false;
				} else return false;
			}
}
