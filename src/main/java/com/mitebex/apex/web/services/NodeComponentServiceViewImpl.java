/*
 * Manages node components as seen by the web layer. Components are loaded through
 * NodeComponentDAOView and then given their configuration by configureNodeComponent. That method
 * reads every stored parameter from ConfigurationDAO and attaches both the type defaults and the
 * node-specific map. Writes go the other way: the component row is saved first, then its
 * configuration map is synchronised parameter by parameter. Removal deletes the configuration
 * before the component. The count methods map an engine category to ComponentType arrays and ask
 * the DAOs for active component counts or configured thread counts.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.DeviceEngineCategoryType;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.exceptions.TelviRoCouldNotRemoveException;
import com.mitebex.apex.model.config.PhoneLine;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.services.view.NodeComponentService;
import com.mitebex.apex.web.dao.NodeComponentDAOView;
import com.mitebex.apex.web.view.NodeComponentView;
import com.mitebex.apex.web.view.NodeComponentViewImpl;
import com.mitebex.apex.web.view.NodeView;
import com.mitebex.apex.web.view.PhoneDeviceEngineViewImpl;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class NodeComponentServiceViewImpl implements NodeComponentServiceView {

    /**
     * Loads, saves, merges and removes the component records and supplies the active counts.
     */
    private NodeComponentDAOView nodeComponentDAO;
    /**
     * Holds every configuration parameter; it is used both to configure components and to sync,
     * delete and count per-node settings.
     */
    private ConfigurationDAO configurationDAO;
    private NodeComponentService nodeComponentService;

    /**
     * The component is looked up by id, then configured, so callers see defaults and node settings
     * alongside the stored fields.
     */
    public NodeComponentView getNodeComponentById( String nodeComponentId) {
        NodeComponentView component = getUnconfiguredNodeComponentById(nodeComponentId);
        configureNodeComponent(component);
        return component;
    }

    public NodeComponentView getUnconfiguredNodeComponentById( String currentNodeComponentId) {
        // The id must be a decimal number; new Long throws NumberFormatException for text such as
        // "abc".
        return getNodeComponentDAOView().getNodeComponentById(new Long(currentNodeComponentId));
    }

    /**
     * Only components whose type is a device engine are kept and configured. The TreeSet orders
     * them by NodeComponentView's natural ordering, so two components that compare as equal end up
     * as one entry.
     */
    public SortedSet<NodeComponentView> getAllComponentsForNode( Node node){
        List<NodeComponentView> nodeComponents = getNodeComponentDAOView().getAllComponentsForNode(node);
        SortedSet<NodeComponentView> sortedComponents = new TreeSet<NodeComponentView>();
        for ( NodeComponentView component : nodeComponents ) {
            if ( component.getType().isDeviceEngine()) {
                configureNodeComponent(component);
                sortedComponents.add(component);
            }
        }
        return sortedComponents;
    }

    public List<PhoneDeviceEngineViewImpl> getPhoneComponentsForNode( Node node){
        return getNodeComponentDAOView().getPhoneComponentsForNode(node);
    }

    /**
     * Each phone engine on the node is configured, then its default line class and each of its
     * lines are compared with phoneClass. The first match returns true. A node with no phone
     * engines returns false.
     */
    public boolean isPhoneClassInUse(String phoneClass, Node node){
        List<PhoneDeviceEngineViewImpl> phoneComponents = getPhoneComponentsForNode(node);
        for ( PhoneDeviceEngineViewImpl phoneComponent: phoneComponents){
            configureNodeComponent(phoneComponent);
            String defualtPhoneClass = phoneComponent.getDefaultPhoneLineClass();
            if (defualtPhoneClass.equals(phoneClass))
            { return true; }
            for ( PhoneLine phoneLine: phoneComponent.getPhoneLines()){
                if (phoneLine.getPhoneLineClass().equals(phoneClass))
                { return true; }
            }
        }
        return false;
    }


    /**
     * The component is loaded with its configuration so that saveOrUpdate rewrites the same
     * parameters rather than an empty map.
     */
    public void startNodeComponent( String nodeComponentId, ComponentType type) {
        NodeComponentView nodeComponent = getNodeComponentById(nodeComponentId);
        nodeComponent.start();
        saveOrUpdate(nodeComponent);
    }

    public void stopNodeComponent( String nodeComponentId) {
        NodeComponentView nodeComponent = getNodeComponentById(nodeComponentId);
        nodeComponent.stop();
        saveOrUpdate(nodeComponent);
    }

    /**
     * The component is saved before its configuration is synced.
     */
    public void saveOrUpdate( NodeComponentView nodeComponentView) {
        getNodeComponentDAOView().saveOrUpdate(nodeComponentView);
        saveOrUpdateConfiguration(nodeComponentView);
    }

    /**
     * Makes the stored parameters for this node and type match the view's map. Take stored keys
     * {A,B} and new keys {B,C}: A is deleted, B keeps its stored object but takes the new values,
     * and C is saved as a new parameter.
     */
    public void saveOrUpdateConfiguration(NodeComponentView nodeComponentView)
    {
        Long nodeId = nodeComponentView.getNodeId();
        ComponentType nodeComponentType = nodeComponentView.getType();
        QualifiedConfigurationParameterMap existingConfiguration = getConfigurationDAO().getNodeComponentConfiguration(nodeId, nodeComponentType);

        QualifiedConfigurationParameterMap configuration = nodeComponentView.getConfigurationMap();
        //remove configuration parameters that are not present in this new mapping
        for ( Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : existingConfiguration.entrySet() ) {
            if ( !configuration.containsKey(entry.getKey()) ) {
                getConfigurationDAO().delete(entry.getValue());
            }
        }
          //update existing or save specific configuration
        for ( Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : configuration.entrySet() ) {
            QualifiedConfigurationParameter parameter = entry.getValue();

            QualifiedConfigurationParameter existingParam = existingConfiguration.get(entry.getKey());
            // Updating the stored object rather than saving the new one keeps a single persisted
            // row per key.
            if ( existingParam != null ) {
                existingParam.setValues( parameter.getValues() );
                getConfigurationDAO().saveOrUpdate(existingParam);
            } else {
                getConfigurationDAO().saveOrUpdate(parameter);
            }
        }

    }


    /**
     * Merging gives the persisted instance. Its node id and type select the configuration to
     * delete before the component itself is removed.
     */
    public void remove( NodeComponentView nodeComponent) {
        NodeComponentView persistedDeviceEngine = getNodeComponentDAOView().mergeNodeComponent(nodeComponent);
        getConfigurationDAO().deleteConfigurationByNodeComponent(persistedDeviceEngine.getNodeId(), persistedDeviceEngine.getType());
        getNodeComponentDAOView().remove(persistedDeviceEngine);
    }

    public void remove( String nodeComponentId ) {
        NodeComponentView nodeComponent = getNodeComponentById(nodeComponentId);
        remove(nodeComponent);
    }

    /**
     * A null collection throws, but an empty one removes nothing. Each id is removed through
     * remove(String), which reloads the component first.
     */
    public void removeAll( Collection<String> nodeComponentIds){
        if ( nodeComponentIds == null ) {
            throw new TelviRoCouldNotRemoveException("Nothing to remove.");
        }
        for (int i = 0; i < nodeComponentIds.size(); i++) {
            remove((String)nodeComponentIds.toArray()[i]);
        }
    }

    /**
     * type must be the exact name of a ComponentType constant, or valueOf throws
     * IllegalArgumentException. If the factory returns null, null is returned and no defaults are
     * applied. Defaults are resolved with a null node, and file logging starts out enabled.
     */
    public NodeComponentView createNodeComponent( NodeView node, String type) {
        QualifiedConfigurationParameterMap allParameters = getConfigurationDAO().getAllConfiguration();
        NodeComponentView nodeComponent = NodeComponentViewImpl.createNodeComponent(type);
        if ( nodeComponent != null ) {
            nodeComponent.setNode(node);

            QualifiedConfigurationParameterMap defaults = allParameters.getConfigurationMapDefaults(ComponentType.valueOf(type));
            nodeComponent.setDefaultConfiguration(defaults.getEffectiveParameters( null, ComponentType.valueOf(type)));
            nodeComponent.setFileLoggingEnabled(true);
        }
        return nodeComponent;
    }

    public int getSystemDeviceEngineCount() {
        return getNodeComponentDAOView().getSystemDeviceEngineCount();
    }

    /**
     * TEXT, VOICE, SIP and BES each map to their own count method; any other category returns
     * null. A null engineType throws NullPointerException at the switch.
     */
    public Integer getSystemActiveDeviceEngineCount( DeviceEngineCategoryType engineType) {
        switch (engineType) {
            case TEXT:
                return getSystemActiveTextEngineCount();
            case VOICE:
                return getSystemActiveVoiceEngineCount();
            case SIP:
                return getSystemActiveSIPEngineCount();
            case BES:
                return getSystemActiveBESEngineCount();
            default:
                return null;
        }
    }

    public Integer getSystemActiveDeviceEngineThreadCount( DeviceEngineCategoryType engineType, long nodeId) {
        switch (engineType) {
            case TEXT:
                return getSystemActiveTextEngineThreadCount(nodeId);
            case VOICE:
                return getSystemActiveVoiceEngineThreadCount(nodeId);
            case SIP:
                return getSystemActiveSIPEngineThreadCount(nodeId);
            case BES:
                return getSystemActiveBESEngineThreadCount(nodeId);
            default:
                return null;
        }
    }

    /**
     * Voice engines are counted as PHONE_DEVICE_ENGINE components.
     */
    public int getSystemActiveVoiceEngineCount() {
        return getNodeComponentDAOView().getSystemActiveComponentCount(new ComponentType[]{ComponentType.PHONE_DEVICE_ENGINE});
    }

    /**
     * This is the thread count configured for the node, not the number of running engines.
     */
    public int getSystemActiveVoiceEngineThreadCount(long nodeId) {
        return getConfigurationDAO().getConfiguredThreadCountForTypes(new ComponentType[]{ComponentType.PHONE_DEVICE_ENGINE}, nodeId);
    }

    public int getSystemActiveTextEngineCount() {
        // Text engines cover every type in ComponentType.TEXT_DEVICE_ENGINES.
        return getNodeComponentDAOView().getSystemActiveComponentCount(getTextComponentsArray());
    }

    public int getSystemActiveTextEngineThreadCount(long nodeId) {
        return getConfigurationDAO().getConfiguredThreadCountForTypes(getTextComponentsArray(), nodeId);
    }

    public int getSystemActiveSIPEngineCount() {
        return getNodeComponentDAOView().getSystemActiveComponentCount(new ComponentType[]{ComponentType.SIP_DEVICE_ENGINE});
    }

    public int getSystemActiveSIPEngineThreadCount(long nodeId) {
        return getConfigurationDAO().getConfiguredThreadCountForTypes(new ComponentType[]{ComponentType.SIP_DEVICE_ENGINE}, nodeId);
    }

    public int getSystemActiveBESEngineCount() {
        return getNodeComponentDAOView().getSystemActiveComponentCount(new ComponentType[]{ComponentType.BES_DEVICE_ENGINE});
    }

    public int getSystemActiveBESEngineThreadCount(long nodeId) {
        return getConfigurationDAO().getConfiguredThreadCountForTypes(new ComponentType[]{ComponentType.BES_DEVICE_ENGINE}, nodeId);
    }

    public NodeComponentDAOView getNodeComponentDAOView() {
        return nodeComponentDAO;
    }

    public void setNodeComponentDAOView(NodeComponentDAOView nodeComponentDAO) {
        this.nodeComponentDAO = nodeComponentDAO;
    }

    public ConfigurationDAO getConfigurationDAO() {
        return configurationDAO;
    }

    public void setConfigurationDAO(ConfigurationDAO configurationDAO) {
        this.configurationDAO = configurationDAO;
    }

    public NodeComponentService getNodeComponentService() {
        return nodeComponentService;
    }

    public void setNodeComponentService(NodeComponentService nodeComponentService) {
        this.nodeComponentService = nodeComponentService;
    }

    public List<String> getConfiguredGsmSerialPorts( long nodeId) {
        return getConfigurationDAO().getConfiguredGsmSerialPorts(nodeId);
    }

    /**
     * The whole configuration is read on every call, so configuring many components repeats the
     * read once for each. Defaults use a null node and come from the type alone; the node-specific
     * map is keyed by node id and type.
     */
    private void configureNodeComponent(NodeComponentView component)
    {
        Long id = component.getNodeId();
        ComponentType type = component.getType();
        QualifiedConfigurationParameterMap allParameters = getConfigurationDAO().getAllConfiguration();
        QualifiedConfigurationParameterMap defaults = allParameters.getConfigurationMapDefaults(type);
        component.setDefaultConfiguration(defaults.getEffectiveParameters( null, type));
        QualifiedConfigurationParameterMap config = allParameters.getConfigurationMap(id, type);
        component.setConfigurationMap(config);
    }

    /**
     * Copies the TEXT_DEVICE_ENGINES collection into a typed array, in its iteration order,
     * because the DAO methods take ComponentType[].
     */
    private ComponentType[] getTextComponentsArray() {
        Object[] rawArray = ComponentType.TEXT_DEVICE_ENGINES.toArray();
        ComponentType[] textComponents = new ComponentType[rawArray.length];
        for (int x = 0; x < rawArray.length; x++) {
            textComponents[x] = (ComponentType) rawArray[x];
        }
        return textComponents;
    }

    public Timestamp getUTCDate() {
        return nodeComponentDAO.getUTCDate();
    }
}
