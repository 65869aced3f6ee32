package org.syritro.layout;

/** Provides the anchor angle of each node.
 */
public interface NodeAnchorProvider {
	/**
	 * Nodes are addressed by OID.
	 */
	public float getNodeTheta(long nOid);
	public void setNodeTheta(long nOid, float val);
}
