package org.syritro.database.iid;

/**
 * A class to store the attribute IDs and enums that will be generated a result of
 * an IIDQuery
 */
public class IIDGraphAttributes {

    /**
     * Type ids and attribute ids for the graph; each attribute id belongs to the node or edge type
     * stored alongside it.
     */
    final int nodeType;
    final int edgeType;
    final int nodeID;
    final int nodeUniProt;
    final int nodeSymbol;

    final int edgeSpecies;
    final int edgeEvidenceType;

    public IIDGraphAttributes(int nodeType, int edgeType,
            int nodeID, int nodeUniProt, int nodeSymbol,
            int edgeSpecies, int edgeEvidenceType) {

        this.edgeType = edgeType;
        this.nodeType = nodeType;
        this.nodeID = nodeID;
        this.nodeUniProt = nodeUniProt;
        this.nodeSymbol = nodeSymbol;
        this.edgeSpecies = edgeSpecies;
        this.edgeEvidenceType = edgeEvidenceType;
    }
}
