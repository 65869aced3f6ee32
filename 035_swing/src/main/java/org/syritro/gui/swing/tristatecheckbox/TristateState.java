/*
 * Three checkbox states whose next() cycles from fully selected to partially selected to
 * deselected, then back to fully selected.
 */
package org.syritro.gui.swing.tristatecheckbox;

public enum TristateState
{
	FULLYSELECTED
	{
		@Override
		public TristateState next() {
			return PARTIALLYSELECTED;
		}
	},
	PARTIALLYSELECTED
	{
		@Override
		public TristateState next() {
			return DESELECTED;
		}
	}, DESELECTED
	{
		@Override
		public TristateState next() {
			return FULLYSELECTED;
		}
	};
	public abstract TristateState next();
}
