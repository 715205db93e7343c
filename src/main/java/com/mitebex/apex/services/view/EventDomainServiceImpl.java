/*
 * Exports one company's event domain as indented XML, and saves event domains and their custom
 * messaging panels through the Hibernate template. The export takes the domain from the
 * organization object in memory. It writes the domain's predicates in ranking order, with their
 * values, then queries the domain's integration services by id and serializes the DOM to a string.
 * saveEventDomain saves the domain first, so a new domain has its identifier before that
 * identifier becomes its key in the company's event domain map. The panel methods list a domain's
 * panels by name, and save or delete one panel.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.messaging.CustomMessagingPanelImpl;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.agent.integration.IntegrationServiceImpl;
import com.mitebex.apex.model.location.Organization;

public class EventDomainServiceImpl extends HibernateDaoSupport implements EventDomainService {

    /**
     * @return the company's event domain, its predicates with their values and its integration services, as XML
     */
    public String exportIntegrationToString(long eventDomainId, Organization organization) {
        // The company's domains are keyed by the id as a string. If the company has no such
        // domain, domain is null, and domain.getName() below throws NullPointerException, which
        // the catch turns into IllegalStateException.
        EventDomain domain = organization.getEventDomain(Long.toString(eventDomainId));
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The document itself is the parent, so integration becomes the root element.
            Element integration = child(document, document, "integration");
            integration.setAttribute("company", organization.getName());
            integration.setAttribute("eventDomain", domain.getName());
            Element predicates = child(document, integration, "predicates");
            for (Predicate predicate : domain.getPredicatesOrderedByRanking()) {
                Element element = child(document, predicates, "predicate");
                element.setAttribute("name", predicate.getName());
                // String.valueOf turns whatever getType returns into the attribute text.
                element.setAttribute("type", String.valueOf(predicate.getType()));
                element.setAttribute("ranking", Integer.toString(predicate.getRankingNumber()));
                for (String value : predicate.getValues()) {
                    // Each value becomes its own value element with the value as text, in the
                    // order getValues gives.
                    child(document, element, "value").setTextContent(value);
                }
            }
            Element services = child(document, integration, "services");
            // The services are read from the database by the domain id, not from the domain
            // object, and come back ordered by name. The untyped list is cast element by element.
            for (Object found : getHibernateTemplate().find("from IntegrationServiceImpl s where s.eventDomain.id = ? order by s.name",
                    Long.valueOf(eventDomainId))) {
                IntegrationServiceImpl service = (IntegrationServiceImpl) found;
                Element element = child(document, services, "service");
                element.setAttribute("name", service.getName());
                element.setAttribute("anyRoleAccess", Boolean.toString(service.getAnyRoleAccess()));
            }
            // A transformer with no stylesheet copies the DOM unchanged into the writer. INDENT
            // only adds line breaks and indentation.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        }
        catch (Exception ex) {
            // Every checked or unchecked failure, from parser setup to serialization, leaves as an
            // unchecked IllegalStateException carrying the cause.
            throw new IllegalStateException(ex);
        }
    }

    public void saveEventDomain(EventDomain eventDomain, long orgId) {
        getHibernateTemplate().saveOrUpdate(eventDomain);
        // load may return a proxy without reading the row. An orgId with no row then fails when
        // the proxy is first used, at getEventDomains.
        Organization organization = (Organization) getHibernateTemplate().load(Organization.class, Long.valueOf(orgId));
        // The map is keyed by the domain id, so saving the same domain again replaces its entry
        // instead of adding a second one.
        organization.getEventDomains().put(eventDomain.getId(), eventDomain);
    }

    /**
     * Every element is created by the document and appended at once, so none is left detached.
     */
    private static Element child(Document document, org.w3c.dom.Node parent, String name) {
        Element element = document.createElement(name);
        parent.appendChild(element);
        return element;
    }

    @SuppressWarnings("unchecked")
    public List<CustomMessagingPanelImpl> getCustomMessagingPanels(long eventDomainId) {
        // The panels of one domain, in name order.
        return getHibernateTemplate().find("from CustomMessagingPanelImpl c where c.eventDomain.id = ? order by c.name",
                Long.valueOf(eventDomainId));
    }

    public void saveCustomMessagingPanel(CustomMessagingPanelImpl panel) {
        getHibernateTemplate().saveOrUpdate(panel);
    }

    public void deleteCustomMessagingPanel(long panelId) {
        // The panel is fetched by id, and that instance is handed to delete.
        getHibernateTemplate().delete(getHibernateTemplate().get(CustomMessagingPanelImpl.class, Long.valueOf(panelId)));
    }
}
