/*
 * Declares the person operations offered to the view layer. These cover lookups by id, target name
 * or site, web and phone login clash checks per company, and creating, saving, attaching and
 * deleting persons. They also cover counts of active persons and mobile gateway users, term
 * searches that return RecipientDescription rows, criteria searches with paging, and global
 * vacation replacements.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;
import com.mitebex.apex.model.view.RecipientDescription;

import java.util.Collection;
import java.util.List;

/** Service for persons (users) and their global vacation replacements. */
public interface PersonService {

    void attachPerson(Person person);

    /**
     * Phone logins are checked against an Organization, while web logins are checked against a
     * company id.
     */
    boolean checkIfPhoneLoginExistsForOrg(String phoneLogin, Organization organization, Long personId);

    boolean checkIfWebLoginExistsForOrg(String webLogin, Long companyId, Long personId);

    Person createPerson(Person creator);

    /**
     * Deletion comes in an id form and an entity form; both return nothing.
     */
    void deletePerson(long personId);

    void deletePerson(Person person);

    /**
     * Unlike the void deletePerson forms, this one returns a Person.
     */
    Person deletePersonIfNotSupervisor(long personId);

    void deleteVacationReplacement(long replacementId);

    List<RecipientDescription> findUsersForMapping(Person person, String term, int limit);

    List<RecipientDescription> findWithMatchingTerm(Person person, String term, int limit);

    int getActiveDefaultDeviceCount(Person person);

    int getActivePersonCountByOrg(Organization organization);

    List<Group> getCoveragesISupervise(Person supervisor);

    int getNumberOfMobileGatewayUsers();

    int getNumberOfMobileGatewayUsersByOrg(Organization organization);

    int getNumberOfMobileGatewayUsersExcluseUser(Long personId);

    Person getPerson(long personId);

    /**
     * getPerson takes the id either as a long or as text.
     */
    Person getPerson(String personId);

    Person getPersonByTargetNameInOrg(String targetName, long orgId);

    String getPersonIdByTargetName(Organization organization, String targetName);

    Collection<Person> getPersonsInSite(Site site);

    /**
     * countPersons takes the same company, criteria and role id, without the page, so a page of
     * results can be paired with its total.
     */
    List<Person> searchPersons(Organization company, SearchCriteria criteria, Long roleId, PaginationSettings page);

    int countPersons(Organization company, SearchCriteria criteria, Long roleId);

    boolean isLastActiveCompanyAdmin(long personId);

    boolean isPersonOnPhone(Person person);

    void saveOrUpdateGlobalVacationReplacement(GlobalVacationReplacement replacement);

    void saveOrUpdatePerson(Person person);

    boolean usedBySingleRoleUser(long roleId);
}
