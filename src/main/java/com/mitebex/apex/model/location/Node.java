package com.mitebex.apex.model.location;

import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.component.node.manager.HeartbeatStatus;
import com.mitebex.apex.model.NodeComponentModel;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Set;

/**
 * A server node of a cluster, running a set of components.
 */
public interface Node {

    long getId();

    String getName();

    NodeType getType();

    String getURL();

    String getHostIP();

    String getVersion();

    Date getLastAlive();

    ActivityStatus getActivityStatus();

    void setActivityStatus(ActivityStatus activityStatus);

    HeartbeatStatus getHeartbeatStatus();

    boolean isStopped();

    Set<NodeComponentModel> getComponents();

    void setComponents(Set<NodeComponentModel> components);

    void setCluster(Cluster cluster);

    /**
     * Sets the database time at which this node was read, the reference for its heartbeat age.
     */
    void setCurrentTimestamp(Timestamp currentTimestamp);

    void setDeploymentStatus(DeploymentStatus deploymentStatus);

    void setIsDeleted(boolean deleted);
}
