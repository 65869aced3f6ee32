/*
 * Ordered list of parameters with a fixed serialVersionUID, so serialized groups do not depend on
 * a computed ID.
 */
package org.syritro.parameter;

import java.util.ArrayList;

public class ParameterList extends ArrayList<Parameter> {
	private static final long serialVersionUID = -1458185376540234778L;

}
