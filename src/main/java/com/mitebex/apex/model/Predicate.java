package com.mitebex.apex.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A named field of an event domain that events carry and subscriptions can filter on.
 */
public class Predicate {

    private Long id;
    private String name;
    private CustomType type;
    private int rankingNumber;
    private Collection<PredicateListValue> listValues = new ArrayList<PredicateListValue>();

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

    public CustomType getType() {
        return type;
    }

    public void setType(CustomType type) {
        this.type = type;
    }

    /**
     * @return the importance rank of this predicate (1 is the most important); 0 when it is not ranked
     */
    public int getRankingNumber() {
        return rankingNumber;
    }

    public void setRankingNumber(int rankingNumber) {
        this.rankingNumber = rankingNumber;
    }

    public boolean isListPredicate() {
        return type == CustomType.LIST;
    }

    /**
     * @return the allowed values of a list predicate
     */
    public Collection<PredicateListValue> getListValues() {
        return listValues;
    }

    public void setListValues(Collection<PredicateListValue> listValues) {
        this.listValues = listValues;
    }

    /**
     * @return the allowed values of a list predicate as text
     */
    public Collection<String> getValues() {
        List<String> values = new ArrayList<String>();
        for (PredicateListValue listValue : listValues) {
            values.add(listValue.getValue());
        }
        return values;
    }
}
