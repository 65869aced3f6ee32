/*
 * Finds a name that is not yet used in the graph by trying the base name first, then base(1),
 * base(2) and so on.
 */
package org.syritro.dex;

import com.sparsity.sparksee.gdb.Attribute;
import com.sparsity.sparksee.gdb.Type;

public class NameUtils {

	public static String findNewAttributeName(ObservableGraph og, int object,
			String base) {
		String current = base;
		int end = Integer.MAX_VALUE;
		for (int i = 1; i < end; ++i) {
			// The name is looked up only among global attributes.
			if (og.findAttribute(Type.GlobalType, current) != Attribute.InvalidAttribute) {
				// Each attempt is built from base again, so the sequence is x, x(1), x(2) rather
				// than x(1)(2).
				current = nextName(i, base);
			} else {
				return current;
			}
		}
		// Reached only if every suffix up to Integer.MAX_VALUE - 1 is already taken.
		return null;
	}

	public static String findNewTypeName(ObservableGraph og, String base) {
		String current = base;
		int end = Integer.MAX_VALUE;
		for (int i = 1; i < end; ++i) {
			// Type names are checked in the same way as attribute names, using findType.
			if (og.findType(current) != Type.InvalidType) {
				current = nextName(i, base);
			} else {
				return current;
			}
		}
		return null;
	}

	public static String nextName(int i, String base) {
		return base + "(" + i + ")";
	}
}
