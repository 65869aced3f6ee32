/*
 * Splits the children of one, two or three parent objects in the workspace graph hierarchy into
 * disjoint regions (A only, B only, AB, ABC and so on). For any number of parents it instead
 * splits them into the shared intersection and the remainder. Node ids and edge ids are always
 * kept in separate sets. Each setter follows the same order: setChanged, clearSets, rebuild
 * through addAll, updateTotal, then notifyObservers, so observers only see finished regions and
 * totals. Readers then ask for an object's region (getType, getCurrentStateType), region sizes
 * (getSetSize, count) or region contents (getSet).
 */
package org.syritro.gui.swing.subsetview;

import com.sparsity.sparksee.gdb.Objects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

import org.syritro.boundobject.WorkspaceGraphBoundObject;
import org.syritro.workspace.WorkspaceGraph;

public class ComparisonController extends Observable implements WorkspaceGraphBoundObject {

	/**
	 * setA selects SINGLE, setAB selects DOUBLE, setABC selects TRIPLE and setN selects N; the
	 * constructor, setNone and setWorkspaceGraph select NONE. Of the readers, only getType changes
	 * its behaviour with the mode.
	 */
	public static enum Mode {	
		NONE,
		SINGLE,
		DOUBLE,
		TRIPLE,
		N,
	};
	
	private Mode	mode;
	private long aSetParent;
	private long bSetParent;
	private long cSetParent;
	/**
	 * Filled by setN in the order it iterates the given parents; the getter returns this same
	 * list, which clearSets empties on the next setter.
	 */
	private List<Long> nSetParents=new ArrayList<Long>();
	/**
	 * Each region is a two-element array: index NODE (0) holds node ids and index EDGE (1) holds
	 * edge ids, filled by addAll according to isNode.
	 */
	private Set<Long>[] aSet;
	private Set<Long>[] abSet;
	private Set<Long>[] bSet;
	private Set<Long>[] bcSet;
	private Set<Long>[] cSet;
	private Set<Long>[] caSet;
	private Set<Long>[] abcSet;
	private Set<Long>[] mSet;
	
	public Mode getMode(){
		return mode;
	}
	
	public long getaSetParent() {
		return aSetParent;
	}

	public long getbSetParent() {
		return bSetParent;
	}

	public long getcSetParent() {
		return cSetParent;
	}
	
	
	public List<Long> getnSetParents() {
		return nSetParents;
	}
	
	/**
	 * nodeTotal and edgeTotal are the numbers of distinct node and edge ids across all regions,
	 * recomputed only by updateTotal.
	 */
	WorkspaceGraph workspaceGraph;
	long nodeTotal;
	long edgeTotal;
	/**
	 * The size of the largest single region, taken over both the node and the edge halves.
	 */
	private long maxObjects;
	private static int NODE = 0;
	private static int EDGE = 1;

	
	public long getMaxObjects() {
		return maxObjects;
	}

	/**
	 * Starts in NONE mode with empty regions; workspaceGraph stays null until setWorkspaceGraph is
	 * called, and every setter except setNone needs it.
	 */
	@SuppressWarnings("unchecked")
	public ComparisonController(){
		mode = Mode.NONE;
		nodeTotal = 0;
		edgeTotal = 0;
		maxObjects = 0;
		
		//nodes are 0 and edges 1
		aSet = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
		abSet = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
		bSet = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
		bcSet = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
		cSet = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
		caSet = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
		abcSet = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
		mSet = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
	}
	
	/**
	 * Empties the sets in place and resets the parents to Objects.InvalidOID. This runs before
	 * each rebuild so regions from the previous mode, such as cSet after setABC followed by setAB,
	 * do not carry over.
	 */
	private void clearSets(){
		aSetParent = Objects.InvalidOID;
		bSetParent = Objects.InvalidOID;
		cSetParent = Objects.InvalidOID;
		nSetParents.clear();
		aSet[NODE].clear();
		aSet[EDGE].clear();
		bSet[NODE].clear();
		bSet[EDGE].clear();
		cSet[NODE].clear();
		cSet[EDGE].clear();
		abSet[NODE].clear();
		abSet[EDGE].clear();
		bcSet[NODE].clear();
		bcSet[EDGE].clear();
		caSet[NODE].clear();
		caSet[EDGE].clear();
		abcSet[NODE].clear();
		abcSet[EDGE].clear();
		mSet[NODE].clear();
		mSet[EDGE].clear();
	}

	
	/**
	 * In N mode only mSet is checked, so ids in aSet (the non-shared remainder) report NONE. In
	 * the other modes regions are tested from most shared to least, and the first region holding
	 * the id wins.
	 */
	public State.Type getType(long oid){
		if(mode == Mode.N){
			if(mSet[NODE].contains(oid) || mSet[EDGE].contains(oid)){
				return State.Type.M;
			}
			else{
				return State.Type.NONE;
			}
			
		}
		else{
			if(abcSet[NODE].contains(oid) || abcSet[EDGE].contains(oid)){
				return State.Type.ABC;
			}
			else{
				if(abSet[NODE].contains(oid) || abSet[EDGE].contains(oid)){
					return State.Type.AB;
				}
				else{
					if(bcSet[NODE].contains(oid) || bcSet[EDGE].contains(oid)){
						return State.Type.BC;
					}
					else{
						if(caSet[NODE].contains(oid) || caSet[EDGE].contains(oid)){
							return State.Type.CA;
						}
						else{
							if(aSet[NODE].contains(oid) || aSet[EDGE].contains(oid)){
								return State.Type.A;
							}
							else{
								if(bSet[NODE].contains(oid) || bSet[EDGE].contains(oid)){
									return State.Type.B;
								}
								else{
									if(cSet[NODE].contains(oid) || cSet[EDGE].contains(oid)){
										return State.Type.C;
									}
									else{
										return State.Type.NONE;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Single-parent mode: every child goes into aSet and no intersections are built.
	 */
	public void setA(long a){
		setChanged();
		this.mode = Mode.SINGLE;
		clearSets();
		aSetParent = a;
		addAll(aSet, getWorkspaceGraph().getGraphHierarchy().getChildren(a));
		updateTotal();
		notifyObservers();
	}
	
	/**
	 * Sorts each id into the node or edge half by asking the observable graph; any id that is not
	 * a node is stored as an edge. Repeated ids collapse because the targets are sets.
	 */
	public void addAll(Set<Long>[] to, Collection<Long> from){
		for(long oid: from){
			if(getWorkspaceGraph().getObservableGraph().isNode(oid)){
				to[NODE].add(oid);
			}
			else{
				to[EDGE].add(oid);
			}
		}
	}
	
	/**
	 * The intersection is built from untrimmed copies first (A, then keep only B) and only then
	 * removed from A and B. For example, A children {1,2,3} and B children {2,3,4} give ab {2,3},
	 * a {1} and b {4}.
	 */
	public void setAB(long a, long b){
		setChanged();
		clearSets();
		this.mode = Mode.DOUBLE;
		aSetParent = a;
		bSetParent = b;
		
		addAll(aSet, getWorkspaceGraph().getGraphHierarchy().getChildren(a));
		addAll(bSet, getWorkspaceGraph().getGraphHierarchy().getChildren(b));
		abSet[NODE].addAll(aSet[NODE]);
		abSet[EDGE].addAll(aSet[EDGE]);
		abSet[NODE].retainAll(bSet[NODE]);
		abSet[EDGE].retainAll(bSet[EDGE]);
		aSet[NODE].removeAll(abSet[NODE]);
		aSet[EDGE].removeAll(abSet[EDGE]);
		bSet[NODE].removeAll(abSet[NODE]);
		bSet[EDGE].removeAll(abSet[EDGE]);
		updateTotal();
		notifyObservers();
	}


	public void setABC(long a, long b, long c){
		setChanged();
		clearSets();
		this.mode = Mode.TRIPLE;
		aSetParent = a;
		bSetParent = b;
		cSetParent = c;
		addAll(aSet, getWorkspaceGraph().getGraphHierarchy().getChildren(a));
		addAll(bSet, getWorkspaceGraph().getGraphHierarchy().getChildren(b));
		addAll(cSet, getWorkspaceGraph().getGraphHierarchy().getChildren(c));
		
		// Each pairwise region keeps two sets and drops the third, and abc keeps all three.
		// Everything is computed from the untrimmed A, B and C. For example, A {1,2,3}, B {2,3,4}
		// and C {3,4,5} give ab {2}, bc {4}, ca {} and abc {3}.
		abSet[NODE].addAll(aSet[NODE]);
		abSet[NODE].retainAll(bSet[NODE]);
		abSet[NODE].removeAll(cSet[NODE]);
		bcSet[NODE].addAll(bSet[NODE]);
		bcSet[NODE].retainAll(cSet[NODE]);
		bcSet[NODE].removeAll(aSet[NODE]);
		caSet[NODE].addAll(cSet[NODE]);
		caSet[NODE].retainAll(aSet[NODE]);
		caSet[NODE].removeAll(bSet[NODE]);
		abcSet[NODE].addAll(aSet[NODE]);
		abcSet[NODE].retainAll(bSet[NODE]);
		abcSet[NODE].retainAll(cSet[NODE]);
		
		// Trimming must come after every intersection has been built, because caSet and abcSet
		// read the full aSet. Continuing the example, this leaves a {1}, b {} and c {5}.
		aSet[NODE].removeAll(abcSet[NODE]);
		aSet[NODE].removeAll(abSet[NODE]);
		aSet[NODE].removeAll(caSet[NODE]);
		bSet[NODE].removeAll(abcSet[NODE]);
		bSet[NODE].removeAll(abSet[NODE]);
		bSet[NODE].removeAll(bcSet[NODE]);
		cSet[NODE].removeAll(abcSet[NODE]);
		cSet[NODE].removeAll(caSet[NODE]);
		cSet[NODE].removeAll(bcSet[NODE]);
		
		
		// The same region steps are repeated for edge ids.
		abSet[EDGE].addAll(aSet[EDGE]);
		abSet[EDGE].retainAll(bSet[EDGE]);
		abSet[EDGE].removeAll(cSet[EDGE]);
		bcSet[EDGE].addAll(bSet[EDGE]);
		bcSet[EDGE].retainAll(cSet[EDGE]);
		bcSet[EDGE].removeAll(aSet[EDGE]);
		caSet[EDGE].addAll(cSet[EDGE]);
		caSet[EDGE].retainAll(aSet[EDGE]);
		caSet[EDGE].removeAll(bSet[EDGE]);
		abcSet[EDGE].addAll(aSet[EDGE]);
		abcSet[EDGE].retainAll(bSet[EDGE]);
		abcSet[EDGE].retainAll(cSet[EDGE]);
		
		aSet[EDGE].removeAll(abcSet[EDGE]);
		aSet[EDGE].removeAll(abSet[EDGE]);
		aSet[EDGE].removeAll(caSet[EDGE]);
		bSet[EDGE].removeAll(abcSet[EDGE]);
		bSet[EDGE].removeAll(abSet[EDGE]);
		bSet[EDGE].removeAll(bcSet[EDGE]);
		cSet[EDGE].removeAll(abcSet[EDGE]);
		cSet[EDGE].removeAll(caSet[EDGE]);
		cSet[EDGE].removeAll(bcSet[EDGE]);
		
		updateTotal();
		notifyObservers();
	}
	
	/**
	 * Clears every region, so updateTotal sets both totals and maxObjects to 0.
	 */
	public void setNone(){
		setChanged();
		mode = Mode.NONE;
		clearSets();
		updateTotal();
		notifyObservers();
	}
	
	/**
	 * The first parent's returned children set becomes the running intersection, and later parents
	 * narrow it with retainAll; everythingElse collects the union. For example, children {1,2},
	 * {2,3} and {2,4} give mSet {2} and aSet {1,3,4}. The caller must pass at least one parent, or
	 * intersection stays null.
	 */
	public void setN(Collection<Long> oids){
		setChanged();
		mode = Mode.N;
		clearSets();
		Set<Long> intersection=null;
		Set<Long> everythingElse=new HashSet<Long>();
		for(long oid: oids){
			nSetParents.add(oid);
			if(intersection == null){
				intersection = getWorkspaceGraph().getGraphHierarchy().getChildren(oid);
			}
			else{
				intersection.retainAll(getWorkspaceGraph().getGraphHierarchy().getChildren(oid));
			}
			everythingElse.addAll(getWorkspaceGraph().getGraphHierarchy().getChildren(oid));
		}
		addAll(mSet, intersection);
		everythingElse.removeAll(intersection);
		addAll(aSet, everythingElse);
		updateTotal();
		notifyObservers();
	}
	
	/**
	 * NONE counts graph objects that are in no region. Any type without a case here returns -1.
	 */
	public long getSetSize(State.Type type, boolean countNodes, boolean countEdges){
		switch(type){
		case NONE:
			return count(countNodes, countEdges);
		case A:
			return count(aSet, countNodes, countEdges);
		case AB:
			return count(abSet, countNodes, countEdges);
		case B:
			return count(bSet, countNodes,  countEdges);
		case BC:
			return count(bcSet, countNodes, countEdges);
		case C:
			return count(cSet, countNodes, countEdges);
		case CA:
			return count(caSet, countNodes, countEdges);
		case ABC:
			return count(abcSet, countNodes, countEdges);
		case M:
			return count(mSet, countNodes, countEdges);
		}
		return -1;

	}
	
	/**
	 * Counts one parent's children into a temporary node/edge pair and leaves the controller's
	 * regions untouched.
	 */
	public long getSetSize(long parent, boolean countNodes, boolean countEdges){
		Set<Long>[] children = new HashSet[] {new HashSet<Long>(), new HashSet<Long>()};
		addAll(children, getWorkspaceGraph().getGraphHierarchy().getChildren(parent));
		return count(children, countNodes, countEdges);
	}
	
	/**
	 * Adds the selected halves; with both flags false the result is 0.
	 */
	public long count(Set<Long>[] oids, boolean countNodes, boolean countEdges){
		long output=0;
		if(countNodes){
			output+=oids[NODE].size();
		}
		if(countEdges){
			output+=oids[EDGE].size();
		}	
		return output;
	}
	
	/**
	 * The graph-wide count minus the distinct ids held in regions. For example, 100 graph nodes
	 * with nodeTotal 30 gives 70. This reads the workspaceGraph field directly, so a graph must be
	 * set.
	 */
	public long count(boolean countNodes, boolean countEdges){
		long output=0;
		if(countNodes){
			output+=workspaceGraph.getObservableGraph().countNodes()-nodeTotal;
		}
		if(countEdges){
			output+=workspaceGraph.getObservableGraph().countEdges()-edgeTotal;
		}
		
		return output;
	}
	
	/**
	 * Returns a new list with nodes before edges. NONE returns null rather than an empty list, and
	 * callers such as the mouse adapter test for that.
	 */
	public Collection<Long> getSet(State.Type type, boolean includeNodes, boolean includeEdges){
		List<Long> output=new ArrayList<Long>();
		switch(type){
		case NONE:
			return null;
		case A:
			if(includeNodes){
				output.addAll(aSet[NODE]);
			}
			if(includeEdges){
				output.addAll(aSet[EDGE]);
			}
			break;
		case AB:
			if(includeNodes){
				output.addAll(abSet[NODE]);
			}
			if(includeEdges){
				output.addAll(abSet[EDGE]);
			}
			break;
		case B:
			if(includeNodes){
				output.addAll(bSet[NODE]);
			}
			if(includeEdges){
				output.addAll(bSet[EDGE]);
			}
			break;
		case BC:
			if(includeNodes){
				output.addAll(bcSet[NODE]);
			}
			if(includeEdges){
				output.addAll(bcSet[EDGE]);
			}
			break;
		case C:
			if(includeNodes){
				output.addAll(cSet[NODE]);
			}
			if(includeEdges){
				output.addAll(cSet[EDGE]);
			}
			break;
		case CA:
			if(includeNodes){
				output.addAll(caSet[NODE]);
			}
			if(includeEdges){
				output.addAll(caSet[EDGE]);
			}
			break;
		case ABC:
			if(includeNodes){
				output.addAll(abcSet[NODE]);
			}
			if(includeEdges){
				output.addAll(abcSet[EDGE]);
			}
			break;
		case M:
			if(includeNodes){
				output.addAll(mSet[NODE]);
			}
			if(includeEdges){
				output.addAll(mSet[EDGE]);
			}
			break;
		default:
			break;
		}
		return output;
	}
	
	public long getNodeTotal(){
		return nodeTotal;
	}
	
	public long getEdgeTotal(){
		return edgeTotal;
	}
	
	/**
	 * Totals use a union so that an id counted in several regions is counted once. maxObjects
	 * restarts at 0 and takes the largest region over nodes and then edges; for example, a largest
	 * node region of 12 and a largest edge region of 20 give 20.
	 */
	private void updateTotal(){
		Set<Long> sets = new HashSet<Long>();
		sets.addAll(aSet[NODE]);
		sets.addAll(bSet[NODE]);
		sets.addAll(cSet[NODE]);
		sets.addAll(abSet[NODE]);
		sets.addAll(bcSet[NODE]);
		sets.addAll(caSet[NODE]);
		sets.addAll(abcSet[NODE]);
		sets.addAll(mSet[NODE]);
		nodeTotal = sets.size();
		
		maxObjects = 0L;
		
		if(aSet[NODE].size()>maxObjects){
			maxObjects = aSet[NODE].size();
		}
		if(bSet[NODE].size()>maxObjects){
			maxObjects = bSet[NODE].size();
		}
		if(cSet[NODE].size()>maxObjects){
			maxObjects = cSet[NODE].size();
		}
		if(abSet[NODE].size()>maxObjects){
			maxObjects = abSet[NODE].size();
		}
		if(bcSet[NODE].size()>maxObjects){
			maxObjects = bcSet[NODE].size();
		}
		if(caSet[NODE].size()>maxObjects){
			maxObjects = caSet[NODE].size();
		}
		if(abcSet[NODE].size()>maxObjects){
			maxObjects = abcSet[NODE].size();
		}
		if(mSet[NODE].size()>maxObjects){
			maxObjects = mSet[NODE].size();
		}
		
		sets = new HashSet<Long>();
		sets.addAll(aSet[EDGE]);
		sets.addAll(bSet[EDGE]);
		sets.addAll(cSet[EDGE]);
		sets.addAll(abSet[EDGE]);
		sets.addAll(bcSet[EDGE]);
		sets.addAll(caSet[EDGE]);
		sets.addAll(abcSet[EDGE]);
		sets.addAll(mSet[EDGE]);
		
		edgeTotal = sets.size();

		//if edges are larger than nodes then they determine the maxObjects
		if(aSet[EDGE].size()>maxObjects){
			maxObjects = aSet[EDGE].size();
		}
		if(bSet[EDGE].size()>maxObjects){
			maxObjects = bSet[EDGE].size();
		}
		if(cSet[EDGE].size()>maxObjects){
			maxObjects = cSet[EDGE].size();
		}
		if(abSet[EDGE].size()>maxObjects){
			maxObjects = abSet[EDGE].size();
		}
		if(bcSet[EDGE].size()>maxObjects){
			maxObjects = bcSet[EDGE].size();
		}
		if(caSet[EDGE].size()>maxObjects){
			maxObjects = caSet[EDGE].size();
		}
		if(abcSet[EDGE].size()>maxObjects){
			maxObjects = abcSet[EDGE].size();
		}
		if(mSet[EDGE].size()>maxObjects){
			maxObjects = mSet[EDGE].size();
		}
		
	}

	/**
	 * Unlike getType, this ignores the mode and checks mSet last, so in N mode remainder ids
	 * report A instead of NONE.
	 */
	public State.Type getCurrentStateType(long oid) {
		if(abcSet[NODE].contains(oid) || abcSet[EDGE].contains(oid)){
			return State.Type.ABC;
		}
		else{
			if(abSet[NODE].contains(oid) || abSet[EDGE].contains(oid)){
				return State.Type.AB;
			}
			else{
				if(bcSet[NODE].contains(oid) || bcSet[EDGE].contains(oid)){
					return State.Type.BC;
				}
				else{
					if(caSet[NODE].contains(oid) || caSet[EDGE].contains(oid)){
						return State.Type.CA;
					}
					else{
						if(aSet[NODE].contains(oid) || aSet[EDGE].contains(oid)){
							return State.Type.A;
						}
						else{
							if(bSet[NODE].contains(oid) || bSet[EDGE].contains(oid)){
								return State.Type.B;
							}
							else{
								if(cSet[NODE].contains(oid) || cSet[EDGE].contains(oid)){
									return State.Type.C;
								}
								else{
									if(mSet[NODE].contains(oid) || mSet[EDGE].contains(oid)){
										return State.Type.M;
									}
									else{
										return State.Type.NONE;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Setting a graph drops all regions and parents, returns to NONE and notifies observers with
	 * zero totals.
	 */
	@Override
	public void setWorkspaceGraph(WorkspaceGraph graph) {
		setChanged();
		this.workspaceGraph = graph;
		mode = Mode.NONE;
		clearSets();
		updateTotal();
		notifyObservers();
		
	}

	@Override
	public WorkspaceGraph getWorkspaceGraph() {
		return workspaceGraph;
	}
	
	/**
	 * Adds nodeTotal and/or edgeTotal, the distinct ids held across all regions.
	 */
	public long getTotal(boolean countNodes, boolean countEdges){
		long output=0;
		if(countNodes){
			output+=nodeTotal;
		}
		if(countEdges){
			output+=edgeTotal;
		}
		
		return output;
	}




}
