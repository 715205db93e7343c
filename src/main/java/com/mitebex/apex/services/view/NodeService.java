package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Node;

import java.util.List;

/** Service for the server nodes. */
public interface NodeService {

    boolean checkIfNodeNameExists(String name, Long nodeId);

    List<Node> getAllNodes();
}
