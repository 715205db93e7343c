/*
 * Deletes every person whose id is selected, without checking which button was submitted.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.PersonService;

import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

public class PersonsAssignedToMeAction extends ApplicationContextAwareAction {

    @Override
    public Map act(Redirector redirector, SourceResolver resolver,
                    Map objectModel, String source, Parameters parameters) throws Exception {
        deletePerson(getActionIds(objectModel));
        return null;
    }

    private void deletePerson(List<String> persionIdList) {
        if (persionIdList.size()>0){
            PersonService pServ = getWebuiUtil().getPersonService();
            for(String id:persionIdList){
               // Ids are parsed as int; a non-numeric or out-of-range id throws and stops the
               // remaining deletions.
               int personId = Integer.parseInt(id);
               pServ.deletePerson(personId);
            }
        }
    }
}
