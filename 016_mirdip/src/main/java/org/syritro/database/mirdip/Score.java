/*
 * Four confidence levels, highest to lowest, each printing as its spaced display name.
 */
package org.syritro.database.mirdip;

public enum Score {
	veryHigh("Very High"),
	high("High"),
	medium("Medium"),
	low("Low")
	;
	private String displayName;
	Score(String displayName){
		this.displayName = displayName;
	}
	@Override
	public String toString(){
		return displayName;
	}
}
