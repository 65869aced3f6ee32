/*
 * Names SBML object kinds; the parser uses these names as node type names.
 */
package org.syritro.file.sbml;

public enum SBMLClass {
    functionDefinition,
    unitDefinition,
    compartmentType,
    speciesType,
    compartment,
    species,
    parameter,
    initialAssignment,
    rule,
    constraint, reaction, event
}
