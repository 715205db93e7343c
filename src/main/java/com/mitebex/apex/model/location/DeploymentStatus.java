package com.mitebex.apex.model.location;

/**
 * Whether a node has been deployed on a server.
 */
public enum DeploymentStatus {
    NOT_DEPLOYED
}
