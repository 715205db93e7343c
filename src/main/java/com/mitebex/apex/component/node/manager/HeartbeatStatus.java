package com.mitebex.apex.component.node.manager;

/**
 * The heartbeat state of a node's agent as last seen by the node manager.
 */
public enum HeartbeatStatus {
    ALIVE,
    WARNING,
    UNREACHABLE;

    public String getName() {
        return name();
    }

    public boolean isAlive() {
        return this == ALIVE;
    }
}
