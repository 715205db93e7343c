/*
 * Sorts the people a given person supervises into five health-check groups: inactive, on vacation
 * right now, owning no devices, owning an untested non-emergency device, and owning an untested
 * emergency device. The constructor that takes a person fills every group once, and each private
 * setter walks getPersonsSupervised and appends through the matching getter. Each getter creates
 * an empty list on first use and otherwise sorts it in place with the PersonImpl default
 * comparator, so the has-methods just test those lists. A supervisee can appear in several groups,
 * and nothing is recomputed after construction.
 */
package com.mitebex.apex.web.view.profile;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceTestStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/*
 * A view that associates a person with a set of its supervisee that match a
 * certain particular condition
 */
public class SupervisedPersonsHealthCheckView {

    /**
     * Person whose supervisees are grouped; it must be set before any private setter runs, since
     * each one starts from getPersonsSupervised on it.
     */
    private Person person;
    
    // Supervised person sets
    private ArrayList<Person> inactiveUsers;
    /**
     * Each list stays null until its getter first runs, so with the no-argument constructor all
     * five read back as empty lists.
     */
    private ArrayList<Person> zeroDeviceUsers;
    private ArrayList<Person> onVacationUsers;
    private ArrayList<Person> untestedDeviceUsers;
    private ArrayList<Person> untestedDefaultDeviceUsers;

    /**
     * Builds a view without a person
     */
    public SupervisedPersonsHealthCheckView() {        
    }

    /**
     * Builds a view for the given person
     *
     * @param person the person 
     */
    public SupervisedPersonsHealthCheckView(Person person) {
        setPerson(person);
        // Runs after setPerson because every grouping pass reads the supervisees through
        // getPerson().
        setInternalState(person);
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public ArrayList<Person> getInactiveUsers() {
        if (inactiveUsers == null) {
            inactiveUsers = new ArrayList<Person>();
        } else {
            // A non-null list is sorted on every read, so callers always see comparator order,
            // even though the setters appended entries after the previous sort.
            Collections.sort(inactiveUsers, PersonImpl.getDefaultComparator());
        }
        return inactiveUsers;
    }

    public ArrayList<Person> getOnVacationUsers() {
        if (onVacationUsers == null) {
            onVacationUsers = new ArrayList<Person>();
        } else {
            Collections.sort(onVacationUsers, PersonImpl.getDefaultComparator());
        }
        return onVacationUsers;
    }

    public ArrayList<Person> getZeroDeviceUsers() {
        if (zeroDeviceUsers == null) {
            zeroDeviceUsers = new ArrayList<Person>();
        } else {
            Collections.sort(zeroDeviceUsers, PersonImpl.getDefaultComparator());
        }
        return zeroDeviceUsers;
    }

    public ArrayList<Person> getUntestedDeviceUsers() {
        if (untestedDeviceUsers == null) {
            untestedDeviceUsers = new ArrayList<Person>();
        } else {
            Collections.sort(untestedDeviceUsers, PersonImpl.getDefaultComparator());
        }
        return untestedDeviceUsers;
    }

    public ArrayList<Person> getUntestedDefaultDeviceUsers() {
        if (untestedDefaultDeviceUsers == null) {
            untestedDefaultDeviceUsers = new ArrayList<Person>();
        } else {
            Collections.sort(untestedDefaultDeviceUsers, PersonImpl.getDefaultComparator());
        }
        return untestedDefaultDeviceUsers;
    }

    public boolean hasInactiveUsers() {
        // Goes through the getter, so an unset list counts as empty and yields false.
        return getInactiveUsers().isEmpty() ? false : true;
    }
    
    public boolean hasOnVacationUsers() {
        return getOnVacationUsers().isEmpty() ? false : true;
    }
    
    public boolean hasUntestedDefaultDeviceUsers() {
        return getUntestedDefaultDeviceUsers().isEmpty() ? false : true;
    }
    
    public boolean hasUntestedDeviceUsers() {
        return getUntestedDeviceUsers().isEmpty() ? false : true;
    }
    
    public boolean hasZeroDeviceUsers() {
        return getZeroDeviceUsers().isEmpty() ? false : true;
    }

    private void setInternalState(Person person) {
        setInactiveUsers();
        setOnVacationUsers();
        setUntestedDefaultDeviceUsers();
        setZeroDeviceUsers();
        setUntestedDeviceUsers();
    }
    
    private void setInactiveUsers() {
        for (Person supervisee : getPerson().getPersonsSupervised()) {
            if (! supervisee.isActive()) {
                getInactiveUsers().add(supervisee);
            }
        }
    }
    
    private void setOnVacationUsers() {
        // Taken once, so every supervisee is checked against the same instant, the moment of
        // construction.
        Date now = Calendar.getInstance().getTime();
        for (Person supervisee : getPerson().getPersonsSupervised()) {
            if (supervisee.hasVacationReplacements(now)) {
                getOnVacationUsers().add(supervisee);
            }
        }
    }
    
    private void setZeroDeviceUsers() {
        for (Person supervisee : getPerson().getPersonsSupervised()) {
            // Someone with no owned devices lands here and, having nothing to scan, lands in
            // neither untested group.
            if (supervisee.getOwnedDevices().isEmpty()) {
                getZeroDeviceUsers().add(supervisee);
            }
        }
    }
    
    private void setUntestedDeviceUsers() {
        for (Person supervisee : getPerson().getPersonsSupervised()) {
            if (hasUntestedDevices(supervisee, false)) {
                getUntestedDeviceUsers().add(supervisee);
            }
        }
    }
    
    private void setUntestedDefaultDeviceUsers() {
        for (Person supervisee : getPerson().getPersonsSupervised()) {
            if (hasUntestedDevices(supervisee, true)) {
                getUntestedDefaultDeviceUsers().add(supervisee);
            }
        }
    }
    
    /**
     * With defaultOnly true, only untested emergency devices count; with false, only untested
     * non-emergency ones do, and the scan stops at the first match. Example: a supervisee with one
     * UNTESTED emergency device and one tested ordinary device gives true for defaultOnly and
     * false otherwise.
     */
    private boolean hasUntestedDevices(Person person, boolean defaultOnly) {
        for (Device device : person.getOwnedDevices()) {
            if (device.getTestStatus() == DeviceTestStatus.UNTESTED) {
                if (defaultOnly && device.isEmergencyDevice()) {
                    return true;
                } else if (!defaultOnly && !device.isEmergencyDevice()){
                    return true;
                }
            }
        }
        return false;
    }
}
