/*
 * Serializable counters that hand out increasing network, node and edge ids. Node ids start above
 * 1000 and edge ids above 2000. Every method is synchronized, so concurrent callers get distinct
 * values. The setters can only raise a counter.
 */
package torrafen;

import java.io.Serializable;

public class IdGenerator implements Serializable {

	private static final long serialVersionUID = 1L;
	
	long lastNetworkID = 0;
	long lastNodeID = 1000;
	long lastEdgeID = 2000;
	
	public synchronized void setLastNodeID(long lastNodeID){
		if (lastNodeID>this.lastNodeID)
		   this.lastNodeID = lastNodeID;
	}

	public synchronized void setLastEdgeID(long lastEdgeID){
		if (lastEdgeID>this.lastEdgeID)
		   this.lastEdgeID = lastEdgeID;
	}
	
	public synchronized long nextNetworkID(){
		return ++lastNetworkID;
	}
	
	public synchronized long nextNodeID(){
		return ++lastNodeID;
	}
	
	public synchronized long nextEdgeID(){
		return ++lastEdgeID;
	}
	
}
