/*
 * Answers autocomplete searches for people as JSON. One endpoint matches the term for the
 * logged-in user. The other matches among users mappable to a user found by target name within the
 * caller's organization. Both endpoints follow one pattern: ask the PersonService for limit + 1
 * rows, record the real row count as the actual size, then emit at most limit display items of id
 * and description.
 */
package com.quabelor.rest;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.apex.services.view.PersonService;
import com.quabelor.rest.autocomplete.AutoCompleteResult;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * This class provides a simple REST Resource to find users for the request UI.
 *
 */
@Path("/rest/person/")
public class PersonResource extends BaseResource {

    @GET
    @Path("/search")
    @Produces({ MediaType.APPLICATION_JSON })
    public String findPersons(@QueryParam("term") String term, @QueryParam("limit") int limit) {
        PersonService service = getWebUtility().getPersonService();
        AutoCompleteResult completeResult = new AutoCompleteResult();
        Person loggedInUser = getLoggedInUser();
        // Requesting one row beyond limit lets the actual size exceed limit, which shows more
        // matches exist; for example, limit 10 with 11 rows gives actual size 11 and 10 items.
        List<RecipientDescription> results = service.findWithMatchingTerm(loggedInUser, term, limit + 1);
        int count = results.size();
        completeResult.setActualSize(count);
        if (count > 0) {
            // Caps output at limit; with a limit of 0 or less the loop adds no items, yet the
            // actual size is still recorded.
            int listSize = limit > count ? count : limit;
            for (int i = 0; i < listSize; i++) {
                RecipientDescription description = results.get(i);
                completeResult.addDisplayItem(description.getId(), description.getDescription());
            }
        }
        return completeResult.toJSON();
    }

    /**
     * Provide a list of users within the current organization, which can be mapped to.
     */
    @GET
    @Path("/search/tenantUsers")
    @Produces({MediaType.APPLICATION_JSON})
    public String findTenantUsers(@QueryParam("targetName") String targetName, @QueryParam("term") String term, @QueryParam("limit") int limit) {
        PersonService service = getWebUtility().getPersonService();
        AutoCompleteResult completeResult = new AutoCompleteResult();
        Person loggedInUser = getLoggedInUser();
        // The target name is resolved only inside the logged-in user's organization, looked up by
        // its id.
        Person selectedUser = service.getPersonByTargetNameInOrg(targetName, loggedInUser.getOrganization().getId());
        // Uses the same limit + 1 scheme as findPersons, so the actual size can exceed limit by
        // one.
        List<RecipientDescription> results = service.findUsersForMapping(selectedUser, term, limit + 1);
        int count = results.size();
        completeResult.setActualSize(count);
        if (count > 0) {
            int listSize = limit > count ? count : limit;
            for (int i = 0; i < listSize; i++) {
                RecipientDescription description = results.get(i);
                completeResult.addDisplayItem(description.getId(), description.getDescription());
            }
        }
        return completeResult.toJSON();
    }
}
