/*
 * Holds a map from value classes to the Swing table cell editors used for them.
 */
package org.syritro.gui.swing.defaultbundle;

import java.util.Map;

import javax.swing.table.TableCellEditor;

public class DefaultSwingPreferences {
	Map<Class<?>,TableCellEditor> cellEditors;
}
