package org.syritro.layout.template;

import com.sparsity.sparksee.gdb.Objects;

public class TemplateNode {
	/**
	 * Holds the Sparksee invalid OID until setOid assigns an object, which marks a slot as still
	 * empty. The position stays fixed after construction.
	 */
	private long oid = Objects.InvalidOID;
	private final float x;
	private final float y;
	
	/**
	 * @return the oid
	 */
	public long getOid() {
		return oid;
	}
	/**
	 * @param oid the oid to set
	 */
	public void setOid(long oid) {
		this.oid = oid;
	}
	/**
	 * @return the x
	 */
	public float getX() {
		return x;
	}
	/**
	 * @return the y
	 */
	public float getY() {
		return y;
	}
	
	public TemplateNode(float x, float y) {
		this.x = x;
		this.y = y;
	}

}
