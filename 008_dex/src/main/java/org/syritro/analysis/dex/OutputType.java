/*
 * Names two output forms: an attribute or subsets.
 */
package org.syritro.analysis.dex;

enum OutputType { 
  Attribute, Subsets
}
