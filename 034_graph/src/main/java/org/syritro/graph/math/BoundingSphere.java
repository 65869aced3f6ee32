package org.syritro.graph.math;

/** Bounding sphere in 3D space */
public class BoundingSphere{
	/**
	 * Public and unset by default: center stays null until assigned.
	 */
	public Vector3D center;
	public float radius;
}
