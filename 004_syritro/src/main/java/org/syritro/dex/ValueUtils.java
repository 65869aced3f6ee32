/*
 * Converts between strings or typed objects and Sparksee attribute values, in both directions. The
 * setValue overloads read the attribute's declared DataType, build a Value for each non-Text type
 * and write it with setAttribute. Text attributes go instead through setAttributeText on an
 * ObservableGraph, or through writeTextStream on a plain Graph. getValue and getObject convert the
 * other way, and getClass maps a DataType to the Java class used for it.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.DataType;
import com.sparsity.sparksee.gdb.Graph;
import com.sparsity.sparksee.gdb.TextStream;
import com.sparsity.sparksee.gdb.Value;

import java.text.DateFormat;
import java.text.ParseException;

public class ValueUtils {

	/**
	 * Parses data according to valueType. Null data, or a type other than Boolean, Double,
	 * Integer, Long or String, returns an untouched new Value. Boolean.valueOf gives false for any
	 * text other than "true" in any letter case, while malformed numbers throw
	 * NumberFormatException.
	 */
	public static Value getValue(String data, DataType valueType) {
		Value value = new Value();

		if (data != null) {
			if (valueType == DataType.Boolean) {
				value.setBoolean(Boolean.valueOf(data));
			} else if (valueType == DataType.Double) {
				value.setDouble(Double.valueOf(data));
			} else if (valueType == DataType.Integer) {
				value.setInteger(Integer.valueOf(data));
			} else if (valueType == DataType.Long) {
				value.setLong(Long.valueOf(data));
			} else if (valueType == DataType.String) {
				value.setString(String.valueOf(data));
			}
		}
		return value;
	}

	/**
	 * An empty string leaves the Value unset for the Boolean, numeric, Timestamp and OID types,
	 * yet that Value is still written. A String attribute is set in every case, even to an empty
	 * string.
	 */
	public static void setValue(ObservableGraph graph, long oid, int attribute,
			String data) throws Exception {
		DataType valueType = graph.getAttribute(attribute).getDataType();

		if (valueType != DataType.Text) {
			Value value = new Value();

			switch (valueType) {
			case Boolean: {
				if (data.length() > 0) {
					value.setBoolean(Boolean.valueOf(data));
				}
				break;
			}
			case Integer: {
				if (data.length() > 0) {
					value.setInteger(Integer.valueOf(data));
				}
				break;
			}
			case Long: {
				if (data.length() > 0) {
					value.setLong(Long.valueOf(data));
				}
				break;
			}
			case Double: {
				if (data.length() > 0) {
					value.setDouble(Double.valueOf(data));
				}
				break;
			}
			case Timestamp: {
				try {
					if (data.length() > 0) {
						// Parses with the default-locale date format. A parse failure is
						// printed and thrown to the caller, and nothing is written.
						value.setTimestamp(DateFormat.getDateInstance().parse(
								data));
					}

				} catch (ParseException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			}
			case String: {
				value.setString(data);
				break;
			}
			case OID: {
				if (data.length() > 0) {
					value.setOID(Long.valueOf(data));
				}
				break;
			}
			}

			graph.setAttribute(oid, attribute, value);
		} else {
			graph.setAttributeText(oid, attribute, data);
		}
	}

	/**
	 * Same conversion as the ObservableGraph overload, except that Text attributes are written
	 * through writeTextStream on the Graph.
	 */
	public static void setValue(Graph graph, long oid, int attribute,
			String data) throws Exception {
		DataType valueType = graph.getAttribute(attribute).getDataType();

		if (valueType != DataType.Text) {
			Value value = new Value();

			switch (valueType) {
			case Boolean: {
				if (data.length() > 0) {
					value.setBoolean(Boolean.valueOf(data));
				}
				break;
			}
			case Integer: {
				if (data.length() > 0) {
					value.setInteger(Integer.valueOf(data));
				}
				break;
			}
			case Long: {
				if (data.length() > 0) {
					value.setLong(Long.valueOf(data));
				}
				break;
			}
			case Double: {
				if (data.length() > 0) {
					value.setDouble(Double.valueOf(data));
				}
				break;
			}
			case Timestamp: {
				try {
					if (data.length() > 0) {
						value.setTimestamp(DateFormat.getDateInstance().parse(
								data));
					}
				} catch (ParseException e) {
					e.printStackTrace();
					throw e;
				}
				break;
			}
			case String: {
				value.setString(data);
				break;
			}
			case OID: {
				if (data.length() > 0) {
					value.setOID(Long.valueOf(data));
				}
				break;
			}
			}

			graph.setAttribute(oid, attribute, value);
		} else {
			writeTextStream(graph, oid, attribute, data);
		}
	}

	/**
	 * Does nothing for null or empty data. Reuses the attribute's existing stream; if there is
	 * none, it creates one and attaches it before writing. The stream is closed after the single
	 * write.
	 */
	public static void writeTextStream(Graph graph, long oid, int attribute,
			String data) {
		if (data != null && data.length() > 0) {
			TextStream oldStream = graph.getAttributeText(oid, attribute);
			if (oldStream == null || oldStream.isNull()) {
				oldStream = new TextStream(false);
				graph.setAttributeText(oid, attribute, oldStream);
			}

			oldStream.write(data.toCharArray(), data.length());
			oldStream.close();
		}
	}

	/**
	 * Casts an already typed object to the class that matches the attribute type, so a mismatched
	 * object throws ClassCastException; Timestamp expects a Long. Null data writes a null Value,
	 * and Text attributes take the object as a String.
	 */
	public static void setValue(ObservableGraph graph, long oid, int attribute,
			Object data) throws Exception {

		DataType valueType = graph.getAttribute(attribute).getDataType();

		if (valueType != DataType.Text) {

			Value value = new Value();
			if (data != null) {

				switch (valueType) {
				case Boolean: {
					value.setBoolean((Boolean) data);
					break;
				}
				case Integer: {
					value.setInteger((Integer) data);
					break;
				}
				case Long: {
					value.setLong((Long) data);
					break;
				}
				case Double: {
					value.setDouble((Double) data);
					break;
				}
				case Timestamp: {
					value.setTimestamp(((Long) data).longValue());
					break;
				}
				case String: {
					value.setString((String) data);
					break;
				}
				case OID: {
					value.setOID((Long) data);
					break;
				}
				}
			} else {
				value.setNull();
			}

			graph.setAttribute(oid, attribute, value);
		} else {
			graph.setAttributeText(oid, attribute, (String) data);
		}
	}

	/**
	 * Same casts as the ObservableGraph overload, but with no null branch. Text goes through
	 * writeTextStream, which skips null or empty strings.
	 */
	public static void setValue(Graph graph, long oid, int attribute,
			Object data) throws Exception {

		DataType valueType = graph.getAttribute(attribute).getDataType();

		if (valueType != DataType.Text) {

			Value value = new Value();

			switch (valueType) {
			case Boolean: {
				value.setBoolean((Boolean) data);
				break;
			}
			case Integer: {
				value.setInteger((Integer) data);
				break;
			}
			case Long: {
				value.setLong((Long) data);
				break;
			}
			case Double: {
				value.setDouble((Double) data);
				break;
			}
			case Timestamp: {
				value.setTimestamp(((Long) data).longValue());
				break;
			}
			case String: {
				value.setString((String) data);
				break;
			}
			case OID: {
				value.setOID((Long) data);
				break;
			}
			}

			graph.setAttribute(oid, attribute, value);
		} else {
			writeTextStream(graph, oid, attribute, (String) data);
		}
	}

	/**
	 * Returns the boxed value for Boolean, Double, Integer, Long, String and Timestamp, and null
	 * for a null value or any other type, such as OID. For Text attributes it returns whatever
	 * getAttributeText gives.
	 */
	public static Object getObject(ObservableGraph graph, long oid,
			int attribute) throws Exception {

		DataType valueType = graph.getAttribute(attribute).getDataType();

		if (valueType != DataType.Text) {
			Value value = graph.getAttribute(oid, attribute);

			if (!value.isNull()) {
				if (value.getDataType() == DataType.Boolean) {
					return value.getBoolean();
				} else if (value.getDataType() == DataType.Double) {
					return value.getDouble();
				} else if (value.getDataType() == DataType.Integer) {
					return value.getInteger();
				} else if (value.getDataType() == DataType.Long) {
					return value.getLong();
				} else if (value.getDataType() == DataType.String) {
					return value.getString();
				} else if (value.getDataType() == DataType.Timestamp) {
					return value.getTimestamp();
				}
			}
		} else {
			return graph.getAttributeText(oid, attribute);
		}
		return null;
	}

	/**
	 * Text maps to String just as String does; Timestamp, OID and every other type give null.
	 */
	public static Class<?> getClass(DataType valueType) {
		if (valueType == DataType.Boolean) {
			return Boolean.class;
		} else if (valueType == DataType.Double) {
			return Double.class;
		} else if (valueType == DataType.Integer) {
			return Integer.class;
		} else if (valueType == DataType.Long) {
			return Long.class;
		} else if (valueType == DataType.String) {
			return String.class;
		} else if (valueType == DataType.Text) {
			return String.class;
		} else {
			return null;
		}
	}
}
