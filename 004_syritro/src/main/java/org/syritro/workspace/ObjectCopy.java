/*
 * Copies objects from one workspace graph into another by calling the target graph's paste.
 * Callers first register source-to-target type and attribute id pairs with the setters, because
 * copy passes both maps as they stand when it is called.
 */
package org.syritro.workspace;

import java.util.HashMap;
import java.util.Map;

import org.syritro.dex.ObservableObjects;

public class ObjectCopy {
    private final WorkspaceGraph source;
    private final WorkspaceGraph target;

    private final Map<Integer, Integer> objectTypeMap;
    private final Map<Integer, Integer> attributeMap;

    /**
     * Selection handed to paste together with the source graph.
     */
    private final ObservableObjects objects;

    public ObjectCopy(ObservableObjects objects, WorkspaceGraph source, WorkspaceGraph target) {
        this.objects = objects;
        this.source = source;
        this.target = target;
        attributeMap = new HashMap<Integer, Integer>();
        objectTypeMap = new HashMap<Integer, Integer>();
    }

    public void setObjectType(int sourceType, int targetType) {
        objectTypeMap.put(sourceType, targetType);
    }

    public void setAttributeType(int sourceAttribute, int targetAttribute) {
        attributeMap.put(sourceAttribute, targetAttribute);
    }

    public void copy() {
        target.observableGraph.paste(source.observableGraph, objects, objectTypeMap, attributeMap);
    }

}
