/*
 * Pairs a message domain predicate with one of its list values, and serves as the entry type of
 * MessageDomainListValueMap.
 */
package com.mitebex.apex.web.view.messaging;

import com.mitebex.apex.model.PredicateListValue;
import com.mitebex.apex.model.messaging.MessageDomainPredicate;
import java.util.Objects;

public class MessageDomainListValue {
    private MessageDomainPredicate messageDomainPredicate;
    private PredicateListValue listValue;

    public MessageDomainListValue(MessageDomainPredicate mdp, PredicateListValue  value){
        this.messageDomainPredicate = mdp;
        this.listValue =  value;
    }

    /**
     * @return the listValue
     */
    public PredicateListValue getListValue() {
        return listValue;
    }

    /**
     * @return the messageDomainPredicate
     */
    public MessageDomainPredicate getMessageDomainPredicate() {
        return messageDomainPredicate;
    }
    
    @Override
    public boolean equals(Object target) {
        if (target instanceof MessageDomainListValue) {
            MessageDomainListValue mdv = (MessageDomainListValue)target;
            // Values are compared with == on whatever getValue returns, and predicates by
            // reference. Two entries built from different predicate objects are therefore unequal
            // even when their names match. A null list value here throws NullPointerException.
            if ( mdv.getListValue().getValue() == getListValue().getValue() &&
                 mdv.getMessageDomainPredicate() == this.getMessageDomainPredicate()) {
                return true;
            }
        }
       return false;
    }
    
    @Override
    public int hashCode() {
        // Combines the two hashes with bitwise OR and treats a missing list value as 0.
        return (listValue == null ? 0 : Objects.hashCode(listValue.getValue())) | Objects.hashCode(messageDomainPredicate);
    }
}
