/*
 * Gives each OIDMapKey a colour for the visualization and remembers it. The one-argument
 * setVisualizationColor reuses a key's stored colour, or else asks Palette for a colour from its
 * twelve-step qualitative set, passing the colours already in use. The two-argument form stores a
 * given colour directly.
 */
package org.syritro.gui.swing.defaultbundle;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.syritro.mapdb.OIDMapKey;

public class ObjectVisualizationColorManager {

    /**
     * getOIDMapKeys returns this map's live key set, so removing a key through that set also drops
     * its colour.
     */
    Map<OIDMapKey, Color> selectedColors = new HashMap<OIDMapKey, Color>();
    
    public void setVisualizationColor(OIDMapKey oidMapKey) {
        // A null key is ignored here, although the two-argument form stores it.
        if (oidMapKey != null) {
            Color color = this.selectedColors.get(oidMapKey);
            if (color == null) {
                // Colours already assigned are collected into a set and passed to Palette.
                Set<Color> colorList = new HashSet(this.selectedColors.values());
                color = Palette.getNextColor(Palette.TWELVE_STEP_QUALITATIVE_A, colorList);
            }
            this.selectedColors.put(oidMapKey, color);
        }
    }

    public Set<OIDMapKey> getOIDMapKeys(){
        return this.selectedColors.keySet();
    }
    
    public void setVisualizationColor(OIDMapKey oidMapKey, Color color){
        this.selectedColors.put(oidMapKey, color);
    }
    
    public Color getVisualizationColor(OIDMapKey oidMapKey) {
        return this.selectedColors.get(oidMapKey);
    }
}
