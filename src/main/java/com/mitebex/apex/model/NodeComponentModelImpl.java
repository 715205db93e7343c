/*
 * Holds a server component's name, type, node and activity status, and answers the engine-kind
 * questions by delegating to its ComponentType. Within this class, the id inherited from
 * TelviRoModelObject is used only by isNew. Each engine test returns false when no type is set.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.location.Node;

/**
 * Default {@link NodeComponentModel}: the name, type, node and activity status of a component.
 */
public class NodeComponentModelImpl extends TelviRoModelObject implements NodeComponentModel {

    private String name;

    private ComponentType type;

    private Node node;

    private ActivityStatus activityStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ComponentType getType() {
        return type;
    }

    public void setType(ComponentType type) {
        this.type = type;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    /**
     * @return the id of this component's node, or null when it has none
     */
    public Long getNodeId() {
        // Checks for null so that a component with no node reports a null id instead of throwing
        // an exception.
        return node == null ? null : Long.valueOf(node.getId());
    }

    public ActivityStatus getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(ActivityStatus activityStatus) {
        this.activityStatus = activityStatus;
    }

    public boolean isNew() {
        return getId() == null;
    }

    public boolean isDeviceEngine() {
        return type != null && type.isDeviceEngine();
    }

    public boolean isTextEngine() {
        // Unlike the other engine tests, this one checks membership in the
        // ComponentType.TEXT_DEVICE_ENGINES collection instead of calling a method on the type.
        return type != null && ComponentType.TEXT_DEVICE_ENGINES.contains(type);
    }

    public boolean isVoiceEngine() {
        return type != null && type.isVoiceEngine();
    }

    public boolean isSIPEngine() {
        return type != null && type.isSIPEngine();
    }

    public boolean isBESEngine() {
        return type != null && type.isBESEngine();
    }
}
