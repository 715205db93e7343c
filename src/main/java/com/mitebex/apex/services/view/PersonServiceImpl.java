/*
 * Persists and queries persons through Spring's HibernateTemplate. Most calls use HQL over
 * PersonImpl, Device and GroupImpl, while the criteria search uses native SQL. Most lookups skip
 * rows flagged isDeleted, and deletion itself only sets that flag, after detaching the person from
 * supervisor links and flagging the devices it owns. Callers can consult
 * deletePersonIfNotSupervisor and isLastActiveCompanyAdmin before removing someone. The helpers
 * count, idOrZero, matchingArguments, findPersons and describe turn query text plus positional
 * parameters into numbers or recipient descriptions, so each query's placeholders must line up
 * with the argument order built for it.
 */
package com.mitebex.apex.services.view;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacementImpl;
import com.mitebex.apex.model.view.RecipientDescription;

/**
 * Persons (users) of the companies: look-ups, login uniqueness, counts, deletion and global vacation replacements.
 */
public class PersonServiceImpl extends HibernateDaoSupport implements PersonService {

    /** Name of the role that makes its holders company administrators. */
    public static final String COMPANY_ADMINISTRATOR_ROLE = "Company Administrator";

    /**
     * Positional parameters are the company, then the same lowercase pattern four times (first
     * name, last name, target name and "first last"). Callers append clauses whose parameters
     * follow these five, which is the layout matchingArguments builds.
     */
    private static final String MATCHING_PERSONS = "from PersonImpl p where p.organization = ? and p.isDeleted = false"
            + " and (lower(p.firstName) like ? or lower(p.lastName) like ? or lower(p.targetName) like ?"
            + " or lower(concat(p.firstName, ' ', p.lastName)) like ?)";

    private static final String ORDER_BY_NAME = " order by p.lastName, p.firstName, p.targetName";

    /**
     * Counts distinct ids because one person can reach the role through several groups, and the
     * joins would return that person once per group and role. Parameters are company, status and
     * role name, and callers may append more.
     */
    private static final String ACTIVE_COMPANY_ADMINS = "select count(distinct p.id) from PersonImpl p"
            + " join p.administrativeGroups g join g.roles r"
            + " where p.organization = ? and p.isDeleted = false and p.status = ? and r.name = ?";

    /**
     * LockMode.NONE reassociates a detached person with the session without reading or
     * version-checking its row. A null person, or one the session already holds, is left alone.
     */
    public void attachPerson(Person person) {
        if (person != null && !getHibernateTemplate().contains(person)) {
            getHibernateTemplate().lock(person, LockMode.NONE);
        }
    }

    /**
     * Compares logins ignoring case and excludes the person's own id, so re-saving an existing
     * person does not clash with itself. A null login or company yields false.
     */
    public boolean checkIfPhoneLoginExistsForOrg(String phoneLogin, Organization organization, Long personId) {
        if (phoneLogin == null || organization == null) {
            return false;
        }
        // idOrZero turns the null id of an unsaved person into 0, because "p.id <> null" is
        // unknown in SQL and would match no row.
        return count("select count(p) from PersonImpl p where p.organization.id = ? and p.isDeleted = false"
                + " and lower(p.phoneLogin) = lower(?) and p.id <> ?",
                organization.getId(), phoneLogin, idOrZero(personId)) > 0;
    }

    public boolean checkIfWebLoginExistsForOrg(String webLogin, Long companyId, Long personId) {
        if (webLogin == null || companyId == null) {
            return false;
        }
        return count("select count(p) from PersonImpl p where p.organization.id = ? and p.isDeleted = false"
                + " and lower(p.webLogin) = lower(?) and p.id <> ?",
                companyId, webLogin, idOrZero(personId)) > 0;
    }

    /**
     * Builds an unsaved active person with fresh web credentials, copying company, current site,
     * language and timezone from a creator if one is given. The caller must persist it, e.g. with
     * saveOrUpdatePerson.
     */
    public Person createPerson(Person creator) {
        PersonImpl person = new PersonImpl();
        person.setStatus(Status.ACTIVE);
        person.initializeWebCredential();
        if (creator != null) {
            person.setOrganization(creator.getOrganization());
            person.setCurrentSite(creator.getCurrentSite());
            person.setPreferredLanguage(creator.getPreferredLanguage());
            person.setPreferredTimezone(creator.getPreferredTimezone());
        }
        return person;
    }

    public void deletePerson(long personId) {
        deletePerson(getPerson(personId));
    }

    /**
     * Marks the person deleted, takes away mobile access, marks the person's devices deleted and removes the
     * person as supervisor of persons and coverages.
     */
    public void deletePerson(Person person) {
        // Returning on an already deleted person keeps a repeated call from redoing the clean-up.
        if (person == null || person.getIsDeleted()) {
            return;
        }
        PersonImpl deleted = (PersonImpl) person;
        // getCoveragesISupervise returns only not deleted coverages, so only those lose this
        // supervisor. Each one is saved explicitly.
        for (Group coverage : getCoveragesISupervise(deleted)) {
            coverage.getSupervisors().remove(deleted);
            getHibernateTemplate().saveOrUpdate(coverage);
        }
        // These persons are loaded into the session, so removing the supervisor from their sets is
        // written when the session flushes, without a save call.
        for (Object supervised : getHibernateTemplate().find(
                "select p from PersonImpl p join p.supervisors s where s.id = ?", deleted.getId())) {
            ((Person) supervised).getSupervisors().remove(deleted);
        }
        deleted.getPersonsSupervised().clear();
        // Devices already flagged are skipped. The rest are flagged in the session and written on
        // flush.
        for (Object device : getHibernateTemplate().find(
                "from Device d where d.owner = ? and d.isDeleted = false", deleted)) {
            ((Device) device).setIsDeleted(true);
        }
        deleted.setHasMobileAccess(false);
        deleted.setIsDeleted(true);
        getHibernateTemplate().saveOrUpdate(deleted);
    }

    /**
     * Deletes the person unless the person is the last active supervisor of a person or coverage.
     *
     * @return the person when it was kept as a last supervisor, or null when it was deleted (or does not exist)
     */
    public Person deletePersonIfNotSupervisor(long personId) {
        // A missing id returns null, just as a deletion does, so callers recognise a kept person
        // only by a non-null result.
        Person person = getPerson(personId);
        if (person == null) {
            return null;
        }
        // E.g. a person who is the only not deleted supervisor of a coverage is returned unchanged
        // and nothing is deleted.
        if (isLastSupervisor(personId)) {
            return person;
        }
        deletePerson(person);
        return null;
    }

    /**
     * Unlinks the replacement from the vacationer's and the replacement person's collections, and
     * from its coverage when it is a coverage replacement, before deleting the row. Loaded
     * collections then no longer hold it. An unknown id does nothing.
     */
    public void deleteVacationReplacement(long replacementId) {
        VacationReplacementImpl replacement = (VacationReplacementImpl) getHibernateTemplate().get(
                VacationReplacementImpl.class, Long.valueOf(replacementId));
        if (replacement == null) {
            return;
        }
        if (replacement.getVacationer() != null) {
            replacement.getVacationer().getVacationReplacements().remove(replacement);
        }
        if (replacement.getReplacement() != null) {
            replacement.getReplacement().getTargetVacationReplacements().remove(replacement);
        }
        if (replacement instanceof CoverageVacationReplacement) {
            Group coverage = ((CoverageVacationReplacement) replacement).getCoverage();
            if (coverage != null) {
                coverage.getVacationReplacements().remove(replacement);
            }
        }
        getHibernateTemplate().delete(replacement);
    }

    /**
     * Finds persons of the given person's company that may be mapped to it: the other active persons whose name
     * or target name contains the term.
     */
    public List<RecipientDescription> findUsersForMapping(Person person, String term, int limit) {
        if (person == null) {
            return new ArrayList<RecipientDescription>();
        }
        // After the five matching parameters come ACTIVE and the person's own id, which keeps the
        // person out of its own results.
        List<Person> persons = findPersons(MATCHING_PERSONS + " and p.status = ? and p.id <> ?" + ORDER_BY_NAME,
                matchingArguments(person, term, Status.ACTIVE, person.getId()), limit);
        return describe(persons);
    }

    /**
     * Finds the persons of the given person's company whose name or target name contains the term.
     */
    public List<RecipientDescription> findWithMatchingTerm(Person person, String term, int limit) {
        if (person == null) {
            return new ArrayList<RecipientDescription>();
        }
        // Unlike findUsersForMapping, this keeps inactive persons and the person itself. Deleted
        // ones are still excluded by MATCHING_PERSONS.
        List<Person> persons = findPersons(MATCHING_PERSONS + ORDER_BY_NAME, matchingArguments(person, term), limit);
        return describe(persons);
    }

    /**
     * @return how many active, not deleted emergency (default) devices the person owns
     */
    public int getActiveDefaultDeviceCount(Person person) {
        // An unsaved person (null id) can own no stored device, so 0 is returned without a query.
        if (person == null || person.getId() == null) {
            return 0;
        }
        return (int) count("select count(d) from Device d where d.owner.id = ? and d.emergencyDevice = true"
                + " and d.status = ? and d.isDeleted = false", person.getId(), DeviceStatus.ACTIVE);
    }

    public int getActivePersonCountByOrg(Organization organization) {
        if (organization == null) {
            return 0;
        }
        return (int) count("select count(p) from PersonImpl p where p.organization.id = ? and p.isDeleted = false"
                + " and p.status = ?", organization.getId(), Status.ACTIVE);
    }

    /**
     * Returns the not deleted coverages that list the person among their supervisors, ordered by
     * target name. A null or unsaved person gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<Group> getCoveragesISupervise(Person supervisor) {
        if (supervisor == null || supervisor.getId() == null) {
            return new ArrayList<Group>();
        }
        return (List<Group>) getHibernateTemplate().find("select g from GroupImpl g join g.supervisors s"
                + " where s.id = ? and g.isDeleted = false order by g.targetName", supervisor.getId());
    }

    public int getNumberOfMobileGatewayUsers() {
        return (int) count("select count(p) from PersonImpl p where p.hasMobileAccess = true and p.isDeleted = false");
    }

    public int getNumberOfMobileGatewayUsersByOrg(Organization organization) {
        if (organization == null) {
            return 0;
        }
        return (int) count("select count(p) from PersonImpl p where p.hasMobileAccess = true and p.isDeleted = false"
                + " and p.organization.id = ?", organization.getId());
    }

    /**
     * A null id becomes 0, so the count then covers every not deleted person with mobile access.
     */
    public int getNumberOfMobileGatewayUsersExcluseUser(Long personId) {
        return (int) count("select count(p) from PersonImpl p where p.hasMobileAccess = true and p.isDeleted = false"
                + " and p.id <> ?", idOrZero(personId));
    }

    /**
     * Applies no isDeleted filter, so deleted persons are returned too. An unknown id gives null.
     */
    public Person getPerson(long personId) {
        return (Person) getHibernateTemplate().get(PersonImpl.class, Long.valueOf(personId));
    }

    /**
     * Blank text yields null. Spaces are trimmed, and non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    public Person getPerson(String personId) {
        if (personId == null || personId.trim().length() == 0) {
            return null;
        }
        return getPerson(Long.parseLong(personId.trim()));
    }

    public Person getPersonByTargetNameInOrg(String targetName, long orgId) {
        List<?> persons = getHibernateTemplate().find("from PersonImpl p where p.organization.id = ?"
                + " and p.targetName = ? and p.isDeleted = false", Long.valueOf(orgId), targetName);
        // With several matches the first row is taken. The query has no order by, so which row
        // that is is not fixed.
        return persons.isEmpty() ? null : (Person) persons.get(0);
    }

    /**
     * @return the id, as text, of the not deleted person with the target name in the company, or null
     */
    public String getPersonIdByTargetName(Organization organization, String targetName) {
        if (organization == null || targetName == null) {
            return null;
        }
        Person person = getPersonByTargetNameInOrg(targetName, organization.getId());
        return person == null ? null : String.valueOf(person.getId());
    }

    @SuppressWarnings("unchecked")
    public Collection<Person> getPersonsInSite(Site site) {
        if (site == null) {
            return new ArrayList<Person>();
        }
        return (Collection<Person>) getHibernateTemplate().find("from PersonImpl p where p.currentSite.id = ?"
                + " and p.isDeleted = false" + ORDER_BY_NAME, Long.valueOf(site.getId()));
    }

    /**
     * Tells whether the person is an active company administrator (holds the company administrator role through
     * an administrative group) and no other active person of the company is one.
     */
    public boolean isLastActiveCompanyAdmin(long personId) {
        // A missing, deleted or company-less person is never reported as the last admin.
        Person person = getPerson(personId);
        if (person == null || person.getIsDeleted() || person.getOrganization() == null) {
            return false;
        }
        // First checks that the person holds the role through any administrative group. The
        // person's own status is then read from the loaded object.
        long holdsRole = count("select count(distinct p.id) from PersonImpl p join p.administrativeGroups g"
                + " join g.roles r where p.id = ? and r.name = ?", Long.valueOf(personId), COMPANY_ADMINISTRATOR_ROLE);
        if (holdsRole == 0 || !Status.ACTIVE.equals(person.getStatus())) {
            return false;
        }
        // Counts the other active admins of the company. E.g. with admins A (active) and B
        // (inactive), this count is 0 for A, so A is the last one, while for B the status check
        // has already returned false.
        long others = count(ACTIVE_COMPANY_ADMINS + " and p.id <> ?", person.getOrganization(), Status.ACTIVE,
                COMPANY_ADMINISTRATOR_ROLE, Long.valueOf(personId));
        return others == 0;
    }

    /**
     * Tells whether the person is in a call: a voice notification to one of the person's devices was delivered and
     * is not completed yet.
     */
    public boolean isPersonOnPhone(Person person) {
        if (person == null || person.getId() == null) {
            return false;
        }
        // Counts runtime notifications on the person's voice devices that were delivered but not
        // completed. A single such row means the person is on the phone.
        return count("select count(n) from RuntimeDeviceNotificationImpl n where n.device.owner.id = ? and n.device.type = ?"
                + " and n.completed = false and n.deliveryStatus = ?",
                person.getId(), DeviceType.VOICE, NotificationEventStatus.DELIVERED) > 0;
    }

    /**
     * Saves first, then adds the replacement to the vacationer's and the replacement person's
     * collections so the loaded objects match the stored links. Either side may be null.
     */
    public void saveOrUpdateGlobalVacationReplacement(GlobalVacationReplacement replacement) {
        getHibernateTemplate().saveOrUpdate(replacement);
        addIfMissing(replacement.getVacationer() == null ? null : replacement.getVacationer().getVacationReplacements(),
                replacement);
        addIfMissing(replacement.getReplacement() == null ? null
                : replacement.getReplacement().getTargetVacationReplacements(), replacement);
    }

    public void saveOrUpdatePerson(Person person) {
        getHibernateTemplate().saveOrUpdate(person);
    }

    /**
     * Tells whether a not deleted person has the administrative group with the given id as the only one.
     */
    public boolean usedBySingleRoleUser(long roleId) {
        // The parameter is matched against the administrative group's id. The result is true when
        // a not deleted person has that group as their only one, since size(...) = 1.
        return count("select count(p) from PersonImpl p join p.administrativeGroups g where g.id = ?"
                + " and p.isDeleted = false and size(p.administrativeGroups) = 1", Long.valueOf(roleId)) > 0;
    }

    /**
     * A person is the last supervisor when a not deleted person or coverage it supervises has no other not deleted
     * supervisor.
     */
    private boolean isLastSupervisor(long personId) {
        Long id = Long.valueOf(personId);
        // Counts not deleted persons supervised by this one that have no other not deleted
        // supervisor. E.g. P is supervised by X and by a deleted Y: for X the subquery finds
        // nothing, so P counts and X is the last supervisor.
        long persons = count("select count(p) from PersonImpl p join p.supervisors s where s.id = ? and p.isDeleted = false"
                + " and not exists (select o.id from PersonImpl p2 join p2.supervisors o"
                + " where p2.id = p.id and o.id <> ? and o.isDeleted = false)", id, id);
        if (persons > 0) {
            return true;
        }
        // Runs only when no person depends on this one, and applies the same test to not deleted
        // coverages.
        long coverages = count("select count(g) from GroupImpl g join g.supervisors s where s.id = ? and g.isDeleted = false"
                + " and not exists (select o.id from GroupImpl g2 join g2.supervisors o"
                + " where g2.id = g.id and o.id <> ? and o.isDeleted = false)", id, id);
        return coverages > 0;
    }

    /**
     * The contains test keeps a repeated save from adding the replacement twice. A null collection
     * is skipped.
     */
    private void addIfMissing(Collection<VacationReplacement> replacements, VacationReplacement replacement) {
        if (replacements != null && !replacements.contains(replacement)) {
            replacements.add(replacement);
        }
    }

    private Object[] matchingArguments(Person person, String term, Object... more) {
        // E.g. the term " Ann " becomes "%ann%" and is matched with like against lowercased
        // columns, so it finds the text anywhere in a name. A null term gives "%%", which matches
        // any non-null value.
        String pattern = "%" + (term == null ? "" : term.trim().toLowerCase()) + "%";
        // The first five slots hold the company and four copies of the pattern. The extra
        // arguments are copied after them in order.
        Object[] arguments = new Object[5 + more.length];
        arguments[0] = person.getOrganization();
        for (int i = 1; i < 5; i++) {
            arguments[i] = pattern;
        }
        System.arraycopy(more, 0, arguments, 5, more.length);
        return arguments;
    }

    /**
     * Runs in a callback because HibernateTemplate.find offers no row limit. Parameters are bound
     * by position, starting at 0.
     */
    @SuppressWarnings("unchecked")
    private List<Person> findPersons(final String hql, final Object[] arguments, final int limit) {
        return (List<Person>) getHibernateTemplate().execute(new HibernateCallback<List<?>>() {
            public List<?> doInHibernate(Session session) throws HibernateException, SQLException {
                Query query = session.createQuery(hql);
                for (int i = 0; i < arguments.length; i++) {
                    query.setParameter(i, arguments[i]);
                }
                // A limit of 0 or less means no cap.
                if (limit > 0) {
                    query.setMaxResults(limit);
                }
                return query.list();
            }
        });
    }

    private List<RecipientDescription> describe(List<Person> persons) {
        List<RecipientDescription> descriptions = new ArrayList<RecipientDescription>(persons.size());
        for (Person person : persons) {
            RecipientDescription description = new RecipientDescription();
            description.setId(person.getId());
            // E.g. display name "Ann Lee" and target name "alee" give "Ann Lee (alee)". The
            // query's order is kept.
            description.setDescription(person.getDisplayName() + " (" + person.getTargetName() + ")");
            descriptions.add(description);
        }
        return descriptions;
    }

    private long count(String hql, Object... arguments) {
        List<?> result = getHibernateTemplate().find(hql, arguments);
        // An empty result or a null first value counts as 0.
        return result.isEmpty() || result.get(0) == null ? 0L : ((Number) result.get(0)).longValue();
    }

    /**
     * @return the company's persons (not deleted) meeting all the criteria, or any one when the logic is ANY (no
     *         criteria: all of them): first and last name and custom field values (ignoring case, equal, beginning
     *         with or containing the value), site, custom attributes held; with a role id, those alone whose
     *         administrative groups have that role; with a page size, the persons of that page alone
     */
    public List<Person> searchPersons(Organization company, SearchCriteria criteria, Long roleId,
            final PaginationSettings page) {
        // personsFound fills values in placeholder order: company id, then the condition's values,
        // then the role id.
        final List<Object> values = new ArrayList<Object>();
        // Selects ids only, sorted by last and first name. The SQL, values and page settings go to
        // PersonConditions.persons.
        final String sql = "select p.ID " + personsFound(company, criteria, roleId, values) + " order by p.LAST_NAME, p.FIRST_NAME";
        return (List<Person>) getHibernateTemplate().execute(new HibernateCallback<List<Person>>() {
            public List<Person> doInHibernate(Session session) throws HibernateException, SQLException {
                return PersonConditions.persons(session, sql, values, page);
            }
        });
    }

    /** @return how many persons {@link #searchPersons} finds in all */
    public int countPersons(Organization company, SearchCriteria criteria, Long roleId) {
        final List<Object> values = new ArrayList<Object>();
        // Uses the same from and where text as searchPersons, without ordering, so both see the
        // same persons.
        final String sql = "select count(p.ID) " + personsFound(company, criteria, roleId, values);
        return ((Number) getHibernateTemplate().execute(new HibernateCallback<Object>() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                SQLQuery query = session.createSQLQuery(sql);
                for (int i = 0; i < values.size(); i++) {
                    query.setParameter(i, values.get(i));
                }
                // The count is converted through Number because its Java type depends on the
                // database driver.
                return query.uniqueResult();
            }
        })).intValue();
    }

    /** The from and where clauses of the persons found, whose parameters are added to values. */
    private static String personsFound(Organization company, SearchCriteria criteria, Long roleId, List<Object> values) {
        // The company id comes first because ORG_ID is the first placeholder. The company must not
        // be null.
        values.add(company.getId());
        // The condition's placeholders come next in the text, so their values must be added before
        // the role id.
        String condition = PersonConditions.condition(criteria, PersonConditions.PERSON_COLUMNS, values);
        if (roleId != null) {
            values.add(roleId);
        }
        // The criteria are wrapped in parentheses so that an "or" among them cannot escape the
        // company and deletion filter. The role test keeps only persons in an administrative group
        // that holds the role.
        return "from PERSONS p join RECIPIENTS r on r.ID = p.ID where r.ORG_ID = ? and r.IS_DELETED = false"
                + (condition.length() == 0 ? "" : " and (" + condition + ")")
                + (roleId == null ? "" : " and p.ID in (select g.PERSON_ID from PERSON_ADMIN_GROUPS g"
                + " join ADMIN_GROUP_ROLES a on a.ADMIN_GROUP_ID = g.ADMIN_GROUP_ID where a.ROLE_ID = ?)");
    }

    /**
     * Replaces a null id with 0 so that "id <> ?" compares against 0 rather than null, which in
     * SQL matches nothing.
     */
    private static Long idOrZero(Long id) {
        return id == null ? Long.valueOf(0L) : id;
    }
}
