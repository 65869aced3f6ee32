/*
 * Maps a graph DataType to a fresh verifier for its text form, with one each for Double, Integer,
 * Long, String and Timestamp. Every other type yields null, so callers must handle a missing
 * verifier.
 */
package org.syritro.gui.swing.input;

import com.sparsity.sparksee.gdb.DataType;

import javax.swing.InputVerifier;

public class InputUtilities 
{
	public static InputVerifier getInputVerifier(DataType dataType)
	{
		if(dataType == DataType.Double)
			return new DoubleInputValidator();
		else if(dataType == DataType.Integer)
			return new IntegerInputValidator();
		else if(dataType == DataType.Long)
			return new LongInputValidator();
		else if(dataType == DataType.String)
			return new StringInputValidator();
		else if(dataType == DataType.Timestamp)
			return new TimeStampInputValidator();
		else
			return null;
	}
}
