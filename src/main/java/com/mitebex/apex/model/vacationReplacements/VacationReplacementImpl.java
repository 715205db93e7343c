package com.mitebex.apex.model.vacationReplacements;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.time.DateRange;

import java.util.Comparator;

/**
 * Common state of temporary replacements: name, vacationer, replacement and period.
 */
public abstract class VacationReplacementImpl implements VacationReplacement {

    /**
     * A stateless single instance shared by all callers. Two null periods compare equal, a null
     * period sorts before any set period, and otherwise DateRange's own ordering decides.
     */
    private static final Comparator<VacationReplacement> PERIOD_COMPARATOR = new Comparator<VacationReplacement>() {
        public int compare(VacationReplacement first, VacationReplacement second) {
            DateRange firstPeriod = first.getReplacementPeriod();
            DateRange secondPeriod = second.getReplacementPeriod();
            if (firstPeriod == null) {
                return secondPeriod == null ? 0 : -1;
            }
            if (secondPeriod == null) {
                return 1;
            }
            return firstPeriod.compareTo(secondPeriod);
        }
    };

    private Long id;
    private String name;
    private Person vacationer;
    private Person replacement;
    private DateRange replacementPeriod;

    /**
     * Orders replacements by their period, earliest first.
     */
    public static Comparator<VacationReplacement> getPeriodComparator() {
        // Returns the same comparator instance on every call.
        return PERIOD_COMPARATOR;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Person getVacationer() {
        return vacationer;
    }

    public void setVacationer(Person vacationer) {
        this.vacationer = vacationer;
    }

    public Person getReplacement() {
        return replacement;
    }

    public void setReplacement(Person replacement) {
        this.replacement = replacement;
    }

    public DateRange getReplacementPeriod() {
        return replacementPeriod;
    }

    public void setReplacementPeriod(DateRange replacementPeriod) {
        this.replacementPeriod = replacementPeriod;
    }
}
