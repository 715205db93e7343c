package com.mitebex.apex.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A kind of event, with the predicates (fields) that events of that kind carry.
 */
public class EventDomain {

    private static final Comparator<Predicate> RANKING_ORDER = new Comparator<Predicate>() {
        public int compare(Predicate p1, Predicate p2) {
            int r1 = p1.getRankingNumber() > 0 ? p1.getRankingNumber() : Integer.MAX_VALUE;
            int r2 = p2.getRankingNumber() > 0 ? p2.getRankingNumber() : Integer.MAX_VALUE;
            if (r1 != r2) {
                return r1 < r2 ? -1 : 1;
            }
            String n1 = p1.getName() == null ? "" : p1.getName();
            String n2 = p2.getName() == null ? "" : p2.getName();
            return n1.compareToIgnoreCase(n2);
        }
    };

    private Long id;
    private String name;
    private Collection<Predicate> predicates = new ArrayList<Predicate>();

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

    public Collection<Predicate> getPredicates() {
        return predicates;
    }

    public void setPredicates(Collection<Predicate> predicates) {
        this.predicates = predicates;
    }

    /**
     * @return the predicate with the given id (as text), or null
     */
    public Predicate getPredicateById(String id) {
        for (Predicate predicate : predicates) {
            if (predicate.getId() != null && predicate.getId().toString().equals(id)) {
                return predicate;
            }
        }
        return null;
    }

    /**
     * @return the predicate with the given name, ignoring case, or null
     */
    public Predicate getPredicateByName(String name) {
        for (Predicate predicate : predicates) {
            if (predicate.getName() != null && predicate.getName().equalsIgnoreCase(name)) {
                return predicate;
            }
        }
        return null;
    }

    /**
     * @return all predicates, ranked ones first by rank, then the others by name
     */
    public Collection<Predicate> getPredicatesOrderedByRanking() {
        List<Predicate> ordered = new ArrayList<Predicate>(predicates);
        Collections.sort(ordered, RANKING_ORDER);
        return ordered;
    }

    /**
     * @return the ranked predicates, by rank
     */
    public List<Predicate> getOrderedImportantPredicates() {
        List<Predicate> ranked = new ArrayList<Predicate>();
        for (Predicate predicate : predicates) {
            if (predicate.getRankingNumber() > 0) {
                ranked.add(predicate);
            }
        }
        Collections.sort(ranked, RANKING_ORDER);
        return ranked;
    }

    /**
     * @return the ranked predicates, by rank
     */
    public Collection<Predicate> getRankedPredicates() {
        return getOrderedImportantPredicates();
    }
}
