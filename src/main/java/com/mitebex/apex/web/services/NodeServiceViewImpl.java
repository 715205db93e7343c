package com.mitebex.apex.web.services;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.ClusterDAO;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.dao.NodeComponentDAO;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.NodeComponentModelImpl;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.model.location.Cluster;
import com.mitebex.apex.model.location.DeploymentStatus;
import com.mitebex.apex.model.location.NodeImpl;
import com.mitebex.apex.model.location.NodeType;
import com.mitebex.apex.web.dao.NodeDAOView;
import com.mitebex.apex.web.view.ApplicationServerNodeViewImpl;
import com.mitebex.apex.web.view.NodeComponentView;
import com.mitebex.apex.web.view.NodeComponentViewImpl;
import com.mitebex.apex.web.view.NodeView;
import com.mitebex.apex.web.view.NotificationServerNodeViewImpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.hibernate.ObjectNotFoundException;

public class NodeServiceViewImpl implements NodeServiceView {
	
	//******************************************************************************************************
	//*** DAOs
	//******************************************************************************************************

	/**
	 * The DAO Layer associated with different services
	 * */
	private NodeDAOView nodeDAOView;
	private ConfigurationDAO configurationDAO;
	private ClusterDAO clusterDAO;
	private MessageDAO messageDAO;
	private EventDAO eventDAO;
	private NodeComponentDAO nodeComponentDAO;
	
	//*******************************************************************************************
	// *** Methods (Implementations)
	// *******************************************************************************************

	/**
	 * Returns all the nodes in the Company, sorted and unconfigured.
	 * 
	 * @return SortedSet. A set of nodes that are available to be viewed.
	 */
	@Override
	@SuppressWarnings({ "unchecked" })
	public SortedSet<NodeView> getAllNodes() {
		return new TreeSet<NodeView>(getNodeDAOView().getAllNodes());
	}

	/**
	 * Returns all of the nodes in the Company, configured and sorted.
	 * 
	 * @return SortedSet. A list of node views.
	 */
	@Override
	public SortedSet<NodeView> getAllConfiguredNodes() {
		SortedSet<NodeView> nodes = new TreeSet<NodeView>(getNodeDAOView()
				.getAllNodes());

		for (NodeView node : nodes) {
			configureNode(node);
		}
		return nodes;
	}

	/**
	 * Will return a fully loaded, configured node.
	 * 
	 * @param nodeId
	 *            The nodes ID.
	 * 
	 * @return NodeView. The node view to be returned.
	 */
	@Override
	public NodeView getNodeById(String nodeId) {
		NodeView node = getUnconfiguredNodeById(nodeId);
		
		this.configureNode(node);
		
		return node;
	}

	/**
	 * Returns the current number of application server nodes in the Company.
	 * 
	 * @return Integer. A number representing the number of application server
	 *         nodes in the Company.
	 */
	@Override
	public int getApplicationServerNodeCount() {
		return this.getNodeCountOfType(NodeType.APPLICATION_SERVER);
	}

	/**
	 * Returns The number of nodes with the passed in type.
	 * 
	 * @param nodeType
	 *            The type of node to include in the count.
	 * @return Integer. The number of nodes with the same type as that passed in.
	 */
	private int getNodeCountOfType(NodeType nodeType) {
		return this.getNodeDAOView().getNodeCountOfType(nodeType);
	}

	/**
	 * Will return an unconfigured node.
	 * 
	 * @param nodeId
	 *            The ID of the node to return.
	 * 
	 * @return NodeView. The node view to be returned.
	 */
	@Override
	public NodeView getUnconfiguredNodeById(String nodeId) {
		NodeView node = this.getNodeDAOView().getNodeById(Long.parseLong(nodeId));
		
		if (node == null) {
			throw new ObjectNotFoundException(nodeId, NodeImpl.class.toString());
		}
		
		return node;
	}

	/**
	 * Returns a new instance of whichever type of node the input parameter is.
	 * 
	 * @param type
	 *            The type of node for which to create a new instance.
	 * 
	 * @return NodeView. A view of the node that was created.
	 */
	@Override
	public NodeView createNode(String type) {
		return createNodeByType(type);
	}

	/**
	 * Stops the node and saves its configuration.
	 * 
	 * @param node
	 *            A NodeView with the desired configuration
	 */
	@Override
	public void stopNode(NodeView node) {
		NodeView persistedNode = this.getNodeDAOView().mergeNode(node);
		persistedNode.stop();
		saveOrUpdateConfiguration(persistedNode);
	}
	

	/**
	 * Loads and configures the node with the given ID, then stops it.
	 * 
	 * @param nodeId
	 *            The ID of the node to stop.
	 */
	@Override
	public void stopNode(long nodeId) {
		NodeView node = this.getUnconfiguredNodeById(String.valueOf(nodeId));
		this.configureNode(node);
		this.stopNode(node);
	}


	/**
	 * Will completely remove a node from its cluster.
	 * 
	 * @param node
	 *            The node to be removed.
	 */
	@Override
	public void removeNode(NodeView node) {
		NodeView persistentNode = getNodeDAOView().mergeNode(node);
		// reposess the node's messages
		this.getMessageDAO().reposessMessages(persistentNode.getId(), null);
		this.getEventDAO().reposessEvents(persistentNode, null);
		this.getConfigurationDAO().deleteConfigurationByNodeId(persistentNode.getId()); 
		this.getNodeComponentDAO().removeAllComponentsForNode(persistentNode);
		this.getNodeDAOView().removeNode(persistentNode);
	}

	/**
	 * Will remove a node and its configuration by its ID
	 * 
	 * @param nodeId
	 *            The node to be removed.
	 */
	@Override
	public void removeNodeById(long nodeId) {
		this.getConfigurationDAO().deleteConfigurationByNodeId(nodeId);
		this.getNodeDAOView().removeNodeById(nodeId);
	}

	/**
	 * Just persist the node.
	 */
	@Override
	public void attachNode(NodeView node) {
		getNodeDAOView().saveOrUpdate(node);
	}

	/**
	 * Creates or updates a node in the given cluster and saves its configuration.
	 *  
	 */
	@Override
	public void persistNode(NodeView node, String clusterId) {
		boolean newNode = node.isNew();
		Cluster cluster = getClusterDAO().getClusterById(Long.parseLong(clusterId));
		
		if (newNode) {
			node.setCluster(cluster);
		}
		
		getNodeDAOView().saveOrUpdate(node);
		
		if (!newNode) {
			node.setCluster(cluster);
		}
		
		this.saveOrUpdateConfiguration(node, newNode);
	}

	/**
	 * Will save or update the configuration for the passed in parameter in the
	 * configuration store.
	 * 
	 * @param node
	 *            The node whose configuration is to be saved to the database.
	 */
	@Override
	public void saveOrUpdateConfiguration(NodeView node) {
		this.saveOrUpdateConfiguration(node, false);
	}

	/**
	 * Will save or update the configuration for the passed in parameter in the
	 * configuration store.
	 * 
	 * @param node
	 *            The node whose configuration is to be saved to the database.
	 * @param newNode
	 *            A boolean to see whether the node is new or not.
	 */
	@SuppressWarnings("unchecked") 
	public void saveOrUpdateConfiguration(NodeView node, boolean newNode) {
		Long nodeId = new Long(node.getId());
		QualifiedConfigurationParameterMap existingConfiguration = this.getConfigurationDAO().getNodeConfiguration(nodeId);
		QualifiedConfigurationParameterMap configuration = node.getAllConfiguration();
		
		// In case the configuration does not contain an already defined parameter, we need to delete it
		for (Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : existingConfiguration
				.entrySet()) {
			// Component type parameters are only removed when the node's configuration covers that component type
			if (entry.getKey().hasComponentType() && node.getComponentConfiguration(entry.getKey().getComponentType()) == null) continue;
			if (!configuration.containsKey((entry.getKey()))) {
				this.getConfigurationDAO().delete(entry.getValue());
			}
		}
		
		for (Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : configuration.entrySet()) {
			QualifiedConfigurationParameter parameter = entry.getValue();
			
			if (newNode) {
				parameter.getKey().setNodeId(nodeId);
			}
			
			QualifiedConfigurationParameter existingParam = (QualifiedConfigurationParameter) existingConfiguration.get(entry.getKey());
			
			if (existingParam != null) {
				existingParam.setValues(parameter.getValues());
				this.getConfigurationDAO().saveOrUpdate(existingParam);
				
			} else {
				this.getConfigurationDAO().saveOrUpdate(parameter);
			}
		}
	}

	/**
	 * Will return the number of unposted messages for the current node.
	 * 
	 * @param node
	 *            the current node.
	 * 
	 * @return Integer. An integer representing the number of unposted messages
	 *         for the current node.
	 */
	@Override
	public int getUnpostedMessageCount(NodeView node) {
		return this.getMessageDAO().getUnpostedMessageCount(node.getId());
	}

	//*******************************************************************************************
	// *** Getters/Setters
	// *******************************************************************************************

	/**
	 * A getter for the node configuration DAO, the configuration store.
	 * @return ConfigurationDAO
	 */
	public ConfigurationDAO getConfigurationDAO() {
		return configurationDAO;
	}

	/**
	 * A setter for the node configuration DAO.
	 * @param configurationDAO a ConfigurationDAO
	 */
	public void setConfigurationDAO(ConfigurationDAO configurationDAO) {
		this.configurationDAO = configurationDAO;
	}

	/**
	 * The node View Data Access Component
	 * @return NodeDAOView
	 */
	public NodeDAOView getNodeDAOView() {
		return nodeDAOView;
	}
	
	/**
	 * Set the value of the nodeDAOView variable.
	 * @param nodeDAOView a NodeDAOView
	 */
	public void setNodeDAOView(NodeDAOView nodeDAOView) {
		this.nodeDAOView = nodeDAOView;
	}

	/**
	 * @return the clusterDAO
	 */
	public ClusterDAO getClusterDAO() {
		return clusterDAO;
	}

	/**
	 * @param clusterDAO the clusterDAO to set
	 */
	public void setClusterDAO(ClusterDAO clusterDAO) {
		this.clusterDAO = clusterDAO;
	}

	/**
	 * @return the messageDAO
	 */
	public MessageDAO getMessageDAO() {
		return messageDAO;
	}

	/**
	 * @param messageDAO the messageDAO to set
	 */
	public void setMessageDAO(MessageDAO messageDAO) {
		this.messageDAO = messageDAO;
	}

	/**
	 * @return the eventDAO
	 */
	public EventDAO getEventDAO() {
		return eventDAO;
	}

	/**
	 * @param eventDAO the eventDAO to set
	 */
	public void setEventDAO(EventDAO eventDAO) {
		this.eventDAO = eventDAO;
	}
	
	/**
	 * Will return whichever type of node the parameters is.
	 * @param type The type of node to create
	 * @return NodeView
	 */
	private NodeView createNodeByType(String type) {
		NodeView node;
		
		if (NodeType.valueOf(type) == NodeType.APPLICATION_SERVER) {
			node = new ApplicationServerNodeViewImpl();
			
		} else {
			node = new NotificationServerNodeViewImpl();
		}
		
		this.configureNode(node);	
		node.setDeploymentStatus(DeploymentStatus.NOT_DEPLOYED);
		node.setActivityStatus(ActivityStatus.STOPPED);
		node.setRequestedActivityStatus(ActivityStatus.STOPPED);
		node.setComponents(this.getDefaultNodeComponents(node));
		node.addDefaultPhoneClass();
		return node;
	}
	
	/**
	 * Will return the default node components given the type of node passed in.
	 * @param node The node to create components for.
	 * @return Set<NodeComponentModel>
	 */
	private Set<NodeComponentModel> getDefaultNodeComponents(NodeView node){
		Set<NodeComponentModel> components = new HashSet<NodeComponentModel>();
		
		if (node.getType() == NodeType.APPLICATION_SERVER) {
			components.add(createComponent(node, ComponentType.HUB));
			components.add(createComponent(node, ComponentType.PROCESS_BROKER));
			components.add(createComponent(node, ComponentType.NOTIFICATION_RESOLUTION_ENGINE));
			components.add(createComponent(node, ComponentType.NOTIFICATION_RSP_PROCESSOR));
			components.add(createComponent(node, ComponentType.NOTIFICATION_DISPATCHER));
		}		
		
		components.add(createComponent(node, ComponentType.HEALTH_MONITOR));
		components.add(createComponent(node, ComponentType.NODE_MANAGER));
		components.add(createComponent(node, ComponentType.RESOURCE_BROKER));
		
		return components;
	}
	
	/**
	 * Will create a specific node component.
	 * @param node The node the component belongs to.
	 * @param type The type of node component to create.
	 * @return NodeComponentModel
	 */
	private NodeComponentModel createComponent(NodeView node, ComponentType type){
		NodeComponentModel component = new NodeComponentModelImpl();
		
		component.setName(type.toString());
		component.setType(type);
		component.setNode(node);
		component.setActivityStatus(ActivityStatus.STOPPED);
		return component;
	}
	
	/**
	 * Will configure the node, i.e., set it up with the default configuration and any node specific configuration.
	 * @param node The node to configure.
	 */
	private void configureNode(NodeView node) {
		Long nodeId = new Long(node.getId());
		QualifiedConfigurationParameterMap allParameters = this.getConfigurationDAO().getAllConfiguration();
		
		QualifiedConfigurationParameterMap defaults = allParameters.getConfigurationMapDefaults();
		
		node.setDefaultConfiguration(defaults.getEffectiveParameters(null, null));
		
		QualifiedConfigurationParameterMap config = allParameters.getConfigurationMap(nodeId);
		node.setConfigurationMap(config);
		
		HashSet<ComponentType> types = new HashSet<ComponentType>();
		types.add(ComponentType.HUB);
		types.add(ComponentType.NODE_MANAGER);
		types.add(ComponentType.HEALTH_MONITOR);
		types.add(ComponentType.NOTIFICATION_DISPATCHER);
		
		this.configureNodeComponentTypes(node, types, allParameters);
	}
	
	/**
	 * Will configure the specific node component types with default settings and any node specific configuration.
	 * @param node The node to which the components belong.
	 * @param types A set of NodeComponentTypes to configure.
	 * @param allParameters A QualifiedConfigurationParameterMap that contains both default and changed configuration.
	 */
	private void configureNodeComponentTypes(NodeView node, HashSet<ComponentType> types, QualifiedConfigurationParameterMap allParameters){
		Long nodeId = new Long(node.getId());
		
		for(ComponentType type: types){
			NodeComponentView component = NodeComponentViewImpl.createNodeComponent(type);
			component.setNode(node);
			
			QualifiedConfigurationParameterMap defaults = allParameters.getConfigurationMapDefaults(type);
			component.setDefaultConfiguration(defaults.getEffectiveParameters(null, type));
			
			QualifiedConfigurationParameterMap config = allParameters.getConfigurationMap(nodeId, type);
			component.setConfigurationMap(config);
			node.addComponentConfiguration(component);
		}
	}

	/**
	 * A getter for the Node component data access object
	 * @return NodeComponentDAO
	 */
	public NodeComponentDAO getNodeComponentDAO() {
		return nodeComponentDAO;
	}

	/**
	 * A setter for the node component DAO.
	 * @param nodeComponentDAO The value to set for the nodeComponentDAO variable.
	 */
	public void setNodeComponentDAO(NodeComponentDAO nodeComponentDAO) {
		this.nodeComponentDAO = nodeComponentDAO;
	}

	/**
	 * Will iterate through all nodes and check their status to determine if all nodes are stopped.
	 */
	@Override
	public boolean isAllNodesStopped(){
		for(NodeView node : getAllNodes()) {
			if (!node.isStopped()) {
				return false;
			}
		}
		
		return true;
	}

}
