/*
 * Reads, writes, counts and deletes node components through Hibernate, using both the
 * HibernateTemplate and the raw session that HibernateDaoSupport provides. Lookups and
 * single-entity writes use HQL against NodeComponentViewImpl. The three count methods run native
 * SQL against the NODE_COMPONENTS table and bind ComponentType values through a custom enum type.
 * The remove, bulk-delete and merge methods reject null input, an empty id array, or a bulk delete
 * that matched no rows by throwing TelviRoCouldNotRemoveException.
 */
package com.mitebex.apex.web.dao.hibernate;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.exceptions.TelviRoCouldNotRemoveException;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.NodeImpl;
import com.mitebex.apex.web.dao.NodeComponentDAOView;
import com.mitebex.apex.web.view.NodeComponentView;
import com.mitebex.apex.web.view.NodeComponentViewImpl;
import com.mitebex.apex.web.view.PhoneDeviceEngineViewImpl;

import java.sql.Timestamp;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class NodeComponentDAOViewImpl extends HibernateDaoSupport implements NodeComponentDAOView {

    /**
     * Hibernate type that maps ComponentType constants through EnumUserType, configured by passing
     * the enum class name as its "enumClass" parameter. The native count queries bind their type
     * lists with it, so each constant is converted by that user type rather than passed as a raw
     * object.
     */
    private static final org.hibernate.type.Type COMPONENT_TYPE = Hibernate.custom(com.mitebex.apex.dao.hibernate.EnumUserType.class,
        new String[] {"enumClass"}, new String[] {ComponentType.class.getName()});

    /**
     * Positional HQL: HibernateTemplate.find binds the node to the single "?".
     */
    private static final String QUERY_ALL_COMPONENTS_FOR_NODE =
        "from " + NodeComponentViewImpl.class.getName() + " component "
        + "where component.node = ?";

    private static final String QUERY_PHONE_COMPONENTS_FOR_NODE =
            "from " + NodeComponentViewImpl.class.getName() + " component "
            + "where component.node = :node "
            + "and component.type = :componentType ";


    /**
     * Bulk HQL delete runs straight against the database, so unlike remove it does not take the
     * components out of any loaded node's components collection.
     */
    private static final String DELETE_ALL_COMPONENTS_BY_ID =
        "delete " + NodeComponentViewImpl.class.getName() + " "
        + "where id in (:ncid)";

    /**
     * Shared native SQL prefix ending in a space, so each query built on it goes straight on with
     * "where". The "cnt" alias is the column that addScalar reads back as an integer.
     */
    private static final String SQL_QUERY_COUNT_COMPONENTS =
        "select count(1) as cnt from NODE_COMPONENTS ";

    private static final String QUERY_COUNT_DEVICE_ENGINES =
        SQL_QUERY_COUNT_COMPONENTS
        + "where TYPE in (:deviceEngineTypes)";

    private static final String QUERY_COUNT_COMPONENTS_WITH_TYPE =
        SQL_QUERY_COUNT_COMPONENTS
        + "where TYPE in (:componentTypes)";

    /**
     * Counts components of the given types whose status is active, whose activity status is
     * started and whose DELETED_ID is -1. The two status constants are inlined as quoted literals
     * through toString.
     */
    private static final String QUERY_RUNNING_COMPONENTS_COUNT_BY_TYPE =
        SQL_QUERY_COUNT_COMPONENTS + "where TYPE in (:componentTypes)"
        + "and STATUS"
        + " = '" + Status.ACTIVE.toString() + "' "
        + "and ACTIVITY_STATUS"
        + " = '" + ActivityStatus.STARTED.toString() + "' "
        + "and DELETED_ID"
        + " = " + -1L;

    /**
     * Selects the database function getutcdate() once per NodeImpl row, which is why getUTCDate
     * reads only the first result.
     */
    private static final String QUERY_UTC_DATE =
            "select getutcdate()"
            + "from " + NodeImpl.class.getName();

    /**
     * Returns all components for the given node.
     * @param node The node for which all components need to be fetched.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<NodeComponentView> getAllComponentsForNode(Node node) {
        List<NodeComponentView> nodeComponents = getHibernateTemplate()
            .find(QUERY_ALL_COMPONENTS_FOR_NODE, node);
        return nodeComponents;
    }
    
    /**
     * Returns all phone components for the given node.
     * @param node The node for which all components need to be fetched.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<PhoneDeviceEngineViewImpl> getPhoneComponentsForNode(Node node) {
        // Builds the query on the current session rather than through the template. The type is
        // fixed to PHONE_DEVICE_ENGINE, and that is the only basis for the unchecked cast of the
        // result to PhoneDeviceEngineViewImpl.
        Query query = getSession().createQuery(QUERY_PHONE_COMPONENTS_FOR_NODE);
        query.setParameter("node", node);
        query.setParameter("componentType", ComponentType.PHONE_DEVICE_ENGINE);
        List<PhoneDeviceEngineViewImpl> nodeComponents = query.list();
        return nodeComponents;
    }

    /**
     * @see NodeComponentDAOView#getNodeComponentById(Long)
     */
    @Override
    public NodeComponentView getNodeComponentById(Long nodeComponentId) {
        // Hibernate's get returns null rather than throwing when no row has this id.
        return (NodeComponentView) this.getHibernateTemplate()
                .get(NodeComponentViewImpl.class, nodeComponentId);
    }
    
    /**
     * @see NodeComponentDAOView#saveOrUpdate(NodeComponentView)
     */
    @Override
    public void saveOrUpdate(NodeComponentView nodeComponent) {
        getHibernateTemplate().saveOrUpdate(nodeComponent);
    }

    /**
     * @see NodeComponentDAOView#remove(NodeComponentView) 
     */
    @Override
    public void remove(NodeComponentView nodeComponent) {
        if (nodeComponent == null) {
            throw new TelviRoCouldNotRemoveException("Cannot remove a NULL Node Component.");
        }
        // The component is taken out of its owning node's collection before the delete, so the
        // node held in the session stops referencing a deleted entity. This requires getNode() to
        // be non-null.
        nodeComponent.getNode().getComponents().remove(nodeComponent);
        this.getHibernateTemplate().delete(nodeComponent);
    }

    /**
     * @see NodeComponentDAOView#removeAll(Long[])
     */
    @Override
    public void removeAll(Long[] nodeComponentIds) {

        // Both null and empty arrays are rejected before any query is built.
        if (nodeComponentIds == null || nodeComponentIds.length < 1) {
            throw new TelviRoCouldNotRemoveException("No components to remove.");
        }

        Query query = getSession().createQuery(DELETE_ALL_COMPONENTS_BY_ID);
        query.setParameterList("ncid", nodeComponentIds);

        // executeUpdate returns the number of rows deleted. Only a total miss throws: three ids
        // with two matches deletes two rows and returns normally.
        int deletedEntities = query.executeUpdate();

        if (deletedEntities == 0)  {
            throw new TelviRoCouldNotRemoveException("No components were removed.");
        }
    }

    /**
     * @see NodeComponentDAOView#mergeNodeComponent(NodeComponentView)
     */
    @Override
    public NodeComponentView mergeNodeComponent(NodeComponentView unmergedNodeComponent) {
        // Merge returns the session-managed copy; callers must use the returned object, not the
        // argument.
        if (unmergedNodeComponent == null) {
            throw new TelviRoCouldNotRemoveException(
                    "Cannot merge the given Node Component into this Hibernate Session.");
        }
        return (NodeComponentView) getHibernateTemplate().merge(unmergedNodeComponent);
    }

    /**
     * Gets the count of components of the device engine types.
     */
    @Override
    public int getSystemDeviceEngineCount() {
        // The type list is the fixed ComponentType.DEVICE_ENGINES, bound through COMPONENT_TYPE.
        SQLQuery query = this.getSession().createSQLQuery(QUERY_COUNT_DEVICE_ENGINES);

        query.addScalar("cnt", Hibernate.INTEGER);
        query.setParameterList("deviceEngineTypes", ComponentType.DEVICE_ENGINES, COMPONENT_TYPE);

        // Casts straight to Integer, which relies on addScalar having typed "cnt" as INTEGER.
        return (Integer) query.uniqueResult();
    }

    /**
     * @see NodeComponentDAOView#getSystemActiveComponentCount(ComponentType[]) 
     */
    @Override
    public int getSystemActiveComponentCount(ComponentType[] componentTypes) {
        SQLQuery query = this.getSession().createSQLQuery(QUERY_COUNT_COMPONENTS_WITH_TYPE);

        query.addScalar("cnt", Hibernate.INTEGER);
        query.setParameterList("componentTypes", componentTypes, COMPONENT_TYPE);

        // Goes through Number.intValue, so any numeric type returned for the count is accepted.
        return ((Number) query.uniqueResult()).intValue();
    }

    /**
     * @see NodeComponentDAOView#getSystemRunningComponentCount(ComponentType[])
     */
    @Override
    public int getSystemRunningComponentCount(ComponentType[] componentTypes) {
        SQLQuery query = this.getSession().createSQLQuery(QUERY_RUNNING_COMPONENTS_COUNT_BY_TYPE);

        query.addScalar("cnt", Hibernate.INTEGER);
        query.setParameterList("componentTypes", componentTypes, COMPONENT_TYPE);

        return ((Number) query.uniqueResult()).intValue();
    }
    
    /**
     * @see NodeComponentDAOView#getUTCDate()
     */
    @Override
    public Timestamp getUTCDate() {
        // Returns the first row's timestamp, or null when the query yields no rows, for example
        // when there are no NodeImpl rows to select from.
        List<Object> results = getHibernateTemplate().find(QUERY_UTC_DATE);
        if (results != null && !results.isEmpty()) {
            Timestamp date = (Timestamp) results.get(0);
            return date;
        }
        return null;
    }
}
