/*
 * Returns, as a JSON array, the domain filters of one device name within the session user's
 * organization, or an empty array when the name is unknown or has no domains.
 */
package com.quabelor.rest;

import com.google.gson.Gson;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.OrgDeviceName;

import java.util.HashSet;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * This class provides a simple REST Resource to access device info.
 *
 */
@Path("/rest/device/")
public class DeviceResource extends BaseResource {

    @GET
    @Produces({MediaType.APPLICATION_JSON})
    @Path("/deviceNameFilters")
    public String findDeviceNameFilters(@QueryParam("deviceNameId")long id) {
        // Requires a session user; if there is none, person is null and the next line cannot read
        // its organization.
        Person person = getLoggedInUser();
        OrgDeviceName deviceName = getWebUtility().getOrgService().getOrgDeviceName(person.getOrganization(), id);
        Set<String> filters = new HashSet<String>();
        // In both fallback cases the fresh empty HashSet is kept, so Gson writes [].
        if (deviceName != null && deviceName.getDomainsList().size() > 0) {
            filters = deviceName.getDomainsList();
        }
        return new Gson().toJson(filters);
    }
}
