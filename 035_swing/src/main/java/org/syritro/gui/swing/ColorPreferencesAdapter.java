/*
 * Stores a color in a preferences node under the key COLOR as a hex string with a leading # and
 * reads it back with Color.decode.
 */
package org.syritro.gui.swing;

import java.awt.Color;

import org.syritro.defaultbundle.PreferencesAdapter;
import org.osgi.service.prefs.Preferences;

public class ColorPreferencesAdapter implements PreferencesAdapter<Color> {

	public static Color stringToColor(String string) {
		return Color.decode(string);
	}

	public static String colorToString(Color key) {
		// getRGB packs alpha into the top byte. For opaque red this gives ffff0000, and cutting
		// the first two characters leaves ff0000.
		String rgb = Integer.toHexString(key.getRGB());
		rgb = rgb.substring(2, rgb.length());
		return "#" + rgb;
	}

	public static ColorPreferencesAdapter COLOR_PREFERENCES_ADAPTOR = new ColorPreferencesAdapter();

	@Override
	public Color fromPreferences(Preferences preferences) {
		Color color;
		// Returns null when the key is absent.
		String colorString = preferences.get("COLOR", null);
		if (colorString != null) {
			color = stringToColor(colorString);
		} else {
			color = null;
		}
		return color;
	}

	@Override
	public void toPreferences(Color object, Preferences node) {
		node.put("COLOR", colorToString(object));
	}
}
