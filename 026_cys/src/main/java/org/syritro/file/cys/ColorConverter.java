/*
 * Parses colour strings through ColorPreferencesAdapter.stringToColor; both Value-side methods
 * return null.
 */
package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.Value;

import org.syritro.gui.swing.ColorPreferencesAdapter;

class ColorConverter extends Converter {

	@Override
	public Value getValue(String val) {
		return null;
	}

	@Override
	public Object getObject(String val) {
		return ColorPreferencesAdapter.stringToColor(val);
	}

	@Override
	public Object getObject(Value value) {
		return null;
	}
}
