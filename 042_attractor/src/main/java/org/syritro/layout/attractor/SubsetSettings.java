package org.syritro.layout.attractor;

/**
 * Settings of one subset for the attractor layout: whether its nodes are pulled toward the parent
 * and the width and height of the box around the parent they are kept in.
 */
public class SubsetSettings {

    /**
     * Box side per node on a row, matching the default edge length of a Layout. A subset of n
     * nodes gets a square box of side sqrt(n) times this, and at least this.
     */
    public static final float DEFAULT_SPACING = 50;

    float maxWidth;
    float maxHeight;
    boolean isActive;

    public SubsetSettings(long size, boolean active) {
        maxWidth = DEFAULT_SPACING * (float) Math.max(1, Math.sqrt(size));
        maxHeight = maxWidth;
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public float getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public float getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

}
