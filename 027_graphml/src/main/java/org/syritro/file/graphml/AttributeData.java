package org.syritro.file.graphml;

import com.sparsity.sparksee.gdb.DataType;

/**
 * Helper Class for internal GraphML Element handling
 */
public class AttributeData {
	
	// GraphML give Datatypes
	public final static String BOOLEAN = "boolean";
	public final static String INT = "int";
	public final static String LONG = "long";
	public final static String FLOAT = "float";
	public final static String DOUBLE = "double";
	public final static String STRING = "string";

	// Id of the attribute
	public String id;
	// Label of the attribute
	public String label;
	// Is it a node attribute (or edge attribute)?
	public boolean isNode;
	// Datatype of value for the attribute
	public DataType dataType;
	
	public AttributeData(String id, String label, boolean isNode, DataType dataType){
	   this.id = id;
	   this.label = label;
	   this.isNode = isNode;
	   assert dataType != null;
	   this.dataType = dataType;
	}

	
	public AttributeData(String id, String label, String target, String dataType) {
		this(id, label, isNode(target), dataType);
	}

	/**
	 * @param target
	 * @return Is the target of the Attribute Data a node or an edge
	 */
	private static boolean isNode(String target) {
		// Only the exact lowercase "node" counts as a node target; null or any other value makes
		// an edge attribute.
		if("node".equals(target)){
			return true;
		}
		return false;
	}
	
	/**
	 * Analyzes the value of the attr.type attribute String
	 * @param dataType
	 * @return returns an appropriate DataType
	 */
	public static DataType getDataType(String dataType){
		// Only "boolean", "int", "integer", "long", "float", "double", "real" and "string" are mapped. Any other value, including
		// null, is printed and yields null, which trips the assert in the main constructor when
		// assertions are on.
		if(BOOLEAN.equals(dataType))
			return DataType.Boolean;
		else if("integer".equals(dataType) || INT.equals(dataType))
			return DataType.Integer;
		else if(LONG.equals(dataType))
			return DataType.Long;
		else if("real".equals(dataType) || FLOAT.equals(dataType) || DOUBLE.equals(dataType))
			return DataType.Double;
		else if(STRING.equals(dataType))
			return DataType.String;
		System.err.println("Unknown data type: " + dataType);
		return null;
	}
	
	/**
	 * The type string goes through getDataType, so the same accepted values apply here.
	 */
	public AttributeData(String id, String label, boolean isNode, String dataType) {
		this(id, label, isNode, getDataType(dataType));
	}
	
}
