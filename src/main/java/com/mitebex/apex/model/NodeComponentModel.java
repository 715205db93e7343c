package com.mitebex.apex.model;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.location.Node;

/**
 * A component running on a node: a device engine, event processor, hub or other server process.
 */
public interface NodeComponentModel {

    String getName();

    void setName(String name);

    ComponentType getType();

    void setType(ComponentType type);

    Node getNode();

    void setNode(Node node);

    Long getNodeId();

    ActivityStatus getActivityStatus();

    void setActivityStatus(ActivityStatus activityStatus);

    /**
     * @return true when this component has not been saved yet
     */
    boolean isNew();

    boolean isDeviceEngine();

    boolean isTextEngine();

    boolean isVoiceEngine();

    boolean isSIPEngine();

    boolean isBESEngine();
}
