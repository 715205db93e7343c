/*
 * Deletes the selected organization roles when the remove button is submitted, unless a role is
 * the only one left in an administrative group. For each role found, it collects the names of the
 * groups where the role would be the last. If there are none, it detaches the role from every
 * group and deletes it. Otherwise it adds a message, in the session's locale and naming the role
 * and those groups, to the "undeletableRoles" request attribute.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class RolesAction extends ApplicationContextAwareAction {

    @Override
    public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception {


        if (isActionSubmitted(objectModel, "removeButton")) {
            deleteRole(getActionIds(objectModel), getRequest(objectModel));
        }
        return null;
    }

    private void deleteRole(List<String> roleIdList, Request request) {

        ErrorMessageService msgService = getWebuiUtil().getErrorMessageService();
        // The locale is built from the "locale" session attribute stored at login.
        Locale locale= new Locale((String) request.getSession().getAttribute("locale")); 

        AccessService accessServ = getWebuiUtil().getAccessService();
        // Any list already on the request is appended to rather than replaced.
        List<String> undeletable = (List<String>)request.getAttribute("undeletableRoles");

        if (roleIdList.size()>0){

            for(String id:roleIdList){

                // A non-numeric id throws NumberFormatException and stops the remaining deletions.
                int roleId = Integer.parseInt(id);

                OrgRole role = accessServ.getOrgRole(roleId);
                // Ids with no matching role are skipped without any message.
                if (role != null) {

                    Collection<AdministrativeGroup> adminGroups = accessServ.findAdministrativeGroupByOrgRole(role);
                    String lastInAdminGroups = new String();

                    if (adminGroups != null) {
                        for (AdministrativeGroup adminGroup : adminGroups) {                            
                            // A group holding one role or fewer would be left empty. For example,
                            // groups A with 1 role, B with 3 and C with 1 give "A, C".
                            if (adminGroup.getRoles().size() <= 1) {
                                if (!StringUtility.isEmptyString(lastInAdminGroups)) {
                                    lastInAdminGroups += ", ";
                                }
                                lastInAdminGroups += adminGroup.getName();
                            }
                        }
                    }

                    // The role is removed from each of its groups before deletion, so no group
                    // keeps a reference to it.
                    if (StringUtility.isEmptyString(lastInAdminGroups)) {
                        if (adminGroups != null) {
                            for (AdministrativeGroup adminGroup : adminGroups) {
                                adminGroup.getRoles().remove(role);
                            }
                        }
                        accessServ.deleteOrgRole(roleId);
                    } else {
                        // The list is created on the first undeletable role and reused for the
                        // rest of the loop.
                        if (undeletable == null) {
                            undeletable = new ArrayList<String>();
                        }
                        undeletable.add(msgService.getMessage(locale ,ErrorMessageType.UNDELETEABLE_FUNCTION, role.getName(), lastInAdminGroups));
                        // The attribute is set again after each addition; the list object stays
                        // the same.
                        request.setAttribute("undeletableRoles", undeletable);
                    }
                }
            }
        }
    }
}
