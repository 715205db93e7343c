/*
 * Deletes the selected protocol-level service providers when the remove button is submitted. A
 * provider that the requested organization is still using is not deleted; it is collected and
 * reported on the request as "undeletableProviders". After a provider of the GEN protocol category
 * is deleted, GENERIC is removed from the organization's valid device types if no GEN provider
 * remains in use, and the organization is saved. The second constructor lets a WebUIUtility be
 * passed in directly rather than looked up.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.ServiceProviderService;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class ProtocolLevelProvidersAction extends ApplicationContextAwareAction {

    public ProtocolLevelProvidersAction () {
    }

    /**
     * Sets the utility through the inherited setter, so later getWebuiUtil calls return this
     * instance.
     */
    public ProtocolLevelProvidersAction (WebUIUtility webUIUtility) {
        setWebuiUtil(webUIUtility);
    }
    /*
     * (non-Javadoc)
     * @see org.apache.cocoon.acting.Action#act(org.apache.cocoon.environment.Redirector, org.apache.cocoon.environment.SourceResolver, java.util.Map, java.lang.String, org.apache.avalon.framework.parameters.Parameters)
     */
    @Override
    public Map act(Redirector redirector, SourceResolver resolver, Map objectModel,
                String source, Parameters parameters) throws Exception {

        if (isActionSubmitted(objectModel, "removeButton")) {
            deleteProtocolLevelProvider(getRequest(objectModel), getActionIds(objectModel));
        }
        return null;
    }

    /**
     * Public and driven only by the given request and ids, so it can be called outside act; an
     * empty id list does nothing.
     */
    public void deleteProtocolLevelProvider(Request request, List<String> idList) {
        if (idList.size()>0) {
            ServiceProviderService service = getWebuiUtil().getServiceProviderService();
            // A HashSet holds each undeletable provider once, as judged by the provider's equals
            // and hashCode.
            Collection<ProtocolServiceProvider> undeletableProviders = new HashSet<ProtocolServiceProvider>();            



            // One organization, taken from the request, is used for every in-use check and
            // device-type change in the loop.
            Organization company = getRequestedOrganization(request);

            for (String id : idList) {

                ProtocolServiceProvider protocolProvider = service.getProtocolServiceProvider(Long.parseLong(id));
                // Providers in use are skipped, and the loop continues with the next id.
                if (service.isProtocolProviderInUse(company, protocolProvider)) {
                    undeletableProviders.add(protocolProvider);
                    continue;
                }
                service.deleteProtocolLevelProvider(protocolProvider);
                
                // The category check runs after the delete, so the deleted provider no longer
                // counts toward GEN being in use.
                if( protocolProvider.getProtocolCategory().getName().equals(MessageProtocol.GEN.getName())){
               		
               		if(!service.checkIfProtocolCategoryIsInUse(MessageProtocol.GEN)){               			
               			
               			// GENERIC leaves the organization's valid device types only when no GEN
               			// provider is still in use, and the change is saved at once.
               			company.getValidDeviceTypes().remove(DeviceType.GENERIC);
               			getWebuiUtil().getOrgService().persistOrganization(company); 
               		}
                }
            }

            if (!undeletableProviders.isEmpty()) {
                request.setAttribute("undeletableProviders", undeletableProviders);
            }
        }
    }
}
