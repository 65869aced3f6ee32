/*
 * Maps node OIDs to dense positions 0..n-1, assigned in the iteration order of the given
 * collection. The map turns an OID into its position and the list turns a position back into its
 * OID; for oids [42, 7], getIndex(7) is 1 and getOID(0) is 42.
 */
package org.syritro.layout.grip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GRIPIndex {
    protected LinkedHashMap<Long,Integer> hash;
    protected List<Long> array;
    
    public GRIPIndex(Collection<Long> oids) {
        int index;
        Iterator<Long> i;
        
        hash = new LinkedHashMap<Long,Integer>();
        array = new ArrayList<Long>();
        
        index = 0;
        i = oids.iterator();
        while(i.hasNext()) {
            long oid = i.next().longValue();
            // A repeated OID overwrites its map entry with the later index while the list keeps
            // both copies.
            hash.put(oid, index);
            array.add(index, oid);
            index++;
        }
    }
    
    public int size() {
        return array.size();
    }
    
    public long getOID(int index) {
        return array.get(index).longValue();
    }
    
    public int getIndex(long oid) {
        // Unboxing throws NullPointerException for an absent OID; check containsOID first.
        return hash.get(oid);
    }
    
    public boolean containsOID(long oid) {
        return hash.containsKey(oid);
    }
}
