/*
 * A tree node that holds a display description and a list of child nodes. Both start non-null, so
 * a new node takes its type from a default BaseDisplay and has no children.
 */
package com.cyrotec.app.plugin.common.entity;

import java.util.ArrayList;
import java.util.List;

public class Node {
    private BaseDisplay displayDesc = new BaseDisplay();
    private List<com.cyrotec.app.plugin.common.entity.Node> nodes = new ArrayList<com.cyrotec.app.plugin.common.entity.Node>();

    public BaseDisplay getDisplayDesc() {
        return displayDesc;
    }

    public String getType() {
        return displayDesc != null ? displayDesc.getType() : "";
    }

    /**
     * Returns the node's own list, so anything a caller adds to it changes this node.
     */
    public List<com.cyrotec.app.plugin.common.entity.Node> getNodes() {
        return nodes;
    }

    @Override
    public String toString() {
        return "Node{" +
                "displayDesc=" + displayDesc +
                ", nodes=" + nodes +
                '}';
    }
}
