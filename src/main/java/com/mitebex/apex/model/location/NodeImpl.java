/*
 * Stores the state of a server node as plain properties and gives subclasses three guards,
 * checkLength, checkRange and checkRegex, that throw IllegalArgumentException naming the field.
 * Each guard lets a null value through, and checkLength and checkRange skip any null bound, so
 * required fields need their own checks. isStopped is the only derived read: a node with no
 * activity status counts as stopped.
 */
package com.mitebex.apex.model.location;

import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.component.node.manager.HeartbeatStatus;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.Status;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Set;

/**
 * Base class of the node kinds: the persistent node state plus field checks for the setters of subclasses.
 */
public abstract class NodeImpl implements Node {

    private long id;
    private String name;
    private NodeType type;
    private Status status;
    private String URL;
    private String hostIP;
    private String version;
    private Date lastAlive;
    private Timestamp currentTimestamp;
    private ActivityStatus activityStatus;
    private HeartbeatStatus heartbeatStatus;
    private DeploymentStatus deploymentStatus;
    private Cluster cluster;
    private boolean isDeleted;
    /**
     * Starts null, so getComponents returns null until setComponents is called.
     */
    private Set<NodeComponentModel> components;

    protected NodeImpl() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NodeType getType() {
        return type;
    }

    public void setType(NodeType type) {
        this.type = type;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        this.URL = url;
    }

    public String getHostIP() {
        return hostIP;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Date getLastAlive() {
        return lastAlive;
    }

    public void setLastAlive(Date lastAlive) {
        this.lastAlive = lastAlive;
    }

    public Timestamp getCurrentTimestamp() {
        return currentTimestamp;
    }

    public void setCurrentTimestamp(Timestamp currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    public ActivityStatus getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(ActivityStatus activityStatus) {
        this.activityStatus = activityStatus;
    }

    public HeartbeatStatus getHeartbeatStatus() {
        return heartbeatStatus;
    }

    public void setHeartbeatStatus(HeartbeatStatus heartbeatStatus) {
        this.heartbeatStatus = heartbeatStatus;
    }

    /**
     * A missing activity status counts as stopped, so a freshly built node reports true; otherwise
     * the status object decides.
     */
    public boolean isStopped() {
        return activityStatus == null || activityStatus.isStopped();
    }

    public DeploymentStatus getDeploymentStatus() {
        return deploymentStatus;
    }

    public void setDeploymentStatus(DeploymentStatus deploymentStatus) {
        this.deploymentStatus = deploymentStatus;
    }

    public Cluster getCluster() {
        return cluster;
    }

    public void setCluster(Cluster cluster) {
        this.cluster = cluster;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    public Set<NodeComponentModel> getComponents() {
        return components;
    }

    public void setComponents(Set<NodeComponentModel> components) {
        this.components = components;
    }

    /**
     * Checks the length of a text value; null values pass.
     *
     * @throws IllegalArgumentException if the value is shorter than minLength or longer than maxLength
     */
    protected void checkLength(String fieldName, String value, Integer minLength, Integer maxLength) {
        // Null passes, so this guard cannot make a value required; an empty string is still
        // checked, and "" against minLength 1 fails.
        if (value == null) {
            return;
        }
        // Bounds are inclusive: with minLength 2 and maxLength 5, "ab" and "abcde" pass while "a"
        // and "abcdef" throw; a null bound skips that side.
        if (minLength != null && value.length() < minLength.intValue()) {
            throw new IllegalArgumentException(fieldName + " must be at least " + minLength + " characters long");
        }
        // The message names the field and the bound, such as "name must be at most 5 characters
        // long".
        if (maxLength != null && value.length() > maxLength.intValue()) {
            throw new IllegalArgumentException(fieldName + " must be at most " + maxLength + " characters long");
        }
    }

    /**
     * Checks that a number lies within the given bounds; null values and null bounds pass.
     *
     * @throws IllegalArgumentException if the value is out of range
     */
    protected void checkRange(String fieldName, Integer value, Integer min, Integer max) {
        // A null value passes whatever the bounds.
        if (value == null) {
            return;
        }
        // Inclusive like checkLength: min 1 and max 10 accept 1 and 10 and reject 0 and 11.
        if (min != null && value.intValue() < min.intValue()) {
            throw new IllegalArgumentException(fieldName + " must be at least " + min);
        }
        if (max != null && value.intValue() > max.intValue()) {
            throw new IllegalArgumentException(fieldName + " must be at most " + max);
        }
    }

    /**
     * Checks that a text value matches a regular expression; null values pass.
     *
     * @throws IllegalArgumentException if the value does not match
     */
    protected void checkRegex(String fieldName, String value, String regex) {
        // String.matches needs the whole value to match, so "[0-9]+" rejects "12a" though it holds
        // digits; a malformed regex throws PatternSyntaxException, itself an
        // IllegalArgumentException.
        if (value != null && !value.matches(regex)) {
            throw new IllegalArgumentException(fieldName + " has an invalid format");
        }
    }
}
