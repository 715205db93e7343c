/*
 * Collects one person's replacements that are running now or still to come, in two lists: one from
 * getVacationReplacements and one from getTargetVacationReplacements. The constructor stamps the
 * current time and filters both sources once against it. The getters lazily create each list and
 * sort it with the stored comparator on every read, and the has-methods rely on them. When no
 * comparator is given, VacationReplacementImpl's period comparator is used.
 */
package com.mitebex.apex.web.view.profile;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacementImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A view to display the current and upcoming temporary replacements of a person.
 */
public class TemporaryReplacementNotificationView {

    private Person person;
    private Calendar currentDate;
    /**
     * Raw Comparator applied to both lists on every getter call, including the calls made while
     * the lists are being filled.
     */
    private Comparator comparator;
    private List<VacationReplacement> sourceReplacements;
    private List<VacationReplacement> targetReplacements;

    public TemporaryReplacementNotificationView(Person person) {
        this(person, VacationReplacementImpl.getPeriodComparator());
    }

    /**
     * Builds a view for the given person
     *
     * @param person the person
     * @param comparator comparator used to sort replacements
     */
    public TemporaryReplacementNotificationView(Person person,
                                                Comparator comparator) {
        // The order matters: the comparator comes first because the filtering passes add through
        // getters that sort with it, and setPerson precedes setInternalState because those passes
        // read getPerson().
        setComparator(comparator);
        setPerson(person);
        setInternalState(person);
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public Calendar getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Calendar currentDate) {
        this.currentDate = currentDate;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    public List<VacationReplacement> getSourceTemporaryReplacements() {
        if (sourceReplacements == null) {
            sourceReplacements = new ArrayList<VacationReplacement>();
        }
        // Sorting on every call keeps readers in comparator order even though entries are appended
        // after the previous sort; the last entry added is only placed on the next read.
        Collections.sort(sourceReplacements, getComparator());
        return sourceReplacements;
    }

    public List<VacationReplacement> getTargetTemporaryReplacements() {
        if (targetReplacements == null) {
            targetReplacements = new ArrayList<VacationReplacement>();
        }
        Collections.sort(targetReplacements, getComparator());
        return targetReplacements;
    }

    public boolean hasSourceTemporaryReplacements() {
        return getSourceTemporaryReplacements().isEmpty() ? false : true;
    }

    public boolean hasTargetTemporaryReplacements() {
        return getTargetTemporaryReplacements().isEmpty() ? false : true;
    }

    private void setInternalState(Person person) {
        // One Calendar taken here serves as now for both passes, so both lists are filtered
        // against the same instant.
        setCurrentDate(Calendar.getInstance());
        setSourceTemporaryReplacements();
        setTargetTemporaryReplacements();
    }

    private void setSourceTemporaryReplacements() {
        for (VacationReplacement vacation : getPerson().getVacationReplacements()) {

            // Keeps a replacement whose period contains now, or which after() reports as later
            // than now; all others are dropped.
            if (vacation.getReplacementPeriod().includes(getCurrentDate().getTime()) ||
                vacation.getReplacementPeriod().after(getCurrentDate().getTime())) {

                getSourceTemporaryReplacements().add(vacation);
            }
        }
    }

    private void setTargetTemporaryReplacements() {
        for (VacationReplacement vacation : getPerson().getTargetVacationReplacements()) {

            if (vacation.getReplacementPeriod().includes(getCurrentDate().getTime()) ||
                vacation.getReplacementPeriod().after(getCurrentDate().getTime())) {

                getTargetTemporaryReplacements().add(vacation);
            }
        }
    }
}
