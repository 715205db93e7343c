/*
 * Stores configuration parameters with Hibernate. A null node id in the key marks a default, and a
 * set node id marks a node-specific value. Most reads run one HQL query over the parameter entity
 * and pass the rows through toMap, which keys them by their composite key. The remaining methods
 * return single rows, lists, sums or perform deletes.
 */
package com.mitebex.apex.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;

/**
 * The configuration store over Hibernate: defaults have no node id, node values have one.
 */
public class ConfigurationDAOImpl extends HibernateDaoSupport implements ConfigurationDAO {

    /**
     * The trailing space lets each method append its where clause directly.
     */
    private static final String FROM = "from QualifiedConfigurationParameter p ";

    public QualifiedConfigurationParameterMap getAllConfiguration() {
        return toMap(getHibernateTemplate().find(FROM));
    }

    public QualifiedConfigurationParameterMap getDefaultConfiguration() {
        // Only rows with no node id, so node-specific values are left out.
        return toMap(getHibernateTemplate().find(FROM + "where p.key.nodeId is null"));
    }

    public QualifiedConfigurationParameter getDefaultConfiguration(ComponentType componentType, ConfigurationParameterKey key) {
        // A null component type needs "is null" in the query, because "= ?" bound to null matches
        // no row in SQL.
        List<?> found = componentType == null
                ? getHibernateTemplate().find(FROM + "where p.key.nodeId is null and p.key.componentType is null "
                        + "and p.key.parameterKey = ?", key)
                : getHibernateTemplate().find(FROM + "where p.key.nodeId is null and p.key.componentType = ? "
                        + "and p.key.parameterKey = ?", new Object[] {componentType, key});
        // Returns the first match, or null when there is none. Any further matches are ignored.
        return found.isEmpty() ? null : (QualifiedConfigurationParameter) found.get(0);
    }

    public QualifiedConfigurationParameterMap getNodeConfiguration(Long nodeId) {
        // Only rows of this node; defaults are not merged in.
        return toMap(getHibernateTemplate().find(FROM + "where p.key.nodeId = ?", nodeId));
    }

    public QualifiedConfigurationParameterMap getNodeComponentConfiguration(Long nodeId, ComponentType componentType) {
        return toMap(getHibernateTemplate().find(FROM + "where p.key.nodeId = ? and p.key.componentType = ?",
                new Object[] {nodeId, componentType}));
    }

    @SuppressWarnings("unchecked")
    public List<QualifiedConfigurationParameter> getAllNodeConfiguration(ComponentType componentType,
            ConfigurationParameterKey key) {
        // Returns the node-specific rows of every node for this component type and key, with
        // defaults left out.
        return getHibernateTemplate().find(FROM + "where p.key.nodeId is not null and p.key.componentType = ? "
                + "and p.key.parameterKey = ?", new Object[] {componentType, key});
    }

    public List<String> getConfiguredGsmSerialPorts(long nodeId) {
        List<String> ports = new ArrayList<String>();
        // Collects the values of every matching row on the node, whatever its component type, into
        // one list.
        for (Object found : getHibernateTemplate().find(FROM + "where p.key.nodeId = ? and p.key.parameterKey = ?",
                new Object[] {nodeId, ConfigurationParameterKey.GSM_SERIAL_DEVICE_XML_DESCRIPTION})) {
            ports.addAll(((QualifiedConfigurationParameter) found).getValues());
        }
        return ports;
    }

    /**
     * Sums the maximum outbound jobs setting over the node's rows whose component type is in the
     * array. For example, "4" and " 2 " give 6. Blank or null values are skipped, and a
     * non-numeric value throws NumberFormatException.
     */
    public int getConfiguredThreadCountForTypes(ComponentType[] componentTypes, long nodeId) {
        List<ComponentType> types = Arrays.asList(componentTypes);
        int count = 0;
        for (Object found : getHibernateTemplate().find(FROM + "where p.key.nodeId = ? and p.key.parameterKey = ?",
                new Object[] {nodeId, ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS})) {
            QualifiedConfigurationParameter parameter = (QualifiedConfigurationParameter) found;
            if (types.contains(parameter.getKey().getComponentType()) && parameter.getValue() != null
                    && parameter.getValue().trim().length() > 0) {
                count += Integer.parseInt(parameter.getValue().trim());
            }
        }
        return count;
    }

    public void saveOrUpdate(QualifiedConfigurationParameter parameter) {
        getHibernateTemplate().saveOrUpdate(parameter);
    }

    public void delete(QualifiedConfigurationParameter parameter) {
        getHibernateTemplate().delete(parameter);
    }

    public void deleteConfigurationByNodeId(long nodeId) {
        // Loads every parameter of the node and then deletes each one, so an unknown node deletes
        // nothing.
        getHibernateTemplate().deleteAll(getHibernateTemplate().find(FROM + "where p.key.nodeId = ?", nodeId));
    }

    public void deleteConfigurationByNodeComponent(Long nodeId, ComponentType componentType) {
        getHibernateTemplate().deleteAll(getHibernateTemplate().find(
                FROM + "where p.key.nodeId = ? and p.key.componentType = ?", new Object[] {nodeId, componentType}));
    }

    /**
     * Keys each row by its composite key. If two rows share a key, the later row replaces the
     * earlier one.
     */
    private QualifiedConfigurationParameterMap toMap(List<?> parameters) {
        QualifiedConfigurationParameterMap map = new QualifiedConfigurationParameterMap();
        for (Object found : parameters) {
            QualifiedConfigurationParameter parameter = (QualifiedConfigurationParameter) found;
            map.put(parameter.getKey(), parameter);
        }
        return map;
    }
}
