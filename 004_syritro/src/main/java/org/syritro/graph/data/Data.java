/*
 * Empty marker type for values held in a data collection.
 */
package org.syritro.graph.data;

public interface Data {


}
