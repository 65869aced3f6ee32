package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.Attribute;

import java.awt.Color;
import java.util.HashMap;

import org.syritro.defaultbundle.OIDIndex;
import org.syritro.dex.ObservableGraph;
import org.syritro.workspace.WorkspaceGraph;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives each element of the OID index a value and passes it to setAppearance(int, Object).
 */
public abstract class AppearanceSetter {
	protected int discreteRuleAttribute = Attribute.InvalidAttribute;

	protected int continuousRuleAttribute = Attribute.InvalidAttribute;

	/** Mapping between attribute values(string) and Objects for discrete mappings */
	protected HashMap<String, Object> discreteRuleValueMap;

	/** Index -> Objects mapping for locked appearances */
	private HashMap<Integer, Object> lockedAppearanceMap;

	/**
	 * The default value in case missing locked, discrete, linear rules
	 */
	private Object defaultValue;

	private WorkspaceGraph wg;

	private ObservableGraph og;

	private OIDIndex oidIndex;

	private int type;

	private double minX;
	private double maxX;
	private Object minY;
	private Object maxY;
	private Converter continuousAttributeConverter;

	private double slope;
	private double sloper;
	private double slopeg;
	private double slopeb;

	/**
	 * Initialize setter for the given type (node or edge)
	 * 
	 * @param wg
	 * @param type
	 */
	public AppearanceSetter(WorkspaceGraph wg, int type, OIDIndex oidIndex) {
		this.wg = wg;
		this.og = wg.getObservableGraph();
		this.type = type;
		this.oidIndex = oidIndex;

		lockedAppearanceMap = new HashMap<Integer, Object>();
	}

	/**
	 * Precedence is locked value, then discrete rule, then continuous rule, then default. A null
	 * at one step falls through to the next. With no default either, the element is left
	 * unchanged.
	 */
	public void setAppearance(int index) {
		Object value = lockedAppearanceMap.get(index);

		// Check discrete mapping rule
		if (value == null && discreteRuleAttribute != Attribute.InvalidAttribute) {
			// The stored attribute value is matched by its toString form against the
			// attributeValue keys read from the file.
			value = discreteRuleValueMap.get(og.getAttribute(oidIndex.getOID(index), discreteRuleAttribute).toString());
		}

		if (value == null && continuousRuleAttribute != Attribute.InvalidAttribute) {
			// The converter must yield a Number here, because the result is cast.
			Number data = (Number) continuousAttributeConverter.getObject(og.getAttribute(oidIndex.getOID(index),
					continuousRuleAttribute));

			if (minY instanceof Number) {
				// Linear interpolation from the min point, not clamped to minX..maxX. Example:
				// minX 0, minY 10, maxX 5, maxY 20 gives slope 2, so data 3 gives 16.
				value = ((Number) minY).doubleValue() + slope * (data.doubleValue() - minX);
			} else if (minY instanceof Color) {
				// Prepare the r,g,b values
				double r = ((Color) minY).getRed() + sloper * (data.doubleValue() - minX);
				double g = ((Color) minY).getGreen() + slopeg * (data.doubleValue() - minX);
				double b = ((Color) minY).getBlue() + slopeb * (data.doubleValue() - minX);

				// Each channel is truncated to int and held within 0..255, since data outside
				// minX..maxX can push a channel past that range.
				value = new Color(Math.max(0, Math.min(255, (int) r)), Math.max(0, Math.min(255, (int) g)),
						Math.max(0, Math.min(255, (int) b)));
			}
		}

		if (value == null) {
			value = defaultValue;
		}

		if (value != null) {
			setAppearance(index, value);
		}
	}

	/**
	 * Apply the <em>value</em> to the appearance of the node (given by index in the OIDIndex)
	 * 
	 * @param index
	 * @param value
	 */
	public abstract void setAppearance(int index, Object value);

	/**
	 * Visits indexes 0 to oidIndex.size()-1, so locked appearance indexes are OID index positions.
	 */
	public void applyAppearance() {
		for (int i = 0; i < oidIndex.size(); i++) {
			setAppearance(i);
		}
	}

	/**
	 * A value that converts to null is ignored, which leaves that index to the rules and the
	 * default.
	 */
	public void addLockedAppearance(int index, String valueString) {
		Object object = getConverter().getObject(valueString);
		if (object != null)
			lockedAppearanceMap.put(index, object);
	}

	public void setContinuousRule(Element continuousRuleElement) {
		String attributeName = continuousRuleElement.getAttribute(CysFile.ATTRIBUTE_NAME);
		continuousRuleAttribute = wg.getObservableGraph().findAttribute(type, attributeName);
		if (continuousRuleAttribute == Attribute.InvalidAttribute)
			System.err.println("attribute not found for name: " + attributeName);
		else {
			continuousAttributeConverter = Converter.getConverter(og.getAttribute(continuousRuleAttribute).getDataType());
			NodeList continuousMappingPointList = continuousRuleElement
					.getElementsByTagName(CysFile.CONTINUOUS_MAPPING_POINT);

			// Assumption: The first point is the min-point and the second one is the max point
			Element minPointElement = (Element) continuousMappingPointList.item(0);
			// Get min point
			minX = Double.parseDouble(minPointElement.getAttribute(CysFile.ATTR_VALUE));
			minY = getConverter().getObject((minPointElement.getAttribute(CysFile.EQUAL_VALUE)));

			// Get max point
			Element maxPointElement = (Element) continuousMappingPointList.item(1);
			maxX = Double.parseDouble(maxPointElement.getAttribute(CysFile.ATTR_VALUE));
			maxY = getConverter().getObject((maxPointElement.getAttribute(CysFile.EQUAL_VALUE)));

			// Prepare for linear mapping
			if (minY instanceof Number) {
				// Slopes are computed once here so that setAppearance only multiplies. maxY is
				// cast to the same kind as minY. Equal minX and maxX give an infinite or NaN
				// slope.
				slope = (((Number) maxY).doubleValue() - (((Number) minY).doubleValue()))
						/ (maxX - minX);
			} else if (minY instanceof Color) {
				sloper = (((Color) maxY).getRed() - ((Color) minY).getRed()) / (maxX - minX);
				slopeg = (((Color) maxY).getGreen() - ((Color) minY).getGreen()) / (maxX - minX);
				slopeb = (((Color) maxY).getBlue() - ((Color) minY).getBlue()) / (maxX - minX);
			}

		}
	}

	public void setDiscreteRule(Element discreteRuleElement) {
		String attributeName = discreteRuleElement.getAttribute(CysFile.ATTRIBUTE_NAME);
		discreteRuleAttribute = wg.getObservableGraph().findAttribute(type, attributeName);
		if (discreteRuleAttribute != Attribute.InvalidAttribute) {

			discreteRuleValueMap = new HashMap<String, Object>();

			NodeList discreteMappingEntryList = discreteRuleElement
					.getElementsByTagName(CysFile.DISCRETE_MAPPING_ENTRY);
			for (int i = 0; i < discreteMappingEntryList.getLength(); i++) {
				Element discreteMappingEntry = (Element) discreteMappingEntryList.item(i);

				String value = discreteMappingEntry.getAttribute(CysFile.VALUE);
				Object object = getConverter().getObject(value);
				// Entries that convert to null are dropped, so those attribute values fall through
				// to the continuous rule or the default.
				if (object != null)
					discreteRuleValueMap.put(discreteMappingEntry.getAttribute(CysFile.ATTRIBUTE_VALUE),
							object);
			}
		} else
			System.err.println("attribute not found for name: " + attributeName);
	}

	public void setDefault(String valueString) {
		Object object = getConverter().getObject((valueString));
		// A null conversion clears any earlier default.
		defaultValue = object;
	}

	/**
	 * Sets the continuous rule attribute to <em>id</em> with the given min and max points.
	 * 
	 * @param id
	 * @param xMin
	 * @param minVal
	 * @param xMax
	 * @param maxVal
	 */
	public void setContinuousRule(int id, double xMin, String minVal, double xMax, String maxVal) {
		continuousRuleAttribute = id;
		if (id != Attribute.InvalidAttribute) {
			continuousAttributeConverter = Converter.getConverter(og.getAttribute(id).getDataType());
			minX = xMin;
			minY = getConverter().getObject(minVal);
			maxX = xMax;
			maxY = getConverter().getObject(maxVal);
			if (minY instanceof Number) {
				slope = (((Number) maxY).doubleValue() - ((Number) minY).doubleValue()) / (maxX - minX);
			} else if (minY instanceof Color) {
				sloper = (((Color) maxY).getRed() - ((Color) minY).getRed()) / (maxX - minX);
				slopeg = (((Color) maxY).getGreen() - ((Color) minY).getGreen()) / (maxX - minX);
				slopeb = (((Color) maxY).getBlue() - ((Color) minY).getBlue()) / (maxX - minX);
			}
		}
	}

	/**
	 * Start an empty attribute value -> value mapping for the rule <em>id</em>
	 * 
	 * @param id
	 */
	public void setDiscreteRule(int id) {
		discreteRuleAttribute = id;
		discreteRuleValueMap = new HashMap<String, Object>();
	}

	public void setContinuousRuleAttribute(int id) {
		continuousRuleAttribute = id;
	}

	public abstract Converter getConverter();

	public void addMapEntry(String attValue, String value) {
		Object object = getConverter().getObject(value);
		// The map must already exist, created by one of the setDiscreteRule methods.
		if (object != null)
			discreteRuleValueMap.put(attValue, object);
	}

	/**
	 * If there are discrete or continuous mapping rules for this appearance.
	 * 
	 * @return True if a rule attribute is set.
	 */
	public boolean hasRules() {
		if (discreteRuleAttribute == Attribute.InvalidAttribute && continuousRuleAttribute == Attribute.InvalidAttribute) {
			return false;
		} else
			return true;
	}

}
