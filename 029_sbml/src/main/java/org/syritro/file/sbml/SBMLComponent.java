/*
 * Names the list elements under an SBML model; the parser finds child elements by these exact
 * names.
 */
package org.syritro.file.sbml;

public enum SBMLComponent {
    listOfFunctionDefinitions,
    listOfUnitDefinitions,
    listOfCompartmentTypes,
    listOfSpeciesTypes,
    listOfCompartments,
    listOfSpecies,
    listOfParameters,
    listOfInitialAssignments,
    listOfRules,
    listOfConstraints,
    listOfReactions,
    listOfEvents
}
