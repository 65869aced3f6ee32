package org.syritro.layout;

import java.util.List;

/**
 * Provide the ability to store edge waypoints in the graph space.
 */
public interface EdgeWaypointProvider {
	/**
	 * Waypoints are kept per edge id as a list of float arrays.
	 */
	public void setWaypoints(long edge_id, List<float[]> waypoints);
	public List<float[]> getWaypoints(long edge_id);
	public boolean useWaypoints(long edge_id);
}
