package org.syritro.parameter;

/**
 * Groups can be used to branch a parameter tree.
 * 
 *
 */
public interface Group {

}
