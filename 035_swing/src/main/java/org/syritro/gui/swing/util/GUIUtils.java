/*
 * Static helpers for Swing views: linear blending of numbers and colours, and deciding from a
 * background's weighted brightness whether black text suits it. They also add components with a
 * horizontal alignment and build HTML tooltips that list a graph object's attributes.
 */
package org.syritro.gui.swing.util;

import com.sparsity.sparksee.gdb.Attribute;

import java.awt.Color;
import java.awt.Container;
import java.util.Collection;
import java.util.Set;

import javax.swing.JComponent;

import org.syritro.dex.ObservableGraph;
import org.syritro.gui.swing.SwingExceptionDialog;

public class GUIUtils {

  /**
   * Linear interpolation where ratio 0 gives start and 1 gives end; ratios outside 0 to 1
   * extrapolate.
   */
  public static float getBlend(float start, float end, double ratio) {
    double localStart = start;
    double localEnd = end;
    return new Double((localStart * (1 - ratio)) + (localEnd * ratio)).floatValue();
  }

  public static int getBlend(int start, int end, double ratio) {
    double localStart = start;
    double localEnd = end;
    // intValue truncates: blending 0 and 255 at ratio 0.5 gives 127.5, returned as 127.
    return new Double((localStart * (1 - ratio)) + (localEnd * ratio)).intValue();
  }

  /**
   * Blends each channel separately and builds an opaque colour whatever the inputs' alpha. Ratios
   * outside 0 to 1 can give channel values outside 0 to 255, which the Color constructor rejects.
   */
  public static Color getColorBlend(Color start, Color end, double ratio) {
    int red = getBlend(start.getRed(), end.getRed(), ratio);
    int green = getBlend(start.getGreen(), end.getGreen(), ratio);
    int blue = getBlend(start.getBlue(), end.getBlue(), ratio);

    return new Color(red, green, blue);
  } // getColorBlend

  /**
   * Adds the weighted channel sum and 0.5, then compares the total with 150. White gives 255.5, so
   * black text is chosen; pure red gives about 54.7, so it is not. A null background chooses
   * black.
   */
  public static boolean chooseBlackForeground(Color backgroundColor) {
    if (backgroundColor == null) {
      return true;
    } else {
      double rL = backgroundColor.getRed() * 0.2126;
      double gL = backgroundColor.getGreen() * 0.7152;
      double bL = backgroundColor.getBlue() * 0.0722;
      double brightness = rL + gL + bL + 0.5;
      if (brightness > 150) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Runs the same test on channels given as floats on the 0 to 255 scale; channels on a 0 to 1
   * scale reach at most 1.5 and so always give false.
   */
  public static boolean chooseBlackForeground(float red, float green, float blue) {
    double rL = red * 0.2126;
    double gL = green * 0.7152;
    double bL = blue * 0.0722;
    double brightness = rL + gL + bL + 0.5;
    if (brightness > 150) {
      return true;
    } else {
      return false;
    }
  }

  public static void addAligned(Container container, JComponent component, float alignment) {
    component.setAlignmentX(alignment);
    container.add(component);
  }

  /**
   * Builds a tooltip with the bold oid, a blank line, then one name: value line per attribute. An
   * attribute that fails is reported through SwingExceptionDialog and left out while the rest
   * continue.
   */
  public static String getObjectToolTip(ObservableGraph graph, long oid) {
    Set<Integer> attributes = graph.getAttributes(oid);

    String output = "<html><body><b>" + oid + "</b><br><br>";

    for (Integer attribute : attributes) {
      try {
        Attribute attributeData = graph.getAttribute(attribute.intValue());

        output +=
            "<b>" + attributeData.getName() + "</b>: " + graph.getAttribute(oid, attribute.intValue())
                + "<br>";
      } catch (Exception e) {
        SwingExceptionDialog.getInstance().setText(e);
      }
    }
    return output += "</body></html>";
  }

  /**
   * Repeats the single-object layout for each oid in iteration order, with a blank line after each
   * object, all inside one HTML body.
   */
  public static String getObjectsToolTip(ObservableGraph graph, Collection<Long> oids) {
    String output = "<html><body>";

    for (long oid : oids) {
      Set<Integer> attributes = graph.getAttributes(oid);

      output += "<b>" + oid + "</b><br><br>";
      for (Integer attribute : attributes) {
        try {
          Attribute attributeData = graph.getAttribute(attribute.intValue());

          output +=
              "<b>" + attributeData.getName() + "</b>: " + graph.getAttribute(oid, attribute.intValue())
                  + "<br>";
        } catch (Exception e) {
          SwingExceptionDialog.getInstance().setText(e);
        }
      }

      output += "<br>";
    }
    return output += "</body></html>";
  }

}
