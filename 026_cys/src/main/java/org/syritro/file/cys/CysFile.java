/*
 * Holds the element names, attribute names and visual-property keys that the session readers
 * compare against names found in the XML, including AppearanceParser, the setters and the setter
 * factories.
 */
package org.syritro.file.cys;

public class CysFile {
	/* Top-level */
	public static final String NETWORKS = "networks";
	public static final String VALUE = "value";
	public static final String NAME = "name";
	
	public static final String INTERACTION = "interaction";
	public static final String VIEWS = "views";
	public static final String TABLES = "tables";
	public static final String ATT = "att";
	
	/**
	 * Unlike the constants around it, this is a file name rather than an element or attribute
	 * name.
	 */
	public static final String VIZMAP = "session_vizmap.xml";

	/* Network */
	public static final String NODE = "node";
	public static final String EDGE = "edge";
	public static final String SOURCE = "source";
	public static final String TARGET = "target";
	public static final String LABEL = "label";
	public static final String ID = "id";
	/**
	 * Several of these strings include their cy: or xlink: prefix, so any lookup must use the
	 * prefixed name.
	 */
	public static final String DIRECTED = "cy:directed";
	public static final String NODE_ID = "cy:nodeId";

	/* Views */
	public static final String NETWORK_ID = "cy:networkId";
	public static final String GRAPHICS = "graphics";
	public static final String REF = "xlink:href";
	public static final String NODE_LABEL_COLOR = "NODE_LABEL_COLOR";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String VIEW_X = "NETWORK_CENTER_X_LOCATION";
	public static final String VIEW_Y = "NETWORK_CENTER_Y_LOCATION";
	public static final String ZOOM = "NETWORK_SCALE_FACTOR";
	
	/* viz map */
	public static final String VISUAL_STYLE = "visualStyle";
	public static final String CY_VISUAL_STYLE = "cy:visualStyle";
	public static final String LOCKED_VISUAL_PROPERTIES = "lockedVisualProperties";
	/**
	 * Each visualProperty carries a name and an optional default, and may contain a
	 * discreteMapping or a continuousMapping.
	 */
	public static final String VISUAL_PROPERTY = "visualProperty";
	public static final String DISCRETE_MAPPING = "discreteMapping";
	/**
	 * Each discreteMappingEntry maps an attributeValue to a value that is parsed by the setter's
	 * converter.
	 */
	public static final String DISCRETE_MAPPING_ENTRY = "discreteMappingEntry";
	/**
	 * Only the first two continuousMappingPoint elements are read, as the min and max points;
	 * attrValue gives x and equalValue gives the mapped result.
	 */
	public static final String CONTINUOUS_MAPPING_POINT = "continuousMappingPoint";
	public static final String CONTINUOUS_MAPPING = "continuousMapping";
	public static final String ATTRIBUTE_NAME = "attributeName";
	public static final String ATTRIBUTE_VALUE = "attributeValue";
	public static final String ATTR_VALUE = "attrValue";
	public static final String EQUAL_VALUE = "equalValue";
	public static final String DEFAULT = "default";

	/**
	 * These are visual-property keys; for edges, only EDGE_COLOR and EDGE_WIDTH currently get
	 * setters, and the other names are skipped.
	 */
	public static final String EDGE_LABEL_COLOR = "EDGE_LABEL_COLOR";
	public static final String NODE_SIZE = "NODE_SIZE";
	public static final String NODE_HEIGHT = "NODE_HEIGHT";
	public static final String NODE_WIDTH = "NODE_WIDTH";

	public static final String EDGE_TRANSPARENCY = "EDGE_TRANSPARENCY";
	public static final String NODE_TRANSPARENCY = "NODE_TRANSPARENCY";
	public static final String NODE_LABEL_TRANSPARENCY = "NODE_LABEL_TRANSPARENCY";

	public static final String NODE_SHAPE = "NODE_SHAPE";

	/**
	 * Here the constant names differ from their values: NODE_COLOR holds NODE_FILL_COLOR and
	 * NODE_BORDER_COLOR holds NODE_BORDER_PAINT.
	 */
	public static final String NODE_COLOR = "NODE_FILL_COLOR";
	public static final String NODE_BORDER_WIDTH = "NODE_BORDER_WIDTH";
	public static final String NODE_BORDER_COLOR = "NODE_BORDER_PAINT";
	
	public static final String NODE_LABEL_FONT_SIZE = "NODE_LABEL_FONT_SIZE";

	/**
	 * EDGE_STIPPLE holds EDGE_LINE_TYPE, and EDGE_COLOR below holds EDGE_UNSELECTED_PAINT.
	 */
	public static final String EDGE_STIPPLE = "EDGE_LINE_TYPE";
	public static final String EDGE_LABEL_FONT_SIZE = "EDGE_LABEL_FONT_SIZE";
	public static final String EDGE_WIDTH = "EDGE_WIDTH";
	public static final String EDGE_COLOR = "EDGE_UNSELECTED_PAINT";

	public static final String ELLIPSE = "ELLIPSE";
	public static final String TRIANGLE = "TRIANGLE";
	
}
