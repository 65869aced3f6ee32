/*
 * Holds a key code with five modifier flags as a value usable as a map or set key: two
 * combinations are equal only when the key and every flag match.
 */
package org.syritro.gui.swing.keys;

public class KeyCombination {
	int key;
	boolean isAltDown;
	boolean isAltGraphDown;
	boolean isControlDown;
	boolean isMetaDown;
	boolean isShiftDown;
	
	public KeyCombination(int key, boolean isAltDown, boolean isAltGraphDown, boolean isControlDown, boolean isMetaDown, boolean isShiftDown){
		this.key = key;
		this.isAltDown = isAltDown;
		this.isAltGraphDown = isAltGraphDown;
		this.isControlDown = isControlDown;
		this.isMetaDown = isMetaDown;
		this.isShiftDown = isShiftDown;
	}
	
	@Override
	public int hashCode() {
		return key;
	}
	
	@Override
	public boolean equals(Object object){
		if (object instanceof KeyCombination){
			KeyCombination keyCombo = (KeyCombination) object;
			if (keyCombo.key == key
				&& keyCombo.isAltDown == isAltDown
				&& keyCombo.isAltGraphDown == isAltGraphDown
				&& keyCombo.isControlDown == isControlDown
				&& keyCombo.isMetaDown == isMetaDown
				&& keyCombo.isShiftDown == isShiftDown){
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
}
