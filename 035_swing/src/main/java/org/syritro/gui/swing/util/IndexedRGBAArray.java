/*
 * Stores four floats per index for red, green, blue and alpha, on a 0 to 1 scale, and converts
 * them to and from AWT Color. Colour and alpha are set separately.
 */
package org.syritro.gui.swing.util;

import java.awt.Color;

import org.syritro.defaultbundle.IndexedMultiFloatArray;

public class IndexedRGBAArray extends IndexedMultiFloatArray {
  public static final byte R = 0,
  // Red index
      G = 1, // Green index
      B = 2, // Blue index
      A = 3; // Alpha index


  public IndexedRGBAArray() {
    super((byte) 4);
  }


  public IndexedRGBAArray(int size) {
    super(size, (byte) 4);
  }


  /**
   * Writes only the inherited default RGB slots, dividing each channel by 255; the default alpha
   * changes only through setDefaultAlpha.
   */
  public void setDefaultColor(Color color) {
    defaultValue[R] = color.getRed() / 255F;
    defaultValue[G] = color.getGreen() / 255F;
    defaultValue[B] = color.getBlue() / 255F;
  }


  public void setDefaultAlpha(float alpha) {
    defaultValue[A] = alpha;
  }


  public void setColor(int index, Color color) {
    set(index, R, color.getRed() / 255F);
    set(index, G, color.getGreen() / 255F);
    set(index, B, color.getBlue() / 255F);
  }


  /**
   * The float Color constructor needs each stored component within 0 to 1; the returned colour is
   * opaque and ignores the stored alpha.
   */
  public Color getColor(int index) {
    return new Color(get(index, R), get(index, G), get(index, B));
  }


  public void setAlpha(int index, float alpha) {
    set(index, A, alpha);
  }


  public float getAlpha(int index) {
    return get(index, A);
  }
}
