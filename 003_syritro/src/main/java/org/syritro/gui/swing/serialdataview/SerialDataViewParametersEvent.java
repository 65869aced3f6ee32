/*
 * Carries what changed in the view parameters, plus an optional payload that the panel does not
 * read.
 */
package org.syritro.gui.swing.serialdataview;

public class SerialDataViewParametersEvent
{
	public enum Type { DATA_KEY_CHANGED, HEADER_ATTRIBUTE_CHANGED };

	public final Type type;
	public final Object[] objects;

	public SerialDataViewParametersEvent( Type type, Object...objects )
	{
		this.type = type;
		this.objects = objects;
	}
}
