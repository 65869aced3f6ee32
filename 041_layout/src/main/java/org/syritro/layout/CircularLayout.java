/*
 * Places a set of nodes evenly around a circle about their centroid, or about a given center,
 * while keeping their angular order. Each method first gives every node an angle score in a
 * NodeAndScore and sorts by it. It then assigns equal angular slots, turned by the mean gap
 * between scores and slot angles, and writes x and y into the Layout. Finally it passes each slot
 * angle, brought into the range 0 to 2π, to every NodeAnchorProvider.
 */
package org.syritro.layout;

import com.sparsity.sparksee.gdb.EdgesDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.syritro.defaultbundle.ObjectSort;
import org.syritro.defaultbundle.ObjectSorter;
import org.syritro.graph.math.Point2D;
import org.syritro.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;

public class CircularLayout {
	/**
	 * The score source depends on the flags. When similar is true, outside neighbours set the
	 * score even if objectSort is given. With no sorter and similar false, the node's own angle is
	 * used. Otherwise the sorter's list index is used.
	 */
	public static void projectAndEvenlyDistributeNodesOnBestFittingCircle(Collection<Long> nodeSet, boolean similar, ObjectSort objectSort, WorkspaceGraph workspaceGraph, Layout layout) {
		// Zero or one node leaves nothing to distribute, so the node positions are left unchanged.
		if (nodeSet.size() <= 1)
			return;



		Point2D centroid = LayoutUtils.computeCentroidOfNodes(nodeSet, layout);

		NodeAndScore [] nas = new NodeAndScore[nodeSet.size()];

		// with a given centroid, project each node onto the best-fitting circle
		int nasIndex=0;
		float radius=0;
		if(objectSort==null && !similar){
			for (Iterator<Long> i=nodeSet.iterator(); i.hasNext();) {
				Long node = i.next();
				int internalID = layout.getGraphIndex().getNodeIndex().getIndex(node);

				float pos_x = layout.getX(internalID) - centroid.x();
				float pos_y = layout.getY(internalID) - centroid.y();
				float r = (float)Math.sqrt(pos_x*pos_x + pos_y*pos_y);
				// asin gives an angle in [-π/2, π/2], and reflecting it when x is negative extends
				// the range to [-π/2, 3π/2). For example, (-1, 0) gives π. The r == 0 guard avoids
				// 0/0.
				float theta = (r == 0) ? 0f : (float)Math.asin(pos_y/r);
				if (pos_x < 0)
					theta = (float)Math.PI - theta;

				radius += r;
				nas[nasIndex++] = new NodeAndScore<Float>(node, internalID, theta, layout.getX(internalID), layout.getY(internalID), layout.getZ(internalID));
			}
		}

		else if(similar){	
			for (Iterator<Long> i=nodeSet.iterator(); i.hasNext();) {
				Long node = i.next();
				int internalID = layout.getGraphIndex().getNodeIndex().getIndex(node);


				Set<Long> neighbors= layout.getObservableGraph().neighbors(node, EdgesDirection.Any);
				// Only neighbours outside the node set remain, so the angle points toward where
				// the group connects to the rest of the graph.
				neighbors.removeAll(nodeSet);

				float pos_x = layout.getX(internalID) - centroid.x();
				float pos_y = layout.getY(internalID) - centroid.y();
				float r = (float)Math.sqrt(pos_x*pos_x + pos_y*pos_y);
				radius += r;

				// the angle follows the direction of the outside neighbours
				if(neighbors.size()>0){
					Point2D neighborCentroid=LayoutUtils.computeCentroidOfNodes(neighbors,layout);

					pos_x = neighborCentroid.x() - centroid.x();
					pos_y = neighborCentroid.y() - centroid.y();
				}

				// If the direction vector is zero, r becomes 8n/(2π), so asin(0/r) yields 0
				// instead of NaN.
				r = (float)Math.sqrt(pos_x*pos_x + pos_y*pos_y);
				if(r==0)
					r=new Double((8*nodeSet.size())/(2*Math.PI)).floatValue();


				float theta = (float)Math.asin(pos_y/r);
				if (pos_x < 0)
					theta = (float)Math.PI - theta;



				nas[nasIndex++] = new NodeAndScore<Float>(node, internalID, theta, layout.getX(internalID), layout.getY(internalID), layout.getZ(internalID));
			}
		}else{
			if(objectSort!=null){
				List<Long> nodeList=new ArrayList<Long>(nodeSet);
				String[] arguments=objectSort.arguments;

				try {
					// On a BundleException the trace is printed and the unsorted copy of the set
					// is used.
					nodeList=((ObjectSorter)objectSort.bundledObjectSorter.getServiceFromBundle()).sortObjects(workspaceGraph, nodeList, arguments);
				} catch (BundleException e) {
					e.printStackTrace();
				}

				for(int i=0;i<nodeList.size();i++){
					Long node = nodeList.get(i);
					int internalID = layout.getGraphIndex().getNodeIndex().getIndex(node);

					float pos_x = layout.getX(internalID) - centroid.x();
					float pos_y = layout.getY(internalID) - centroid.y();
					float r = (float)Math.sqrt(pos_x*pos_x+pos_y*pos_y);
					radius += r;
					// The score is the list index, so sorting by score keeps the sorter's order.
					float theta =(float)i;
					objectSort.bundledObjectSorter.getBundle();

					nas[nasIndex++] = new NodeAndScore<Float>(node, internalID, theta, layout.getX(internalID), layout.getY(internalID), layout.getZ(internalID));
				}
			}
		}
		assert (nasIndex == nodeSet.size());
		// This is the mean distance to the centroid. If every node sits on the centroid, the
		// fallback gives 8 units of circumference per node: n=5 gives 40/(2π) ≈ 6.37.
		if (radius > 0)
			radius /= nasIndex; // scale of radius (average)
		else
			radius=new Double((8*nasIndex)/(2*Math.PI)).floatValue();
		System.out.println("average radius: "+radius);
		// now radii are all initialized.
		Arrays.sort(nas, new NodeAndScoreComparator());

		// There are n equal slots, for example π/2 each for 4 nodes.
		float delta_theta = 2.0f * (float)Math.PI / nas.length;
		float average_offset = 0f;
		// The mean of score minus slot angle turns the ring so that the slots best match the
		// sorted scores in a least-squares sense. Scores 0.1, 1.7, 3.2, 4.8 with slots of π/2 give
		// differences 0.1, 0.129, 0.058 and 0.088, so the offset is about 0.094.
		for (int j=0; j<nas.length; j++) 
			average_offset += (Float)nas[j].score - j*delta_theta;

		average_offset /= (float)nas.length;

		// Every registered anchor provider receives each node's slot angle.
		Map<String, NodeAnchorProvider> nodeAnchorProviders = layout.getDataCollection().getData(NodeAnchorProvider.class);

		for (int j=0; j<nas.length; j++) {
			long node = nas[j].node;

			float theta = average_offset + (j*delta_theta);
			nas[j].x = radius * (float)Math.cos(theta) + centroid.x();
			nas[j].y = radius * (float)Math.sin(theta) + centroid.y();
			nas[j].z = 0f;

			// set the locations
			int internalID = layout.getGraphIndex().getNodeIndex().getIndex(nas[j].node);
			layout.setX(internalID, nas[j].x);
			layout.setY(internalID, nas[j].y);

			//update the theta
			for (NodeAnchorProvider anchorProvider : nodeAnchorProviders.values()) {
				// The angle is normalized only after x and y are set, so positions use the raw
				// angle. After the first provider the loop makes no change, because theta is
				// already in range. For example, -0.3 becomes about 5.98.
				if (theta < 0) {
					while (theta < 0)
						theta = (float)(theta + 2*Math.PI);
				} else if (theta > 2*Math.PI) {
					while (theta > 2*Math.PI)
						theta = (float)(theta - 2*Math.PI);
				}
				anchorProvider.setNodeTheta(node, theta);

			}

		}
	}

	/**
	 * This variant always takes angles from outside neighbours. Its radius ignores the measured
	 * distances and depends only on the node count and d.
	 */
	public static void projectAndEvenlyDistributeNodesOnBestFittingCircleWithDisplacement(Set<Long> nodeSet, WorkspaceGraph workspaceGraph, Layout layout, float d, Point2D center) {
		if (nodeSet.size() <= 1)
			return;



		Point2D centroid;

		// A null center falls back to the centroid of the nodes.
		if (center!=null)
			centroid=center;
		else
			centroid=LayoutUtils.computeCentroidOfNodes(nodeSet, layout);

		NodeAndScore [] nas = new NodeAndScore[nodeSet.size()];

		// with a given centroid, project each node onto the best-fitting circle
		int nasIndex=0;
		float radius=0;

		for (Iterator<Long> i=nodeSet.iterator(); i.hasNext();) {
			Long node = i.next();
			int internalID = layout.getGraphIndex().getNodeIndex().getIndex(node);


			Set<Long> neighbors= layout.getObservableGraph().neighbors(node, EdgesDirection.Any);
			neighbors.removeAll(nodeSet);

			float pos_x = layout.getX(internalID) - centroid.x();
			float pos_y = layout.getY(internalID) - centroid.y();
			float r = (float)Math.sqrt(pos_x*pos_x + pos_y*pos_y);
			radius += r;

			// the angle follows the direction of the outside neighbours
			if(neighbors.size()>0){
				Point2D neighborCentroid=LayoutUtils.computeCentroidOfNodes(neighbors,layout);

				pos_x = neighborCentroid.x() - centroid.x();
				pos_y = neighborCentroid.y() - centroid.y();
			}

			// With no outside neighbours, the node's own offset from the center sets its angle.
			r = (float)Math.sqrt(pos_x*pos_x + pos_y*pos_y);
			if(r==0)
				r=new Double((8*nodeSet.size())/(2*Math.PI)).floatValue();


			float theta = (float)Math.asin(pos_y/r);
			if (pos_x < 0)
				theta = (float)Math.PI - theta;



			nas[nasIndex++] = new NodeAndScore<Float>(node, internalID, theta, layout.getX(internalID), layout.getY(internalID), layout.getZ(internalID));
		}

		// the radius depends only on the node count and the displacement d
		radius=new Double((((d+1)*(8*nasIndex))/(2*Math.PI))).floatValue();
		System.out.println("average radius: "+radius);
		// now radii are all initialized.
		Arrays.sort(nas, new NodeAndScoreComparator());

		// The radius was set to (d+1)·8n/(2π). For n=6 and d=0.5 that is 72/6.283 ≈ 11.46, so d
		// widens the ring beyond 8 units per node.
		float delta_theta = 2.0f * (float)Math.PI / nas.length;
		float average_offset = 0f;
		// The offset is computed as in the method above.
		for (int j=0; j<nas.length; j++) 
			average_offset += (Float)nas[j].score - j*delta_theta;

		average_offset /= (float)nas.length;

		Map<String, NodeAnchorProvider> nodeAnchorProviders = layout.getDataCollection().getData(NodeAnchorProvider.class);

		for (int j=0; j<nas.length; j++) {
			long node = nas[j].node;

			float theta = average_offset + (j*delta_theta);
			nas[j].x = radius * (float)Math.cos(theta) + centroid.x();
			nas[j].y = radius * (float)Math.sin(theta) + centroid.y();
			nas[j].z = 0f;

			// set the locations
			int internalID = layout.getGraphIndex().getNodeIndex().getIndex(nas[j].node);
			layout.setX(internalID, nas[j].x);
			layout.setY(internalID, nas[j].y);

			//update the theta
			for (NodeAnchorProvider anchorProvider : nodeAnchorProviders.values()) {
				// The angle is brought into the range 0 to 2π for the providers only, after the
				// position has been written.
				if (theta < 0) {
					while (theta < 0)
						theta = (float)(theta + 2*Math.PI);
				} else if (theta > 2*Math.PI) {
					while (theta > 2*Math.PI)
						theta = (float)(theta - 2*Math.PI);
				}
				anchorProvider.setNodeTheta(node, theta);

			}

		}
	}
}
